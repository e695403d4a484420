// Stand-in for the maker's ad library (com.lz.lzadutis): error of a failed ad play (-1 = no plays left).
package com.lz.lzadutis.bean;

/**
 * 广告播放失败的信息，errorCode 为 -1 表示次数不足
 */
public class AdErrorBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
