/*
 * Reply of the ali pay call, whose only payload is the string at data.data.
 */
package com.milelia.murdermystery.module.shop.model;

import com.milelia.murdermystery.model.BaseModel;

public class AliPayGiftModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public String data;
    }
}
