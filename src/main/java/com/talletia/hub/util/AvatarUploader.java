package com.talletia.hub.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talletia.hub.R;

import java.io.File;
import java.io.IOException;

// Gets a picture for an activity from the camera or the gallery and hands it to the crop screen.
// Results come back to the activity's onActivityResult with the request codes below.
public final class AvatarUploader {

    /**
     * The three codes differ, so onActivityResult can tell camera, gallery and crop results apart.
     */
    public static final int REQUEST_GALLERY = 3021;
    public static final int REQUEST_CAMERA = 3023;
    public static final int REQUEST_CROP = 3025;

    private final Activity activity;

    public AvatarUploader(Activity activity) {
        this.activity = activity;
    }

    // A new empty file for a picture, in the app's pictures folder on external storage
    public File createImageFile() throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when external storage is unavailable, so the app's
        // internal files folder is used instead.
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // createTempFile puts a unique part between "IMG_" and ".jpg", so calls never reuse a
        // file. The file it creates is empty, and showError deletes it if nothing is ever written.
        return File.createTempFile("IMG_", ".jpg", dir);
    }

    // The camera writes its shot into file
    public void takePhoto(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    // The result's data is the picked image's content uri
    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    // Hands the photo to the crop screen, which writes a square crop back into the same file
    // before it is uploaded with the profile.
    public void upload(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The output is the input uri, so the crop overwrites the original photo in place.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    // True when file holds a decodable image; otherwise the PicNull error is shown
    public static boolean checkFile(File file, Context context) {
        // An empty or missing file goes straight to the error without being decoded.
        if (file != null && file.exists() && file.length() > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read and no bitmap is allocated. The width and height stay
            // non-positive when the file is no decodable image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                return true;
            }
        }
        showError(context.getString(R.string.PicNull), context, file);
        return false;
    }

    // Shows the message; an empty file left by a failed shot or copy is deleted
    public static void showError(String message, Context context, File file) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // Only an empty file is deleted; a file with bytes is kept even when it cannot be decoded.
        if (file != null && file.exists() && file.length() == 0) {
            file.delete();
        }
    }
}
