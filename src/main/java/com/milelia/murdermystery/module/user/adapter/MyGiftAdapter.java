/*
 * Lists the gifts the user owns. Each owned entry is joined by id with a gift definition to show
 * the gift's picture, name and popularity tip beside the owned count. Owned entries are copied
 * into the adapter's own list. The definitions arrive separately through setGiftList, which
 * redraws every row because the lookup depends on them. The two can arrive in either order, and
 * rows bound before the definitions are set show only the count.
 */
package com.milelia.murdermystery.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.shop.model.GiftListModel;
import com.milelia.murdermystery.module.shop.model.MyOwnGiftModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyGiftAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter owns this list. The constructor and setGifts copy entries in, and setGifts
     * replaces the content rather than appending to it.
     */
    private List<MyOwnGiftModel.DataBean> gifts = new ArrayList<>();

    public MyGiftAdapter(List<MyOwnGiftModel.DataBean> gifts) {
        this.gifts.addAll(gifts);
    }

    public void setGifts(List<MyOwnGiftModel.DataBean> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every row uses GiftViewHolder, whatever the view type.
        bindGift((GiftViewHolder) holder, position);
    }

    public GiftViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.my_gift_list_item, parent, false);
        GiftViewHolder viewHolder = new GiftViewHolder(view);
        return viewHolder;
    }

    public void bindGift(GiftViewHolder viewHolder, int position) {
        final MyOwnGiftModel.DataBean data = gifts.get(position);

        // giftData is null when no definition list is set or no definition has this id. In that
        // case the image, name and tips are not touched, so a recycled holder keeps another gift's
        // values in those views.
        GiftListModel.DataBean giftData = findGiftById(data.gift_id);
        if (giftData != null) {
            final String url = giftData.url;
            // An empty URL clears the image instead of leaving an earlier row's picture in place.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadUrlWithPlaceholder(context, url, viewHolder.giftImage, R.drawable.ic_rect_img_small_default);
            } else {
                viewHolder.giftImage.setImageDrawable(null);
            }
            String giftName = giftData.name;
            viewHolder.giftName.setText(giftName);
            viewHolder.addHotTip.setText("可用在作者主页打赏给作者");
            // The second tip line embeds the definition's add_hot_num value.
            viewHolder.addHotTipExtra.setText("增加该作者" + giftData.add_hot_num + "点人气");
        }
        // This is set whatever the lookup found, so the owned count is always current.
        viewHolder.giftNum.setText("拥有：" + data.num);

    }

    @Override
    public int getItemCount() {
        // Returns the list size whenever the list is non-null; an empty list gives 0 either way.
        return gifts == null || gifts.size() == 0 ? 0 : gifts.size();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        public ImageView giftImage;

        public TextView giftName;

        public TextView giftNum;

        public TextView addHotTip;

        public TextView addHotTipExtra;

        public GiftViewHolder(View view) {
            super(view);
            giftImage = view.findViewById(R.id.iv_gift);
            giftName = view.findViewById(R.id.tv_gift_name);
            giftNum = view.findViewById(R.id.tv_gift_num);
            addHotTip = view.findViewById(R.id.tv_add_hot_tip);
            addHotTipExtra = view.findViewById(R.id.tv_add_hot_tip_1);
        }
    }

    private GiftListModel giftList;

    public void setGiftList(GiftListModel giftList) {
        this.giftList = giftList;
        notifyDataSetChanged();
    }

    /**
     * Scans the definitions in order and returns the first whose id matches. It returns null when
     * none matches or when no definition list was given.
     */
    private GiftListModel.DataBean findGiftById(int id) {
        if (giftList == null || giftList.data == null) {
            return null;
        }

        for (int i = 0; i < giftList.data.size(); i++) {
            if (id == giftList.data.get(i).id) {
                return giftList.data.get(i);
            }
        }

        return null;
    }
}
