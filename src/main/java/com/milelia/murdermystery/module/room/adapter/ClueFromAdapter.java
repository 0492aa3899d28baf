/*
 * Lists every clue source a player can pick: first all roles except the player's own, then all
 * places, as one flat list. changeAllClueData builds this filtered copy once in the constructor,
 * so later changes to the passed-in model are not shown. Positions below the role count map to
 * roles and the rest to places, offset by that count. A click reports the source's id, type (1
 * role, 2 place) and name to the callback from setCallBack.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ClueAllModel;

import java.util.ArrayList;

public class ClueFromAdapter extends RecyclerView.Adapter<ClueFromAdapter.ClueFromHolder> {

    private Context mContext;
    /**
     * Filtered copy built from the constructor argument; it is the only data the adapter reads.
     */
    private ClueAllModel.DataBean mAllList;
    private String mRoleId;
    /**
     * Called on every row click, so it must be set before rows are clicked.
     */
    public ClueFromCallBack mCallBack;

    public void setCallBack(ClueFromCallBack callBack){
        mCallBack = callBack;
    }

    public ClueFromAdapter(ClueAllModel.DataBean list, String roleId){
        // mRoleId must be assigned before changeAllClueData runs, because the filter compares each
        // role id against it.
        mRoleId = roleId;
        changeAllClueData(list);
    }

    @Override
    public ClueFromHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_manager_clue_fragment_tab_item_from,parent,false);
        return new ClueFromHolder(view);
    }

    /**
     * The input's roles and areas lists must be non-null. Example: roles A, B, C with mRoleId B
     * and two areas give roles A and C plus both areas, four rows.
     */
    private void changeAllClueData(ClueAllModel.DataBean bean) {
        mAllList = new ClueAllModel.DataBean();
        mAllList.roles = new ArrayList<>();
        mAllList.areas = new ArrayList<>();
        for (int i=0; i<bean.roles.size(); i++){
            if (!(bean.roles.get(i).id.equals(mRoleId))){
                mAllList.roles.add(bean.roles.get(i));
            }
        }
        for (int j=0; j<bean.areas.size(); j++){
            mAllList.areas.add(bean.areas.get(j));
        }
    }

    @Override
    public void onBindViewHolder(ClueFromHolder holder, int position) {
        String fromRoleId = "";
        String fromRoleName = "";
        int fromRoleType = 1;

        Resources res = mContext.getResources();
        // Example with 2 roles and 3 areas: position 1 binds role index 1, position 3 binds area
        // index 3 - 2 = 1.
        if (position < mAllList.roles.size()){
            fromRoleId = mAllList.roles.get(position).id;
            fromRoleName = mAllList.roles.get(position).name;
            holder.textView.setText(mAllList.roles.get(position).name);
            holder.image.setBackground(res.getDrawable(R.drawable.ic_role));
        } else {
            fromRoleType = 2;
            fromRoleId = mAllList.areas.get(position - mAllList.roles.size()).id;
            fromRoleName = mAllList.areas.get(position - mAllList.roles.size()).name;
            holder.textView.setText(mAllList.areas.get(position - mAllList.roles.size()).name);
            holder.image.setBackground(res.getDrawable(R.drawable.ic_address));
        }
        // Final copies so the anonymous listener can capture values that the branches above
        // reassign.
        final String changeRoleId = fromRoleId;
        final int changeType = fromRoleType;
        final String changeName = fromRoleName;
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.showClue(changeRoleId,changeType,changeName);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count is roles plus areas, matching the split used in onBindViewHolder.
        return mAllList.roles.size() + mAllList.areas.size();
    }

    public class ClueFromHolder extends RecyclerView.ViewHolder {

        public View parentView;
        public ImageView image;
        public TextView textView;

        public ClueFromHolder(View view){
            super(view);
            parentView = view;
            image = view.findViewById(R.id.manager_clue_fragment_item_from_iv);
            textView = view.findViewById(R.id.manager_clue_fragment_item_from_tv);
        }
    }

    public interface ClueFromCallBack{

        void showClue(String roleId, int roleType, String roleName);
    }
}
