/*
 * Binds one row per result entry on the game settlement screen: murderer badge, avatar and frame,
 * name, task result and score, friend-request button, like control, MVP badge and a horizontal
 * strip of vote entries. onBindViewHolder splits rows on role_id, where 0 is drawn from the bean's
 * own suicide text and any other id goes through updateRoleData. updateRoleData looks the role up
 * in RoleGroupPresenter and compares it with the self role id held by RoomPlayDataPresenter. Taps
 * leave through ResultClickListener, and the host calls back into updateLikeItemData,
 * updateLikeUiItemData or updateMvpItemData to change counts and play animations. The field
 * my_like_role is read on every bind and every like tap.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.GameResultModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.module.room.presenter.RoomPlayDataPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.anim.FloatingTextView;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 结算页面 --- 当前结果支持，好友申请或者点赞(半赞亮灯)，mvp展示位
 */
public class GameResultDetailAdapter extends RecyclerView.Adapter<GameResultDetailAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder has been
     * created, and every bind and update method depends on it.
     */
    private Context mContext;
    private List<GameResultModel.DataBean.ResultDetailBean> mData = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter; the delayed rebind and the MVP badge reveal run there.
     */
    private Handler handler = new Handler();
    private ResultClickListener clickListener;
    /**
     * 0 means the user has not liked anyone yet; any other value is the id of the role they liked.
     * Set by the constructor and by updateLikeUiItemData.
     */
    private int my_like_role;
    /**
     * Replaced each time a holder is created, so only the latest instance is kept; it is null
     * until the first holder exists, and updateLikeUiItemData needs it.
     */
    private FloatingTextView mGoodView;

    /**
     * The list is kept by reference, not copied. The two presenters are fetched here as singletons
     * and are used by every bind and click.
     */
    public GameResultDetailAdapter(List<GameResultModel.DataBean.ResultDetailBean> mData, int my_like_role) {
        this.mData = mData;
        this.my_like_role = my_like_role;
        roleGroupPresenter = RoleGroupPresenter.getInstance();
        roomPlayDataPresenter = RoomPlayDataPresenter.getInstance();
    }

    /**
     * Swaps the list reference and rebinds all rows; the new list is sorted in place later, when
     * its rows are bound.
     */
    public void updateData(List<GameResultModel.DataBean.ResultDetailBean> models) {
        mData = models;
        notifyDataSetChanged();
    }

    public void setResultClickListener(ResultClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public GameResultDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Each new holder replaces the single floating-text view shared by all rows.
        mGoodView = new FloatingTextView(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.game_result_detail_item, parent, false);
        GameResultDetailAdapter.ViewHolder vh = new GameResultDetailAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final GameResultDetailAdapter.ViewHolder holder, final int position) {
        // A null entry skips all binding, so the holder keeps whatever it showed before.
        final GameResultModel.DataBean.ResultDetailBean resultDetailBean = mData.get(position);
        if (resultDetailBean != null) {
            if (resultDetailBean.is_murderer == 1){
                holder.iv_murder_icon.setVisibility(View.VISIBLE);
            }else {
                holder.iv_murder_icon.setVisibility(View.GONE);
            }
            //自杀情况
            if (resultDetailBean.role_id == 0) {
                // The murderer's avatar is used when present, otherwise a fixed image; the frame
                // overlay is cleared and the MVP, task, like and friend areas are hidden, since
                // none apply to this row.
                if (!TextUtils.isEmpty(resultDetailBean.murderer_avatar)) {
                    ImageLoader.loadRectUrl(mContext, resultDetailBean.murderer_avatar, holder.iv_head, 2);
                } else {
                    holder.iv_head.setImageResource(R.drawable.ic_murder_self);
                }
                holder.tv_name.setText(resultDetailBean.suicide_desc);
                holder.iv_head_frame.setImageResource(R.drawable.tran);

                holder.iv_mvp.setVisibility(View.GONE);
                holder.ll_desc_container.setVisibility(View.GONE);
                holder.tv_desc.setVisibility(View.VISIBLE);
                holder.tv_desc.setText(resultDetailBean.suicide_detail);
                // INVISIBLE rather than GONE keeps the space of the add-friend area in the layout.
                holder.rl_add_layout.setVisibility(View.INVISIBLE);
                holder.ll_zan_layout.setVisibility(View.GONE);

            } else {
                updateRoleData(holder, resultDetailBean, position);
            }

            // The count is the number of vote entries plus a resource suffix; for example 3
            // entries give "3" followed by that string. vote_info must be non-null for every row.
            holder.tv_vote_num.setText(resultDetailBean.vote_info.size() + mContext.getResources().getString(R.string.piao));
            holder.horizon_list.setVisibility(View.VISIBLE);
            // Sorts the bean's own list in place into ascending order, so the model itself is
            // reordered before the strip shows it.
            Collections.sort(resultDetailBean.vote_info,  new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return a >= b ? 1 : -1;
                }
            });
            // The inner adapter is created once per holder and refreshed through updateData on
            // later binds, so a recycled holder keeps its horizontal layout manager.
            if (holder.horizon_list.getAdapter() == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.horizon_list.setLayoutManager(linearLayoutManager);
                ResultVoteHorListAdapter adapter = new ResultVoteHorListAdapter(resultDetailBean.vote_info);
                holder.horizon_list.setAdapter(adapter);
            } else {
                ((ResultVoteHorListAdapter) holder.horizon_list.getAdapter()).updateData(resultDetailBean.vote_info);
            }

        }

    }

    /**
     * Fills a row for a real role. When getRolesByRoleid finds nothing for role_id, the method
     * returns without touching the holder.
     */
    private void updateRoleData(ViewHolder holder, GameResultModel.DataBean.ResultDetailBean resultDetailBean, int position) {
        RoleGroupModel roleGroupModel;
        ScriptDetailModel.DataBean.RolesBean rolesBean = roleGroupPresenter.getRolesByRoleid(resultDetailBean.role_id);
        if (rolesBean != null) {
            ImageLoader.loadRectUrl(mContext, rolesBean.avatar, holder.iv_head, 2);
            roleGroupModel = roleGroupPresenter.getRoleGroupModel(resultDetailBean.role_id);
            // With a custom frame URL, the head background is cleared and the frame is loaded into
            // the overlay; otherwise the default frame becomes the head background and the overlay
            // is cleared. Both branches set both views because holders are recycled.
            if (roleGroupModel != null && !TextUtils.isEmpty(roleGroupModel.avatar_frame)) {
                holder.iv_head.setBackgroundResource(R.drawable.tran);
                ImageLoader.loadUrl(mContext, roleGroupModel.avatar_frame, holder.iv_head_frame);
            } else {
                holder.iv_head.setBackgroundResource(R.drawable.ic_role_frame);
                holder.iv_head_frame.setImageResource(R.drawable.tran);
            }
            String name = rolesBean.name;
            // Names longer than three characters are cut; for example "ABCDE" becomes "ABC...",
            // while "ABC" stays as it is. name must be non-null.
            if (name.length() > 3) {
                name = name.substring(0, 3) + "...";
            }
            holder.tv_name.setText(name);
            // The MVP badge depends only on the like count: 2 hides it, 3 or more shows it.
            if (resultDetailBean.like_num >= 3){
                holder.iv_mvp.setVisibility(View.VISIBLE);
            }else {
                holder.iv_mvp.setVisibility(View.GONE);
            }

            final GameResultModel.DataBean.ResultDetailBean finalBean = resultDetailBean;
            // NPC rows show fixed text instead of the task result and hide the friend and like
            // controls, so no click listener is attached for them.
            if (finalBean.is_npc == 1) {
                holder.ll_desc_container.setVisibility(View.GONE);
                holder.tv_desc.setVisibility(View.VISIBLE);
                holder.tv_desc.setText(mContext.getResources().getString(R.string.role_is_npc));
                holder.rl_add_layout.setVisibility(View.INVISIBLE);
                holder.ll_zan_layout.setVisibility(View.GONE);
            } else {
                holder.rl_add_layout.setVisibility(View.VISIBLE);
                holder.ll_zan_layout.setVisibility(View.VISIBLE);
                holder.ll_desc_container.setVisibility(View.VISIBLE);
                holder.tv_desc.setVisibility(View.GONE);
                // task_info must be non-null for every non-NPC row, because the result icon, the
                // score and updateFriendStatus all read it.
                if (finalBean.task_info.is_success == 1) {
                    holder.iv_result.setImageResource(R.drawable.ic_game_settle_success);
                } else {
                    holder.iv_result.setImageResource(R.drawable.ic_game_settle_fail);
                }
                holder.tv_score.setText(String.valueOf(finalBean.task_info.total_score));

                //好友关系
                updateFriendStatus(holder, finalBean, position);

                // A count of 4 shows "+4"; 0 or less shows nothing.
                if (finalBean.like_num > 0) {
                    holder.tv_zan_num.setText("+" + finalBean.like_num);
                } else {
                    holder.tv_zan_num.setText("");
                }

                // The self check comes first, so the user's own role always shows the disabled
                // icon, whatever my_like_role holds.
                if (finalBean.role_id == roomPlayDataPresenter.mSelfModel.roleid) {
                    //自己的角色当前不可点赞
                    holder.iv_zan_status.setImageResource(R.drawable.ic_zan_disable);
                } else if (my_like_role == 0) {
                    //用户当前有点赞权限未点赞
                    holder.iv_zan_status.setImageResource(R.drawable.ic_zan_enable);
                } else if (my_like_role == finalBean.role_id) {
                    //当前角色用户已点赞
                    holder.iv_zan_status.setImageResource(R.drawable.ic_my_zan);
                } else {
                    //用户已点赞其他角色，当前角色点赞无反应
                    holder.iv_zan_status.setImageResource(R.drawable.ic_zan_disable);
                }

                // Reattached on every bind. It reads my_like_role when the tap happens, not when
                // the row was bound. It forwards a like only when none has been cast yet and the
                // role is not the user's own; otherwise it shows a toast.
                holder.ll_zan_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (my_like_role == 0) {
                            if (finalBean.role_id == roomPlayDataPresenter.mSelfModel.roleid) {
                                ToastUtil.show(mContext, R.string.cannot_zan_your_self, Toast.LENGTH_SHORT);
                            } else {
                                if (clickListener != null) {
                                    clickListener.onLikeClick(finalBean.role_id);
                                }
                            }
                        } else {
                            ToastUtil.show(mContext, R.string.you_is_zan_already, Toast.LENGTH_SHORT);
                        }
                    }
                });

            }
        }
    }

    /**
     * Compares task_info.role_id, not the row's role_id, with the user's own role to hide the
     * friend controls. friend_status 1 shows the text and hides the icon, 2 shows the enabled
     * icon, and any other value shows the disabled icon.
     */
    private void updateFriendStatus(ViewHolder holder, GameResultModel.DataBean.ResultDetailBean finalBean, int position) {
        if (finalBean.task_info.role_id == roomPlayDataPresenter.mSelfModel.roleid) {
            holder.iv_add_friend.setVisibility(View.INVISIBLE);
            holder.tv_add_friend.setVisibility(View.GONE);
        } else {
            if (finalBean.task_info.friend_status == 1) {
                holder.iv_add_friend.setVisibility(View.INVISIBLE);
                holder.tv_add_friend.setVisibility(View.VISIBLE);
            } else {
                holder.iv_add_friend.setVisibility(View.VISIBLE);
                holder.tv_add_friend.setVisibility(View.GONE);
                if (finalBean.task_info.friend_status == 2) {
                    holder.iv_add_friend.setImageResource(R.drawable.ic_add_friend_enable);
                } else {
                    holder.iv_add_friend.setImageResource(R.drawable.ic_add_friend_disable);
                }

                // On a tap, friend_status is checked again. With status 2, the user id from the
                // role group model and the bind-time position go to addFriend; nothing is sent if
                // the listener or that model is missing.
                holder.iv_add_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalBean.task_info.friend_status == 2) {
                            RoleGroupModel roleGroupModel = roleGroupPresenter.getRoleGroupModel(finalBean.role_id);
                            if (clickListener != null && roleGroupModel != null) {
                                clickListener.addFriend(roleGroupModel.userid, position);
                            }
                        } else {
                            ToastUtil.show(mContext, R.string.already_apply, Toast.LENGTH_SHORT);
                        }
                    }
                });

            }
        }

    }

    /**
     * Implemented by the host. addFriend receives the target user id and the row index, and
     * onLikeClick receives the liked role id.
     */
    public interface ResultClickListener {
        public void addFriend(String userid, int position);

        public void onLikeClick(int roleId);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Both are set in the constructor and read during binding and in click handlers.
     */
    private RoleGroupPresenter roleGroupPresenter;
    private RoomPlayDataPresenter roomPlayDataPresenter;

    /**
     * Looks up each child view once per created holder; onBindViewHolder and the update methods
     * then write to these fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_score;
        public TextView tv_name;
        public TextView tv_vote_num;
        public TextView tv_add_friend;
        public TextView tv_zan_num;
        public RecyclerView horizon_list;
        public ImageView iv_head;
        public ImageView iv_head_frame;
        public ImageView iv_add_friend;
        public ImageView iv_zan_status;
        public ImageView iv_result;
        public ImageView iv_mvp;
        public ImageView iv_murder_icon;
        public TextView tv_desc;
        public LinearLayout ll_zan_layout;
        public RelativeLayout rl_add_layout;
        public LinearLayout ll_desc_container;

        public ViewHolder(View view) {
            super(view);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_vote_num = (TextView) view.findViewById(R.id.tv_vote_num);
            tv_add_friend = (TextView) view.findViewById(R.id.tv_add_friend);
            tv_zan_num = (TextView) view.findViewById(R.id.tv_zan_num);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            iv_head_frame = (ImageView) view.findViewById(R.id.iv_head_frame);
            iv_mvp = (ImageView) view.findViewById(R.id.iv_mvp);
            iv_result = (ImageView) view.findViewById(R.id.iv_result);
            iv_murder_icon = (ImageView) view.findViewById(R.id.iv_murder_icon);
            iv_add_friend = (ImageView) view.findViewById(R.id.iv_add_friend);
            iv_zan_status = (ImageView) view.findViewById(R.id.iv_zan_status);
            horizon_list = (RecyclerView) view.findViewById(R.id.horizon_list);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            ll_desc_container = (LinearLayout) view.findViewById(R.id.ll_desc_container);
            rl_add_layout = (RelativeLayout) view.findViewById(R.id.rl_add_layout);
            ll_zan_layout = (LinearLayout) view.findViewById(R.id.ll_zan_layout);

        }

    }

    /**
     * position is the row's index in mData (the list has no header rows). The count changes at
     * once, but rows only rebind 1000 ms later.
     */
    public void updateLikeItemData(RecyclerView recyclerView, int position) {
        // Changes the model in place. For example, like_num 2 becomes 3, and after the delayed
        // rebind the row shows "+3" and, because the count has reached 3, the MVP badge.
        int likeNum = mData.get(position).like_num;
        likeNum += 1;
        mData.get(position).like_num = likeNum;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * my_like_role is always recorded. The icon and "+1" float only play if the row at position
     * is laid out.
     */
    public void updateLikeUiItemData(RecyclerView recyclerView, int position, int likedRoleId) {

        GameResultDetailAdapter.ViewHolder orgHolder = (GameResultDetailAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (orgHolder != null) {
            // The icon changes at once and "+1" floats above it; mGoodView exists only after a
            // holder has been created.
            orgHolder.iv_zan_status.setImageResource(R.drawable.ic_my_zan);
            mGoodView.setText("+1");
            mGoodView.show(orgHolder.iv_zan_status);
        }
        // likedRoleId becomes the liked role id. The full rebind then redraws every row's like
        // icon from it.
        my_like_role = likedRoleId;
        notifyDataSetChanged();
    }

    /**
     * Plays a timed sequence on a laid-out row and does nothing if the row is not laid out. The
     * badge is hidden and the head scales for 300 ms. The second head animation then runs for 100
     * ms, and after it the badge's 300 ms animation starts at about 400 ms. The handler makes the
     * badge visible at 430 ms.
     */
    public void updateMvpItemData(RecyclerView recyclerView, int position) {
        final ViewHolder itemHolder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (itemHolder != null) {
            itemHolder.iv_mvp.setVisibility(View.INVISIBLE);
            Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.mvp_header_anim);
            scaleAnimation.setDuration(300);
            // setFillAfter keeps the head in its final scaled state until the next head animation
            // replaces it.
            scaleAnimation.setFillAfter(true);
            itemHolder.iv_head.startAnimation(scaleAnimation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemHolder.iv_mvp.setVisibility(View.VISIBLE);
                }
            }, 430);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.mvp_header_anim_end);
                    fadeAnimation.setDuration(100);
                    fadeAnimation.setFillAfter(true);
                    itemHolder.iv_head.startAnimation(fadeAnimation);
                    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation mvpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.mvp_out_anim);
                            mvpAnimation.setDuration(300);
                            itemHolder.iv_mvp.startAnimation(mvpAnimation);
                            mvpAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
