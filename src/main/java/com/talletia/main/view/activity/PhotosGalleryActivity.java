/*
 * Shows the photos of one album in two views kept in step: a horizontal strip of thumbnails and a
 * ViewPager. The photo list either arrives in the intent extras with a starting position, or is
 * loaded by PrimaryAlbumTask. Each task reports back through the ResultCallback methods with a
 * tag: 1 for loading the album, 2 for a Facebook like, 3 for a Facebook unlike, and 4 for a Sina
 * like. onResult only stores the list or the success flag, and onProgress reads those stored
 * values to update the screen. So a task's result has to arrive before its progress call for the
 * update to appear.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.facebook.task.FacebookLikeTask;
import com.talletia.hub.facebook.task.FacebookUnlikeTask;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.albums.AlbumGalleryAdapter;
import com.talletia.main.view.component.albums.AlbumPhoto;
import com.talletia.main.view.component.albums.CustomGallery;
import com.talletia.main.view.component.albums.PrimaryAlbumTask;
import com.talletia.main.view.component.albums.SinaAlbumTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity of viewing photos in a album.
 * @ClassName:PhotosGalleryActivity
 */
public class PhotosGalleryActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResultCallback<Object> {

    private LinearLayout loadingLayout;
    private LinearLayout bottomToolbar;
    private RelativeLayout commentButton;
    private RelativeLayout likeButton;
    private TextView likeText;

    CustomGallery photoGallery;
    TextView countIndex;
    private TextView titleText;
    private View backButton;

    /** The list of photos. */
    List<AlbumPhoto> photoList;
    /** The position of current photo. */
    private int position;
    /** The count of photos in the album. */
    int photoCount;
    /** The current photo. */
    AlbumPhoto currentPhoto;
    /** The ID of the album. */
    private String albumId;
    /** The uid passed to the loading task. */
    private String uid;

    /**
     * Full-size pager; each selection also moves the pager to the matching index.
     */
    private ViewPager photoViewPager;
    private AlbumGalleryAdapter galleryAdapter;
    private PhotoGalleryPagerAdapter pagerAdapter;
    /**
     * Success flag of the last like or unlike, written by onResult and read by onProgress for tags
     * 2 to 4.
     */
    private boolean actionSucceeded;

    /**
     * String-keyed bitmap map that exists only between onCreate and onDestroy; after destroy it is
     * null.
     */
    Map<String, Bitmap> bitmapCache;

    /** The text of source type. */
    private String type;

    /**
     * Set only when the list has to be fetched, so it stays null when the photos came in the
     * extras.
     */
    private PrimaryAlbumTask loadTask;

    /**
     * Undoes the setClickable(false) applied in onClick when a like action starts.
     */
    private void enableLikeButton() {
        likeButton.setEnabled(true);
        likeButton.setClickable(true);
    }

