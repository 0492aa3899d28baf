/*
 * Shows single-choice vote questions as an expandable list. Each SingleVoteModel is one group
 * whose header shows its question text, and each group has exactly one child row. That child row
 * holds a vertical RecyclerView filled by a SingleVoteChildAdapter built over the group's
 * optionList, so all options of a question appear inside the one expanded child. updateData swaps
 * the backing list and asks the list view to redraw; the adapter keeps no other state.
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
import com.milelia.murdermystery.module.room.model.SingleVoteChildModel;
import com.milelia.murdermystery.module.room.model.SingleVoteModel;

import java.util.List;

public class SingleVoteExpandAdapter extends BaseExpandableListAdapter {
  /**
   * Backing list of questions. It may be null, in which case getGroupCount reports no groups.
   */
  private List<SingleVoteModel> itemsBeans;
  
  public SingleVoteExpandAdapter(List<SingleVoteModel> itemsBeans) {
    this.itemsBeans = itemsBeans;
  }
  
  /**
   * Replaces the list reference rather than copying it, then notifyDataSetChanged makes the
   * expandable list re-query counts and rebuild its visible rows.
   */
  public void updateData(List<SingleVoteModel> itemsBeans) {
    this.itemsBeans = itemsBeans;
    notifyDataSetChanged();
  }
  
  @Override
  public int getGroupCount() {
    return itemsBeans != null ? itemsBeans.size() : 0;
  }
  
  /**
   * Every question has one child row, because the whole option list is drawn inside that row's
   * RecyclerView rather than as separate children.
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    return 1;
  }
  
  /**
   * Returns null when the list is missing or empty, when groupPosition is past the end, or when
   * the question's options field is null.
   */
  @Override
  public SingleVoteModel getGroup(int groupPosition) {
    if (itemsBeans != null && itemsBeans.size() > 0 && groupPosition < itemsBeans.size() && itemsBeans.get(groupPosition).options != null)
      return itemsBeans.get(groupPosition);
    else {
      return null;
    }
  }
  
  /**
   * Because getChildrenCount is always 1, childPosition is 0 here, so this yields the first entry
   * of optionList. It returns null when the group is null or optionList is empty.
   */
  @Override
  public SingleVoteChildModel getChild(int groupPosition, int childPosition) {
    SingleVoteModel group = getGroup(groupPosition);
    if (group != null && group.optionList != null && group.optionList.size() > 0)
      return group.optionList.get(childPosition);
    else {
      return null;
    }
  }
  
  /**
   * Falls back to id 0 for any position getGroup rejects, so such groups share one id.
   */
  @Override
  public long getGroupId(int groupPosition) {
    return getGroup(groupPosition) != null ? getGroup(groupPosition).question_id : 0;
  }
  
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return getChild(groupPosition, childPosition) != null ? getChild(groupPosition, childPosition).index : 0;
  }
  
  @Override
  public boolean hasStableIds() {
    return true;
  }
  
  @Override
  public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
    Context mContext = parent.getContext();
    // With an empty list the incoming convertView is returned unchanged, which is null on a first
    // layout.
    if (itemsBeans.size() == 0)
      return convertView;
    GroupViewHolder holder = null;
    final SingleVoteModel groupBean = itemsBeans.get(groupPosition);
    // The holder stored in the view tag lets a recycled header skip the findViewById lookup.
    if (convertView == null) {
      holder = new GroupViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.single_vote_task_group, parent, false);
      holder.tv_name = convertView.findViewById(R.id.tv_name);
      convertView.setTag(holder);
    } else {
      holder = (GroupViewHolder) convertView.getTag();
    }
  
    holder.tv_name.setText(groupBean.question);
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
    // Clearing the adapter stops a recycled row from still showing the options of the question it
    // held before.
    if (itemsBeans.get(groupPosition).optionList.size() == 0) {
      holder.recyclerView.setAdapter(null);
      return convertView;
    }
    // A fresh child adapter is created on every bind, so nothing held by a previous adapter
    // carries over to this row.
    SingleVoteChildAdapter taskVoteChildAdapter = new SingleVoteChildAdapter(itemsBeans.get(groupPosition).optionList);
    holder.recyclerView.setAdapter(taskVoteChildAdapter);
    
    return convertView;
  }
  
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
  
  static class GroupViewHolder {
    TextView tv_name;
  }
  
  static class ChildViewHolder {
    RecyclerView recyclerView;
  }
}
