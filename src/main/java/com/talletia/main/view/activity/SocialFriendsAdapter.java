/*
 * Binds friend records into rows of the social friends list, setting each row's avatar, display
 * name and a tag holding the friend's id. Items in the base list are SocialFriendItem wrappers. An
 * avatar shows at once when loadBitmap returns a bitmap; otherwise displayImage fills the view,
 * with this adapter as its callback.
 */
package com.talletia.main.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.main.adapter.FriendListAdapter;

/**
 * Class to hold list of friends.
 * 
 */
final class SocialFriendsAdapter extends FriendListAdapter implements ImageLoadCallback {

  /**
   * Constructor.
   * 
   * @param ct
   *          The context
   */
  public SocialFriendsAdapter(ZteSocialFriendsActivity activity, Context ct) {
    super(ct);
    this.activity = activity;
  }

  final ZteSocialFriendsActivity activity;

  @Override
  protected void bindItem(int position, View view) {
    // Every item in the base list must be a SocialFriendItem for this cast to succeed.
    FriendItem item = ((SocialFriendItem) getItems().get(position)).item;
    TextView nameView = (TextView) view.findViewById(R.id.name);
    ImageView imgView = (ImageView) view.findViewById(R.id.icon);
    try {
      Bitmap bitmap = ImageLoader.loadBitmap(item.avatarUrl, false);
      if (bitmap != null) {
        imgView.setVisibility(View.VISIBLE);
        imgView.setImageBitmap(bitmap);
      } else {
        // The image view's id is used as the request id.
        ImageLoader.displayImage(imgView.getId(), imgView, item.avatarUrl, this);
      }
    } catch (Exception e) {
      // A failed image load is only logged, so the row still gets its name and tag.
      e.printStackTrace();
    }
    nameView.setText(item.displayName);
    view.setTag(item.id);
  }

  @Override
  public void onImageLoaded(int requestId, View view, Bitmap bitmap, String url) {
  };
}
