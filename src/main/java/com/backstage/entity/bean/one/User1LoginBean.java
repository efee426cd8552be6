/*
 * Shape of the login reply parsed by Network.Response: a msg and a data block whose name
 * ApiService.login saves.
 */
package com.backstage.entity.bean.one;

public class User1LoginBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
