// Stand-in for MagicIndicator's BezierPagerIndicator: a dot under the selected title, coloured by its index.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

public class BezierPagerIndicator extends ShapeIndicator {
    private Integer[] colors = {};

    public BezierPagerIndicator(Context context) {
        super(context);
    }

    public void setColors(Integer... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    void drawShape(Canvas canvas, RectF title) {
        if (colors.length == 0) return;
        paint.setColor(colors[index % colors.length]);
        // Draws one still dot, whereas the library's indicator stretches a bezier shape between
        // titles while the pages scroll.
        canvas.drawCircle(title.centerX(), title.bottom - dp(6), dp(4), paint);
    }
}
