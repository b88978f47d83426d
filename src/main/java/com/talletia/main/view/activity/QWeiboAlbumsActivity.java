/*
 * Shows a user's QWeibo photos in a grid that grows page by page. loadPhotos builds a request
 * bundle from the uid and the three paging values and runs AlbumTask with it. onResult appends the
 * returned photos or marks that nothing came back. onProgress then hides the loading view and
 * either refreshes the grid or shows the no-data text on the footer button. Listener objects for
 * back, item taps and the get-more button are attached in onCreate.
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
import com.talletia.main.view.component.albums.AlbumTask;
import com.talletia.main.view.component.albums.ExpandableGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity of viewing the user's photos in QWeibo.
 * @ClassName:QWeiboAlbumsActivity
 */
public class QWeiboAlbumsActivity extends Activity implements
        ResultCallback<Object> {
    /**
     * The adapter is built over the same photos list that onResult appends to.
     */
    private AlbumGridAdapter adapter;
    private ExpandableGridView photoGrid;
    private LinearLayout loadingLayout;
    TextView getMoreButton;
    LinearLayout footerProgress;
    private View gridFooter;
    private LinearLayout backButton;

    List<AlbumPhoto> photos;
    int photoCount;
    /**
     * The paging values sent with every request; onCreate sets all three to "0" for the first
     * page.
     */
    String pageFlag;
    String pageTime;
    String lastId;

    private String uid;

    /**
     * True when the last result was null or empty; it is reset at the start of each result.
     */
    private boolean noData;
    private AlbumTask loadTask;

    private void hideLoadingShowContent() {
        loadingLayout.setVisibility(View.GONE);
        this.footerProgress.setVisibility(View.GONE);
        this.getMoreButton.setVisibility(View.VISIBLE);
        this.gridFooter.setVisibility(View.VISIBLE);
        this.photoGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onProgress(int tag) {
        // The tag is not used; every progress call shows the grid and the footer again.
        hideLoadingShowContent();
        if (noData) {
            getMoreButton.setText(R.string.no_data);
        } else {
            adapter.setPhotos(photos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onError(Exception e, int tag) {
        // An AdapterException is also passed to the QWeibo adapter's own error display; every
        // error then restores the footer and shows a toast.
        if (e instanceof AdapterException) {
            ZteApp.getInstance().getQweiboAdapter()
                    .showError(e, this);
        }
        hideLoadingShowContent();
        Toast.makeText(this, this.getString(R.string.getDataError),
                Toast.LENGTH_LONG).show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(Object obj, int tag) {
        noData = false;
        if (obj != null && !((List<AlbumPhoto>) obj).isEmpty()) {
            // Pages are appended, so photoCount is the running total: pages of 20 and 20 give 40.
            photos.addAll((List<AlbumPhoto>) obj);
            photoCount = photos.size();
        } else {
            noData = true;
        }
    }

    protected final void loadPhotos(boolean isFirst) {

        Bundle bundle = new Bundle();

        if (isFirst) {
            // "type" is removed from the intent before all its extras are copied, so the first
            // request carries every other extra; the uid is kept for later pages.
            this.getIntent().removeExtra("type");
            this.uid = this.getIntent().getStringExtra("uid");
            bundle.putAll(this.getIntent().getExtras());
        } else {
            bundle.putString("uid", uid);
        }

        bundle.putString("pageflag", pageFlag);
        bundle.putString("pagetime", pageTime);
        bundle.putString("lastid", lastId);

        this.loadTask = new AlbumTask(this, "qweibo");
        loadTask.execute(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.albums_qweibo_layout);

        this.loadingLayout = (LinearLayout) findViewById(R.id.waiting);
        this.backButton = (LinearLayout) findViewById(R.id.back_btn);
        this.photoGrid = (ExpandableGridView) findViewById(R.id.photo_grid);

        // Expands the grid before it is filled.
        this.photoGrid.expand();

        this.gridFooter = findViewById(R.id.grid_footer);
        // The footer stays hidden until the first response comes back.
        this.gridFooter.setVisibility(View.GONE);
        this.footerProgress = (LinearLayout) gridFooter
                .findViewById(R.id.loadingProgress);
        this.getMoreButton = (TextView) gridFooter.findViewById(R.id.getMore);

        backButton.setOnClickListener(new QWeiboAlbumsCloseListener(this));
        photoGrid.setOnItemClickListener(new QWeiboAlbumsItemClickListener(this));
        getMoreButton.setOnClickListener(new QWeiboAlbumsLoadListener(this));

        this.photos = new ArrayList<AlbumPhoto>();
        this.adapter = new AlbumGridAdapter(photos, this);
        photoGrid.setAdapter(this.adapter);

        this.pageFlag = "0";
        this.pageTime = "0";
        this.lastId = "0";
        this.loadPhotos(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always runs loadPhotos, so the task is set by the time this runs.
        loadTask.cancel(true);
        loadTask = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on return to this screen, once any photos have been loaded.
        if (!photos.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }
}
