/*
 * Checks that the extended scroll views take a gesture from their children only when it moves far
 * and fast along their own axis. intercepts sends a down at 100,100 and then one move shifted
 * along a single axis. It asserts the down is never intercepted and returns what the move decides.
 * The margin and time limits are read from the same library resources the views use, so the tests
 * follow any change to them.
 */
package com.evdario.dirtag.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evdario.dirtag.common.view.HorizontalScrollViewEx;
import com.evdario.dirtag.common.view.ScrollViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ScrollViewEx and HorizontalScrollViewEx take a quick, long move from their children. */
@RunWith(RobolectricTestRunner.class)
public class ScrollTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Minimum travel, in pixels, before a move counts.
     */
    private final float margin = activity.getResources().getDimension(R.dimen.common_touch_margin_move);
    /**
     * A move counts only if it arrives within this many milliseconds of the down.
     */
    private final long time = activity.getResources().getInteger(R.integer.common_touch_margin_time);

    /** A down at 100,100 then a move along one axis by distance, delay after the down. */
    private static boolean intercepts(ViewGroup view, boolean horizontal, float distance, long delay) {
        float x = horizontal ? 100 + distance : 100;
        float y = horizontal ? 100 : 100 + distance;
        // The down time is fixed at 1000, so the move's event time of 1000 plus delay makes delay
        // its age.
        assertFalse(view.onInterceptTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        return view.onInterceptTouchEvent(MotionEvent.obtain(1000, 1000 + delay, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    @Test
    public void scrollViewTakesAQuickVerticalMovePastTheMargin() {
        ScrollViewEx view = new ScrollViewEx(activity, null);
        // Passing needs travel strictly beyond the margin and a delay strictly below the limit;
        // margin + 1 at time - 1 passes.
        assertTrue(intercepts(view, false, margin + 1, time - 1));
        // Travel counts by its size, so a move backwards past the margin is taken too.
        assertTrue(intercepts(view, false, -margin - 1, 0));
        assertFalse(intercepts(view, false, margin - 1, 0));
        // A delay equal to the time limit is already too slow.
        assertFalse(intercepts(view, false, margin + 1, time));
        // The same fast, long move on the other axis is left to the children.
        assertFalse(intercepts(view, true, margin + 1, 0));
    }

    @Test
    public void horizontalScrollViewTakesAQuickHorizontalMovePastTheMargin() {
        HorizontalScrollViewEx view = new HorizontalScrollViewEx(activity, null);
        assertTrue(intercepts(view, true, margin + 1, time - 1));
        assertTrue(intercepts(view, true, -margin - 1, 0));
        assertFalse(intercepts(view, true, margin - 1, 0));
        assertFalse(intercepts(view, true, margin + 1, time));
        // The horizontal view ignores vertical moves, just as the vertical view ignores horizontal
        // ones.
        assertFalse(intercepts(view, false, margin + 1, 0));
    }
}
