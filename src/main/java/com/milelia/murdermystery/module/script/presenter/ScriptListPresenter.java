/*
 * Turns script-related screen requests (lists, filters, played and owned scripts, comments,
 * unlocks, tickets, reports) into query maps and sends each ScriptApi call through
 * SubscribeHelper.bindSubScribe, which delivers results to the host's listeners. Each constructor
 * casts its host to RequestSuccessListener and RequestErrorListener, so a host that does not
 * implement both fails with ClassCastException. The ScriptApi comes from the ScriptApiProvider
 * singleton. likeComment departs from this path: it subscribes the caller's own Observer, running
 * on the io scheduler, observed on the main thread, and bound to the host's lifecycle. Overloads
 * that take a Throwable tag forward it to bindSubScribe unchanged.
 */
package com.milelia.murdermystery.module.script.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.components.RxActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;
import com.milelia.murdermystery.base.presenter.SubscribeHelper;
import com.milelia.murdermystery.module.script.client.ScriptApi;
import com.milelia.murdermystery.module.script.client.ScriptApiProvider;
import com.milelia.murdermystery.view.RequestErrorListener;
import com.milelia.murdermystery.view.RequestSuccessListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ScriptListPresenter extends SubscribeHelper {
    private ScriptApi api;
    private RequestSuccessListener successListener;
    private RequestErrorListener errorListener;
    private Context context;

    /**
     * The fragment supplies the context through getContext, which is null if the fragment is not
     * attached at construction time.
     */
    public ScriptListPresenter(RxFragment fragment) {
        super(fragment, (RequestSuccessListener) fragment, (RequestErrorListener) fragment);
        successListener = successListener;
        errorListener = errorListener;
        context = fragment.getContext();
        api = ScriptApiProvider.getInstance().getScriptApi();
    }

    /**
     * The three activity constructors do the same work and differ only in the host type handed to
     * SubscribeHelper.
     */
    public ScriptListPresenter(RxActivity activity) {
        super(activity, (RequestSuccessListener) activity, (RequestErrorListener) activity);
        successListener = (RequestSuccessListener) activity;
        errorListener = (RequestErrorListener) activity;
        context = activity;
        api = ScriptApiProvider.getInstance().getScriptApi();
    }

    public ScriptListPresenter(RxFragmentActivity activity) {
        super(activity, (RequestSuccessListener) activity, (RequestErrorListener) activity);
        successListener = (RequestSuccessListener) activity;
        errorListener = (RequestErrorListener) activity;
        context = activity;
        api = ScriptApiProvider.getInstance().getScriptApi();
    }

    public ScriptListPresenter(RxAppCompatActivity activity) {
        super(activity, (RequestSuccessListener) activity, (RequestErrorListener) activity);
        successListener = (RequestSuccessListener) activity;
        errorListener = (RequestErrorListener) activity;
        context = activity;
        api = ScriptApiProvider.getInstance().getScriptApi();
    }

    /**
     * 推荐剧本列表
     *
     * @param type
     */
    public void loadRecommendedScripts(int type) {
        HashMap<String, String> params = new HashMap<>();
        // The type value is sent under the is_recomment key.
        params.put("is_recomment", String.valueOf(type));
        bindSubScribe(api.getScriptList(params));
    }

    /**
     * 最新剧本列表
     *
     * @param type
     */
    public void loadNewestScripts(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newest", String.valueOf(type));
        // Page size for the newest list is fixed at 20.
        params.put("limit", String.valueOf(20));
        bindSubScribe(api.getScriptList(params));
    }

    /**
     * 系列剧本列表
     *
     * @param seriesId
     * @param page
     */
    public void loadSeriesScripts(String seriesId, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("series_id", seriesId);
        params.put("page", String.valueOf(page));
        bindSubScribe(api.getScriptList(params));
    }

    /**
     * 可筛选剧本列表
     *
     * @param isRecommend
     * @param numberOfPeople
     * @param page
     * @param roomId
     * @param params
     */
    public void loadFilteredScripts(int isRecommend, int numberOfPeople, int page, int roomId, HashMap<String, String> params) {
        // Copies only entries whose value is not empty; values must be non-null, since equals is
        // called on each one.
        HashMap<String, String> fitParams = new HashMap<>();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (!params.get(key).equals("")) {
                    fitParams.put(key, params.get(key));
                }
            }
        }
        // Always sent, replacing any is_recomment from params; zero people, page or room ids are
        // left out. Example: params {subject: "3", age: ""}, isRecommend 1, page 2 becomes
        // {subject: 3, is_recomment: 1, page: 2}.
        fitParams.put("is_recomment", String.valueOf(isRecommend));
        if (numberOfPeople != 0) {
            fitParams.put("role_num", String.valueOf(numberOfPeople));
        }
        if (page != 0) {
            fitParams.put("page", String.valueOf(page));
        }
        if (roomId != 0) {
            fitParams.put("room_id", String.valueOf(roomId));
        }
        bindSubScribe(api.getScriptList(fitParams));
    }

    /**
     * 剧本库列表
     *
     * @param page
     * @param params
     */
    public void loadScriptListPage(int page, HashMap<String, String> params) {
        // Unlike the filtered loaders, this uses the caller's map itself, so the page entry is
        // written into that map and stays there for later calls.
        HashMap<String, String> fitParams = params;
        if (fitParams == null) {
            fitParams = new HashMap<>();
        }
        if (page != 0) {
            fitParams.put("page", String.valueOf(page));
        }
        bindSubScribe(api.getScriptList(fitParams));
    }

    /**
     * 已玩剧本列表
     *
     * @param page
     * @param userId
     */
    public void loadPlayedScripts(int page, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("user_id", userId);
        bindSubScribe(api.getPlayedScript(params));
    }

    /**
     * Adds a limit so the caller chooses the page size.
     */
    public void loadPlayedScriptsLimited(int page, int limit, String userId, Throwable tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("user_id", userId);
        params.put("limit", String.valueOf(limit));
        bindSubScribe(api.getPlayedScript(params), tag);
    }

    /**
     * 可筛选已玩剧本列表
     *
     * @param page
     * @param params
     * @param userId
     */
    public void loadPlayedScriptsFiltered(int page, HashMap<String, String> params, String userId) {
        // The page is added the same way in both branches: only when it is not 0. Empty filter
        // values are dropped as in loadFilteredScripts.
        HashMap<String, String> fitParams = new HashMap<>();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (!params.get(key).equals("")) {
                    fitParams.put(key, params.get(key));
                }
            }
            if (page != 0) {
                fitParams.put("page", String.valueOf(page));
            }
        } else if (page != 0) {
            fitParams.put("page", String.valueOf(page));
        }
        // Set last, so it replaces any user_id that came in through params.
        fitParams.put("user_id", userId);
        bindSubScribe(api.getPlayedScript(fitParams));
    }

    /**
     * 可筛选以拥有剧本列表
     *
     * @param page
     * @param params
     */
    public void loadOwnedScriptsFiltered(int page, HashMap<String, String> params) {
        // Same filtering as loadPlayedScriptsFiltered but with no user id, and it queries owned
        // scripts.
        HashMap<String, String> fitParams = new HashMap<>();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (!params.get(key).equals("")) {
                    fitParams.put(key, params.get(key));
                }
            }
            if (page != 0) {
                fitParams.put("page", String.valueOf(page));
            }
        } else if (page != 0) {
            fitParams.put("page", String.valueOf(page));
        }
        bindSubScribe(api.getHavedScript(fitParams));
    }

    /**
     * 剧本筛选信息
     */
    public void loadScriptConfigs() {
        bindSubScribe(api.getScriptConfigList());
    }

    /**
     * 更换房间剧本
     *
     * @param roomId
     * @param scriptId
     */
    public void changeScript(int roomId, int scriptId) {
        // This endpoint takes an Integer-valued map instead of strings.
        HashMap<String, Integer> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("script_id", scriptId);
        bindSubScribe(api.changeScript(params));
    }

    /**
     * 已拥有剧本列表
     *
     * @param page
     * @param userId
     */
    public void loadOwnedScripts(int page, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("user_id", userId);
        bindSubScribe(api.getHavedScript(params));
    }

    //创作者剧本列表
    public void loadAuthorScripts(int page, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // Author lists use the author_user_id key rather than user_id.
        params.put("author_user_id", userId);
        bindSubScribe(api.getAuthorScriptList(params));
    }

    //测试剧本列表
    public void loadTestScripts() {
        HashMap<String, String> params = new HashMap<>();
        // Requests the script list restricted with is_test set to "1".
        params.put("is_test", "1");
        bindSubScribe(api.getScriptList(params));
    }

    //剧本评论列表
    public void loadScriptComments(int scriptId, int isSpoiler, int page) {
        // Sends the spoiler flag and page as integers alongside the script id.
        HashMap<String, Integer> params = new HashMap<>();
        params.put("script_id", scriptId);
        params.put("is_spoiler", isSpoiler);
        params.put("page", page);
        bindSubScribe(api.getScriptComment(params));
    }

    //钻石解锁剧本
    public void unlockScriptWithDiamond(int scriptId, Throwable tag) {
        // The diamond and coin unlocks differ only in the ScriptApi method called.
        HashMap<String, Integer> params = new HashMap<>();
        params.put("script_id", scriptId);
        bindSubScribe(api.unlockScriptDiamond(params), tag);
    }

    //麦币解锁剧本
    public void unlockScriptWithMbi(int scriptId, Throwable tag) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("script_id", scriptId);
        bindSubScribe(api.unlockScripMbi(params), tag);
    }

    //投喂票
    public void feedTicket(String userId, int num, int isFree, Throwable tag) {
        // The ticket count and the free flag are sent as strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("num", String.valueOf(num));
        params.put("is_free", String.valueOf(isFree));
        bindSubScribe(api.feedTicket(params), tag);
    }

    //剧本评论点赞
    public void likeComment(int commentId, boolean like, Observer observer) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("comment_id", commentId);
        // true sends type 1 (like) and false sends type 0.
        params.put("type", like ? 1 : 0);
        // The caller's Observer gets the result directly instead of the listeners, and the
        // lifecycle binding ends the request when the host is destroyed.
        api.scriptCommentLike(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindToLifecycle())
                .subscribe(observer);
    }

    //评论回复列表
    public void loadCommentReplies(int id, int page) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("comment_id", id);
        params.put("page", page);
        bindSubScribe(api.getCommentReply(params));
    }

    //回复评论
    public void replyComment(int commentId, int fatherId, String content) {
        // Sends the comment being answered together with the father id of the reply's parent.
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", String.valueOf(commentId));
        params.put("father_id", String.valueOf(fatherId));
        params.put("content", content);
        bindSubScribe(api.replyComment(params));
    }

    //搜索剧本
    public void searchScripts(String keyword, int numberOfPeople, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // The people filter is sent only for positive counts, while the page is sent even when 0.
        if (numberOfPeople > 0) {
            params.put("role_num", String.valueOf(numberOfPeople));
        }
        params.put("page", String.valueOf(page));
        bindSubScribe(api.getScriptList(params));
    }

    //举报
    public void reportContent(int type, int targetId, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_type", String.valueOf(type));
        params.put("target_id", String.valueOf(targetId));
        // The reason is left out when content is null or empty, so a report can go out with only a
        // type and a target.
        if (!TextUtils.isEmpty(content)) {
            params.put("reason", content);
        }
        bindSubScribe(api.report(params));
    }
}
