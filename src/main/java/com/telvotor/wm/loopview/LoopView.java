package com.telvotor.wm.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Wheel picker: a column of text items scrolled by dragging or flinging; the item in the
 * centre band is the selected one. When scrolling stops the wheel settles on an item and
 * reports it to the OnItemSelectedListener. The wheel loops round unless setNotLoop() is called.
 */
public class LoopView extends View {
    /**
     * Messages of handler: redraw, settle on the nearest item, scrolling finished.
     */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SETTLE = 2000;
    static final int MSG_SELECTED = 3000;

    private static final int ITEMS_VISIBLE = 7;

    /**
     * Scroll distance in px from the initial position; SmoothScrollTimerTask moves it too.
     */
    volatile int totalScrollY;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SETTLE:
                    smoothScroll();
                    break;
                case MSG_SELECTED:
                    onItemSelected();
                    break;
            }
        }
    };

    /**
     * One daemon thread runs the scroll steps of all wheels.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "LoopView");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> mFuture;
    private final GestureDetector gestureDetector;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<String> items = new ArrayList<>();
    private float lineSpacingMultiplier = 2.0f;
    private boolean isLoop = true;
    private int initPosition;
    private int itemHeight;
    private boolean flinging;
    private OnItemSelectedListener onItemSelectedListener;
    private LoopViewListenerInterface loopViewInterface;
    /**
     * Which LoopViewListenerInterface callbacks setEndItems asked for: 2 the start ones, 1 the
     * others, 0 none.
     */
    private int endType;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                cancelFuture();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(-velocityY);
                return true;
            }
        });
    }

    public final void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setLoopViewInterface(LoopViewListenerInterface loopViewInterface) {
        this.loopViewInterface = loopViewInterface;
    }

    public final void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        totalScrollY = 0;
        remeasure();
    }

    /**
     * Items of a wheel that ends at both sides (it does not loop); type picks the
     * LoopViewListenerInterface callbacks: 2 the onStar* ones, 1 the others. Such a wheel reports
     * the index before the item it shows (its callers read items.get(index + 1)), so it stops at
     * its second item.
     */
    public void setEndItems(List<String> items, int type) {
        endType = type;
        setNotLoop();
        setItems(items);
    }

    public final void setNotLoop() {
        isLoop = false;
    }

    /**
     * Size of the outer items, in sp; the centre item keeps its own size if setCenterSize was
     * called after.
     */
    public final void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        outerPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        remeasure();
    }

    /**
     * Size of the centre item, in sp.
     */
    public void setCenterSize(int size) {
        centerPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        remeasure();
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        remeasure();
    }

    public final void setInitPosition(int initPosition) {
        cancelFuture();
        this.initPosition = initPosition;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * Moves the wheel to position without reporting it; ignored when out of range.
     */
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        setInitPosition(position);
    }

    /**
     * Index of the item in the centre band, less one on a wheel set with setEndItems.
     */
    public final int getSelectedItem() {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        int index = initPosition + (itemHeight == 0 ? 0 : Math.round((float) totalScrollY / itemHeight));
        if (isLoop) {
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index) - (endType == 0 ? 0 : 1));
    }

    void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
        }
        mFuture = null;
        flinging = false;
    }

    private void remeasure() {
        Paint.FontMetrics outer = outerPaint.getFontMetrics();
        Paint.FontMetrics center = centerPaint.getFontMetrics();
        float textHeight = Math.max(outer.descent - outer.ascent, center.descent - center.ascent);
        itemHeight = (int) (textHeight * lineSpacingMultiplier);
        requestLayout();
        invalidate();
    }

    /**
     * Scrolls by dy px; a wheel that does not loop stops at its first and last item.
     */
    private boolean scrollBy(int dy) {
        int target = totalScrollY + dy;
        boolean atEnd = false;
        if (!isLoop && itemHeight > 0 && !items.isEmpty()) {
            int min = ((endType == 0 ? 0 : 1) - initPosition) * itemHeight;
            int max = (items.size() - 1 - initPosition) * itemHeight;
            if (target < min || target > max) {
                atEnd = true;
                if (loopViewInterface != null && endType == 2) {
                    loopViewInterface.onStarOrUnderThe(target > max);
                } else if (loopViewInterface != null && endType == 1) {
                    loopViewInterface.orUnderThe(target > max);
                }
                target = Math.max(min, Math.min(max, target));
            }
        }
        totalScrollY = target;
        invalidate();
        return atEnd;
    }

    private void startFling(final float velocity) {
        cancelFuture();
        flinging = true;
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        mFuture = self[0] = executor.scheduleWithFixedDelay(new Runnable() {
            float v = velocity;

            @Override
            public void run() {
                // 10 ms steps, slowing down by a tenth each step.
                final int step = (int) (v / 100);
                v *= 0.9f;
                if (Math.abs(step) < 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mFuture == self[0]) {
                                smoothScroll();
                            }
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFuture == self[0] && scrollBy(step)) {
                            cancelFuture();
                            smoothScroll();
                        }
                    }
                });
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Settles on the item nearest to the centre.
     */
    private void smoothScroll() {
        cancelFuture();
        if (itemHeight == 0) {
            return;
        }
        int offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        int distance = offset > itemHeight / 2 ? itemHeight - offset : -offset;
        // Each step runs on the main thread, and only while this settle is still the wheel's task.
        final SmoothScrollTimerTask task = new SmoothScrollTimerTask(this, distance);
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        mFuture = self[0] = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFuture == self[0]) {
                            task.run();
                        }
                    }
                });
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    private void onItemSelected() {
        int selected = getSelectedItem();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selected);
        }
        if (loopViewInterface != null && endType == 2) {
            loopViewInterface.onStarChange(selected);
            loopViewInterface.onStarPosition(selected);
        } else if (loopViewInterface != null && endType == 1) {
            loopViewInterface.onChange(selected);
            loopViewInterface.onPosition(selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            float max = 0;
            for (String item : items) {
                max = Math.max(max, centerPaint.measureText(item));
            }
            width = (int) max + getPaddingLeft() + getPaddingRight();
        }
        int height = itemHeight * ITEMS_VISIBLE;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        if (size == 0 || itemHeight == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, dividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, dividerPaint);
        int scrolled = totalScrollY;
        int steps = Math.floorDiv(scrolled, itemHeight);
        int offset = scrolled - steps * itemHeight;
        int rows = (int) Math.ceil(centerY / itemHeight) + 1;
        for (int k = -rows; k <= rows; k++) {
            int index = initPosition + steps + k;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + k * itemHeight - offset;
            boolean center = Math.abs(y - centerY) < half;
            Paint paint = center ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(items.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            smoothScroll();
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Callbacks of the wheels set with setEndItems: type 2 gets the onStar* ones, type 1 the
     * others. *Change and *Position get the selected index when the wheel settles; *OrUnderThe
     * is called when a drag hits an end, true at the last item.
     */
    public interface LoopViewListenerInterface {
        void onStarOrUnderThe(boolean isOrUnderThe);

        void onStarChange(int index);

        void onStarPosition(int coordinates);

        void orUnderThe(boolean isOrUnderThe);

        void onChange(int index);

        void onPosition(int coordinates);
    }
}
