/*
 * Reply model for the topics endpoint, fetched by a POST with no parameters whose response goes to
 * the callback. Each row carries a title, a cover_plan string and updated_at, which is read as a
 * long.
 */
package com.valnerix.yjw.paodekuaiqinjie.entity.bean.specialtopic;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.util.List;

public class SpecialTopicOneBean {
    private List<DataBean> data;

    public static void post(AbsCallback<SpecialTopicOneBean> callback) {
        OkGo.<SpecialTopicOneBean>post("http://content.example/api/topics").execute(callback);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String cover_plan;
        private long updated_at;

        public String getTitle() {
            return title;
        }

        public String getCover_plan() {
            return cover_plan;
        }

        public long getUpdated_at() {
            return updated_at;
        }
    }
}
