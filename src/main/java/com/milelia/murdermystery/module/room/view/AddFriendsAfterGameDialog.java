/*
 * Shows a post-game dialog that lists the room's players so the user can send friend requests to
 * one player or to all of them. A caller gets the shared instance, registers an
 * OnDialogClickListener, and then calls create with the player list. create inflates the layout,
 * wires the buttons and binds the list to AddFriendsAfterGameAdapter. Taps on single rows come
 * back through onClickAddFriend and are forwarded as onClickAddOne. The add-all button collects
 * the players still marked "-1" into one string of ids.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.module.room.adapter.AddFriendsAfterGameAdapter;
import com.milelia.murdermystery.module.room.model.RoomUserModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.prefs.GamePrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 游戏结束，弹出添加好友弹窗
 */
public class AddFriendsAfterGameDialog extends BaseDialog implements AddFriendsAfterGameAdapter.OnClickListener {
    private Context context;
    /**
     * Shared instance handed out by getInstance. Both close and onDismissCallback reset it to
     * null, so a later getInstance builds a new dialog bound to the caller's context.
     */
    private static AddFriendsAfterGameDialog instance = null;

    private ImageButton imgbtnClose;
    private CheckBox cbNotPush;
    private Button btnAddAll;
    private RecyclerView rvRole;

    private AddFriendsAfterGameAdapter addFriendsAfterGameAdapter;
    /**
     * This is the list passed to create, and the add-all button reads friend_status and id from
     * it. updateData passes new data to the adapter but never reassigns this field.
     */
    private List<RoomUserModel.DataBean> roleList;
    private OnDialogClickListener clickListener;

    private AddFriendsAfterGameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Double-checked lock that creates the dialog with the baseDialog theme. While the instance
     * lives, the context from the first call is kept and contexts from later calls are ignored.
     */
    public static AddFriendsAfterGameDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (AddFriendsAfterGameDialog.class) {
                if (instance == null) {
                    instance = new AddFriendsAfterGameDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    /**
     * Must run before show and before updateData, because it creates both view and the adapter
     * that those calls use. The window size is then fixed at 325 by 496 dp.
     */
    public void create(List<RoomUserModel.DataBean> dataBeans) {
        roleList = dataBeans;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_add_friend_after_game, null);
        initButton();
        initRecyclerView(dataBeans);
        setContentView(view);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = CommonUtil.dpToPx(325f);
        lp.height = CommonUtil.dpToPx(496f);
        getWindow().setAttributes(lp);
    }

    /**
     * Throws NullPointerException if called before create, since the adapter is only built there.
     */
    public void updateData(List<RoomUserModel.DataBean> datas) {
        addFriendsAfterGameAdapter.updateData(datas);
    }

    public void initButton() {
        imgbtnClose = (ImageButton) view.findViewById(R.id.imgbtn_afag_close);
        imgbtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        btnAddAll = (Button) view.findViewById(R.id.btn_afag_add_all);
        btnAddAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if(clickListener!=null){
                  // The comma is added only when the builder already holds an id, so there is
                  // never a leading or trailing comma. For example, players 12 and 37 still at
                  // "-1" produce "12,37". When no player qualifies, the listener still gets
                  // called, with an empty string.
                  StringBuilder roleIds = new StringBuilder();
                  for (int i = 0; i < roleList.size(); i++) {
                      // "-1": not yet a friend
                      if("-1".equals(roleList.get(i).friend_status)){
                          if(roleIds.length()>0){
                              roleIds.append(",");
                          }
                          roleIds.append(roleList.get(i).id);
                      }
                  }
                  clickListener.onClickAddAll(roleIds.toString());
              }
            }
        });

        // Checking the box stores today's date as yyyy-MM-dd, in the device's default time zone,
        // under not_push_add_friend_after_game_date. Unchecking it stores an empty string instead.
        // Each branch also swaps the box's drawable to match.
        cbNotPush = (CheckBox) view.findViewById(R.id.rbtn_afag_not_push_today);
        cbNotPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    cbNotPush.setButtonDrawable(R.drawable.btn_room_level_select);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    GamePrefs.getInstance().commitString("not_push_add_friend_after_game_date", dateStr);
                }else{
                    cbNotPush.setButtonDrawable(R.drawable.btn_room_level_unselect);
                    GamePrefs.getInstance().commitString("not_push_add_friend_after_game_date", "");
                }
            }
        });

    }

    public void initRecyclerView(List<RoomUserModel.DataBean> dataBeans) {
        rvRole = (RecyclerView) view.findViewById(R.id.rv_afag_role_list);
        addFriendsAfterGameAdapter = new AddFriendsAfterGameAdapter(context, dataBeans);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRole.setLayoutManager(layoutManager);
        rvRole.setAdapter(addFriendsAfterGameAdapter);
        // Registers this dialog with the adapter, so per-row add taps arrive at onClickAddFriend.
        addFriendsAfterGameAdapter.setAdapterClickListener(this);
    }

    public AddFriendsAfterGameAdapter getAdapter() {
        return addFriendsAfterGameAdapter;
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCancelCallback() {
        close();
    }

    @Override
    public void onDismissCallback() {
        instance = null;
    }

    @Override
    public void onClickAddFriend(String roleId,int position) {
        if(clickListener!=null){
            clickListener.onClickAddOne(roleId,position);
        }
    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    public interface OnDialogClickListener {
        void onClickAddAll( String roleIds);
        void onClickAddOne( String roleId,int position);
    }
}
