/*
 * Shows a waiting-room group chat as a RecyclerView list of messages. Each message is laid out on
 * the right when the current user sent it and on the left otherwise. The adapter keeps its own
 * copy of the messages, which callers replace with updateData or extend with updateAddMessage.
 * Sender name, avatar and avatar frame come from the shared MemberPresenter, looked up by the
 * message's user_id. A message whose sender is not found there gets both panels hidden. Every row
 * uses the one holder type, NormalViewHolder, which passes taps to the listener set through
 * setClickCallBack.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;
import com.milelia.murdermystery.module.room.model.MMessage;
import com.milelia.murdermystery.module.room.presenter.MemberPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 等待室群聊adapter
 */
public class WaitGroupChatAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Adapter-owned list that the constructor and updateData copy into, so later changes to the
     * caller's list don't show until updateData is called again.
     */
    private List<MMessage> mData ;
    /**
     * Taken from the parent in onCreateViewHolder and used by showNormalView for image loading and
     * colours; a holder is always created before it is bound, so this is set by the first bind.
     */
    private Context mContext;
    /**
     * Shared singleton that maps a user_id to the GroupMemberModel used for name, avatar and
     * frame.
     */
    private MemberPresenter memberPresenter;
    private OnItemClickListener itemClickListener;

    /**
     * The list passed in must not be null, because ArrayList.addAll throws on null.
     */
    public WaitGroupChatAdapter(List<MMessage> msgList) {
        mData = new ArrayList<>();
        mData.addAll(msgList);

        memberPresenter = MemberPresenter.getInstance();
    }

    /**
     * Replaces every message and redraws the whole list, so no per-item insert or remove animation
     * runs.
     */
    public void updateData(List<MMessage> msgList) {
        mData.clear();
        mData.addAll(msgList);
        notifyDataSetChanged();
    }

    /**
     * Appends one message at the end; with three messages already held, the new one lands at index
     * 3, which is size() - 1 after the add.
     */
    public void updateAddMessage(MMessage mMessage){
        mData.add(mMessage);
        notifyItemInserted(mData.size()-1);
    }

    /**
     * The listener is read at tap time, so it can be set or replaced after rows exist; while it is
     * null, taps are ignored.
     */
    public void setClickCallBack(OnItemClickListener itemClickCallBack) {
        itemClickListener = itemClickCallBack;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext=parent.getContext();
        // One layout is inflated whatever viewType is, so every holder is a NormalViewHolder.
        View normalView = LayoutInflater.from(mContext).inflate(R.layout.item_message_group_chat_normal, parent, false);
        return new NormalViewHolder(normalView);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MMessage message = mData.get(position);
        // The cast holds because onCreateViewHolder creates no other holder type.
        showNormalView(message,(NormalViewHolder)holder);
    }

    private void showNormalView(MMessage msgInfo, NormalViewHolder normalViewHolder){
        // A null result means the sender is not known to the presenter, which takes the branch
        // that hides both panels.
        GroupMemberModel memberInfo=memberPresenter.getGroupMember(msgInfo.user_id);
        if (memberInfo!=null){
            // Messages from the logged-in user go in the right panel, all others in the left.
            if (CommonUtil.getUserId().equals(msgInfo.user_id)){
                // Holders are reused, so an empty frame is reset to the tran drawable; otherwise a
                // frame loaded for an earlier row would stay visible.
                if(!TextUtils.isEmpty(memberInfo.avatar_frame)){
                    ImageLoader.loadUrl(mContext, memberInfo.avatar_frame, normalViewHolder.right_avatar_frame);
                }else {
                    normalViewHolder.right_avatar_frame.setImageResource(R.drawable.tran);
                }

                // The avatar is drawn with rounded corners of 5 dp converted to pixels.
                ImageLoader.loadRectUrl(mContext, memberInfo.headurl, normalViewHolder.rightAvatar, CommonUtil.dpToPx(5.0F));
                // Both panels and both frames get an explicit visibility because a recycled holder
                // keeps whatever the previous row set.
                normalViewHolder.leftPanel.setVisibility(View.GONE);
                normalViewHolder.rightPanel.setVisibility(View.VISIBLE);
                normalViewHolder.left_avatar_frame.setVisibility(View.GONE);
                normalViewHolder.right_avatar_frame.setVisibility(View.VISIBLE);
                //显示每条子消息的基本信息
                normalViewHolder.tv_send_message.setText(msgInfo.msg);
                normalViewHolder.right_sender.setText(memberInfo.name);

                // Own messages use the tab_bottom_line colour, while received ones use
                // main_text_color.
                normalViewHolder. tv_send_message .setTextColor(mContext.getResources().getColor(R.color.tab_bottom_line));

            }else {

                if(!TextUtils.isEmpty(memberInfo.avatar_frame)){
                    ImageLoader.loadUrl(mContext, memberInfo.avatar_frame, normalViewHolder.left_avatar_frame);
                }else {
                    normalViewHolder.left_avatar_frame.setImageResource(R.drawable.tran);
                }
                ImageLoader.loadRectUrl(mContext, memberInfo.headurl, normalViewHolder.leftAvatar, CommonUtil.dpToPx(5.0F));
                normalViewHolder.leftPanel.setVisibility(View.VISIBLE);
                normalViewHolder.rightPanel.setVisibility(View.GONE);
                normalViewHolder.sender.setVisibility(View.VISIBLE);
                normalViewHolder.left_avatar_frame.setVisibility(View.VISIBLE);
                normalViewHolder.right_avatar_frame.setVisibility(View.GONE);
                //显示每条子消息的基本信息
                normalViewHolder.tv_receive_message.setText(msgInfo.msg);
                normalViewHolder.tv_receive_message.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
            }
            // The name goes into the left-side sender view in both branches; the right branch also
            // writes it to right_sender.
            normalViewHolder.sender.setText(memberInfo.name);

        }else {
            //不显示头像
            normalViewHolder.leftPanel.setVisibility(View.GONE);
            normalViewHolder.rightPanel.setVisibility(View.GONE);
            normalViewHolder.left_avatar_frame.setVisibility(View.GONE);
            normalViewHolder.right_avatar_frame.setVisibility(View.GONE);
        }
    }

    //普通消息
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
        public ImageView left_avatar_frame;
        public ImageView right_avatar_frame;
        public TextView tv_receive_message;
        public TextView tv_send_message;
        public TextView right_sender;

        /**
         * Looks each child view up by id once, so binds don't search the view tree again; an id
         * absent from the layout leaves its field null.
         */
        public NormalViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition gives the row's current index, or
                        // RecyclerView.NO_POSITION (-1) if the item was removed or a layout is
                        // pending.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            leftMessage = (RelativeLayout) itemView.findViewById(R.id.leftMessage);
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

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return mData == null ? 0 : mData.size();
    }
}
