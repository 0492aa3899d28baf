/*
 * Binds the system message list: each row shows a title, content, send date and validity label,
 * then either up to three gift slots with a claim button or a plain message icon with an optional
 * link row. Read, opened and claimed states are stored on the MessageListModel.DataBean entries
 * themselves, so the click handlers change both the views and those fields, and the next bind
 * redraws from the fields. Tapping an unread row or the claim button calls the
 * SystemMessageActionListener. Tapping the link either asks CommonEngine whether a theme has
 * ended, then opens StoryCollectionActivity or closes the hosting Activity and posts an EventBus
 * notice, or it closes the Activity and posts a different notice.
 */
package com.milelia.murdermystery.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.viewholder.BaseViewHolder;
import com.milelia.murdermystery.client.engine.CommonEngine;
import com.milelia.murdermystery.client.engine.api.EngineRegistry;
import com.milelia.murdermystery.client.engine.callback.Callback;
import com.milelia.murdermystery.model.eventbus.circle.JumpToMysteryMasterNotify;
import com.milelia.murdermystery.model.eventbus.circle.JumpToReasoningAgencyNotify;
import com.milelia.murdermystery.module.circle.activity.StoryCollectionActivity;
import com.milelia.murdermystery.module.circle.model.DynamicThemeIsEndModel;
import com.milelia.murdermystery.module.user.model.MessageListModel;
import com.milelia.murdermystery.support.util.date.DateFormatter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SystemMessageAdapter extends RecyclerView.Adapter {
    /**
     * onMessageRead fires on the first tap of an unread row and gets the message id with its gift
     * list, which may be null. claimGift fires on a tap of the unclaimed gift button.
     */
    public interface SystemMessageActionListener {
        void onMessageRead(int messageId, List<MessageListModel.DataBean.JsonBean> json);
        void claimGift(int messageId);
    }

    /**
     * The click handlers change entries in place (is_read, is_open, is_get), so the entries carry
     * UI state across rebinds.
     */
    private List<MessageListModel.DataBean> dataList;
    /**
     * Set when a holder is created. Binding uses it for resources and images, and the link
     * handlers cast it to Activity.
     */
    private Context context;
    private SystemMessageActionListener listener;

    /**
     * Copies the entries, so a null list makes addAll throw NullPointerException.
     */
    public SystemMessageAdapter(List<MessageListModel.DataBean> data) {
        dataList = new ArrayList<>();
        dataList.addAll(data);
    }

    /**
     * The new entries bring their own is_read, is_open and is_get values, so state set by taps
     * survives only if the caller passes those same objects back.
     */
    public void replaceData(List<MessageListModel.DataBean> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(SystemMessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Recording the parent's Context here gives bindItem and the click handlers a context, since
     * creation always comes before binding.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_system_message_list_adapter_item,
                parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each section's visibility is set in every branch because the holder may be recycled from a
     * message with a different layout.
     */
    public void bindItem(final ViewHolder holder, int position) {
        final MessageListModel.DataBean data = dataList.get(position);
        holder.contentText.setText(data.content);
        Date sendAt = DateFormatter.parse(data.send_at);
        // Only the calendar date of send_at is shown; the time of day is dropped.
        holder.timeText.setText(DateFormatter.format(sendAt, "yyyy-MM-dd"));
        holder.titleText.setText(data.title);

        String currentTime = DateFormatter.now();
        String validTime = data.valid_time;
        // Both the stored validity time and the current time are parsed with this pattern, so
        // DateFormatter.now() must return text in the same form or the parse throws.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date1 = null;
        java.util.Date date2 = null;
        // A null or empty valid_time means the message does not expire, and the row shows the
        // forever label.
        if (!TextUtils.isEmpty(validTime)) {
            try {
                date2 = format.parse(validTime);
                date1 = format.parse(currentTime);
                // The displayed count includes today, so days = 5 shows 6 days. days = 1 gives 2,
                // the same as days + 1. From 365 on it shows "> 1年". A result below zero clears
                // the text.
                int days = DateFormatter.daysBetween( date1, date2);
                // A value of days = 0 falls through to the today label instead of a count.
                if (days > 0 && days < 365 ) {
                    if (days == 1) {
                        holder.validTimeText.setText("有效期：2天");
                    } else {
                        holder.validTimeText.setText("有效期：" + String.valueOf(days + 1) + "天");
                    }
                } else if (days >= 365) {
                    holder.validTimeText.setText("有效期：> 1年");
                } else if (days == 0) {
                    holder.validTimeText.setText("有效期：" + context.getString(R.string.today));
                } else {
                    holder.validTimeText.setText("");
                }
            } catch (ParseException e) {
                // On a parse failure no label is set, so a recycled holder keeps its earlier
                // validity text.
                e.printStackTrace();
            }
        } else {
            holder.validTimeText.setText("有效期：" + context.getString(R.string.forever));
        }

        // A non-empty json list makes this a gift message: the claim button is shown, and its
        // background, text color, label and the row icon follow is_get.
        if (data.json != null && data.json.size() > 0) {
            if (data.is_get) {
                holder.getGiftButton.setBackgroundResource(R.color.transparent);
                holder.getGiftButton.setTextColor(context.getResources().getColor(R.color.already_get_gift_text_color));
                holder.getGiftButton.setText(R.string.already_get_gift);
                holder.icon.setImageResource(R.drawable.ic_system_gift_open);
            } else {
                holder.getGiftButton.setBackgroundResource(R.drawable.ic_get_gift_normal);
                holder.getGiftButton.setTextColor(context.getResources().getColor(R.color.get_gift_text_color));
                holder.getGiftButton.setText(R.string.get_gift);
                holder.icon.setImageResource(R.drawable.ic_system_gift);
            }
            holder.getGiftButton.setVisibility(View.VISIBLE);

            // Only three gift slots exist, so with four or more gifts only the first three are
            // shown.
            if (data.json.size() == 1) {
                holder.giftOneLayout.setVisibility(View.VISIBLE);
                holder.giftTwoLayout.setVisibility(View.GONE);
                holder.giftThreeLayout.setVisibility(View.GONE);
                ImageLoader.loadUrlWithHeight(context, data.json.get(0).img_url, holder.giftOneIcon, CommonUtil.dpToPx(context, 50.0F), false);
                // When the value contains an underscore, its second part is shown as a count after
                // the description. For example, desc "Coins" with value "coin_20" gives
                // "Coinsx20"; without an underscore only the description is shown.
                if (data.json.get(0).value.contains("_")) {
                    String[] strings;
                    String number;
                    strings = data.json.get(0).value.split("_");
                    number = strings[1];
                    holder.giftOneIntro.setText(data.json.get(0).desc + "x" + number);
                } else {
                    holder.giftOneIntro.setText(data.json.get(0).desc);
                }
            } else if (data.json.size() == 2) {
                holder.giftTwoLayout.setVisibility(View.VISIBLE);
                holder.giftOneLayout.setVisibility(View.VISIBLE);
                holder.giftThreeLayout.setVisibility(View.GONE);
                ImageLoader.loadUrlWithHeight(context, data.json.get(0).img_url, holder.giftOneIcon, CommonUtil.dpToPx(context, 50.0F), false);
                if (data.json.get(0).value.contains("_")) {
                    String[] strings;
                    String number;
                    strings = data.json.get(0).value.split("_");
                    number = strings[1];
                    holder.giftOneIntro.setText(data.json.get(0).desc + "x" + number);
                } else {
                    holder.giftOneIntro.setText(data.json.get(0).desc);
                }
                ImageLoader.loadUrlWithHeight(context, data.json.get(1).img_url, holder.giftTwoIcon, CommonUtil.dpToPx(context, 50.0F), false);
                if (data.json.get(1).value.contains("_")) {
                    String[] strings;
                    String number;
                    strings = data.json.get(1).value.split("_");
                    number = strings[1];
                    holder.giftTwoIntro.setText(data.json.get(1).desc + "x" + number);
                } else {
                    holder.giftTwoIntro.setText(data.json.get(1).desc);
                }
            } else if (data.json.size() >= 3) {
                holder.giftThreeLayout.setVisibility(View.VISIBLE);
                holder.giftOneLayout.setVisibility(View.VISIBLE);
                holder.giftTwoLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlWithHeight(context, data.json.get(0).img_url, holder.giftOneIcon, CommonUtil.dpToPx(context, 50.0F), false);
                if (data.json.get(0).value.contains("_")) {
                    String[] strings;
                    String number;
                    strings = data.json.get(0).value.split("_");
                    number = strings[1];
                    holder.giftOneIntro.setText(data.json.get(0).desc + "x" + number);
                } else {
                    holder.giftOneIntro.setText(data.json.get(0).desc);
                }
                ImageLoader.loadUrlWithHeight(context, data.json.get(1).img_url, holder.giftTwoIcon, CommonUtil.dpToPx(context, 50.0F), false);
                if (data.json.get(1).value.contains("_")) {
                    String[] strings;
                    String number;
                    strings = data.json.get(1).value.split("_");
                    number = strings[1];
                    holder.giftTwoIntro.setText(data.json.get(1).desc + "x" + number);
                } else {
                    holder.giftTwoIntro.setText(data.json.get(1).desc);
                }
                ImageLoader.loadUrlWithHeight(context, data.json.get(2).img_url, holder.giftThreeIcon, CommonUtil.dpToPx(context, 50.0F), false);
                if (data.json.get(2).value.contains("_")) {
                    String[] strings;
                    String number;
                    strings = data.json.get(2).value.split("_");
                    number = strings[1];
                    holder.giftThreeIntro.setText(data.json.get(2).desc + "x" + number);
                } else {
                    holder.giftThreeIntro.setText(data.json.get(2).desc);
                }
            }

            // Gift messages never show the link row, whatever their type.
            holder.toSeeLayout.setVisibility(View.GONE);
        } else {
            holder.giftOneLayout.setVisibility(View.GONE);
            holder.giftTwoLayout.setVisibility(View.GONE);
            holder.giftThreeLayout.setVisibility(View.GONE);
            holder.getGiftButton.setVisibility(View.GONE);
            // Non-gift messages pick the icon by type and read state: type 2 uses the tip icons
            // and every other type uses the system icons.
            if (data.is_read) {
                if (data.type == 2) {
                    holder.icon.setImageResource(R.drawable.ic_tip_message_read);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_system_message_read);
                }
            } else {
                if (data.type == 2) {
                    holder.icon.setImageResource(R.drawable.ic_tip_message);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_system_message);
                }
            }

            // Only types 3 and 4 get the link row, and the link handler below acts on the same two
            // types.
            if (data.type == 3) {
                holder.toSeeLayout.setVisibility(View.VISIBLE);
            } else if (data.type == 4) {
                holder.toSeeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.toSeeLayout.setVisibility(View.GONE);
            }
        }

        // Read state decides the unread dot, the title and time colors and which arrow set is
        // used; is_open then picks the up or down arrow within that set.
        if (data.is_read) {
            holder.unreadIcon.setVisibility(View.GONE);
            if (!data.is_open) {
                holder.expandIcon.setImageResource(R.drawable.ic_down_readed);
            } else {
                holder.expandIcon.setImageResource(R.drawable.ic_up_readed);
            }
            holder.titleText.setTextColor(context.getResources().getColor(R.color.system_message_color_readed));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.system_message_color_readed));
            holder.validTimeText.setTextColor(context.getResources().getColor(R.color.system_message_color_readed));
        } else {
            holder.unreadIcon.setVisibility(View.VISIBLE);
            if (!data.is_open) {
                holder.expandIcon.setImageResource(R.drawable.ic_down);
            } else {
                holder.expandIcon.setImageResource(R.drawable.ic_up);
            }
            holder.titleText.setTextColor(context.getResources().getColor(R.color.script_type_text_color));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.dialog_button_text_grey));
            holder.validTimeText.setTextColor(context.getResources().getColor(R.color.dialog_button_text_grey));
        }

        // is_open restores the expanded state on rebind. The row click handler sets it when an
        // unread message is first opened and updates it on each tap of a read one.
        if (data.is_open) {
            holder.expandLayout.setVisibility(View.VISIBLE);
        } else {
            holder.expandLayout.setVisibility(View.GONE);
        }

        // The handler reads data.type at tap time from the entry captured at bind, and other types
        // do nothing.
        holder.toSeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.type == 3) {
                    // Type 3 needs an engine instance and a positive theme_id; otherwise the tap
                    // does nothing.
                    CommonEngine commonEngine = EngineRegistry.getInstance().createEngine(CommonEngine.class);
                    if (commonEngine != null && data.theme_id > 0) {
                        commonEngine.getDynamicThemeIsEnd(
                                data.theme_id, new Callback() {
                                    @Override
                                    public void onResponse(Object response) {
                                        // The response is cast to DynamicThemeIsEndModel, so the
                                        // engine call has to deliver that type or the cast throws.
                                        handleThemeEnd((DynamicThemeIsEndModel) response);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    public void handleThemeEnd(DynamicThemeIsEndModel themeIsEndModel) {
                                        // A null data field only shows the event_is_not_have
                                        // toast. Otherwise an ended theme opens the story
                                        // collection, and a theme that has not ended closes the
                                        // screen and posts the reasoning notice.
                                        if (null != themeIsEndModel.data) {
                                            if (themeIsEndModel.data.is_end) {
                                                openStoryCollection();
                                            } else {
                                                // 未结束进入推理
                                                ((Activity) context).finish();
                                                // The notice is posted after finish() is called;
                                                // finish only schedules the Activity to close, so
                                                // the rest of this callback still runs.
                                                JumpToReasoningAgencyNotify jumpToReasoningAgencyNotify =
                                                        new JumpToReasoningAgencyNotify();
                                                EventBus.getDefault().post(jumpToReasoningAgencyNotify);
                                            }
                                        } else {
                                            ToastUtil.show(context, R.string.event_is_not_have, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    }
                } else if (data.type == 4) {
                    ((Activity) context).finish();
                    // Type 4 needs no engine call: it closes the screen and posts the
                    // mystery-master notice, and the cast above requires context to be an
                    // Activity.
                    JumpToMysteryMasterNotify jumpToMysteryMasterNotify = new JumpToMysteryMasterNotify();
                    EventBus.getDefault().post(jumpToMysteryMasterNotify);
                }
            }
        });

        // A row tap toggles the expanded section based on its current visibility. For a read
        // message it also records is_open, so a rebind restores the same state.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.is_read) {
                    if (holder.expandLayout.getVisibility() == View.GONE) {
                        holder.expandLayout.setVisibility(View.VISIBLE);
                        holder.expandIcon.setImageResource(R.drawable.ic_up_readed);
                        data.is_open = true;
                    } else {
                        holder.expandLayout.setVisibility(View.GONE);
                        holder.expandIcon.setImageResource(R.drawable.ic_down_readed);
                        data.is_open = false;
                    }
                } else {
                    // For an unread message the toggle and the hidden dot happen regardless.
                    // Marking the entry read, recoloring and swapping the icon happen only when a
                    // listener is set, so without one a rebind shows the message as unread again.
                    if (holder.expandLayout.getVisibility() == View.GONE) {
                        holder.expandLayout.setVisibility(View.VISIBLE);
                        holder.expandIcon.setImageResource(R.drawable.ic_up);
                    } else {
                        holder.expandLayout.setVisibility(View.GONE);
                        holder.expandIcon.setImageResource(R.drawable.ic_down);
                    }
                    holder.unreadIcon.setVisibility(View.GONE);

                    if (listener != null) {
                        listener.onMessageRead(data.id, data.json);
                        data.is_read = true;
                        data.is_open = true;
                        holder.titleText.setTextColor(context.getResources().getColor(R.color.system_message_color_readed));
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.system_message_color_readed));
                        holder.validTimeText.setTextColor(context.getResources().getColor(R.color.system_message_color_readed));
                        if (data.json != null && data.json.size() > 0) {
                            // The icon matches what bindItem picks for a read message, so the row
                            // looks the same before and after a rebind.
                            holder.icon.setImageResource(data.is_get ? R.drawable.ic_system_gift_open : R.drawable.ic_system_gift);
                        } else if (data.type == 2) {
                            holder.icon.setImageResource(R.drawable.ic_tip_message_read);
                        } else {
                            holder.icon.setImageResource(R.drawable.ic_system_message_read);
                        }
                    }
                }
            }
        });

        // The text check lets a tap claim only in the unclaimed state: afterwards the text becomes
        // already_get_gift and further taps do nothing. The claimed look and is_get are set right
        // after claimGift returns, without waiting for any result.
        holder.getGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && holder.getGiftButton.getText().equals(context.getResources().getString(R.string.get_gift))) {
                    listener.claimGift(data.id);

                    data.is_get = true;
                    holder.getGiftButton.setBackgroundResource(R.color.transparent);
                    holder.getGiftButton.setTextColor(context.getResources().getColor(R.color.already_get_gift_text_color));
                    holder.getGiftButton.setText(R.string.already_get_gift);
                    holder.icon.setImageResource(R.drawable.ic_system_gift_open);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the number of copied entries; an empty list shows no rows.
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    /**
     * Holds three fixed gift slots (a layout, an image and a description each) plus the header,
     * expand, unread and link views of one message row.
     */
    public class ViewHolder extends BaseViewHolder {
        public TextView timeText;
        public TextView contentText;
        public TextView titleText;
        public TextView validTimeText;
        public ImageView expandIcon;
        public LinearLayout giftOneLayout;
        public ImageView giftOneIcon;
        public TextView giftOneIntro;
        public LinearLayout giftTwoLayout;
        public ImageView giftTwoIcon;
        public TextView giftTwoIntro;
        public LinearLayout giftThreeLayout;
        public ImageView giftThreeIcon;
        public TextView giftThreeIntro;
        public Button getGiftButton;
        public LinearLayout expandLayout;
        public ImageView icon;
        public ImageView unreadIcon;
        public LinearLayout layout;
        public LinearLayout toSeeLayout;

        public ViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.tv_time);
            contentText = view.findViewById(R.id.tv_content);
            titleText = view.findViewById(R.id.tv_title);
            validTimeText = view.findViewById(R.id.tv_valid_time);
            expandIcon = view.findViewById(R.id.iv_expand);
            giftOneLayout = view.findViewById(R.id.ll_gift_one);
            giftOneIcon = view.findViewById(R.id.iv_gift_one);
            giftOneIntro = view.findViewById(R.id.tv_gift_one_intro);
            giftTwoLayout = view.findViewById(R.id.ll_gift_two);
            giftTwoIcon = view.findViewById(R.id.iv_gift_two);
            giftTwoIntro = view.findViewById(R.id.tv_gift_two_intro);
            giftThreeLayout = view.findViewById(R.id.ll_gift_three);
            giftThreeIcon = view.findViewById(R.id.iv_gift_three);
            giftThreeIntro = view.findViewById(R.id.tv_gift_three_intro);
            getGiftButton = view.findViewById(R.id.btn_get_gift);
            expandLayout = view.findViewById(R.id.ll_expand);
            icon = view.findViewById(R.id.iv_icon);
            unreadIcon = view.findViewById(R.id.iv_message_unread);
            layout = view.findViewById(R.id.ll_layout);
            toSeeLayout = view.findViewById(R.id.ll_to_see);
        }
    }

    /**
     * Starts the story collection screen with the stored context, which comes from the
     * RecyclerView's parent.
     */
    private void openStoryCollection() {
        Intent storyCollection = new Intent(context, StoryCollectionActivity.class);
        context.startActivity(storyCollection);
    }
}
