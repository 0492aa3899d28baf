/*
 * Fills a grid of game-record cells. Each cell shows a role's shortened name and avatar, the
 * player's nickname, a like count and an MVP mark. Records are read from the caller's list by
 * position. When clickable is set, tapping a cell opens either an author page or a personal page
 * for that player, chosen by the player's is_author flag. The context used for images and for
 * starting those pages comes from the parent of the most recently created holder.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.module.user.model.ScriptRecordModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.anim.FloatingTextView;

import java.util.ArrayList;
import java.util.List;

public class MvpRecordListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is held, not copied, so what is shown follows setRecords or outside edits
     * to that list once the rows are refreshed.
     */
    private List<ScriptRecordModel.DataBean.GameRecordBean> records = new ArrayList<>();

    public MvpRecordListAdapter(List<ScriptRecordModel.DataBean.GameRecordBean> records) {
        this.records = records;
    }

    public void setRecords(List<ScriptRecordModel.DataBean.GameRecordBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRecord((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    private FloatingTextView floatingTextView;
    private Handler handler = new Handler();

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // A new FloatingTextView is built each time a holder is created, and it replaces the
        // previous one in this field.
        floatingTextView = new FloatingTextView(context);
        View view = LayoutInflater.from(context).inflate(R.layout.mvp_role_grid_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindRecord(ViewHolder viewHolder, int position) {
        final ScriptRecordModel.DataBean.GameRecordBean data = records.get(position);

        // When the record or its role is null, the holder keeps what an earlier bind set,
        // including its click listener. Every record that passes this check must also have a
        // non-null user.
        if (data == null || data.role == null) {
            return;
        }

        String name = data.role.name;
        // A name longer than three characters keeps its first three and gains "...". A
        // five-character name becomes its first three characters followed by three dots, while a
        // name of exactly three characters stays whole.
        if (name.length() > 3) {
            name = name.substring(0, 3) + "...";
        }
        viewHolder.roleName.setText(name);
        viewHolder.userName.setText(data.user.nickname);
        ImageLoader.loadRectUrl(context, data.role.avatar, viewHolder.avatar, 2);

        // A count of zero or less leaves the text empty, so only positive like counts appear.
        if (data.user.like_count > 0) {
            viewHolder.zanCount.setText(String.valueOf(data.user.like_count));
        } else {
            viewHolder.zanCount.setText("");
        }

        if (data.user.is_mvp) {
            viewHolder.mvpIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mvpIcon.setVisibility(View.GONE);
        }

        viewHolder.container.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // clickable is read at tap time, so setClickable affects rows that are already
                // bound without needing a refresh. It is false until set.
                if (clickable) {
                    // An is_author value of 1 opens the author page, and any other value opens the
                    // personal page.
                    if (data.user.statusInfo.is_author == 1) {
                        navigateToAuthorPage(data.user_id, data.user.nickname);
                    } else {
                        navigateToPersonalPage(data.user_id,data.user.nickname);
                    }
                }
            }
        });
    }

    private boolean clickable;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private void navigateToPersonalPage(String userId,String userName) {
        // Both navigation methods pass the same "user_id" and "user_name" extra keys and differ
        // only in the activity they start.
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        context.startActivity(intent);
    }

    private void navigateToAuthorPage(String userId,String username) {
        Intent intent = new Intent(context, AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", username);
        context.startActivity(intent);
    }

    public class ViewHolder extends BaseViewHolder {

        public TextView roleName;
        public ImageView avatar;
        public RelativeLayout zanContainer;
        public ImageView zanIcon;
        public TextView zanCount;
        public LinearLayout container;
        public ImageView mvpIcon;
        public TextView userName;

        public ViewHolder(android.view.View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_container);
            roleName = itemView.findViewById(R.id.tv_role_name);
            avatar = itemView.findViewById(R.id.iv_avatar);
            zanContainer = itemView.findViewById(R.id.rl_zan);
            zanIcon = itemView.findViewById(R.id.iv_zan);
            zanCount = itemView.findViewById(R.id.tv_zan);
            mvpIcon = itemView.findViewById(R.id.iv_mvp);
            userName = itemView.findViewById(R.id.tv_user_name);
        }
    }
}
