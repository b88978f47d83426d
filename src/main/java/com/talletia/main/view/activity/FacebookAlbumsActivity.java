/*
 * Lists the user's albums with a waiting view until data arrives. loadAlbums starts an AlbumTask
 * with a copy of the intent extras. The task reports back through ResultCallback: onResult stores
 * the list, onProgress hides the waiting view and pushes the stored list into the adapter, and
 * onError shows a toast. Tapping an album with a non-zero count opens PhotosGalleryActivity for
 * it.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.facebook.json.FacebookAlbum;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.view.component.albums.AlbumListAdapter;
import com.talletia.main.view.component.albums.AlbumTask;

import java.util.ArrayList;
import java.util.List;

public class FacebookAlbumsActivity extends Activity implements ResultCallback<Object> {
	protected ListView albumsList;
	protected AlbumListAdapter albumsAdapter;
	/**
	 * Starts as an empty list so the adapter has data before any result; onResult replaces it.
	 */
	protected List<FacebookAlbum> albums;
	protected AlbumTask albumsTask;
	protected String albumType;
	
	private LinearLayout waitingView;
	private LinearLayout backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.albums_list_layout);
		
		albumsList = (ListView) findViewById(R.id.albums_list);
		waitingView = (LinearLayout) findViewById(R.id.waiting);
		backButton = (LinearLayout)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new FacebookAlbumsBackClickListener(this));
		albumsList.setOnItemClickListener(new FacebookAlbumsItemClickListener(this));

		albums = new ArrayList<FacebookAlbum>();
		albumsAdapter = new AlbumListAdapter(albums, this);
		albumsList.setAdapter(albumsAdapter);

		loadAlbums();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		
		// Cancels the album task when the screen is destroyed.
		albumsTask.cancel(true);
	}

	protected void loadAlbums() {
		final Bundle bundle = new Bundle();
		// The task gets its own bundle holding a copy of the launching extras.
		bundle.putAll(getIntent().getExtras());

		albumsTask = new AlbumTask(this, "facebook");
		albumsTask.execute(new Bundle[] { bundle });
	}

	@Override
	public final void onProgress(int state) {
		waitingView.setVisibility(View.GONE);
		albumsList.setVisibility(View.VISIBLE);
		
		if (albums != null) {
			albumsAdapter.setAlbums(albums);
			albumsAdapter.notifyDataSetChanged();
		}
	}

	protected void onAlbumClick(AdapterView<?> parent, int position) {
		FacebookAlbum album = (FacebookAlbum) ((Adapter) parent
		        .getAdapter()).getItem(position);

		
		// An album with an empty count or a count of "0" does not open. For example, "12" opens
		// the gallery, while "0" does nothing.
		if (!TextUtils.isEmpty(album.count) && !album.count.equals("0")) {
			final Intent intent = new Intent(this, PhotosGalleryActivity.class);
			intent.putExtra("title", album.name);
			intent.putExtra("id", album.id);
			intent.putExtra("type", "facebook");

			startActivity(intent);
		}
	}

	@Override
	public void onError(Exception e, int state) {
		waitingView.setVisibility(View.GONE);
		Toast.makeText(this, getString(R.string.getDataError), Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(Object obj, int state) {
		
		if (obj != null) {
			// A null result keeps the previous list.
			albums = (List<FacebookAlbum>) obj;
		}
	}

}
