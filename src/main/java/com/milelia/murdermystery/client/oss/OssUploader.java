/*
 * Starts asynchronous puts of local files through the OSS client and reports each outcome only on
 * the default EventBus, never by return value. uploadFile serves videos and covers, and
 * uploadPicture serves pictures. Both compute the object URL with urlOf before the put, so the
 * success event can carry it. With a null client, the failure event is posted at once on the
 * caller's thread and no request is made.
 */
package com.milelia.murdermystery.client.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milelia.murdermystery.model.eventbus.circle.SendCircleVideoNotify;
import com.milelia.murdermystery.model.eventbus.circle.SendPicPercentNotify;
import com.milelia.murdermystery.support.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Uploads a topic's files to one bucket and tells the publishing screen through EventBus: a picture's
 * progress and result as SendPicPercentNotify, a video or its cover as SendCircleVideoNotify. The URL of an
 * object is the host followed by its key. Without a client (no signing URL was given) each upload fails.
 */
public class OssUploader {
    private static final String TAG = "OssUploader";

    private final OSS ossClient;
    private final String bucketName;

    public OssUploader(OSS ossClient, String bucketName) {
        this.ossClient = ossClient;
        this.bucketName = bucketName;
    }

    /**
     * A null host yields the bare key. Otherwise exactly one slash joins them: host "h" or "h/"
     * with key "a/b.jpg" both give "h/a/b.jpg".
     */
    private static String urlOf(String host, String objectKey) {
        if (host == null) {
            return objectKey;
        }
        return host.endsWith("/") ? host + objectKey : host + "/" + objectKey;
    }

    /**
     * isVideo is not used for the upload. It is passed through unchanged in every event, so
     * listeners can tell which kind of upload finished.
     */
    public void uploadFile(String objectKey, String localPath, String host, final boolean isVideo) {
        if (ossClient == null) {
            EventBus.getDefault().post(new SendCircleVideoNotify(isVideo, false, null));
            return;
        }
        final String url = urlOf(host, objectKey);
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, localPath);
        // The callback captures url and isVideo, which is why they are final. On success it posts
        // true with the URL, and on failure false with a null URL.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                EventBus.getDefault().post(new SendCircleVideoNotify(isVideo, true, url));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                    ServiceException serviceException) {
                // Only the key is logged. Both exceptions are dropped, so the event carries no
                // reason.
                LogUtil.e(TAG, "upload failed: " + request.getObjectKey());
                EventBus.getDefault().post(new SendCircleVideoNotify(isVideo, false, null));
            }
        });
    }

    /**
     * width, height and objectKey play no part in the put. They are echoed into every
     * SendPicPercentNotify, so the listener can match the event to its picture.
     */
    public void uploadPicture(final String objectKey, String path, final int width, final int height, String host) {
        if (ossClient == null) {
            EventBus.getDefault().post(new SendPicPercentNotify(0, 0, null, objectKey, width, height, false));
            return;
        }
        final String url = urlOf(host, objectKey);
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, path);
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The only event with 100 as its second number and a non-null URL. The null-client
                // and failure paths post 0 there with a null URL and false.
                EventBus.getDefault().post(new SendPicPercentNotify(0, 100, url, objectKey, width, height, true));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                    ServiceException serviceException) {
                LogUtil.e(TAG, "upload failed: " + request.getObjectKey());
                EventBus.getDefault().post(new SendPicPercentNotify(0, 0, null, objectKey, width, height, false));
            }
        });
    }
}
