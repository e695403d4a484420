/*
 * One yanyu entry with its story and a collected flag. Because it is Serializable, it can go into
 * Intent or Bundle extras as well as into YyListBean.
 */
package com.lz.localgameyydq.bean;

import java.io.Serializable;

/**
 * 谚语（含典故）
 */
public class YYBean implements Serializable {
    /**
     * uid and itime have setters but no getters, so this class never reads them back; story and
     * islock are the opposite, with getters only.
     */
    private int uid;
    private String yyid;
    private String yanyu;
    private String story;
    private String islock;
    private int itime;
    private boolean hasCollection;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getYyid() {
        return yyid;
    }

    public void setYyid(String yyid) {
        this.yyid = yyid;
    }

    public String getYanyu() {
        return yanyu;
    }

    public void setYanyu(String yanyu) {
        this.yanyu = yanyu;
    }

    public String getStory() {
        return story;
    }

    public String getIslock() {
        return islock;
    }

    public void setItime(int itime) {
        this.itime = itime;
    }

    public boolean isHasCollection() {
        return hasCollection;
    }

    public void setHasCollection(boolean hasCollection) {
        this.hasCollection = hasCollection;
    }
}
