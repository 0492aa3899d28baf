/*
 * Shows the account's dresses in a three-column grid with pull-to-refresh, and tracks the user's
 * choice through each item's is_cur_select flag. A load goes through
 * AccountPresenter.fetchDressList(2). The result comes back to RequestSuccess, which swaps in the
 * new list, re-marks the earlier choice by id and hands the list to the adapter. Taps, list loads
 * and wear updates are reported to an optional DressSelectListener, always with 1 as the second
 * argument. A pull gesture or a GetActionToolModel event on the EventBus starts a new load.
 */
package com.milelia.murdermystery.module.user.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.adapter.FrameAdapter;
import com.milelia.murdermystery.module.user.award.DressSelectListener;
import com.milelia.murdermystery.module.user.model.GetActionToolModel;
import com.milelia.murdermystery.module.user.model.PersonalDressModel;
import com.milelia.murdermystery.module.user.model.PersonalUpdateDressModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeBgFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private FrameAdapter frameAdapter;
    private DressSelectListener callback;
    private AccountPresenter presenter;
    /**
     * Backing list given to the adapter at construction. RequestSuccess replaces the reference
     * instead of filling the list, so the adapter sees each new list only through setData.
     */
    private List<PersonalDressModel.DataBean.DressesBean> dresses = new ArrayList<>();
    /**
     * Last tapped dress. It may belong to an earlier list, so RequestSuccess matches it by id
     * rather than by reference.
     */
    private PersonalDressModel.DataBean.DressesBean selectedDress;

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initData() {
        // The presenter must exist before the first load, because loadDresses does nothing while
        // presenter is null.
        presenter = new AccountPresenter(this);
        refreshData();
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        setupList();
    }

    @Override
    public void refreshData() {
        loadDresses();
    }

    private void setupList() {
        // Three items per row, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        frameAdapter = new FrameAdapter(dresses);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Drops the tap when CommonUtil.isRapidClick(300) reports a rapid repeat.
                if (CommonUtil.isRapidClick(300)) {
                    return;
                }

                // Out-of-range positions are ignored, so dresses.get below cannot throw.
                if (position < 0 || position >= dresses.size()) {
                    return;
                }

                // Sets the flag on the tapped item and clears it on every other one. For example,
                // tapping position 2 in a list of 5 leaves only index 2 with is_cur_select true.
                for (int i = 0; i < dresses.size(); i++) {
                    if (i == position) {
                        selectedDress = dresses.get(i);
                        selectedDress.is_cur_select = true;
                    } else {
                        dresses.get(i).is_cur_select = false;
                    }
                }
                frameAdapter.setData(dresses);
                if (callback != null) {
                    callback.onDressSelected(selectedDress, 1);
                }
            }
        });
    }

    public void setCallback(DressSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Stops the refresh indicator first, whatever the outcome.
        finishRefresh();
        if (model.code == 0) {
            if (model instanceof PersonalDressModel) {
                PersonalDressModel dressModel = (PersonalDressModel) model;
                // A missing or empty list keeps the current dresses and leaves the grid and the
                // listener untouched.
                if (dressModel.data != null
                        && dressModel.data.dresses != null
                        && dressModel.data.dresses.size() > 0) {
                    dresses = dressModel.data.dresses;
                    // keep the previous selection across reloads
                    for (int i = 0; i < dresses.size(); i++) {
                        // Matches by id because the new list holds new objects. Only the matching
                        // item is set; flags on the other items are left as parsed.
                        if (selectedDress != null && dresses.get(i).id == selectedDress.id) {
                            dresses.get(i).is_cur_select = true;
                            break;
                        }
                    }
                    frameAdapter.setData(dresses);
                    if (callback != null) {
                        callback.onDressListLoaded(dressModel, 1);
                    }
                }
            }
        } else {
            // On a non-zero code the server's message is shown and the current list is kept.
            ToastUtil.showToast(model.msg);
        }
    }

    /**
     * Requests the list with argument 2. The answer arrives later through RequestSuccess, not as a
     * return value.
     */
    public void loadDresses() {
        if (presenter != null) {
            presenter.fetchDressList(2);
        }
    }

    /**
     * Reads the flags rather than selectedDress. It returns the first flagged item of the current
     * list, or null when the list is empty or no item is flagged.
     */
    public PersonalDressModel.DataBean.DressesBean getSelectedDress() {
        for (int i = 0; i < dresses.size(); i++) {
            PersonalDressModel.DataBean.DressesBean dress = dresses.get(i);
            if (dress.is_cur_select) {
                return dress;
            }
        }
        return null;
    }

    /**
     * Applies a wear change to the loaded list, and does nothing if no list has been loaded. The
     * dress whose id equals model.data.dress_id takes the new is_wear and loses its selection mark
     * when no longer worn; every other dress is set to not worn. model.data must be non-null.
     */
    public void onDressUpdated(PersonalUpdateDressModel model) {
        if (dresses != null && dresses.size() > 0) {
            // only the updated dress can stay worn
            for (int i = 0; i < dresses.size(); i++) {
                PersonalDressModel.DataBean.DressesBean dress = dresses.get(i);
                if (dress.id == model.data.dress_id) {
                    dress.is_wear = model.data.is_wear;
                    if (!dress.is_wear) {
                        dress.is_cur_select = false;
                    }
                    callback.onDressWearChanged(dress, 1);
                } else {
                    dress.is_wear = false;
                }
            }
            frameAdapter.setData(dresses);
        }
    }

    /**
     * EventBus delivers this on the main thread, and each GetActionToolModel post reloads the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetActionToolModel msg) {
        loadDresses();
    }
}
