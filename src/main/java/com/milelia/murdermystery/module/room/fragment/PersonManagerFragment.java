/*
 * Shows the relationship text of the player's own role, read once from RoomPlayDataPresenter when
 * the fragment initialises.
 */
package com.milelia.murdermystery.module.room.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;

public class PersonManagerFragment extends BaseFragment {
    private TextView tx_relation;
    private RoomPlayDataPresenter roomPlayDataPresenter;
    private RoleGroupModel selfModel;
    private String relation;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_relation, null);
    }

    @Override
    protected void initFindViewById(View view) {
        tx_relation = (TextView) view.findViewById(R.id.tx_relation);
    }

    @Override
    public void initDataFragment() {
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        selfModel = roomPlayDataPresenter.mSelfModel;
        // If there is no self role or its relation is empty, the view keeps whatever text the
        // layout gives it.
        if(selfModel != null) {
            relation = selfModel.relation;
            if(!TextUtils.isEmpty(relation)) {
                tx_relation.setText(relation);
            }
        }
    }
}
