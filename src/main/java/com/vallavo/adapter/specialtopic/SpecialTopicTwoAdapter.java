/*
 * Shows second-level special-topic entries in the same row layout as SpecialTopicOneAdapter, but
 * fills it from different fields. The image view gets the author avatar rather than a cover, and
 * the time view gets the formatted publish time. Glide shows the placeholder drawable while
 * loading and the error drawable on failure, and the constructor's list becomes the adapter data.
 */
package com.vallavo.adapter.specialtopic;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.framework.core.utils.time.TimeUtils;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.specialtopic.SpecialTopicTwoBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SpecialTopicTwoAdapter extends BaseQuickAdapter<SpecialTopicTwoBean.DataBeanXX.ListBean.DataBeanX, BaseViewHolder> {
    public SpecialTopicTwoAdapter(List<? extends SpecialTopicTwoBean.DataBeanXX.ListBean.DataBeanX> list) {
        // The cast lets the base class keep the wildcard-typed list as its data; the null check on
        // that list follows the super call.
        super(R.layout.list_item_special_topic, (List<SpecialTopicTwoBean.DataBeanXX.ListBean.DataBeanX>) list);
        Intrinsics.checkParameterIsNotNull(list, "data");
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, SpecialTopicTwoBean.DataBeanXX.ListBean.DataBeanX dataBeanX) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(dataBeanX, "item");
        // Loading author_avatar into qriv_specialTopicImage means this adapter shows a person's
        // avatar where the other topic adapter shows a cover.
        RequestBuilder requestBuilder = Glide.with(getContext()).load(dataBeanX.getAuthor_avatar()).placeholder(R.drawable.ic_image_wait).error(R.drawable.ic_image_error);
        requestBuilder.into((ImageView) baseViewHolder.getView(R.id.qriv_specialTopicImage));
        // published_at, not an update time, is passed through TimeUtils.formatTime.
        baseViewHolder.setText(R.id.tv_specialTopicTitle, dataBeanX.getTitle()).setText(R.id.tv_specialTopicTime, TimeUtils.INSTANCE.formatTime(dataBeanX.getPublished_at()));
    }
}
