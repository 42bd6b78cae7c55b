/*
 * Prepares photos as bitmaps. loadBitmap decodes a file downsampled so its longer side is about
 * 1024 pixels at most. loadAndAdjustBitmap then turns the image upright using readPictureDegree
 * and rotateBitmap. compressImage writes the result as a JPEG to a temp file through saveBitmap.
 * toRoundCorner separately masks a bitmap to rounded corners. toRoundCorner, loadBitmap and
 * rotateBitmap return null instead of throwing when they run out of memory.
 */
package com.talbevia.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    /**
     * Returns a new ARGB_8888 bitmap with transparent rounded corners, or null if it cannot be
     * allocated; the source bitmap stays with the caller.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap result = null;

        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (result != null) {
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Canvas canvas = new Canvas();
            canvas.setBitmap(result);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the image
            // takes the mask's shape; set before the mask, the mode would blank the mask itself
            // against the transparent bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            canvas.setBitmap(null);
        }

        return result;
    }

    /**
     * Returns the temp path whether or not a JPEG was written there, since neither a failed load
     * nor the saveBitmap result changes it.
     */
    public static String compressImage(Context context, String path, int quality) {
        String compressPath = AppUtils.getTempFilePath(context);

        Bitmap bitmap = loadAndAdjustBitmap(path);

        if (bitmap != null) {
            saveBitmap(bitmap, compressPath, quality);
            bitmap.recycle();
        }

        return compressPath;
    }

    public static Bitmap loadAndAdjustBitmap(String path) {
        Bitmap bitmap = loadBitmap(path);

        if (bitmap == null) {
            return null;
        }

        // Only 90, 180 or 270 trigger a rotation; otherwise the decoded bitmap is returned as is.
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return bitmap;
        }

        Bitmap result = rotateBitmap(bitmap, degree);
        // The unrotated bitmap is recycled even when rotateBitmap returned null, so the caller
        // then gets null.
        bitmap.recycle();

        return result;
    }

    public static Bitmap loadBitmap(String path) {
        final int MAX_SIDE_LENGTH = 1024;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int w = options.outWidth;
        int h = options.outHeight;

        int max = Math.max(w, h);

        // Doubles the sample size until the longer side fits within MAX_SIDE_LENGTH. For example, a
        // 4000x3000 image gives scale 4, because 4000/4 = 1000, so it decodes to about 1000x750.
        int scale = 1;
        while (max / scale > MAX_SIDE_LENGTH) {
            scale *= 2;
        }

        // inSampleSize keeps one pixel in every scale along each side, so scale 4 cuts memory to
        // about a sixteenth.
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        Bitmap result = null;

        try {
            result = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes the bitmap as a JPEG and creates missing parent directories. Returns false for a null
     * bitmap or path, when the directory cannot be created, or when writing fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }

        // The path must contain a slash: /sdcard/tmp/a.jpg gives the directory /sdcard/tmp, and
        // with no slash substring throws before the try is reached.
        int off = path.lastIndexOf("/");
        String dir = path.substring(0, off);
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                return false;
            }
        }

        try {
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Rotates clockwise about the centre into a new bitmap just big enough for the turned image,
     * or null if it cannot be allocated; the source is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        double radian = Math.toRadians(degree);
        double sin = Math.abs(Math.sin(radian));
        double cos = Math.abs(Math.cos(radian));

        // Bounding box of the rotated rectangle: a 100x50 bitmap at 90 degrees gives 50x100, and
        // at 30 degrees it gives 111x93 after truncation.
        int newWidth = (int) (w * cos + h * sin);
        int newHeight = (int) (w * sin + h * cos);

        Bitmap result = null;

        try {
            result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (result != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Canvas canvas = new Canvas();
            canvas.setBitmap(result);
            // Turning about the new centre and drawing the source centred keeps it in frame:
            // 100x50 at 90 degrees is drawn at (-25, 25) around centre (25, 50), which maps onto
            // 50x100.
            canvas.rotate(degree, newWidth / 2f, newHeight / 2f);
            canvas.drawBitmap(bitmap, (newWidth - w) / 2f, (newHeight - h) / 2f, paint);

            canvas.setBitmap(null);
        }

        return result;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; flipped orientations, a missing tag and
     * an unreadable file all give 0.
     */
    public static int readPictureDegree(String path) {
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif == null) {
            return 0;
        }

        int degree = 0;
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }

        return degree;
    }
}
