/*
 * Reply to a password reset: a msg and a boolean data field, false when absent.
 */
package com.backstage.entity.bean.one;

public class User1PasswordForgetBean {
    private String msg;
    private boolean data;

    public String getMsg() {
        return msg;
    }

    public boolean isData() {
        return data;
    }
}
