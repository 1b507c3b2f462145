/*
 * Exercises LoopView under Robolectric by measuring it 300 px wide with an unspecified height,
 * then feeding it slow synthetic drags and checking which item it settles on. The drag helper
 * sends one down event, ten moves spread over ten seconds of event time, and an up event. It then
 * sleeps and idles the main looper until the listener adds a new value to the shared selected
 * list. Assertions read the newest entry of that list, so each drag must report before the next
 * check can pass. The non-looping wheel is checked for stopping at its last item, and the looping
 * wheel for going on from the last item to the first.
 */
package com.telvotor.wm.loopview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoopViewTest {
    /**
     * Both wheels report into this list and nothing removes entries, so drag waits on its size
     * growing and the assertions read only the last element.
     */
    private final List<Integer> selected = new ArrayList<>();

    /** Drags the wheel up by dy px, slowly (no fling), and waits until it reports a selection. */
    private void drag(LoopView view, float dy) throws InterruptedException {
        // Every event shares this down time; the moves are 1000 ms apart in event time, so even
        // 3.3 rows take ten seconds and the speed stays far below a fling.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i puts the finger dy*i/10 above the centre, so the tenth move ends exactly dy
            // higher.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        // The up event lands where the last move ended, two seconds later, so this final step adds
        // no speed.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, x, y - dy, 0));
        int before = selected.size();
        // Gives up after 1500 rounds of 10 ms, about 15 s; if no selection arrives by then, the
        // assertion that follows fails.
        for (int i = 0; i < 1500 && selected.size() == before; i++) {
            Thread.sleep(10);
            // The main looper is paused under Robolectric, so its pending messages run only when
            // idled here; the sleep lets time pass between rounds.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dragSettlesOnAnItemAndStopsAtTheEndsUnlessLooping() throws Exception {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add("item" + i);
        }
        LoopView view = new LoopView(RuntimeEnvironment.getApplication());
        view.setItems(items);
        view.setNotLoop();
        view.setInitPosition(2);
        view.setListener(selected::add);
        // The width is fixed at 300 while the height is left to the view; the row height below
        // assumes that height holds seven rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Integer division, so a measured height of 700 gives 100 px per row.
        int itemHeight = view.getMeasuredHeight() / 7;
        assertEquals(2, view.getSelectedItem());

        // 3.3 rows up settles on the item 3 rows further.
        drag(view, itemHeight * 3.3f);
        // Starting at 2, 3.3 rows settle on a whole 3 rows, giving 2 + 3 = 5.
        assertEquals(5, view.getSelectedItem());
        assertEquals(Integer.valueOf(5), selected.get(selected.size() - 1));

        // Past the last item a non-looping wheel stops on it.
        drag(view, itemHeight * 20);
        // Twenty rows from 5 would reach 25, but with ten items the non-looping wheel stops at
        // index 9.
        assertEquals(Integer.valueOf(9), selected.get(selected.size() - 1));

        // A looping wheel goes on from the last item to the first.
        LoopView loop = new LoopView(RuntimeEnvironment.getApplication());
        loop.setItems(items);
        // setNotLoop is not called on this wheel, so it loops.
        loop.setInitPosition(9);
        loop.setListener(selected::add);
        loop.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        loop.layout(0, 0, loop.getMeasuredWidth(), loop.getMeasuredHeight());
        // One row up from index 9 of ten wraps to index 0.
        drag(loop, itemHeight);
        assertEquals(Integer.valueOf(0), selected.get(selected.size() - 1));
    }
}
