/*
 * Parsed reply of getGiftList: gift entries with name, type, url, int id and price, and a String
 * add_hot_num.
 */
package com.milelia.murdermystery.module.shop.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class GiftListModel extends BaseModel {

    public String status;
    public List<DataBean> data;


    public static class DataBean {

        public String name;
        public int type;
        public String add_hot_num;
        public String url;
        public int id;
        public int price;
        /**
         * Client-side selection flag starting false.
         */
        public boolean isSelected = false;
    }
}
