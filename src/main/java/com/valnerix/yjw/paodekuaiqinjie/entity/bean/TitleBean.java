/*
 * Reply model for the paged list endpoint. post sends page and channel as POST parameters through
 * OkGo, and data holds rows that also serve as multi-type adapter items.
 */
package com.valnerix.yjw.paodekuaiqinjie.entity.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.util.List;

public class TitleBean {
    private List<DataBean> data;

    /**
     * Both values are sent exactly as given, so the caller formats the page number.
     */
    public static void post(String page, String channel, AbsCallback<TitleBean> callback) {
        OkGo.<TitleBean>post("http://content.example/api/list").params("page", page).params("channel", channel).execute(callback);
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Implements MultiItemEntity so that a BaseRecyclerViewAdapterHelper multi-type adapter can
     * choose each row's layout from getItemType.
     */
    public static class DataBean implements MultiItemEntity {
        private int id;
        private String title;
        private String time;
        private String img;
        private String pc1;
        private String img1;
        private String img2;
        private String img3;
        private String content;
        /**
         * Code that fills an adapter sets itemType through setItemType. An int field defaults to 0
         * until something sets it.
         */
        private int itemType;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getImg() {
            return img;
        }

        public String getPc1() {
            return pc1;
        }

        public String getImg1() {
            return img1;
        }

        public String getImg2() {
            return img2;
        }

        public String getImg3() {
            return img3;
        }

        public String getContent() {
            return content;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
