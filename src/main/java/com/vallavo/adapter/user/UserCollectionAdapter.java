/*
 * Lists Collection1AllBean entries in the fragment_a layout without binding any field into the
 * row. Its constructor queries the collection DAO of the shared DaoSession from MyApp, so a
 * DaoSession must already be available before the adapter is built.
 */
package com.vallavo.adapter.user;

import com.backstage.entity.bean.one.coollection.Collection1AllBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;

import kotlin.jvm.internal.Intrinsics;

public final class UserCollectionAdapter extends BaseQuickAdapter<Collection1AllBean.DataBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder baseViewHolder, Collection1AllBean.DataBean dataBean) {
        // Only the null checks run, so a row's views keep whatever the layout itself defines.
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(dataBean, "item");
    }

    public UserCollectionAdapter() {
        super(R.layout.fragment_a);
        // Building the adapter calls loadAll() and then count() on the collection DAO of the shared
        // DaoSession, in that order.
        MyApp.Companion.getDaoSession().getCollectionDao().loadAll();
        MyApp.Companion.getDaoSession().getCollectionDao().count();
    }
}
