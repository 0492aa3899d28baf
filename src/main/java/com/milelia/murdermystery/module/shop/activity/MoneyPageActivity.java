/*
 * Runs the diamond recharge screen: a two-column grid of diamond packages from the server, a list
 * of two payment methods, the stored diamond balance, and a confirm button that starts a WeChat or
 * Alipay payment for the chosen package. RequestSuccess receives the package list, the WeChat and
 * Alipay order replies and the balance, and branches on the model type. WeChat outcomes are
 * handled by the PaySuccessNotify and PayFailNotify subscribers. Alipay outcomes come back through
 * mHandler after the blocking SDK call on a worker thread. Both success routes go through
 * paySuccess.
 */
package com.milelia.murdermystery.module.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.PaySuccessDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.shop.PayFailNotify;
import com.milelia.murdermystery.model.eventbus.shop.PaySuccessNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.shop.adapter.DiamondListAdapter;
import com.milelia.murdermystery.module.shop.adapter.OrderPayAdapter;
import com.milelia.murdermystery.module.shop.model.AliPayGiftModel;
import com.milelia.murdermystery.module.shop.model.DiamondListModel;
import com.milelia.murdermystery.module.shop.model.LocalPayData;
import com.milelia.murdermystery.module.shop.model.PayResult;
import com.milelia.murdermystery.module.shop.model.WechatPayGiftModel;
import com.milelia.murdermystery.module.shop.presenter.ShopPresenter;
import com.milelia.murdermystery.module.user.model.UserBalanceModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoneyPageActivity extends BaseActivity implements RequestSuccessListener {

    private RecyclerView recyclerview;
    private RelativeLayout rl_layout;

    private TextView tv_diamond_num;
    private RecyclerView recycle_pay;
    private RelativeLayout rl_sure_pay;

    /**
     * These are the packages shown in the grid. The selected package is marked by the isChooseItem
     * flag on its own item, not by a stored index. RequestSuccess replaces this reference with the
     * server's list.
     */
    private ArrayList<DiamondListModel.DataBean> mListData = new ArrayList<>();
    private ShopPresenter shopPresenter;
    private PaySuccessDialog paySuccessDialog;
    private CommonDialog payFailDialog;
    private DiamondListAdapter diamondListAdapter;
    private OrderPayAdapter orderPayAdapter;
    private TitleBar titleBar;
    /**
     * WeChat API handle. initData creates it and registers the app id, RequestSuccess sends
     * payment requests through it, and onDestroy detaches it.
     */
    private IWXAPI msgApi;

    /**
     * Payment method rows in a fixed order. The index of the first row with choose set is the
     * method used when the user confirms.
     */
    private List<LocalPayData> localPayDataList = new ArrayList<>();

    private AccountPresenter userPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_page);
        // initView must run before initData, because initData writes the balance into
        // tv_diamond_num, which initView looks up. initData also creates the shopPresenter that
        // the confirm button uses.
        initView();
        initData();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.diamond_recharge);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        tv_diamond_num = (TextView) findViewById(R.id.tv_diamond_num);
        rl_sure_pay = (RelativeLayout) findViewById(R.id.rl_sure_pay);
        diamondListAdapter = new DiamondListAdapter(mListData);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(diamondListAdapter);
        diamondListAdapter.setClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                chooseCurrentPayDiamondItemHover(position);
            }
        });

        recycle_pay = (RecyclerView) findViewById(R.id.recycle_pay);
        initPayMethods();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycle_pay.setLayoutManager(linearLayoutManager);
        orderPayAdapter = new OrderPayAdapter(localPayDataList);
        recycle_pay.setAdapter(orderPayAdapter);
        orderPayAdapter.setClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single choice: the tapped row is marked, every other row is cleared, and the
                // whole list is redrawn.
                for (int i = 0; i < localPayDataList.size(); i++) {
                    if (i != position) {
                        localPayDataList.get(i).choose = false;
                    } else {
                        localPayDataList.get(i).choose = true;
                    }
                }
                orderPayAdapter.updateData(localPayDataList);
            }
        });

        rl_sure_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both checks run before any request is sent. If no package is selected or no
                // method is chosen, a toast is shown and nothing is sent.
                int currentChoosePayDiamondPosition = getCurrentChoosePayDiamondPosition();
                if (currentChoosePayDiamondPosition == -1) {
                    ToastUtil.showToast(R.string.please_choose_recharge_money);
                    return;
                }
                int payMethod = getPayMethod();
                if (payMethod == -1) {
                    ToastUtil.showToast(R.string.please_choose_pay_method);
                    return;
                }
                // payMethod is the row index set in initPayMethods: 0 is WeChat and 1 is
                // Alipay. Reordering those rows changes which SDK is used.
                if (payMethod == 0) {
                    // WeChat is detected by its package name. If it is not installed, no order
                    // request is sent.
                    boolean isInstall = CommonUtil.isAppInstalled(MoneyPageActivity.this, "com.tencent.mm");
                    if (!isInstall) {
                        ToastUtil.showToast(R.string.tip_not_install_wechat);
                        return;
                    }

                    // The chosen package's server id goes with the order request. The reply
                    // returns as a WechatPayGiftModel in RequestSuccess.
                    shopPresenter.wechatPayGift(1, mListData.get(getCurrentChoosePayDiamondPosition()).id);
                } else if (payMethod == 1) {
                    //支付宝
                    shopPresenter.aliPayGift(2, mListData.get(getCurrentChoosePayDiamondPosition()).id);
                }
            }
        });
    }

    private void initData() {
        // Registering the app id from resources happens once here. The same id is put into each
        // PayReq built later.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(getString(R.string.weChat_appid));
        shopPresenter = new ShopPresenter(this);
        userPresenter = new AccountPresenter(this);
        // The package list arrives later in RequestSuccess. Until then the balance shown is the
        // value held by CommonUtil.
        shopPresenter.getDiamondList();
        tv_diamond_num.setText(String.valueOf(CommonUtil.getDiamondNum()));
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if (model instanceof DiamondListModel) {
                DiamondListModel myModel = (DiamondListModel) model;
                // The adapter gets the new reference. chooseCurrentPayDiamondItemHover and the
                // confirm handler read mListData, so they work on the same items the grid shows.
                mListData = myModel.data;
                diamondListAdapter.updateData(mListData);
            } else if (model instanceof WechatPayGiftModel) {
                WechatPayGiftModel wcModel = (WechatPayGiftModel) model;
                // Every PayReq field except appId is copied from the server's order reply. sendReq
                // gives no payment outcome here. This screen reacts to outcomes only through the
                // PaySuccessNotify and PayFailNotify handlers.
                PayReq request = new PayReq();
                request.appId = getString(R.string.weChat_appid);
                request.partnerId = wcModel.data.partnerid;
                request.prepayId = wcModel.data.prepayid;
                request.packageValue = wcModel.data.packageX;
                request.nonceStr = wcModel.data.noncestr;
                request.timeStamp = wcModel.data.timestamp;
                request.sign = wcModel.data.sign;
                msgApi.sendReq(request);
            } else if (model instanceof AliPayGiftModel) {
                AliPayGiftModel aliPayModel = (AliPayGiftModel) model;
                // The order string from the server is passed unchanged to payV2.
                payV2(aliPayModel.data.data);
            } else if (model instanceof UserBalanceModel) {
                // This branch is reached after paySuccess asks for the balance. The new value is
                // stored through CommonUtil, shown, and posted to EventBus subscribers as a
                // UserInfoUpdateNotify.
                UserBalanceModel balanceModel = (UserBalanceModel) model;
                CommonUtil.setDiamondNum(balanceModel.data.diamond_android);
                tv_diamond_num.setText(String.valueOf(CommonUtil.getDiamondNum()));

                UserInfoUpdateNotify userInfoUpdateNotify = new UserInfoUpdateNotify("", 5);
                EventBus.getDefault().post(userInfoUpdateNotify);

            }
        } else {
            // A non-zero code from any request only shows the server message, and no dialog is
            // opened.
            ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the UI thread whatever thread posted it, so the dialog
     * can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaySuccessNotify notify) {
        paySuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayFailNotify notify) {
        showPayFailDialog();
    }

    /**
     * Both payment routes share this method. The balance request is asynchronous, so the dialog
     * appears before the new balance reaches RequestSuccess.
     */
    private void paySuccess() {
        userPresenter.fetchUserBalance();
        showPaySuccessDialog();
    }


    /**
     * Message tag for the Alipay result, checked in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is passed back to the main thread through mHandler, because the dialogs and presenter calls
     * that follow touch the UI.
     */
    public void payV2(String orderInfo) {

        final String orderInfoStr = orderInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MoneyPageActivity.this);
                Map<String, String> result = alipay.payV2(orderInfoStr, true);
                Log.i("msp", result.toString());

                // The raw result map travels in msg.obj and is wrapped in PayResult only once it
                // is on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it. This
     * field is set while the activity is built on the main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        // Any other status, or a missing one, shows the fail dialog.
                        showPayFailDialog();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WeChat handle from initData is detached, and both dialogs are closed so none stays
        // open after the activity is gone.
        msgApi.detach();
        closePayFailDialog();
        closePaySuccessDialog();
    }

    /**
     * Clearing first keeps the list at two rows if this runs again. WeChat starts selected, so
     * getPayMethod returns 0 until the user taps Alipay.
     */
    private void initPayMethods() {
        localPayDataList.clear();
        LocalPayData weChatPayData = new LocalPayData();
        weChatPayData.choose = true;
        weChatPayData.nameRes = R.string.wechat_pay;
        weChatPayData.drawableRes = R.drawable.ic_wechat_pay;
        localPayDataList.add(weChatPayData);

        LocalPayData aliPayData = new LocalPayData();
        aliPayData.choose = false;
        aliPayData.nameRes = R.string.ali_pay;
        aliPayData.drawableRes = R.drawable.ic_alipay;
        localPayDataList.add(aliPayData);



    }

    /**
     * Returns the index of the first row with choose set, or -1 if no row has it. The confirm
     * button turns -1 into a toast.
     */
    private int getPayMethod() {
        int method = -1;
        for (int i = 0; i < localPayDataList.size(); i++) {
            if (localPayDataList.get(i).choose) {
                method = i;
                break;
            }
        }
        return method;
    }

    /**
     * Finds the selected package by scanning every item, and the last flagged index wins. Tapping
     * the already selected item returns early. Otherwise the old item is cleared, the tapped one
     * is set, and only those two rows are redrawn. Example: with item 2 selected and item 0
     * tapped, item 2 is cleared, item 0 is set, and rows 2 and 0 are notified.
     */
    private void chooseCurrentPayDiamondItemHover(int position) {
        int lastChoosePosition = -1;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isChooseItem) {
                lastChoosePosition = i;
            }
        }
        if (lastChoosePosition == position) {
            return;
        }
        if (lastChoosePosition != -1) {
            mListData.get(lastChoosePosition).isChooseItem = false;
            diamondListAdapter.notifyItemChanged(lastChoosePosition);
        }
        mListData.get(position).isChooseItem = true;
        diamondListAdapter.notifyItemChanged(position);
    }

    /**
     * Returns the first flagged package index, or -1 when nothing is selected.
     */
    private int getCurrentChoosePayDiamondPosition() {
        int position = -1;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isChooseItem) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Any open fail dialog is closed first, so the field only holds the one on screen. Its single
     * button closes the dialog and also finishes the activity, leaving the recharge screen.
     */
    private void showPayFailDialog() {
        closePayFailDialog();
        payFailDialog = CommonDialog.getInstance(this);
        payFailDialog.showPositiveOnly(getString(R.string.pay_fail), getString(R.string.maybe_have_some_problem), getString(R.string.back));
        payFailDialog.show();
        payFailDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickPositive() {
                closePayFailDialog();
                finish();
            }

            @Override
            public void onClickNegative() {

            }
        });
    }

    /**
     * Clearing the field makes repeat calls harmless, so the show methods and onDestroy can call
     * this without checking.
     */
    private void closePayFailDialog() {
        if (null != payFailDialog) {
            payFailDialog.close();
            payFailDialog = null;
        }
    }

    /**
     * Uses the same close-then-show steps as the fail dialog, but its button only closes the
     * dialog, and the user stays on this screen to see the refreshed balance.
     */
    private void showPaySuccessDialog() {
        closePaySuccessDialog();
        paySuccessDialog = PaySuccessDialog.getInstance(this);
        paySuccessDialog.showWithTitle(getString(R.string.pay_success));
        paySuccessDialog.setCancelable(true, true);
        paySuccessDialog.show();
        paySuccessDialog.setListener(new PaySuccessDialog.Listener() {
            @Override
            public void onClickPositive() {

                closePaySuccessDialog();
            }
        });
    }

    private void closePaySuccessDialog() {
        if (null != paySuccessDialog) {
            paySuccessDialog.close();
            paySuccessDialog = null;
        }
    }
}
