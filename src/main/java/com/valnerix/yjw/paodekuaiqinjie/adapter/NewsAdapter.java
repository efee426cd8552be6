/*
 * Binds title entries to list_item_news rows, showing the title and the time string. The time is
 * set exactly as getTime returns it, with no formatting step, unlike the adapters that use
 * TimeUtils.
 */
package com.valnerix.yjw.paodekuaiqinjie.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.TitleBean;

import kotlin.jvm.internal.Intrinsics;

public final class NewsAdapter extends BaseQuickAdapter<TitleBean.DataBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder baseViewHolder, TitleBean.DataBean dataBean) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(dataBean, "item");
        // Both texts are set through one chained call on the same holder.
        baseViewHolder.setText(R.id.tv_newsItemTitle, dataBean.getTitle()).setText(R.id.tv_newsItemTime, dataBean.getTime());
    }

    public NewsAdapter() {
        // The adapter starts with only its row layout and no initial data list.
        super(R.layout.list_item_news);
    }
}
