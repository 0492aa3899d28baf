/*
 * Keeps one ApiManager per process, whose constructor builds a Retrofit instance from ApiClient's
 * HTTP client; getApi and getCommonApi return the same CommonApi proxy, created on the first call.
 */
package com.milelia.murdermystery.client;

import com.milelia.murdermystery.client.apis.CommonApi;

import retrofit2.Retrofit;

/**
 * Holds the CommonApi proxy, built once on the shared OkHttp setup of ApiClient.
 */
public class ApiManager extends ApiClient {
    private static volatile ApiManager instance;

    private CommonApi api;
    private Retrofit retrofit;

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                // Checked again under the lock, so two threads that both saw null still build only
                // one manager.
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    private ApiManager() {
        retrofit = getOkhttpRetrofit(getHttpClientBuilder().build());
    }

    public CommonApi getApi() {
        if (api == null) {
            api = retrofit.create(CommonApi.class);
        }
        return api;
    }

    public CommonApi getCommonApi() {
        return getApi();
    }
}
