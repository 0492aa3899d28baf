/*
 * Lazily creates one process-wide holder with double-checked locking. The holder builds its
 * Retrofit from ApiClient's HTTP client builder and creates the CircleApi proxy on first request.
 */
package com.milelia.murdermystery.module.circle.client;

import com.milelia.murdermystery.client.ApiClient;

import retrofit2.Retrofit;

/**
 * Holds the CircleApi proxy, built once on the shared OkHttp setup of ApiClient.
 */
public class CircleApiHolder extends ApiClient {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile CircleApiHolder instance;

    private CircleApi api;
    private Retrofit retrofit;

    public static CircleApiHolder getInstance() {
        if (instance == null) {
            synchronized (CircleApiHolder.class) {
                if (instance == null) {
                    instance = new CircleApiHolder();
                }
            }
        }
        return instance;
    }

    private CircleApiHolder() {
        retrofit = getOkhttpRetrofit(getHttpClientBuilder().build());
    }

    public CircleApi getApi() {
        // Created on the first call and reused afterwards.
        if (api == null) {
            api = retrofit.create(CircleApi.class);
        }
        return api;
    }

    public CircleApi getCircleApi() {
        return getApi();
    }
}
