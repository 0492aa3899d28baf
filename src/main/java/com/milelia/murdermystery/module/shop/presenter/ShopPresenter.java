/*
 * Turns shop actions into ShopApi calls. Each public method builds its request map in a local
 * variable, gets an Observable from the shared ShopClient API and hands it to bindSubScribe from
 * SubscribeHelper. Every constructor casts the view it receives to both RequestSuccessListener and
 * RequestErrorListener for the superclass, so a view lacking either interface fails with
 * ClassCastException. Fields are set only in the constructors.
 */
package com.milelia.murdermystery.module.shop.presenter;

import android.content.Context;

import com.trello.rxlifecycle3.components.RxActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;
import com.milelia.murdermystery.base.presenter.SubscribeHelper;
import com.milelia.murdermystery.module.shop.client.ShopApi;
import com.milelia.murdermystery.module.shop.client.ShopClient;
import com.milelia.murdermystery.module.shop.model.AliPayGiftModel;
import com.milelia.murdermystery.module.shop.model.DiamondCostRecordModel;
import com.milelia.murdermystery.module.shop.model.DiamondListModel;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.module.shop.model.MyOwnGiftModel;
import com.milelia.murdermystery.module.shop.model.RecordDiamondModel;
import com.milelia.murdermystery.module.shop.model.WechatPayGiftModel;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import io.reactivex.Observable;

import java.util.HashMap;

public class ShopPresenter extends SubscribeHelper {
    private ShopApi mShopApi;
    private Context mContext;
    private RequestSuccessListener successListener;
    private RequestErrorListener errorListener;

    /**
     * Fragment variant: mContext becomes the fragment's host Context, which getContext() returns
     * as null when the fragment is not attached.
     */
    public ShopPresenter(RxFragment mContext) {
        super(mContext, (RequestSuccessListener) mContext, (RequestErrorListener) mContext);
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.mContext = mContext.getContext();
        mShopApi = ShopClient.getInstance().getmShopApiInterface();
    }

    /**
     * Activity variants keep the activity itself as mContext and as both listeners.
     */
    public ShopPresenter(RxActivity mContext) {
        super(mContext, (RequestSuccessListener) mContext, (RequestErrorListener) mContext);

        this.successListener = (RequestSuccessListener) mContext;
        this.errorListener = (RequestErrorListener) mContext;
        this.mContext = mContext;
        mShopApi = ShopClient.getInstance().getmShopApiInterface();
    }

    public ShopPresenter(RxFragmentActivity mContext) {
        super(mContext, (RequestSuccessListener) mContext, (RequestErrorListener) mContext);

        this.successListener = (RequestSuccessListener) mContext;
        this.errorListener = (RequestErrorListener) mContext;
        this.mContext = mContext;
        mShopApi = ShopClient.getInstance().getmShopApiInterface();
    }

    public void getDiamondList() {
        Observable<DiamondListModel> observable = mShopApi.getDiamondList();
        bindSubScribe(observable);
    }

    public void getGiftList() {
        Observable<GiftListModel> observable = mShopApi.getGiftList();
        bindSubScribe(observable);
    }

    /**
     * Page and limit are fixed at 1 and 100; callers cannot ask for another page.
     */
    public void getMyGiftList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "100");
        Observable<MyOwnGiftModel> observable = mShopApi.getMyGiftList(map);
        bindSubScribe(observable);
    }

    /**
     * type goes out as its decimal string and id unchanged, e.g. type 2 and id "5" post
     * type=2&id=5 to the shared pay path.
     */
    public void wechatPayGift(int type, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("id", id);
        Observable<WechatPayGiftModel> observable = mShopApi.wechatPayGift(map);
        bindSubScribe(observable);
    }

    /**
     * Builds the same two fields as wechatPayGift for the same path; only the reply model,
     * AliPayGiftModel, differs.
     */
    public void aliPayGift(int type, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("id", id);
        Observable<AliPayGiftModel> observable = mShopApi.aliPayGift(map);
        bindSubScribe(observable);
    }


    /**
     * type "1" is what separates this query from diamondCostRecord, which sends "0" to the same
     * path; page 3 is sent as page=3.
     */
    public void diamondRecord(int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("type", "1");
        Observable<RecordDiamondModel> observable = mShopApi.diamondRecord(map);
        bindSubScribe(observable);
    }

    /**
     * Same page handling as diamondRecord, but with type "0".
     */
    public void diamondCostRecord(int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("type", "0");
        Observable<DiamondCostRecordModel> observable = mShopApi.diamondCostRecord(map);
        bindSubScribe(observable);
    }

}
