package com.talletia.main.view.activity;

import android.content.DialogInterface;

/**
 * Handles the photo choice dialog for the profile.
 */
final class EditUserProfileDialogListener implements DialogInterface.OnClickListener {
  final EditUserProfileActivity activity;

  EditUserProfileDialogListener(EditUserProfileActivity activity) {
    this.activity = activity;
    
  }

  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
    case 0:
      // Index 0 captures into the activity's photo file; index 1 picks from the gallery; others
      // do nothing.
      activity.photoPicker.takePhoto(activity.photoFile);
      break;
    case 1:
      activity.photoPicker.pickFromGallery();
      break;
    default:
      break;
    }
  }
}
