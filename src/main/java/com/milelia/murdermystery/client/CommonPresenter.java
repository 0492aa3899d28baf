/*
 * Sends the app's shared API requests for an Rx-aware activity or fragment: banners, recommended
 * scripts, the simulation quiz, coin exchange, weekly sign-in, rankings and room search. Each
 * constructor passes its host to SubscribeHelper as the lifecycle owner and also as the success
 * and error listener, and takes CommonApi from the ApiManager singleton. Each load method then
 * builds a parameter map if one is needed and hands the API call to bindSubScribe.
 */
package com.milelia.murdermystery.client;

import android.content.Context;

import com.trello.rxlifecycle3.components.RxActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;
import com.milelia.murdermystery.base.presenter.SubscribeHelper;
import com.milelia.murdermystery.client.apis.CommonApi;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.HashMap;

public class CommonPresenter extends SubscribeHelper {

    private RequestSuccessListener successListener;
    private RequestErrorListener errorListener;

    private Context context;
    private CommonApi commonApi;

    public CommonPresenter(RxFragment fragmentApi) {
        // The host must implement both RequestSuccessListener and RequestErrorListener; otherwise
        // these casts throw ClassCastException when the presenter is created, and the same holds
        // for every constructor.
        super(fragmentApi, (RequestSuccessListener) fragmentApi, (RequestErrorListener) fragmentApi);
        successListener = (RequestSuccessListener) fragmentApi;
        errorListener = (RequestErrorListener) fragmentApi;
        context = fragmentApi.getContext();
        commonApi = ApiManager.getInstance().getCommonApi();
    }

    public CommonPresenter(RxActivity activityApi) {
        super(activityApi, (RequestSuccessListener) activityApi, (RequestErrorListener) activityApi);
        successListener = (RequestSuccessListener) activityApi;
        errorListener = (RequestErrorListener) activityApi;
        context = activityApi;
        commonApi = ApiManager.getInstance().getCommonApi();
    }

    public CommonPresenter(RxFragmentActivity activityApi) {
        super(activityApi, (RequestSuccessListener) activityApi, (RequestErrorListener) activityApi);
        successListener = (RequestSuccessListener) activityApi;
        errorListener = (RequestErrorListener) activityApi;
        context = activityApi;
        commonApi = ApiManager.getInstance().getCommonApi();
    }

    public CommonPresenter(RxAppCompatActivity activityApi) {
        super(activityApi, (RequestSuccessListener) activityApi, (RequestErrorListener) activityApi);
        successListener = (RequestSuccessListener) activityApi;
        errorListener = (RequestErrorListener) activityApi;
        context = activityApi;
        commonApi = ApiManager.getInstance().getCommonApi();
    }


    /**
     * Uses fixed filters, location "0,2" and status "1", and sends no page key.
     */
    public void loadHomeBanners() {
        HashMap<String, String> map = new HashMap<>();
        map.put("location", "0,2");
        map.put("status", "1");
        bindSubScribe(commonApi.getApiBanners(map));
    }

    /**
     * All values are sent as strings; for example, status 1, page 2 and location "0,2" give
     * {status="1", location="0,2", page="2"}.
     */
    public void loadBannersByPage(int status, int page, String location) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", String.valueOf(status));
        map.put("location", location);
        map.put("page", String.valueOf(page));
        bindSubScribe(commonApi.getApiBanners(map));
    }


    public void loadRecommendScripts(){
        bindSubScribe(commonApi.getRecomendScript());
    }

    public void loadSimulationQuestions(){
        bindSubScribe(commonApi.getSimulationQuestions());
    }

    /**
     * The caller's map is passed straight through, so its keys must already match what the API
     * expects.
     */
    public void submitSimulationAnswer(HashMap<String , String> map){
        bindSubScribe(commonApi.simulationAnswer(map));
    }

    public void loadGiftCoinConfig() {
        bindSubScribe(commonApi.getGiftCoinConfig());
    }

    /**
     * Unlike the banner and search maps, this map and the ranking maps hold Integer values rather
     * than strings.
     */
    public void exchangeCoin(int id) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("id", id);
        bindSubScribe(commonApi.exchangeCoin(map));
    }

    public void loadWeekSignInfo() {
        bindSubScribe(commonApi.getWeekSignInfo());
    }

    /**
     * isSeven goes unchanged under the key is_seven, with no range check made here.
     */
    public void loadAuthorRank(int isSeven) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("is_seven", isSeven);
        bindSubScribe(commonApi.authorRank(map));
    }

    public void loadUserRank(int isSeven) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("is_seven", isSeven);
        bindSubScribe(commonApi.userRank(map));
    }

    public void loadScriptRank() {
        bindSubScribe(commonApi.scriptRank());
    }

    /**
     * The keyword is passed as given, including null or empty; page becomes its decimal string, so
     * 3 becomes "3".
     */
    public void searchGameRooms(String keyWord, int page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyWord);
        map.put("page", String.valueOf(page));
        bindSubScribe(commonApi.getGameRoomList(map));
    }
}
