/*
 * Config read at launch. It holds a status code and string settings grouped by prefix: four
 * *_plat_cfg values plus the csj_* and gdt_* code ids. It also holds show_pay_confirm, share_text
 * and kp_cd_sec. All fields have getters only, so a missing key reads as null, or as 0 for status
 * and kp_cd_sec.
 */
package com.lz.localgameyydq.bean;

/**
 * 启动时的应用配置
 */
public class StartAppConfigBean {
    private int status;
    private String aw_plat_cfg;
    private String kp_plat_cfg;
    private String qp_plat_cfg;
    private String cp_plat_cfg;
    private String csj_aw_codeid;
    private String csj_kp_codeid;
    private String csj_qp_codeid;
    private String csj_cp_codeid;
    private String gdt_aw_codeid;
    private String gdt_kp_codeid;
    private String gdt_qp_codeid;
    private String gdt_cp_codeid;
    /**
     * csj_xxl_codeid has no gdt_ counterpart, unlike the other four code id pairs.
     */
    private String csj_xxl_codeid;
    /**
     * Kept as a String rather than a boolean, so callers must compare its text; it is null when
     * absent.
     */
    private String show_pay_confirm;
    private String share_text;
    /**
     * The only long field, so a large value does not overflow the way an int would.
     */
    private long kp_cd_sec;

    public int getStatus() {
        return status;
    }

    public String getAw_plat_cfg() {
        return aw_plat_cfg;
    }

    public String getKp_plat_cfg() {
        return kp_plat_cfg;
    }

    public String getQp_plat_cfg() {
        return qp_plat_cfg;
    }

    public String getCp_plat_cfg() {
        return cp_plat_cfg;
    }

    public String getCsj_aw_codeid() {
        return csj_aw_codeid;
    }

    public String getCsj_kp_codeid() {
        return csj_kp_codeid;
    }

    public String getCsj_qp_codeid() {
        return csj_qp_codeid;
    }

    public String getCsj_cp_codeid() {
        return csj_cp_codeid;
    }

    public String getGdt_aw_codeid() {
        return gdt_aw_codeid;
    }

    public String getGdt_kp_codeid() {
        return gdt_kp_codeid;
    }

    public String getGdt_qp_codeid() {
        return gdt_qp_codeid;
    }

    public String getGdt_cp_codeid() {
        return gdt_cp_codeid;
    }

    public String getCsj_xxl_codeid() {
        return csj_xxl_codeid;
    }

    public String getShow_pay_confirm() {
        return show_pay_confirm;
    }

    public String getShare_text() {
        return share_text;
    }

    public long getKp_cd_sec() {
        return kp_cd_sec;
    }
}
