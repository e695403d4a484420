// Stand-in for the maker's ad library (com.lz.lzadutis): result of a finished ad play.
package com.lz.lzadutis.bean;

/**
 * 广告播放成功的结果
 */
public class AdSuccessBean {
    private String codeid;
    private String type;
    private int clickCnt;

    public AdSuccessBean(String codeid, String type, int clickCnt) {
        this.codeid = codeid;
        this.type = type;
        this.clickCnt = clickCnt;
    }

    public String getCodeid() {
        return codeid;
    }

    public String getType() {
        return type;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
