// Stand-in for MagicIndicator's WrapPagerIndicator: a filled pill behind the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A pill inset 4 dp sideways, centred, at most 30 dp tall.
 */
public class WrapPagerIndicator extends ShapeIndicator {
    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    void drawShape(Canvas canvas, RectF title) {
        title.inset(dp(4), Math.max(0, (title.height() - dp(30)) / 2));
        canvas.drawRoundRect(title, title.height() / 2, title.height() / 2, paint);
    }
}
