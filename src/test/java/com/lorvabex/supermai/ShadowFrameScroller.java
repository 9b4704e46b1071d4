/*
 * Shadows Scroller so that every computeScrollOffset call first moves the Robolectric system clock
 * forward by 16 ms and then runs the real Scroller computation through a direct reflector.
 */
package com.lorvabex.supermai;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Each step of a scroll takes a frame's time (16 ms), as on a device. The pull-to-refresh header re-posts its scroll
 * step until the clock has moved, and the paused looper's clock stands still while it idles (setup() idles).
 */
@Implements(Scroller.class)
public class ShadowFrameScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // @Direct reaches the real Scroller method instead of this shadow; calling it normally
        // would re-enter this method and keep advancing the clock.
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
