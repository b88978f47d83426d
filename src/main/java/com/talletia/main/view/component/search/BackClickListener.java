/*
 * Finishes the owning composer's activity when the back button is clicked, which closes the
 * compose screen.
 */
package com.talletia.main.view.component.search;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final StatusComposer owner;

    BackClickListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View v) {
        owner.activity.finish();
    }
}
