/*
 * Each Picasso callback swaps only the view's background: the placeholder on prepare, the loaded
 * bitmap wrapped in a BitmapDrawable, or the error drawable. The image drawable set on the view
 * stays on top.
 */
package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** An ImageView that Picasso loads into as a Target: the bitmap becomes its background, under its image (the mask). */
public class BackgroundTargetImageView extends ImageView implements Target {

    public BackgroundTargetImageView(Context context) {
        super(context);
    }

    public BackgroundTargetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // When no error drawable was configured, this clears the background.
        setBackground(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // A null placeholder clears the background while loading.
        setBackground(placeHolderDrawable);
    }
}
