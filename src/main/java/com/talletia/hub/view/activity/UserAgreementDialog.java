/*
 * A dialog with no title bar, styled by user_agreement_style. Its whole window is filled by a
 * WebView that shows the user agreement page bundled in the app's assets.
 */
package com.talletia.hub.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.talletia.hub.R;

public final class UserAgreementDialog extends Dialog {
    private Context context;
    
    public UserAgreementDialog(Context context) {
        super(context, R.style.user_agreement_style);
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The WebView is built with the context given to the constructor, which is kept for this
        // step.
        WebView webView = new WebView(context);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/user_agreement.html");
        // FILL_PARENT on both sides makes the WebView take up the whole dialog.
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
    }

}
