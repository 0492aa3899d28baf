/*
 * Shows the user's owned dresses in a three-column grid and lets the user mark one as the current
 * selection. A DressSelectListener, if set, is told about list loads, taps and wear changes,
 * always with 0 as the second argument. loadDresses asks AccountPresenter for the dress list.
 * RequestSuccess takes in the new list and marks the previously selected dress again by id. A tap
 * moves the is_cur_select flag to the tapped dress. onDressUpdated applies a wear result from
 * elsewhere. A GetActionToolModel event delivered on the main thread also triggers a reload.
 */
package com.milelia.murdermystery.module.user.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseRefreshFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.adapter.FrameAdapter;
import com.milelia.murdermystery.module.user.award.DressSelectListener;
import com.milelia.murdermystery.module.user.model.GetActionToolModel;
import com.milelia.murdermystery.module.user.model.PersonalDressModel;
import com.milelia.murdermystery.module.user.model.PersonalUpdateDressModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadFrameFragment extends BaseRefreshFragment implements RequestSuccessListener {
    private RecyclerView recyclerView;
    private FrameAdapter adapter;

    private AccountPresenter presenter;
    /**
     * Optional, and every call on it is null-checked, so without a listener changes only reach the
     * grid.
     */
    private DressSelectListener listener;

    private List<PersonalDressModel.DataBean.DressesBean> dresses = new ArrayList<>();
    /**
     * Held across reloads so the selection can be restored by id when a fresh list arrives.
     */
    private PersonalDressModel.DataBean.DressesBean selectedDress;


    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        initRecyclerView();
    }

    @Override
    public void refreshData() {
        loadDresses();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    protected void initData() {
        presenter = new AccountPresenter(this);
        refreshData();
    }

    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        adapter = new FrameAdapter(dresses);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // ignore rapid repeated taps and positions outside the list
                if (CommonUtil.isFastClick(300) || position < 0 || position >= dresses.size()) {
                    return;
                }

                // Leaves exactly the tapped dress flagged. Example: tapping position 2 of five
                // dresses sets item 2 to true and items 0, 1, 3 and 4 to false.
                for (int i = 0; i < dresses.size(); i++) {
                    if (i == position) {
                        selectedDress = dresses.get(i);
                        selectedDress.is_cur_select = true;
                    } else {
                        dresses.get(i).is_cur_select = false;
                    }
                }

                adapter.setData(dresses);

                if (listener != null) {
                    listener.onDressSelected(selectedDress, 0);
                }
            }
        });
    }

    public void setListener(DressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Stops the refresh indicator before looking at the response code.
        finishRefresh();

        if (model.code == 0) {
            if (model instanceof PersonalDressModel) {
                PersonalDressModel personalDressModel = (PersonalDressModel) model;

                // A missing or empty list leaves the grid and the old dresses as they were and
                // does not notify the listener.
                if (personalDressModel.data != null
                        && personalDressModel.data.dresses != null
                        && personalDressModel.data.dresses.size() > 0) {
                    dresses = personalDressModel.data.dresses;

                    // Only the first dress whose id matches the remembered selection is flagged.
                    // If that dress is gone, no flag is set here.
                    for (int i = 0; i < dresses.size(); i++) {
                        if (selectedDress != null && dresses.get(i).id == selectedDress.id) {
                            dresses.get(i).is_cur_select = true;
                            break;
                        }
                    }

                    adapter.setData(dresses);
                    if (listener != null) {
                        listener.onDressListLoaded(personalDressModel, 0);
                    }
                }
            }
        } else {
            ToastUtil.show(model.msg);
        }
    }

    public void loadDresses() {
        // presenter exists only after initData, so a call made earlier, such as from an early
        // event, sends nothing.
        if (presenter != null) {
            presenter.fetchDressList(1);
        }
    }

    /**
     * Applies a wear result: the dress whose id matches takes is_wear from the model, and every
     * other dress is marked not worn. Example: with ids 1, 2 and 3 and an update for dress 2,
     * dresses 1 and 3 become unworn. A matched dress that is taken off also loses its selection
     * flag, and only the matched dress is reported to the listener.
     */
    public void onDressUpdated(PersonalUpdateDressModel model) {
        for (int i = 0; i < dresses.size(); i++) {
            PersonalDressModel.DataBean.DressesBean dress = dresses.get(i);
            if (dress.id == model.data.dress_id) {
                dress.is_wear = model.data.is_wear;

                if (!dress.is_wear) {
                    dress.is_cur_select = false;
                }

                if (listener != null) {
                    listener.onDressWearChanged(dress, 0);
                }
            } else {
                dress.is_wear = false;
            }
        }

        adapter.setData(dresses);
    }

    /**
     * Searches the list for the flag instead of returning selectedDress, so it gives null once
     * onDressUpdated has cleared the flag, or if nothing was tapped or restored.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetActionToolModel model) {
        loadDresses();
    }
}
