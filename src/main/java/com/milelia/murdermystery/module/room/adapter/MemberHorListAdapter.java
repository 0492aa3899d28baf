/*
 * Shows the members of a room as a row of seats in a RecyclerView, each with avatar, frame, short
 * name, ready check, mic icons, a voice-off overlay and a blacklist marker, and passes taps on
 * filled seats to a listener. The adapter keeps its own list of members, which it sorts and fully
 * rebinds on each updateGroupData call. Seats whose userid is "-1" or "0" are drawn as empty
 * placeholders. The update methods find a seat's visible holder by userid and change view
 * visibility in place, without touching the list. They read the voice-off icon's current
 * visibility as the seat's voice state. The context is captured when the first holder is created,
 * and binding and the speaker animation depend on it.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.presenter.BlackListPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberHorListAdapter extends RecyclerView.Adapter<MemberHorListAdapter.ViewHolder> {

    /**
     * Set in onCreateViewHolder. setData and playSpeakerAnim read it, so they only work once at
     * least one holder has been created.
     */
    private Context context;
    /**
     * The adapter's own copy of the members. Indexes into it are the adapter positions that
     * getIndexByUserId returns and that findViewHolderForAdapterPosition is given.
     */
    private List<GroupMemberModel> datas = new ArrayList<>();
    /**
     * Only 0 makes setData show the mic icons; any other value hides both.
     */
    private int room_type = 0;
    private OnMemberItemClickListener itemClickListener;
    private BlackListPresenter blackListPresenter;

    /**
     * The list is copied in the order given and is not sorted until updateGroupData runs. Passing
     * null makes addAll throw.
     */
    public MemberHorListAdapter(List<GroupMemberModel> list, int roomType) {
        datas.addAll(list);
        room_type = roomType;
        blackListPresenter = BlackListPresenter.getInstance();
    }

    /**
     * May be left null; the click handler checks before calling it.
     */
    public void setItemClickListener(OnMemberItemClickListener listener) {
        itemClickListener = listener;
    }

    public void updateGroupData(List<GroupMemberModel> list) {
        datas.clear();
        datas.addAll(list);
        // Orders the members with the owner first, then the rest by ascending numeric userid. For
        // example, owner 50 with members 30 and 10 becomes 50, 10, 30. Any pair involving a "-1"
        // slot sorts after every other member.
        Collections.sort(datas, new Comparator<GroupMemberModel>() {
            @Override
            public int compare(GroupMemberModel o1, GroupMemberModel o2) {
                // Every userid must parse as an int, or sorting throws NumberFormatException. "0"
                // is an empty seat in setData but sorts here as a plain number, so non-owner
                // members 10 and 0 end up as 0, 10.
                int uid1 = Integer.parseInt(o1.userid);
                int uid2 = Integer.parseInt(o2.userid);
                // This runs before the owner test, so a "-1" slot goes last even if it is flagged
                // as owner.
                if (uid1 == -1 || uid2 == -1) {
                    return uid1 == uid2 ? 0 : (uid1 == -1 ? 1 : -1);
                }

                if (o1.isOwner && !o2.isOwner) {
                    return -1;
                }
                else if (o2.isOwner && !o1.isOwner) {
                    return 1;
                }
                else {
                    if (uid1 < uid2) {
                        return -1;
                    }
                    else {
                        // Equal ids return 0, keeping the comparator consistent when both are
                        // owners or both are not.
                        return uid1 == uid2 ? 0 : 1;
                    }
                }

            }
        });
        // Rebinds every seat, which resets any state that the update methods set directly on
        // holders.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the adapter is built without a context.
        context = parent.getContext();
        View convertView = LayoutInflater.from(context).inflate(R.layout.room_waiting_member_view, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setData(position , holder);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Recycled holders keep the state of the seat they last showed, so the filled-seat path sets
     * most views explicitly rather than relying on layout defaults.
     */
    private void setData(final int position, ViewHolder holder) {

        final GroupMemberModel model = datas.get(position);
        // Both "-1" and "0" mark an empty seat. The early return skips everything below, and the
        // seat's click listener is cleared.
        if (model.userid.equals("-1") || model.userid.equals("0")) { //空的时候
            holder.iv_group_owner.setVisibility(View.GONE);
            holder.iv_head_frame.setVisibility(View.GONE);
            holder.iv_head_owner_frame.setVisibility(View.GONE);

            holder.rl_default_container.setVisibility(View.VISIBLE);
            holder.iv_member_mic_status_red_waiting_room.setVisibility(View.INVISIBLE);
            holder.iv_member_mic_status_blue.setVisibility(View.INVISIBLE);
            holder.iv_check.setVisibility(View.INVISIBLE);
            holder.tv_name.setText("");
            holder.rl_game_head_bg.setBackgroundResource(R.drawable.ic_game_head_bg);
            holder.tv_name.setBackgroundResource(R.drawable.ic_game_name_bg);
            holder.iv_black_list_icon.setVisibility(View.GONE);
            holder.rl_member_container.setOnClickListener(null);
            return;
        }
        // Hides the empty-seat placeholder that a recycled holder may still show.
        holder.rl_default_container.setVisibility(View.INVISIBLE);

        ImageLoader.loadUrlOrDefault(context, model.headurl, holder.iv_head, 2, R.drawable.ic_default_head_square);

        String showName = model.name;
        // Cleared first so an empty or null name does not leave the previous seat's text. Names
        // over 3 characters are cut, so "Detective" shows as "Det...".
        holder.tv_name.setText("");
        if (!TextUtils.isEmpty(showName)) {
            if (showName.length() > 3) {
                showName = showName.substring(0, 3) + "...";
            }
            holder.tv_name.setText(showName);
        }
        // 0 means not ready; any other value shows the check mark.
        if (model.phaseReady == 0) {
            holder.iv_check.setVisibility(View.INVISIBLE);
        }
        else {
            holder.iv_check.setVisibility(View.VISIBLE);
        }

        // The owner and other members use separate frame views, and the unused one is hidden. An
        // empty avatar_frame sets the tran drawable so a recycled frame image does not remain.
        if (model.isOwner) {
            holder.iv_group_owner.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.avatar_frame)) {
                ImageLoader.loadUrl(context, model.avatar_frame, holder.iv_head_owner_frame);
            }
            else {
                holder.iv_head_owner_frame.setImageResource(R.drawable.tran);
            }
            holder.iv_head_frame.setVisibility(View.GONE);
            holder.iv_head_owner_frame.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_group_owner.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(model.avatar_frame)) {
                ImageLoader.loadUrl(context, model.avatar_frame, holder.iv_head_frame);
            }
            else {
                holder.iv_head_frame.setImageResource(R.drawable.tran);
            }
            holder.iv_head_owner_frame.setVisibility(View.GONE);
            holder.iv_head_frame.setVisibility(View.VISIBLE);
        }

        // Compares with the current user's id to give that seat its own background and name color.
        if (model.userid.equals(CommonUtil.getUserId())) {
            holder.rl_game_head_bg.setBackgroundResource(R.drawable.ic_game_head_self_bg);
            holder.tv_name.setBackgroundResource(R.drawable.ic_game_name_self_bg);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.game_name_self_color));
        }
        else {
            holder.rl_game_head_bg.setBackgroundResource(R.drawable.ic_game_head_bg);
            holder.tv_name.setBackgroundResource(R.drawable.ic_game_name_bg);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.game_name_color));

        }

        //设置麦克风状态（红麦或者蓝麦）
        if (room_type == 0) {
            // micStatus 0 shows the red icon and 1 shows the blue one. Other values leave both
            // icons as the recycled holder had them.
            if (model.micStatus == 0) {
                holder.iv_member_mic_status_red_waiting_room.setVisibility(View.VISIBLE);
                holder.iv_member_mic_status_blue.setVisibility(View.INVISIBLE);
            }
            else if (model.micStatus == 1) {
                holder.iv_member_mic_status_blue.setVisibility(View.VISIBLE);
                holder.iv_member_mic_status_red_waiting_room.setVisibility(View.INVISIBLE);
            }
        }
        else {
            holder.iv_member_mic_status_blue.setVisibility(View.INVISIBLE);
            holder.iv_member_mic_status_red_waiting_room.setVisibility(View.INVISIBLE);
        }

        holder.iv_head_hover.setVisibility(View.INVISIBLE);
        holder.iv_speaker.setVisibility(View.INVISIBLE);
        // When voiceTurn is false, the voice-off icon and the hover are shown. The icon's
        // visibility set here is what updateMicStatus and updateMemberMicSoundStatus later read as
        // the voice state.
        if (model.voiceTurn) {
            holder.iv_head_hover.setVisibility(View.INVISIBLE);
            holder.iv_header_voice_off.setVisibility(View.INVISIBLE);
        }
        else {
            holder.iv_head_hover.setVisibility(View.VISIBLE);
            holder.iv_header_voice_off.setVisibility(View.VISIBLE);
        }

        //加入黑名单
        if (blackListPresenter.isInBlackList(model.userid)) {
            holder.iv_black_list_icon.setVisibility(View.VISIBLE);
            holder.iv_head_hover.setVisibility(View.VISIBLE);
        }
        else {
            // The hover shows for a blacklisted member, or else exactly when voiceTurn is false.
            holder.iv_black_list_icon.setVisibility(View.GONE);
            holder.iv_head_hover.setVisibility(model.voiceTurn ? View.INVISIBLE : View.VISIBLE);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. Each bind replaces the previous handler with one that holds this seat's model.
        holder.rl_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(model);
                }
            }
        });

    }

    /**
     * Looks up every child view once per holder, so binding and the update methods use these
     * fields instead of searching again.
     */
    public class ViewHolder extends BaseViewHolder{
        public ImageView iv_member_mic_status_red_waiting_room;
        public RelativeLayout rl_default_container;
        public RelativeLayout rl_game_head_bg;
        public RelativeLayout rl_member_container;
        public ImageView iv_group_owner;
        public ImageView iv_head_owner_frame;
        public ImageView iv_head_frame;
        public ImageView iv_head;
        public ImageView iv_check;
        public TextView tv_name;
        public ImageView iv_member_mic_status_blue;
        public ImageView iv_head_hover;
        public ImageView iv_speaker;
        public ImageView iv_header_voice_off;
        public ImageView iv_black_list_icon;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_member_mic_status_red_waiting_room = (ImageView) itemView.findViewById(R.id.iv_member_mic_status_red_waiting_room);
            rl_default_container = (RelativeLayout) itemView.findViewById(R.id.rl_default_container);
            rl_game_head_bg = (RelativeLayout) itemView.findViewById(R.id.rl_game_head_bg);
            rl_member_container = (RelativeLayout) itemView.findViewById(R.id.rl_member_container);
            iv_group_owner = (ImageView) itemView.findViewById(R.id.iv_group_owner);
            iv_head_owner_frame = (ImageView) itemView.findViewById(R.id.iv_head_owner_frame);
            iv_head_frame = (ImageView) itemView.findViewById(R.id.iv_head_frame);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_member_mic_status_blue = (ImageView) itemView.findViewById(R.id.iv_member_mic_status_blue);
            iv_head_hover = (ImageView) itemView.findViewById(R.id.iv_head_hover);
            iv_speaker = (ImageView) itemView.findViewById(R.id.iv_speaker);
            iv_header_voice_off = (ImageView) itemView.findViewById(R.id.iv_header_voice_off);
            iv_black_list_icon = (ImageView) itemView.findViewById(R.id.iv_black_list_icon);

        }
    }

    /**
     * The animation is one-shot, so it plays once and stops. The caller checks isRunning to decide
     * whether to start it again.
     */
    private void playSpeakerAnim(ImageView speakerView) {
        AnimationDrawable animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.speaker_anim);
        speakerView.setBackground(animation);
        animation.setOneShot(true);
        animation.start();
    }

    /**
     * Updates only the on-screen holder for userid; an unknown id or a seat that is not laid out
     * is ignored. The list is not changed and room_type is not checked, so the next rebind draws
     * from the list's model, not memberModel.
     */
    public void updateMicStatus(RecyclerView recyclerView, String userid, GroupMemberModel memberModel) {
        int position = getIndexByUserId(userid);
        if (recyclerView == null || position == -1) {
            return;
        }
        // Returns null when that position is not currently laid out, for example when it is
        // scrolled off screen.
        MemberHorListAdapter.ViewHolder holder = (MemberHorListAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        //设置麦克风状态（红麦或者蓝麦）
        if (memberModel.micStatus == 0) {
            // With the mic off, the speaker is hidden and the hover stays only if the member is
            // blacklisted or the voice-off icon is showing.
            holder.iv_member_mic_status_red_waiting_room.setVisibility(View.VISIBLE);
            holder.iv_head_hover.setVisibility(blackListPresenter.isInBlackList(memberModel.userid) || holder.iv_header_voice_off.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
            holder.iv_speaker.setVisibility(View.INVISIBLE);
            holder.iv_member_mic_status_blue.setVisibility(View.INVISIBLE);
        }
        else if (memberModel.micStatus == 1) {
            // With the mic on, the speaker and hover are left as they are;
            // updateMemberMicSoundStatus drives them.
            holder.iv_member_mic_status_blue.setVisibility(View.VISIBLE);
            holder.iv_member_mic_status_red_waiting_room.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reflects whether the member is producing sound. Sounding with mic 0 is drawn as mic off.
     * Sounding with the mic on shows the hover, speaker and blue icon. Not sounding hides the
     * speaker and restores the hover from the blacklist and voice-off state.
     */
    public void updateMemberMicSoundStatus(RecyclerView recyclerView, String userid, GroupMemberModel memberModel) {
        int position = getIndexByUserId(userid);
        if (recyclerView == null || position == -1) {
            return;
        }

        MemberHorListAdapter.ViewHolder holder = (MemberHorListAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        if (memberModel.sounding) {
            if (memberModel.micStatus == 0) {
                holder.iv_head_hover.setVisibility(blackListPresenter.isInBlackList(memberModel.userid) || holder.iv_header_voice_off.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
                holder.iv_speaker.setVisibility(View.INVISIBLE);
                holder.iv_member_mic_status_blue.setVisibility(View.INVISIBLE);
                holder.iv_member_mic_status_red_waiting_room.setVisibility(View.VISIBLE);
            }
            else {
                holder.iv_head_hover.setVisibility(View.VISIBLE);
                holder.iv_speaker.setVisibility(View.VISIBLE);
                // The background is null until playSpeakerAnim first sets it on this view. An
                // animation still running is left alone, so repeated sounding events do not
                // restart it.
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_speaker.getBackground();
                if (animationDrawable != null) {
                    if (!animationDrawable.isRunning()) {
                        playSpeakerAnim(holder.iv_speaker);
                    }
                }
                else {
                    playSpeakerAnim(holder.iv_speaker);
                }

                holder.iv_member_mic_status_blue.setVisibility(View.VISIBLE);
                holder.iv_member_mic_status_red_waiting_room.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // The mic icons are not touched here; only the speaker and hover change when sound
            // stops.
            holder.iv_speaker.setVisibility(View.INVISIBLE);

            //加入黑名单
            if (blackListPresenter.isInBlackList(memberModel.userid)) {
                holder.iv_head_hover.setVisibility(View.VISIBLE);
            }
            else {
                holder.iv_head_hover.setVisibility(holder.iv_header_voice_off.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * A linear search that returns the first seat with a matching userid, or -1. With duplicate
     * ids, only the first match is ever updated.
     */
    private int getIndexByUserId(String userid) {
        int position = -1;
        for (int i = 0; i < datas.size(); i++) {
            GroupMemberModel model = datas.get(i);
            if (model.userid.equals(userid)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * isOpen hides the voice-off icon and keeps the hover only for a blacklisted member; closing
     * shows both. model.voiceTurn is not updated, so a later rebind shows the list's value again.
     */
    public void turnVoiceStatus(RecyclerView recyclerView, String userid, boolean isOpen) {
        int position = getIndexByUserId(userid);
        if (recyclerView == null || position == -1) {
            return;
        }
        MemberHorListAdapter.ViewHolder holder = (MemberHorListAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        if (isOpen) {
            holder.iv_header_voice_off.setVisibility(View.INVISIBLE);
            if (blackListPresenter.isInBlackList(datas.get(position).userid)) {
                holder.iv_head_hover.setVisibility(View.VISIBLE);
            }
            else {
                holder.iv_head_hover.setVisibility(View.INVISIBLE);
            }
        }
        else {
            holder.iv_head_hover.setVisibility(View.VISIBLE);
            holder.iv_header_voice_off.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only for filled seats, because empty seats have their click listener cleared during
     * binding.
     */
    public interface OnMemberItemClickListener {
        void onItemClick(GroupMemberModel model);
    }

}
