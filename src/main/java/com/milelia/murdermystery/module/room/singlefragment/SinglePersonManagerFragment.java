/*
 * Shows the player's relationship text from the presenter's mSelfModel, and rereads it on each
 * SingleReadRefreshData event.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.SingleReadRefreshData;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

//人物关系
public class SinglePersonManagerFragment extends BaseSingleRefreshFragment {

    private TextView tx_relation;
    private SingleRoomDataPresenter roomDataPresenter;
    private String relation;
    private RoleGroupModel selfModel;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_relation, null);
    }

    @Override
    protected void initFindViewById(View contentView) {
        tx_relation = contentView.findViewById(R.id.tx_relation);
    }

    @Override
    public void initDataFragment() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Fetches the presenter and self model again on every refresh, so a replaced self model is
        // picked up.
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        selfModel = roomDataPresenter.mSelfModel;
        if (selfModel != null) {
            relation = selfModel.relation;
            // A null model or empty relation leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(relation)) {
                tx_relation.setText(relation);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleReadRefreshData data) {
        refreshData();
    }
}
