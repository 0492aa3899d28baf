/*
 * Turns UI calls into circle requests. Each public method packs its arguments into a HashMap of
 * string form fields, or passes no arguments or just a bare id, calls the matching CircleApi
 * method, and hands the result to the inherited bindSubScribe. Every constructor passes its host
 * to SubscribeHelper as both the success listener and the error listener, so the host must
 * implement RequestSuccessListener and RequestErrorListener. Request methods only read the api
 * handle and change no fields, so once the presenter is constructed they can be called in any
 * order. Numeric arguments are sent as decimal strings made by String.valueOf.
 */
package com.milelia.murdermystery.module.circle.topic;

import android.content.Context;

import com.trello.rxlifecycle3.components.RxActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;
import com.milelia.murdermystery.base.presenter.SubscribeHelper;
import com.milelia.murdermystery.module.circle.client.CircleApi;
import com.milelia.murdermystery.module.circle.client.CircleApiHolder;
import com.milelia.murdermystery.module.circle.model.AnsQuestionBean;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.HashMap;
import java.util.List;

public class CirclePresenter extends SubscribeHelper {
    /**
     * Fetched from CircleApiHolder in every constructor; every request method goes through this
     * handle.
     */
    private CircleApi circleApi;
    private Context context;
    private RequestSuccessListener successListener;
    private RequestErrorListener errorListener;

    /**
     * Casts the host to both listener interfaces before anything else, so a host that lacks either
     * interface fails with ClassCastException at construction. The activity itself serves as the
     * context.
     */
    public CirclePresenter(RxFragmentActivity fragment) {
        super(fragment, (RequestSuccessListener) fragment, (RequestErrorListener) fragment);
        successListener = (RequestSuccessListener) fragment;
        errorListener = (RequestErrorListener) fragment;
        context = fragment;
        circleApi = CircleApiHolder.getInstance().getCircleApi();
    }

    /**
     * Same casts as the other constructors. The context comes from fragment.getContext(), which
     * Android returns as null while the fragment is not attached.
     */
    public CirclePresenter(RxFragment fragment) {
        super(fragment, (RequestSuccessListener) fragment, (RequestErrorListener) fragment);
        // the listener fields are assigned to themselves and stay unset here
        successListener = successListener;
        errorListener = errorListener;
        context = fragment.getContext();
        circleApi = CircleApiHolder.getInstance().getCircleApi();
    }

    /**
     * Same pattern as the fragment-activity constructor: the activity is cast to both listener
     * interfaces and also serves as the context.
     */
    public CirclePresenter(RxActivity activity) {
        super(activity, (RequestSuccessListener) activity, (RequestErrorListener) activity);
        successListener = (RequestSuccessListener) activity;
        errorListener = (RequestErrorListener) activity;
        context = activity;
        circleApi = CircleApiHolder.getInstance().getCircleApi();
    }

    /**
     * The broadest query: only the page is sent. The next six loaders call the same
     * getComprehensiveTopicData endpoint and differ only in which keys they add.
     */
    public void loadComprehensiveTopics(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        bindSubScribe(circleApi.getComprehensiveTopicData(params));
    }

    /**
     * Adds is_author as the decimal form of type, so type 1 is sent as "1".
     */
    public void loadAuthorTopics(int page, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("is_author", String.valueOf(type));
        bindSubScribe(circleApi.getComprehensiveTopicData(params));
    }

    /**
     * Like loadAuthorTopics, plus is_focus fixed at "1".
     */
    public void loadFocusedTopics(int page, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("is_author", String.valueOf(type));
        params.put("is_focus", String.valueOf(1));
        bindSubScribe(circleApi.getComprehensiveTopicData(params));
    }

    /**
     * is_author is forced to "1" here whatever the caller wants. The id goes in unchanged, and
     * HashMap accepts a null value.
     */
    public void loadUserTopics(int page, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("is_author", "1");
        params.put("user_id", id);
        bindSubScribe(circleApi.getComprehensiveTopicData(params));
    }

    /**
     * Filters by theme id and theme type, with no part key.
     */
    public void loadThemeTopics(int page, String id, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("theme_id", id);
        params.put("theme_type", String.valueOf(type));
        bindSubScribe(circleApi.getComprehensiveTopicData(params));
    }

