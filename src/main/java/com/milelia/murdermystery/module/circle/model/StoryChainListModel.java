package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

/**
 * A page of collected stories: data.data holds one entry per story.
 */
public class StoryChainListModel extends BaseModel {
    public DataBeanX data;

    public static class DataBeanX {
        public ArrayList<DataBean> data;

        public static class DataBean {
            public String id;
            public String title;
            public String picture;
            public String published_at;
        }
    }
}
