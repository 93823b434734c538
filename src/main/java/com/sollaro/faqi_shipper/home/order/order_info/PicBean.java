/*
 * Pairs an image reference with a display name for one PicAdapter row. It is Serializable, so
 * lists of these can travel in Intent extras.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import java.io.Serializable;

public class PicBean implements Serializable {

    public String image;
    public String name;

    public PicBean(String image, String name) {
        this.image = image;
        this.name = name;
    }
}
