/*
 * Shows a list of scripts in a RecyclerView: the constructor and setScripts copy the given models
 * into the adapter's own list, createHolder inflates one row layout, and bindHolder fills each row
 * from the model at that position. A row shows the cover, name, price tag, role count, difficulty,
 * subject, hot score, either a score or a new label, and an unevaluated badge. Taps pass through
 * CommonUtil.isDoubleClick and then go to the listener set by setItemClickListener, with the
 * model's id and name. The context field is captured in createHolder and read by bindHolder, so
 * binding relies on a holder having been created first.
 */
package com.milelia.murdermystery.module.script.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ScriptListAdapter extends RecyclerView.Adapter<ScriptListAdapter.ScriptHolder> {

    private Context context;
    /**
     * The adapter's own list of model references; changes to a caller's list do not show until
     * setScripts is called again. It starts empty, so getItemCount returns 0 before any data
     * arrives.
     */
    private List<ScriptModel> scripts = new ArrayList<>();
    private ScriptItemClickListener itemClickListener;

    /**
     * Throws NullPointerException from addAll if scripts is null.
     */
    public ScriptListAdapter(List<ScriptModel> scripts) {
        this.scripts.addAll(scripts);
    }

    /**
     * Replaces the whole list and redraws every row with notifyDataSetChanged, since no item-level
     * change is computed.
     */
    public void setScripts(List<ScriptModel> scripts) {
        this.scripts.clear();
        this.scripts.addAll(scripts);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScriptListAdapter.ScriptHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ScriptListAdapter.ScriptHolder holder = createHolder(viewGroup, i);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ScriptListAdapter.ScriptHolder holder, int i) {
        bindHolder(holder, i);
    }

    @Override
    public int getItemCount() {
        if (scripts == null) {
            return 0;
        }
        return scripts.size();
    }

    /**
     * Stores the parent's context for bindHolder and inflates the row without attaching it,
     * because RecyclerView attaches it itself. The view type i is ignored, so all rows share one
     * layout.
     */
    public ScriptHolder createHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_script_position_item, viewGroup, false);

        return new ScriptHolder(view);
    }

    public void setItemClickListener(ScriptItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The click handler looks the model up again by the position captured when this row was bound.
     */
    public void bindHolder(ScriptHolder holder, final int position) {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before the listener is consulted; a null model at
                // the position is skipped.
                if (!CommonUtil.isDoubleClick()) {
                    if (itemClickListener != null) {
                        ScriptModel model = scripts.get(position);
                        if (model != null) {
                            int id = model.id;
                            String name = model.name;
                            itemClickListener.onItemClick(position, id, name, model);
                        }
                    }
                }
            }
        });

        ScriptModel model = scripts.get(position);
        holder.nameText.setText(model.name);
        // The cover URL gets an image resize query appended before loading. The corner value is 5
        // dp converted to pixels, and ic_img_default is passed as the fallback image.
        ImageLoader.loadUrlOrDefault(context, model.cover + "?x-oss-process=image/resize,w_300", holder.iconView, CommonUtil.dpToPx(context, 5.0F), R.drawable.ic_img_default);

        // Tag choice by get_condition: 2 or 4 with script_haved shows ic_already_buy, and 0, 1 or
        // 3 shows ic_free_tag whatever script_haved is. Otherwise 2 shows ic_m_tag and 4 shows
        // ic_zuan_tag; for example, 4 with script_haved false gives ic_zuan_tag.
        if (model.script_haved && (model.get_condition == 2 || model.get_condition == 4)) {
            holder.tagView.setImageResource(R.drawable.ic_already_buy);
        } else if (model.get_condition == 0 || model.get_condition == 1 || model.get_condition == 3) {
            holder.tagView.setImageResource(R.drawable.ic_free_tag);
        } else {
            if (model.get_condition == 2) {
                holder.tagView.setImageResource(R.drawable.ic_m_tag);
            } else if (model.get_condition == 4) {
                holder.tagView.setImageResource(R.drawable.ic_zuan_tag);
            }
        }

        // role_num is concatenated in front of the localized person string.
        holder.roleNumText.setText(scripts.get(position).role_num + context.getString(R.string.person));
        holder.difficultyText.setText(CommonUtil.getDifficultyText(context, scripts.get(position).difficulty));
        //是否为上新，1表示上新
        if (model.is_new == 1) {
            holder.scoreLayout.setVisibility(View.GONE);
            holder.putNewText.setVisibility(View.VISIBLE);
        } else {
            holder.scoreLayout.setVisibility(View.VISIBLE);
            holder.putNewText.setVisibility(View.GONE);
            holder.rateText.setText(model.rate);
        }
        holder.hotScoreText.setText(model.hot_score);

        // Without a subject name the text is cleared.
        if (model.subject != null && !TextUtils.isEmpty(model.subject.name)) {
            holder.subjectText.setText(model.subject.name);
        } else {
            holder.subjectText.setText("");
        }

        //是否评价，0为未评价
        if (model.is_evaluate == 0) {
            holder.unevaluatedText.setVisibility(View.VISIBLE);
        } else {
            holder.unevaluatedText.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the row's child views once per inflated layout, so binding avoids repeated lookups.
     */
    public class ScriptHolder extends BaseViewHolder {
        public LinearLayout container;
        public ImageView iconView;
        public ImageView tagView;
        public TextView nameText;
        public TextView subjectText;
        public TextView roleNumText;
        public TextView difficultyText;
        public TextView hotScoreText;
        public TextView rateText;
        public TextView unevaluatedText;
        public TextView putNewText;
        public LinearLayout scoreLayout;

        public ScriptHolder(@NonNull View view) {
            super(view);
            container = view.findViewById(R.id.script_position_item_ll);
            iconView = view.findViewById(R.id.iv_script_icon);
            tagView = view.findViewById(R.id.iv_tag);
            nameText = view.findViewById(R.id.tv_script_name);
            tagView = view.findViewById(R.id.iv_tag);
            nameText = view.findViewById(R.id.tv_script_name);
            roleNumText = view.findViewById(R.id.tv_script_role_num);
            subjectText = view.findViewById(R.id.tv_script_subject);
            roleNumText = view.findViewById(R.id.tv_script_role_num);
            difficultyText = view.findViewById(R.id.tv_script_diffculty);
            hotScoreText = view.findViewById(R.id.tv_huo);
            rateText = view.findViewById(R.id.tv_score);
            unevaluatedText = view.findViewById(R.id.tv_un_evaluate);
            putNewText = (TextView) view.findViewById(R.id.tv_put_new);
            scoreLayout = (LinearLayout) view.findViewById(R.id.ll_score);
        }
    }


    /**
     * Receives the position, the model's id and name, and the model itself.
     */
    public interface ScriptItemClickListener {
        void onItemClick(int position, int id, String name, ScriptModel scriptModel);
    }
}
