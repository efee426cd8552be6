/*
 * Shows a one-screen list of case entries fetched from the server, with a back button and a title
 * read from app resources. onCreateView inflates the layout and reads the title. onActivityCreated
 * then sets up the top bar and the list. loadData starts a pull-to-refresh when the adapter holds
 * nothing, and each refresh runs requestCases. requestCases merges six category lists from the
 * response into one list, alternates their item type and replaces the adapter's data. Tapping a
 * row opens a WebContentFragment for that row's id, and views are found through getCachedView,
 * whose cache is emptied in onDestroyView.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.adapter.CaseAdapter;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.CaseBean;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.TitleBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.common.utils.DataRepository;
import app.common.utils.JsonParser;
import app.common.utils.ToastHelper;
import app.ui.ViewIds;
import app.ui.base.BaseFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CaseListFragment extends BaseFragment {
    /**
     * Maps a view id to the View found under the fragment's root view. getCachedView creates it on
     * first use and clearViewCache empties it.
     */
    public HashMap viewCache;
    /**
     * Taken from the application instance when the fragment object is built; in this class it is
     * used only to read the title string in onCreateView.
     */
    public final DataRepository resources = MyApp.Companion.getInstance().getDataRepository();
    /**
     * Filled in onCreateView and read by initTopBar, which runs later from onActivityCreated.
     */
    public String mTopTitle;
    /**
     * Starts empty; requestCases replaces its data as a whole, and loadData uses its emptiness to
     * decide whether to fetch.
     */
    public final CaseAdapter adapter = new CaseAdapter(new ArrayList());

    /**
     * Needs the inflated view, because getCachedView returns null while there is no root view;
     * onActivityCreated calls it after onCreateView has returned the layout.
     */
    public final void initList() {
        this.adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                // Position i indexes the adapter's current data, which is the merged list set by
                // requestCases, so the id passed on belongs to the tapped row.
                TitleBean.DataBean data = CaseListFragment.this.adapter.getData().get(i);
                BaseFragment host = CaseListFragment.this.getRouter();
                WebContentFragment.WebContentFactory webContentFactory = WebContentFragment.factory;
                // The id is turned into text because WebContentFactory.create takes a String and
                // stores it in the new fragment's arguments under "id".
                host.start(webContentFactory.create(String.valueOf(data.getId())));
            }
        });
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.rv_listContent);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) getCachedView(ViewIds.srl_listLoad);
        // Each pull-down, or autoRefresh from loadData, sends a fresh requestCases; that request's
        // onFinish later closes the refresh through finishRefresh.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                CaseListFragment.this.requestCases();
            }
        });
    }

    /**
     * Adds a back button that calls popBack, then shows mTopTitle, which onCreateView has already
     * read from resources.
     */
    public final void initTopBar() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CaseListFragment.this.popBack();
            }
        });
        QMUITopBarLayout qMUITopBarLayout = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        String str = this.mTopTitle;
        qMUITopBarLayout.setTitle(str);
    }

    /**
     * Each call posts one request with a new callback object, so success and mNewData start fresh
     * every time. The callback runs onStart, then convertResponse, then onSuccess or onError, then
     * onFinish, which reports success to the refresh layout.
     */
    public final void requestCases() {
        CaseBean.post(new AbsCallback<CaseBean>() {
            // Stays false unless onSuccess builds a non-empty merged list; onFinish passes it to
            // finishRefresh.
            public boolean success;
            // Stays null when the response, its body or its data is null, and onSuccess treats
            // that like an empty result.
            public ArrayList<TitleBean.DataBean> mNewData;

            @Override
            public CaseBean convertResponse(okhttp3.Response response) {
                Object parsed = JsonParser.parse(response, CaseBean.class);
                // A null parse becomes an exception, so the callback goes to onError and onSuccess
                // never sees a null body.
                if (parsed == null) {
                    throw new NullPointerException();
                }
                return (CaseBean) parsed;
            }

            @Override
            public void onError(Response<CaseBean> response) {
                super.onError(response);
                // A toast is shown on each failure; the refresh indicator is closed separately in
                // onFinish.
                ToastHelper.INSTANCE.show(R.string.list_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // the fragment is gone, leave the views alone
                if (CaseListFragment.this.getHostActivity() == null) {
                    return;
                }
                ((SmartRefreshLayout) CaseListFragment.this.getCachedView(ViewIds.srl_listLoad)).finishRefresh(this.success);
            }

            @Override
            public void onStart(Request<CaseBean, ? extends Request> request) {
                super.onStart(request);
                // Reset here, so a request that fails reports false to finishRefresh.
                this.success = false;
            }

            @Override
            public void onSuccess(Response<CaseBean> response) {
                // Once the fragment has no host, nothing is done, so the adapter and views are
                // left untouched.
                if (CaseListFragment.this.getHostActivity() == null) {
                    return;
                }
                if (response != null) {
                    CaseBean caseBean = response.body();
                    if (caseBean != null) {
                        CaseBean.DataBean data = caseBean.getData();
                        if (data != null) {
                            this.mNewData = new ArrayList<>();
                            // The six category lists are gathered in a fixed order (dwbj, gyqx,
                            // jdqx, khqj, wqgk, zhyw) and their items are appended in that order.
                            // For example, sizes 2, 0 and 3 for the first three and 0 for the rest
                            // give 5 rows: two from dwbj, then three from jdqx.
                            List[] lists = new List[6];
                            List<TitleBean.DataBean> dwbj = data.getDwbj();
                            lists[0] = dwbj;
                            List<TitleBean.DataBean> gyqx = data.getGyqx();
                            lists[1] = gyqx;
                            List<TitleBean.DataBean> jdqx = data.getJdqx();
                            lists[2] = jdqx;
                            List<TitleBean.DataBean> khqj = data.getKhqj();
                            lists[3] = khqj;
                            List<TitleBean.DataBean> wqgk = data.getWqgk();
                            lists[4] = wqgk;
                            List<TitleBean.DataBean> zhyw = data.getZhyw();
                            lists[5] = zhyw;
                            Iterator iterator = CollectionsKt.listOf(lists).iterator();
                            while (iterator.hasNext()) {
                                List it = (List) iterator.next();
                                if (!it.isEmpty()) {
                                    this.mNewData.addAll(it);
                                }
                            }
                            // alternate the item type from row to row
                            int size = this.mNewData.size();
                            // Index 0, 1, 2 and 3 get types 1, 2, 1 and 2, so the first row is
                            // always type 1 whatever category it came from.
                            for (int index = 0; index < size; index++) {
                                TitleBean.DataBean dataBean = this.mNewData.get(index);
                                dataBean.setItemType(index % 2 == 0 ? 1 : 2);
                            }
                        }
                    }
                }
                ArrayList<TitleBean.DataBean> newData = this.mNewData;
                // Only a non-empty result replaces the adapter's data and counts as success. An
                // empty or missing result keeps the old rows on screen, and onFinish reports
                // failure.
                if (newData != null && !newData.isEmpty()) {
                    this.success = true;
                    BaseQuickAdapter adapter = CaseListFragment.this.adapter;
                    adapter.setNewData(newData);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached View references when the view hierarchy is torn down, so views of a
        // recreated layout are looked up again instead of reusing the old ones.
        clearViewCache();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Both look up views by id, so they run here, after onCreateView has returned the inflated
        // layout.
        initTopBar();
        initList();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Fetches only when the list is empty, so coming back to a filled list keeps its rows
        // without a new request. autoRefresh fires the refresh listener set in initList, which
        // calls requestCases.
        if (this.adapter.getData().isEmpty()) {
            ((SmartRefreshLayout) getCachedView(ViewIds.srl_listLoad)).autoRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // NewsListFragment uses the same layout; it supplies the top bar, refresh layout and
        // RecyclerView ids read through getCachedView.
        View inflate = inflater.inflate(R.layout.include_top_load_list, parent, false);
        // The title comes from resources, not from arguments, so this fragment needs no arguments
        // to be created.
        this.mTopTitle = this.resources.getString(R.string.homeCaseTitle);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    public CaseListFragment() {
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Finds a view by id once and returns the cached View on later calls. It returns null without
     * caching anything while getView() is null, that is before the layout is returned or after it
     * is destroyed. A null from findViewById is stored, but get then yields null again, so that id
     * is searched anew on the next call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
