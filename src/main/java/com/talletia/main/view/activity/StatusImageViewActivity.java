/*
 * Shows one image, whose path comes from the "FilePath" intent extra, in a full-screen PicGallery
 * with a title bar and a bottom toolbar. onCreate wires the delete button, the back button and a
 * gesture detector to listener objects that each receive this activity, then posts a delayed
 * message to a handler that also holds it. showDeleteDialog opens a two-button confirmation, and
 * toggleBars shows or hides both bars. onDestroy releases the bitmap and any open dialog.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.view.component.gallery.PicGallery;
import com.talletia.main.view.component.gallery.PicGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class StatusImageViewActivity extends Activity
{
    private String imagePath;

    private Bitmap bitmap;

    Dialog deleteDialog;

    PicGallery picGallery;

    ViewGroup titleBar;

    ViewGroup bottomToolbar;

    private Handler handler = new StatusImageViewHandler(this);

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Intent startIntent = getIntent();
        imagePath = startIntent.getStringExtra("FilePath");
        // A missing or empty path makes the activity close, since there is no image to show.
        if (TextUtils.isEmpty(imagePath))
        {
            finish();
        }

        setContentView(R.layout.image_viewer_layout);

        View waitingView = findViewById(R.id.waiting);
        waitingView.setVisibility(View.GONE);

        titleBar = (ViewGroup)findViewById(R.id.title);
        bottomToolbar = (ViewGroup)findViewById(R.id.bottom_toolbar);

        // The layout's save button is turned into a delete button by replacing its text, its top
        // icon and its click listener.
        TextView deleteButton = (TextView)findViewById(R.id.toolbar_save);
        deleteButton.setText(R.string.delete);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_delete_holo_dark, 0, 0);
        deleteButton.setOnClickListener(new StatusImageViewToggleListener(this));

        View backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new StatusImageViewCloseListener(this));

        picGallery = (PicGallery)findViewById(R.id.pic_gallery);
        picGallery.setVisibility(View.VISIBLE);
        picGallery.setVerticalFadingEdgeEnabled(false); //取消竖直渐变边框
        picGallery.setHorizontalFadingEdgeEnabled(false);
        picGallery.setGestureDetector(new GestureDetector(this, new StatusImageGestureListener(this, (byte) 0)));

        // The adapter gets a list holding only this one path, so the gallery has a single page.
        List<String> picPaths = new ArrayList<String>();
        picPaths.add(imagePath);
        PicGalleryAdapter adapter = new PicGalleryAdapter(StatusImageViewActivity.this, picPaths);
        picGallery.setAdapter(adapter);

        //延时任务
        Message msgToToolbar = new Message();
        // StatusImageViewHandler receives this message, with code 4, about 500 ms after setup.
        msgToToolbar.what = 4;
        handler.sendMessageDelayed(msgToToolbar, 500L);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The bitmap is recycled only if it exists and is still live, so recycle is never called
        // twice; clearing the field drops the reference.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
        }
        // Dismissing here keeps an open confirmation from outliving the activity's window.
        if (deleteDialog != null)
        {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    protected final void showDeleteDialog()
    {
        StatusImageViewConfirmListener passListener = new StatusImageViewConfirmListener(this);
        StatusImageViewCancelListener failListener = new StatusImageViewCancelListener(this);

        // The dialog is kept in a field so onDestroy can dismiss it; each call builds a new dialog
        // and replaces the earlier reference.
        deleteDialog = MiscUtils.createTwoButtonDialog(
                                 StatusImageViewActivity.this,
                                 getString(R.string.delete),
                                 getString(R.string.deleteImageMessage),
                                 passListener,
                                 failListener,
                                 null);
        deleteDialog.show();
    }

    public final void toggleBars()
    {

        // Each bar is flipped from its own current state, so bars that differ stay apart: a
        // visible title with a hidden toolbar becomes a hidden title with a visible toolbar.
        if (titleBar.getVisibility() == View.VISIBLE)
        {
            titleBar.setVisibility(View.GONE);
        }
        else
        {
            titleBar.setVisibility(View.VISIBLE);
        }

        if (bottomToolbar.getVisibility() == View.VISIBLE)
        {
            bottomToolbar.setVisibility(View.GONE);
        }
        else
        {
            bottomToolbar.setVisibility(View.VISIBLE);
        }
    }
}
