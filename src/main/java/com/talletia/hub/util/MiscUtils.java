/*
 * Holds stateless static helpers for dialogs built from the app's layouts, bitmap cropping,
 * scaling and sampled decoding, image encoding, notifications, file copying, package checks and
 * locating writable storage. The bitmap decoders share one rule, exceedsSampleSize, which doubles
 * the sample size until the decoded size is small enough. rotateAndSaveImage chains
 * readExifRotation, that sampled decode, a rotation and a JPEG write that isGifFile can skip.
 * copyFile and rotateAndSaveImage both close their resources through closeQuietly. Package checks
 * go through the application context that ZteApp provides, so they need no caller Context.
 */
package com.talletia.hub.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MiscUtils {
    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. Example: 11dp at
     * density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // ASCII characters count as 0.5 char,
    // others count as 1 char
    public static long getTextWeight(CharSequence text) {
        // Sums the weights as a double and rounds half up at the end. "abc" gives 1.5, which
        // rounds to 2, and an empty text gives 0. The code 0x00 and DEL 0x7F fall outside the
        // range and count as 1.
        double result = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0x00 && c < 0x7F) {
                result += 0.5;
            } else {
                result += 1;
            }
        }
        return Math.round(result);
    }

    /**
     * The view passed in must contain the title TextView with this id; the dialog can be cancelled
     * with back or an outside tap.
     */
    public static Dialog createDialog(Context context, String title, View v) {
        TextView tv_title = (TextView) v.findViewById(R.id.txt_confirmdialog_title);
        tv_title.setText(title);
        Dialog dialog = new Dialog(context, R.style.zteDialogTheme);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Inflates the two-button layout and wires each button to its listener. Nothing here dismisses
     * the dialog on click. A null confirmString keeps the button text from the layout.
     */
    public static Dialog createTwoButtonDialog(Context context, String title, String msg,
            View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener,
            String confirmString) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_two_button_layout, null);

        TextView tv_confirmmsg = (TextView) view.findViewById(R.id.txt_confirmmsg);
        tv_confirmmsg.setText(msg);

        TextView tv_title = (TextView) view.findViewById(R.id.txt_confirmdialog_title);
        tv_title.setText(title);

        Button buttonConfirm = (Button) view.findViewById(R.id.alertdialog_btn_confirm);
        buttonConfirm.setOnClickListener(confirmClickListener);
        if (confirmString != null) {
            buttonConfirm.setText(confirmString);
        }
        Button buttonCancel = (Button) view.findViewById(R.id.alertdialog_btn_cancel);
        buttonCancel.setOnClickListener(cancelClickListener);

        Dialog dialog = new Dialog(context, R.style.zteDialogTheme);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Turns each description into a one-entry map under "listItemName", which SimpleAdapter binds
     * to list_item_name. The position handed to the click listener is therefore the index into
     * listDesc.
     */
    public static Dialog createSelectDialog(Context context, String title, String[] listDesc,
            AdapterView.OnItemClickListener onItemClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_select_layout, null);

        ListView listView = (ListView) view.findViewById(R.id.dialog_select_listview);

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

        for (String desc : listDesc) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("listItemName", desc);
            dataList.add(item);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, dataList,
                R.layout.simple_list_item, new String[] {
                        "listItemName"
                }, new int[] {
                        R.id.list_item_name
                });
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(onItemClickListener);

        TextView tv_title = (TextView) view.findViewById(R.id.txt_confirmdialog_title);
        tv_title.setText(title);

        Dialog dialog = new Dialog(context, R.style.zteDialogTheme);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * A portrait image keeps its top square and a landscape image keeps its centre square.
     * Example: 400x300 gives a delta of 50 and crops x 50 to 350. A square input is returned as
     * the same instance.
     */
    public static Bitmap cropToSquare(Bitmap image) {
        if (image == null) {
            return null;
        }
        // crop the image to a square
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < height) {
            image = Bitmap.createBitmap(image, 0, 0, width, width);
        } else if (width > height) {
            int deltaWidth = (width - height) / 2;
            image = Bitmap.createBitmap(image, deltaWidth, 0, height, height);
        }
        return image;
    }

    /**
     * Scales each axis on its own, so the aspect ratio can change. Example: 200x100 scaled to
     * 100x100 uses factors 0.5 and 1.0. Bilinear filtering is on.
     */
    public static Bitmap scaleBitmap(Bitmap newBitmap, int width, int height) {
        int bmWidth = newBitmap.getWidth();
        int bmHeight = newBitmap.getHeight();
        float wPresent = ((float) width) / ((float) bmWidth);
        float hPresent = ((float) height) / ((float) bmHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(wPresent, hPresent);
        Bitmap resizedBitmap = Bitmap.createBitmap(newBitmap, 0, 0, bmWidth, bmHeight, matrix, true);
        return resizedBitmap;
    }

    /**
     * Reads the bounds first, then doubles the sample size while both scaled sides still exceed
     * 1024x768. Example: 4000x3000 goes through 1 and 2 and stops at 4 (1000x750). Because both
     * sides must exceed, a 3000x700 image stays at sample size 1. The file is deleted after
     * decoding when its path contains "tempPic.jpg".
     */
    public static Bitmap loadScaledBitmap(File file) {
        String tempFileName = file.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(tempFileName, options);
        int sampleSize = 1;
        options.inJustDecodeBounds = false;
        while (exceedsSampleSize(options, sampleSize)) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(tempFileName, options);

        if (file.exists()) {
            if (file.getPath().contains("tempPic.jpg")) {
                file.delete();
            }
        }
        return scaledBitmap;
    }

    /**
     * Maps the URL to its DiskCache file path and appends ".gif" only when the flag is set and the
     * path has no extension.
     */
    public static String appendGifExtension(boolean MIME_GIF, String url) {
        String filePath = DiskCache.toCacheFilePath(url);
        // the GIF might not have suffix
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String sufixName = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (MIME_GIF && TextUtils.isEmpty(sufixName)) {
            filePath += ".gif";
        }

        return filePath;
    }

    /**
     * The tag and id must match those used when posting; showNotification posts with a null tag.
     */
    public static void cancelNotification(Context context, String tag, int id) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(tag, id);
    }

    public static void showNotification(Context context, String text, Intent intent, int id,
            String title) {
        showNotificationWithTag(context, text, intent, null, id, title);
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT. Notifications whose intents compare equal
     * share one PendingIntent, and its extras become those of the latest call. The title also
     * serves as the ticker, and the notification clears itself when tapped and plays the default
     * sound.
     */
    public static void showNotificationWithTag(Context context, String text, Intent intent,
            String tag, int id, String title) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.notification_icon_large)).setTicker(title)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title)
                .setContentText(text).setDefaults(Notification.DEFAULT_SOUND).getNotification();
        mNotificationManager.notify(tag, id, notification);
    }

    /**
     * Accepts null and swallows IOException, so it can sit in finally blocks and error paths for
     * both streams and channels.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // ignored IOException in closeQuietly().
        }
    }

    /**
     * Integer division is used, and the result is true only when both dimensions are still above
     * the limits.
     */
    private static boolean exceedsSampleSize(BitmapFactory.Options options, int sampleSize) {
        return ((options.outWidth / sampleSize) > 1024 && (options.outHeight / sampleSize) > 768);
    }

    /**
     * Returns true only for RUNNING and not cancelled, so a PENDING or FINISHED task, or null,
     * gives false.
     */
    public static boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
        if (task != null) {
            AsyncTask.Status status = task.getStatus();
            boolean taskCancleed = task.isCancelled();
            if (status == AsyncTask.Status.RUNNING && !taskCancleed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when either file cannot be opened, closing the input if it was opened. The
     * data then moves in direct buffers of at most 2 MiB, and the last chunk is sized to the
     * remainder, so a 5 MiB file copies as 2, 2 and 1 MiB. Each chunk is forced to storage without
     * metadata before the next.
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
        } catch (FileNotFoundException e) {
            closeQuietly(in);
            return false;
        }
        FileChannel inChannel = in.getChannel();
        FileChannel outChannel = out.getChannel();

        final int MAX_BUFF_SIZE = 2048 * 1024;
        int buffSize = MAX_BUFF_SIZE;
        try {
            while (inChannel.position() < inChannel.size()) {
                if ((inChannel.size() - inChannel.position()) < buffSize) {
                    buffSize = (int) (inChannel.size() - inChannel.position());
                } else {
                    buffSize = MAX_BUFF_SIZE;
                }
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffSize);

                // read
                inChannel.read(byteBuffer);

                // ready
                byteBuffer.flip();

                // write
                outChannel.write(byteBuffer);
                outChannel.force(false);
            }
            return true;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(inChannel);
            closeQuietly(outChannel);
        }
    }

    /**
     * Any exception from the lookup, such as an unknown package name, yields false.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = ZteApp.getInstance().getApplicationContext()
                .getPackageManager();
        try {
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Appends the default external storage path when it is mounted. Otherwise it scans /mnt and
     * appends the first entry, in listFiles order, whose name contains "sdcard" and which is
     * listable, writable, existing and not hidden. Returns false and leaves path unchanged when
     * path is null or nothing qualifies.
     */
    public static boolean appendSdcardPath(StringBuilder path) {
        if (path != null) {
            String sdcardState = Environment.getExternalStorageState();
            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                // default sdcard is mount
                path.append(Environment.getExternalStorageDirectory());
                return true;
            } else {
                // get all the file list in /mnt
                File mntDir = new File("/mnt");
                File[] files = mntDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        // only consider entries whose name contains "sdcard"
                        if (files[i].getName().contains("sdcard")) {
                            // if the file isn't a folder, or it can't be write, or it isn't exist,
                            // or it is hidden, continue
                            File testSDcardFolder = new File(files[i].getPath());
                            if (testSDcardFolder.listFiles() == null
                                    || !testSDcardFolder.canWrite()
                                    || !testSDcardFolder.exists()
                                    || testSDcardFolder.isHidden()) {
                                continue;
                            } else {
                                String sdcardPath = "/mnt/" + files[i].getName();
                                path.append(sdcardPath);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the EXIF rotation, decodes with the same sampling as loadScaledBitmap, and rotates.
     * The result is written to saveFile as JPEG quality 80 unless the temp path ends in ".gif"; in
     * that case the rotated bitmap is returned but not saved. A missing file, a failed decode, an
     * unopenable output or OutOfMemoryError all return null.
     */
    public static Bitmap rotateAndSaveImage(File tempFile, File saveFile) {
        if (tempFile.exists()) {
            int angle = readExifRotation(tempFile.getAbsolutePath());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = null;
            BitmapFactory.decodeFile(tempFile.toString(), options);

            int sampleSize = 1;
            options.inJustDecodeBounds = false;
            while (exceedsSampleSize(options, sampleSize)) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            try {
                bitmap = BitmapFactory.decodeFile(tempFile.toString(), options);
                if (bitmap == null) {
                    return null;
                }
                // 下面是对图片的处理（旋转处理）
                Matrix m = new Matrix();
                m.postRotate(angle);
                System.out.println("angle2=" + angle);

                // 对图片进行处理，其中m为变换矩阵，设置了图片的旋转角度。
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
                if (bitmap2 != null) {
                    if (!isGifFile(tempFile.getAbsolutePath())) {
                        FileOutputStream tempOutputStream = new FileOutputStream(saveFile);
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 80, tempOutputStream);
                        closeQuietly(tempOutputStream);
                    }
                } else {
                    return null;
                }

                return bitmap2;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError e1) {
                System.gc();
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Counts as valid only when the installed versionCode is above 1; a missing package or a
     * lookup error gives false.
     */
    public static boolean hasValidVersion(String packageName) {
        PackageManager packageManager = ZteApp.getInstance().getApplicationContext()
                .getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                if (packageInfo.versionCode > 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // encodes the image as PNG
    public static byte[] toPngBytes(Bitmap image) {
        // A null image gives null. The quality of 100 has no effect because PNG is lossless.
        byte[] data = null;
        if (image == null) {
            return data;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bos);
        data = bos.toByteArray();
        return data;

    }

    /**
     * The suffix check is case-sensitive, so "a.GIF" returns false; an empty or null path returns
     * false.
     */
    public static boolean isGifFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (filePath.endsWith(".gif")) {
            return true;
        }
        return false;
    }

    // encodes the image as JPEG with quality 80
    public static byte[] toJpegBytes(Bitmap image) {
        // Uses the same JPEG quality, 80, that rotateAndSaveImage uses when saving.
        byte[] data = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        data = bos.toByteArray();
        return data;
    }

    /**
     * Maps only the three rotation orientations to degrees. Normal, flipped or unset orientations,
     * and an unreadable file, give 0.
     */
    private static int readExifRotation(String filepath) {
        int result = 0;
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filepath);
            result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
