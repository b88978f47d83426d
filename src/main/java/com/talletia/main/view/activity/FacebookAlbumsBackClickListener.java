/*
 * Closes the albums activity when its back control is clicked, returning to the screen that opened
 * it.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class FacebookAlbumsBackClickListener implements View.OnClickListener {
  final FacebookAlbumsActivity activity;

  FacebookAlbumsBackClickListener(FacebookAlbumsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    this.activity.finish();
  }
}
