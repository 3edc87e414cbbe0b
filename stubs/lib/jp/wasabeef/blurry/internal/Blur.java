// Stands in for the Blurry library's Blur: a plain box blur.
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap into a new one.
 */
public final class Blur {

    private Blur() {
    }

    /**
     * Returns a new bitmap of options.width x options.height holding the source scaled to that size
     * and blurred by options.radius pixels: three box passes each way, close to a Gaussian blur. The source
     * is left as it is.
     */
    public static Bitmap of(Context context, Bitmap source, BlurFactor options) {
        // Scales straight to width x height with no sampling divisor or color tint, both of which
        // the library applies.
        Bitmap scaled = Bitmap.createScaledBitmap(source, options.width, options.height, true);
        Bitmap result = scaled.copy(Bitmap.Config.ARGB_8888, true);
        int radius = options.radius;
        if (radius <= 0) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One running-sum box blur along rows (horizontal) or columns, from src into dst; edge pixels
     * are repeated past the border.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius,
                                boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = src[start + clamp(k, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16)
                        | ((sg / window) << 8) | (sb / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
