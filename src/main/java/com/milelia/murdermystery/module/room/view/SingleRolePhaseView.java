/*
 * A vertical list of role phases, filled by a SingleRolePhaseAdapter that is created when the view
 * is constructed. updateRolePhaseView asks the adapter to refresh the current phase, then scrolls
 * to the last stage in the singleton presenter's room info.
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
import com.milelia.murdermystery.module.room.adapter.SingleRolePhaseAdapter;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;

public class SingleRolePhaseView extends LinearLayout {
    private RecyclerView recyclerView;
    private SingleRolePhaseAdapter mAdapter;
    private SingleRoomDataPresenter presenter;

    public SingleRolePhaseView(Context context) {
        this(context, null);
    }

    public SingleRolePhaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleRolePhaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        presenter = SingleRoomDataPresenter.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_role_phase_view, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new SingleRolePhaseAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public void updateRolePhaseView() {
        mAdapter.updateCurPhase();
        // Scrolls to index size - 1, e.g. 5 stages gives position 4; roomInfo and stage_list are
        // dereferenced, so they must be set before this is called.
        recyclerView.scrollToPosition(presenter.roomInfo.stage_list.size() - 1);
    }
}
