/*
 * Reply with a status code and a list of products, each with id, name, tag, two prices, a canbuy
 * value and buymsg.
 */
package com.lz.localgameyydq.bean;

import java.util.List;

/**
 * 会员商品列表
 */
public class VipWaresBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String waresid;
        private String waresname;
        private String tag;
        /**
         * Prices are strings, not numbers, so they can be shown as received. Doing arithmetic
         * needs parsing first, and parsing fails on non-numeric text.
         */
        private String nprice;
        private String oprice;
        /**
         * canbuy is a string, so its meaning depends on the exact text in the reply.
         */
        private String canbuy;
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getTag() {
            return tag;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
