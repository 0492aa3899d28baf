/*
 * Holds one provider created with double-checked locking. Its constructor builds the Retrofit from
 * the base client's OkHttp builder, and getScriptApi creates the ScriptApi proxy on the first call
 * and returns that same proxy afterwards.
 */
package com.milelia.murdermystery.module.script.client;

import com.milelia.murdermystery.client.ApiClient;

import retrofit2.Retrofit;

/**
 * Lazily builds the Retrofit ScriptApi, once for the app.
 */
public class ScriptApiProvider extends ApiClient {
    private static ScriptApiProvider instance;

    private final Retrofit retrofit;
    private ScriptApi scriptApi;

    public static ScriptApiProvider getInstance() {
        if (instance == null) {
            synchronized (ScriptApiProvider.class) {
                if (instance == null) {
                    instance = new ScriptApiProvider();
                }
            }
        }
        return instance;
    }

    private ScriptApiProvider() {
        retrofit = getOkhttpRetrofit(getHttpClientBuilder().build());
    }

    public ScriptApi getScriptApi() {
        if (scriptApi == null) {
            scriptApi = retrofit.create(ScriptApi.class);
        }
        return scriptApi;
    }
}
