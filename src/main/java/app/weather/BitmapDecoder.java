/*
 * Decodes the resource in two passes: the first reads only its dimensions, the second decodes the
 * pixels at the chosen sample size.
 */
package app.weather;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a bitmap resource at the smallest power-of-two sample size that still covers the
 * requested width and height, so large art is not loaded at full size.
 */
public class BitmapDecoder {
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        // The size doubles only while the halved image still covers both requested sides: for a
        // 2000x1000 image and a 500x300 request, size 2 gives 1000x500, but size 4 would give a
        // height of 250, below 300, so 2 is kept.
        while (options.outHeight / (sampleSize * 2) >= reqHeight && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
