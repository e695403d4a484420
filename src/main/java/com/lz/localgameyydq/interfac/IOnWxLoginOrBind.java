/*
 * Receives the account result; FloatShowUtil hands it to IndexActivity before WeChat login.
 */
package com.lz.localgameyydq.interfac;

import com.lz.localgameyydq.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean bean);
}
