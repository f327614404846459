/*
 * Wraps ViewPager's touch handling so that any IllegalArgumentException thrown by the superclass
 * is caught and the event is reported as not handled, instead of crashing.
 */
package com.zalrano.weatherad.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that swallows the "pointerIndex out of range" IllegalArgumentException of nested touch handling. */
public class ViewPagerFixedParent extends ViewPager {
    /**
     * Constructor for creating the pager in code; the two-argument one is used when the view is
     * inflated from XML.
     */
    public ViewPagerFixedParent(Context context) {
        super(context);
    }

    public ViewPagerFixedParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not consume this event; the next event goes
            // through the normal path again.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take the gesture from its children, which
            // keep receiving it.
            return false;
        }
    }
}
