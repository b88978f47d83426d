package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.util.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the app itself when the external share component is not installed: the text alone, or
 * the text with the app icon, which is first copied to the SD card.
 */
public class ShareActivity extends Activity {
    /**
     * Name of the icon file kept on the SD card for sharing.
     */
    private static final String ICON_FILE = "mifriends_share.jpg";
    /**
     * Null when the icon could not be written; beginShare then shares the text alone.
     */
    private File iconFile;

    /**
     * Opens the chooser with the share text and, once checkShortcut has written it, the app icon.
     */
    protected final void beginShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_content));
        // Checked again here because the file may have been deleted since it was written or found.
        if (iconFile != null && iconFile.exists()) {
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(iconFile));
        } else {
            intent.setType("text/plain");
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_to_title)));
        // This screen closes as soon as the chooser opens, without waiting for the user's choice.
        finish();
    }

    protected final void showNoSdcard() {
        Toast.makeText(this, R.string.externalStorageNotExist, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the app icon to the SD card unless it is there already, then shares with it.
     */
    protected final void checkShortcut() {
        StringBuilder path = new StringBuilder();
        MiscUtils.appendSdcardPath(path);
        File file = new File(path.toString(), ICON_FILE);
        // A file written earlier is reused as it is and is not written again.
        if (!file.exists()) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(MiscUtils.toJpegBytes(icon));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write clears the file so the share goes out as text only.
                file = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        iconFile = file;
        beginShare();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects it once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_layout);
        ((TextView) findViewById(R.id.share_content)).setText(R.string.share_app_content);
        findViewById(R.id.back_btn).setOnClickListener(new ShareCloseClickListener(this));
        findViewById(R.id.share_text_btn).setOnClickListener(new ShareActionClickListener(this));
        findViewById(R.id.share_pic_btn).setOnClickListener(new ShareCheckClickListener(this));
    }
}
