/*
 * Serializable pair holding a longitude and a latitude as strings, both set by the constructor.
 */
package com.sollaro.faqi_shipper.home.place_order.less_order;

import java.io.Serializable;

public class LongiLatiBean implements Serializable{

    public String longitude;
    public String latitude;

    public LongiLatiBean(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
