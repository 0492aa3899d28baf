/*
 * Parsed list of diamond packages from getDiamondList; PayPopupWindow shows one entry's price.
 */
package com.milelia.murdermystery.module.shop.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class DiamondListModel extends BaseModel {

    public String status;
    public ArrayList<DataBean> data;


    public static class DataBean {

        public String id;
        public String price;
        public String diamond;

        /**
         * Client-side selection flag starting false, not part of the request.
         */
        public boolean isChooseItem = false;
    }
}
