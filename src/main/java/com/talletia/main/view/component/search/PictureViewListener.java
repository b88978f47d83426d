/*
 * Opens the attached picture in StatusImageViewActivity and passes picFile's path as "FilePath".
 * StatusComposer.onActivityResult checks for request code 111, and an OK result there detaches the
 * picture.
 */
package com.talletia.main.view.component.search;

import android.content.Intent;
import android.view.View;

import com.talletia.main.view.activity.StatusImageViewActivity;

final class PictureViewListener implements View.OnClickListener {
    final StatusComposer owner;

    PictureViewListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onClick(final View source) {
        Intent intent = new Intent(owner.activity, StatusImageViewActivity.class);

        intent.putExtra("FilePath", owner.picFile.toString());

        owner.activity.startActivityForResult(intent, 111);
    }
}
