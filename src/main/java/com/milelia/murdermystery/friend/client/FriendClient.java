/*
 * A lazily created singleton. Its constructor builds one Retrofit instance from ApiClient's client
 * builder. getApi creates the FriendApi proxy on first use and returns the same proxy afterwards.
 */
package com.milelia.murdermystery.friend.client;

import com.milelia.murdermystery.client.ApiClient;

import retrofit2.Retrofit;

/**
 * Holds the FriendApi proxy, built once on the shared OkHttp setup of ApiClient.
 */
public class FriendClient extends ApiClient {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FriendClient instance;

    private FriendApi api;
    private Retrofit retrofit;

    public static FriendClient getInstance() {
        if (instance == null) {
            synchronized (FriendClient.class) {
                if (instance == null) {
                    instance = new FriendClient();
                }
            }
        }
        return instance;
    }

    private FriendClient() {
        retrofit = getOkhttpRetrofit(getHttpClientBuilder().build());
    }

    public FriendApi getApi() {
        if (api == null) {
            api = retrofit.create(FriendApi.class);
        }
        return api;
    }

    /**
     * Another name for getApi; it returns the same proxy.
     */
    public FriendApi getFriendApi() {
        return getApi();
    }
}
