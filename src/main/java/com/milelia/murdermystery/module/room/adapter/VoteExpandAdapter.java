/*
 * Shows vote tasks as an expandable list. Each VoteTaskModel is a group whose header shows the
 * task name and, when it is non-zero, its score. Every group has one child row that embeds a
 * vertical RecyclerView. On each bind a new VoteChildAdapter is built over that task's
 * voteDataList, so all choices of a task appear in the single expanded child and selection among
 * them is handled by that child adapter. updateData replaces the task list and triggers a redraw.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.VoteTaskModel;

import java.util.List;

public class VoteExpandAdapter extends BaseExpandableListAdapter {
  /**
   * May be null, in which case getGroupCount reports zero groups.
   */
  private List<VoteTaskModel> itemsBeans;
  
  public VoteExpandAdapter(List<VoteTaskModel> itemsBeans) {
    this.itemsBeans = itemsBeans;
  }
  
  public void updateData(List<VoteTaskModel> itemsBeans) {
    this.itemsBeans = itemsBeans;
    notifyDataSetChanged();
  }
  
  @Override
  public int getGroupCount() {
    return itemsBeans != null ? itemsBeans.size() : 0;
  }
  
  /**
   * One child per task, because the whole choice list is rendered inside that child's
   * RecyclerView.
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    return 1;
  }
  
  /**
   * Returns null when the position is out of range or the task's voteDataList is null, so callers
   * must check the result.
   */
  @Override
  public VoteTaskModel getGroup(int groupPosition) {
    if (itemsBeans != null && itemsBeans.size() > 0 && groupPosition < itemsBeans.size() && itemsBeans.get(groupPosition).voteDataList != null)
      return itemsBeans.get(groupPosition);
    else {
      return null;
    }
  }
  
  /**
   * With a single child per group, childPosition is 0, so this returns the task's first vote
   * entry, or null if the task has none.
   */
  @Override
  public VoteTaskModel.VoteData getChild(int groupPosition, int childPosition) {
    if (getGroup(groupPosition) != null && getGroup(groupPosition).voteDataList != null && getGroup(groupPosition).voteDataList.size() > 0)
      return getGroup(groupPosition).voteDataList.get(childPosition);
    else {
      return null;
    }
  }
  
  /**
   * All tasks rejected by getGroup map to id 0.
   */
  @Override
  public long getGroupId(int groupPosition) {
    return getGroup(groupPosition) != null ? getGroup(groupPosition).task_id : 0;
  }
  
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return getChild(groupPosition, childPosition) != null ? getChild(groupPosition, childPosition).id : 0;
  }
  
  /**
   * Ids come from task_id and the entry id, and this tells the list view that they stay fixed
   * across data updates.
   */
  @Override
  public boolean hasStableIds() {
    return true;
  }
  
  @Override
  public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
    Context mContext = parent.getContext();
    // An empty list returns the incoming convertView unchanged, which is null on a first layout.
    if (itemsBeans.size() == 0)
      return convertView;
    GroupViewHolder holder = null;
    final VoteTaskModel groupBean = itemsBeans.get(groupPosition);
    if (convertView == null) {
      holder = new GroupViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_task_group, parent, false);
      holder.tv_name = convertView.findViewById(R.id.tv_name);
      holder.tv_score = convertView.findViewById(R.id.tv_score);
      convertView.setTag(holder);
    } else {
      holder = (GroupViewHolder) convertView.getTag();
    }
    
    holder.tv_name.setText(groupBean.task_name);
    // A zero score hides the score view, so the row shows only the task name. For example, a score
    // of 5 shows the number 5 followed by a fixed suffix.
    if (groupBean.score != 0) {
      holder.tv_score.setText(groupBean.score + "分");
      holder.tv_score.setVisibility(View.VISIBLE);
    } else {
      holder.tv_score.setVisibility(View.GONE);
    }
    
    return convertView;
  }
  
  @Override
  public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    Context mContext = parent.getContext();
    ChildViewHolder holder;
    if (convertView == null) {
      holder = new ChildViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_task_child, parent, false);
      holder.recyclerView = convertView.findViewById(R.id.recyclerview);
      // The layout manager is attached only when the row is first inflated; recycled rows keep
      // theirs.
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
      linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      holder.recyclerView.setLayoutManager(linearLayoutManager);
      convertView.setTag(holder);
    } else {
      holder = (ChildViewHolder) convertView.getTag();
    }
    List<VoteTaskModel.VoteData> voteDataList = itemsBeans.get(groupPosition).voteDataList;
    // With no entries, any previous adapter is detached and the row is returned.
    if (voteDataList == null || voteDataList.size() == 0) {
      holder.recyclerView.setAdapter(null);
      return convertView;
    }
    // A new child adapter is built on every bind. The sel flags stored inside voteDataList are
    // what carry the current choice across rebinds.
    VoteChildAdapter taskVoteChildAdapter = new VoteChildAdapter(voteDataList);
    holder.recyclerView.setAdapter(taskVoteChildAdapter);
    
    return convertView;
  }
  
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
  
  static class GroupViewHolder {
    TextView tv_name;
    TextView tv_score;
  }
  
  static class ChildViewHolder {
    RecyclerView recyclerView;
  }
}
