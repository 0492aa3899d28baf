/*
 * Shows a user's published scripts as rows with a cover, a name, a rating or new badge, a publish
 * date, a shelf status, an ownership label and an icon for how the script is obtained. Taps go to
 * a listener as the item's id plus the item itself. Items are copied into an internal list at
 * construction and on setItems, so later changes to the caller's list are not seen until setItems
 * is called again. The context captured in createHolder is used by bindHolder for colors, images
 * and dp conversion.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.user.model.MyPublishScriptListModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuthorScriptListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter and starts empty. It is refilled by clear-then-addAll and never
     * replaced.
     */
    private List<MyPublishScriptListModel.DataBeanX.DataBean> items = new ArrayList<>();

    private OnScriptClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ScriptHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AuthorScriptListAdapter(List<MyPublishScriptListModel.DataBeanX.DataBean> items) {
        // Copies the entries, so later changes to the argument do not reach the rows.
        this.items.addAll(items);
    }

    public void setItems(List<MyPublishScriptListModel.DataBeanX.DataBean> items){
        // Clearing first leaves only the new entries, so repeated calls never accumulate
        // duplicates.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ScriptHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_author_script_position_item, parent, false);
        ScriptHolder holder = new ScriptHolder(view);
        return holder;
    }

    public void setOnScriptClickListener(OnScriptClickListener l){
        this.listener = l;
    }

    public void bindHolder(ScriptHolder holder, final int position) {
        holder.nameText.setText(items.get(position).name);
        // An is_new value of 1 shows the new label in place of the rating; any other value shows
        // the prefix text followed by rate.
        if(items.get(position).is_new == 1){
            holder.scoreText.setText(R.string.put_new);
        }else{
            holder.scoreText.setText("当前评分："+ items.get(position).rate);
        }

        // An empty or null publish time clears the date, so a recycled row does not keep the
        // previous item's date. Otherwise the value is parsed and reformatted with the yyyy-MM-dd
        // pattern.
        if(!TextUtils.isEmpty(items.get(position).published_at)){
            Date d = DateFormatter.parse(items.get(position).published_at);
            holder.dateText.setText(DateFormatter.format(d, "yyyy-MM-dd"));
        }else{
            holder.dateText.setText("");
        }
        // An is_show value of 1 shows the on-shelf text in the online color; every other value
        // shows the off-shelf text in the offline color.
        if(items.get(position).is_show == 1){
            holder.statusText.setText("上架");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.script_is_online));
        }else{
            holder.statusText.setText("已下架");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.script_is_offline));
        }
        // The cover URL gets an image-processing query that asks the server for a resize to 300
        // pixels wide. The loader shows the default image as its fallback, with corners rounded by
        // 5 dp.
        ImageLoader.loadUrlOrDefault(context, items.get(position).cover+"?x-oss-process=image/resize,w_300", holder.coverImage, CommonUtil.dpToPx(context, 5.0F), R.drawable.ic_img_default);

        // The label is shown only when script_haved is false and is hidden otherwise, so recycled
        // rows are always reset.
        if(!items.get(position).script_haved){
            holder.labelImage.setVisibility(View.VISIBLE);
        }else{
            holder.labelImage.setVisibility(View.GONE);
        }

        // Codes 2, 3 and 4 each pick their own obtain icon and make it visible. Any other code
        // hides the icon, so a recycled row never shows a leftover one.
        int get_condition = items.get(position).get_condition;
        if(get_condition == 2){
            holder.getScriptIcon.setImageResource(R.drawable.ic_get_script_by_coin);
            holder.getScriptIcon.setVisibility(View.VISIBLE);
        }else if(get_condition == 3){
            holder.getScriptIcon.setImageResource(R.drawable.ic_get_script_by_event);
            holder.getScriptIcon.setVisibility(View.VISIBLE);
        }else if(get_condition == 4){
            holder.getScriptIcon.setImageResource(R.drawable.ic_pay_by_diamond);
            holder.getScriptIcon.setVisibility(View.VISIBLE);
        }else{
            holder.getScriptIcon.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that CommonUtil reports as part of a rapid double click.
                if(CommonUtil.isDoubleClick()){
                    return;
                }

                if(listener != null){
                    // Reads the item at the position captured when this row was bound.
                    MyPublishScriptListModel.DataBeanX.DataBean d = items.get(position);
                    if(d != null) {
                        listener.onScriptClick(d.id, d);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    /**
     * Caches the row's eight views once per inflated row. The fields are private but reachable
     * from the adapter, because the holder is an inner class.
     */
    public class ScriptHolder extends BaseViewHolder{

        private LinearLayout container;
        private TextView nameText;
        private TextView scoreText;
        private TextView dateText;
        private TextView statusText;
        private ImageView coverImage;
        private ImageView labelImage;
        private ImageView getScriptIcon;

        public ScriptHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_script_position_item);
            nameText = itemView.findViewById(R.id.tv_script_name);
            scoreText = itemView.findViewById(R.id.tv_script_score);
            dateText = itemView.findViewById(R.id.tv_script_date);
            statusText = itemView.findViewById(R.id.tv_script_status);
            coverImage = itemView.findViewById(R.id.iv_script_image);
            labelImage = itemView.findViewById(R.id.labelView);
            getScriptIcon = itemView.findViewById(R.id.ic_get_script);

        }
    }

    /**
     * Receives the script's id together with its full entry.
     */
    public interface OnScriptClickListener{
        void onScriptClick(int id, MyPublishScriptListModel.DataBeanX.DataBean item);
    }
}
