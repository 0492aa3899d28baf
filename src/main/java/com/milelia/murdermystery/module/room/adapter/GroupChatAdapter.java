/*
 * Feeds a RecyclerView with group chat messages from a murder-mystery room. Each message is drawn
 * as a plain chat bubble, a bubble carrying clue cards, or a system line, chosen by the message's
 * type field. getItemViewType returns that field, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder casts the holder back and hands it to one of three show
 * methods. Senders and targets are looked up by user id in the shared RoleGroupPresenter, and clue
 * data and the player's own role come from RoomPlayDataPresenter. A message from the current user
 * is drawn on the right, anyone else's on the left.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

// 群聊消息列表
public class GroupChatAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and reused by every show method for inflating,
     * image loading and resources; this works because RecyclerView always creates a holder before
     * it binds one.
     */
    private Context mContext;
    /**
     * Adapter-owned list: the constructor and updateData copy elements in rather than keeping the
     * caller's list, so later changes to that list are not seen until updateData is called again.
     */
    private List<MMessage> mData = new ArrayList<>();

    /**
     * Both presenters come from getInstance() and are fetched once here; they supply member
     * lookups by user id, script roles, clue models and the current player's role.
     */
    private RoleGroupPresenter roleGroupPresenter;
    private RoomPlayDataPresenter roomPlayDataPresenter;

    /**
     * Read when a row is clicked, not when a holder is built, so a listener set later through
     * setClickCallBack still reaches rows already on screen.
     */
    private OnItemClickListener itemClickListener;

    /**
     * These values must equal MMessage.type for the three kinds of message, since getItemViewType
     * returns that field directly and both the create and bind switches key on it.
     */
    public static final int TYPE_NORMAL = 0;// 普通聊天
    public static final int TYPE_PRIVATE_CLUE = 1;// 线索消息
    public static final int TYPE_SYSTEM = 2;//系统消息


    public GroupChatAdapter(List<MMessage> mData) {
        this.mData.addAll(mData);
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
    }

    /**
     * Replaces the whole list and redraws every row; updateAddMessage is the path for a single new
     * message, so RecyclerView animates just that insert.
     */
    public void updateData(List<MMessage> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end and reports the new last index, e.g. 4 rows before the call gives size 5
     * and notifyItemInserted(4).
     */
    public void updateAddMessage(MMessage message) {
        this.mData.add(message);
        notifyItemInserted(this.mData.size() -1);
    }

    /**
     * Holds both halves of a chat row; binding shows the left panel for others' messages and the
     * right panel for the current user's, so each binding sets visibility on both sides.
     */
    public class NormalViewHolder extends BaseViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView rightDesc;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public TextView tv_receive_message;
        public TextView tv_send_message;
        public TextView right_sender;
        public ImageView left_avatar_frame;
        public ImageView right_avatar_frame;


        public NormalViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the row was
                        // removed but not yet laid out, so the listener may receive -1.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            leftMessage = itemView.findViewById(R.id.leftMessage);
            rightMessage = (RelativeLayout) itemView.findViewById(R.id.rightMessage);
            leftPanel = (RelativeLayout) itemView.findViewById(R.id.leftPanel);
            rightPanel = (RelativeLayout) itemView.findViewById(R.id.rightPanel);
            sending = (ProgressBar) itemView.findViewById(R.id.sending);
            error = (ImageView) itemView.findViewById(R.id.sendError);
            sender = (TextView) itemView.findViewById(R.id.sender);
            rightDesc = (TextView) itemView.findViewById(R.id.rightDesc);
            leftAvatar = (ImageView) itemView.findViewById(R.id.leftAvatar);
            rightAvatar = (ImageView) itemView.findViewById(R.id.rightAvatar);
            tv_receive_message = (TextView) itemView.findViewById(R.id.tv_receive_message);
            tv_send_message = (TextView) itemView.findViewById(R.id.tv_send_message);
            right_sender = (TextView) itemView.findViewById(R.id.right_sender);
            left_avatar_frame = (ImageView) itemView.findViewById(R.id.left_avatar_frame);
            right_avatar_frame = (ImageView) itemView.findViewById(R.id.right_avatar_frame);
        }
    }

    /**
     * Row for messages that carry clues; tv_target_name names who the clues went to, and
     * ll_clue_container is refilled with one inflated card per clue id on each bind.
     */
    public class ClueViewHolder extends BaseViewHolder {

        public LinearLayout ll_clue_container;
        public TextView sender;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public RelativeLayout rl_left_panel;
        public RelativeLayout rl_right_panel;
        public TextView rightsender;
        public TextView tv_target_name;
        public ImageView left_avatar_frame;
        public ImageView right_avatar_frame;

        public ClueViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            ll_clue_container = (LinearLayout) itemView.findViewById(R.id.ll_clue_container);
            sender = (TextView) itemView.findViewById(R.id.sender);
            leftAvatar = (ImageView) itemView.findViewById(R.id.leftAvatar);
            rightAvatar = (ImageView) itemView.findViewById(R.id.rightAvatar);
            rl_left_panel = (RelativeLayout) itemView.findViewById(R.id.rl_left_panel);
            rl_right_panel = (RelativeLayout) itemView.findViewById(R.id.rl_right_panel);
            rightsender = (TextView) itemView.findViewById(R.id.rightsender);
            tv_target_name = (TextView) itemView.findViewById(R.id.tv_target_name);
            left_avatar_frame = (ImageView) itemView.findViewById(R.id.left_avatar_frame);
            right_avatar_frame = (ImageView) itemView.findViewById(R.id.right_avatar_frame);
        }
    }

    /**
     * Row with a single text view for system announcements.
     */
    public class SystemViewHolder extends BaseViewHolder {

        public TextView tv_system;

        public SystemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

            tv_system = (TextView) itemView.findViewById(R.id.tv_system);
        }
    }

    public void setClickCallBack(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the three TYPE constants have a layout in the switch below; viewType comes straight
        // from getItemViewType.
        BaseViewHolder holder = null;
        View view;
        mContext = parent.getContext();
        switch (viewType) {
            case TYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_message_group_chat_normal,
                        parent, false);
                holder = new NormalViewHolder(view);

                break;
            case TYPE_PRIVATE_CLUE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_message_group_chat_private_clue,
                        parent, false);
                holder = new ClueViewHolder(view);
                break;
            case TYPE_SYSTEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_message_system,
                        parent, false);
                holder = new SystemViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        MMessage message = mData.get(position);
        // A null entry falls back to the normal layout.
        if (message != null) {
            return message.type;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MMessage message = mData.get(position);
        // This switch mirrors getItemViewType, so the cast always matches the holder type created
        // for this position.
        switch (message.type) {
            case TYPE_NORMAL:
                showNormalView(message, (NormalViewHolder) holder);
                break;
            case TYPE_PRIVATE_CLUE:
                showPrivateClueView(message, (ClueViewHolder) holder);
                break;
            case TYPE_SYSTEM:
                showSystemView(message, (SystemViewHolder) holder);
                break;
        }
    }

    private void showSystemView(MMessage message, SystemViewHolder holder) {
        SpannableString spannableString = new SpannableString(message.msg);
        // Colors the characters at indexes 6 and 7 (the end index 8 is exclusive) with a fixed hex
        // color, so msg must be non-null and at least 8 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F6C05B")), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_system.setText(spannableString);
    }

    private void showPrivateClueView(MMessage message, ClueViewHolder viewHolder) {
        // The sender's member record decides side, avatar, frame and name; when no record is
        // found, these header views are left unchanged and only the clue cards below are rebuilt.
        RoleGroupModel groupMemberModel = roleGroupPresenter.getGroupMemberModel(message.user_id);

        if (groupMemberModel != null) {

            // Equal to CommonUtil.getUserId() means the current user sent the message, so the
            // right panel is used.
            if (CommonUtil.getUserId().equals(message.user_id)) {
                if (!TextUtils.isEmpty(groupMemberModel.avatar_frame)) {
                    ImageLoader.loadUrl(mContext, groupMemberModel.avatar_frame, viewHolder.right_avatar_frame);
                } else {
                   // With no frame URL a drawable from R.drawable.tran is set, so a recycled row
                   // does not keep another member's frame image.
                   viewHolder.right_avatar_frame.setImageResource(R.drawable.tran);
                }
                ImageLoader.loadRectUrl(mContext, groupMemberModel.role_avatar, viewHolder.rightAvatar, CommonUtil.dpToPx(5.0F));
                viewHolder.rl_left_panel.setVisibility(View.GONE);
                viewHolder.rl_right_panel.setVisibility(View.VISIBLE);
                viewHolder.rightsender.setText(groupMemberModel.role_name);

                viewHolder.left_avatar_frame.setVisibility(View.GONE);
                viewHolder.right_avatar_frame.setVisibility(View.VISIBLE);

                // target_user_id 0 means no target; any other value is turned into a string id for
                // the same member lookup used for the sender.
                if (message.target_user_id != 0) {
                    RoleGroupModel roleGroupModel1 = roleGroupPresenter.getGroupMemberModel(String.valueOf(message.target_user_id));

                    if (roleGroupModel1 != null) {
                        viewHolder.tv_target_name.setVisibility(View.VISIBLE);
                        // String.replace swaps every literal "%s" for the target's role name
                        // rather than going through format placeholders.
                        String msg = mContext.getResources().getString(R.string.chat_clue_right_text).replace("%s", roleGroupModel1.role_name);
                        viewHolder.tv_target_name.setText(msg);
                    } else {
                        // Hidden explicitly in both fallback cases, so a recycled row does not
                        // show a previous message's target.
                        viewHolder.tv_target_name.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.tv_target_name.setVisibility(View.GONE);
                }


            } else {
                if (!TextUtils.isEmpty(groupMemberModel.avatar_frame)) {
                    ImageLoader.loadUrl(mContext, groupMemberModel.avatar_frame, viewHolder.left_avatar_frame);
                } else {
                    viewHolder.left_avatar_frame.setImageResource(R.drawable.tran);
                }
                ImageLoader.loadRectUrl(mContext, groupMemberModel.role_avatar, viewHolder.leftAvatar, CommonUtil.dpToPx(5.0F));
                viewHolder.rl_left_panel.setVisibility(View.VISIBLE);
                viewHolder.rl_right_panel.setVisibility(View.GONE);
                viewHolder.sender.setText(groupMemberModel.role_name);

                viewHolder.left_avatar_frame.setVisibility(View.VISIBLE);
                viewHolder.right_avatar_frame.setVisibility(View.GONE);
            }
        }

        if (message.clue_id != null && message.clue_id.size() > 0) {
            // Cleared first, so rebinding a recycled row does not stack cards from an earlier
            // message.
            viewHolder.ll_clue_container.removeAllViews();
            for (int i = 0; i < message.clue_id.size(); i++) {
                int clueId = message.clue_id.get(i);
                // An id with no clue model still gets a card added below, just with the layout's
                // default text and no image.
                ClueNewModel clueModelById = roomPlayDataPresenter.getClueModelById(clueId);

                // Inflated with attachToRoot false and added at the end of the loop, so each card
                // gets the container's layout params and keeps the order of clue_id.
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.chat_layout_clue_item, viewHolder.ll_clue_container, false);
                TextView tv_from_name = (TextView) inflate.findViewById(R.id.tv_from_name);
                TextView tv_detail = (TextView) inflate.findViewById(R.id.tv_detail);
                TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
                ImageView iv_head_icon = (ImageView) inflate.findViewById(R.id.iv_head_icon);
                if (clueModelById != null) {

                    ImageLoader.loadRectUrlWithRadius(mContext, clueModelById.image,
                            iv_head_icon, CommonUtil.dpToPx(4.0F), false);
                    tv_name.setText(clueModelById.name);

                    // Replaces every "%" character in the resource string with the clue's
                    // related_name.
                    String from = mContext.getResources().getString(R.string.manager_clue_tab_clue_item_from).replace("%", clueModelById.related_name);
                    tv_from_name.setText(from);

                    showContent(clueModelById, tv_detail);
                }
                viewHolder.ll_clue_container.addView(inflate);
            }
        }

    }

    /**
     * Chooses which clue text the current player sees, keyed on the own role id from mSelfModel.
     * With player_num 2 it scans content_two_role for an entry whose id equals that role id; the
     * last match wins, and no match leaves tv_detail as inflated. Otherwise the player whose role
     * equals related_id sees content_self and everyone else content, e.g. roleid 3 with related_id
     * 3 shows content_self, related_id 5 shows content.
     */
    private void showContent(ClueNewModel clueNewModel, TextView tv_detail) {
        int selfRoleId = roomPlayDataPresenter.mSelfModel.roleid;
        if (roomPlayDataPresenter.player_num == 2) {
            if (clueNewModel.content_two_role != null && clueNewModel.content_two_role.size() > 0) {
                for (int i = 0; i < clueNewModel.content_two_role.size(); i++) {
                    if (selfRoleId == clueNewModel.content_two_role.get(i).id) {
                        tv_detail.setText(clueNewModel.content_two_role.get(i).text);
                    }
                }
            }
        } else {
            if (selfRoleId == clueNewModel.related_id) {
                tv_detail.setText(clueNewModel.content_self);
            } else {
                tv_detail.setText(clueNewModel.content);
            }

        }
    }

    /**
     * A known sender is drawn on the side given by the user id check, with a private prefix and
     * color when target_user_id is set; a sender missing from the member list falls back to the
     * script role named by role_id and is always drawn on the left.
     */
    private void showNormalView(MMessage message, NormalViewHolder viewHolder) {
        RoleGroupModel groupMemberModel = roleGroupPresenter.getGroupMemberModel(message.user_id);
        if (groupMemberModel != null) {
            if (CommonUtil.getUserId().equals(message.user_id)) {
                if (!TextUtils.isEmpty(groupMemberModel.avatar_frame)) {
                    ImageLoader.loadUrl(mContext, groupMemberModel.avatar_frame, viewHolder.right_avatar_frame);
                } else {
                    viewHolder.right_avatar_frame.setImageResource(R.drawable.tran);
                }

                ImageLoader.loadRectUrl(mContext, groupMemberModel.role_avatar, viewHolder.rightAvatar, CommonUtil.dpToPx(5.0F));
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.VISIBLE);

                viewHolder.left_avatar_frame.setVisibility(View.GONE);
                viewHolder.right_avatar_frame.setVisibility(View.VISIBLE);

                // 如果是自己，显示对谁私聊或者私聊内容
                viewHolder.tv_send_message.setText(message.msg);
                // This plain text and color stay as the result when the private target below
                // cannot be found; the target_user_id == 0 branch sets the same values again.
                viewHolder.tv_send_message.setTextColor(mContext.getResources().getColor(R.color.tab_bottom_line));
                viewHolder.right_sender.setText(groupMemberModel.role_name);
                // 公聊
                if (message.target_user_id == 0) {
                    viewHolder.tv_send_message.setText(message.msg);
                    viewHolder.tv_send_message.setTextColor(mContext.getResources().getColor(R.color.tab_bottom_line));
                } else {

                    RoleGroupModel roleGroupModel = roleGroupPresenter.getGroupMemberModel(String.valueOf(message.target_user_id));
                    if (roleGroupModel != null) {
                        // The chat_normal_right_text string gets "%s" replaced by the target's
                        // role name, the message body is appended after it, and the result is
                        // shown in the private color.
                        String msg = mContext.getResources().getString(R.string.chat_normal_right_text).replace("%s", roleGroupModel.role_name) + message.msg;
                        viewHolder.tv_send_message.setText(msg);
                        viewHolder.tv_send_message.setTextColor(mContext.getResources().getColor(R.color.chat_normal_private_color));
                    }
                }

            } else {
                if (!TextUtils.isEmpty(groupMemberModel.avatar_frame)) {
                    ImageLoader.loadUrl(mContext, groupMemberModel.avatar_frame, viewHolder.left_avatar_frame);
                } else {
                    viewHolder.left_avatar_frame.setImageResource(R.drawable.tran);
                }

                ImageLoader.loadRectUrl(mContext, groupMemberModel.role_avatar, viewHolder.leftAvatar, CommonUtil.dpToPx(5.0F));
                viewHolder.leftPanel.setVisibility(View.VISIBLE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.sender.setVisibility(View.VISIBLE);

                viewHolder.left_avatar_frame.setVisibility(View.VISIBLE);
                viewHolder.right_avatar_frame.setVisibility(View.GONE);

                if (message.target_user_id != 0) {
                    // Any non-zero target on someone else's message gets the whispering_to_you
                    // prefix; the target id is not compared with the current user here.
                    String msg = mContext.getResources().getString(R.string.whispering_to_you) + message.msg;
                    viewHolder.tv_receive_message.setText(msg);
                    viewHolder.tv_receive_message.setTextColor(mContext.getResources().getColor(R.color.chat_normal_private_left));
                } else {
                    viewHolder.tv_receive_message.setText(message.msg);
                    viewHolder.tv_receive_message.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
                }
            }

            // Runs for both sides, so the current user's own messages also write the role name
            // into the left sender view as well as right_sender.
            viewHolder.sender.setText(groupMemberModel.role_name);
        } else {
            // With role_id set, the avatar and name come from the script's role list; with role_id
            // 0, or no matching role, only the side, frames and message text are set.
            if (message.role_id != 0) {
              ScriptDetailModel.DataBean.RolesBean rolesByRoleid = roleGroupPresenter.getRolesByRoleid(message.role_id);
              if (rolesByRoleid != null) {
                  ImageLoader.loadRectUrl(mContext, rolesByRoleid.avatar, viewHolder.leftAvatar, CommonUtil.dpToPx(5.0F));
                  viewHolder.sender.setText(rolesByRoleid.name);
              }
            }

            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);

            viewHolder.left_avatar_frame.setVisibility(View.VISIBLE);
            viewHolder.right_avatar_frame.setVisibility(View.GONE);
            viewHolder.sender.setVisibility(View.VISIBLE);
            viewHolder.tv_receive_message.setText(message.msg);
            viewHolder.tv_receive_message.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
