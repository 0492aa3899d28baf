/*
 * Weekly check-in dialog. create() inflates a fixed-size window with two grids, four columns on
 * top and three below, and requests the week's configuration and sign-in records. The seven
 * entries are split across the two rows and given to row adapters. Tapping a cell stores its row
 * in isFirstLine and its index in selectedPosition, then calls signIn(). On success, signIn()
 * writes 2 into that cell's record, notifies the listener and EventBus, and shows any awards in a
 * popup. One shared instance is kept until close() or dismissal resets it.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.client.ApiManager;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.user.adapter.DialySignInFirstLineAdapter;
import com.milelia.murdermystery.module.user.adapter.DialySignInSecondLineAdapter;
import com.milelia.murdermystery.module.user.award.CheckInAwardPopup;
import com.milelia.murdermystery.module.user.model.CheckInAwardModel;
import com.milelia.murdermystery.module.user.model.DialySignInListModel;
import com.milelia.murdermystery.module.user.model.WeekSignModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DailySignInDialog extends BaseDialog {
    /**
     * Shared instance handed out by getInstance; close() and onDismissCallback set it back to null
     * so the next call builds a new dialog with the caller's context.
     */
    private static DailySignInDialog instance = null;
    private Context context;
    private ImageView closeIcon;
    private RecyclerView firstLineView;
    private DialySignInFirstLineAdapter firstLineAdapter;
    private RecyclerView secondLineView;
    private DialySignInSecondLineAdapter secondLineAdapter;
    private List<DialySignInListModel.DataBean.ConfigBean> firstLineConfigs = new ArrayList<>();
    private List<DialySignInListModel.DataBean.ConfigBean> secondLineConfigs = new ArrayList<>();
    /**
     * Per-cell sign-in states from the server, index-aligned with the matching config list;
     * signIn() overwrites the tapped index with 2 on success.
     */
    private List<Integer> firstLineRecords = new ArrayList<>();
    private List<Integer> secondLineRecords = new ArrayList<>();
    /**
     * Together with isFirstLine, this identifies the tapped cell. signIn's success handler reads
     * both when the response arrives, not at the moment of the tap.
     */
    private int selectedPosition;
    private boolean isFirstLine = true;
    private SignInListener signInListener;
    /**
     * Collects the subscriptions made by signIn() so close() and dismissal can clear them;
     * clearing a CompositeDisposable disposes every subscription it holds.
     */
    private final CompositeDisposable signInDisposables = new CompositeDisposable();

    /**
     * Double-checked lazy creation. The context is used only when no instance exists, so a later
     * call with another context returns the dialog built with the first one.
     */
    public static DailySignInDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (DailySignInDialog.class) {
                if (instance == null) {
                    instance = new DailySignInDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    public DailySignInDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_dialy_sign_in, null);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is fixed at 345 by 389 dp, converted to pixels; the attributes are changed
        // after setContentView.
        params.width = CommonUtil.dpToPx(345);
        params.height = CommonUtil.dpToPx(389);
        getWindow().setAttributes(params);
        firstLineView = view.findViewById(R.id.recycle_first_line);
        closeIcon = view.findViewById(R.id.iv_cancel);
        firstLineAdapter = new DialySignInFirstLineAdapter(firstLineConfigs, firstLineRecords);
        GridLayoutManager firstGridLayoutManager = new GridLayoutManager(context, 4);
        firstGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        firstLineView.setLayoutManager(firstGridLayoutManager);
        firstLineView.setAdapter(firstLineAdapter);
        // Top-row taps set isFirstLine to true, so a successful signIn() updates firstLineRecords
        // at this position.
        firstLineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                isFirstLine = true;
                selectedPosition = position;
                signIn();
            }
        });

        secondLineView = view.findViewById(R.id.recycle_second_line);
        secondLineAdapter = new DialySignInSecondLineAdapter(secondLineConfigs, secondLineRecords);
        GridLayoutManager secondGridLayoutManager = new GridLayoutManager(context, 3);
        secondGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        secondLineView.setLayoutManager(secondGridLayoutManager);
        secondLineView.setAdapter(secondLineAdapter);
        // Bottom-row taps set isFirstLine to false. The position counts within the three-item row,
        // not the week: the sixth day is index 5 of the full list but arrives here as position 1.
        secondLineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                isFirstLine = false;
                selectedPosition = position;
                signIn();
            }
        });

        // The week's data is requested once per create(). Results are observed on the main thread
        // so the lists and adapters can be changed directly.
        ApiManager.getInstance().getApi().getWeekSignInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        DialySignInListModel signInListModel = (DialySignInListModel) o;
                        // Code 0 is the only value treated as success here; any other code shows
                        // the server's msg as a toast and leaves the rows unchanged.
                        if (signInListModel.code == 0) {
                            // The lists are emptied first so a repeated load replaces the rows
                            // rather than appending to them.
                            clearData();
                            // the first four days fill the top row, the last three the bottom row
                            firstLineConfigs.addAll(signInListModel.data.config.subList(0,4));
                            // Both config and sign_record must hold at least seven entries or
                            // subList throws; any entries past index 6 are ignored.
                            firstLineRecords.addAll(signInListModel.data.sign_record.subList(0,4));
                            secondLineConfigs.addAll(signInListModel.data.config.subList(4,7));
                            secondLineRecords.addAll(signInListModel.data.sign_record.subList(4,7));
                            firstLineAdapter.setData(firstLineConfigs, firstLineRecords);
                            secondLineAdapter.setData(secondLineConfigs, secondLineRecords);
                        } else {
                            ToastUtil.show(signInListModel.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the rows as they were, since clearData runs only
                        // on success, and shows the network error toast.
                        ToastUtil.show(R.string.net_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // The close icon goes through close(), which also disposes pending sign-in requests and
        // empties the cached rows.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        // Dismissal clears subscriptions and the shared instance but, unlike close(), leaves the
        // four row lists filled.
        signInDisposables.clear();
        instance = null;
    }

    @Override
    public void close() {
        // The base close runs first. Pending sign-in responses are then disposed so none can write
        // into the lists that clearData empties next, and finally the shared instance is dropped.
        super.close();
        signInDisposables.clear();
        clearData();
        instance = null;
    }

    /**
     * Called after each successful sign-in, once the tapped cell has been updated and before the
     * EventBus post.
     */
    public interface SignInListener {
        void onSignInSuccess();
    }

    public void setSignInListener(SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    /**
     * The request does not carry the tapped cell; on code 0 the handler updates whichever cell
     * isFirstLine and selectedPosition name at that moment.
     */
    private void signIn() {
        ApiManager.getInstance().getApi().weekSign()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each request's disposable is collected so close() or dismissal can stop
                        // its callbacks.
                        signInDisposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        WeekSignModel weekSignModel = (WeekSignModel) o;
                        if (weekSignModel.code == 0) {
                            if (isFirstLine) {
                                // Writes 2 in place at the tapped index. For example, tapping the
                                // third top cell sets firstLineRecords index 2 to 2 before the
                                // adapter receives the lists again.
                                firstLineRecords.set(selectedPosition, 2);
                                firstLineAdapter.setData(firstLineConfigs, firstLineRecords);
                            } else {
                                secondLineRecords.set(selectedPosition, 2);
                                secondLineAdapter.setData(secondLineConfigs, secondLineRecords);
                            }

                            if (signInListener != null) {
                                signInListener.onSignInSuccess();
                            }

                            // Posts a UserInfoUpdateNotify built with an empty string and 5 to
                            // subscribers on the default EventBus.
                            UserInfoUpdateNotify eventModel = new UserInfoUpdateNotify("", 5);
                            org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);

                            List<CheckInAwardModel> awardList = weekSignModel.data;
                            // The award popup appears only when the response carries at least one
                            // award. It is anchored to this dialog's view with vertical centering.
                            if (awardList != null && awardList.size() > 0) {
                                CheckInAwardPopup checkInAwardPopup = new CheckInAwardPopup(context);
                                checkInAwardPopup.showAwards(awardList);
                                checkInAwardPopup.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Empties the four lists in place, keeping the same list objects the adapters were constructed
     * with.
     */
    private void clearData() {
        firstLineConfigs.clear();
        firstLineRecords.clear();
        secondLineConfigs.clear();
        secondLineRecords.clear();
    }

}
