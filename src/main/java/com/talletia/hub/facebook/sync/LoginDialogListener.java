/*
 * Turns each login dialog callback into a Message on the caller's Handler, so results reach the
 * thread that owns that Handler. Completion sends what 0 with the returned bundle as data; cancel
 * sends 6; a dialog error and an access-token error both send 5, with no data.
 */
package com.talletia.hub.facebook.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.adapter.rest.core.dialog.DialogError;
import com.talletia.hub.adapter.rest.core.dialog.DialogListener;

final class LoginDialogListener implements DialogListener
{
    private Message message;

    private Handler handler;

    final FacebookAuthorizer	owner;

    public LoginDialogListener(FacebookAuthorizer facebookAuthActivity, Handler handler)
    {
        this.owner=facebookAuthActivity;
        message = new Message();
        this.handler = handler;
    }

    @Override
    public final void onCancel()
    {
        // A fresh Message each time, since a Message already sent belongs to the Handler's queue
        // and must not be sent again.
        message = new Message();
        message.what = 6;
        handler.sendMessage(message);
    }

    @Override
    public final void onComplete(Bundle bundle)
    {
        Log.v("LoginDialogListener", "onComplete");
        message = new Message();
        message.what = 0;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public final void onError(DialogError dialogError)
    {
        message = new Message();
        message.what = 5;
        handler.sendMessage(message);
    }

    @Override
    public final void onAccessTokenError(AccessTokenException accessTokenException)
    {
        message = new Message();
        message.what = 5;
        handler.sendMessage(message);
    }
}
