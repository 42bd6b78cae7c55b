package com.talbevia.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers for screens: dialogs, toasts, paths and the gallery.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /**
     * A title-less, transparent dialog holding only a spinner; back does not cancel it.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    public static void showAlertDialog(Context context, int resId) {
        showAlertDialog(context, context.getString(resId));
    }

    /**
     * A message with a single confirm button that only closes it.
     */
    public static void showAlertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message of a failed response as a toast. Nothing is shown without a context (a
     * detached fragment) or without a message.
     */
    public static void handleErrorResponse(Context context, Response response) {
        if (context == null || response == null || TextUtils.isEmpty(response.getMessage())) {
            return;
        }
        showToast(context, response.getMessage());
    }

    /**
     * Rounds to the nearest pixel, so 10dp at density 1.5 gives 15.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The app's cache directory on external storage, or the internal one when external storage
     * is unavailable. Everything in it may be deleted at once by "clear cache".
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * A file in the cache directory named by the MD5 of the url, so one url always maps to the
     * same file. A null url is taken as the empty string.
     */
    public static String getCacheFilePath(Context context, String url) {
        File dir = getCacheDirectory(context);
        dir.mkdirs();
        return new File(dir, Secret.md5(url == null ? "" : url)).getAbsolutePath();
    }

    /**
     * A new JPEG path in the cache directory, named by the current time.
     */
    public static String getTempFilePath(Context context) {
        File dir = getCacheDirectory(context);
        dir.mkdirs();
        return new File(dir, "temp_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * The public camera folder, created when missing. Throws when external storage is not
     * mounted or the folder cannot be created.
     */
    public static File getExternalStoragePath() throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new IOException("External storage is not mounted");
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    /**
     * A camera file name from the current time, e.g. "IMG_20240131_235959.jpg".
     */
    public static String getImageFileName(Context context) {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + ".jpg";
    }

    /**
     * Writes the bitmap as a JPEG into the public pictures folder and asks the media scanner to add
     * it to the gallery.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "talbevia");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
