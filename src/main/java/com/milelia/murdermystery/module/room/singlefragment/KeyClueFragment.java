/*
 * Shows the room's keyword clues in a vertical list with pull-to-refresh. initDataFragment takes
 * the shared SingleRoomDataPresenter, builds a RoomPresenter with this fragment as its listener
 * and calls refreshData, which requests the clues for room_id. A pull gesture calls refreshData
 * again. Replies arrive in RequestSuccess or RequestError, and both stop the spinner. A successful
 * non-empty reply replaces keyClues and selects its first item, while an empty one hides the list
 * and shows the placeholder.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.SingleKeyClueAdapter;
import com.milelia.murdermystery.module.room.model.KeyClueModel;
import com.milelia.murdermystery.module.room.model.SingleKeyClueModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.utils.RefreshTimeFormatter;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Extends BaseFragment directly, not BaseSingleRefreshFragment, so its public refreshData cannot
 * be reached through that base type.
 */
public class KeyClueFragment extends  BaseFragment implements RequestSuccessListener {

    private RefreshLayout mRefreshLayout;

    private ClassicsHeader mClassicsHeader;

    private RecyclerView recyclerview;

    private SingleKeyClueAdapter adapter;

    private RoomPresenter presenter;

    private SingleRoomDataPresenter roomDataPresenter;

    /**
     * Last non-empty clue list received; it stays null until such a reply arrives, and an empty
     * reply leaves it unchanged.
     */
    private List<KeyClueModel> keyClues;

    private NoContentView ncv;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.key_clue_layout, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {

        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Seeds the header's last-update time with a random past moment. 7 * 24 * 60 * 60 * 1000
        // is 604,800,000 ms, one week, which fits in an int, so the time shown lies between now
        // and just under seven days ago.
        Random randowm = new Random();
        int duration = randowm.nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - duration));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new RefreshTimeFormatter("更新于 %s"));
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Translate);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
        // RequestSuccess later uses recyclerview and ncv, so these lookups must run before any
        // reply arrives.
        recyclerview = view.findViewById(R.id.recyclerview);
        ncv = view.findViewById(R.id.ncv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
    }

    /**
     * Selects only the first clue and clears the flag on the rest, so three clues become true,
     * false, false. The adapter is built once with FORM_MANAGER_CLUE and is reused after that
     * through updateData.
     */
    private void updateKeyClue() {
        if (keyClues != null && keyClues.size() > 0) {
            for (int i = 0; i < keyClues.size(); i++) {
                if (i == 0) {
                    keyClues.get(0).isSelected = true;
                } else {
                    keyClues.get(i).isSelected = false;
                }
            }
        }

        if (adapter == null) {
            adapter = new SingleKeyClueAdapter(keyClues, SingleKeyClueAdapter.FORM_MANAGER_CLUE);
            recyclerview.setAdapter(adapter);
        } else {
            adapter.updateData(keyClues);
        }
    }

    public void refreshData() {
        presenter.getKeyWordClues(roomDataPresenter.room_id);
    }

    @Override
    public void initDataFragment() {
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        presenter = new RoomPresenter(this);
        refreshData();
    }

    @Override
    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Stops the spinner first, so it ends even when the code is non-zero or the model is
        // another type, and neither case changes anything else.
        finishRefresh();
        if (model.code == 0) {
            if (model instanceof SingleKeyClueModel) {
                SingleKeyClueModel singleKeyClueModel = (SingleKeyClueModel) model;
                if (singleKeyClueModel.data != null && singleKeyClueModel.data.size() > 0) {
                    ncv.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    // keyClues now points at the reply's own list, so the selection flags set next
                    // are written into that list's items.
                    keyClues = singleKeyClueModel.data;
                    updateKeyClue();
                } else {
                    recyclerview.setVisibility(View.GONE);
                    ncv.show(getString(R.string.content_is_empty), 1, 2);
                    ncv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void RequestError(Throwable throwable) {
        // Runs the base error handling, then stops the spinner so a failed pull does not keep
        // spinning.
        super.RequestError(throwable);
        finishRefresh();
    }

}