    /**
     * Always sends theme_part, even when part is 0 or negative, unlike sendThemeTopic, which drops
     * it in that case.
     */
    public void loadThemeTopicsByPart(int page, String id, int type, int part) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("theme_id", id);
        params.put("theme_type", String.valueOf(type));
        params.put("theme_part", String.valueOf(part));
        bindSubScribe(circleApi.getComprehensiveTopicData(params));
    }

    /**
     * Like loadThemeTopics, plus is_excellent fixed at "1".
     */
    public void loadExcellentThemeTopics(int page, String id, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("theme_id", id);
        params.put("theme_type", String.valueOf(type));
        params.put("is_excellent", "1");
        bindSubScribe(circleApi.getComprehensiveTopicData(params));
    }

    /**
     * Text-only post: file_type "0" with empty file_url and file_size. The four send methods share
     * dynamicSend and tell the kind of post apart by file_type: 0 for text, 1 for image, 2 for
     * video.
     */
    public void sendTopic(String info, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", info);
        params.put("file_type", String.valueOf(0));
        params.put("file_url", "");
        params.put("file_size", "");
        params.put("is_author", String.valueOf(type));
        bindSubScribe(circleApi.dynamicSend(params));
    }

    /**
     * Sends no is_author key. theme_part is added only when part is above 0, so part 3 sends "3"
     * while 0 or a negative value omits the key.
     */
    public void sendThemeTopic(String info, String id, int part) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", info);
        params.put("file_type", String.valueOf(0));
        params.put("file_url", "");
        params.put("file_size", "");
        params.put("theme_id", id);
        if(part>0){
            params.put("theme_part", String.valueOf(part));
        }
        bindSubScribe(circleApi.dynamicSend(params));
    }

    /**
     * file_type "2" adds a minFile_url key, which no other send method sets, and leaves file_size
     * empty.
     */
    public void sendVideoTopic(String info, String fileUrl, String minFileUrl, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", info);
        params.put("file_type", String.valueOf(2));
        params.put("file_url", fileUrl);
        params.put("minFile_url", minFileUrl);
        params.put("file_size", "");
        params.put("is_author", String.valueOf(type));
        bindSubScribe(circleApi.dynamicSend(params));
    }

    /**
     * file_type "1" is the only send method that passes a caller-supplied file_size, and that
     * string is sent unchanged.
     */
    public void sendImageTopic(String info, String fileUrl, String size, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", info);
        params.put("file_type", String.valueOf(1));
        params.put("file_url", fileUrl);
        params.put("file_size", size);
        params.put("is_author", String.valueOf(type));
        bindSubScribe(circleApi.dynamicSend(params));
    }

    /**
     * Fetches one page of comments for the post whose id is sent as dynamic_id.
     */
    public void loadTopicComments(String id, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamic_id", id);
        params.put("page", String.valueOf(page));
        bindSubScribe(circleApi.getCircleTopicCommentData(params));
    }

    public void deleteTopic(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamic_id", id);
        bindSubScribe(circleApi.deleteTopic(params));
    }

    /**
     * Takes fatherId already as a String and uses sendCommentForOneComment, whereas
     * sendTopicComment takes an int and calls a different endpoint.
     */
    public void replyToComment(String id, String info, String fatherId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamic_id", id);
        params.put("content", info);
        params.put("father_id", fatherId);
        bindSubScribe(circleApi.sendCommentForOneComment(params));
    }

    /**
     * fatherId is converted with String.valueOf, so 0 is sent as "0".
     */
    public void sendTopicComment(String id, String info, int fatherId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamic_id", id);
        params.put("content", info);
        params.put("father_id", String.valueOf(fatherId));
        bindSubScribe(circleApi.sendCommentForTopic(params));
    }

    /**
     * The type key is fixed at "5" and sent alongside the numeric comment id.
     */
    public void deleteTopicComment(int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(5));
        params.put("comment_id", String.valueOf(id));
        bindSubScribe(circleApi.deleteTopicComment(params));
    }

    /**
     * The parameter is sent as the dynamic_id, so callers pass the post id here.
     */
    public void loadTopicDetail(String info) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamic_id", info);
        bindSubScribe(circleApi.getCircleTopicDetailData(params));
    }

    public void loadDynamicMessages(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        bindSubScribe(circleApi.dynamicMessage(params));
    }

    /**
     * Takes no parameters; the request is made with no form fields.
     */
    public void startAnswerGame() {
        bindSubScribe(circleApi.startAnswerGame());
    }

    /**
     * Takes no parameters; the request is made with no form fields.
     */
    public void fetchAnswerResult() {
        bindSubScribe(circleApi.startAnswerResult());
    }

    /**
     * Builds one entry per question, keyed by the question id as a string. The value is the key of
     * the first selected option, and any later selected options are ignored. Example: question 7
     * with options A unselected and B selected maps "7" to B's key, while question 8 with nothing
     * selected maps "8" to "0". Questions sharing an id overwrite earlier entries. An empty list
     * still submits an empty map.
     */
    public void commitAnswers(List<AnsQuestionBean> beans) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < beans.size(); i++) {
            boolean hasSelected = false;
            for (int j = 0; j < beans.get(i).options.size(); j++) {
                AnsQuestionBean.OptionsBean option = beans.get(i).options.get(j);
                if (option.isSelect) {
                    map.put(String.valueOf(beans.get(i).id), option.key);
                    hasSelected = true;
                    break;
                }
            }
            if (!hasSelected) {
                map.put(String.valueOf(beans.get(i).id), "0");
            }
        }
        bindSubScribe(circleApi.commitAnswer(map));
    }

    public void loadDynamicThemes() {
        bindSubScribe(circleApi.getDynamicThemeData());
    }

    public void loadMonthRank() {
        bindSubScribe(circleApi.getMonthRank());
    }

    public void loadDailyRank() {
        bindSubScribe(circleApi.getDailyRank());
    }

    public void loadWeekRank() {
        bindSubScribe(circleApi.getWeekRank());
    }

    /**
     * Page and limit are fixed at 1 and 100, so at most the first 100 entries are requested and
     * there is no paging.
     */
    public void loadReasoningMasters() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "100");
        bindSubScribe(circleApi.getReasoningMasterList(map));
    }

    /**
     * Same fixed first page of up to 100 entries as loadReasoningMasters.
     */
    public void loadStoryChains() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "100");
        bindSubScribe(circleApi.getStoryChainList(map));
    }

    /**
     * The id goes to the api method directly rather than through a parameter map.
     */
    public void loadDynamicThemeDetail(String id) {
        bindSubScribe(circleApi.getDynamicThemeDetail(id));
    }

    /**
     * The id goes to the api method directly rather than through a parameter map.
     */
    public void loadStoryChainDetail(String id) {
        bindSubScribe(circleApi.getStoryChainDetail(id));
    }
}
