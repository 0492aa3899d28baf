/*
 * Reply of diamondRecord, paged like DiamondCostRecordModel under data.data with last_page. Here
 * num is an int, and context holds an int id, a title and a String num.
 */
package com.milelia.murdermystery.module.shop.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class RecordDiamondModel extends BaseModel {

    public String status;
    public DataBeanX data;

    public static class DataBeanX {

        public int last_page;
        public List<DataBean> data;

        public static class DataBean {

            public int num;
            public int type;
            public String created_at;
            public String updated_at;
            public ContextBean context;
            public int user_id;
            public int id;

            public static class ContextBean {

                public int id;
                public String title;
                public String num;
            }
        }
    }
}
