/*
 * Response listing published scripts with cover, rating, publish time, unlock condition and show
 * and new flags.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class MyPublishScriptListModel extends BaseModel {

    public DataBeanX data;
    public String status;

    public static class DataBeanX {
        public List<DataBean> data;

        public static class DataBean {
            public int id;
            public String name;
            public String cover;
            public String rate;
            public String published_at;
            public int get_condition;
            public String get_condition_value;
            public int is_show;
            public int is_new;
            /**
             * Initialised to true, unlike the other fields, which start at zero or null; a parsed
             * value replaces it when present.
             */
            public boolean script_haved = true;
        }
    }
}
