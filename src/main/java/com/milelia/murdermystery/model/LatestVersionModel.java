/*
 * Holds one data object with three text fields, a long file_size and four int fields.
 */
package com.milelia.murdermystery.model;

public class LatestVersionModel extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public String download_url;
        public String update_log;
        public String app_version;
        /**
         * This is a long rather than an int, so sizes above about 2.1 billion still fit.
         */
        public long file_size;
        public int must_update;
        public int has_latest_version;
        public int internal_setup;
        public int play_again;
    }
}
