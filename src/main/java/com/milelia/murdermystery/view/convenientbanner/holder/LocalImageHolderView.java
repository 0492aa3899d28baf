package com.milelia.murdermystery.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.model.BannerModel;
import com.milelia.murdermystery.support.image.ImageLoader;

/** A banner page showing the banner's picture (layout item_localimage). */
public class LocalImageHolderView extends Holder<BannerModel.DataBean> {
    private final Context context;
    private ImageView imageView;

    public LocalImageHolderView(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_local_image);
    }

    @Override
    public void updateUI(BannerModel.DataBean data) {
        ImageLoader.loadUrl(context, data.url, imageView);
    }
}
