/*
 * Holds the cargo lines of a 零担 order under resp.list, each typed as OrderInfoBean.ContentList so
 * they share the row shape of the order detail.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import java.io.Serializable;
import java.util.List;

/**
 * 零担订单的货物明细，每项与订单详情的货物行相同
 */
public class LessCargoInfoBean implements Serializable {

    public RespBean resp;

    public static class RespBean implements Serializable {

        public String returnCode;
        public String message;
        public List<OrderInfoBean.ContentList> list;
    }
}
