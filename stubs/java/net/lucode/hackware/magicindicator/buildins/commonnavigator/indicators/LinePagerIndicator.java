// Stand-in for MagicIndicator's LinePagerIndicator: a line along the bottom of the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Fills the title box's bottom lineHeight pixels, 3 dp by default.
 */
public class LinePagerIndicator extends ShapeIndicator {
    private float lineHeight = dp(3);

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    @Override
    void drawShape(Canvas canvas, RectF title) {
        canvas.drawRect(title.left, title.bottom - lineHeight, title.right, title.bottom, paint);
    }
}
