/*
 * Lists configuration groups, each a titled row of option tags laid out in a TagFlowLayout. A
 * checked option is drawn with a check background and text color, and any other option with the
 * default ones. Choosing a tag reports the row index and the option index through
 * OnOptionSelectedListener. It keeps its own copy of the list; setConfigs and updateConfig replace
 * data and redraw every row.
 */
package com.milelia.murdermystery.module.script.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.script.model.ScriptConfigData;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.flowlayout.FlowLayout;
import com.milelia.murdermystery.view.flowlayout.TagAdapter;
import com.milelia.murdermystery.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ScriptConfigAdapter extends RecyclerView.Adapter<ScriptConfigAdapter.ScriptHolder> {

    private List<ScriptConfigData> configs = new ArrayList<>();
    private Context context;

    private OnOptionSelectedListener listener;

    public interface OnOptionSelectedListener {


        /**
         * configPos is the row index in the adapter and subItemPos is the option's index within
         * that row's options.
         */
        void onOptionSelected(int configPos, int subItemPos);
    }

    public ScriptConfigAdapter(List<ScriptConfigData> list) {
        configs.addAll(list);
    }

    public void setConfigs(List<ScriptConfigData> list) {
        configs.clear();
        configs.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Lets a caller push a config with changed option states so the tags redraw; pos must be
     * inside the list.
     */
    public void updateConfig(ScriptConfigData configData, int pos) {
        configs.set(pos, configData);
        notifyDataSetChanged();
    }

    @Override
    public ScriptHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ScriptHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.script_config_item, parent, false);
        return new ScriptHolder(view);
    }


    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ScriptHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindHolder(holder, position);
    }


    public void bindHolder(ScriptHolder holder, final int position) {
        ScriptConfigData data = configs.get(position);
        // The title is the config's desc followed by a colon.
        holder.titleView.setText(data.desc + ":");
        // Only a holder's first bind builds a TagAdapter; a recycled holder keeps it and only
        // swaps in the new row's options.
        if (holder.tagFlowLayout.getAdapter() == null) {
            TagAdapter adapter = new TagAdapter<ScriptConfigData.OptionsBean>(data.options) {

                @Override
                public View getView(FlowLayout parent, int position, ScriptConfigData.OptionsBean optionsBean) {
                    // Uses the adapter's context field, which createHolder set before any bind.
                    View value = LayoutInflater.from(context).inflate(R.layout.script_config_sub_item, parent, false);
                    TextView tv = (TextView) value.findViewById(R.id.tv_tag);
                    LinearLayout linearLayout = (LinearLayout) value.findViewById(R.id.ll_bg);
                    tv.setText(optionsBean.text);
                    // Width is estimated as 20dp of padding plus 13sp per character; a
                    // three-character option gets dip2px(20) + 3 × sp2px(13) pixels.
                    tv.getLayoutParams().width = CommonUtil.dip2px(20) + CommonUtil.sp2px(13) * optionsBean.text.length();
                    if (optionsBean.isChecked) {
                        tv.setBackgroundResource(R.drawable.script_tag_check);
                        tv.setTextColor(context.getResources().getColor(R.color.script_tag_check_text_color));
                    } else {
                        tv.setBackgroundResource(R.drawable.script_tag_def);
                        tv.setTextColor(context.getResources().getColor(R.color.mostly_main_text_color));
                    }
                    return value;
                }
            };
            holder.tagFlowLayout.setAdapter(adapter);
        } else {
            holder.tagFlowLayout.getAdapter().setData(data.options);
        }
        // The listener is set again on every bind so that the captured position matches the row
        // now shown by this holder.
        holder.tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(int subPos) {
                LogUtil.log("jdoe", "onSelected position = " + position + ",subPos = " + subPos);
                if (listener != null) {
                    listener.onOptionSelected(position, subPos);

                }
            }
        });


    }


    @Override
    public int getItemCount() {
        if (configs == null)
            return 0;
        return configs.size();
    }

    public class ScriptHolder extends BaseViewHolder {
        public TagFlowLayout tagFlowLayout;
        public TextView titleView;

        public ScriptHolder(View itemView) {
            super(itemView);
            tagFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.tagflow);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
