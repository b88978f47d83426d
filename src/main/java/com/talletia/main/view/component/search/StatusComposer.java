package com.talletia.main.view.component.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.util.AvatarUploader;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.view.component.ScrollLayout;
import com.talletia.main.view.component.ZteEditText;
import com.talletia.main.view.component.toolbar.UpdateHandler;
import com.talletia.main.view.emoticon.EmoticonTextFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class includes the basic common UI and operation on updating status
 * such as sina weibo and twitter. It manages the view and interaction of
 * status compose.
 *
 */
public final class StatusComposer {

    /** Parent activity. */
    Activity activity;

    /** Assistant class for iterating accounts. */
    SourceRegistry accountHelper;
    public ImageView topicButton;
    public ImageView atButton;

    /** The set of currently selected social types. */
    public List<String> selectedTypes;

    //UI fields for status composer.
    public TextView titleText;
    public View backButton;
    public View sendButton;
    public ImageView picImage;
    public TextView lengthText;
    public ImageView picButton;
    public ZteEditText contentEdit;
    public LinearLayout loadingPanel;
    public TextView progressText;
    public ImageView qweiboIcon;
    public ImageView sinaIcon;
    public ImageView facebookIcon;
    public ImageView twitterIcon;
    public ImageView weixinIcon;
    public ImageView neteaseIcon;
    public ImageView picNeedle;

    public View bottomSection;
    public ImageView emotionButton;
    public ImageView locationButton;

    public ListView friendsList;
    public LinearLayout bottomPanel;
    public LinearLayout panelHandle;

    public LinearLayout topSection;
    public TextView sendToText;

    ScrollLayout emotionsScrollLayout;
    LinearLayout emotionsSection;
    RadioGroup socialTypeLayout;

    /** Helper class for emoticon formatting. */
    EmoticonTextFormatter emoticonFormatter;

    /** The pic file to update status with. */
    File picFile;

    /** The composer's own file that the camera writes into; a gallery picture is never written over. */
    File cameraFile;


    /** Whether pic is attached to the content to update. */
    protected boolean picAttached;
    /** Dialog for deleting the current content. */
    Dialog discardDialog;
    Dialog picDialog;
    AvatarUploader imageFileHelper;
    int emotionTextSize;
    private Bitmap picBitmap;
    private UpdateHandler updateHandler;
    private View qweiboEmotionView;
    private View sinaEmotionView;

    /** Whether the content exceeds the length limit. */
    boolean contentOverLimit;

    /**
     * Constructor.
     *
     * @param activity Parent activity.
     * @param updateHandler Handler for updating status.
     */
    public StatusComposer(final Activity activity,
            final UpdateHandler updateHandler) {
        this.activity = activity;
        accountHelper = new SourceRegistry();
        selectedTypes = new ArrayList<String>();
        emoticonFormatter = EmoticonTextFormatter.getInstance();
        this.updateHandler = updateHandler;
        // Read once here; the pixel size is fixed for this composer's lifetime.
        emotionTextSize = (int) activity.getResources().getDimension(
                R.dimen.emotion_text_size);
    }

    /**
     * Toggles the selected state of the specified widget and the account.
     *
     * @param widget The ImageView to set selected.
     * @param drawableId The drawable Id for the selected state.
     * @param social Social media type, like 'qweibo', 'sina', 'twitter'.
     */
    void setSocialSelected(final ImageView widget, final int drawableId,
            final String social) {
        // Membership in selectedTypes is the single source of truth for selection; the icon image
        // is switched to match it on each toggle.
        if (selectedTypes.contains(social)) {
            widget.setImageDrawable(activity.getResources().getDrawable(drawableId));
            selectedTypes.remove(social);
        } else {
            // New a array drawable
            Drawable d1 = activity.getResources().getDrawable(drawableId);
            Drawable d2 = activity.getResources().getDrawable(
                    R.drawable.icon_selected);
            // Icon scaled to 60x60 and mark to 30x30 so that an inset of 30 on the left and top
            // places the mark exactly in the lower right quarter.
            Bitmap bm1 = MiscUtils.scaleBitmap(((BitmapDrawable) d1).getBitmap(), 60, 60);
            Bitmap bm2 = MiscUtils.scaleBitmap(((BitmapDrawable) d2).getBitmap(), 30, 30);
            // The selection mark is layered over the icon's lower right corner.
            Drawable[] layers = new Drawable[2];
            layers[0] = new BitmapDrawable(null, bm1);
            layers[1] = new BitmapDrawable(null, bm2);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // Layer 1 inset 30 from the left and top of a 60x60 icon, giving a 30x30 mark at the
            // corner.
            layerDrawable.setLayerInset(1, 30, 30, 0, 0);
            widget.setImageDrawable(layerDrawable);
            selectedTypes.add(social);
        }
    }

