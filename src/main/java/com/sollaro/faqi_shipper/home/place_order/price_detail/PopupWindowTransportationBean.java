/*
 * Holds two int values, selector_type and type, which the constructor sets together.
 */
package com.sollaro.faqi_shipper.home.place_order.price_detail;

public class PopupWindowTransportationBean
{
    public int selector_type;

    public PopupWindowTransportationBean( int selector_type, int type )
    {
        this.selector_type = selector_type;
        this.type = type;
    }

    public int type;
}
