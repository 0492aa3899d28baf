/*
 * Shows the user's two balances, read from CommonUtil, and opens the exchange, top-up and bill
 * screens. onCreate builds the views and fills both balances once. Afterwards onEventMainThread
 * rewrites the same two text views whenever a user-info update of type 5 is delivered, so the
 * shown figures follow changes made on other screens such as exchange or top-up.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.shop.activity.MoneyPageActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.TitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 钱包
 */
public class MyWalletActivity extends BaseActivity {
    private TextView miBiNum;
    private TextView diamondNum;
    private TextView exchangeCoinView;
    private TextView fillMoneyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initViews();
        // Must follow initViews, since refreshBalance writes into the text views found there.
        refreshBalance();

    }

    /**
     * 初始化标题栏和钱包视图
     */
    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.wallet));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The label is bill; the listener below is set on the title bar view itself and opens the
        // bill screen.
        titleBar.setRightTextResource(getString(R.string.bill));
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBill();

            }
        });
        miBiNum = findViewById(R.id.tv_m_bi_num);
        diamondNum = findViewById(R.id.tv_diamond_num);
        exchangeCoinView = findViewById(R.id.tv_exchange_coin);
        fillMoneyView = findViewById(R.id.tv_fill_money);
        exchangeCoinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExchange();
            }
        });
        fillMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoneyPage();
            }
        });
    }

    /**
     * Converts each count with String.valueOf, so the number appears as plain decimal text with no
     * formatting.
     */
    private void refreshBalance() {
        miBiNum.setText(String.valueOf(CommonUtil.getMCoinCount()));
        diamondNum.setText(String.valueOf(CommonUtil.getDiamondCount()));
    }

    private void openExchange() {
        Intent intent = new Intent(MyWalletActivity.this, CoinExchangeActivity.class);
        startActivity(intent);
    }

    private void openMoneyPage() {
        Intent intent = new Intent(MyWalletActivity.this, MoneyPageActivity.class);
        startActivity(intent);
    }

    /**
     * MAIN thread mode lets the handler touch views directly; only info type 5 refreshes the
     * balances and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdateNotify notify){
        // Repeats what refreshBalance does.
        if(notify.getInfoType()== 5){
            miBiNum.setText(String.valueOf(CommonUtil.getMCoinCount()));
            diamondNum.setText(String.valueOf(CommonUtil.getDiamondCount()));
        }
    }

    private void openBill() {
        // Uses the base class's animated start, unlike the plain startActivity calls for exchange
        // and top-up.
        startActivityAnim(new Intent(this, BillActivity.class));
    }
}
