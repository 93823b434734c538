/*
 * Holds the freight-fee response as parsed from JSON: resp carries the status fields and obj. Fee
 * and distance stay strings exactly as sent, so they must be parsed before any arithmetic.
 */
package com.sollaro.faqi_shipper.home.place_order;

import java.io.Serializable;

public class FreightBean implements Serializable {

    /**
     * resp : {"returnCode":0,"message":"获取运费成功！","obj":{"fee":"4800.00","distance":"772879"}}
     */

    public RespBean resp;

    public static class RespBean implements Serializable {
        /**
         * returnCode : 0
         * message : 获取运费成功！
         * obj : {"fee":"4800.00","distance":"772879"}
         */

        public String returnCode;
        public String message;
        public Obj obj;
    }

    public static class Obj implements Serializable{
        /**
         * fee : 4800.00
         * distance : 772879
         */

        public String fee;
        public String distance;
    }
}
