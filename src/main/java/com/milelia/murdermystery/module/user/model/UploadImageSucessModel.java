/*
 * Describes an uploaded image record: its path plus its id, type, owner and timestamps.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class UploadImageSucessModel extends BaseModel {

    /**
     * data : {"created_at":"2018-09-03 19:42:34","id":"5","path":"http://image.boohee.com/cook/recipe/1399892_1500541727_240.jpg!r416x312.jpg","type":"b","updated_at":"2018-09-03 19:42:34","user_id":"20"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * created_at : 2018-09-03 19:42:34
         * id : 5
         * path : http://image.boohee.com/cook/recipe/1399892_1500541727_240.jpg!r416x312.jpg
         * type : b
         * updated_at : 2018-09-03 19:42:34
         * user_id : 20
         */

        public String created_at;
        /**
         * Every field is a String, including id and user_id, matching the quoted values in the
         * sample.
         */
        public String id;
        /**
         * The sample shows path as a full http address rather than a relative one.
         */
        public String path;
        public String type;
        public String updated_at;
        public String user_id;
    }


}
