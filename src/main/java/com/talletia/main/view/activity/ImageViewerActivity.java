package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.util.DiskCache;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.view.component.gallery.PicGallery;
import com.talletia.main.view.component.gallery.PicGalleryAdapter;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity of view the pictures.
 */
public class ImageViewerActivity extends Activity {
    LinearLayout loadingLayout;
    ProgressBar progressBar;
    /** The UI Handler. */
    Handler uiHandler = new ImageViewerHandler(this);
    Runnable refreshTask = new SaveImageRunnable(this);
    Handler timerHandler = new SaveResultHandler(this);
    String largeIconUrl;
    /** The image view. */
    ImageView imageView;
    Bitmap bitmap;
    String extension;
    String userName;
    String extraLabel;
    TextView progressText;
    HttpURLConnection connection;
    boolean isGif;
    PicGallery gallery;
    WebView gifView;

    /** saving path **/
    String saveDir;

    ViewGroup titleBar;
    ViewGroup bottomToolbar;
    /** The button for saving the image. */
    private TextView saveButton;
    int retryCount;
    int downloadProgress;
    /** Whether the temp file holds a finished download. */
    private boolean tempFileComplete;

    private TextView titleText;

    /**
     * Loads the image by wrapping its path in a small HTML page, so a GIF animates in the WebView.
     */
    private void showImageInWebView(WebView webView, String path) {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // History and cache are cleared so an image loaded earlier under the same path is not
        // shown again.
        webView.clearHistory();
        webView.clearCache(true);

        String htmlBody = "<center><img src='" + path + "'/><center>";
        try {
            webView.loadDataWithBaseURL(null, htmlBody, "text/html", "utf-8",
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The client is set after the load call, so it only applies to later loads and page
        // events.
        webView.setWebViewClient(new ImageWebViewClient(this));
    }

    /**
     * Returns whether the image can be saved or not.
     * @return always false.
     */
    protected static boolean canSaveImage() {
        boolean canSave = false;
        return canSave;
    }

    /**
     * Sends a message with the given code to the UI handler.
     */
    static void sendUiMessage(ImageViewerActivity activity, int what) {
        // A new Message is built for each call; the handler dispatches on the what code.
        Message message = new Message();
        message.what = what;
        // After onDestroy there is no handler, and a download that is still running reports to no one.
        Handler handler = activity.uiHandler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Gets the directory for saved images on the external storage.
     * @return The directory, or an empty string if the storage is unavailable.
     */
    static String getSaveDirectory() {
        StringBuilder builder = new StringBuilder();
        // Gives an empty string when the SD card path cannot be added, so callers that build on it
        // get a relative path.
        return MiscUtils.appendSdcardPath(builder) ? builder.append("/DCIM/MiFriendsHub/").toString() : "";
    }

    /**
     * Gets the image path.
     * @return The image path.
     */
    private String getImagePath() {
        // The path is taken from the cache entry for largeIconUrl, not from the URL itself.
        String largeIconPath = DiskCache.toCacheFilePath(largeIconUrl);
        String imageName = largeIconPath;
        // This call has no effect; getFileExtensionFromUrl is a static method.
        MimeTypeMap.getSingleton();
        String type = MimeTypeMap.getFileExtensionFromUrl(largeIconPath);
        // The GIF extension is added only when the cache path has none, so a path that already
        // ends in one is left as is.
        if (this.isGif && TextUtils.isEmpty(type)) {
            imageName += this.extension;
        }

        return imageName;
    }

    /**
     * The counter and label are reset before the download thread starts, so progress begins at 0%
     * on every retry.
     */
    final void showDownloading() {
        imageView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        downloadProgress = 0;
        progressText.setText("0%");

        Thread thread = new ImageDownloadThread(this);
        thread.start();
    }

    /**
     * Sends finish message with a interval.
     */
    final void postFinishDelayed() {
        Message msg = new Message();
        // Code 4 is the finish message; the 500 ms delay lets "100%" show before the loading UI is
        // finished.
        msg.what = 4;
        uiHandler.sendMessageDelayed(msg, 500);
    }

    final String getTempFilePath() {
        StringBuilder path = new StringBuilder(getFilesDir().getAbsolutePath());
        // There is one temp file per type, in app-private storage; a new download replaces the
        // last one.
        path.append(File.separator).append(isGif ? "temp.gif" : "temp.jpg");
        return path.toString();
    }

    /**
     * Shows the load error and lets the user tap the image to retry.
     */
    static void showDownloadError(ImageViewerActivity activity) {
        Toast.makeText(activity.getApplicationContext(), R.string.getOrSetDataError, Toast.LENGTH_SHORT).show();
        activity.loadingLayout.setVisibility(View.GONE);
        activity.imageView.setVisibility(View.VISIBLE);
        // After a failure, tapping the image starts the download again.
        activity.imageView.setOnClickListener(new ImageActionClickListener(activity));
    }

    /**
     * Copies the image file into the save directory.
     * @param path the file name, without extension
     */
    public final boolean saveImage(String path) {
        // A finished download waiting in the temp file is preferred; otherwise the cached copy is
        // used.
        File sourceFile = new File(getTempFilePath());
        if (!tempFileComplete || !sourceFile.exists()) {
            String strImagePath = getImagePath();
            if (TextUtils.isEmpty(strImagePath)) {
                return false;
            }
            sourceFile = new File(strImagePath);
        }
        // The target is saveDir + name + extension; a null saveDir becomes the text "null".
        File targetFile = new File(new StringBuilder(String.valueOf(saveDir)).append(path).append(extension).toString());
        return MiscUtils.copyFile(sourceFile, targetFile);
    }

    /**
     * Hide/show the toolbars.
     */
    public final void toggleToolbars() {
        // Each bar is toggled on its own, so if they start out of step they stay out of step.
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (bottomToolbar.getVisibility() == View.VISIBLE) {
            bottomToolbar.setVisibility(View.GONE);
        } else {
            bottomToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a gallery to preview the image.
     * @param imagePath The path of the image.
     */
    final void showGallery(String imagePath) {
        // Called once the file is ready, so the label is set straight to 100%.
        progressText.setText("100%");
        tempFileComplete = getTempFilePath().equals(imagePath);
        gallery = (PicGallery) findViewById(R.id.pic_gallery);
        gallery.setVisibility(View.VISIBLE);

        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);

        gallery.setGestureDetector(new GestureDetector(this,
                new ImageGestureListener(this, (byte) 0)));

        // The gallery holds only this one image.
        List<String> imageList = new ArrayList<String>();
        imageList.add(imagePath);
        PicGalleryAdapter adapter = new PicGalleryAdapter(this, imageList);
        gallery.setAdapter(adapter);

        loadingLayout.setVisibility(View.GONE);

        // The finish message is sent after the loading layout is hidden.
        postFinishDelayed();
    }

    /**
     * Shows the GIF.
     * @param picPath The path of GIF picture.
     */
    final void showGif(String picPath) {
        Uri gfiUri = Uri.fromFile(new File(picPath));
        this.showImageInWebView(this.gifView, gfiUri.toString());
        progressText.setText("100%");
        tempFileComplete = getTempFilePath().equals(picPath);
        loadingLayout.setVisibility(View.GONE);
        postFinishDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.image_viewer_layout);

        loadingLayout = (LinearLayout) findViewById(R.id.waiting);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progressText);
        imageView = (ImageView) findViewById(R.id.img);
        titleBar = (ViewGroup) findViewById(R.id.title);

        bottomToolbar = (ViewGroup) findViewById(R.id.bottom_toolbar);

        saveButton = (TextView) findViewById(R.id.toolbar_save);
        titleText = (TextView) findViewById(R.id.titleStr);

        gifView = (WebView) findViewById(R.id.img_gif);

        findViewById(R.id.back_btn).setOnClickListener(
                new ImageFinishClickListener(this));

        Intent intent = getIntent();
        largeIconUrl = intent.getStringExtra("LargeIconUrl");
        userName = intent.getStringExtra("UserName");
        String title = intent.getStringExtra("Title");
        if (title != null) {
            titleText.setText(title);
        }

        // Checks the image type.
        isGif = intent.getBooleanExtra("isGif", false);
        // The extension follows the intent flag, not the content of the file.
        extension = isGif ? ".gif" : ".jpg";

        saveButton.setOnClickListener(new SaveImageClickListener(this));

        String imagePath = getImagePath();
        File file = new File(imagePath);
        // A cached file is shown at once; in the GIF case the loading layout stays visible and no
        // finish message is sent.
        if (file.exists()) {
            if (isGif) {
                Uri gfiUri = Uri.fromFile(new File(imagePath));
                showImageInWebView(gifView, gfiUri.toString());

            } else {
                showGallery(imagePath);
            }
        } else {
            showDownloading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished temp download is copied into the cache path before deletion, so the next
        // launch can find it without downloading.
        File file = new File(getTempFilePath());
        if (file.exists()) {
            if (tempFileComplete) {
                MiscUtils.copyFile(file, new File(getImagePath()));
            }
            file.delete();
        }

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.connection = null;
        // The handlers and the task are set to null here, so any code that runs after destroy must
        // expect null. Download messages still queued are dropped with the handler.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.uiHandler = null;
        this.timerHandler = null;
        this.refreshTask = null;
    }
}
