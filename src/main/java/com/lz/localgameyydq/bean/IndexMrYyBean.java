/*
 * Reply with a status code and a list of items, each carrying yyid, yanyu, mimian, midi and a
 * hasCollection flag.
 */
package com.lz.localgameyydq.bean;

import java.util.List;

/**
 * 首页每日谚语
 */
public class IndexMrYyBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String yyid;
        private String yanyu;
        private String mimian;
        private String midi;
        /**
         * The only field with a setter, so the app can change an item's collected state locally
         * after parsing. It reads false when the reply omits it.
         */
        private boolean hasCollection;

        public String getYyid() {
            return yyid;
        }

        public String getYanyu() {
            return yanyu;
        }

        public String getMimian() {
            return mimian;
        }

        public String getMidi() {
            return midi;
        }

        public boolean isHasCollection() {
            return hasCollection;
        }

        public void setHasCollection(boolean hasCollection) {
            this.hasCollection = hasCollection;
        }
    }
}
