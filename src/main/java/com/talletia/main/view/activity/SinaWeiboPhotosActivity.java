/*
 * Shows a user's photos in a grid, fetched a page at a time from the "sina" source by
 * PrimaryAlbumTask and appended to one list that the grid adapter shares. onCreate wires the views
 * and starts the first request. onResult appends a page or marks that none came. onProgress shows
 * the stored list or, when the last result was empty, puts the no-data text in the footer. onError
 * backs the page off by one and shows a toast.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.view.component.albums.AlbumGridAdapter;
import com.talletia.main.view.component.albums.AlbumPhoto;
import com.talletia.main.view.component.albums.PrimaryAlbumTask;
import com.talletia.main.view.component.albums.ExpandableGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity of viewing the user's photos in Sina Weibo, a page of 20 at a time.
 * Extras: uid, type ("sina").
 */
public class SinaWeiboPhotosActivity extends Activity implements
        ResultCallback<Object> {
    private AlbumGridAdapter adapter;
    private ExpandableGridView photoGrid;
    private LinearLayout loadingLayout;
    TextView moreText;
    LinearLayout footerLoading;
    private View gridFooter;
    private View backButton;
    /**
     * Shared with the adapter from onCreate, so every page onResult appends stays in the grid.
     */
    List<AlbumPhoto> photos;
    /**
     * 1-based page number sent with every request.
     */
    int page;
    private String uid;
    private boolean noData;
    private PrimaryAlbumTask loadTask;

    /**
     * Clears both spinners and reveals the grid and its footer; the footer stays hidden from
     * onCreate until this runs on a response or an error.
     */
    private void hideLoadingShowContent() {
        loadingLayout.setVisibility(View.GONE);
        this.footerLoading.setVisibility(View.GONE);
        this.moreText.setVisibility(View.VISIBLE);
        this.gridFooter.setVisibility(View.VISIBLE);
        this.photoGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onProgress(int tag) {
        hideLoadingShowContent();
        // An empty page leaves the grid as it is and turns the footer's more text into the no-data
        // message.
        if (noData) {
            moreText.setText(R.string.no_data);
        } else {
            adapter.setPhotos(photos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError(Exception e, int tag) {
        if (e instanceof AdapterException) {
            ZteApp.getInstance().getSinaAdapter().showError(e, this);
        }
        // The failed page is asked for again on the next tap.
        if (page > 1) {
            page--;
        }
        hideLoadingShowContent();
        Toast.makeText(this, this.getString(R.string.getDataError),
                Toast.LENGTH_LONG).show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(Object obj, int tag) {
        // Reset on every result, so a later non-empty page clears the flag left by an earlier
        // empty one.
        noData = false;
        if (obj != null && !((List<AlbumPhoto>) obj).isEmpty()) {
            photos.addAll((List<AlbumPhoto>) obj);
        } else {
            noData = true;
        }
    }

    /**
     * Only the first call reads uid and resets page to 1; later calls send the uid and page as
     * they stand, so the caller moves page first. For page 3 the bundle holds page "3" and count
     * "20", all as strings.
     */
    protected final void loadPhotos(boolean isFirst) {
        if (isFirst) {
            this.uid = this.getIntent().getStringExtra("uid");
            this.page = 1;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("page", String.valueOf(page));
        bundle.putString("count", "20");
        this.loadTask = new PrimaryAlbumTask(this, "sina");
        loadTask.execute(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.albums_qweibo_layout);
        this.loadingLayout = (LinearLayout) findViewById(R.id.waiting);
        this.backButton = findViewById(R.id.back_btn);
        this.photoGrid = (ExpandableGridView) findViewById(R.id.photo_grid);
        this.photoGrid.expand();
        this.gridFooter = findViewById(R.id.grid_footer);
        // Hidden until the first response, so the more text can't be tapped before then.
        this.gridFooter.setVisibility(View.GONE);
        this.footerLoading = (LinearLayout) gridFooter
                .findViewById(R.id.loadingProgress);
        this.moreText = (TextView) gridFooter.findViewById(R.id.getMore);
        backButton.setOnClickListener(new SinaWeiboPhotosCloseListener(this));
        photoGrid.setOnItemClickListener(new SinaWeiboPhotosItemClickListener(this));
        moreText.setOnClickListener(new SinaWeiboPhotosNextPageListener(this));
        // Created before the adapter and the first load, since both use this list.
        this.photos = new ArrayList<AlbumPhoto>();
        this.adapter = new AlbumGridAdapter(photos, this);
        photoGrid.setAdapter(this.adapter);
        this.loadPhotos(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the last request started by loadPhotos.
        loadTask.cancel(true);
        loadTask = null;
    }
}
