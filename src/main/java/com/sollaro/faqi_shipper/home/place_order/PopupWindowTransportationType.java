/*
 * Bottom popup that offers 整车 or 零担. showPop records a type from the caller and shows the window.
 * A tap on either option reports PopupWindowTransportationBean(0 or 1, that type) through
 * mClickListener from the base class. Any tap, cancel included, dismisses the popup.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.home.place_order.price_detail.PopupWindowTransportationBean;

/**
 * 选择运输方式：整车或零担。点击后回调 PopupWindowTransportationBean(所选方式, showPop 传入的 type)。
 */
public class PopupWindowTransportationType extends BasePopupWindow {

    /**
     * Returned unchanged so the caller can tell which of its requests the choice answers; it holds
     * the last value given to showPop.
     */
    private int mType;

    public PopupWindowTransportationType(Activity activity) {
        super(activity);
        TextView tv_whole = view.findViewById(R.id.tv_whole);
        TextView tv_less = view.findViewById(R.id.tv_less);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_whole.setOnClickListener(this);
        tv_less.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.popup_transportation_type;
    }

    public void showPop(View anchor, int type) {
        mType = type;
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_whole: //整车
                mClickListener.onClickListener(new PopupWindowTransportationBean(0, mType));
                break;
            case R.id.tv_less: //零担
                mClickListener.onClickListener(new PopupWindowTransportationBean(1, mType));
                break;
        }
        // Runs after every click, so cancel closes the popup without a callback.
        dismiss();
    }
}
