// Stand-in for the maker's ad library (com.lz.lzadutis): the ad that is being shown.
package com.lz.lzadutis.bean;

/**
 * 广告展示的信息
 */
public class AdShowBean {
    private String codeid;

    public AdShowBean(String codeid) {
        this.codeid = codeid;
    }

    public String getCodeid() {
        return codeid;
    }
}
