/*
 * Lets the user exchange diamonds for M coins, picking a package from a two-column grid.
 * CommonPresenter loads the packages and performs the exchange. A tap opens a confirm dialog, and
 * confirming calls exchangeCoin. After a successful exchange, AccountPresenter fetches the new
 * balance. Both presenters report to RequestSuccess, which branches on the model type and the
 * code. Each of the four dialogs is held in its own field: every show method first dismisses the
 * previous instance, and onDestroy closes any that are still open.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.client.CommonPresenter;
import com.milelia.murdermystery.dialog.CommonDialog;
import com.milelia.murdermystery.dialog.PaySuccessDialog;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.module.shop.adapter.CoinConfigListAdapter;
import com.milelia.murdermystery.module.shop.model.ExchangeCoinModel;
import com.milelia.murdermystery.module.shop.model.GiftCoinConfigModel;
import com.milelia.murdermystery.module.user.model.UserBalanceModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * M币兑换页面
 */
public class CoinExchangeActivity extends BaseActivity implements RequestSuccessListener {
    /**
     * Loads the package configs and performs the exchange itself.
     */
    private CommonPresenter coinPresenter;
    /**
     * Used only to fetch the balance after a successful exchange.
     */
    private AccountPresenter userPresenter;
    /**
     * Replaced by the list in each config reply; grid click positions index into it.
     */
    private ArrayList<GiftCoinConfigModel.DataBean> coinConfigs = new ArrayList<>();
    private RecyclerView recyclerView;
    private CoinConfigListAdapter coinAdapter;
    private TextView balanceView;
    /**
     * Each dialog field is non-null only while its dialog is shown; the matching dismiss helper
     * closes it and sets it back to null.
     */
    private CommonDialog confirmDialog;
    private CommonDialog noBalanceDialog;
    private PaySuccessDialog successDialog;
    private CommonDialog failDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_exchange);

        initViews();
        initData();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.m_coin_exchange));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinExchangeActivity.this.finish();
            }
        });

        balanceView = (TextView) findViewById(R.id.tv_m_bi_num);
        recyclerView = findViewById(R.id.recyclerview);
    }

    private void initData() {
        coinPresenter = new CommonPresenter(this);
        userPresenter = new AccountPresenter(this);

        coinAdapter = new CoinConfigListAdapter(coinConfigs);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(coinAdapter);
        // Shows the locally cached coin balance until a balance reply replaces it.
        balanceView.setText(String.valueOf(CommonUtil.getCoinLeft()));

        coinPresenter.loadGiftCoinConfig();

        coinAdapter.setClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes coinConfigs, which holds the same list last passed to the
                // adapter.
                showConfirmExchange(coinConfigs.get(position));
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel baseModel) {
        if (baseModel.code == 0) {
            if (baseModel instanceof GiftCoinConfigModel) {
                GiftCoinConfigModel configModel = (GiftCoinConfigModel) baseModel;
                // The field is replaced so that clicks index the same list the adapter now holds.
                coinConfigs = configModel.data;
                coinAdapter.updateData(coinConfigs);
            } else if (baseModel instanceof ExchangeCoinModel) {
                ExchangeCoinModel exchangeCoinModel = (ExchangeCoinModel) baseModel;
                // Requests the new balance, whose UserBalanceModel reply lands in the branch
                // below; the success dialog is shown without waiting for it.
                userPresenter.fetchUserBalance();
                showExchangeSuccess();
            } else if (baseModel instanceof UserBalanceModel) {
                UserBalanceModel userBalanceModel = (UserBalanceModel) baseModel;
                balanceView.setText(String.valueOf(userBalanceModel.data.coin_left));
                // Updates the cached coin and diamond values used elsewhere through CommonUtil,
                // then posts type 5 with empty text so EventBus subscribers can react.
                CommonUtil.setCoinLeft(userBalanceModel.data.coin_left);
                CommonUtil.setDiamond(userBalanceModel.data.diamond_android);
                UserInfoUpdateNotify userInfoUpdateNotify = new UserInfoUpdateNotify("", 5);
                EventBus.getDefault().post(userInfoUpdateNotify);
            }
        } else {
            if (baseModel instanceof ExchangeCoinModel) {
                // For an exchange reply, code 1 opens the not-enough dialog that offers recharge,
                // and any other non-zero code opens the failure dialog.
                if (baseModel.code == 1) {
                    showNotEnoughDialog();
                } else {
                    showExchangeFail();
                }
            } else {
                // Failed config or balance requests only show the server message.
                ToastUtil.show(this, baseModel.msg, Toast.LENGTH_SHORT);
            }
        }
    }

    private void showConfirmExchange(final GiftCoinConfigModel.DataBean config) {
        dismissConfirmDialog();
        confirmDialog = CommonDialog.getInstance(this);
        // Replaces %a with diamond_num as given and %b with the total coins; for example, coin_num
        // 100 and bonus_coin_num 10 put 110 in the message.
        confirmDialog.showTwoButtons(getString(R.string.sure_cost_diamond_exchange_m_bi)
                .replace("%a", config.diamond_num)
                .replace("%b", String.valueOf(config.coin_num + config.bonus_coin_num)), "", getString(R.string.cancel), getString(R.string.exchange));
        confirmDialog.show();
        confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickPositive() {
                // Closes the dialog, then requests the exchange by package id; the result arrives
                // in RequestSuccess.
                dismissConfirmDialog();
                //兑换
                coinPresenter.exchangeCoin(config.id);
            }

            @Override
            public void onClickNegative() {
                dismissConfirmDialog();
            }
        });
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.close();
            confirmDialog = null;
        }
    }

    private void showNotEnoughDialog() {
        // Closes any earlier instance first, so at most one of these dialogs exists at a time.
        dismissNotEnoughDialog();
        noBalanceDialog = CommonDialog.getInstance(this);
        noBalanceDialog.showTwoButtons(getString(R.string.tip_diamond_not_enough), "", getString(R.string.no_ok), getString(R.string.go_recharge));
        noBalanceDialog.show();
        noBalanceDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void onClickPositive() {
                dismissNotEnoughDialog();
                // Closes the dialog before opening MoneyPageActivity; this screen stays in the
                // back stack underneath.
                goToRecharge();
            }

            @Override
            public void onClickNegative() {
                dismissNotEnoughDialog();
            }
        });
    }

    private void dismissNotEnoughDialog() {
        if (noBalanceDialog != null) {
            noBalanceDialog.close();
            noBalanceDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whichever of the four dialogs are still open when the activity is destroyed.
        dismissConfirmDialog();
        dismissNotEnoughDialog();
        dismissExchangeFail();
        dismissExchangeSuccess();
    }

    private void goToRecharge() {
        startActivity(new Intent(this, MoneyPageActivity.class));
    }

    private void showExchangeFail() {
        dismissExchangeFail();
        failDialog = CommonDialog.getInstance(this);
        failDialog.showPositiveOnly(getString(R.string.exchange_fail), getString(R.string.maybe_have_some_problem), getString(R.string.back));
        failDialog.show();
        failDialog.setListener(new CommonDialog.CommonDialogListener() {

            @Override
            public void onClickPositive() {
                dismissExchangeFail();
                // The failure dialog's only button also leaves the exchange screen.
                CoinExchangeActivity.this.finish();
            }

            @Override
            public void onClickNegative() {

            }
        });
    }

    private void dismissExchangeFail() {
        if (failDialog != null) {
            failDialog.close();
            failDialog = null;
        }
    }

    private void showExchangeSuccess() {
        dismissExchangeSuccess();
        successDialog = PaySuccessDialog.getInstance(this);
        successDialog.showWithTitle(getString(R.string.exchange_success));
        successDialog.setCancelable(false, false);
        successDialog.show();
        successDialog.setListener(new PaySuccessDialog.Listener() {
            @Override
            public void onClickPositive() {
                // Closing the success dialog keeps the user on this page; the balance label is
                // updated by the separate balance reply.
                dismissExchangeSuccess();
            }
        });
    }

    private void dismissExchangeSuccess() {
        if (successDialog != null) {
            successDialog.close();
            successDialog = null;
        }
    }
}
