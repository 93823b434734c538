/*
 * Offers four share choices. Tapping one reports its position to the base popup's click listener
 * as a String from "0" to "3". After that the popup closes, because dismiss runs after every click
 * that reaches this handler.
 */
package com.sollaro.faqi_shipper.home.place_order.price_detail;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;

/**
 * 分享下单
 */
public class PopupWindowShare extends BasePopupWindow
{
    public PopupWindowShare( Activity activity )
    {
        super( activity );
        LinearLayout ll_layout1 = view.findViewById( R.id.ll_layout1 );
        LinearLayout ll_layout2 = view.findViewById( R.id.ll_layout2 );
        LinearLayout ll_layout3 = view.findViewById( R.id.ll_layout3 );
        LinearLayout ll_layout4 = view.findViewById( R.id.ll_layout4 );
        ll_layout1.setOnClickListener( this );
        ll_layout2.setOnClickListener( this );
        ll_layout3.setOnClickListener( this );
        ll_layout4.setOnClickListener( this );
    }

    @Override
    public int getViewId()
    {
        return R.layout.popup_share;
    }

    @Override
    public void onClick( View view )
    {
        // The strings follow layout order, ll_layout1 to ll_layout4 giving "0" to "3"; the
        // listener maps them back, so swapping them changes which choice it sees.
        switch ( view.getId() )
        {
            case R.id.ll_layout1:
                mClickListener.onClickListener( "0" );
                break;
            case R.id.ll_layout2:
                mClickListener.onClickListener( "1" );
                break;
            case R.id.ll_layout3:
                mClickListener.onClickListener( "2" );
                break;
            case R.id.ll_layout4:
                mClickListener.onClickListener( "3" );
                break;
        }
        // Outside the switch, so the popup closes after any click sent here, even one whose id
        // matched no case.
        dismiss();
    }

}
