// Stand-in for MagicIndicator's CommonNavigator: a row of title views (spread or scrolling) over the adapter's indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private static final int MATCH = LayoutParams.MATCH_PARENT, WRAP = LayoutParams.WRAP_CONTENT;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private HorizontalScrollView scroller;
    private boolean adjustMode;
    private int selected;
    private float lastScroll;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) notifyDataSetChanged();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        titles.clear();
        scroller = null;
        if (adapter == null) return;
        Context context = getContext();
        FrameLayout layer = new FrameLayout(context);
        indicator = adapter.getIndicator(context);
        LinearLayout row = new LinearLayout(context);
        if (indicator instanceof View) {
            final View shape = (View) indicator;
            layer.addView(shape, MATCH, MATCH);
            row.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> shape.invalidate());
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            row.addView((View) title, adjustMode ? new LinearLayout.LayoutParams(0, MATCH, 1) : new LinearLayout.LayoutParams(WRAP, MATCH));
        }
        layer.addView(row, adjustMode ? MATCH : WRAP, MATCH);
        if (adjustMode) {
            addView(layer, MATCH, MATCH);
        } else {
            scroller = new HorizontalScrollView(context);
            scroller.setHorizontalScrollBarEnabled(false);
            scroller.addView(layer, WRAP, MATCH);
            addView(scroller, MATCH, MATCH);
        }
        onPageSelected(Math.min(selected, titles.size() - 1));
    }

    public void onPageSelected(int index) {
        int count = titles.size();
        if (index < 0 || index >= count) return;
        selected = index;
        for (int i = 0; i < count; i++) {
            if (i == index) titles.get(i).onSelected(i, count); else titles.get(i).onDeselected(i, count);
        }
        final View title = (View) titles.get(index);
        // The indicator hears only of selection, so it jumps to the new title, whereas the
        // library's indicators also follow onPageScrolled during a swipe.
        if (indicator != null) indicator.onPageSelected(index, title);
        final HorizontalScrollView s = scroller;
        if (s != null) s.post(() -> s.smoothScrollTo(title.getLeft() - (s.getWidth() - title.getWidth()) / 2, 0));
    }

    public void onPageScrolled(int position, float offset) {
        int count = titles.size();
        if (position < 0 || position >= count) return;
        boolean leftToRight = position + offset >= lastScroll;
        lastScroll = position + offset;
        titles.get(position).onLeave(position, count, offset, leftToRight);
        if (position + 1 < count) titles.get(position + 1).onEnter(position + 1, count, offset, leftToRight);
    }
}
