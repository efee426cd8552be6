/*
 * Shows special topics, each row loading its cover image with Glide and showing the title and the
 * formatted update time. The list passed to the constructor becomes the adapter's data, using the
 * shared list_item_special_topic layout. While the cover loads, the placeholder drawable is shown;
 * if loading fails, the error drawable is shown.
 */
package com.vallavo.adapter.specialtopic;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.framework.core.utils.time.TimeUtils;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.specialtopic.SpecialTopicOneBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SpecialTopicOneAdapter extends BaseQuickAdapter<SpecialTopicOneBean.DataBean, BaseViewHolder> {
    public SpecialTopicOneAdapter(List<? extends SpecialTopicOneBean.DataBean> list) {
        // The wildcard list is cast so the base class can hold it as its own data list; the null
        // check on it runs only after super has already received it.
        super(R.layout.list_item_special_topic, (List<SpecialTopicOneBean.DataBean>) list);
        Intrinsics.checkParameterIsNotNull(list, "data");
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, SpecialTopicOneBean.DataBean dataBean) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(dataBean, "item");
        // The request is built from the item's cover_plan value and targets the
        // qriv_specialTopicImage view of this row.
        RequestBuilder requestBuilder = Glide.with(getContext()).load(dataBean.getCover_plan()).placeholder(R.drawable.ic_image_wait).error(R.drawable.ic_image_error);
        requestBuilder.into((ImageView) baseViewHolder.getView(R.id.qriv_specialTopicImage));
        // updated_at is formatted by TimeUtils before it is shown in the time view.
        baseViewHolder.setText(R.id.tv_specialTopicTitle, dataBean.getTitle()).setText(R.id.tv_specialTopicTime, TimeUtils.INSTANCE.formatTime(dataBean.getUpdated_at()));
    }
}
