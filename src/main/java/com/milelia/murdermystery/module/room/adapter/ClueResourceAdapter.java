/*
 * Shows clue sources as an expandable list in which each AllClueModel.DataBean group is a role or
 * location header. Each group's single child row is a GridView of that group's clues, backed by a
 * new ResourceClueGridAdapter. Group headers reflect expansion with an arrow and a grey overlay,
 * and pick their image from the group type. Taps on grid cells are throttled; revealed clues then
 * go to the OnClueClickListener set through setListener, while others produce a toast. updateData
 * swaps the group list and redraws, and getGroup's null checks back the id lookups.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.AllClueModel;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.view.ClueDetailsDialog;
import com.milelia.murdermystery.module.room.view.OnClueClickListener;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.List;

public class ClueResourceAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference; getGroupCount treats null as empty, while getGroupView and getChildView
     * index into it directly.
     */
    private List<AllClueModel.DataBean> itemsBeans;
    private ClueDetailsDialog clueDetailsDialog;
    private OnClueClickListener listener;

    public ClueResourceAdapter(List<AllClueModel.DataBean> itemsBeans) {
        this.itemsBeans = itemsBeans;
    }

    public void updateData(List<AllClueModel.DataBean> itemsBeans) {
        this.itemsBeans = itemsBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (itemsBeans != null) {
            return itemsBeans.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public AllClueModel.DataBean getGroup(int groupPosition) {
        // Returns null for a null or empty list, an index past the end, or a group whose clues
        // list is null, so callers such as getGroupId check for null first.
        if (itemsBeans != null && itemsBeans.size() > 0 && groupPosition < itemsBeans.size()
                && itemsBeans.get(groupPosition).clues != null) {
            return itemsBeans.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid row built in getChildView, however many
        // clues it holds.
        return 1;
    }

    @Override
    public ClueNewModel getChild(int groupPosition, int childPosition) {
        // With one child per group, childPosition is 0 here, so this returns the group's first
        // clue, or null when the group has none.
        if (getGroup(groupPosition) != null && getGroup(groupPosition).clues != null && getGroup(groupPosition).clues.size() > 0) {
            return getGroup(groupPosition).clues.get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from the group and clue ids, with 0 as the fallback, and they back the
        // stable-id answer below.
        if (getGroup(groupPosition) != null) {
            return getGroup(groupPosition).id;
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (getChild(groupPosition, childPosition) != null) {
            return getChild(groupPosition, childPosition).id;
        }
        return 0;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        Context context = parent.getContext();

        // With no groups, the recycled view is returned unchanged.
        if (itemsBeans.size() == 0) {
            return convertView;
        }
        final AllClueModel.DataBean group = itemsBeans.get(groupPosition);
        final GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clue_resource_group, parent, false);
            holder.tx_name = convertView.findViewById(R.id.tx_name);
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
            holder.view_grey = convertView.findViewById(R.id.view_grey);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Expanded headers show the up arrow with no overlay; collapsed ones show the down arrow
        // and the grey overlay.
        if (isExpanded) {
            holder.iv_arrow.setImageResource(R.drawable.ic_up);
            holder.view_grey.setVisibility(View.GONE);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.ic_down);
            holder.view_grey.setVisibility(View.VISIBLE);
        }

        holder.tx_name.setText(group.name);

        // Type 1 is a role, whose avatar is loaded with a placeholder, or the role icon is used
        // when the avatar is empty. Type 2 gets the address icon, and other types keep whatever
        // image the recycled view had.
        if (group.type == 1) {
            if (!TextUtils.isEmpty(group.avatar)) {
                ImageLoader.loadUrlWithPlaceholder(context, group.avatar, holder.iv_image, R.drawable.ic_rect_img_default);
            } else {
                holder.iv_image.setImageResource(R.drawable.ic_role);
            }
        } else if (group.type == 2) {
            holder.iv_image.setImageResource(R.drawable.ic_address);
        }
        return convertView;
    }

    static class GroupViewHolder {
        TextView tx_name;
        ImageView iv_image;
        ImageView iv_arrow;
        View view_left_line;
        View view_right_line;
        View view_grey;
    }

    static class ChildViewHolder {
        GridView grid_view;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             final ViewGroup parent) {

        final Context context = parent.getContext();
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clue_resource_child, parent, false);
            childViewHolder.grid_view = convertView.findViewById(R.id.grid_view);
            // A transparent selector, so grid cells draw no highlight when pressed.
            childViewHolder.grid_view.setSelector(new ColorDrawable(0));
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // An empty clue list clears the grid adapter, so a recycled row does not keep another
        // group's clues; otherwise a fresh grid adapter is built on every bind.
        List<ClueNewModel> openedCards = itemsBeans.get(groupPosition).clues;
        if (openedCards.size() == 0) {
            childViewHolder.grid_view.setAdapter(null);
            return convertView;
        }

        ResourceClueGridAdapter clueGridAdapter = new ResourceClueGridAdapter(context, openedCards);

        childViewHolder.grid_view.setAdapter(clueGridAdapter);
        childViewHolder.grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                // When CommonUtil.isRapidClick(1000) reports a rapid tap, the click is ignored.
                if (CommonUtil.isRapidClick(1000)) {
                    return;
                }

                // The clue is read from itemsBeans at tap time using the captured group position,
                // so it reflects the list that is current when tapped.
                ClueNewModel model = itemsBeans.get(groupPosition).clues.get(index);
                if (model != null) {
                    // Only revealed clues (is_explore, is_public or publicX equal to 1) open
                    // details through the listener, with -1 and 1 as its other arguments; the
                    // listener must already be set through setListener.
                    if (model.is_explore == 1 || model.is_public == 1 || model.publicX == 1) {
                        listener.showClueDetailDialog(model, -1, index, 1);
                        return;
                    }
                    ToastUtil.showToast(context, R.string.cannot_look, Toast.LENGTH_SHORT);
                }

            }
        });
        return convertView;
    }

    /**
     * Closes the dialog and forgets it if one is held, so a second call does nothing.
     */
    public void closeDialog() {
        if (clueDetailsDialog != null) {
            clueDetailsDialog.close();
            clueDetailsDialog = null;
        }
    }

    public void setListener(OnClueClickListener listener) {
        this.listener = listener;
    }
}
