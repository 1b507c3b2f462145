/*
 * Stand-in for QBadgeView of badgeview (q.rorbin), written from the app's calls: a red badge drawn
 * over the view it is bound to (in that view's overlay), at the set gravity and offsets. A number
 * above 0 shows the number ("99+" above 99), a negative number a dot, 0 nothing; a text shows the
 * text.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * In this stub the badge is a Drawable in the target's overlay and has no drag-to-dismiss, while
 * the library's badge is a View that it places over the target by wrapping the target in a new
 * container within the target's parent.
 */
public class QBadgeView extends Drawable {

    private final float density;
    private final float scaledDensity;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    /** null hides the badge, "" shows a dot. */
    private String text;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;

    private final View.OnLayoutChangeListener relayout = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            setBounds(0, 0, v.getWidth(), v.getHeight());
        }
    };

    public QBadgeView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        background.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * scaledDensity);
        offsetX = offsetY = density;
    }

    public QBadgeView bindTarget(View view) {
        if (target != view) {
            if (target != null) {
                target.getOverlay().remove(this);
                target.removeOnLayoutChangeListener(relayout);
            }
            target = view;
            view.getOverlay().add(this);
            view.addOnLayoutChangeListener(relayout);
            setBounds(0, 0, view.getWidth(), view.getHeight());
        }
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        text = number < 0 ? "" : number > 99 ? "99+" : number > 0 ? String.valueOf(number) : null;
        invalidateSelf();
        return this;
    }

    public QBadgeView setBadgeText(String badgeText) {
        text = badgeText;
        invalidateSelf();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? size * scaledDensity : size);
        invalidateSelf();
        return this;
    }

    public QBadgeView setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? x * density : x;
        offsetY = isDpValue ? y * density : y;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null) {
            return;
        }
        Rect bounds = getBounds();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = text.isEmpty() ? textPaint.getTextSize() : fm.descent - fm.ascent + 4 * density;
        float width = text.isEmpty() ? height : Math.max(height, textPaint.measureText(text) + 10 * density);
        int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float cx = h == Gravity.RIGHT ? bounds.right - offsetX - width / 2
                : h == Gravity.LEFT ? bounds.left + offsetX + width / 2 : bounds.exactCenterX() + offsetX;
        float cy = v == Gravity.TOP ? bounds.top + offsetY + height / 2
                : v == Gravity.BOTTOM ? bounds.bottom - offsetY - height / 2 : bounds.exactCenterY() + offsetY;
        canvas.drawRoundRect(new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2),
                height / 2, height / 2, background);
        if (!text.isEmpty()) {
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
