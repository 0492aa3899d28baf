/*
 * Holds an ArrayList of entries, each with url and redirect strings and int type and location.
 */
package com.milelia.murdermystery.model;

import java.util.ArrayList;

public class BannerModel extends BaseModel {
    public ArrayList<DataBean> data;

    public static class DataBean {
        public String url;
        public String redirect;
        public int type;
        public int location;
    }
}
