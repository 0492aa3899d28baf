/*
 * Lists a script's roles, showing each role's name, avatar and introduction. Unlike the sibling
 * adapters, it copies incoming lists into a list of its own. Later changes to the caller's list
 * therefore do not show until they are passed again through updateData. That method clears and
 * refills the owned list and rebinds every row.
 */
package com.milelia.murdermystery.module.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ScriptRoleAdapter extends RecyclerView.Adapter<ScriptRoleAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Owned list that is only cleared and refilled, never replaced.
     */
    private List<ScriptDetailModel.DataBean.RolesBean> mData = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ScriptRoleAdapter(List<ScriptDetailModel.DataBean.RolesBean> list) {
        // Copies the elements, so the adapter does not share the caller's list.
        mData.addAll(list);
    }

    public void updateData(List<ScriptDetailModel.DataBean.RolesBean> list) {
        // Clearing before addAll makes this a full replacement rather than an append.
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setClickCallBack(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public class ViewHolder extends BaseViewHolder {

        public TextView tv_role_name;
        public TextView tv_role_desc;
        public ImageView iv_role_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_role_name = (TextView) itemView.findViewById(R.id.tv_role_name);
            tv_role_desc = (TextView) itemView.findViewById(R.id.tv_role_desc);
            iv_role_icon = (ImageView) itemView.findViewById(R.id.iv_role_icon);
        }
    }

    @Override
    public ScriptRoleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.script_role_info_item, parent, false);
        ScriptRoleAdapter.ViewHolder viewHolder = new ScriptRoleAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ScriptRoleAdapter.ViewHolder viewHolder,final int position) {
        final ScriptDetailModel.DataBean.RolesBean rolesBean = mData.get(position);
        viewHolder.tv_role_name.setText(rolesBean.name);
        // The 4 dp value is converted to pixels before it is passed to the loader, so it scales
        // with screen density.
        ImageLoader.loadRectUrl(mContext, rolesBean.avatar, viewHolder.iv_role_icon, CommonUtil.dp2px(4.0F));
        viewHolder.tv_role_desc.setText(rolesBean.intro);
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

}
