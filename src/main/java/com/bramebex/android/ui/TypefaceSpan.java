/*
 * A text span that sets one typeface and one text size on every paint it is handed, for both
 * measuring and drawing, so the measured line width matches the glyphs that get painted.
 */
package com.bramebex.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.bramebex.android.TinglingApp;

public class TypefaceSpan extends MetricAffectingSpan {

    private Typeface mTypeface;
    private float mTextSize;

    public TypefaceSpan(Context context, int typefaceResId, int textSizeResId) {
        // getDimension returns the size resource already converted to pixels, which is the unit
        // setTextSize expects.
        mTypeface = TinglingApp.getInstance().obtainTypeface(typefaceResId);
        mTextSize = context.getResources().getDimension(textSizeResId);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setTextSize(mTextSize);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        p.setTextSize(mTextSize);
    }

}
