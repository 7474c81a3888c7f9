/*
 * Copies the input into a mutable ARGB_8888 bitmap and blurs only that copy, so the caller's
 * bitmap is unchanged. Each pass blurs horizontally from pixels into buffer, then vertically from
 * buffer back into pixels, so after the loop the result is in pixels and goes back into the copy.
 */
package com.bramebex.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java: three passes of a horizontal and vertical box blur, which is close
 * to a gaussian blur of the given radius.
 */
public class Blur {

    private static final int PASSES = 3;

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the copy unblurred.
        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Halves the requested radius, with a minimum of 1: a radius of 10 gives 5, which is an
        // 11-pixel window.
        int boxRadius = Math.max(1, radius / 2);
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, w, h, boxRadius, true);
            boxBlur(buffer, pixels, w, h, boxRadius, false);
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each pixel with its neighbours within radius along one direction, clamping at edges
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Rows are walked with step 1 and columns with step w, so one routine handles both
        // directions on the same flat array.
        int step = horizontal ? 1 : w;
        int window = radius * 2 + 1;

        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the window sums; clamping counts the edge pixel radius+1 times for the first
            // output.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average, and alpha is read with >>> so
                // it stays unsigned.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);

                // Slides the window one pixel: with radius 1 at i=0, pixel 2 enters and
                // clamp(-1)=0 leaves.
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Indices outside 0..length-1 map to the nearest edge pixel.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
