/*
 * Reply carrying a status code plus userid and token strings, the same two values
 * SharedPreferencesUtil has setters to store.
 */
package com.lz.localgameyydq.bean;

/**
 * 登录/注册返回的账号
 */
public class UserAccountBean {
    private int status;
    private String userid;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
