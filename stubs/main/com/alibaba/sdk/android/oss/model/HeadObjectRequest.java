/* Plain stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss 2.9.x): objects are kept in memory, no network. */
package com.alibaba.sdk.android.oss.model;

public class HeadObjectRequest extends OSSRequest {
    private final String bucketName;
    private final String objectKey;

    public HeadObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
