/*
 * Reply holding a status code and a list of TiKuClassBean entries; each stays at its default, 0 or
 * null, when the reply lacks it.
 */
package com.lz.localgameyydq.bean;

import java.util.List;

/**
 * 闯关题库分类列表
 */
public class ClassListBean {
    private int status;
    private List<TiKuClassBean> items;

    public int getStatus() {
        return status;
    }

    public List<TiKuClassBean> getItems() {
        return items;
    }
}
