/*
 * Read-only model of a nested reply: data holds a list, each entry of which holds a list of lives,
 * and each of those carries content text and a created_at number read as a long.
 */
package com.valnerix.yjw.paodekuaiqinjie.entity.bean;

import java.util.List;

public class NewsFlashBean {
    private DataBean data;

    public static class DataBean {
        private List<ListBean> list;

        public static class ListBean {
            private List<LivesBean> lives;

            public static class LivesBean {
                private String content;
                private long created_at;

                public String getContent() {
                    return content;
                }

                public long getCreated_at() {
                    return created_at;
                }
            }
        }
    }
}
