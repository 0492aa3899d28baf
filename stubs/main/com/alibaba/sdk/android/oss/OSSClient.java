/* Plain stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss 2.9.x): objects are kept in memory,
   and an object put to an http(s) endpoint is sent there too (PUT endpoint/bucket/key), as the real service keeps it. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Keeps every uploaded object in memory (shared by all clients); async calls run on one background thread. */
public class OSSClient implements OSS {

    /**
     * Objects live only in this static map, keyed "bucket/key" and shared by every client in the
     * process. Nothing outlives the process.
     */
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "oss-standin");
        t.setDaemon(true);
        return t;
    });

    private final String endpoint;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        // The context, credential provider and configuration are ignored, so requests are not
        // signed and do not follow the configured timeouts or retries.
        this.endpoint = endpoint;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        byte[] data = request.getUploadData();
        if (data == null) {
            String path = request.getUploadFilePath();
            if (path == null || !new File(path).isFile()) {
                throw new ClientException("The file to upload does not exist: " + path);
            }
            try {
                data = Files.readAllBytes(new File(path).toPath());
            } catch (IOException e) {
                throw new ClientException(e.getMessage());
            }
        }
        if (request.getProgressCallback() != null) {
            // Progress is reported once, with the whole size, after the data has already been
            // read, whereas the SDK reports it as bytes are sent.
            request.getProgressCallback().onProgress(request, data.length, data.length);
        }
        if (endpoint != null && endpoint.startsWith("http")) {
            // Sent to endpoint/bucket/key as a bare PUT, without the signed authorization headers
            // the SDK adds.
            send(request.getBucketName() + "/" + request.getObjectKey(), data);
        }
        OBJECTS.put(request.getBucketName() + "/" + request.getObjectKey(), data);
        return new PutObjectResult();
    }

    private void send(String path, byte[] data) throws ClientException {
        try {
            HttpURLConnection put = (HttpURLConnection) new URL(endpoint + "/" + path).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = put.getOutputStream()) {
                out.write(data);
            }
            int status = put.getResponseCode();
            put.disconnect();
            if (status / 100 != 2) {
                throw new ClientException("upload refused: HTTP " + status);
            }
        } catch (IOException e) {
            throw new ClientException(e.getMessage());
        }
    }

    @Override
    public GetObjectResult getObject(GetObjectRequest request) throws ClientException, ServiceException {
        byte[] data = OBJECTS.get(request.getBucketName() + "/" + request.getObjectKey());
        if (data == null) {
            throw new ServiceException(HttpURLConnection.HTTP_NOT_FOUND, "The specified key does not exist.", "NoSuchKey", "standin", endpoint,
                    "NoSuchKey");
        }
        if (request.getRange() != null) {
            int start = (int) Math.max(0, request.getRange().getBegin());
            int end = (int) Math.min(data.length - 1, request.getRange().getEnd());
            data = start > end ? new byte[0] : Arrays.copyOfRange(data, start, end + 1);
        }
        return new GetObjectResult(new ByteArrayInputStream(data), new ObjectMetadata(data.length));
    }

    private HeadObjectResult headObject(HeadObjectRequest request) throws ServiceException {
        byte[] data = OBJECTS.get(request.getBucketName() + "/" + request.getObjectKey());
        if (data == null) {
            throw new ServiceException(HttpURLConnection.HTTP_NOT_FOUND, "The specified key does not exist.", "NoSuchKey", "standin", endpoint,
                    "NoSuchKey");
        }
        return new HeadObjectResult(new ObjectMetadata(data.length));
    }

    private interface Call<R> {
        R run() throws ClientException, ServiceException;
    }

    private static <Q extends OSSRequest, R extends OSSResult> OSSAsyncTask<R> async(Q request, Call<R> call,
            OSSCompletedCallback<Q, R> callback) {
        OSSAsyncTask<R> task = new OSSAsyncTask<>();
        // All async calls share one daemon thread, so they run one at a time in submission order
        // rather than concurrently as in the SDK.
        task.attach(EXECUTOR.submit(() -> {
            try {
                R result = call.run();
                task.setResult(result);
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            } catch (ClientException e) {
                if (callback != null) {
                    callback.onFailure(request, e, null);
                }
            } catch (ServiceException e) {
                if (callback != null) {
                    callback.onFailure(request, null, e);
                }
            }
        }));
        return task;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return async(request, () -> putObject(request), callback);
    }

    @Override
    public OSSAsyncTask<GetObjectResult> asyncGetObject(GetObjectRequest request,
            OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        return async(request, () -> getObject(request), callback);
    }

    @Override
    public OSSAsyncTask<HeadObjectResult> asyncHeadObject(HeadObjectRequest request,
            OSSCompletedCallback<HeadObjectRequest, HeadObjectResult> callback) {
        return async(request, () -> headObject(request), callback);
    }
}
