/*
 * Holds one lazily built RoomClient whose Retrofit, built on ApiClient's OkHttp setup, creates the
 * RoomApi proxy.
 */
package com.milelia.murdermystery.module.room.client;

import com.milelia.murdermystery.client.ApiClient;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class RoomClient extends ApiClient {

    private Retrofit mRoomRetrofit;
    private RoomApi mRoomApiInterface;
    /**
     * volatile so the double-checked lock in getInstance hands out a fully built client.
     */
    private static volatile RoomClient roomClient = null;

    public static RoomClient getInstance() {
        if (roomClient == null) {
            synchronized (RoomClient.class) {
                if (roomClient == null) {
                    roomClient = new RoomClient();
                }
            }
        }
        return roomClient;
    }

    private RoomClient() {
        OkHttpClient.Builder builder = getHttpClientBuilder();
        OkHttpClient roomClient = builder.build();
        mRoomRetrofit = getOkhttpRetrofit(roomClient);
    }



    /**
     * The proxy is created on the first call and reused after that.
     */
    public RoomApi getRoomApi() {
        if (mRoomApiInterface == null) {
            mRoomApiInterface = mRoomRetrofit.create(RoomApi.class);
        }
        return mRoomApiInterface;
    }


}