    //Initialization

    /**
     * Initializes UI that has various operations.
     */
    public final void init() {
        // get id.
        backButton = activity.findViewById(R.id.back_btn);
        titleText = (TextView) activity.findViewById(R.id.titleStr);
        sendButton = activity.findViewById(R.id.btn_send);
        sendToText = (TextView) activity.findViewById(R.id.sendTo);

        topSection = (LinearLayout) activity.findViewById(R.id.topSection);
        sinaIcon = (ImageView) activity.findViewById(R.id.sinaIcon);
        qweiboIcon = (ImageView) activity.findViewById(R.id.tencentIcon);
        facebookIcon = (ImageView) activity.findViewById(R.id.facebookIcon);
        twitterIcon = (ImageView) activity.findViewById(R.id.twitterIcon);
        weixinIcon = (ImageView) activity.findViewById(R.id.weixinIcon);
        neteaseIcon = (ImageView) activity.findViewById(R.id.neteaseIcon);

        lengthText = (TextView) activity.findViewById(R.id.leftContentLength);
        contentEdit = (ZteEditText) activity.findViewById(R.id.weiboContent);
        picImage = (ImageView) activity.findViewById(R.id.imgIcon);
        picNeedle = (ImageView) activity.findViewById(R.id.img_needle);
        // Smaller thumbnail on low screens.
        if (activity.getResources().getDisplayMetrics().heightPixels <= 800.0F) {
            ViewGroup.LayoutParams lp = picImage.getLayoutParams();
            lp.width = MiscUtils.dpToPx(activity, (float) 30);
            lp.height = MiscUtils.dpToPx(activity, (float) 30);
            picImage.setLayoutParams(lp);
        }
        loadingPanel = (LinearLayout) activity.findViewById(R.id.content_loading);
        progressText = (TextView) activity.findViewById(R.id.progressTextView);

        friendsList = (ListView) activity.findViewById(R.id.friendsListView);
        bottomPanel = (LinearLayout) activity.findViewById(R.id.bottomPanel);
        panelHandle = (LinearLayout) activity.findViewById(R.id.panelHandle);
        emotionButton = (ImageView) activity.findViewById(R.id.emotionBtn);
        atButton = (ImageView) activity.findViewById(R.id.atBtn);
        picButton = (ImageView) activity.findViewById(R.id.picBtn);

        bottomSection = activity.findViewById(R.id.bottomSection);

        locationButton = (ImageView) activity.findViewById(R.id.locationBtn);
        topicButton = (ImageView) activity.findViewById(R.id.topicBtn);

        // The emoticon button only shows when the in_china resource is true.
        if (!activity.getResources().getBoolean(R.bool.in_china)) {
            emotionButton.setVisibility(View.GONE);
        } else {
            emotionButton.setVisibility(View.VISIBLE);
        }

        emotionsSection = (LinearLayout) activity
                .findViewById(R.id.emotions_section);
        emotionsScrollLayout = (ScrollLayout) activity
                .findViewById(R.id.emotions_scroll_layout);
        socialTypeLayout = (RadioGroup) activity.findViewById(R.id.social_type_layout);
        sinaEmotionView = activity.findViewById(R.id.sina_emotion);
        qweiboEmotionView = activity.findViewById(R.id.qweibo_emotion);

        // Sets account state.
        int accountNum = accountHelper.getAvailableProviders().size();
        // Stays empty when an update handler is given, so only the single-account rule below
        // preselects icons; saved flags apply only without a handler.
        String updateFlag = "";
        if (updateHandler == null) {
            updateFlag = SessionPreferences.getUpdateStatusFlag(activity);
        }
        if (accountHelper.isProviderAvailable("sina")) {
            sinaIcon.setVisibility(View.VISIBLE);
            // With exactly one account it is always preselected; otherwise the saved flag string
            // decides, matched by substring.
            if (accountNum == 1 || updateFlag.contains("sina")) {
                setSocialSelected(sinaIcon, R.drawable.icon_sina,
                        "sina");
            }
        }

        if (accountHelper.isProviderAvailable("qweibo")) {
            qweiboIcon.setVisibility(View.VISIBLE);
            if (accountNum == 1 || updateFlag.contains("qweibo")) {
                setSocialSelected(qweiboIcon, R.drawable.icon_qw,
                        "qweibo");
            }
        }

        if (accountHelper.isProviderAvailable("facebook")) {
            facebookIcon.setVisibility(View.VISIBLE);
            if (accountNum == 1 || updateFlag.contains("facebook")) {
                setSocialSelected(facebookIcon, R.drawable.icon_fb,
                        "facebook");
            }
        }

        if (accountHelper.isProviderAvailable("twitter")) {
            twitterIcon.setVisibility(View.VISIBLE);
            if (accountNum == 1 || updateFlag.contains("twitter")) {
                setSocialSelected(twitterIcon, R.drawable.icon_tt,
                        "twitter");
            }
        }
        // Weixin is never preselected by the single-account rule, only by the saved flag.
        if (canShareWeixin()) {
            weixinIcon.setVisibility(View.VISIBLE);
            if (updateFlag.contains("weixin")) {
                setSocialSelected(weixinIcon, R.drawable.icon_weixin,
                        "weixin");
            }
        }

        //Adds listeners for views.
        backButton.setOnClickListener(new BackClickListener(this));
        facebookIcon.setOnClickListener(new FacebookIconListener(this));
        twitterIcon.setOnClickListener(new TwitterIconListener(this));
        qweiboIcon.setOnClickListener(new QweiboIconListener(this));
        sinaIcon.setOnClickListener(new SinaClickListener(this));
        weixinIcon.setOnClickListener(new WeixinClickListener(this));
        lengthText.setOnClickListener(new DiscardDialogListener(this));
        contentEdit.addTextChangedListener(new ContentWatcher(this));
        contentEdit.setOnClickListener(new EmotionHideListener(this));
        picButton.setOnClickListener(new PicturePickListener(this));
        picImage.setOnClickListener(new PictureViewListener(this));
        emotionButton.setOnClickListener(new EmotionToggleListener(this));
        sinaEmotionView.setOnClickListener(new SinaEmotionListener(this));
        qweiboEmotionView.setOnClickListener(
                new QweiboEmotionListener(this));
    }

