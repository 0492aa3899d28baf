/*
 * Links a script, given by int id and name, to a help video whose address is in video_link.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class UserHelpModel  extends  BaseModel {


    /**
     * data : {"script_id":1,"script_name":"公交车","video_link":"http://XXXXXX.mp4"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * script_id : 1
         * script_name : 公交车
         * video_link : http://XXXXXX.mp4
         */

        public int script_id;
        public String script_name;
        /**
         * video_link is a plain String, and nothing here checks its format.
         */
        public String video_link;
    }
}
