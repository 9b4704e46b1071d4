/*
 * ViewPager that catches IllegalArgumentException in both touch paths, logs it and treats the
 * event as not handled.
 */
package com.lorvabex.supermai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvabex.supermai.util.LogUtils;

/**
 * ViewPager for PhotoView pages. Pinch-zooming a PhotoView can make the pager's touch handling
 * throw IllegalArgumentException (pointer index out of range); such an event is dropped instead.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false here means the pager does not intercept, so the child keeps the
            // gesture.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtils.i(e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // false after the catch reports the event as not consumed; the message goes to the
            // info log.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtils.i(e.getMessage());
            return false;
        }
    }
}
