/*
 * Reply read by AccountActivity: a status code plus headurl and nickname, which AccountActivity
 * URL-decodes before showing them.
 */
package com.lz.localgameyydq.bean;

/**
 * 用户信息
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }
}
