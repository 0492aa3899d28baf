/*
 * Reports remaining coins and diamonds, with the diamond balance split into separate iOS and
 * Android counts.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class UserBalanceModel extends BaseModel {

    /**
     * data : {"coin_left":19442,"diamond_ios":0,"diamond_android":0}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * coin_left : 19442
         * diamond_ios : 0
         * diamond_android : 0
         */

        public int coin_left;
        /**
         * UserModel.DataBean keeps only diamond_android of these two.
         */
        public int diamond_ios;
        public int diamond_android;
    }
}
