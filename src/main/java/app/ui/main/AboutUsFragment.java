/*
 * Shows an HTML "about" page in a WebView. The page is fetched once over HTTP and the body is kept
 * in a field, so later loadData calls render it without another request. requestAboutUs shows the
 * loading dialog when the request starts and stores the body on success. onFinish then renders the
 * body, or shows an error toast, and dismisses the dialog. Child views come from getCachedView,
 * whose map is cleared in onDestroyView. The search label is the only clickable view and opens
 * SearchFragment.
 */
package app.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.tencent.smtt.sdk.WebView;

import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.fragments.SearchFragment;
import app.common.utils.DialogHelper;
import app.common.utils.ToastHelper;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;

/**
 * @classDescription： 关于我们详情
 */
public final class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * An empty string means "not loaded yet". loadData and onFinish both test its length, so a
     * failed or empty response leaves it empty and the next loadData call requests again.
     */
    public String content = "";
    /**
     * Created in onViewCreated only when a context is available; the request callbacks call show
     * and dismiss on it.
     */
    public QMUITipDialog dialogLoading;

    /**
     * Created lazily by getCachedView and keyed by view id.
     */
    public HashMap<Integer, View> viewCache;

    /**
     * <p>    + -----请求关于我们详情------
     */
    public final void requestAboutUs() {
        OkGo.<String>post("http://content.example/api/about")
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialogLoading.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // A null response or null body becomes "", so onFinish shows the error
                        // toast instead of loading an empty page.
                        content = response != null && response.body() != null ? response.body() : "";
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // the page's views may be gone while the activity stays; loadData shows the content on return
                        if (getHostActivity() == null || getView() == null) {
                            return;
                        }
                        if (content.length() == 0) {
                            ToastHelper.INSTANCE.show(R.string.data_error);
                        } else {
                            ((WebView) getCachedView(ViewIds.wv_aboutUsContent)).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                        }
                        dialogLoading.dismiss();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Each id in this list is wired to this fragment's onClick. Adding another clickable view
        // means adding its id here and a matching branch in onClick.
        CollectionsKt.listOf(R.id.qmatv_mainSearch)
                .forEach(id -> contentView.findViewById(((Number) id).intValue()).setOnClickListener(this));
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
        // Only the map's entries are removed; the map itself stays, so getCachedView reuses it.
        HashMap<Integer, View> cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView is non-null and this lookup fills the cache; the
        // second lookup below returns the cached instance.
        WebView webView = (WebView) this.getCachedView(ViewIds.wv_aboutUsContent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView = (WebView) this.getCachedView(ViewIds.wv_aboutUsContent);
        webView.setWebViewClient(new ContentWebViewClient());
    }

    @Override
    public void loadData() {
        super.loadData();
        // Example: the first call sees content "" and sends the request. After the request has
        // filled content, returning to the page renders the stored HTML directly.
        if (content.length() == 0) {
            requestAboutUs();
        } else {
            ((WebView) this.getCachedView(ViewIds.wv_aboutUsContent)).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy. Without this, getCachedView would keep
        // returning them after the view is recreated.
        clearViewCache();
    }

    @Override
    public void onClick(View v) {
        // A null view yields a null id, which matches no branch below.
        Integer clickedId = v != null ? v.getId() : null;
        TextView searchView = (TextView) this.getCachedView(ViewIds.qmatv_mainSearch);
        int ID = searchView.getId();
        if (clickedId != null) {
            if (clickedId == ID) {
                this.getRouter().start(new SearchFragment());
            }
        }
    }


    // Looks up child views of the fragment's root view once and caches them by id.
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        // A cached null also counts as a miss, so an id that is not found is searched for again on
        // every call.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                // Before onCreateView or after the view is destroyed this returns null without
                // caching. Callers that cast and dereference the result need the view to exist.
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
