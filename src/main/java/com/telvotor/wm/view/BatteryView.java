/*
 * Draws a battery picture centered across the screen width and fills a slanted quadrilateral
 * inside it whose length follows a progress value from 0 to 100. onDraw calls drawBg first, which
 * stores the bitmap's bounds in left, top, right and bottom. It then calls drawColor, which builds
 * every point from those bounds and the bitmap size, so reversing the order would draw from stale
 * or zero bounds. The fill color depends on the progress band or the charging flag, and a bubble
 * bitmap can be drawn at the fill's leading edge. setProgress and setShowSetChargePic change state
 * and request a redraw with postInvalidate.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;

/**
 * 电池view
 */

public class BatteryView extends View {

    private Context context;
    private Bitmap bitmap, chargingBubbleBitmap;
    /**
     * Indexes 0 to 4 feed the fill shader by progress band; index 5 colors the preset line.
     */
    private int[] mColors = {0xFFFF4F4F, 0xFFF44F56, 0xFFFFC11D, 0xFF06FFFE, 0xFFD3FF4C, 0xFFD1FF4E};
    private int progress = 10;  //初始化电量
    private int preSetProgress = 80;  //初始化预设电量
    /**
     * Read only in drawColor, where it decides whether the preset line is drawn.
     */
    private boolean flag = false;
    private boolean chargePicFlag = false;
    /**
     * Set by drawBg on each draw and read by drawColor in the same pass.
     */
    private int left, top, right, bottom;

