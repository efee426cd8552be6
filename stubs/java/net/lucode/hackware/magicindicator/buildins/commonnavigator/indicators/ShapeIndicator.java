// Stand-in base for MagicIndicator's indicators: a view drawing a shape at the selected title's bounds.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Jumps to the title passed to onPageSelected and draws nothing before; MagicIndicator's
 * indicators slide with page scrolling.
 */
abstract class ShapeIndicator extends View implements IPagerIndicator {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int index;
    private View title;

    ShapeIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageSelected(int index, View title) {
        this.index = index;
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title != null) drawShape(canvas, new RectF(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
    }

    abstract void drawShape(Canvas canvas, RectF title);

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
