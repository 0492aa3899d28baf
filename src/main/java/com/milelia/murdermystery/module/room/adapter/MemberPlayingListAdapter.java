/*
 * Shows the members of a game room as a grid of avatar cells, each with a name, a ready tick, an
 * offline or quit label, mic indicators and a speaking animation. The adapter keeps its own copy
 * of the member rows. Full refreshes go through updateGroupData and onBindViewHolder into setData.
 * Ready and offline updates change a row and rebind it, but the mic, speaking and voice-toggle
 * updates only touch the holder that is currently bound and leave the rows unchanged. The current
 * game phase is read from the RoomPlayDataPresenter singleton, so ready ticks follow its state at
 * bind time.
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
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.module.room.util.RoomUtils;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberPlayingListAdapter extends RecyclerView.Adapter<MemberPlayingListAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so setData and playSpeakerAnim depend on at
     * least one holder having been created first.
     */
    private Context context;
    /**
     * Filled with addAll, so later changes to the caller's list are not seen until updateGroupData
     * is called again.
     */
    private List<RoleGroupModel> datas = new ArrayList<>();
    private onItemClickMemberListener itemClickListener;
    /**
     * 0 turns on the mic and voice indicators in setData, and any other value hides them.
     */
    private int room_type = 0;
    private RoomPlayDataPresenter roomPlayDataPresenter;

    public interface onItemClickMemberListener {
        void onItemClickMember(RoleGroupModel roleModel);
    }

    public void setItemClickListener(onItemClickMemberListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies the given rows, so the list passed in must not be null.
     */
    public MemberPlayingListAdapter(List<RoleGroupModel> roleModel, int room_type) {
        super();
        datas.addAll(roleModel);
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
        this.room_type = room_type;
    }


    public void updateGroupData(List<RoleGroupModel> roleModel) {
        datas.clear();
        datas.addAll(roleModel);
        notifyDataSetChanged();
    }

    /**
     * Marks only the first row whose userid matches and rebinds that position. Nothing happens if
     * no row matches, and a row with a null userid throws here.
     */
    public void updateUserReady(String userId) {
        for (int i = 0; i < datas.size(); i++) {
            RoleGroupModel bean = datas.get(i);
            if (bean.userid.equals(userId)) {
                bean.phaseReady = 1;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Same lookup as updateUserReady. setData shows the offline label only when the row belongs to
     * another user.
     */
    public void updateUserOffline(String userId, boolean isOffline) {
        for (int i = 0; i < datas.size(); i++) {
            RoleGroupModel bean = datas.get(i);
            if (bean.userid.equals(userId)) {
                bean.is_offline = isOffline;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.room_member_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Bound holders are reused, so setData must set every view state it depends on rather than
        // assume defaults.
        RoleGroupModel model = datas.get(i);
        setData(i, model, viewHolder);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Binding goes in order: frame and avatar, then the name, ready tick and own-or-other styling,
     * then one status branch. The branches are left seat, offline peer, and online, with the last
     * split by room_type into mic states or hidden indicators.
     */
    private void setData(int position, RoleGroupModel data, ViewHolder viewHolder) {
        RoleGroupModel model = data;
        if (!TextUtils.isEmpty(model.avatar_frame)) {
            ImageLoader.loadUrl(context, model.avatar_frame, viewHolder.iv_head_frame);
        } else {
            // Clears the frame image a reused holder may still show from another member.
            viewHolder.iv_head_frame.setImageResource(R.drawable.tran);
        }

        ImageLoader.loadUrlOrDefault(context, model.role_avatar, viewHolder.iv_head, 2, R.drawable.ic_default_head_square);
        String name = model.role_name;
        // 超过3个字显示...
        if (!TextUtils.isEmpty(name)) {
            // Keeps the first three characters, so "ABCDE" becomes "ABC..." and a three-character
            // name such as "ABC" is left unchanged.
            if (name.length() > 3) {
                name = name.substring(0, 3) + "...";
            }
        }
        viewHolder.tv_name.setText(name);
        // 准备好了显示勾选状态
        if (model.phaseReady == 0) {
            viewHolder.iv_check.setVisibility(View.INVISIBLE);
        } else if (model.phaseReady == 1) {
            // 阶段2和阶段7不显示勾选
            if (roomPlayDataPresenter.mCurPhase != RoomUtils.GAME_INTRODUCE_PHASE && roomPlayDataPresenter.mCurPhase != RoomUtils.GAME_LAST_TALK_PHASE) {
                viewHolder.iv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_check.setVisibility(View.INVISIBLE);
            }
        }

        // 如果是自己 需要显示不同的背景
        if (model.userid.equals(CommonUtil.getUserId())) {
            viewHolder.rl_game_head_bg.setBackgroundResource(R.drawable.ic_game_head_self_bg);
            viewHolder.tv_name.setBackgroundResource(R.drawable.ic_game_name_self_bg);
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.game_name_self_color));
        } else {
            viewHolder.rl_game_head_bg.setBackgroundResource(R.drawable.ic_game_head_bg);
            viewHolder.tv_name.setBackgroundResource(R.drawable.ic_game_name_bg);
            viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.game_name_color));
        }

        // Resets the mic and speaker icons before the branches, so a recycled holder never keeps
        // another member's indicators. Some branches only turn icons on.
        viewHolder.iv_member_mic_status_blue.setVisibility(View.INVISIBLE);
        viewHolder.iv_member_mic_status_red.setVisibility(View.INVISIBLE);
        viewHolder.iv_speaker.setVisibility(View.INVISIBLE);
        LogUtil.log("protocol", "adapter setData model.is_offline = " + model.is_offline + ",userid = " + model.userid);
        // A userid of "0" is treated the same as a departed member, showing the quit label instead
        // of any mic state.
        if (model.isLeave || model.userid.equals("0")) {
            userLeaveStatusUi(viewHolder);
        } else {
            if (model.is_offline && !model.userid.equals(CommonUtil.getUserId())) {
                offlineStatusUi(viewHolder);
            } else {
                viewHolder.tv_member_status.setVisibility(View.INVISIBLE);
                if (room_type == 0) {
                    // micStatus 0 shows the red mic and 1 shows the blue one, while the speaker
                    // animation and hover stay hidden until a sounding update arrives.
                    if (model.micStatus == 0) {
                        micStatusIsMutieUi(viewHolder);
                    } else if (model.micStatus == 1) {
                        micStatusIsNotMutieUi(viewHolder);
                        viewHolder.iv_head_hover.setVisibility(View.INVISIBLE);
                        viewHolder.iv_speaker.setVisibility(View.INVISIBLE);
                    }

                    // voiceTurn false puts the hover and voice-off overlay on the avatar, matching
                    // the false branch of turnVoiceStatus.
                    if (model.voiceTurn) {
                        viewHolder.iv_head_hover.setVisibility(View.INVISIBLE);
                        viewHolder.iv_header_voice_off.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.iv_head_hover.setVisibility(View.VISIBLE);
                        viewHolder.iv_header_voice_off.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.iv_head_hover.setVisibility(View.INVISIBLE);
                    viewHolder.iv_speaker.setVisibility(View.INVISIBLE);
                    viewHolder.iv_member_mic_status_blue.setVisibility(View.INVISIBLE);
                    viewHolder.iv_member_mic_status_red.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The listener captures this row's model, so a click reports the row bound at that time.
        viewHolder.rl_member_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickMember(model);
                }
            }
        });
    }


    /**
     * 更新麦旭状态
     */
    public void updateMicStatus(RecyclerView rvRoleList, String userId, RoleGroupModel bean) {
        // Matches on the stored row's userid but styles the view from bean's micStatus, and does
        // not write bean into the row list. A later rebind therefore shows the stored micStatus
        // again.
        for (int i = 0; i < datas.size(); i++) {
            RoleGroupModel model = datas.get(i);
            if (model.userid.equals(userId)) {
                updateMicStatusViewHolder(rvRoleList, bean, i);
                break;
            }
        }
    }

    /**
     * 更新指定viewHolder mic
     */
    private void updateMicStatusViewHolder(RecyclerView rvRoleList, RoleGroupModel bean, int i) {
        if (rvRoleList != null) {
            // Returns null for rows that are scrolled off screen, and then nothing is updated.
            ViewHolder temp = (ViewHolder) rvRoleList.findViewHolderForAdapterPosition(i);
            if (temp != null) {
                if (bean.micStatus == 0) {
                    micStatusIsMutieUi(temp);
                } else if (bean.micStatus == 1) {
                    micStatusIsNotMutieUi(temp);
                }
            }
        }
    }

    /**
     * 离线
     */
    private void offlineStatusUi(ViewHolder viewHolder) {
        // Uses GONE for the mic and speaker icons so the status text takes their place, while the
        // overlays only become INVISIBLE.
        viewHolder.tv_member_status.setVisibility(View.VISIBLE);
        viewHolder.tv_member_status.setText(R.string.offline);
        viewHolder.iv_speaker.setVisibility(View.GONE);
        viewHolder.iv_member_mic_status_blue.setVisibility(View.GONE);
        viewHolder.iv_member_mic_status_red.setVisibility(View.GONE);
        viewHolder.iv_header_voice_off.setVisibility(View.INVISIBLE);
        viewHolder.iv_head_hover.setVisibility(View.INVISIBLE);
    }

    /**
     * 离开 退出游戏
     */
    private void userLeaveStatusUi(ViewHolder viewHolder) {
        viewHolder.tv_member_status.setVisibility(View.VISIBLE);
        viewHolder.tv_member_status.setText(R.string.quit_game);
        viewHolder.iv_speaker.setVisibility(View.GONE);
        viewHolder.iv_member_mic_status_blue.setVisibility(View.GONE);
        viewHolder.iv_member_mic_status_red.setVisibility(View.GONE);
        viewHolder.iv_header_voice_off.setVisibility(View.INVISIBLE);
        viewHolder.iv_head_hover.setVisibility(View.INVISIBLE);

    }

    /**
     * 麦旭状态->已静鹪,显示红色麦旭
     */
    private void micStatusIsMutieUi(ViewHolder viewHolder) {
        // Also hides the hover and speaker, so a muted member never looks as if they are speaking.
        viewHolder.iv_head_hover.setVisibility(View.INVISIBLE);
        viewHolder.iv_speaker.setVisibility(View.INVISIBLE);
        viewHolder.iv_member_mic_status_blue.setVisibility(View.INVISIBLE);
        viewHolder.iv_member_mic_status_red.setVisibility(View.VISIBLE);
    }

    /**
     * 麦旭状态->未静鹪,显示蓝色麦旭
     */
    private void micStatusIsNotMutieUi(ViewHolder viewHolder) {
        // Leaves the hover and speaker alone, so callers decide whether the speaking state shows.
        viewHolder.iv_member_mic_status_blue.setVisibility(View.VISIBLE);
        viewHolder.iv_member_mic_status_red.setVisibility(View.INVISIBLE);
    }

    /**
     * Finds the row by userid like updateMicStatus, then reflects bean's sounding flag on the
     * visible holder only.
     */
    public void updateMemberMicSoundStatus(RecyclerView rvRoleList, String userId, RoleGroupModel bean) {
        for (int i = 0; i < datas.size(); i++) {
            RoleGroupModel model = datas.get(i);
            if (model.userid.equals(userId)) {
                updateMemberMicSoundStatusViewHolder(rvRoleList, bean, i);
                break;
            }
        }
    }

    private void updateMemberMicSoundStatusViewHolder(RecyclerView rvRoleList, RoleGroupModel bean, int i) {
        if (rvRoleList != null) {
            ViewHolder temp = (ViewHolder) rvRoleList.findViewHolderForAdapterPosition(i);
            if (temp != null) {
                // A sounding member with micStatus 0 gets the muted look and no animation.
                // Otherwise the speaker animation starts unless one is already running, and the
                // hover, speaker and blue mic are shown.
                if (bean.sounding) {
                    if (bean.micStatus == 0) {
                        micStatusIsMutieUi(temp);
                    } else {
                        // The background is null before the first animation has been set. Because
                        // the animation is one-shot, isRunning becomes false once it ends, so the
                        // next sounding event starts a fresh one.
                        AnimationDrawable animationDrawable = (AnimationDrawable) temp.iv_speaker.getBackground();
                        if (animationDrawable != null) {
                            if (!animationDrawable.isRunning()) {
                                playSpeakerAnim(temp.iv_speaker);
                            }
                        } else {
                            playSpeakerAnim(temp.iv_speaker);
                        }

                        temp.iv_head_hover.setVisibility(View.VISIBLE);
                        temp.iv_speaker.setVisibility(View.VISIBLE);
                        micStatusIsNotMutieUi(temp);
                    }
                } else {
                    temp.iv_head_hover.setVisibility(View.INVISIBLE);
                    temp.iv_speaker.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void playSpeakerAnim(ImageView imageview) {
        // Loads a new drawable on each call, then plays it once and keeps it as the view's
        // background.
        AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.speaker_anim);
        imageview.setBackground(animationDrawable);
        animationDrawable.setOneShot(true);
        animationDrawable.start();
    }

    /**
     * Looks up every child view once, so binding does not repeat findViewById for each row.
     */
    public class ViewHolder extends BaseViewHolder {
        public RelativeLayout rl_member_container;
        public ImageView iv_head;
        public ImageView iv_check;
        public RelativeLayout rl_game_head_bg;
        public TextView tv_name;
        public ImageView iv_head_hover;
        public TextView tv_member_status;
        public ImageView iv_member_mic_status_blue;
        public ImageView iv_member_mic_status_red;
        public ImageView iv_speaker;
        public ImageView iv_header_voice_off;
        public ImageView iv_head_frame;

        public ViewHolder(View convertView) {
            super(convertView);
            rl_member_container = (RelativeLayout) convertView.findViewById(R.id.rl_member_container);
            iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            rl_game_head_bg = (RelativeLayout) convertView.findViewById(R.id.rl_game_head_bg);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_head_hover = (ImageView) convertView.findViewById(R.id.iv_head_hover);
            tv_member_status = (TextView) convertView.findViewById(R.id.tv_member_status);
            iv_member_mic_status_blue = (ImageView) convertView.findViewById(R.id.iv_member_mic_status_blue);
            iv_member_mic_status_red = (ImageView) convertView.findViewById(R.id.iv_member_mic_status_red);
            iv_speaker = (ImageView) convertView.findViewById(R.id.iv_speaker);
            iv_header_voice_off = (ImageView) convertView.findViewById(R.id.iv_header_voice_off);
            iv_head_frame = (ImageView) convertView.findViewById(R.id.iv_head_frame);
        }
    }

    /**
     * 关麦 开麦
     */
    public void turnVoiceStatus(RecyclerView rvRoleList, boolean isChecked, int mItemPosition) {
        // Takes a position rather than a user id and changes only the visible holder, without
        // updating voiceTurn in the rows. isChecked true hides the voice-off overlay and false
        // shows it.
        if (rvRoleList != null) {
            ViewHolder temp = (ViewHolder) rvRoleList.findViewHolderForAdapterPosition(mItemPosition);
            if (temp != null) {
                if (isChecked) {
                    temp.iv_head_hover.setVisibility(View.INVISIBLE);
                    temp.iv_header_voice_off.setVisibility(View.INVISIBLE);
                } else {
                    temp.iv_head_hover.setVisibility(View.VISIBLE);
                    temp.iv_header_voice_off.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
