/*
 * Closes the emoticon panel and then opens the composer's camera-or-gallery chooser when the
 * picture button is clicked.
 */
package com.talletia.main.view.component.search;

import android.view.View;

final class PicturePickListener implements View.OnClickListener {
    final StatusComposer owner;

    PicturePickListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        owner.hideEmotions();

        owner.showPicChooser();
    }
}
