/*
 * Keeps one UserApiManager per process, whose constructor builds a Retrofit instance from
 * ApiClient's HTTP client; getApi and getUserApi return the same UserApi proxy, which the first
 * call to either creates.
 */
package com.milelia.murdermystery.client;

import com.milelia.murdermystery.client.apis.UserApi;

import retrofit2.Retrofit;

/**
 * Holds the UserApi proxy, built once on the shared OkHttp setup of ApiClient.
 */
public class UserApiManager extends ApiClient {
    private static volatile UserApiManager instance;

    private UserApi api;
    private Retrofit retrofit;

    public static UserApiManager getInstance() {
        if (instance == null) {
            synchronized (UserApiManager.class) {
                // Checked again under the lock, so two threads that both saw null still build only
                // one manager.
                if (instance == null) {
                    instance = new UserApiManager();
                }
            }
        }
        return instance;
    }

    private UserApiManager() {
        retrofit = getOkhttpRetrofit(getHttpClientBuilder().build());
    }

    public UserApi getApi() {
        if (api == null) {
            api = retrofit.create(UserApi.class);
        }
        return api;
    }

    public UserApi getUserApi() {
        return getApi();
    }
}
