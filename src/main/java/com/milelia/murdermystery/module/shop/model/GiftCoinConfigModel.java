/*
 * Response model holding a list of entries, each with a String diamond_num, int coin and bonus
 * counts, a display order and a client-side isChooseItem flag starting false.
 */
package com.milelia.murdermystery.module.shop.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class GiftCoinConfigModel extends BaseModel {

    public String status;
    public ArrayList<DataBean> data;

    public static class DataBean {

        public int id;
        public String diamond_num;
        public int coin_num;
        public int bonus_coin_num;
        public int display_order;

        public boolean isChooseItem = false;
    }
}
