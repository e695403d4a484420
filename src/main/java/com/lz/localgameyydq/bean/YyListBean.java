/*
 * Reply with a status code and a list of YYBean entries; the list is null when the reply has no
 * items.
 */
package com.lz.localgameyydq.bean;

import java.util.List;

/**
 * 谚语/典故列表
 */
public class YyListBean {
    private int status;
    private List<YYBean> items;

    public int getStatus() {
        return status;
    }

    public List<YYBean> getItems() {
        return items;
    }
}
