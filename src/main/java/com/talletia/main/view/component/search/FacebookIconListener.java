/*
 * Toggles "facebook" in the composer's selected types when its icon is clicked. If no account is
 * available for that key, it only shows a toast.
 */
package com.talletia.main.view.component.search;

import android.view.View;

import com.talletia.hub.R;

final class FacebookIconListener implements View.OnClickListener {
    final StatusComposer owner;

    FacebookIconListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View v) {
        if (!owner.accountHelper.isProviderAvailable("facebook")) {
            owner.showToast(R.string.no_the_account);
        } else {
            owner.setSocialSelected(owner.facebookIcon,
                    R.drawable.icon_fb, "facebook");
        }
    }
}
