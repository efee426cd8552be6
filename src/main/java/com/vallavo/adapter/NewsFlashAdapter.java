/*
 * Binds each live news-flash entry to a row that shows the entry's content text and its creation
 * time. The time is formatted by TimeUtils before it is set, and each row inflates
 * list_item_news_flash.
 */
package com.vallavo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.framework.core.utils.time.TimeUtils;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.NewsFlashBean;

import kotlin.jvm.internal.Intrinsics;

public final class NewsFlashAdapter extends BaseQuickAdapter<NewsFlashBean.DataBean.ListBean.LivesBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder baseViewHolder, NewsFlashBean.DataBean.ListBean.LivesBean livesBean) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(livesBean, "item");
        // Both setText calls are chained on the same holder; created_at goes through
        // TimeUtils.formatTime rather than being shown raw.
        baseViewHolder.setText(R.id.tv_newsFlashContent, livesBean.getContent()).setText(R.id.tv_newsFlashTime, TimeUtils.INSTANCE.formatTime(livesBean.getCreated_at()));
    }

    protected NewsFlashAdapter() {
        super(R.layout.list_item_news_flash);
    }
}
