/*
 * Measures a plain view as a square whose side is the smaller of the two sizes it is offered,
 * whatever the measure modes are.
 */
package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareView extends View {

    public SquareView(Context context) {
        super(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // -- Make sure we have something to prematch
        int size = 0;
        // Modes are ignored here, unlike the sibling square widgets: 300 by 500 gives a side of
        // 300 even if the height was the exact one.
        if (measuredWidth < measuredHeight) {
            size = measuredWidth;
        } else {
            size = measuredHeight;
        }

        int newMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        setMeasuredDimension(newMeasureSpec, newMeasureSpec);
    }
}
