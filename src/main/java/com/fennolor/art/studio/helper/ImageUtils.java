package com.fennolor.art.studio.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    public static void log(String message) {
        Log.d("ImageUtils", message);
    }

    /**
     * Decodes with a power-of-two sample size so that neither side exceeds maxSize (no limit when
     * maxSize is 0 or less); null when the file is no image.
     */
    public static Bitmap loadScaledBitmap(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A bounds-only decode returns no bitmap. A file that isn't an image leaves the sizes at
        // -1 or 0, and the method returns null.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;

        int sampleSize = 1;
        // Integer division. For example, 4000x3000 with maxSize 1024: 4000 and then 2000 exceed
        // it, 1000 doesn't, so sampleSize is 4 and the result is about 1000x750.
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Turns the pixels of an image whose EXIF data asks for a rotation, and rewrites it without that
     * tag, so a plain decode shows it upright.
     */
    public static void prepareImage(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // The mirrored orientations fall to 0 and are left untouched.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return;
            // This decode is at full resolution, so the rewritten file keeps its pixel size.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) return;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90 or 270 degree turn swaps width and height. The filter flag smooths the
            // resampling.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (OutputStream out = new FileOutputStream(path)) {
                // Quality 95 matters only to JPEG, and every name not ending in .png is written as
                // JPEG. The new file carries no EXIF, so a second call finds 0 and returns early.
                rotated.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (IOException e) {
            // The error includes an unreadable EXIF block; the file is then left as it was.
            log("prepareImage: " + e.getMessage());
        }
    }
}
