/*
 * Draws a downward-pointing triangle 12dp wide and 7dp tall, filled by a default-style
 * anti-aliased Paint whose color setColor changes. The constructor builds the path once from the
 * fixed size, and onMeasure reports that size whatever the parent asks.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public  class ArrowView extends View {

    private final Path mPath;
    private final Paint mPaint;
    private final int mWidth;
    private final int mHeight;

    public ArrowView(Context context) {
        this(context,null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Ignores both measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Top edge from (0,0) to (width,0), apex at (width/2, height), so the point faces down.
     */
    public ArrowView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        mWidth = SizeUtils.dp2px(context, 12);
        mHeight = SizeUtils.dp2px(context, 7);

        mPath = new Path();
        mPath.moveTo(0, 0);
        mPath.lineTo(mWidth, 0);
        mPath.lineTo((float) mWidth/2, mHeight);
        mPath.close();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);


    }
    /**
     * Changes the fill color and calls invalidate so onDraw repaints.
     */
    void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

}
