/*
 * Lists authors with their avatar, nickname, work count, fan count and popularity, and lets each
 * row follow or unfollow its author through the common engine. One adapter-wide flag decides
 * whether every row offers to follow or to cancel following. A tap sends the request for that
 * row's user_id. On success the entry is removed and the list is redrawn, so the list holds only
 * authors still waiting for that action. A failure only shows a network-error toast. Taps
 * elsewhere on a row go to the optional item listener by adapter position.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.model.NotFocusAuthorModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FocusAuthorListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NotFocusAuthorModel.DataBeanX.DataBean> dataList = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Created once per adapter from the engine registry and shared by the follow and cancel
     * requests of all rows.
     */
    private CommonEngine commonEngine;
    /**
     * False by default, which means rows offer to follow. True means every row offers to cancel
     * following instead.
     */
    private boolean showCancelFocus;

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until setItems. A null list throws.
     */
    public FocusAuthorListAdapter(List<NotFocusAuthorModel.DataBeanX.DataBean> dataList) {
        this.dataList.addAll(dataList);
        commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
    }

    /**
     * Clears the old entries and then copies the new ones, so a null list throws after the adapter
     * is already empty. All rows are redrawn, which also applies any change made to
     * showCancelFocus.
     */
    public void setItems(List<NotFocusAuthorModel.DataBeanX.DataBean> updateList) {
        dataList.clear();
        dataList.addAll(updateList);
        notifyDataSetChanged();
    }

    public class AuthorHolder extends BaseViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView worksView;
        private TextView fansView;
        private TextView focusStatusView;
        private TextView hotView;

        public AuthorHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            worksView = (TextView) view.findViewById(R.id.tv_creation_num);
            fansView = (TextView) view.findViewById(R.id.tv_fans_num);
            focusStatusView = (TextView) view.findViewById(R.id.tv_focus_status);
            hotView = (TextView) view.findViewById(R.id.tv_hot_num);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the current adapter position, not the bind-time one, so a row that
                    // shifted after a removal still reports its real index.
                    int clickedPosition = getAdapterPosition();
                    if (listener != null && clickedPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(clickedPosition);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AuthorHolder) holder, position);
    }

    public AuthorHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.focus_author_list_adapter_item, parent, false);
        return new AuthorHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(AuthorHolder holder, final int position) {
        final NotFocusAuthorModel.DataBeanX.DataBean item = dataList.get(position);

        // Reads item.user directly, so an entry without a user throws here.
        ImageLoader.loadRectUrl(context, item.user.avatar, holder.avatarView, CommonUtil.dpToPx(5.0F));

        holder.nameView.setText(item.user.nickname);

        // Each count is joined to a fixed text prefix, so a script_num of 12 shows the works
        // prefix followed by 12.
        holder.worksView.setText("作品:" + item.script_num);
        holder.fansView.setText("粉丝:" + item.focus_num);
        holder.hotView.setText("人气:" + item.hot_num);

        // The label is read from the flag at bind time, and the click handler below checks the
        // same flag. Label and request therefore match unless the flag changes without a rebind.
        if (showCancelFocus) {
            holder.focusStatusView.setText(R.string.cancel_focus);
        } else {
            holder.focusStatusView.setText(R.string.add_focus);
        }
        // Each rebind installs a new handler that holds that bind's item, so a recycled row never
        // acts on the author it showed before.
        holder.focusStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when CommonUtil.isDoubleClick reports a repeat tap, so a quick
                // second tap sends no second request.
                if (!CommonUtil.isDoubleClick()) {
                    if (showCancelFocus) {
                        // item is the one captured at bind time, and it is read when the response
                        // arrives.
                        commonEngine.cancelFocusAuthor(item.user_id, new Callback() {
                            @Override
                            public void onResponse(Object o) {
                                handleSuccess((BaseModel) o);
                            }

                            public void handleSuccess(BaseModel baseModel) {
                                ToastUtil.show(context, R.string.already_cancel_focus, Toast.LENGTH_SHORT);
                                // remove(Object) finds the entry by equals rather than by index,
                                // so the right entry goes even if rows moved while the request was
                                // in flight. If setItems has replaced the list in the meantime,
                                // nothing is removed and only the redraw happens.
                                dataList.remove(item);
                                // The full redraw is needed because the removed index is not
                                // tracked.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The list is left unchanged, so the row stays and can be tapped
                                // again.
                                ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                            }
                        });
                    } else {
                        // Same flow as cancelling, but it sends the follow request. On success the
                        // author leaves this list of authors not yet followed.
                        commonEngine.focusAuthor(item.user_id, new Callback() {
                            @Override
                            public void onResponse(Object o) {
                                handleSuccess((BaseModel) o);
                            }

                            public void handleSuccess(BaseModel baseModel) {
                                ToastUtil.show(context, R.string.already_focus_author, Toast.LENGTH_SHORT);
                                dataList.remove(item);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // As with cancelling, a failure leaves the entry in place.
                                ToastUtil.show(context, R.string.net_error, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (dataList == null) return 0;
        return dataList.size();
    }

    public interface OnItemClickListener {
        /**
         * Receives the current adapter position of the tapped row.
         */
        void onItemClick(int position);
    }

    /**
     * Does not refresh rows. Set it before data is shown, or call setItems afterwards.
     */
    public void setShowCancelFocus(boolean showCancelFocus) {
        this.showCancelFocus = showCancelFocus;
    }
}
