// Stand-in for the maker's ad library (com.lz.lzadutis): one entry of the stored ad play config (Gson).
package com.lz.lzadutis.bean;

/**
 * 广告播放配置的一项，以 Gson 存在 LzAdAndOcpcSharedPreferencesUtil.adShowConfig 中
 */
public class AdPlayDetailBean {
    private int targetPlayCount;
    private int hasPlayCount;
    //jl kp qp cp
    private String type;
    private int oritation;
    //plat_csj plat_gdt plat_lz
    private String plat;

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }
}
