/*
 * Shape of the transaction-records reply: a resp wrapper with a return code, a message, a numeric
 * obj and paging counts around the list of records that TransactionRecordsAdapter draws.
 */
package com.sollaro.faqi_shipper.home.my.balance;

import java.io.Serializable;
import java.util.List;

public class TransactionRecordsBean implements Serializable {

    public RespBean resp;

    public static class RespBean {

        public String returnCode;
        public String message;
        public double obj;
        public int page;
        public int totalPages;
        public int total;
        public List<ListBean> list;
    }

    public static class ListBean {

        public String code;
        public String user_code;
        public String create_time;
        public String paid_line_type;
        /**
         * Stored unsigned. The adapter adds the sign from paid_fee_type.
         */
        public double paid_amout;
        public double account_amount;
        public String paid_fee_type;
        public String paid_item;
        public String business_person;
        public String order_code;
        public String order_count;
    }
}
