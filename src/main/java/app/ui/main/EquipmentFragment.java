/*
 * Shows a row of tabs whose titles and HTML articles come from one EquipmentBean request, with a
 * WebView below that shows the selected tab's article. The request fills dataList, refreshes the
 * CommonNavigator adapter that reads from that list, and selects tab 0. showTab loads the article,
 * moves the indicator through FragmentContainerHelper and records currentIndex. Tab clicks and the
 * left/right buttons all go through showTab. loadData either requests the list or re-shows the
 * remembered tab, and child views come from getCachedView, which is cleared in onDestroyView.
 */
package app.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.EquipmentBean;
import com.tencent.smtt.sdk.WebView;

import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.fragments.SearchFragment;
import app.common.utils.DataRepository;
import app.common.utils.DialogHelper;
import app.common.utils.JsonParser;
import app.common.utils.ToastHelper;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public final class EquipmentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by the navigator adapter, which reads count and titles, and by showTab, which reads
     * articles. Its contents are replaced only in onSuccess, and an empty list makes loadData
     * request again.
     */
    public final ArrayList<EquipmentBean.DataBean> dataList = new ArrayList<>();

    /**
     * Built in initTabs. Its adapter reads dataList, so notifyDataSetChanged must follow any
     * change to the list for the titles to match.
     */
    public CommonNavigator tabCommonNavigator;

    /**
     * Wraps the MagicIndicator from the layout; handlePageSelected in showTab moves the highlight
     * to the chosen tab.
     */
    public FragmentContainerHelper tabFragmentContainerHelper;
    public QMUITipDialog dialogLoading;

    public HashMap<Integer, View> viewCache;

    /**
     * Index of the tab last shown. It starts at 0 and is set only at the end of showTab, so it
     * always refers to a tab that was loaded successfully.
     */
    public int currentIndex;

    /**
     * The indicator and title colours are read from this repository rather than directly from
     * resources.
     */
    public final DataRepository themeColors = MyApp.Companion.getInstance().getDataRepository();

    public final void requestEquipment() {
        EquipmentBean.post(
                new AbsCallback<EquipmentBean>() {
                    @Override
                    public void onStart(Request<EquipmentBean, ? extends Request> request) {
                        super.onStart(request);
                        dialogLoading.show();
                    }

                    @Override
                    public EquipmentBean convertResponse(okhttp3.Response response) {
                        // A null parse result throws here, which makes the request fail rather
                        // than pass a null bean to onSuccess.
                        Object bean = JsonParser.parse(response, EquipmentBean.class);
                        if (bean == null) {
                            throw new NullPointerException();
                        }
                        return (EquipmentBean) bean;
                    }

                    @Override
                    public void onSuccess(Response<EquipmentBean> response) {
                        // the tab's views may be gone while the activity stays; loadData asks again on return
                        if (getHostActivity() == null || getView() == null) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        EquipmentBean body = response.body();
                        if (body == null) {
                            return;
                        }
                        // A missing or empty list returns early, leaving the previous tabs and
                        // currentIndex unchanged.
                        if (body.getData() == null || body.getData().isEmpty()) {
                            return;
                        }
                        // Clearing and refilling keeps the same list instance that the adapter
                        // already reads.
                        dataList.clear();
                        dataList.addAll(body.getData());
                        tabCommonNavigator.notifyDataSetChanged();
                        // Every successful reload selects the first tab and resets currentIndex.
                        // The list is non-empty here, so index 0 is valid.
                        showTab(0);
                    }

                    @Override
                    public void onError(Response<EquipmentBean> response) {
                        super.onError(response);
                        if (getHostActivity() == null) {
                            return;
                        }
                        // The message carried by the parsed body is preferred. If there is no body
                        // or no message, the generic data_error string is shown.
                        String msg = response != null && response.body() != null ?
                                response.body().getMsg() : null;
                        if (msg == null) {
                            msg = getString(R.string.data_error);
                        }
                        ToastHelper.INSTANCE.show(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only the activity is checked here, unlike onSuccess, which also requires
                        // the view.
                        if (getHostActivity() == null) {
                            return;
                        }
                        dialogLoading.dismiss();
                    }
                }
        );
    }

    public final void initTabs() {
        // Must run after the view exists, because the indicator is looked up through
        // getCachedView. It also has to run before anything calls showTab, which needs
        // tabFragmentContainerHelper.
        this.tabCommonNavigator = new CommonNavigator(this.getContext());
        tabCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the live list, so the tab count follows whatever the last successful
                // request stored.
                return dataList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(themeColors.getColor(R.color.equipmentTabSeBack));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // The navigator only asks for indices below getCount, so this get stays within
                // dataList.
                titleView.setText(dataList.get(index).getTitle());
                titleView.setNormalColor(themeColors.getColor(R.color.equipmentTabUnse));
                titleView.setSelectedColor(themeColors.getColor(R.color.equipmentTabSe));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The index is captured per title view, so clicking a title shows that
                        // tab's own article.
                        showTab(index);
                    }
                });
                return titleView;
            }
        });
        tabFragmentContainerHelper = new FragmentContainerHelper((MagicIndicator) this.getCachedView(ViewIds.mi_equipmentTab));
        MagicIndicator indicatorView = (MagicIndicator) this.getCachedView(ViewIds.mi_equipmentTab);
        indicatorView.setNavigator(tabCommonNavigator);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_equipment, container, false);
        // Wires the search label and the left and right arrow buttons to onClick.
        CollectionsKt.listOf(
                new Integer[]{R.id.qmatv_mainSearch,
                        R.id.qmaibtn_equipmentTabContentL, R.id.qmaibtn_equipmentTabContentR}
        ).forEach((id) -> {
            contentView.findViewById(((Number) id).intValue()).setOnClickListener(this);
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = this.getContext();
        if (context != null) {
            this.dialogLoading = DialogHelper.INSTANCE.createLoadingDialog(context);
        }

    }

    @Override
    public void clearViewCache() {
        HashMap<Integer, View> cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called first so the navigator and container helper exist before loadData or any click
        // reaches showTab.
        initTabs();
        WebView webView = (WebView) this.getCachedView(ViewIds.wv_equipmentTabContent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView = (WebView) this.getCachedView(ViewIds.wv_equipmentTabContent);
        webView.setWebViewClient(new ContentWebViewClient());
    }

    @Override
    public void loadData() {
        super.loadData();
        // Example: on the first visit the list is empty, so it is requested. When the user comes
        // back after tab 2 was shown, showTab(2) restores that tab without a new request.
        if (dataList.isEmpty()) {
            requestEquipment();
        } else {
            showTab(currentIndex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onClick(View v) {
        Integer clickedId = v != null ? v.getId() : null;
        TextView searchView = (TextView) this.getCachedView(ViewIds.qmatv_mainSearch);
        int ID = searchView.getId();
        if (clickedId != null) {
            if (clickedId == ID) {
                this.getRouter().start(new SearchFragment());
                return;
            }
        }
        // This lookup happens only if the search branch did not return. Each arrow branch returns
        // after handling, so a click triggers at most one action.
        ImageButton button = (QMUIAlphaImageButton) this.getCachedView(ViewIds.qmaibtn_equipmentTabContentL);
        ID = button.getId();
        if (clickedId != null) {
            if (clickedId == ID) {
                // Example: with 3 tabs and currentIndex 0, previous is -1, which is outside 0..2,
                // so a toast appears instead of a move. At currentIndex 2 it moves to tab 1.
                int previous = currentIndex - 1;
                int size = dataList.size();
                if (0 <= previous && previous < size) {
                    showTab(previous);
                } else {
                    ToastHelper.INSTANCE.show("暂无更多数据");
                }

                return;
            }
        }

        button = (QMUIAlphaImageButton) this.getCachedView(ViewIds.qmaibtn_equipmentTabContentR);
        ID = button.getId();
        if (clickedId != null) {
            if (clickedId == ID) {
                // Mirrors the left button: with 3 tabs and currentIndex 2, position 3 equals the
                // size, so it is rejected with the same toast.
                int position = currentIndex + 1;
                int size = dataList.size();
                if (0 <= position && position < size) {
                    showTab(position);
                } else {
                    ToastHelper.INSTANCE.show("暂无更多数据");
                }
            }
        }
    }

    /**
     * The index must lie in 0..dataList.size()-1, or get throws. The view must also exist, since
     * the WebView from getCachedView is used without a null check.
     */
    public final void showTab(int index) {
        WebView webView = (WebView) this.getCachedView(ViewIds.wv_equipmentTabContent);
        String article = dataList.get(index).getArticle();
        webView.loadDataWithBaseURL(null, article, "text/html", "UTF-8", null);
        // currentIndex is updated last, so it changes only after the article load and indicator
        // move have run without throwing.
        tabFragmentContainerHelper.handlePageSelected(index);
        currentIndex = index;
    }

    // Looks up child views of the fragment's root view once and caches them by id.
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A cached null counts as a miss, so an id that is not found is searched for again on
        // every call.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                // Returns null without caching while no view exists. Callers here cast and
                // dereference the result directly, so they rely on the view being present.
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
