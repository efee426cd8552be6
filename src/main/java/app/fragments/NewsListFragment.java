/*
 * Shows a paged list of news items for one channel, with pull-to-refresh and load-more.
 * NewsListFactory.create puts a title and a channel into the arguments, and onCreateView reads
 * them into mTopTitle and mChannel. onActivityCreated then builds the top bar and, if the channel
 * is non-empty, the list. Refresh and load-more both call fetchPage, which moves the shared page
 * counter, posts it with the channel, and then replaces or appends the adapter's data. Tapping a
 * row opens a WebContentFragment for that row's id.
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
import com.valnerix.yjw.paodekuaiqinjie.adapter.NewsAdapter;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.TitleBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.common.utils.JsonParser;
import app.common.utils.ToastHelper;
import app.core.log.Logger;
import app.ui.ViewIds;
import app.ui.base.BaseFragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;

public final class NewsListFragment extends BaseFragment {
    /**
     * Single shared builder that creates fragments with their title and channel arguments already
     * set.
     */
    public static final NewsListFactory factory = new NewsListFactory();
    /**
     * Maps a view id to the View found under the fragment's root view; created on first use by
     * getCachedView and emptied by clearViewCache.
     */
    public HashMap viewCache;
    /**
     * Holds every page loaded since the last refresh; loadData uses its emptiness to decide
     * whether to fetch.
     */
    public final NewsAdapter adapter = new NewsAdapter();
    /**
     * Number of the last requested page: 1 after a refresh, raised by each load-more, and lowered
     * again when that load-more fails.
     */
    public int page = 1;
    public String mTopTitle;
    /**
     * Channel value sent with every page request; if it is empty, initList stops before any
     * listener is set, so nothing is ever fetched.
     */
    public String mChannel;

    public final void initList() {
        String str = this.mChannel;
        // With an empty channel, only a log line is written; the adapter is not attached and
        // neither the refresh nor the load-more listener is set.
        if (!(str.length() > 0)) {
            Logger.log(NewsListFragment.class.getName() + " \t" + getString(R.string.list_error_no_data_create_view));
            return;
        }
        this.adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                // Position i indexes the adapter's data, which holds all pages appended since the
                // last refresh, so the id passed on belongs to the tapped row.
                TitleBean.DataBean data = NewsListFragment.this.adapter.getData().get(i);
                BaseFragment host = NewsListFragment.this.getRouter();
                WebContentFragment.WebContentFactory webContentFactory = WebContentFragment.factory;
                host.start(webContentFactory.create(String.valueOf(data.getId())));
            }
        });
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.rv_listContent);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) getCachedView(ViewIds.srl_listLoad);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                // A refresh passes false, so fetchPage resets page to 1 and the result replaces
                // the list.
                NewsListFragment.this.fetchPage(false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public final void onLoadMore(RefreshLayout refreshLayout) {
                // A load-more passes true, so the next page is requested and its items are
                // appended.
                NewsListFragment.this.fetchPage(true);
            }
        });
    }

    /**
     * Adds a back button that calls popBack, then shows the title read from the arguments in
     * onCreateView.
     */
    public final void initTopBar() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NewsListFragment.this.popBack();
            }
        });
        QMUITopBarLayout qMUITopBarLayout = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        String str = this.mTopTitle;
        qMUITopBarLayout.setTitle(str);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached View references with the old view hierarchy, so a recreated layout is
        // looked up again.
        clearViewCache();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initTopBar();
        // Both look up views by id, so they run after onCreateView has returned the layout. The
        // top bar is set up even when initList stops early on an empty channel.
        initList();
    }

    @Override
    public void loadData() {
        super.loadData();
        // autoRefresh fires the refresh listener, which calls fetchPage(false). With an empty
        // channel no listener was set, so nothing is fetched.
        if (this.adapter.getData().isEmpty()) {
            ((SmartRefreshLayout) getCachedView(ViewIds.srl_listLoad)).autoRefresh();
        }
    }

    /**
     * page is changed before the request and read at send time. With page at 3, a load-more sends
     * "4" and a refresh sends "1".
     */
    public final void fetchPage(final boolean loadMore) {
        // loading more moves to the next page, a refresh starts again at page 1
        if (loadMore) {
            this.page++;
        } else {
            this.page = 1;
        }
        String pageText = String.valueOf(this.page);
        String str = this.mChannel;
        TitleBean.post(pageText, str, new AbsCallback<TitleBean>() {
            // Starts false for each request, since each fetchPage builds a new callback; only a
            // non-empty page sets it true.
            public boolean success;

            @Override
            public TitleBean convertResponse(okhttp3.Response response) {
                Object parsed = JsonParser.parse(response, TitleBean.class);
                // A null parse becomes an exception, so the callback goes to onError instead of
                // passing a null body to onSuccess.
                if (parsed == null) {
                    throw new NullPointerException();
                }
                return (TitleBean) parsed;
            }

            @Override
            public void onError(Response<TitleBean> response) {
                super.onError(response);
                // a failed page is asked for again by the next load-more
                if (loadMore) {
                    // With page 4 failing, page drops back to 3, so the next load-more sends 4
                    // again. This runs before the host check, so the counter is corrected even
                    // after the fragment has lost its host.
                    NewsListFragment.this.page--;
                }
                if (NewsListFragment.this.getHostActivity() == null) {
                    return;
                }
                ToastHelper.INSTANCE.show(R.string.list_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // the fragment is gone, leave the views alone
                if (NewsListFragment.this.getHostActivity() == null) {
                    return;
                }
                // loadMore is captured per request, so the result goes through finishLoadMore for load-more and
                // finishRefresh for refresh. This matches the listener that started the fetch.
                if (loadMore) {
                    ((SmartRefreshLayout) NewsListFragment.this.getCachedView(ViewIds.srl_listLoad)).finishLoadMore(this.success);
                } else {
                    ((SmartRefreshLayout) NewsListFragment.this.getCachedView(ViewIds.srl_listLoad)).finishRefresh(this.success);
                }
            }

            @Override
            public void onStart(Request<TitleBean, ? extends Request> request) {
                super.onStart(request);
                // Reset at the start of every request, so a failed request reports false to
                // finishRefresh or finishLoadMore.
                this.success = false;
            }

            @Override
            public void onSuccess(Response<TitleBean> response) {
                String noDataText;
                // Once the fragment has no host, the adapter is left untouched and no toast is
                // shown.
                if (NewsListFragment.this.getHostActivity() == null) {
                    return;
                }
                TitleBean data = response.body();
                List<TitleBean.DataBean> dataList = data.getData();
                // Any non-empty page counts as success. On load-more it is added after the rows
                // already shown; on refresh it replaces them.
                if (dataList != null && !dataList.isEmpty()) {
                    this.success = true;
                    if (loadMore) {
                        NewsListFragment.this.adapter.addData(dataList);
                        return;
                    } else {
                        NewsListFragment.this.adapter.setNewData(dataList);
                        return;
                    }
                }
                // Reached when the page list is null or empty: the adapter keeps its rows, success
                // stays false, and a no-data toast is shown.
                noDataText = NewsListFragment.this.getString(R.string.list_error_no_data);
                ToastHelper.INSTANCE.show(noDataText);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.include_top_load_list, parent, false);
        // Missing values in the arguments become empty strings; an empty channel then makes
        // initList skip the list setup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String string = bundle.getString(NewsListFactory.KEY_TITLE);
            if (string == null) {
                string = "";
            }
            this.mTopTitle = string;
            String channel = bundle.getString(NewsListFactory.KEY_CHANNEL);
            this.mChannel = channel != null ? channel : "";
        }
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    public NewsListFragment() {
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
     * caching while getView() is null. A null from findViewById is stored, but get then yields
     * null again, so that id is searched anew next time.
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

    /**
     * Builds a NewsListFragment whose arguments carry the title and channel under KEY_TITLE and
     * KEY_CHANNEL, the same keys onCreateView reads back.
     */
    public static final class NewsListFactory {
        /**
         * The key strings only have to match between create and onCreateView; both sides use these
         * constants, so changing one value changes both.
         */
        public static final String KEY_CHANNEL = "NewAAA";
        public static final String KEY_TITLE = "Title";

        public NewsListFactory() {
        }

        public final NewsListFragment create(String title, String channel) {
            Bundle bundle = new Bundle();
            bundle.putString(NewsListFactory.KEY_TITLE, title);
            bundle.putString(NewsListFactory.KEY_CHANNEL, channel);
            NewsListFragment newsListFragment = new NewsListFragment();
            newsListFragment.setArguments(bundle);
            return newsListFragment;
        }
    }
}