    /**
     * Marks the selected thumbnail first, so the redraw that follows shows the highlight.
     */
    final void refreshGallery(int position) {
        galleryAdapter.setSelected(position);
        this.galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onProgress(int tag) {
        // With a null or empty list nothing happens, including re-enabling the like button.
        if (photoList != null && !photoList.isEmpty()) {
            if (1 == tag) {
                this.loadingLayout.setVisibility(View.GONE);

                this.galleryAdapter.setPhotos(photoList);
                this.galleryAdapter.notifyDataSetChanged();
                this.pagerAdapter.notifyDataSetChanged();

                // Loading starts in the middle of the album: with 5 photos start is 2, so the
                // counter reads "3/5".
                int start = photoCount >> 1;
                photoGallery.setSelection(start, true);
                currentPhoto = photoList.get(start);

                this.refreshGallery(start);

                this.photoViewPager.setCurrentItem(start);
                countIndex.setText(new StringBuilder(String.valueOf(start + 1))
                        .append("/").append(photoCount).toString());

            } else if (2 == tag) {
                Toast.makeText(
                        this,
                        actionSucceeded ? R.string.like_succeed
                                : R.string.like_failed, Toast.LENGTH_SHORT)
                        .show();
                if (actionSucceeded) {
                    likeText.setText(R.string.unlike);
                    currentPhoto.liked = true;
                }

            } else if (3 == tag) {
                Toast.makeText(
                        this,
                        actionSucceeded ? R.string.unlike_succeed
                                : R.string.unlike_failed, Toast.LENGTH_SHORT)
                        .show();
                if (actionSucceeded) {
                    likeText.setText(R.string.likeBtn);
                    currentPhoto.liked = false;
                }
            } else if (4 == tag) {
                Toast.makeText(this,
                        actionSucceeded ? R.string.like_sina_success : R.string.like_sina_fail, Toast.LENGTH_SHORT)
                        .show();
                // Unlike tags 2 and 3, the Sina result sets the flag either way and leaves the
                // button text unchanged.
                currentPhoto.liked = actionSucceeded;
            }
            // This runs for every tag, including the initial load.
            this.enableLikeButton();
            commentButton.setEnabled(true);
            commentButton.setClickable(true);
        }
    }

    @Override
    public final void onError(Exception e, int tag) {
        int resId = 0;
        // Only the action tags re-enable the like button; a failed load leaves the loading view as
        // it is.
        if (1 == tag) {
            resId = R.string.getDataError;

        } else if (2 == tag) {
            resId = R.string.like_failed;
            this.enableLikeButton();
        } else if (3 == tag) {
            resId = R.string.unlike_failed;
            this.enableLikeButton();
        } else if (4 == tag) {
            resId = R.string.like_sina_fail;
            this.enableLikeButton();
        }

        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResult(Object obj, int tag) {
        // A null result is ignored, so the previous list and flag stay in place.
        if (obj != null) {
            if (1 == tag) {
                // The list is refilled in place rather than replaced, so any holder of this same
                // list object sees the new photos.
                this.photoList.clear();
                this.photoList.addAll((List<AlbumPhoto>) obj);
                this.photoCount = photoList.size();
            } else if (2 == tag
                    || 3 == tag
                    || 4 == tag) {
                // For action tags the object must be a Boolean; the cast unboxes it.
                this.actionSucceeded = (Boolean) obj;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.back_btn:
            this.finish();
            break;
        case R.id.toolbar_comment:
            Intent intent = new Intent(this, UpdateStatusActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("id", currentPhoto.id);
            // The string resource id itself is passed as an int extra, not the resolved text.
            intent.putExtra("title", R.string.photo_comment);
            // Request code 1 marks the comment screen's result.
            this.startActivityForResult(intent, 1);
            break;
        case R.id.toolbar_like:
            // Blocks repeated taps until a result, an error or the Sina already-liked branch
            // re-enables the button.
            likeButton.setClickable(false);
            if ("facebook".equals(type)) {
                Message2 userInfo = new Message2();
                // The Facebook like tasks receive the photo id in the url field of a Message2.
                userInfo.url = currentPhoto.id;

                SourceProvider source = null;
                try {
                    source = AccountFactory.getProvider("facebook");
                } catch (AccountException e) {
                    e.printStackTrace();
                }

                // The liked flag picks the task: an unliked photo runs the like task, a liked one
                // runs unlike.
                if (!currentPhoto.liked) {
                    new FacebookLikeTask(this, source).execute(userInfo);
                } else {
                    new FacebookUnlikeTask(this, source).execute(userInfo);
                }
            } else if ("sina".equals(type)) {
                // A Sina like happens only once: an already-liked photo shows a message and
                // re-enables the button without starting a task.
                if (currentPhoto.liked) {
                    Toast.makeText(this, R.string.like_sina_photo_before,
                            Toast.LENGTH_SHORT).show();
                    this.enableLikeButton();
                } else {
                    new SinaAlbumTask(this).execute(currentPhoto.id);
                }
            }
            break;
        default:
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photos_gallery_layout);
        // Queued image loads are cleared before this screen starts requesting its own images.
        ImageLoader.clearQueues();

        this.backButton = (View) findViewById(R.id.back_btn);
        this.loadingLayout = (LinearLayout) findViewById(R.id.waiting);
        this.titleText = (TextView) findViewById(R.id.titleStr);
        this.photoGallery = (CustomGallery) findViewById(R.id.photo_gallery);
        countIndex = (TextView) findViewById(R.id.count_index);
        this.bottomToolbar = (LinearLayout) findViewById(R.id.bottom_toolbar);
        this.commentButton = (RelativeLayout) findViewById(R.id.toolbar_comment);
        this.likeButton = (RelativeLayout) findViewById(R.id.toolbar_like);
        this.likeText = (TextView) findViewById(R.id.toolbar_like_text);

        backButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        photoGallery.setOnItemClickListener(this);

        this.photoViewPager = (ViewPager) findViewById(R.id.photo_viewpager);

        this.pagerAdapter = new PhotoGalleryPagerAdapter(this);
        this.photoViewPager.setAdapter(pagerAdapter);

        this.bitmapCache = new HashMap<String, Bitmap>();
        this.galleryAdapter = new AlbumGalleryAdapter(this);
        photoGallery.setAdapter(galleryAdapter);

        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.album)
                : title);
        albumId = bundle.getString("id");
        type = bundle.getString("type");

        // A passed list is shown at once; position is 0-based here, so position 0 shows "1/N".
        if (bundle.containsKey("photoList")) {
            this.photoList = bundle.getParcelableArrayList("photoList");
            this.position = bundle.getInt("position");
            this.photoCount = photoList.size();
            currentPhoto = photoList.get(position);

            this.galleryAdapter.setPhotos(photoList);

            this.refreshGallery(position);

            this.photoViewPager.setCurrentItem(position);
            countIndex.setText(new StringBuilder(String.valueOf(position + 1))
                    .append("/").append(photoCount).toString());

        } else if (photoList == null) {
            this.photoList = new ArrayList<AlbumPhoto>();
            uid = bundle.getString("uid");
        }

        // Like and comment actions exist only for Facebook and Sina; every other type hides the
        // toolbar.
        if ("facebook".equals(type) || "sina".equals(type)) {
            this.bottomToolbar.setVisibility(View.VISIBLE);
            likeText.setText(R.string.likeBtn);

        } else {
            this.bottomToolbar.setVisibility(View.GONE);
        }

        // An empty list means the album still has to be fetched using the album id and uid.
        if (!photoList.isEmpty()) {
            this.loadingLayout.setVisibility(View.GONE);
            this.photoGallery.setSelection(position, true);

        } else {

            Bundle params = new Bundle();
            params.putString("id", albumId);
            params.putString("uid", uid);

            loadTask = new PrimaryAlbumTask(this, type);
            loadTask.execute(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The load task is cancelled so it does not report back to a destroyed screen.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        this.bitmapCache.clear();
        this.bitmapCache = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Here the field stores the 1-based index: tapping item 0 sets it to 1, shows "1/N" and
        // moves the pager back to index 0.
        this.position = position + 1;
        countIndex.setText(new StringBuilder(String.valueOf(this.position))
                .append("/").append(photoCount).toString());

        currentPhoto = photoList.get(position);
        this.refreshGallery(position);

        photoViewPager.setCurrentItem(this.position - 1);

        // Facebook shows like or unlike from the photo's flag, while Sina always shows its own
        // like label.
        if ("facebook".equals(type)) {
            likeText.setText(currentPhoto.liked ? R.string.unlike : R.string.likeBtn);
        } else if ("sina".equals(type)) {
            likeText.setText(R.string.like_sina);
        }
    }
}
