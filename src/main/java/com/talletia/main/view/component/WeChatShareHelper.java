/*
 * Shares content through the WeChat SDK: either a status passed in the starting intent, or text
 * and a picture from a StatusComposer. The constructor reads the share type, ids, user name, icon
 * and status text from the activity's intent. sendToSession and sendToTimeline share a webpage
 * link when a status id was passed. Otherwise they build a text, image or app-extend message from
 * the composer. Thumbnails are JPEG bytes of images scaled to 150 by 150, and release drops the
 * activity and composer, so no send may follow it.
 */
package com.talletia.main.view.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.g;
import com.talletia.hub.R;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.view.component.search.StatusComposer;

import java.io.File;

public final class WeChatShareHelper {

    private Activity activity;

    private String content;

    private StatusComposer composer;

    private b api;

    private String shareType;

    private String userId;

    private String statusId;

    private String userName;

    private String userIcon;

    private static String appId = "YOUR_WECHAT_APP_ID";

    public WeChatShareHelper(Activity activity, StatusComposer composer) {
        api = e.a(activity, appId);
        api.a(appId);

        this.activity = activity;
        this.composer = composer;

        Intent intent = activity.getIntent();
        shareType = intent.getStringExtra("type");
        userId = intent.getStringExtra("userId");
        statusId = intent.getStringExtra("id");
        userName = intent.getStringExtra("userName");
        userIcon = intent.getStringExtra("userIcon");
        String str = intent.getStringExtra("status");
        String retweet = intent.getStringExtra("retweet_status");
        if (retweet == null) {
            retweet = "";
        }
        // The two texts are joined with no separator. A missing retweet adds nothing, but a
        // missing status yields the word "null" in front, as Java string concatenation does.
        content = str + retweet;
    }

    /**
     * Example: "webpage" gives "webpage" followed by the current milliseconds, and null gives the
     * milliseconds alone. Two calls in the same millisecond give equal ids.
     */
    private static String createId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Only the sina and qweibo types produce a link; any other type returns without sending. With
     * scene 1 the title is content cut to 30 characters plus "...", so a 45-character text keeps
     * its first 30. Otherwise the title is the repost resource formatted with the user name and
     * network title.
     */
    private void shareWebpage(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();

        if ("sina".equals(shareType)) {
            webpage.webpageUrl = "m.weibo.cn/" + userId + "/" + statusId
                    + "/weixin?sourceType=weixin";
        } else if ("qweibo".equals(shareType)) {
            webpage.webpageUrl = "m.3g.qq.com/singlebroad.html?msgid="
                    + statusId;
        } else {
            return;
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (scene == 1) {
            if (content.length() > 30) {
                msg.title = content.substring(0, 30) + "...";
            } else {
                msg.title = content;
            }
        } else {
            String title = activity
                    .getString(R.string.repostWeixinContentTitle);
            String s = "";
            if ("sina".equals(shareType)) {
                s = activity.getString(R.string.sina_title);
            } else if ("qweibo".equals(shareType)) {
                s = activity.getString(R.string.qweibo_title);
            }
            msg.title = String.format(title, userName, s);
        }

        msg.description = content;
        // If userIcon cannot be loaded, loadThumbnail falls back to the default contact picture.
        msg.thumbData = loadThumbnail(userIcon);

        d req = new d();
        req.a = createId("webpage");
        req.b = msg;
        req.c_3 = scene;

        api.a(req);
    }

    private static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Any exception or null bitmap falls back to the ic_contact_picture0 drawable. The scaled copy
     * is recycled only when createScaledBitmap made a new bitmap, so the bitmap from ImageLoader
     * is left alone.
     */
    private byte[] loadThumbnail(String url) {
        byte[] data = null;
        try {
            Bitmap bitmap = ImageLoader.loadBitmap(url, false);
            if (bitmap != null) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150,
                        150, true);

                data = MiscUtils.toJpegBytes(scaledBitmap);
                if (scaledBitmap != bitmap) {
                    scaledBitmap.recycle();
                }
            }
        } catch (Exception e) {
        }

        if (data == null) {
            data = MiscUtils.toJpegBytes(((BitmapDrawable) activity
                    .getResources().getDrawable(R.drawable.ic_contact_picture0))
                    .getBitmap());
        }

        return data;
    }

    /**
     * Decodes a local file directly and returns null if it cannot be decoded. Both bitmaps are
     * recycled once converted, since only the bytes are kept.
     */
    private static byte[] decodeThumbnail(String path) {
        byte[] data = null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }

            data = MiscUtils.toJpegBytes(scaled);
            scaled.recycle();
        }
        return data;
    }

    public final void release() {
        activity = null;
        composer = null;
        api.a();
    }

    /**
     * Without a status id, the composer decides the message type. With no picture file it sends
     * text. A picture with empty text sends an image with a loadThumbnail thumbnail. A picture
     * plus text sends an app-extend message carrying the path and text. With a status id it calls
     * shareWebpage with scene 0.
     */
    public final void sendToSession() {
        if (TextUtils.isEmpty(statusId)) {
            String status = composer.contentEdit.getText().toString();
            File picFile = composer.getPicFile();
            g mediaObject;
            byte[] buff = null;
            if (!fileExists(picFile)) {
                WXTextObject obj = new WXTextObject();
                obj.text = status;
                mediaObject = obj;
            } else if (TextUtils.isEmpty(status)) {
                WXImageObject obj = new WXImageObject();
                obj.imagePath = picFile.getPath();
                mediaObject = obj;
                // On failure this falls back to the default picture, while decodeThumbnail in the
                // next branch gives null.
                buff = loadThumbnail(picFile.getPath());
            } else {
                WXAppExtendObject obj = new WXAppExtendObject();
                obj.filePath = picFile.getPath();
                obj.extInfo = status;
                mediaObject = obj;
                buff = decodeThumbnail(picFile.getPath());
            }

            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = mediaObject;
            msg.description = status;
            msg.thumbData = buff;

            final d req = new d();
            req.a = createId("text");
            req.b = msg;
            req.c_3 = 0;

            api.a(req);
        } else {
            shareWebpage(0);
        }
    }

    /**
     * Same as sendToSession, except that any picture gives an image message with a decodeThumbnail
     * thumbnail and the text as description. The webpage branch uses scene 1, which shortens the
     * title.
     */
    public final void sendToTimeline() {
        if (TextUtils.isEmpty(statusId)) {
            String status = composer.contentEdit.getText().toString();
            File picFile = composer.getPicFile();
            g mediaObject;
            byte[] buff = null;
            if (!fileExists(picFile)) {
                WXTextObject obj = new WXTextObject();
                obj.text = status;
                mediaObject = obj;
            } else {
                WXImageObject obj = new WXImageObject();
                obj.imagePath = picFile.getPath();
                buff = decodeThumbnail(picFile.getPath());
                mediaObject = obj;
            }

            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = mediaObject;
            msg.description = status;
            msg.thumbData = buff;

            final d req = new d();
            req.a = createId("text");
            req.b = msg;
            req.c_3 = 1;

            api.a(req);
        } else {
            shareWebpage(1);
        }
    }

}
