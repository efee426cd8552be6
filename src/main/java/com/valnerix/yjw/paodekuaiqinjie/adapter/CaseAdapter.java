/*
 * Binds title entries to one of two row layouts chosen by each item's type, showing an image and a
 * title. Type 1 inflates list_item_case_img_l and type 2 inflates list_item_case_img_r. Because
 * convert uses the same view ids whatever the type, both layouts must contain iv_caseItemImage and
 * tv_caseItemTitle.
 */
package com.valnerix.yjw.paodekuaiqinjie.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.TitleBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CaseAdapter extends BaseMultiItemQuickAdapter<TitleBean.DataBean, BaseViewHolder> {
    public CaseAdapter(ArrayList<TitleBean.DataBean> arrayList) {
        // The list is handed to the base multi-item adapter as its data before the null check
        // runs.
        super(arrayList);
        Intrinsics.checkParameterIsNotNull(arrayList, "data");
        // An item reporting type 1 gets the left-image layout and type 2 the right-image layout;
        // these two are the only types registered here.
        addItemType(1, R.layout.list_item_case_img_l);
        addItemType(2, R.layout.list_item_case_img_r);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, TitleBean.DataBean dataBean) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(dataBean, "item");
        // The image url from getImg loads with the placeholder drawable shown while waiting and
        // the error drawable if loading fails.
        RequestBuilder requestBuilder = Glide.with(getContext()).load(dataBean.getImg()).placeholder(R.drawable.ic_image_wait).error(R.drawable.ic_image_error);
        requestBuilder.into((ImageView) baseViewHolder.getView(R.id.iv_caseItemImage));
        baseViewHolder.setText(R.id.tv_caseItemTitle, dataBean.getTitle());
    }
}
