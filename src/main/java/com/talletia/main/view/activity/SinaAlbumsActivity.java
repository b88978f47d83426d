package com.talletia.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.hub.adapter.facebook.json.FacebookAlbum;
import com.talletia.main.view.component.albums.AlbumTask;

/**
 * The user's albums in Sina Weibo: first the weibo album, the pictures of the user's statuses,
 * which opens SinaWeiboPhotosActivity, then the other albums, which open the gallery.
 * Extras: uid, type ("sina").
 */
public class SinaAlbumsActivity extends FacebookAlbumsActivity {

	@Override
	protected void loadAlbums() {
		// Kept so that onAlbumClick can pass the same "type" on to the album it opens.
		albumType = getIntent().getStringExtra("type");
		final Bundle bundle = new Bundle();
		bundle.putString("uid", getIntent().getStringExtra("uid"));

		albumsTask = new AlbumTask(this, albumType);
		// The uid is the only parameter the task is given.
		albumsTask.execute(new Bundle[] { bundle });
	}

	@Override
	protected void onAlbumClick(AdapterView<?> parent, int position) {
		FacebookAlbum album = (FacebookAlbum) ((Adapter) parent
		        .getAdapter()).getItem(position);

		// Albums with an empty or "0" count open nothing, as on Facebook.
		if (!TextUtils.isEmpty(album.count) && !album.count.equals("0")) {
			// Row 0 is taken to be the weibo album, which opens the paged status photos. Any other
			// row opens the gallery.
			final Intent intent = new Intent(this, position == 0 ? SinaWeiboPhotosActivity.class
			        : PhotosGalleryActivity.class);
			intent.putExtra("uid", getIntent().getStringExtra("uid"));
			intent.putExtra("title", album.name);
			intent.putExtra("id", album.id);
			intent.putExtra("type", albumType);

			startActivity(intent);
		}
	}
}
