/*
 * Reply of getMyGiftList: pairs of gift_id and num; the presenter requests only page 1 with limit
 * 100.
 */
package com.milelia.murdermystery.module.shop.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class MyOwnGiftModel extends BaseModel {

    public String status;
    public List<DataBean> data;

    public static class DataBean {

        public int num;
        public int gift_id;
    }
}
