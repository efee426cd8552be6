/*
 * Reply to a verification-code request: a msg and a text data field.
 */
package com.backstage.entity.bean.one;

public class VerificationCode1Bean {
    private String msg;
    private String data;

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
