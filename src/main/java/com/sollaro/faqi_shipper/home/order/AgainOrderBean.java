/*
 * Serializable holder for one string, the order text that AllOrderFragment posts on RxBus to place
 * an order again.
 */
package com.sollaro.faqi_shipper.home.order;

import java.io.Serializable;

public class AgainOrderBean implements Serializable {

    public String orderBean;

    public AgainOrderBean(String orderBean) {
        this.orderBean = orderBean;
    }
}
