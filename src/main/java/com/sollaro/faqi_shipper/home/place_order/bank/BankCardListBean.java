/*
 * Gson target for the bank card list response: a resp envelope holding returnCode, message, page,
 * total and the list of cards. The classes are Serializable so that a single ListBean can be
 * carried as an Intent extra.
 */
package com.sollaro.faqi_shipper.home.place_order.bank;

import java.io.Serializable;
import java.util.List;

public class BankCardListBean implements Serializable {

    public RespBean resp;

    public static class RespBean implements Serializable {

        public String returnCode;
        public String message;
        /**
         * BankCardListActivity compares this with the page it last requested to decide when
         * load-more ends.
         */
        public int page;
        public int total;
        public List<ListBean> list;
    }

    public static class ListBean implements Serializable{

        public int id;
        public String code;
        public String userCode;
        public String bank;
        public String bankNo;
        public String bankAccount;
        public String starBankAccount;
        public String accountName;
        public String branchCode;
        public int isDefault;
        public String createTime;
        public String createCode;
        public String updateTime;
        public String updateCode;
        public int delFlag;
    }
}
