/*
 * Lists LocalBrowsingHistoryBean entries using the fragment_a layout. convert only checks its
 * arguments for null and writes nothing into the row, so each row shows the layout's own content.
 */
package com.vallavo.adapter.user;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.LocalBrowsingHistoryBean;

import kotlin.jvm.internal.Intrinsics;

public final class BrowsingHistoryAdapter extends BaseQuickAdapter<LocalBrowsingHistoryBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder baseViewHolder, LocalBrowsingHistoryBean localBrowsingHistoryBean) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(localBrowsingHistoryBean, "item");
    }

    public BrowsingHistoryAdapter() {
        // The layout is fixed here and the adapter starts with no data list.
        super(R.layout.fragment_a);
    }
}