    /**
     * Shows information in Toast style.
     *
     * @param msgId Message id.
     */
    public final void showToast(final int msgId) {
        Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the results of picking and viewing the attached picture.
     */
    public final void onActivityResult(final int requestCode,
                final int resultCode,
                final Intent data) {
        // Request 111 comes from PictureViewListener; RESULT_OK there means the picture was
        // removed in the viewer.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                picAttached = false;
                picImage.setVisibility(View.INVISIBLE);
                picNeedle.setVisibility(View.GONE);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Request 3021 is the gallery pick; any other OK result is treated as a camera shot
            // written into cameraFile.
            if (requestCode == 3021) {
                Uri picUri = data.getData();
                Cursor cursor = activity.getContentResolver().query(picUri, null, null, null, null);
                // If the cursor is null or empty, picFile keeps its previous value and that file
                // is checked below.
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Images.Media.DATA));
                        picFile = new File(path);
                    }
                }
            } else {
                picFile = cameraFile;
            }
            if (AvatarUploader.checkFile(picFile, activity)) {
                // The rotated image is written back over the same file, so later uploads use the
                // corrected orientation.
                picBitmap = MiscUtils.rotateAndSaveImage(picFile, picFile);
                if (picBitmap != null) {
                    picImage.setImageBitmap(picBitmap);
                    picImage.setVisibility(View.VISIBLE);
                    picNeedle.setVisibility(View.VISIBLE);
                    picAttached = true;
                } else {
                    // On a decode failure picAttached keeps its earlier value.
                    showToast(R.string.decodeBitmapError);
                }
            }
        }
    }

    /**
     * Shows the given text in Toast style.
     * @param print print.
     */
    public final void showToastText(final String print) {
        Toast.makeText(activity, print, Toast.LENGTH_SHORT).show();
    }
    /**
     * Sets dis/enabled for controls that handle input.
     * @param enabled Enables the controls if true; disables them otherwise.
     */
    public final void setInputEnabled(final boolean enabled) {
        // Weixin and emotion buttons are not covered here and stay clickable.
        atButton.setClickable(enabled);
        picButton.setClickable(enabled);
        sinaIcon.setClickable(enabled);
        qweiboIcon.setClickable(enabled);
        twitterIcon.setClickable(enabled);
        facebookIcon.setClickable(enabled);
        neteaseIcon.setClickable(enabled);
        contentEdit.setEnabled(enabled);
        lengthText.setClickable(enabled);
    }

    /**
     * Check whether can share to wei xin.
     * @return true/false.
     */
    public final boolean canShareWeixin() {
        boolean hasWeixinInfo = false;
        try {
            // Throws when the package is absent; the empty catch leaves hasWeixinInfo false.
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if (info != null && info.versionCode >= 0xc0) {
                hasWeixinInfo = true;
            }
        } catch (Exception e) {
        }

        // Weixin sharing also needs a sina or qweibo account.
        if (hasWeixinInfo
                && (accountHelper.isProviderAvailable("sina") || accountHelper
                        .isProviderAvailable("qweibo"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show the dialog for selecting the way to get photo, either from camera or
     * gallery.
     */

    public final void showPicChooser() {
        if (imageFileHelper == null) {
            imageFileHelper = new AvatarUploader(activity);
        }
        // The camera's file is created once and reused for later shots, so a camera shot
        // overwrites the previous shot.
        if (cameraFile == null) {
            try {
                cameraFile = imageFileHelper.createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                // Without a target file no chooser dialog is shown.
                return;
            }
        }

        String[] options = { activity.getString(R.string.select_pic_from_camera),
        activity.getString(R.string.select_pic_from_gallery) };
        AdapterView.OnItemClickListener l = new PictureSourceListener(this);
        picDialog = MiscUtils.createSelectDialog(activity,
                activity.getString(R.string.select_pic_title), options, l);
        picDialog.show();
    }

    /**
     * Returns whether the picture is attached.
     * @return  true if attached; false otherwise;
     */
    public final boolean getPicAttached() {
        return picAttached;
    }

    /**
     * Returns the picture file to attach.
     * @return image file.
     */
    public final File getPicFile() {
        return picFile;
    }

    /**
     * Returns the picture bitmap.
     * @return The picture bitmap.
     */
    public final Bitmap getPicBitmap() {
        return picBitmap;
    }



    /**
     * Releases resources.
     */
    public final void release() {
        // Cleared first, so any listener firing after release hits a null activity.
        activity = null;
        if (picBitmap != null && !picBitmap.isRecycled()) {
            picBitmap.recycle();
            picBitmap = null;
        }
        if (picDialog != null) {
            picDialog.dismiss();
            picDialog = null;
        }
        if (discardDialog != null) {
            discardDialog.dismiss();
            discardDialog = null;
        }
    }
    public final void hideEmotions() {
        emotionsSection.setVisibility(View.GONE);
        socialTypeLayout.setVisibility(View.GONE);
    }
}
