/*
 * Response with a list of sign-in reward configs described by strings, plus sign_record as a list
 * of integers.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class DialySignInListModel extends BaseModel {

    public DataBean data;
    public String status;

    public static class DataBean {
        public List<ConfigBean> config;
        /**
         * List<Integer> holds boxed values, so entries can be null, and == compares references
         * outside the small cached range; use equals instead.
         */
        public List<Integer> sign_record;

        public static class ConfigBean {
            public String type;
            public String value;
            public String name;
            public String image;
            public int sign_record_type;
        }
    }
}
