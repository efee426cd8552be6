/*
 * Shows one service entry, with a main picture, three lower pictures, a title and body text, for
 * the channel passed in the fragment arguments. Factory.newInstance stores the channel, and
 * onCreateView reads it into mChannel and wires the detail button. loadData then either requests
 * the entry over the network or, if one was already received, rebinds it. The network callback
 * keeps the first data element in serviceBean and hands it to bindServiceData, which fills views
 * found through the id cache. Tapping the detail button opens a web content page for that entry's
 * id.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.TitleBean;

import app.core.log.Logger;
import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.common.utils.JsonParser;
import com.bumptech.glide.Glide;
import kotlin.collections.CollectionsKt;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务画面
 */
@SuppressWarnings("all")
public final class ServiceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared builder; its constructor is private, so callers create fragments through
     * ServiceFragment.factory.newInstance.
     */
    public static final Factory factory = new Factory();
    /**
     * Filled in onCreateView from the "channel" argument; loadData sends no request while it is
     * empty.
     */
    private String mChannel;

    /**
     * Kept across view recreation so loadData() can rebind it without sending another request.
     */
    private TitleBean.DataBean serviceBean;

    private HashMap<Integer, View> viewCache;

    private void requestServiceData() {
        // Sends the channel with the request; the body is parsed in convertResponse and delivered
        // to onSuccess.
        TitleBean.post("1", mChannel, new AbsCallback<TitleBean>() {
            @Override
            public TitleBean convertResponse(okhttp3.Response response) {
                // Turns the raw OkHttp response into a TitleBean via JsonParser before onSuccess
                // receives it.
                return JsonParser.parse(response, TitleBean.class);
            }

            @Override
            public void onSuccess(Response<TitleBean> response) {
                // The reply can arrive after the view or activity is gone; without this guard,
                // binding would look up views on a null root.
                if (getHostActivity() == null || getView() == null) {
                    return;
                }
                // Keeps only the first element of the data list. A null response, a null body, or
                // a null or empty list leaves serviceBean null, and bindServiceData then returns
                // without touching the views.
                serviceBean = response == null
                        ? null
                        : response.body() == null
                        ? null
                        : response.body().getData() == null || response.body().getData().isEmpty()
                        ? null
                        : response.body().getData().get(0);
                bindServiceData();
            }
        });
    }

    private void bindServiceData() {
        TitleBean.DataBean serviceBean = ServiceFragment.this.serviceBean;
        if (serviceBean == null) {
            return;
        }

        // A linked map keeps the four view-to-URL pairs in insertion order, so the main picture is
        // requested first, then the three lower ones.
        Map<QMUIRadiusImageView, String> imageViews = MapsKt.linkedMapOf(
                TuplesKt.to((QMUIRadiusImageView) findCachedViewById(ViewIds.qmriv_serviceImage), serviceBean.getPc1()),
                TuplesKt.to((QMUIRadiusImageView) findCachedViewById(ViewIds.qmriv_serviceBottomImageOne), serviceBean.getImg1()),
                TuplesKt.to((QMUIRadiusImageView) findCachedViewById(ViewIds.qmriv_serviceBottomImageTwo), serviceBean.getImg2()),
                TuplesKt.to((QMUIRadiusImageView) findCachedViewById(ViewIds.qmriv_serviceBottomImageThree), serviceBean.getImg3())
        );
        for (Map.Entry<QMUIRadiusImageView, String> entry : imageViews.entrySet()) {
            QMUIRadiusImageView imageView = entry.getKey();
            String url = entry.getValue();
            // Checked per image; with no context Glide is not called and that view keeps what it
            // already shows.
            Context context = getContext();
            if (context != null) {
                // A waiting drawable is shown while the URL loads and an error drawable if loading
                // fails.
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.ic_image_wait)
                        .error(R.drawable.ic_image_error)
                        .into(imageView);
            }
        }

        ((TextView) findCachedViewById(ViewIds.tv_serviceTitle)).setText(serviceBean.getTitle());
        ((TextView) findCachedViewById(ViewIds.tv_serviceContent)).setText(serviceBean.getContent());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        // mChannel comes from onCreateView; an empty channel only logs a message and returns, so
        // neither request nor bind happens.
        if (mChannel.length() == 0) {
            Logger.log(ServiceFragment.class.getName() + " \t" + (getString(R.string.list_error_no_data_create_view)));
            return;
        }

        /*
        如果本地已经请求过数据，则直接绑定数据到视图
         */
        if (serviceBean == null) {
            requestServiceData();
        } else {
            bindServiceData();
        }
    }

    @Override
    public void onClick(View v) {
        // Boxed so a null view yields a null id and the comparison below is skipped.
        final Integer id = v != null ? v.getId() : null;

        // Matches against the id of the cached detail view, the one view onCreateView registers
        // this listener on.
        if (id != null && id == findCachedViewById(ViewIds.qmatv_serviceDetailed).getId()) {
            // Starts WebContentFragment through the router with the loaded entry's id as text, or
            // a null id when no entry has arrived yet.
            getRouter().start(WebContentFragment.factory.create(String.valueOf(serviceBean != null ? serviceBean.getId() : null)));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service, container, false);

        // Listeners are set through rootView because getView() is still null while onCreateView
        // runs, so findCachedViewById would return null here.
        for (int id : CollectionsKt.listOf(R.id.qmatv_serviceDetailed)) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            String channel = bundle.getString("channel");
            // A null "channel" is stored as "", so the check in loadData() tests for empty rather than
            // null.
            mChannel = channel == null ? "" : channel;
        }

        return rootView;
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
     * Cached view first, then a search of the current root view; null before any view exists.
     * Cleared in onDestroyView.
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


    public static final class Factory {

        private Factory() {
        }

        /**
         * Puts the channel under the "channel" key, which onCreateView reads back into mChannel.
         */
        public ServiceFragment newInstance(@NonNull String channel) {
            Bundle bundle = new Bundle();
            bundle.putString("channel", channel);

            ServiceFragment serviceFragment = new ServiceFragment();
            serviceFragment.setArguments(bundle);
            return serviceFragment;
        }
    }
}
