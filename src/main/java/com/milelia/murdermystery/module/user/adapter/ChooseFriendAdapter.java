/*
 * Lists friends as rows of a rounded avatar and a nickname, and reports which row was tapped.
 * Entries are copied into an internal list on construction and on setFriends, which then redraws
 * all rows. The tap handler is attached once per row when its holder is created, and it reads the
 * row's current adapter position at tap time.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter and refilled in place rather than replaced.
     */
    private List<UserModel.DataBean> friends = new ArrayList<>();

    private OnFriendClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FriendHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChooseFriendAdapter(List<UserModel.DataBean> items) {
        this.friends.addAll(items);
    }

    public void setFriends(List<UserModel.DataBean> items){
        // Clears before adding, so the rows show only the new friends.
        this.friends.clear();
        this.friends.addAll(items);
        notifyDataSetChanged();
    }

    public FriendHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.fans_list_adapter_item, parent, false);
        FriendHolder holder = new FriendHolder(view);
        return holder;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without checking
     * for null.
     */
    public void setOnFriendClickListener(OnFriendClickListener l){
        this.listener = l;
    }

    public void bindHolder(FriendHolder holder, int position) {
        UserModel.DataBean f = friends.get(position);

        // The corner radius of 5 dp is converted without a context, unlike the other lists, which
        // pass the row context.
        ImageLoader.loadRectUrl(context, f.avatar, holder.avatarImage, CommonUtil.dpToPxWithoutContext(5.0F));
        holder.nicknameText.setText(f.nickname);
    }

    @Override
    public int getItemCount() {
        if(friends == null){
            return 0;
        }
        return friends.size();
    }

    public class FriendHolder extends BaseViewHolder {
        private ImageView avatarImage;
        private TextView nicknameText;

        public FriendHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_icon);
            nicknameText = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's place at tap time, so the value stays
                    // correct after rows move. It is RecyclerView.NO_POSITION (-1) while the row
                    // is being removed.
                    listener.onFriendClick(getAdapterPosition());
                }
            });
        }
    }

    public interface OnFriendClickListener{
        public void onFriendClick(int position);
    }
}
