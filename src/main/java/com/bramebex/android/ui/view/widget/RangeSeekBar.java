/*
 * Stores each thumb as a normalized position in [0,1], with min never above max. Positions convert
 * to values of T through the absolute bounds, and to x coordinates across the width minus one
 * thumb radius at each end. ACTION_DOWN picks a thumb, later moves go through the clamping
 * setters, and release notifies. Values come back in the boxed type of absoluteMinValue, rounded
 * for integral types.
 */
package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bramebex.android.R;

/**
 * A seek bar with two thumbs that selects a range between an absolute minimum and maximum.
 * A touch moves the thumb nearest to it. The listener hears of changes while dragging (if
 * enabled) and when the thumb is released; the setters do not notify.
 */
public class RangeSeekBar<T extends Number> extends ImageView {

    /**
     * Sizes in dp, converted to pixels by density in the constructor.
     */
    private static final int THUMB_RADIUS_DP = 12;
    private static final int LINE_HEIGHT_DP = 2;
    private static final int VERTICAL_PADDING_DP = 8;

    private final T absoluteMinValue;
    private final T absoluteMaxValue;
    /**
     * The bounds kept as doubles, so the conversions do no unboxing.
     */
    private final double absoluteMinValuePrim;
    private final double absoluteMaxValuePrim;

    /**
     * These always satisfy 0 ≤ min ≤ max ≤ 1; the bar starts with the full range selected.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final float thumbRadius;
    private final float lineHeight;
    private final float verticalPadding;
    private final int activeColor;
    private final int inactiveColor;

    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;
    /**
     * THUMB_NONE between gestures; otherwise the thumb being dragged, which is drawn filled.
     */
    private int pressedThumb = THUMB_NONE;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();

        float density = getResources().getDisplayMetrics().density;
        thumbRadius = THUMB_RADIUS_DP * density;
        lineHeight = LINE_HEIGHT_DP * density;
        verticalPadding = VERTICAL_PADDING_DP * density;
        activeColor = getResources().getColor(R.color.tingling_color);
        inactiveColor = getResources().getColor(R.color.lt_gray);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(T value) {
        // Equal bounds would divide by zero in valueToNormalized, so the min thumb is pinned to 0
        // instead.
        if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
            setNormalizedMinValue(0d);
        } else {
            // With bounds 18..60, a value of 30 gives 12/42 ≈ 0.286; out-of-range values are
            // clamped by the setter.
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    public void setSelectedMaxValue(T value) {
        // With equal bounds the max thumb is pinned to 1.
        if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    private void setNormalizedMinValue(double value) {
        // Clamps to [0,1] and never passes max: asking for 0.7 while max is 0.5 gives 0.5.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        // Clamps to [0,1] and never drops below min, mirroring the min setter.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses 200dp only when unconstrained; under EXACTLY or AT_MOST it takes the whole offered
        // width.
        int width = (int) (200 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // A thumb diameter plus top and bottom padding: at density 2, 48 + 32 = 80 px, capped by
        // the offered height.
        int height = (int) (thumbRadius * 2 + verticalPadding * 2);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inactiveColor);
        // The gray track runs from the x for 0 to the x for 1, so thumb centers never leave it.
        lineRect.set(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2);
        canvas.drawRect(lineRect, paint);

        paint.setColor(activeColor);
        lineRect.left = minX;
        lineRect.right = maxX;
        canvas.drawRect(lineRect, paint);

        drawThumb(canvas, minX, centerY, pressedThumb == THUMB_MIN);
        drawThumb(canvas, maxX, centerY, pressedThumb == THUMB_MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        // A pressed thumb is filled with the active color, otherwise white, and then ringed.
        paint.setColor(pressed ? activeColor : 0xFFFFFFFF);
        canvas.drawCircle(x, y, thumbRadius - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight);
        paint.setColor(activeColor);
        // The ring is inset by the stroke width so it stays inside the filled circle.
        canvas.drawCircle(x, y, thumbRadius - lineHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Disabled, the bar consumes no touches, so they pass to views behind it.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(event.getX());
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the touch point at once.
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored when no thumb was picked.
                if (pressedThumb != THUMB_NONE) {
                    trackTouchEvent(event);
                    if (notifyWhileDragging) {
                        notifyListener();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != THUMB_NONE) {
                    trackTouchEvent(event);
                    // Cleared before notifying, so the release always reports the final values
                    // once.
                    pressedThumb = THUMB_NONE;
                    notifyListener();
                }
                setPressed(false);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel keeps the last dragged position but tells the listener nothing.
                pressedThumb = THUMB_NONE;
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }

    private int nearestThumb(float touchX) {
        float minDistance = Math.abs(touchX - normalizedToScreen(normalizedMinValue));
        float maxDistance = Math.abs(touchX - normalizedToScreen(normalizedMaxValue));
        if (minDistance == maxDistance) {
            // thumbs on top of each other: take the one that can move towards the touch
            return touchX < normalizedToScreen(normalizedMinValue) || normalizedMaxValue >= 1d ? THUMB_MIN : THUMB_MAX;
        }
        return minDistance < maxDistance ? THUMB_MIN : THUMB_MAX;
    }

    private void trackTouchEvent(MotionEvent event) {
        // Touches beyond the track clamp to 0 or 1.
        double value = screenToNormalized(event.getX());
        if (pressedThumb == THUMB_MIN) {
            setNormalizedMinValue(value);
        } else if (pressedThumb == THUMB_MAX) {
            setNormalizedMaxValue(value);
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // With bounds 18..60, 0.5 gives 39.0, returned as Integer 39 when the bounds are Integers.
        double value = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
        // The result type follows absoluteMinValue's class; any Number subclass not listed here
        // gets a Double.
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMinValue instanceof Short) {
            return (T) Short.valueOf((short) Math.round(value));
        } else if (absoluteMinValue instanceof Byte) {
            return (T) Byte.valueOf((byte) Math.round(value));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) value);
        }
        return (T) Double.valueOf(value);
    }

    private double valueToNormalized(T value) {
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    private float normalizedToScreen(double normalized) {
        // Width 400, thumb radius 24 and 0.25 give 24 + 0.25 × 352 = 112.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float screenX) {
        float width = getWidth() - 2 * thumbRadius;
        // Before layout there is no track width, so every touch maps to 0.
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (screenX - thumbRadius) / width));
    }

    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * Receives the bar itself and both selected values in T.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
