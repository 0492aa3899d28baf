/*
 * Holds one process-wide client that builds a Retrofit instance from the inherited HTTP client
 * builder. It creates the ShopApi implementation from that instance on first request;
 * ShopPresenter calls getInstance() and then getmShopApiInterface().
 */
package com.milelia.murdermystery.module.shop.client;

import com.milelia.murdermystery.client.ApiClient;

import retrofit2.Retrofit;

public class ShopClient extends ApiClient {
    private static volatile ShopClient shopClient;

    private ShopApi mShopApiInterface;
    private Retrofit mShopRetrofit;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each constructing one.
     */
    public static ShopClient getInstance() {
        if (shopClient == null) {
            synchronized (ShopClient.class) {
                if (shopClient == null) {
                    shopClient = new ShopClient();
                }
            }
        }
        return shopClient;
    }

    private ShopClient() {
        mShopRetrofit = getOkhttpRetrofit(getHttpClientBuilder().build());
    }

    public ShopApi getmShopApiInterface() {
        if (mShopApiInterface == null) {
            mShopApiInterface = mShopRetrofit.create(ShopApi.class);
        }
        return mShopApiInterface;
    }
}
