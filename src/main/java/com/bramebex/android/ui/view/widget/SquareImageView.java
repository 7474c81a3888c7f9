/*
 * Forces the image view to measure as a square so the image is drawn in a box of equal sides,
 * taking the side from whichever dimension the parent fixed exactly.
 */
package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // -- Make sure we have something to prematch
        int size = 0;
        // An exact width wins over an exact height, e.g. width EXACTLY 300 with height EXACTLY 500
        // gives 300; a zero exact size is skipped so it never collapses the view.
        if ((widthMode == MeasureSpec.EXACTLY) && (measuredWidth > 0)) {
            size = measuredWidth;
        } else if ((heightMode == MeasureSpec.EXACTLY) && (measuredHeight > 0)) {
            size = measuredHeight;
        } else {
            // Neither side is fixed exactly, so the smaller bound is used, e.g. width AT_MOST 400
            // and height AT_MOST 250 gives 250.
            size = (measuredWidth < measuredHeight) ? measuredWidth : measuredHeight;
        }

        // -- Pass out measurements as square
        int newMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // Handing the same EXACTLY spec to ImageView for both axes makes it lay out and scale its
        // drawable inside the square.
        super.onMeasure(newMeasureSpec, newMeasureSpec);
    }
}
