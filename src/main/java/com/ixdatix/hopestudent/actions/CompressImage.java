/*
 * Downsamples an image file and writes the result as a JPEG in the app cache, then returns the new
 * file's path. The first decode reads only the dimensions, which are used to pick a power-of-two
 * sample size for the real decode.
 */
package com.ixdatix.hopestudent.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales an image file down to at most 1024 px a side and re-encodes it as a JPEG.
 */
public class CompressImage {

    private static final int MAX_SIDE = 1024;

    private Context context;

    public CompressImage(Context context) {
        this.context = context;
    }

    public String compressImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // Doubles the sample until the longer side fits: for 4000x3000, 4000/1=4000, 4000/2=2000,
        // 4000/4=1000, so sample=4 and the decoded bitmap is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed, because the exception is only logged.
        return file.getPath();
    }
}
