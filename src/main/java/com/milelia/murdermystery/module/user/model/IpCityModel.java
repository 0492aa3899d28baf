package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * The province and city the server finds for the caller's IP address.
 */
public class IpCityModel extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public String province;
        public String city;
    }
}
