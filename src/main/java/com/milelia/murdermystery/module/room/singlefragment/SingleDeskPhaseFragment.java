/*
 * Hosts the desk-phase group chat view. On a restart status it rebuilds the chat list, otherwise
 * it appends to it. setGroupChatInterface has to be called before initFindViewById, which passes
 * the interface to the view; a later call never reaches the view.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.module.room.view.SingleGroupChatView;
import com.milelia.murdermystery.support.log.LogUtil;

public class SingleDeskPhaseFragment extends BaseSingleRefreshFragment {

    private SingleGroupChatView groupChatView;
    private SingleGroupChatView.SingleGroupChatInterface groupChatInterface;
    private SingleRoomDataPresenter roomDataPresenter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.single_desk_phase_fagment, container, false);
    }

    @Override
    protected void initFindViewById(View mRootView) {
        groupChatView = mRootView.findViewById(R.id.groupChatView);
        // Passes the interface held at this moment; a null interface is passed as it is.
        groupChatView.setSingleGroupChatInterface(groupChatInterface);
    }

    @Override
    public void initDataFragment() {
        LogUtil.log("yunli", "SingleDeskPhaseFragment initDataFragment");
        roomDataPresenter = SingleRoomDataPresenter.getInstance();

        groupChatView.hideCloseView();
        initRecycleList();
    }

    public void setGroupChatInterface(SingleGroupChatView.SingleGroupChatInterface groupChatInterface) {
        this.groupChatInterface = groupChatInterface;
    }

    @Override
    public void refreshData() {
        groupChatView.addRecyclelist();
    }

    public void initRecycleList() {
        // A restart status rebuilds the list via updateRecycleList; otherwise new items are
        // appended, the same call refreshData uses.
        if (roomDataPresenter.isRestartStatus()) {
            groupChatView.updateRecycleList();
        } else {
            groupChatView.addRecyclelist();
        }
    }
}
