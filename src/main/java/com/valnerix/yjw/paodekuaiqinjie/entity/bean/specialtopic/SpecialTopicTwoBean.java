/*
 * Nested read-only reply model: data holds a list, and each entry wraps one inner data object with
 * a title, an author_avatar string and published_at, which is read as a long.
 */
package com.valnerix.yjw.paodekuaiqinjie.entity.bean.specialtopic;

import java.util.List;

public class SpecialTopicTwoBean {
    private DataBeanXX data;

    public static class DataBeanXX {
        private List<ListBean> list;

        public static class ListBean {
            private DataBeanX data;

            public static class DataBeanX {
                private String title;
                private String author_avatar;
                private long published_at;

                public String getTitle() {
                    return title;
                }

                public String getAuthor_avatar() {
                    return author_avatar;
                }

                public long getPublished_at() {
                    return published_at;
                }
            }
        }
    }
}
