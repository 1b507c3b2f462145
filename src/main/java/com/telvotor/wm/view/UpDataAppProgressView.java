/*
 * Draws the app upgrade progress bar: a grey rounded track of fixed 260 dp length, centred
 * horizontally, with a cyan-to-green gradient stroke on top covering the progress share of that
 * length. setProgressValue caps the value at 100 and requests a redraw. onDraw scales stroke width
 * and vertical position from a 300 by 25 reference size. onMeasure decides how much space the view
 * takes.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telvotor.wm.R;

/**
 * Description: UpDataAppProgressView
 * <p>
 * 升级App进度View
 */

public class UpDataAppProgressView extends View {
    /**
     * Read from resources during construction; copied into a new array on each draw before being
     * handed to the gradient.
     */
    private int[] mColors = {getResources().getColor(R.color.cyan), getResources().getColor(R.color.lawngreen)};// 渐变色

    private int backgroundColor = getResources().getColor(R.color.darkgray);//灰色背景
    private int progressValue = 0;//设置进度
    /**
     * Converted to pixels on every draw and not scaled with the view, so the track keeps this
     * length whatever the view width.
     */
    private int mLinewidth = 260;//dp
    private Paint mPaint = new Paint();
    private Context mContext;

    public UpDataAppProgressView(Context context) {
        this(context, null);
    }

    public UpDataAppProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpDataAppProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        progressValue = 0;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 260 dp at density 2.0 gives
     * 520 px.
     */
    private int dp2px(float dpVal) {
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getMeasuredWidth();      //获取控件宽
        // The smaller ratio wins so the stroke fits the tighter dimension, e.g. a 600x25 px view
        // gives min(2.0, 1.0) = 1.0.
        float kProportion = Math.min(viewWidth / 300f, getMeasuredHeight() / 25f);        //按300x25的基准尺寸计算缩放比例
        float linewidth = dp2px(mLinewidth);//进度条长度(px)
        mPaint.setAntiAlias(true);
        // At scale 1.0 the stroke is 3.5 px thick, rounded at both ends.
        mPaint.setStrokeWidth((float) (kProportion * 3.5));//设置线宽
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.TRANSPARENT);//设置画笔颜色
        // Half the scaled reference height, 12.5 px at scale 1.0, which centres the line
        // vertically when the height matches the 300:25 proportion.
        float offset = kProportion * 25f / 2;//同一条水平线的两头，所以y相同
        float percent = progressValue / 100f;//进度百分比
        // Only values above 100 percent are capped here; setProgressValue already caps the same
        // way.
        if (percent > 1) {
            percent = 1;
        }
        //复制颜色数组
        int[] colors = mColors;
        int[] putColors = new int[colors.length];
        System.arraycopy(colors, 0, putColors, 0, colors.length);            //Copy array.
        // mPaint is reused and still holds the gradient from the previous draw, so the shader must
        // be cleared or the grey track would be painted with the gradient.
        mPaint.setShader(null);
        mPaint.setColor(backgroundColor);
        // Start x is (viewWidth - trackPx) / 2 in integer pixels, e.g. 600 px view and 520 px
        // track gives a track from 40 to 560.
        canvas.drawLine((viewWidth - dp2px(mLinewidth)) / 2, offset, (viewWidth - dp2px(mLinewidth)) / 2 + dp2px(mLinewidth), offset, mPaint); //直接画出灰色背景

        // The gradient runs from x 0 to half the track length in view coordinates and CLAMP keeps
        // the end colour beyond it, e.g. 0 to 260 px for a 520 px track.
        LinearGradient linearGradient = new LinearGradient(0, 0, linewidth / 2, 0, putColors, null,
                Shader.TileMode.CLAMP);// 构造梯度

        // The progress stroke starts where the track starts and ends percent of the track further,
        // e.g. 50 at 520 px from x 40 ends at 300.
        mPaint.setShader(linearGradient);
        //画实际进度
        canvas.drawLine((viewWidth - dp2px(mLinewidth)) / 2, offset, (viewWidth - dp2px(mLinewidth)) / 2 + percent * linewidth, offset, mPaint);
    }

    /**
     * 宽度：固定值取给定大小，wrap_content只取内边距；高度：wrap_content取宽度的1/10
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                width = getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                width = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        int height = 0;
        mode = MeasureSpec.getMode(heightMeasureSpec);
        size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                // Height in wrap_content is a tenth of the width just computed, e.g. an exact
                // width of 300 px gives 30 px.
                height = width / 10;
                break;
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        Log.i("customView", "log: " + "w=" + width + " h=" + height);
        setMeasuredDimension(width, height);
    }

    public void setProgressValue(int n) {
        if (n > 100) {
            n = 100;
        }
        progressValue = n;
        // postInvalidate schedules onDraw on the UI thread, so this setter may be called from a
        // background thread.
        postInvalidate();
        Log.i("customView", "log: progressValue=" + n);
    }
}
