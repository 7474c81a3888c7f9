package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose header (the first child of its content) scrolls slower than the rest:
 * at a scroll of y pixels the header has moved up by y / parallaxFactor.
 */
public class ParallaxScrollView extends ScrollView {

    private static final float DEFAULT_PARALLAX_FACTOR = 1.9f;

    private float mParallaxFactor = DEFAULT_PARALLAX_FACTOR;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getParallaxFactor() {
        return mParallaxFactor;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View header = getHeader();
        if (header != null) {
            header.setTranslationY(t - t / mParallaxFactor);
        }
    }

    private View getHeader() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        return content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }
}
