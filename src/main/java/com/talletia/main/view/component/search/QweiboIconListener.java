/*
 * Toggles "qweibo" in the composer's selected types when its icon is clicked. If no account is
 * available for that key, it only shows a toast.
 */
package com.talletia.main.view.component.search;

import android.view.View;

import com.talletia.hub.R;

final class QweiboIconListener implements View.OnClickListener {
    final StatusComposer owner;

    QweiboIconListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View v) {
        if (!owner.accountHelper.isProviderAvailable("qweibo")) {
            owner.showToast(R.string.no_the_account);
        } else {
            owner.setSocialSelected(owner.qweiboIcon,
                    R.drawable.icon_qw, "qweibo");
        }
    }
}
