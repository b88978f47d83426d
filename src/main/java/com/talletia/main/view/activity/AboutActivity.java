/*
 * Shows the installed app's version name on a simple screen with a back control. The version is
 * read once in onCreate from the package manager, and a fixed fallback string is shown when the
 * lookup fails.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;

/**
 * Shows the version information of the application.
 */
public class AboutActivity extends Activity {

	private TextView versionText;
	private LinearLayout backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		versionText = (TextView) findViewById(R.id.version);
		backButton = (LinearLayout)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new AboutFinishListener(this));
		versionText.setText(getAppVersion());
	}
	
    /**
     * Static, so it needs no activity instance: it asks the application singleton's package
     * manager for the info of the app's own package. GET_SIGNATURES also loads signing data, but
     * only versionName is read here.
     */
    private static String getAppVersion(){
        PackageInfo pInfo;
        String version;
        try {
            pInfo = ZteApp.getInstance().getPackageManager().getPackageInfo(ZteApp.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup throws, the screen shows "0.0.0" instead of a version.
            version = "0.0.0";
        }
        return version;
   }
}
