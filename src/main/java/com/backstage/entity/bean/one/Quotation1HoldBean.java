/*
 * Holds a list of holding entries, each with a name, a code, a price kept as text, and an integer
 * count and type. The entries have getters only, and the int fields read 0 when never set.
 */
package com.backstage.entity.bean.one;

import java.util.List;

public class Quotation1HoldBean {
    private List<DataBean> data;

    public static class DataBean {
        private String name;
        private String code;
        private String entrust_price;
        private int entrust_num;
        private int entrust_type;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getEntrust_price() {
            return entrust_price;
        }

        public int getEntrust_num() {
            return entrust_num;
        }

        public int getEntrust_type() {
            return entrust_type;
        }
    }
}
