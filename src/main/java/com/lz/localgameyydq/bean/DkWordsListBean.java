/*
 * Reply with a status code and a list of items that each carry only a yyid. ItemsBean is
 * Serializable, so items can go into an Intent or Bundle; the outer class is not Serializable.
 */
package com.lz.localgameyydq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 每日打卡题目列表
 */
public class DkWordsListBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        private String yyid;

        public String getYyid() {
            return yyid;
        }
    }
}
