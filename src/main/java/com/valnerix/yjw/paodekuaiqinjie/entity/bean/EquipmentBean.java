/*
 * Reply model for the equipment endpoint, fetched by a POST with no parameters whose response goes
 * to the callback. msg holds the server's message, and data holds a list of title and article
 * pairs.
 */
package com.valnerix.yjw.paodekuaiqinjie.entity.bean;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.util.List;

public class EquipmentBean {
    private String msg;
    private List<DataBean> data;

    public static void post(AbsCallback<EquipmentBean> callback) {
        OkGo.<EquipmentBean>post("http://content.example/api/equipment").execute(callback);
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String article;

        public String getTitle() {
            return title;
        }

        public String getArticle() {
            return article;
        }
    }
}
