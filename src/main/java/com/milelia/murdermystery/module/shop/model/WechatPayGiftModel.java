package com.milelia.murdermystery.module.shop.model;

import com.google.gson.annotations.SerializedName;
import com.milelia.murdermystery.model.BaseModel;

/**
 * The WeChat Pay order the server made: the fields of the pay request.
 */
public class WechatPayGiftModel extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public String partnerid;
        public String prepayid;
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
