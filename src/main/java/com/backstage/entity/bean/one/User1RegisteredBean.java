/*
 * Reply to registration, parsed for ApiService.register: a msg and a text data field.
 */
package com.backstage.entity.bean.one;

public class User1RegisteredBean {
    private String msg;
    private String data;

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
