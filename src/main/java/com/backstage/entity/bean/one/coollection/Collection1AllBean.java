/*
 * Wraps the DataBean item type for collected entries. CollectionDao builds these from database
 * rows and sets only the title, so url stays null there.
 */
package com.backstage.entity.bean.one.coollection;

public class Collection1AllBean {

    public static class DataBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
