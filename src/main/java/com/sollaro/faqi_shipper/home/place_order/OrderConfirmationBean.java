package com.sollaro.faqi_shipper.home.place_order;

import java.util.List;

/**
 * Gson target of the order-submit reply: the stored order, read to decide whether the freight is
 * paid now (ConfirmFreightActivity) and with what amount.
 */
public class OrderConfirmationBean {

    public RespBean resp;

    public static class RespBean {

        public String message;
        public ObjBean obj;

        public static class ObjBean {
            /**
             * "0" 整车, "1" 零担
             */
            public String transportType;
            /**
             * 订单编号
             */
            public String code;
            /**
             * "0" 现付, "1" 到付
             */
            public String payType;
            public String upstreamCost;
            public List<DetailListBean> detailList;
        }

        /**
         * One stop of the stored order; a 零担 stop with deliveryFeeType "0" is paid now.
         */
        public static class DetailListBean {
            public String deliveryFeeType;
            public String upstreamCost;
        }
    }
}
