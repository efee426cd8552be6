/*
 * Reply model for the cases endpoint, whose data holds six category lists of rows. The static post
 * sends a POST with no parameters through OkGo and hands the response to the given callback, which
 * turns it into a CaseBean.
 */
package com.valnerix.yjw.paodekuaiqinjie.entity.bean;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.util.List;

public class CaseBean {
    private DataBean data;

    public static void post(AbsCallback<CaseBean> callback) {
        OkGo.<CaseBean>post("http://content.example/api/cases").execute(callback);
    }

    public DataBean getData() {
        return data;
    }

    /**
     * All six lists use TitleBean's row type, so rows from every category can be merged into one
     * TitleBean.DataBean list.
     */
    public static class DataBean {
        private List<TitleBean.DataBean> dwbj;
        private List<TitleBean.DataBean> gyqx;
        private List<TitleBean.DataBean> jdqx;
        private List<TitleBean.DataBean> khqj;
        private List<TitleBean.DataBean> wqgk;
        private List<TitleBean.DataBean> zhyw;

        public List<TitleBean.DataBean> getDwbj() {
            return dwbj;
        }

        public List<TitleBean.DataBean> getGyqx() {
            return gyqx;
        }

        public List<TitleBean.DataBean> getJdqx() {
            return jdqx;
        }

        public List<TitleBean.DataBean> getKhqj() {
            return khqj;
        }

        public List<TitleBean.DataBean> getWqgk() {
            return wqgk;
        }

        public List<TitleBean.DataBean> getZhyw() {
            return zhyw;
        }
    }
}
