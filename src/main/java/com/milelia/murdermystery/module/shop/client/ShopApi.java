/*
 * Declares the shop's HTTP endpoints as a Retrofit interface, and callers get the implementation
 * from ShopClient. Each method returns an RxJava Observable that emits one parsed response model.
 * The two pay calls post form-encoded fields to one shared path. The two diamond record calls also
 * share one GET path, so the only difference the server sees between them is the values the caller
 * puts in the map.
 */
package com.milelia.murdermystery.module.shop.client;

import com.milelia.murdermystery.module.shop.model.AliPayGiftModel;
import com.milelia.murdermystery.module.shop.model.DiamondCostRecordModel;
import com.milelia.murdermystery.module.shop.model.DiamondListModel;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.module.shop.model.MyOwnGiftModel;
import com.milelia.murdermystery.module.shop.model.RecordDiamondModel;
import com.milelia.murdermystery.module.shop.model.WechatPayGiftModel;
import com.milelia.murdermystery.module.user.model.UserModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ShopApi {
    String URL_GET_DIAMOND_LIST = "/api/gift/diamondList";
    String URL_GET_GIFT_LIST = "/api/gift/giftList";
    String URL_WECHAT_PAY_GIFT = "/api/gift/pay";
    String URL_ALI_PAY_GIFT = "/api/gift/pay";
    String URL_GIFT_GIVE = "/api/gift/give";
    String URL_DIAMOND_RECORD = "/api/gift/diamondRecord";
    String URL_DIAMOND_COST_RECORD = "/api/gift/diamondRecord";
    String URL_GET_MY_GIFT_LIST = "/api/gift/myGift";

    @GET(URL_GET_DIAMOND_LIST)
    Observable<DiamondListModel> getDiamondList();

    @GET(URL_GET_GIFT_LIST)
    Observable<GiftListModel> getGiftList();

    /**
     * The map's entries are posted as form fields exactly as given; ShopPresenter fills them with
     * type and id.
     */
    @POST(URL_WECHAT_PAY_GIFT)
    @FormUrlEncoded
    Observable<WechatPayGiftModel> wechatPayGift(@FieldMap HashMap<String, String> map);

    /**
     * Same path and same form fields as wechatPayGift; only the model the reply is parsed into
     * differs.
     */
    @POST(URL_ALI_PAY_GIFT)
    @FormUrlEncoded
    Observable<AliPayGiftModel> aliPayGift(@FieldMap HashMap<String, String> map);

    /**
     * Posts form fields and parses the reply as a UserModel rather than a shop model.
     */
    @POST(URL_GIFT_GIVE)
    @FormUrlEncoded
    Observable<UserModel> giftGive(@FieldMap HashMap<String, String> map);

    /**
     * Map entries become query parameters; this call and diamondCostRecord hit the same URL and
     * differ in the parsed model and in the type value the caller sends.
     */
    @GET(URL_DIAMOND_RECORD)
    Observable<RecordDiamondModel> diamondRecord(@QueryMap HashMap<String, String> map);

    @GET(URL_DIAMOND_COST_RECORD)
    Observable<DiamondCostRecordModel> diamondCostRecord(@QueryMap HashMap<String, String> map);


    @GET(URL_GET_MY_GIFT_LIST)
    Observable<MyOwnGiftModel> getMyGiftList(@QueryMap HashMap<String, String> map);

}
