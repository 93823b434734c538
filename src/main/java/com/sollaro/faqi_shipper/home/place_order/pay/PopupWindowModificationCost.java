/*
 * Shows a popup with a fee field and a remark field for changing the freight. On confirm, a fee
 * that is empty after trimming shows a message and keeps the popup open. Otherwise both trimmed
 * values are wrapped in a ModificationCostBean and passed to the base popup's click listener, and
 * the popup closes. Cancel only closes it.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.tools.T;

/**
 * 修改运费
 */
public class PopupWindowModificationCost extends BasePopupWindow
{
    private EditText mEt_other_fees;
    private final EditText mEt_remark;

    /**
     * Protected, so only this package or a subclass can create the popup.
     */
    protected PopupWindowModificationCost( Activity activity )
    {
        super( activity );
        mEt_other_fees = view.findViewById( R.id.et_other_fees );
        ( (BasesActivity) mActivity ).setEditText( mEt_other_fees, 2 );
        mEt_remark = view.findViewById( R.id.et_remark );
        TextView tv_affirm = view.findViewById( R.id.tv_affirm );
        TextView tv_dismiss = view.findViewById( R.id.tv_dismiss );
        tv_affirm.setOnClickListener( this );
        tv_dismiss.setOnClickListener( this );
    }

    @Override
    public int getViewId()
    {
        return R.layout.pop_modificaiton_cost;
    }

    @Override
    public void onClick( View view )
    {
        switch ( view.getId() )
        {
            case R.id.tv_affirm:
                String otherFees = mEt_other_fees.getText().toString().trim();
                String remark = mEt_remark.getText().toString().trim();
                // Only the fee is required: a whitespace-only fee counts as empty, and the remark
                // may be empty.
                if ( TextUtils.isEmpty( otherFees ) )
                {
                    T.showShort( mActivity, "费用不能为空" );
                    return;
                }
                ModificationCostBean modificationCostBean = new ModificationCostBean( otherFees, remark );
                mClickListener.onClickListener( modificationCostBean );
                // falls through: dismiss after confirming
            case R.id.tv_dismiss:
                dismiss();
                break;
        }
    }
}
