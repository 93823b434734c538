/*
 * Serializable holder for cargo detail rows, passed into and returned from CargoInfoActivity as
 * the cargoInfoBean extra.
 */
package com.sollaro.faqi_shipper.home.place_order.cargo_info;

import com.sollaro.faqi_shipper.home.place_order.PlaceOrderBean;

import java.io.Serializable;
import java.util.List;

public class CargoInfoBean implements Serializable {
    public List<PlaceOrderBean.DetailDtoList> detailDtoList;
}
