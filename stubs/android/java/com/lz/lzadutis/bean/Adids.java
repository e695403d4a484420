// Stand-in for the maker's ad library (com.lz.lzadutis): the ad code ids, stored as Gson JSON.
package com.lz.lzadutis.bean;

/**
 * 各平台的广告id，以 Gson 存在 LzAdAndOcpcSharedPreferencesUtil.adShowIds 中
 */
public class Adids {
    private String csj_aw_codeid;
    private String csj_kp_codeid;
    private String gdt_aw_codeid;
    private String gdt_kp_codeid;
    private String csj_qp_codeid;
    private String csj_cp_codeid;
    private String gdt_qp_codeid;
    private String gdt_cp_codeid;

    public String getCsj_aw_codeid() {
        return csj_aw_codeid;
    }

    public void setCsj_aw_codeid(String csj_aw_codeid) {
        this.csj_aw_codeid = csj_aw_codeid;
    }

    public String getCsj_kp_codeid() {
        return csj_kp_codeid;
    }

    public void setCsj_kp_codeid(String csj_kp_codeid) {
        this.csj_kp_codeid = csj_kp_codeid;
    }

    public String getGdt_aw_codeid() {
        return gdt_aw_codeid;
    }

    public void setGdt_aw_codeid(String gdt_aw_codeid) {
        this.gdt_aw_codeid = gdt_aw_codeid;
    }

    public String getGdt_kp_codeid() {
        return gdt_kp_codeid;
    }

    public void setGdt_kp_codeid(String gdt_kp_codeid) {
        this.gdt_kp_codeid = gdt_kp_codeid;
    }

    public void setCsj_qp_codeid(String csj_qp_codeid) {
        this.csj_qp_codeid = csj_qp_codeid;
    }

    public void setCsj_cp_codeid(String csj_cp_codeid) {
        this.csj_cp_codeid = csj_cp_codeid;
    }

    public void setGdt_qp_codeid(String gdt_qp_codeid) {
        this.gdt_qp_codeid = gdt_qp_codeid;
    }

    public void setGdt_cp_codeid(String gdt_cp_codeid) {
        this.gdt_cp_codeid = gdt_cp_codeid;
    }
}
