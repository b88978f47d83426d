/*
 * Opens UserProfileActivity2 for the Facebook user whose source id ContactManager looks up from
 * the given profile data URI.
 */
package com.talletia.hub.facebook.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talletia.hub.service.ContactManager;
import com.talletia.hub.service.UriHandler;
import com.talletia.main.view.activity.UserProfileActivity2;

public final class OpenProfileAction extends UriHandler
{
    @Override
    public final void handle(Activity activity, Uri data)
    {
        String userId = ContactManager.getSourceIdFromProfileDataUri(activity, data);
        Intent intent = new Intent(activity, UserProfileActivity2.class);
        // accountType is fixed to facebook; only userId varies with the URI.
        intent.putExtra("accountType", "facebook");
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }
}
