/*
 * Lists the game phases a script uses, built once at construction from the shared
 * RoomPlayDataPresenter instance. Each non-zero stage_N field in presenter.timesModel adds a row
 * with text taken from two string arrays at index N-1 and a 1-based phase number. setCurPhase
 * later passes the current phase and its AP to the adapter and scrolls to that row. Rows are only
 * built in the constructor, so timesModel must be loaded before this view is created. Otherwise
 * the list stays empty.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.RolePhaseAdapter;
import com.milelia.murdermystery.module.room.model.RoleDetailModel;
import com.milelia.murdermystery.module.room.model.ScriptTimesModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class RolePhaseView extends LinearLayout {

    private RecyclerView recyclerView;
    private List<RoleDetailModel> roleDetailModelList = new ArrayList<>();
    private RolePhaseAdapter mAdapter;
    private RoomPlayDataPresenter presenter;
    private String[] defaults;
    private String[] details;

    public RolePhaseView(Context context) {
        this(context, null);
    }

    public RolePhaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RolePhaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        presenter = RoomPlayDataPresenter.getInstance();
        // Both arrays must be loaded before initData, because addData indexes into them. They need
        // an entry for every stage that can be non-zero, up to index 7.
        details = getResources().getStringArray(R.array.role_phase_detail);
        defaults = getResources().getStringArray(R.array.playing_all_phase);
        initData();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_role_phase_view, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given this same list object and the presenter's phase at construction
        // time, before any setCurPhase call.
        mAdapter = new RolePhaseAdapter(roleDetailModelList, presenter.mCurPhase);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * phase is a 0-based array index, and the stored phase is one higher: a non-zero stage_3 calls
     * addData(2), which reads defaults[2] and details[2] and stores phase 3.
     */
    private void addData(int phase) {
        RoleDetailModel roleDetailModel = new RoleDetailModel();
        roleDetailModel.tx_default = defaults[phase];
        roleDetailModel.tx_detail = details[phase];
        roleDetailModel.phase = phase + 1;
        roleDetailModelList.add(roleDetailModel);
    }

    private void initData(){
        ScriptTimesModel scriptTimesModel = presenter.timesModel;

        // A missing model or missing data leaves the list empty and adds no rows.
        if(scriptTimesModel == null || scriptTimesModel.data == null) return;
        // Rows are added in stage order, but skipped stages leave gaps. With stage_2 at zero,
        // phase 3 sits at position 1, so a row's position is not always phase - 1.
        if(scriptTimesModel.data.stage_1 != 0){
            addData(0);
        }
        if(scriptTimesModel.data.stage_2 != 0){
            addData(1);
        }
        if(scriptTimesModel.data.stage_3 != 0){
            addData(2);
        }
        if(scriptTimesModel.data.stage_4 != 0){
            addData(3);
        }
        if(scriptTimesModel.data.stage_5 != 0){
            addData(4);
        }
        if(scriptTimesModel.data.stage_6 != 0){
            addData(5);
        }
        if(scriptTimesModel.data.stage_7 != 0){
            addData(6);
        }
        if(scriptTimesModel.data.stage_8 != 0){
            addData(7);
        }
    }

    /**
     * The phase is 1-based. Phase 3 uses the first initial AP, and any other phase uses the
     * second. The list scrolls to that phase's row when the phase is listed.
     */
    public void setCurPhase(int phase) {
        // GAME_FIRST_SEARCH_PHASE picks mInitApOne; every other phase gets mInitApTwo.
        int ap = phase == RoomUtils.GAME_FIRST_SEARCH_PHASE ? presenter.mInitApOne
                : presenter.mInitApTwo;
        // The adapter is updated even when the phase has no row in the list.
        mAdapter.updateCurPhase(phase, ap);
        // A linear search is needed because positions and phase numbers can differ after skipped
        // stages. An unlisted phase leaves the scroll position unchanged.
        for (int i = 0; i < roleDetailModelList.size(); i++) {
            if (roleDetailModelList.get(i).phase == phase) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }



}
