package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected tab that
 * follows the pager's scroll. MODE_WRAP_CONTENT spans the title's text, MODE_EXACTLY has the line
 * width, otherwise it spans the tab.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode;
    private float yOffset;
    private float roundRadius;
    private float lineWidth;
    private float lineHeight;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used; the library's LinePagerIndicator blends between the given
        // colours as the pager moves from tab to tab.
        paint.setColor(colors[0]);
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Receives the two title views directly, whereas the library's indicator gets a position and
     * offsets, with tab positions supplied separately.
     */
    @Override
    public void onPageScrolled(View from, View to, float offset) {
        float fromWidth = widthOf(from);
        float toWidth = widthOf(to);
        float fromCenter = from.getLeft() + from.getWidth() / 2f;
        float toCenter = to.getLeft() + to.getWidth() / 2f;
        float center = fromCenter + (toCenter - fromCenter) * offset;
        float width = fromWidth + (toWidth - fromWidth) * offset;
        float bottom = getHeight() - yOffset;
        line.set(center - width / 2, bottom - lineHeight, center + width / 2, bottom);
        invalidate();
    }

    private float widthOf(View title) {
        if (mode == MODE_EXACTLY) {
            return lineWidth;
        }
        if (mode == MODE_WRAP_CONTENT) {
            return title.getWidth() - title.getPaddingLeft() - title.getPaddingRight();
        }
        return title.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
