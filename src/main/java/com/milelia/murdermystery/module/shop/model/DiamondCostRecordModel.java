/*
 * Parsed reply of diamondCostRecord: one page of records under data.data, each carrying a nested
 * context object.
 */
package com.milelia.murdermystery.module.shop.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class DiamondCostRecordModel extends BaseModel {

    public String status;
    public DataBeanX data;

    public static class DataBeanX {

        /**
         * The server's last page number, for comparing with the page passed to diamondCostRecord.
         */
        public int last_page;
        public List<DataBean> data;

        public static class DataBean {

            /**
             * A String here, while RecordDiamondModel parses num as an int from the same path.
             */
            public String num;
            public int type;
            public String created_at;
            public String updated_at;
            public ContextBean context;
            public int user_id;
            public int id;

            public static class ContextBean {

                public String name;
                public int type;
                public String id;
                public String title;
                public String picture;
            }
        }
    }
}
