/*
 * Shows script cards with name, rating or a new label, optional subject, background text, cover
 * image, role count and a difficulty tag. The adapter owns its list and copies the caller's
 * entries into it on construction and in setScripts, so later edits to the caller's list are not
 * seen until setScripts is called again. A tap on a card's container passes that script's
 * position, id, name and model to the OnScriptClickListener, unless CommonUtil.isDoubleClick
 * filters the tap out.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TestScriptListAdapter extends RecyclerView.Adapter<TestScriptListAdapter.ScriptHolder> {

    private Context mContext;
    /**
     * Owned by the adapter and never replaced, only cleared and refilled; passing a null list to
     * the constructor or to setScripts throws from addAll.
     */
    private List<ScriptModel> scripts = new ArrayList<>();

    private OnScriptClickListener listener;

    public TestScriptListAdapter(List<ScriptModel> scripts) {
        this.scripts.addAll(scripts);
    }

    /**
     * Clears before adding, so the result equals the given list instead of growing by it, then
     * redraws all rows.
     */
    public void setScripts(List<ScriptModel> scripts) {
        this.scripts.clear();
        this.scripts.addAll(scripts);
        notifyDataSetChanged();
    }

    public ScriptHolder createItemView(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        mContext = context;
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_test_script_item, parent, false);
        TestScriptListAdapter.ScriptHolder holder = new TestScriptListAdapter.ScriptHolder(itemView);
        return holder;
    }

    public void setOnScriptClickListener(OnScriptClickListener l) {
        listener = l;
    }

    public void bindItem(final ScriptHolder holder, final int position) {
        // The script is looked up at tap time, using the position captured at this bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtil.isDoubleClick reports as repeated are dropped before the
                // listener is consulted.
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    ScriptModel script = scripts.get(position);
                    if (script != null) {
                        int scriptId = script.id;
                        String scriptName = script.name;
                        listener.onScriptClick(position, scriptId, scriptName, script);
                    }
                }
            }
        });

        holder.nameView.setText(scripts.get(position).name);
        // is_new equal to 1 replaces the rating with the new-script label; any other value shows
        // rate.
        if (scripts.get(position).is_new == 1) {
            holder.scoreView.setText(R.string.put_new);
        } else {
            holder.scoreView.setText(scripts.get(position).rate);
        }

        // The subject is optional. Its name is written when it is present, and cleared otherwise.
        if (scripts.get(position).subject != null) {
            holder.subjectView.setText(scripts.get(position).subject.name);
        } else {
            holder.subjectView.setText("");
        }

        // Visibility is set on every bind so recycled rows always hide the played time and show
        // the details.
        holder.playedTimeView.setVisibility(View.GONE);
        holder.detailsView.setVisibility(View.VISIBLE);
        holder.detailsView.setText(scripts.get(position).background);
        // A fixed resize query is appended to the cover URL, and ic_img_default is passed as the
        // default drawable along with a 5 dp corner size.
        ImageLoader.loadUrlOrDefault(mContext, scripts.get(position).cover + "?x-oss-process=image/resize,w_300", holder.coverView,
                CommonUtil.dpToPx(mContext, 5.0F), R.drawable.ic_img_default);

        // Number followed by the localized unit, e.g. role_num 6 gives "6" joined to the
        // R.string.person text.
        holder.roleNumView.setText(scripts.get(position).role_num + mContext.getString(R.string.person));

        holder.difficultyView.setText(CommonUtil.getDifficultyText(mContext, scripts.get(position).difficulty));

        // Difficulty 1 to 4 picks the simple, middle, high or difficult background; any other
        // value leaves whatever background the view already had.
        if (scripts.get(position).difficulty == 1) {
            holder.difficultyView.setBackgroundResource(R.drawable.ic_script_tag_simple_bg);
        } else if (scripts.get(position).difficulty == 2) {
            holder.difficultyView.setBackgroundResource(R.drawable.ic_script_tag_middle_bg);
        } else if (scripts.get(position).difficulty == 3) {
            holder.difficultyView.setBackgroundResource(R.drawable.ic_script_tag_high_bg);
        } else if (scripts.get(position).difficulty == 4) {
            holder.difficultyView.setBackgroundResource(R.drawable.ic_script_tag_diffcult_bg);
        }
    }

    @Override
    public int getItemCount() {
        if (scripts == null) {
            return 0;
        }
        return scripts.size();
    }

    @Override
    public TestScriptListAdapter.ScriptHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TestScriptListAdapter.ScriptHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Its fields are private yet read by bindItem, which Java allows because the holder is an
     * inner class of the adapter.
     */
    public class ScriptHolder extends BaseViewHolder {
        private LinearLayout container;
        public TextView nameView;
        private TextView scoreView;
        private TextView subjectView;
        private TextView detailsView;
        private ImageView coverView;
        private TextView playedTimeView;
        private TextView roleNumView;
        private TextView difficultyView;

        public ScriptHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.script_position_item_ll);
            nameView = itemView.findViewById(R.id.item_script_position_name_tv);
            scoreView = itemView.findViewById(R.id.item_script_position_score_tv);
            subjectView = itemView.findViewById(R.id.tv_script_subject);
            detailsView = itemView.findViewById(R.id.item_game_center_room_details_tv);
            coverView = itemView.findViewById(R.id.item_game_center_house_image);
            playedTimeView = itemView.findViewById(R.id.tv_played_time);
            roleNumView = itemView.findViewById(R.id.tv_script_role_num);
            difficultyView = itemView.findViewById(R.id.tv_script_diffculty);
        }
    }

    /**
     * scriptId and scriptName are copied from script, which is never null when this is called.
     */
    public interface OnScriptClickListener {
        void onScriptClick(int position, int scriptId, String scriptName, ScriptModel script);
    }
}
