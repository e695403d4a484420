/*
 * Order reply with a status code and a nested OrderDataBean. The nested bean holds the appid,
 * partnerid, prepayid, packagevalue, noncestr, timestamp and sign strings, plus an orderid.
 */
package com.lz.localgameyydq.bean;

/**
 * 微信支付下单
 */
public class WxPayCreateOrderBean {
    private int status;
    /**
     * Null when the reply has no orderData object, so check it before reading any fields, even
     * when status is 0.
     */
    private OrderDataBean orderData;

    public int getStatus() {
        return status;
    }

    public OrderDataBean getOrderData() {
        return orderData;
    }

    public static class OrderDataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packagevalue;
        private String noncestr;
        /**
         * The timestamp is kept as text exactly as received, not as a number.
         */
        private String timestamp;
        private String sign;
        private String orderid;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
