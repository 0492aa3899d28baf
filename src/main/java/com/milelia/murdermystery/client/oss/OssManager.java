/*
 * Wraps the Alibaba Cloud OSS Android SDK for uploads, downloads and metadata lookups against one
 * bucket. A single eagerly created instance is reached through getInstance. initialize must
 * succeed first, because it sets the client and bucket name that the transfer methods read, and
 * both are null before that. createUploader stands apart: it builds its own client and passes it
 * to an OssUploader without touching the shared fields. uploadFile, downloadScaledBitmap and
 * downloadObject block on the request. The other transfer methods return at once and report
 * through SDK callbacks.
 */
package com.milelia.murdermystery.client.oss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.alibaba.sdk.android.oss.ServiceException;
import com.milelia.murdermystery.support.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OssManager {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static OssManager instance = new OssManager();
    /**
     * Null until initialize runs with a non-null context; every transfer method dereferences it.
     */
    private OSS ossClient;
    /**
     * Bucket targeted by every request this manager builds; set together with the client in
     * initialize.
     */
    private String bucketName;
    private OSSCredentialProvider credentialProvider;

    public static OssManager getInstance() {
        return instance;
    }

    private OssManager() {
    }

    /**
     * Builds a separate client for an OssUploader from a credentials-server authority. With an
     * empty or null authority no credential provider is made and the uploader receives a null
     * client. SDK logging is switched on at each call.
     */
    public OssUploader createUploader(Context context, String authority, String endPoint, String bucketName) {

        com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider credentialProvider = null;
        if (!TextUtils.isEmpty(authority)) {
            credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider(authority);
        }
        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 = 15000 milliseconds, the unit these ClientConfiguration timeouts take.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSClient ossClient = null;
        if (credentialProvider != null) {
            ossClient = new OSSClient(context, endPoint, credentialProvider, conf);
        }
        OSSLog.enableLog();
        return new OssUploader(ossClient, bucketName);
    }


    /**
     * Replaces the shared client, credential provider and bucket on each call, so a later call
     * redirects all following requests. A null context returns early and leaves the previous
     * state, possibly still null, in place.
     */
    public void initialize(Context context,
                           String accessKeyId,
                           String accessKeySecret,
                           String endpoint,
                           String bucketName,
                           String authority) {

        if (context == null) {
            return;
        }

        // Unlike createUploader, the authority is not checked for emptiness here, so a provider is
        // always built from it.
        credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider(authority);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
        this.bucketName = bucketName;
    }

    private void uploadDemo() {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, "<objectKey>", "<uploadFilePath>");
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        ossClient.asyncPutObject(put, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Blocking upload from a local path; note the argument order is key then path, the reverse of
     * the async methods. Any exception, client, service or otherwise, is logged and turned into
     * null, so a null result means the upload did not complete.
     */
    public PutObjectResult uploadFile(String objectKey, String path) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, path);
        try{
            return ossClient.putObject(put);
        }catch (Exception e){
            LogUtil.e("OSSManager","uploadShortVideoFile Error" + e.getMessage());
            return null;
        }

    }


    /**
     * Starts a non-blocking upload and returns the SDK task at once; success or failure arrives
     * only through handler. Argument order is path then key.
     */
    public OSSAsyncTask uploadFileAsync(String filePath, String objectKey, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> handler) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        return ossClient.asyncPutObject(put, handler);
    }

    /**
     * Same as uploadFileAsync but attaches a progress callback to the request before it is sent.
     */
    public OSSAsyncTask uploadFileWithProgress(String filePath, String objectKey, com.alibaba.sdk.android.oss.callback.OSSProgressCallback progressCallback, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> handler) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        put.setProgressCallback(progressCallback);
        return ossClient.asyncPutObject(put, handler);
    }

    /**
     * Uploads an in-memory byte array instead of a file, with the same progress and completion
     * reporting as uploadFileWithProgress.
     */
    public OSSAsyncTask uploadBytes(String objectKey, byte[] data, com.alibaba.sdk.android.oss.callback.OSSProgressCallback progressCallback, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> handler) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, data);
        put.setProgressCallback(progressCallback);
        return ossClient.asyncPutObject(put, handler);
    }

    /**
     * Downloads the object twice: the first GET only reads the image bounds, and the second
     * decodes with a power-of-two sample size. Returns null on any exception or when decoding
     * yields no bitmap.
     */
    public Bitmap downloadScaledBitmap(String objectKey, final int requestWidth, final int requestHeight) {

        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
        InputStream inputStream = null;
        try {
            inputStream = ossClient.getObject(get).getObjectContent();
            // 获取图片的实际大小,将图片进行缩放
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 设置为true表示只解析图片的宽高，不把Bitmap对象加载到内存
            options.inJustDecodeBounds = true;
            // 解析输入流
            BitmapFactory.decodeStream(inputStream, null, options);
            // 解析完成后options对象中的outWidth和outHeight就是Bitmap对象的宽和高
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // 当实际图片比我们需要展示的图片大很多的时候，我们就进行合理压缩，避免OOM。这里采用2的倍数压缩，提高解码速度
            int times = 1;
            // Halves both sides while both still exceed the request. Example: a 4000x3000 image
            // with a 1000x1000 request goes to 2000x1500, then 1000x750, and stops because 1000 is
            // not greater than 1000, giving inSampleSize 4. If the bounds decode fails, outWidth
            // is -1 and the sample size stays 1.
            while (imageWidth > requestWidth && imageHeight > requestHeight) {
                times = times * 2;
                imageHeight = imageHeight / 2;
                imageWidth = imageWidth / 2;
            }
            // 设置解析图片的缩放倍数
            options.inSampleSize = times;
            // 第二次解析将inJustDecodeBounds设置为false，表示解析Bitmap对象加入到内存中
            options.inJustDecodeBounds = false;
            // The first stream was partly consumed by the bounds pass, so it is closed here rather
            // than reused, and a fresh GET follows.
            if (inputStream != null) {
                inputStream.close();
            }
            // 重新获取流，进行第二次读取
            inputStream = ossClient.getObject(get).getObjectContent();
            // Decodes from the second stream; the finally block then closes this stream, since
            // inputStream now points to it.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Blocking download that streams the body and discards it, logging only content length and
     * content type. Client, service and I/O errors are each caught and logged, so the caller gets
     * no signal of failure.
     */
    public void downloadObject(String filePath, String objectKey) {
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
        try {
            GetObjectResult getResult = ossClient.getObject(get);
            Log.d("Content-Length", "" + getResult.getContentLength());

            // 获取Object的输入流
            InputStream inputStream = getResult.getObjectContent();

            // 读取并丢弃内容
            try {
                // Reads in 2048-byte chunks until read reports -1 at end of stream; the inner
                // finally closes the stream even if a read throws.
                byte[] buffer = new byte[2048];
                while (inputStream.read(buffer) != -1) {
                }
            } finally {
                inputStream.close();
            }

            // 下载后可以查看文件元信息
            Log.d("ContentType", getResult.getMetadata().getContentType());
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
        } catch (ServiceException e) {
            // 服务异常
            LogUtil.e("RequestId", e.getRequestId());
            LogUtil.e("ErrorCode", e.getErrorCode());
            LogUtil.e("HostId", e.getHostId());
            LogUtil.e("RawMessage", e.getRawMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Asynchronous ranged download into a local file, returning before any data arrives. The file
     * is created if missing and then opened for writing, which truncates any existing content. If
     * the file cannot be created or opened, the method logs and returns without sending a request.
     */
    public void downloadFileRange(String filePath, String objectKey, int start, int end) {

        final File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.e("IOException", e.getMessage());
                return;
            }
        }

        // Assigned exactly once, so the anonymous callback can capture it; from here the stream is
        // owned by the callback, which closes it on both success and failure.
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            LogUtil.e("FileNotFoundException", e.getMessage());
            return;
        }

        // With the range set, OSS returns bytes start through end, both inclusive, as in an HTTP
        // Range header.
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
        // 设置范围下载
        get.setRange(new Range(start, end));

        this.ossClient.asyncGetObject(get, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                InputStream inputStream = result.getObjectContent();
                byte[] buffer = new byte[2048];
                int len;
                try {
                    // Copies only len bytes per pass, since the final read usually fills less than
                    // the 2048-byte buffer.
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Closes the output first, so on failure the local file is left open no longer and
            // holds no downloaded bytes, because opening it truncated it.
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

    /**
     * Asynchronous metadata request that fetches headers only, not the body. Its results are just
     * logged: size and content type on success, exception details on failure.
     */
    public void headObject(String objectKey) {
        HeadObjectRequest head = new HeadObjectRequest(bucketName, objectKey);
        ossClient.asyncHeadObject(head, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                // 请求成功
                Log.d("headObject", "object Size: " + result.getMetadata().getContentLength());
                Log.d("headObject", "object Content Type: " + result.getMetadata().getContentType());
            }

            public void onFailure(HeadObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

}
