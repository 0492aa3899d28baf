/*
 * Shows key clues as collapsible rows, each made of a header with the name and an arrow, and a
 * container holding the description and optional image. The container's height is 102dp when the
 * KeyClueModel's isSelected flag is true and 0 when it is false. The from value chooses how clicks
 * behave: FORM_KEY_SEARCH_FRAGMENT gets an accordion that animates the height over 200 ms, while
 * any other value just toggles the row and rebinds it. The list is held by reference, so
 * isSelected changes are written into the caller's models.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.KeyClueModel;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleKeyClueAdapter extends RecyclerView.Adapter<SingleKeyClueAdapter.ViewHolder> {
    /**
     * The only from value compared by name is FORM_KEY_SEARCH_FRAGMENT; every other value takes
     * the simple toggle path.
     */
    public static String FORM_KEY_SEARCH_FRAGMENT = "keySearchFragment";
    public static String FORM_MANAGER_CLUE = "keyClueFragment";

    private List<KeyClueModel> list = new ArrayList<>();
    private String from;
    private SingleRoomDataPresenter roomDataPresenter;
    private Context mContext;

    public SingleKeyClueAdapter(List<KeyClueModel> list, String from) {
        this.from = from;
        // Kept by reference rather than copied, so toggling isSelected mutates the caller's
        // models.
        this.list = list;
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
    }

    public void updateData(List<KeyClueModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_key_clue_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        KeyClueModel model = list.get(position);
        holder.tv_name.setText(model.name);

        // On bind the height is set directly with no animation, so recycled rows show their state
        // at once.
        if (model.isSelected) {
            holder.iv_arrow.setImageResource(R.drawable.ic_down);

            int maxHeight = CommonUtil.dpToPx(102.0F);
            ViewGroup.LayoutParams layoutParams = holder.rl_container.getLayoutParams();
            layoutParams.height = maxHeight;
            holder.rl_container.setLayoutParams(layoutParams);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.ic_up);

            ViewGroup.LayoutParams layoutParams = holder.rl_container.getLayoutParams();
            layoutParams.height = 0;
            holder.rl_container.setLayoutParams(layoutParams);
        }

        // A new listener is made on each bind and captures this bind's position, model and holder.
        // The from field must be non-null, or equals throws.
        holder.rl_header_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from.equals(FORM_KEY_SEARCH_FRAGMENT)) {
                    clickItemChange(model, position, holder);
                } else {
                    model.isSelected = !model.isSelected;
                    notifyItemChanged(position);
                }

            }
        });

        holder.tv_detail.setText(model.desc);
        if (!TextUtils.isEmpty(model.image)) {
            holder.iv_head_icon.setVisibility(View.VISIBLE);
            ImageLoader.loadRectUrlWithRadius(mContext, model.image, holder.iv_head_icon, CommonUtil.dpToPx(4.0F), false);
        } else {
            holder.iv_head_icon.setVisibility(View.GONE);
        }
    }

    private void clickItemChange(KeyClueModel model, int position, ViewHolder holder) {
        // The tapped model is toggled first so that the loop below skips it by position.
        model.isSelected = !model.isSelected;

        // Clears the first other selected item and rebinds it collapsed, then stops. For example,
        // if row 2 is open and row 5 is tapped, row 5 becomes true, the loop reaches i=2, clears
        // it, notifies 2 and breaks.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected) {
                if (i != position) {
                    list.get(i).isSelected = false;
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        // The tapped row is animated in place instead of being rebound, so its height visibly
        // moves between 0 and 102dp.
        if (model.isSelected) {
            holder.iv_arrow.setImageResource(R.drawable.ic_down);
            enterAnimator(holder.rl_container);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.ic_up);
            outAnimator(holder.rl_container);
        }
    }

    private void enterAnimator(View view) {
        int maxHeight = CommonUtil.dpToPx(102.0F);
        view.setPivotY(0);
        // The animated fraction is multiplied by the 102dp height; at 100 ms on the linear 200 ms
        // run the fraction is 0.5, giving half the height.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) ((float) animation.getAnimatedValue() * maxHeight);
                view.setLayoutParams(params);
            }
        });
    }

    private void outAnimator(View view) {
        int maxHeight = CommonUtil.dpToPx(102.0F);
        view.setPivotY(0);
        // Runs from 1 down to 0, ending at height 0, which matches the collapsed state that
        // onBindViewHolder sets.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) ((float) animation.getAnimatedValue() * maxHeight);
                view.setLayoutParams(params);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name;
        public RelativeLayout rl_header_layout;
        public ImageView iv_arrow;
        public TextView tv_detail;
        public ImageView iv_head_icon;
        public RelativeLayout rl_container;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rl_header_layout = (RelativeLayout) itemView.findViewById(R.id.rl_header_layout);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            iv_head_icon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            rl_container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
        }
    }
}