    public BatteryView(Context context) {
        super(context);
        this.context = context;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.battery_pic);
        chargingBubbleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.charging_pic);
    }

    /**
     * Like the one-argument constructor, this decodes the two bitmaps that onMeasure and onDraw read.
     */
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.battery_pic);
        chargingBubbleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.charging_pic);
    }

    /**
     * Centers the bitmap in the screen width rather than the view width, at y 0; for a 1080 px
     * screen and a 530 px bitmap, left is 275 and right is 805.
     */
    private void drawBg(Canvas canvas) {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int scrmH = dm.heightPixels;
        int scrmW = dm.widthPixels;
        Rect r = new Rect(0, 0, scrmW, scrmH);
        Log.d("width", "width:" + bitmap.getWidth() + "height:" + bitmap.getHeight() + "scrmW:" + scrmW + "scrmh:" + scrmH);
        left = (scrmW - bitmap.getWidth()) / 2;
        top = 0;
        right = (scrmW - bitmap.getWidth()) / 2 + bitmap.getWidth();
        bottom = bitmap.getHeight();
        LogUtils.d("left,top,right,bottom==" + left + "--" + top + "---" + right + "---" + bottom);
        Rect r1 = new Rect(left, top, right, bottom);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, left, top, paint);

    }

    /**
     * Builds the fill as a four-point path. The lower edge starts at 0.1057 of the bitmap width
     * and grows by 439/530 of the width times progress/100. The upper edge starts at 0.1528 and
     * grows by 387/530, so the right edge leans. With a 530 px bitmap and progress 50, the lower
     * edge spans left+56 to left+275.5 and the upper edge spans left+81 to left+274.5.
     */
    private void drawColor(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        paint.setStyle(Style.FILL);

        Paint mPaint1 = new Paint();
        mPaint1.setAntiAlias(true);
        mPaint1.setColor(Color.BLACK);
        mPaint1.setStrokeWidth(2);
        mPaint1.setStyle(Style.FILL);
        // Solid gradient of mColors[5], used only for the preset line.
        mPaint1.setShader(new LinearGradient(left + bitmap.getWidth() * 0.10566037735849056f, bottom - bitmap.getHeight() * 0.0f
                , left + bitmap.getWidth() * 0.10566037735849056f + progress / 100f * 439 / 530 * bitmap.getWidth(), bottom - bitmap.getHeight() * 0.0f, new int[]{mColors[5], mColors[5]}
                , null, Shader.TileMode.MIRROR));
        // Progress 0 to 20 fills with solid mColors[0], 21 to 59 blends mColors[1] into
        // mColors[2], and 60 and above blends mColors[3] into mColors[4]. Each gradient spans the
        // current fill length horizontally, so the whole color range shows at any level.
        if (progress <= 20) {
            paint.setShader(new LinearGradient(left + bitmap.getWidth() * 0.10566037735849056f, bottom - bitmap.getHeight() * 0.0f
                    , left + bitmap.getWidth() * 0.10566037735849056f + progress / 100f * 439 / 530 * bitmap.getWidth(), bottom - bitmap.getHeight() * 0.0f, new int[]{mColors[0], mColors[0]}
                    , null, Shader.TileMode.MIRROR));
        } else if (progress > 20 && progress < 60) {
            paint.setShader(new LinearGradient(left + bitmap.getWidth() * 0.10566037735849056f, bottom - bitmap.getHeight() * 0.0f
                    , left + bitmap.getWidth() * 0.10566037735849056f + progress / 100f * 439 / 530 * bitmap.getWidth(), bottom - bitmap.getHeight() * 0.0f, new int[]{mColors[1], mColors[2]}
                    , null, Shader.TileMode.MIRROR));
        } else {
            paint.setShader(new LinearGradient(left + bitmap.getWidth() * 0.10566037735849056f, bottom - bitmap.getHeight() * 0.0f
                    , left + bitmap.getWidth() * 0.10566037735849056f + progress / 100f * 439 / 530 * bitmap.getWidth(), bottom - bitmap.getHeight() * 0.0f, new int[]{mColors[3], mColors[4]}
                    , null, Shader.TileMode.MIRROR));
        }

        // While charging, the fill uses the top band's gradient whatever the progress.
        if (chargePicFlag){
            paint.setShader(new LinearGradient(left + bitmap.getWidth() * 0.10566037735849056f, bottom - bitmap.getHeight() * 0.0f
                    , left + bitmap.getWidth() * 0.10566037735849056f + progress / 100f * 439 / 530 * bitmap.getWidth(), bottom - bitmap.getHeight() * 0.0f, new int[]{mColors[3], mColors[4]}
                    , null, Shader.TileMode.MIRROR));
        }
        
        Log.d("colorW",left+"----"+bottom+"----"+top+"----"+left*1.0f+bitmap.getWidth() * 0.10566037735849056f);
        Log.d("colorW",""+left*1.0f+bitmap.getWidth() * 0.10566037735849056f+"----"+left*1.0f+bitmap.getWidth() * 0.10566037735849056f+progress / 100f * 439 / 530 * bitmap.getWidth());
        Path mPath = new Path();
        // The lower edge sits at bottom minus 0.5895 of the bitmap height and the upper edge
        // 0.0316 of the height below top; with a 95 px bitmap they lie at y 39 and y 3.
        mPath.moveTo(left + bitmap.getWidth() * 0.10566037735849056f, bottom - bitmap.getHeight() * 0.5894736842105263f);
        mPath.lineTo(left + bitmap.getWidth() * 0.10566037735849056f + progress / 100f * 439 / 530 * bitmap.getWidth(), bottom - bitmap.getHeight() * 0.5894736842105263f);
        mPath.lineTo(left + bitmap.getWidth() * 0.15283018867924528f + progress / 100f * 387 / 530 * bitmap.getWidth(), top + bitmap.getHeight() * 0.031578947368421054f);
        mPath.lineTo(left + bitmap.getWidth() * 0.15283018867924528f, top + bitmap.getHeight() * 0.031578947368421054f);
        mPath.close();
        canvas.drawPath(mPath, paint);

        if (chargePicFlag){
            // The bubble's left side sits 8 dp left of the fill's top-right corner, level with the
            // top of the bitmap.
            canvas.drawBitmap(chargingBubbleBitmap, left + bitmap.getWidth() * 0.15283018867924528f + progress / 100f * 387 / 530 * bitmap.getWidth() - DisplayUtil.dip2px(8), top,null);
        }

        if (flag) {
            // Uses the fill's edge formulas with preSetProgress in place of progress, tracing the
            // slanted edge the fill would have at that level.
            canvas.drawLine(left + bitmap.getWidth() * 0.10566037735849056f + preSetProgress / 100f * 439 / 530 * bitmap.getWidth() , bottom - bitmap.getHeight() * 0.5894736842105263f
                    , left + bitmap.getWidth() * 0.15283018867924528f + preSetProgress / 100f * 387 / 530 * bitmap.getWidth(), top + bitmap.getHeight() * 0.031578947368421054f, mPaint1);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the width the parent allows but forces the height to the battery bitmap's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = bitmap.getHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawColor(canvas);

    }

    // 设置电量
    public synchronized void setProgress(int progress) {
        // Negative values throw; values above 100 are clamped, so 130 draws as 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress <= 100) {
            this.progress = progress;
            // postInvalidate lets callers on background threads request the redraw.
            postInvalidate();
        }
    }

    // 隐藏预设电量线
    public synchronized void setShowSetProgress(Boolean show) {
        this.flag = false;
        return;
    }

    // 是否显示充电Bitmap
    public synchronized void setShowSetChargePic(Boolean show) {
        // The next draw switches the fill to the charging gradient and adds the bubble.
        this.chargePicFlag = show;
        postInvalidate();
    }
}
