/*
 * Reply model for the content endpoint: post sends id as a POST parameter through OkGo, and data
 * carries the returned content as one string.
 */
package com.valnerix.yjw.paodekuaiqinjie.entity.bean;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

public class ContentBean {
    private String data;

    public static void post(String id, AbsCallback<ContentBean> callback) {
        OkGo.<ContentBean>post("http://content.example/api/content").params("id", id).execute(callback);
    }

    public String getData() {
        return data;
    }
}
