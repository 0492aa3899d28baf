/* Plain stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss 2.9.x): objects are kept in memory, no network. */
package com.alibaba.sdk.android.oss.model;

import java.io.InputStream;

public class GetObjectResult extends OSSResult {
    private final InputStream objectContent;
    private final ObjectMetadata metadata;

    public GetObjectResult(InputStream objectContent, ObjectMetadata metadata) {
        this.objectContent = objectContent;
        this.metadata = metadata;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }

    public long getContentLength() {
        return metadata.getContentLength();
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }
}
