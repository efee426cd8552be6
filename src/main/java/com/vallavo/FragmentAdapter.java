/*
 * Defines a list adapter that inflates the fragment_a layout for each ListItem row; its convert
 * only checks that both arguments are non-null and binds no data into the row's views.
 */
package com.vallavo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pages.ListItem;
import com.valnerix.yjw.paodekuaiqinjie.R;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder baseViewHolder, ListItem listItem) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(listItem, "item");
    }

    public FragmentAdapter() {
        super(R.layout.fragment_a);
    }
}
