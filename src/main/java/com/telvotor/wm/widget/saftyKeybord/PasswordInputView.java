/*
 * Draws a six-box code field over an EditText. Input is capped at six characters, and the cursor
 * and background are removed. onDraw never calls super, so the typed characters are not painted;
 * it draws a frame, five dividers and one dot per entered character instead.
 */
package com.telvotor.wm.widget.saftyKeybord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Six-digit security-code field: six boxes, a dot in each box that holds a digit. The digits
 * themselves are never drawn; getText() returns them.
 */
public class PasswordInputView extends AppCompatEditText {
    private static final int PASSWORD_LENGTH = 6;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.LTGRAY);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each box is a sixth of the width: a 300-pixel view gives 50-pixel boxes with dividers at
        // 50, 100, 150, 200 and 250.
        float cell = (float) getWidth() / PASSWORD_LENGTH;
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRoundRect(rect, 6, 6, borderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), borderPaint);
        }
        // An eighth of the smaller box side keeps dots inside wide or tall boxes; 50×40 boxes give
        // radius 5.
        float radius = Math.min(cell, getHeight()) / 8;
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, dotPaint);
        }
    }
}
