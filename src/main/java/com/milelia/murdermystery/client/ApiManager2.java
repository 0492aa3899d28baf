package com.milelia.murdermystery.client;

import com.milelia.murdermystery.client.apis.UserApi;

import retrofit2.Retrofit;

/**
 * Holds the UserApi proxy, built once on the shared OkHttp setup of ApiClient.
 */
public class ApiManager2 extends ApiClient {
    private static volatile ApiManager2 instance;

    private UserApi api;
    private Retrofit retrofit;

    public static ApiManager2 getInstance() {
        if (instance == null) {
            synchronized (ApiManager2.class) {
                if (instance == null) {
                    instance = new ApiManager2();
                }
            }
        }
        return instance;
    }

    private ApiManager2() {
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
