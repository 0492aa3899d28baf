/*
 * Lists clue cards in one of two modes chosen at construction: TYPE_MY for clues the player holds,
 * TYPE_OPEN for clues made public. Each card shows an image, title, content and a "from" line
 * whose source name getRolesName resolves from the roles and areas of the shared clue model. In
 * TYPE_MY mode, clues that are not the player's own identity clue get an open button through
 * showOtherClue; pressing it stamps the clue with the player's role id and hands it to the
 * callback. TYPE_OPEN mode shows who opened each clue instead.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.util.DensityUtil;
import com.milelia.murdermystery.module.room.model.ClueAllModel;
import com.milelia.murdermystery.module.room.model.ClueModel;
import com.milelia.murdermystery.support.image.ImageLoader;

import java.util.List;

public class ClueMyDetailsAdapter extends RecyclerView.Adapter<ClueMyDetailsAdapter.ClueMyDetailsHolder> {

    private Context mContext;
    /**
     * TYPE_MY or TYPE_OPEN; any other value binds only the image and title.
     */
    private int mType;
    public List<ClueModel> mClueList;
    /**
     * Current player's role id: it marks the player's own identity clues and is written into clues
     * the player opens.
     */
    public String mManagerRoleId;
    /**
     * Roles and areas used to turn ids into display names; when null, every name resolves to an
     * empty string.
     */
    public ClueAllModel.DataBean mAllRolesList;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OPEN = 2;
    private ClueOpenCallBack mCallBack;

    public void setCallBack(ClueOpenCallBack callBack){
        mCallBack = callBack;
    }

    public ClueMyDetailsAdapter(int viewType, List<ClueModel> list, ClueAllModel.DataBean clueAll, String roleId){
        mType = viewType;
        mClueList = list;
        mAllRolesList = clueAll;
        mManagerRoleId = roleId;
    }

    /**
     * Searches roles first and areas only when no role gave a non-empty name; an unknown id
     * returns "". fromId must be non-null because equals is called on it. Example: an id matching
     * no role but an area named Study returns Study.
     */
    public String getRolesName(String fromId){
        String name = "";
        if (mAllRolesList != null){
            if(mAllRolesList.roles.size() > 0){
                for (int i= 0; i<mAllRolesList.roles.size(); i++){
                    if (fromId.equals(mAllRolesList.roles.get(i).id)){
                        name = mAllRolesList.roles.get(i).name;
                        break;
                    }
                }
            }
        }
        if(TextUtils.isEmpty(name)){
            if (mAllRolesList != null) {
                if(mAllRolesList.areas.size() > 0){
                    for (int i= 0; i<mAllRolesList.areas.size(); i++){
                        if (fromId.equals(mAllRolesList.areas.get(i).id)){
                            name = mAllRolesList.areas.get(i).name;
                            break;
                        }
                    }
                }
            }
        }

        return name;
    }

    @Override
    public ClueMyDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_manager_clue_recycler_linear_item,parent,false);
        return new ClueMyDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(ClueMyDetailsHolder holder, int position) {
        ClueModel model = mClueList.get(position);
        Resources res = mContext.getResources();
        ImageLoader.loadRounded(mContext,model.image,holder.leftIv, DensityUtil.dip2px(mContext,5.0F),false);
        // Template whose "%" is replaced by the source name; String.replace swaps every literal
        // "%" occurrence.
        String fromName = res.getString(R.string.manager_clue_tab_clue_item_from);
        holder.titleTv.setText(model.name);

        if (mType == TYPE_MY){
            holder.openNameTv.setVisibility(View.GONE);
            holder.rightIv.setVisibility(View.GONE);
            if (model.type == 1){     // 是身份线索
                // 自己的身份线索
                if (model.role_id.equals(mManagerRoleId)){
                    holder.contentTv.setText(model.content_self);
                    String name = fromName.replace("%",res.getString(R.string.manager_clue_fragment_my_self));
                    holder.nameTV.setText(name);
                    // The tip appears only when the player's own version of the clue differs from
                    // the shared content; content_self must be non-null here.
                    if (model.content_self.equals(model.content)){
                        holder.tv_mine_tip.setVisibility(View.GONE);
                    } else {
                        holder.tv_mine_tip.setVisibility(View.VISIBLE);
                    }

                    // The player's own identity clue can never be opened to others, so no button
                    // is shown.
                    holder.openBt.setVisibility(View.GONE);
                } else {// 他人的身份线索
                    holder.tv_mine_tip.setVisibility(View.GONE);
                    holder.contentTv.setText(model.content);
                    showOtherClue(fromName,model,holder,res);

                }
            } else {    // 不是身份线索
                holder.contentTv.setText(model.content);
                holder.tv_mine_tip.setVisibility(View.GONE);
                showOtherClue(fromName,model,holder,res);
            }
        } else if (mType == TYPE_OPEN){
            holder.openBt.setVisibility(View.GONE);
            holder.contentTv.setText(model.content);
            // Open mode names the role that made the clue public, taken from open_role_id.
            String name = res.getString(R.string.manager_clue_tab_clue_item_open_from).replace("%",getRolesName(model.open_role_id));
            holder.openNameTv.setVisibility(View.VISIBLE);
            holder.openNameTv.setText(name);
            String openRoleName = "";
            // Type 3 clues take their source from root_related_id, all others from role_id, the
            // same rule showOtherClue uses.
            if (model.type == 3){
                openRoleName = fromName.replace("%",getRolesName(model.root_related_id));
            } else {
                openRoleName = fromName.replace("%",getRolesName(model.role_id));
            }
            holder.tv_mine_tip.setVisibility(View.GONE);
            holder.nameTV.setText(openRoleName);
            holder.rightIv.setBackground(res.getDrawable(R.drawable.ic_open_to_others));
        }
    }

    /**
     * Fills the "from" line and sets the open button: an already opened clue shows the opened
     * label in the disabled colours, otherwise the button shows the open label and gets a click
     * handler.
     */
    public void showOtherClue(String fromName, final ClueModel model, ClueMyDetailsHolder holder, Resources res){
        String openRoleName = "";
        if (model.type == 3){
            openRoleName = fromName.replace("%",getRolesName(model.root_related_id));
        } else {
            openRoleName = fromName.replace("%",getRolesName(model.role_id));
        }
        holder.nameTV.setText(openRoleName);

        holder.openBt.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(model.open_role_id)){
            holder.openBt.setText(res.getString(R.string.manager_clue_tab_clue_item_open_true));
            holder.openBt.setClickable(false);
            holder.openBt.setBackgroundColor(res.getColor(R.color.manager_clue_fragment_item_unable_click_color));
            holder.openBt.setTextColor(res.getColor(R.color.choose_script_item_script_details_text_color));
        } else {
            holder.openBt.setText(res.getString(R.string.manager_clue_tab_clue_item_open_false));
            holder.openBt.setBackground(res.getDrawable(R.drawable.choose_script_button_background));
            holder.openBt.setTextColor(res.getColor(R.color.choose_script_text_normal_color));
            holder.openBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared model is marked as opened by this player before the callback, so
                    // the callback receives it in its opened state and the next bind shows it as
                    // opened.
                    model.open_role_id = mManagerRoleId;
                    mCallBack.buttonOpenClick(model);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mClueList.size();
    }

    public class ClueMyDetailsHolder extends RecyclerView.ViewHolder {
        //图标区
        public ImageView leftIv;
        //发布线索人名
        public TextView nameTV;
        public TextView titleTv;
        // 线索内容
        public TextView contentTv;
        public Button openBt;
        // 公开的线索，显示谁公开的
        public TextView openNameTv;
        public ImageView rightIv;
        public TextView tv_mine_tip;
        public ClueMyDetailsHolder(View view) {
            super(view);
            leftIv  = (ImageView) view.findViewById(R.id.manager_clue_fragment_linear_item_left_iv);
            nameTV  = (TextView)  view.findViewById(R.id.manager_clue_fragment_from_tv);
            titleTv = (TextView)  view.findViewById(R.id.manager_clue_fragment_from_name);
            contentTv = (TextView)  view.findViewById(R.id.manager_clue_fragment_details);
            openNameTv = (TextView)  view.findViewById(R.id.manager_clue_fragment_right_bottom_text);
            openBt      = (Button) view.findViewById(R.id.manager_clue_fragment_right_button);
            rightIv     = (ImageView) view.findViewById(R.id.manager_clue_fragment_right_bottom_image);
            tv_mine_tip     = (TextView) view.findViewById(R.id.tv_mine_tip);

        }
    }

    public interface ClueOpenCallBack{
        void buttonOpenClick(ClueModel model);
    }
}
