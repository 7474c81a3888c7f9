package com.bramebex.android.utils;

import android.graphics.BitmapFactory;

public class ImageUtils {
    
    public static final int MAX_PHOTO_WIDTH = 2500;
    
    public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight ) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if ( height > reqHeight || width > reqWidth ) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize until the halved height and width fit
            // within the requested height and width.
            while ( ( halfHeight / inSampleSize ) > reqHeight || ( halfWidth / inSampleSize ) > reqWidth ) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
