/*
 * Binds each held quotation entry to a row showing name, code, entrust price, entrust count and a
 * buy-type label. The two label texts are read from string resources whenever a view holder is
 * created and stored in buyTypeZ and buyTypeD. convert depends on that order: it reads those
 * fields and throws if no holder has been created first. The entrust type also sets the selected
 * state of the label and the count views, and the sell-out view is registered for child clicks.
 */
package com.vallavo.adapter.quotation;

import android.view.ViewGroup;
import android.widget.TextView;

import com.backstage.entity.bean.one.Quotation1HoldBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valnerix.yjw.paodekuaiqinjie.R;

import kotlin.jvm.internal.Intrinsics;

public final class QuotationHoldAdapter extends BaseQuickAdapter<Quotation1HoldBean.DataBean, BaseViewHolder> {

    /**
     * Both fields hold label text and stay null until onCreateDefViewHolder first runs.
     */
    public String buyTypeZ;
    public String buyTypeD;

    @Override
    public void convert(BaseViewHolder baseViewHolder, Quotation1HoldBean.DataBean dataBean) {
        String buyTypeText;
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "helper");
        Intrinsics.checkParameterIsNotNull(dataBean, "item");
        // The entrust count is numeric, so String.valueOf turns it into text; for example 300
        // becomes "300".
        baseViewHolder.setText(R.id.tv_quotationHoldName, dataBean.getName()).setText(R.id.tv_quotationHoldCode, dataBean.getCode()).setText(R.id.tv_quotationBuyPrice, dataBean.getEntrust_price()).setText(R.id.tv_quotationHoldBuyNum, String.valueOf(dataBean.getEntrust_num()));
        // This runs on every bind, so the sell-out view's id is registered again for each row
        // shown, and taps on it go to the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_quotationSellOut);
        TextView buyTypeView = (TextView) baseViewHolder.getView(R.id.tv_quotationHoldBuyType);
        TextView buyNumView = (TextView) baseViewHolder.getView(R.id.tv_quotationHoldBuyNum);
        // Entrust type 1 shows the Z label, every other type the D label.
        boolean isTypeZ = dataBean.getEntrust_type() == 1;
        if (isTypeZ) {
            buyTypeText = this.buyTypeZ;
            // If convert runs before any holder was created, the field is still null and the
            // Kotlin helper throws UninitializedPropertyAccessException; the following throw null
            // is never reached.
            if (buyTypeText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buyTypeZ");
                throw null;
            }
        } else {
            buyTypeText = this.buyTypeD;
            if (buyTypeText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buyTypeD");
                throw null;
            }
        }
        Intrinsics.checkExpressionValueIsNotNull((Object) buyTypeView, "buyTypeView");
        buyTypeView.setText(buyTypeText);
        // Selection tracks the type: entrust_type 1 gives the Z label with both views selected,
        // and entrust_type 2 gives the D label with both views unselected.
        buyTypeView.setSelected(isTypeZ);
        Intrinsics.checkExpressionValueIsNotNull((Object) buyNumView, "buyNumView");
        buyNumView.setSelected(isTypeZ);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        // The labels need a context, so they are read whenever a holder is created.
        String zNumText = getContext().getString(R.string.quotation_hold_buy_z_num);
        Intrinsics.checkExpressionValueIsNotNull((Object) zNumText, "mContext.getString(R.str\u2026quotation_hold_buy_z_num)");
        this.buyTypeZ = zNumText;
        String dNumText = getContext().getString(R.string.quotation_hold_buy_d_num);
        Intrinsics.checkExpressionValueIsNotNull((Object) dNumText, "mContext.getString(R.str\u2026quotation_hold_buy_d_num)");
        this.buyTypeD = dNumText;
        // The labels are stored before the holder is built, so they are set when convert first
        // runs on that holder.
        BaseViewHolder onCreateDefViewHolder = super.onCreateDefViewHolder(viewGroup, i);
        Intrinsics.checkExpressionValueIsNotNull((Object) onCreateDefViewHolder, "super.onCreateDefViewHolder(parent, viewType)");
        return onCreateDefViewHolder;
    }

    protected QuotationHoldAdapter() {
        super(R.layout.list_item_quotation_hold);
    }
}
