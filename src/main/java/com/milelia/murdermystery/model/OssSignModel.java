/*
 * Does not extend BaseModel, so it has no code or msg; its data object holds eight string fields.
 */
package com.milelia.murdermystery.model;

public class OssSignModel {
    public DataBean data;

    public static class DataBean {
        public String accessid;
        public String policy;
        public String signature;
        public String host;
        public String dir;
        public String bucketName;
        public String expire;
        public String endpoint;
    }
}
