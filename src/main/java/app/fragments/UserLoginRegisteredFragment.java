/*
 * Shows a screen with a transparent top bar and two tabs, login and registration, each backed by
 * its own child fragment in a view pager. initTabs builds the titles and child fragments from one
 * ordered map and gives each child this fragment's router. It then feeds the same lists to a
 * MagicIndicator navigator and a FragmentPagerAdapter, so a tab's index is also its page index.
 * Both setup methods run in onActivityCreated, once the view exists, and all view lookups go
 * through the cache cleared in onDestroyView.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;

import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.ui.user.registration.LoginFragment;
import app.ui.user.registration.UserRegisteredFragment;
import app.common.utils.DataRepository;

import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 用户登录/注册页面
 */
public final class UserLoginRegisteredFragment extends BaseFragment {

    /**
     * Maps view ids to views of the current root view; emptied in onDestroyView so a recreated
     * layout gets fresh lookups.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Read from the application instance when this fragment object is constructed; used only to
     * resolve the tab colours.
     */
    private final DataRepository repository = MyApp.Companion.getInstance().getDataRepository();

    private void initTabs() {
        // A linked map fixes the order "登录" then "注册"; that order is the index shared by titles,
        // contents, the navigator and the pager adapter.
        Map<String, BaseFragment> tabs = MapsKt.linkedMapOf(
                TuplesKt.to("登录", LoginFragment.Companion.newInstance(true)),
                TuplesKt.to("注册", UserRegisteredFragment.FACTORY.newHiddenTop(true))
        );

        List<String> titles = new ArrayList<>();
        List<Fragment> contents = new ArrayList<>();

        for (Map.Entry<String, BaseFragment> tab : tabs.entrySet()) {
            String title = tab.getKey();
            BaseFragment content = tab.getValue();

            titles.add(title);

            // Each child gets this fragment's router, so navigation started inside a tab uses the
            // same router as this screen.
            content.setRouter(getRouter());

            contents.add(content);
        }

        CommonNavigator tabNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the indicator width instead of letting them
        // scroll.
        tabNavigator.setAdjustMode(true);
        tabNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setLineColor(repository.getColor(R.color.userLoginRegisteredTabIndicator));
                // With a height of 0 no line is drawn, so the selected tab is marked only by its
                // title colour.
                lineIndicator.setLineHeight(0);
                return lineIndicator;
            }

            @Override
            public int getCount() {
                // Both counts read tabs.size(), so navigator and pager always report the same
                // number of entries as the titles and contents lists.
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);

                commonPagerTitleView.setText(titles.get(index));
                commonPagerTitleView.setNormalColor(repository.getColor(R.color.userLoginRegisteredTabUnse));
                commonPagerTitleView.setSelectedColor(repository.getColor(R.color.userLoginRegisteredTabSe));
                // Each title captures its own index, so tapping it moves the pager to the matching
                // page.
                commonPagerTitleView.setOnClickListener(v -> ((QMUIViewPager) findCachedViewById(ViewIds.vp_userLoginRegisteredTabContent)).setCurrentItem(index));

                return commonPagerTitleView;
            }
        });

        ((QMUIViewPager) findCachedViewById(ViewIds.vp_userLoginRegisteredTabContent)).setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt child for that position; the adapter runs on the child
                // fragment manager, so pages follow this fragment's lifecycle.
                return contents.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });

        ((MagicIndicator) findCachedViewById(ViewIds.mi_userLoginRegisteredTab)).setNavigator(tabNavigator);

        // Binding forwards pager scrolls and selections to the indicator, so swiping pages also
        // shifts title colours; it relies on the navigator set just above.
        ViewPagerHelper.bind((MagicIndicator) findCachedViewById(ViewIds.mi_userLoginRegisteredTab), (QMUIViewPager) findCachedViewById(ViewIds.vp_userLoginRegisteredTabContent));
    }


    /**
     * Adds a back image button with id R.id.topLeft that pops this fragment, then sets the bar
     * background alpha to 0 so the bar is fully transparent.
     */
    private void initTopBar() {
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).addLeftImageButton(R.drawable.ic_back_black, R.id.topLeft)
                .setOnClickListener(v -> popBack());

        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).setBackgroundAlpha(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so getView() is set and the cached lookups in both init
        // methods find their views.
        initTopBar();
        initTabs();
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_login_registered, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Cached view first, then a search of the current root view; returns null before a view
     * exists. An id not found is cached as null and searched again next time.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
