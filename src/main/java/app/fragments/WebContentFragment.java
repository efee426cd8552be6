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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import app.common.utils.JsonParser;
import app.common.utils.ToastHelper;
import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.ui.main.ContentWebViewClient;

import f.l.a.b.r;

import java.util.HashMap;

/**
 * Shows the HTML of one content item. The item's id comes from the "id" argument that
 * WebContentFactory.create sets.
 */
public final class WebContentFragment extends BaseFragment {
    public static final WebContentFactory factory = new WebContentFactory();
    public HashMap viewCache;
    public String mId;
    public String mTopTitle;
    public String htmlContent = "";

    public final void initTopBar() {
        ((QMUITopBarLayout) getCachedView(ViewIds.topBar)).a().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WebContentFragment.this.goBack();
            }
        });
        QMUITopBarLayout qMUITopBarLayout = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        String str = this.mTopTitle;
        qMUITopBarLayout.a(str);
    }

    public final void initRefresh() {
        ((SmartRefreshLayout) getCachedView(ViewIds.srl_webLoad)).a(new f.k.a.b.i.d_2() {
            @Override
            public final void a(f.k.a.b.c.i_2 refreshLayout) {
                WebContentFragment.this.requestContent();
            }
        });
    }

    public final void requestContent() {
        ContentBean.post(this.mId, new AbsCallback<ContentBean>() {
            public boolean success;

            @Override
            public ContentBean convertResponse(okhttp3.Response response) {
                Object parsed = JsonParser.parse(response, ContentBean.class);
                if (parsed == null) {
                    // Throwing here, not returning null, sends an unparsable reply down the error
                    // path instead of into onSuccess.
                    throw new NullPointerException();
                }
                return (ContentBean) parsed;
            }

            @Override
            public void onError(Response<ContentBean> response) {
                super.onError(response);
                // No toast once the fragment has left its activity.
                if (WebContentFragment.this.getHostActivity() == null) {
                    return;
                }
                ToastHelper.instance.showToast(R.string.list_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // the fragment is gone, leave the views alone
                if (WebContentFragment.this.getHostActivity() == null) {
                    return;
                }
                ((SmartRefreshLayout) WebContentFragment.this.getCachedView(ViewIds.srl_webLoad)).c(this.success);
            }

            @Override
            public void onStart(Request<ContentBean, ? extends Request<Object, Request<?, ?>>> request) {
                super.onStart(request);
                // success starts false on every request, so onFinish reports failure unless
                // onSuccess stored HTML.
                this.success = false;
            }

            @Override
            public void onSuccess(Response<ContentBean> response) {
                if (WebContentFragment.this.getHostActivity() == null) {
                    return;
                }
                if (response != null) {
                    ContentBean bean = response.body();
                    if (bean != null) {
                        String html = bean.getData();
                        if (html != null) {
                            // Only non-empty HTML is stored and shown. An empty string shows a
                            // toast and leaves htmlContent as it was, so the next i() requests
                            // again. A null body or null data does nothing, and success stays
                            // false.
                            boolean hasContent = true;
                            if (html.length() <= 0) {
                                hasContent = false;
                            }
                            if (hasContent) {
                                // htmlContent is stored before loading, so i() can replay the page
                                // later without a request.
                                WebContentFragment.this.htmlContent = html;
                                ((WebView) WebContentFragment.this.getCachedView(ViewIds.wv_webContent)).a((String) null, WebContentFragment.this.htmlContent, "text/html", "UTF-8", (String) null);
                                this.success = true;
                                return;
                            }
                            ToastHelper.instance.showToast("无法获取内容,请稍后再试或者尝试重新登录");
                            this.success = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void d0() {
        super.d0();
        clearViewCache();
    }

    @Override
    public void e(Bundle bundle) {
        super.e(bundle);
        r settings = ((WebView) getCachedView(ViewIds.wv_webContent)).getSettings();
        settings.e(true);
        ((WebView) getCachedView(ViewIds.wv_webContent)).setWebViewClient(new ContentWebViewClient());
        initTopBar();
        initRefresh();
    }

    @Override
    public void i() {
        super.i();
        // An empty id, or content already stored, takes the else branch. That branch loads
        // htmlContent directly, even when it is still "".
        String str = this.mId;
        // load from the server only the first time, afterwards show the cached page
        if ((str.length() > 0) && this.htmlContent.length() == 0) {
            ((SmartRefreshLayout) getCachedView(ViewIds.srl_webLoad)).a();
        } else {
            ((WebView) getCachedView(ViewIds.wv_webContent)).a((String) null, this.htmlContent, "text/html", "UTF-8", (String) null);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.include_top_load_web, parent, false);
        String title = a(R.string.web_content_title);
        this.mTopTitle = title;
        Bundle bundle = r();
        if (bundle != null) {
            String string = bundle.getString("id");
            // A missing "id" becomes "", so mId is not null whenever arguments were set.
            this.mId = string == null ? "" : string;
        }
        return inflate;
    }

    @Override
    public void a(View view, Bundle bundle) {
        super.a(view, bundle);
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

    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = O();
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
         * The key "id" must match the one read when the view is created. Otherwise mId stays ""
         * and nothing is requested.
         */
        public final WebContentFragment create(String id) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            WebContentFragment webContentFragment = new WebContentFragment();
            webContentFragment.p(bundle);
            return webContentFragment;
        }
    }
}
