/*
 * Builds the main screen as a pager of four pages with an icon tab bar driven by an indicator.
 * setupTabs runs from onActivityCreated once the layout exists. It pairs each TabItem (unselected
 * and selected icon) with its page in an insertion-ordered map, then splits that map into a
 * parallel icon list and page list. The page list feeds a FragmentPagerAdapter on the pager, and
 * the map and icon list feed TabAdapter, which builds one title view per tab. ViewPagerHelper
 * forwards pager events to the indicator, and tab taps move the pager. Views are found through
 * findViewCached, whose cache is emptied when the view is destroyed.
 */
package app.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.client.core.ui.helper.TabMapHelper;
import app.common.utils.DataRepository;

import androidx.fragment.app.FragmentPagerAdapter;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public final class MainFragment extends BaseFragment {

    /**
     * Maps a view id to the view found for it. It is created lazily by findViewCached and emptied
     * in onDestroyView, so views of a destroyed layout are not served again.
     */
    public HashMap viewCache;

    /**
     * Read once when the fragment is constructed. It supplies the indicator colors and the tab
     * icon drawables.
     */
    public final DataRepository resources
        = MyApp.Companion.getDaoSession().getDataRepository();

    /**
     * Value type holding the two drawable resource ids of one tab. It is the key type of the map
     * in setupTabs, so equals and hashCode compare both ids, and two tabs with the same icon pair
     * would collapse into one map entry.
     */
    public static final class TabItem {
        public final int unseIconRes;
        public final int seIconRes;

        public TabItem(final int unseIconRes, final int seIconRes) {
            this.unseIconRes = unseIconRes;
            this.seIconRes = seIconRes;
        }

        public final int getSeIconRes() { return this.seIconRes; }

        public final int getUnseIconRes() { return this.unseIconRes; }

        @Override
        public boolean equals(Object object)
        {
            // The same reference is equal at once. Otherwise the other object must be a TabItem
            // whose unselected and selected ids both match.
            if (this != object) {
                if (object instanceof TabItem) {
                    if (this.unseIconRes == ((TabItem)object).unseIconRes) {
                        if (this.seIconRes == ((TabItem)object).seIconRes) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        @Override
        public int hashCode()
        {
            // Mixes both ids, so pairs that differ in either id usually hash apart. For example,
            // unselected 3 and selected 5 give 3*31+5 = 98.
            return this.unseIconRes * 31 + this.seIconRes;
        }

        @Override
        public String toString()
        {
            return "TabItem(unseIc=" + this.unseIconRes + ", seIc=" + this.seIconRes + ")";
        }
    }

    /**
     * Gives the navigator its tab count, its indicator and one title view per tab. tabItems and
     * tabMap are built from the same map in setupTabs, so their sizes and order agree, and any
     * index the navigator passes is valid in tabItems.
     */
    public final class TabAdapter extends CommonNavigatorAdapter {
        public final ArrayList tabItems;
        public final LinkedHashMap tabMap;

        @Override
        public int getCount() { return this.tabMap.size(); }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // A new indicator is built on each request. Its four colors are resolved by color
            // string through the repository.
            BezierPagerIndicator indicator = new BezierPagerIndicator(context);

            indicator.setColors(
                resources.getColor("#eb6d6e"),
                resources.getColor("#74f0e6"),
                resources.getColor("#f8c672"),
                resources.getColor("#fab9c4"));
            return indicator;
        }

        /**
         * On tap, moves the pager to this tab's index. The pager's page change then reaches the
         * indicator through the ViewPagerHelper binding made in setupTabs.
         */
        public final class TabClickListener implements View.OnClickListener {
            public final int index;

            @Override
            public final void onClick(View it) {
                // Looked up at click time through the cache, so this needs the fragment's view to
                // exist; findViewCached returns null when getView() is null.
                ViewPager qvpMainTabContent = (QMUIViewPager)
                    MainFragment.this.findViewCached(ViewIds.qvp_mainTabContent);

                qvpMainTabContent.setCurrentItem(this.index);
            }

            public TabClickListener(final Context context, final int index) {
                this.index = index;
            }
        }

        /**
         * Swaps a tab's icon between its two drawables as the navigator reports selection changes.
         * The index passed to each callback, not anything stored at construction, picks the
         * TabItem whose icon is shown.
         */
        public final class TabIconListener implements CommonPagerTitleView.OnPagerTitleChangeListener {
            public final ImageView iconView;
            public final TabAdapter adapter;

            // tab left: show its unselected icon
            @Override
            public void onDeselected(int index, int totalCount) {
                ImageView icon = this.iconView;
                DataRepository repository = MainFragment.this.resources;
                icon.setImageDrawable(repository.getDrawable(((TabItem) this.adapter
                    .tabItems.get(index)).getUnseIconRes()));
            }

            // tab picked: show its selected icon
            @Override
            public void onSelected(int index, int totalCount){
                ImageView icon = this.iconView;
                DataRepository repository = MainFragment.this.resources;
                icon.setImageDrawable(repository.getDrawable(((TabItem) this.adapter
                    .tabItems.get(index)).getSeIconRes()));
            }

            /**
             * Left empty, so icons change only on full selection or deselection and not while a
             * scroll is in progress.
             */
            @Override
            public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight)
            {
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight)
            {
            }

            public TabIconListener(ImageView iconView, Context context, int index)
            {
                this.iconView = iconView;
                this.adapter = TabAdapter.this;
            }
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            // Wraps the inflated tab layout in a CommonPagerTitleView so the navigator can report
            // selection changes to it and receive its clicks.
            CommonPagerTitleView common = new CommonPagerTitleView(context);
            View itemView = LayoutInflater.from(context)
                .inflate(com.valnerix.yjw.paodekuaiqinjie.R.layout.item_main_tab, null);

            ImageView iconImage = (ImageView) itemView.findViewById(R.id.iv_mainTabItemImage);
            View icon = itemView;
            common.setContentView(icon);

            // Icon swapping and click-to-switch are both attached to the same title view for this
            // index.
            common.setOnPagerTitleChangeListener(
                new TabIconListener(iconImage, context, index));

            common.setOnClickListener(new TabClickListener(context, index));
            return common;
        }

        public TabAdapter(ArrayList tabItems, LinkedHashMap tabMap) {
            this.tabItems = tabItems;
            this.tabMap = tabMap;
        }
    }

    /**
     * Needs the inflated layout, since every view it touches comes from findViewCached;
     * onActivityCreated calls it after onCreateView has returned the layout. The order of the
     * addTab calls fixes the order of both tabs and pages: HomeFragment, EquipmentFragment,
     * AboutUsFragment, then MinaFragment.
     */
    public final void setupTabs() {
        LinkedHashMap tabMap = new LinkedHashMap();
        TabMapHelper.addTab(
            tabMap,
            new TabItem(R.drawable.ic_main_home_unse, R.drawable.ic_main_home_se),
            new HomeFragment());

        TabMapHelper.addTab(
            tabMap,
            new TabItem(R.drawable.ic_main_equipment_unse, R.drawable.ic_main_equipment_se),
            new EquipmentFragment());

        TabMapHelper.addTab(
            tabMap,
            new TabItem(R.drawable.ic_main_aboutus_unse, R.drawable.ic_main_aboutus_se),
            new AboutUsFragment());

        TabMapHelper.addTab(
            tabMap,
            new TabItem(R.drawable.ic_main_mina_unse, R.drawable.ic_main_mina_se),
            new MinaFragment());

        // One pass over the map in insertion order, so position i in tabItems and position i in
        // fragments always describe the same tab.
        ArrayList tabItems = new ArrayList();
        ArrayList fragments = new ArrayList();
        Iterator splitter = tabMap.entrySet().iterator();

        while (splitter.hasNext()) {
            Map.Entry entry = (Map.Entry) splitter.next();
            TabItem key = (TabItem) entry.getKey();
            BaseFragment value = (BaseFragment) entry.getValue();
            tabItems.add(key);
            // Each page is given this fragment's router before it is added to the pager.
            value.setRouter(this.getRouter());
            fragments.add(value);
        }

        final QMUIViewPager qvp = (QMUIViewPager)this.findViewCached(ViewIds.qvp_mainTabContent);

        // Uses the child fragment manager because the pages live inside this fragment. getItem
        // returns the instances already built above, indexed by position.
        qvp.setAdapter(new FragmentPagerAdapter(MainFragment.this.getChildFragmentManager()) {

            // the page shown at this position
            @Override
            public Fragment getItem(int position) {
                Object item = fragments.get(position);
                return (Fragment)item;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        CommonNavigator navigator = new CommonNavigator(this.getContext());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new TabAdapter(tabItems, tabMap));

        MagicIndicator mi_mainTab = (MagicIndicator) this.findViewCached(ViewIds.mi_mainTab);
        mi_mainTab.setNavigator(navigator);

        // Forwards the pager's scroll and selection events to the indicator; taps go the other way
        // through TabClickListener.
        ViewPagerHelper.bind(
            (MagicIndicator)this.findViewCached(ViewIds.mi_mainTab),
            (QMUIViewPager)this.findViewCached(ViewIds.qvp_mainTabContent));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops the cached views of the old layout, so a re-created view is
        // not served stale views.
        this.clearViewCache();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here and not in onCreateView because getView() is only set after onCreateView
        // returns, and findViewCached relies on it.
        this.setupTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater
            .inflate(com.valnerix.yjw.paodekuaiqinjie.R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // looks a view up once, then answers from the cache
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            // Created on first lookup, which is why clearViewCache has to allow for a null map.
            this.viewCache = new HashMap();
        }

        HashMap cache = this.viewCache;
        View view = (View)cache.get(id);

        // A missing entry and a cached null both read as null here, so an id absent from the
        // layout is searched again on every call. When getView() is null, nothing is cached.
        if (view == null) {
            View root = this.getView();

            if (root == null) {
                return null;
            } else {
                view = root.findViewById(id);
                cache.put(id, view);
            }
        }

        return view;
    }

}
