/*
 * Shows the special-topic list in a pull-to-refresh RecyclerView and fetches it from the server on
 * open and on every pull. fetchTopics sends the request through SpecialTopicOneBean.post, parses
 * the reply with JsonParser and fills the adapter; onFinish closes the refresh indicator with
 * whether the load worked. Views are looked up once and kept in a map that is emptied when the
 * view is destroyed.
 */
package com.pages.ui.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vallavo.adapter.specialtopic.SpecialTopicOneAdapter;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.specialtopic.SpecialTopicOneBean;

import app.common.utils.JsonParser;
import app.common.utils.ToastHelper;
import app.ui.ViewIds;
import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Special topics list; a refresh reloads all topics.
 */
public final class SpecialTopicFragment extends BaseFragment {
    /**
     * The adapter is created with the fragment, not the view, so it survives view recreation and
     * keeps the last list.
     */
    private final SpecialTopicOneAdapter adapter = new SpecialTopicOneAdapter(new ArrayList<>());
    private HashMap<Integer, View> viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_top_load_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(v -> popBack());
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.rv_listContent);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findCachedViewById(ViewIds.srl_listLoad);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> fetchTopics());
        // autoRefresh shows the indicator and fires the refresh listener, so the first load takes
        // the same fetchTopics path as a pull.
        smartRefreshLayout.autoRefresh();
    }

    private void fetchTopics() {
        SpecialTopicOneBean.post(new AbsCallback<SpecialTopicOneBean>() {
            // Each fetch builds a new callback, so the result of one request never marks another
            // as successful.
            private boolean success;

            @Override
            public SpecialTopicOneBean convertResponse(okhttp3.Response response) {
                // JsonParser.parse returns null for an empty or unreadable body. Throwing here
                // turns that into an OkGo error, so onError runs instead of onSuccess.
                SpecialTopicOneBean bean = JsonParser.parse(response, SpecialTopicOneBean.class);
                if (bean == null) {
                    throw new NullPointerException();
                }
                return bean;
            }

            @Override
            public void onSuccess(Response<SpecialTopicOneBean> response) {
                // The reply can arrive after the page has gone; with no host activity the result
                // is dropped and success stays false.
                if (getHostActivity() == null) {
                    return;
                }
                adapter.setList(response.body().getData());
                // Set only after the list is applied, so onFinish reports success only when the
                // adapter got new data.
                success = true;
            }

            @Override
            public void onError(Response<SpecialTopicOneBean> response) {
                if (getHostActivity() != null) {
                    ToastHelper.INSTANCE.show(R.string.list_error);
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows both onSuccess and onError, so the indicator stops either way,
                // and finishRefresh(false) shows the failed state.
                if (getHostActivity() != null) {
                    ((SmartRefreshLayout) findCachedViewById(ViewIds.srl_listLoad)).finishRefresh(success);
                }
            }
        });
    }

    @Override
    public void clearViewCache() {
        // The cache is created lazily, so it can still be null here.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks each id up once per view lifetime: the first call searches the root view and stores
     * the result, and later calls return the stored view.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                // Before a view exists or after it is destroyed there is no root, so this returns
                // null and stores nothing.
                return null;
            }
            view = rootView.findViewById(id);
            // A null result is stored too, but get returns null for it, so the next call searches
            // again.
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops views from the destroyed hierarchy, so a recreated view is looked up
        // fresh instead of returning stale instances.
        clearViewCache();
    }
}
