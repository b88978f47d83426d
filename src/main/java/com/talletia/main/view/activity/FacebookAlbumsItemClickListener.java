/*
 * Passes each tapped album row to the activity's onAlbumClick with the list and the row position,
 * leaving item lookup to the activity; the row view and id are unused.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;

final class FacebookAlbumsItemClickListener implements AdapterView.OnItemClickListener {
  final FacebookAlbumsActivity activity;

  FacebookAlbumsItemClickListener(FacebookAlbumsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    activity.onAlbumClick(parent, position);
  }
}
