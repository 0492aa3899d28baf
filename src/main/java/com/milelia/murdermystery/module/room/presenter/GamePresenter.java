/*
 * Shares a game room to one social platform through the Umeng share SDK. The constructor registers
 * the presenter with its view, and that view must also be an Activity, because every Glide and
 * share call casts it. shareRoom first loads the script cover with Glide. Only when the image
 * arrives does it build a web link with title, thumbnail and description and start the share. With
 * no cover, or a failed load, nothing is shared and nothing is reported.
 */
package com.milelia.murdermystery.module.room.presenter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.BitmapUtils;

public class GamePresenter implements GameContract.Presenter {
    /**
     * Cast to Activity wherever a Context is needed, so a view that is not an Activity fails at
     * share time.
     */
    GameContract.View mView;

    public GamePresenter(GameContract.View view) {
        this.mView = view;
        // Hands this presenter back to the view, which then calls shareRoom on it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void shareRoom(SHARE_MEDIA share_media, ScriptDetailModel scriptDetailModel, int roomId, int roomNumber) {
        // A missing model, missing data or empty cover URL makes the call return without sharing.
        if (scriptDetailModel != null && scriptDetailModel.data != null) {
            if (!TextUtils.isEmpty(scriptDetailModel.data.cover)) {
                final String imageUrl = scriptDetailModel.data.cover;
                RequestBuilder<Drawable> requestBuilder;
                // On Android 8.0 (API 26) and later, hardware bitmaps are turned off so the loaded
                // drawable can be turned into an ordinary Bitmap for the share thumbnail.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requestBuilder = Glide.with(((Activity) mView))
                            .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                            .load(imageUrl);
                } else {
                    requestBuilder = Glide.with(((Activity) mView))
                            .load(imageUrl);
                }
                requestBuilder.load(imageUrl);
                // The share is built only inside this callback, so it runs asynchronously after
                // the image has loaded.
                requestBuilder.into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Only the room id goes into the link; for example, roomId 42 gives a link
                        // ending in room_id=42. The room number appears only in the title.
                        String roomUrl = "https://api.example/h5/room.html?room_id=" + roomId;
                        UMWeb web = new UMWeb(roomUrl);
                        web.setTitle("神探【" + CommonUtil.getNickname() + "】邀请你来" + roomNumber + "房间探案");
                        // The cover drawable is converted to a Bitmap to serve as the link's
                        // thumbnail.
                        com.umeng.socialize.media.UMImage image = new com.umeng.socialize.media.UMImage(((Activity) mView), BitmapUtils.drawableToBitmap(resource));
                        web.setThumb(image);
                        web.setDescription(((Activity) mView).getString(R.string.share_room_tip_content));

                        ShareAction shareAction = new ShareAction((Activity) GamePresenter.this.mView).withMedia(web);
                        // Of the callbacks, only onError does anything: it logs the throwable's
                        // message when one is given.
                        shareAction.setPlatform(share_media).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA shareMedia) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA shareMedia) {
                            }

                            @Override
                            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                if (throwable != null)
                                    LogUtil.log("throw", "throw:" + throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA shareMedia) {
                            }
                        });
                        shareAction.share();
                    }
                });
            }
        }


    }
}
