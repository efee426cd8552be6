/*
 * Holds the data block of an app-id reply and sends the request for it. post sends appid as a form
 * field through OkGo and passes the raw reply text to the callback, which must parse it. Each
 * DataBean getter turns a null field, as a JSON null can leave it, into "".
 */
package com.backstage.entity.bean;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

public class AppIdBean {
    private DataBean data;

    public static void post(String url, String appId, AbsCallback<String> callback) {
        OkGo.<String>post(url).params("appid", appId).execute(callback);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String manage_app_url1 = "";
        private String manage_app_url2 = "";
        private String manage_app_share = "";
        private String manage_app_state = "";

        public String getManage_app_url1() {
            return manage_app_url1 == null ? "" : manage_app_url1;
        }

        public String getManage_app_url2() {
            return manage_app_url2 == null ? "" : manage_app_url2;
        }

        public String getManage_app_share() {
            return manage_app_share == null ? "" : manage_app_share;
        }

        public String getManage_app_state() {
            return manage_app_state == null ? "" : manage_app_state;
        }
    }
}
