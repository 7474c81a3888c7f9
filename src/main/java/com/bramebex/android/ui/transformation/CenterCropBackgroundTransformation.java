/*
 * Sizes the output to the ImageView: its laid-out width and height, or before layout its
 * LayoutParams. If either is not positive, the source's own size is used. The source is scaled to
 * cover that size, centered, and drawn through a BitmapShader into a new ARGB_8888 bitmap. key()
 * reads the same size, so Picasso caches results for differently sized views apart.
 */
package com.bramebex.android.ui.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Center-crops the bitmap to the size of the given ImageView and rounds its corners like the
 * chat bubble masks, so it can sit as the view's background under the mask drawable.
 */
public class CenterCropBackgroundTransformation implements Transformation {

    /**
     * Scaled by screen density when drawn, so at density 2 the corners get a 32 px radius.
     */
    private static final float CORNER_RADIUS_DP = 16f;

    private final ImageView mImageView;

    public CenterCropBackgroundTransformation(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = getTargetWidth();
        int height = getTargetHeight();
        // LayoutParams may hold MATCH_PARENT or WRAP_CONTENT, which are negative, so this check
        // also falls back to the source size.
        if (width <= 0 || height <= 0) {
            width = source.getWidth();
            height = source.getHeight();
        }

        // The larger factor makes the image cover both sides: a 400x200 source in a 100x100 view
        // scales by 0.5 to 200x100 and shifts by -50 px, cutting 50 px from each side.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = CORNER_RADIUS_DP * mImageView.getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // The source is recycled because a new bitmap is returned, which is what Picasso requires
        // of a transformation.
        source.recycle();
        return result;
    }

    private int getTargetWidth() {
        if (mImageView.getWidth() > 0) {
            return mImageView.getWidth();
        }
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        return params != null ? params.width : 0;
    }

    private int getTargetHeight() {
        if (mImageView.getHeight() > 0) {
            return mImageView.getHeight();
        }
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        return params != null ? params.height : 0;
    }

    @Override
    public String key() {
        // The size is read again here, so a view that is measured later gives a different cache
        // key.
        return "centerCropBackground(" + getTargetWidth() + "x" + getTargetHeight() + ")";
    }
}
