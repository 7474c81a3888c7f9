package com.bramebex.android.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A TouchDelegate that lets one parent view extend the touch areas of several children.
 */
public class TouchDelegateComposite extends TouchDelegate {

    private final List<TouchDelegate> mDelegates = new ArrayList<TouchDelegate>();

    public TouchDelegateComposite(View view) {
        super(new Rect(), view);
    }

    public void addDelegate(TouchDelegate delegate) {
        if (delegate != null) {
            mDelegates.add(delegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        float x = event.getX();
        float y = event.getY();
        for (TouchDelegate delegate : mDelegates) {
            // a delegate moves the event into its view's coordinates, so restore it for the next one
            event.setLocation(x, y);
            handled = delegate.onTouchEvent(event) || handled;
        }
        event.setLocation(x, y);
        return handled;
    }
}
