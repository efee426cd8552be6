/*
 * Shows one item's HTML content, fetched by id, in a WebView under a top bar with pull-to-refresh.
 * WebContentFactory.create stores the id in the arguments, and onCreateView reads it into mId and
 * sets a fixed title. onActivityCreated enables JavaScript, installs ContentWebViewClient, and
 * sets up the back button and the refresh listener. loadData either starts a refresh, which runs
 * requestContent, or reloads the HTML already kept in htmlContent. A response with non-empty HTML
 * is stored in htmlContent and loaded into the WebView.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.ContentBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebView;

import app.common.utils.JsonParser;
import app.common.utils.ToastHelper;
import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.ui.main.ContentWebViewClient;

import com.tencent.smtt.sdk.WebSettings;

import java.util.HashMap;

public final class WebContentFragment extends BaseFragment {
    /**
     * Single shared builder used by the list fragments to open an item by its id.
     */
    public static final WebContentFactory factory = new WebContentFactory();
    public HashMap viewCache;
    /**
     * Item id sent with the content request; set to an empty string when the argument is missing,
     * and then loadData skips the request.
     */
    public String mId;
    public String mTopTitle;
    /**
     * Last non-empty HTML received. It stays empty until the first successful load, and that
     * emptiness is what makes loadData ask the server.
     */
    public String htmlContent = "";

    public final void initTopBar() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WebContentFragment.this.popBack();
            }
        });
        QMUITopBarLayout qMUITopBarLayout = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        String str = this.mTopTitle;
        qMUITopBarLayout.setTitle(str);
    }

    /**
     * Each pull-down calls requestContent; the onFinish of that request closes the refresh
     * indicator.
     */
    public final void initRefresh() {
        ((SmartRefreshLayout) getCachedView(ViewIds.srl_webLoad)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                WebContentFragment.this.requestContent();
            }
        });
    }

    public final void requestContent() {
        // A new callback is made for each request, so its success flag starts fresh every time.
        ContentBean.post(this.mId, new AbsCallback<ContentBean>() {
            public boolean success;

            @Override
            public ContentBean convertResponse(okhttp3.Response response) {
                Object parsed = JsonParser.parse(response, ContentBean.class);
                // A null parse becomes an exception, so the callback goes to onError and onSuccess
                // never gets a null body.
                if (parsed == null) {
                    throw new NullPointerException();
                }
                return (ContentBean) parsed;
            }

            @Override
            public void onError(Response<ContentBean> response) {
                super.onError(response);
                // The host is checked after the superclass call, so no toast is shown once the
                // fragment has lost its host.
                if (WebContentFragment.this.getHostActivity() == null) {
                    return;
                }
                ToastHelper.INSTANCE.show(R.string.list_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // the fragment is gone, leave the views alone
                if (WebContentFragment.this.getHostActivity() == null) {
                    return;
                }
                ((SmartRefreshLayout) WebContentFragment.this.getCachedView(ViewIds.srl_webLoad)).finishRefresh(this.success);
            }

            @Override
            public void onStart(Request<ContentBean, ? extends Request> request) {
                super.onStart(request);
                // Reset here, so a request that fails reports false to finishRefresh.
                this.success = false;
            }

            @Override
            public void onSuccess(Response<ContentBean> response) {
                // Once the fragment has no host, neither htmlContent nor the WebView is touched.
                if (WebContentFragment.this.getHostActivity() == null) {
                    return;
                }
                if (response != null) {
                    ContentBean bean = response.body();
                    if (bean != null) {
                        String html = bean.getData();
                        if (html != null) {
                            // Only non-empty HTML is stored and shown. An empty string shows a
                            // toast and leaves htmlContent as it was, so the next loadData() requests
                            // again. A null body or null data does nothing, and success stays
                            // false.
                            boolean hasContent = true;
                            if (html.length() <= 0) {
                                hasContent = false;
                            }
                            if (hasContent) {
                                // htmlContent is stored before loading, so loadData() can replay the page
                                // later without a request.
                                WebContentFragment.this.htmlContent = html;
                                ((WebView) WebContentFragment.this.getCachedView(ViewIds.wv_webContent)).loadDataWithBaseURL(null, WebContentFragment.this.htmlContent, "text/html", "UTF-8", null);
                                this.success = true;
                                return;
                            }
                            ToastHelper.INSTANCE.show("无法获取内容,请稍后再试或者尝试重新登录");
                            this.success = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        WebSettings settings = ((WebView) getCachedView(ViewIds.wv_webContent)).getSettings();
        // JavaScript is switched on and the client is installed on the current layout's WebView,
        // before the top bar and the refresh listener are set up.
        settings.setJavaScriptEnabled(true);
        ((WebView) getCachedView(ViewIds.wv_webContent)).setWebViewClient(new ContentWebViewClient());
        initTopBar();
        initRefresh();
    }

    @Override
    public void loadData() {
        super.loadData();
        // For example, with a non-empty id and nothing cached, autoRefresh fires the listener and
        // requestContent runs. With an empty id, or once htmlContent is filled, the else branch
        // loads htmlContent directly without a request.
        String str = this.mId;
        // load from the server only the first time, afterwards show the cached page
        if ((str.length() > 0) && this.htmlContent.length() == 0) {
            ((SmartRefreshLayout) getCachedView(ViewIds.srl_webLoad)).autoRefresh();
        } else {
            ((WebView) getCachedView(ViewIds.wv_webContent)).loadDataWithBaseURL(null, this.htmlContent, "text/html", "UTF-8", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.include_top_load_web, parent, false);
        // The title is always this fixed resource string; the arguments carry only the id.
        String title = getString(R.string.web_content_title);
        this.mTopTitle = title;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "id" key must match the key written by WebContentFactory.create.
            String string = bundle.getString("id");
            this.mId = string == null ? "" : string;
        }
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    public WebContentFragment() {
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

    public static final class WebContentFactory {
        public WebContentFactory() {
        }

        /**
         * Stores the id under "id", which onCreateView reads back. CaseListFragment and
         * NewsListFragment call this with a tapped row's id turned into text.
         */
        public final WebContentFragment create(String id) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            WebContentFragment webContentFragment = new WebContentFragment();
            webContentFragment.setArguments(bundle);
            return webContentFragment;
        }
    }
}
