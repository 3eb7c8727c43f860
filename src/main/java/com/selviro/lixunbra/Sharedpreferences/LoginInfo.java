/*
 * Serializable pair of account name and password, set once in the constructor; only the account
 * name has a getter.
 */
package com.selviro.lixunbra.Sharedpreferences;

import java.io.Serializable;

/**
 * 最后一次登录的账号和密码，存在即表示已登录
 */
public class LoginInfo implements Serializable {
    private String loginName;
    private String password;

    public LoginInfo(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    public String getLoginName() {
        return loginName;
    }
}
