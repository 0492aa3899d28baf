/*
 * Shows one script's details and lets a logged-in user create a room for it, then opens the
 * waiting room. onCreate binds the views and then calls initData, which reads the intent extras
 * and asks RoomPresenter for the script details. Replies come back through RequestSuccess, which
 * acts on each model's runtime type and code. A ScriptDetailModel fills the header, stats and role
 * grid, and it is kept for the intent sent to WaitRoomActivity when a room is created. A
 * RoomCreateResultModel with code 1 and a room id leads instead to a group-detail lookup, whose
 * answer in showGroupInfo opens the waiting room from the group's custom fields.
 */
package com.milelia.murdermystery.module.room.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.AnalogRatingNewActivity;
import com.google.gson.Gson;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.GridLayoutAdapter;
import com.milelia.murdermystery.module.room.im.presenter.GroupInfoPresenter;
import com.milelia.murdermystery.module.room.im.viewfeatures.GroupInfoView;
import com.milelia.murdermystery.module.room.model.RoomCreateResultModel;
import com.milelia.murdermystery.module.room.model.ScriptDetailModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.view.CreateRoomDialog;
import com.milelia.murdermystery.module.user.activity.LoginActivity;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.util.PrefUtils;
import com.milelia.murdermystery.util.ScreenUtils;
import com.milelia.murdermystery.util.UserManager;
import com.milelia.murdermystery.view.RequestView;
import com.milelia.murdermystery.view.SimulationDialog;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateRoomActivity extends BaseActivity implements GroupInfoView, RequestView {
    /**
     * Intent extra key for a boolean that defaults to true; false hides the create button in
     * initData.
     */
    public static final String PAGE_TYPE = "page_type";
    private CreateRoomDialog roomDialog;
    private ImageView iv_cover;
    private TextView tv_desc;
    private TextView tv_name;
    private TextView tv_game_num;
    private TextView tv_game_time;
    private TextView tv_difficuty;
    private Button btn_create_room;
    private ImageButton btn_back;
    private RelativeLayout rl_back;
    private XRecyclerView recycler_grid;
    private GridLayoutAdapter mAdapter;
    private RoomPresenter mPresenter;

    /**
     * Backing list for the role grid; updateData replaces it with the script's roles.
     */
    private List<ScriptDetailModel.DataBean.RolesBean> mRolesBean = new ArrayList<>();
    /**
     * initData overwrites this default with the "script_id" extra. It is parsed to an int when a
     * room is created.
     */
    private String script_id = "1";
    /**
     * Null until the detail reply arrives; it is serialized into the waiting-room intent after
     * creation.
     */
    private ScriptDetailModel scriptDetailModel;
    private boolean showCreateButton = true;
    private View view_mask;
    /**
     * Set only from a code-1 creation reply; getGroupDetail and showGroupInfo both read it.
     */
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_create);
        initSystemBar(R.color.transparent);
        initCtrl();
        initData();
    }

    private void initCtrl() {
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_game_num = (TextView) findViewById(R.id.tv_game_num);
        tv_game_time = (TextView) findViewById(R.id.tv_game_time);
        tv_difficuty = (TextView) findViewById(R.id.tv_difficuty);
        btn_create_room = (Button) findViewById(R.id.btn_create_room);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        view_mask = findViewById(R.id.view_mask);

        btn_create_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.isLoggedIn()) {
                    // A stored value of 0, which is also the default when the key is unset, opens
                    // the simulation dialog instead of the create dialog.
                    if (PrefUtils.getInt("is_simulation", 0) == 0) {
                        showSimulationDialog();
                    } else {
                        roomDialog = CreateRoomDialog.getInstance(CreateRoomActivity.this);
                        // Before the details load, the dialog is created with 0 as the role count.
                        roomDialog.create(scriptDetailModel != null ? scriptDetailModel.data.role_num : 0);
                        roomDialog.show();
                        roomDialog.setClickListener(new CreateRoomDialog.OnDialogClickListener() {
                            @Override
                            public void onClickSure(String name, int level, int noTimeLimit, String pwd) {
                                roomDialog.close();
                                // The creation reply arrives later in RequestSuccess as a
                                // RoomCreateResultModel.
                                mPresenter.createRoom(Integer.parseInt(script_id), name, level, noTimeLimit, pwd, null);
                            }

                            @Override
                            public void onClickCancel() {
                                roomDialog.close();
                            }
                        });
                    }
                } else {
                    startLoginActivity();
                }
            }
        });

        recycler_grid = (XRecyclerView) findViewById(R.id.recycler_grid);
        recycler_grid.setNestedScrollingEnabled(false);
        // Five role cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        recycler_grid.setLayoutManager(manager);
        recycler_grid.setPullRefreshEnabled(false);//不允许下拉刷新
        recycler_grid.setNoMore(false);
        recycler_grid.setLoadingMoreEnabled(false);//不允许滑动加载

        mAdapter = new GridLayoutAdapter(mRolesBean);
        recycler_grid.setAdapter(mAdapter);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On API 26 and above, the back area gets new wrap-content layout params with a 15dp top
        // margin, which replace whatever the layout file set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, UserManager.dip2px(this, 15.0F), 0, 0);
            rl_back.setLayoutParams(layoutParams);
        }
    }

    private void initData() {
        script_id = getIntent().getStringExtra("script_id");
        showCreateButton = getIntent().getBooleanExtra(PAGE_TYPE, true);
        // The presenter is created here, after initCtrl has installed the click listener that uses
        // it; onCreate's call order guarantees it exists before any click.
        mPresenter = new RoomPresenter(this);
        mPresenter.getScriptDetail(script_id);

        if (!showCreateButton) {
            btn_create_room.setVisibility(View.GONE);
        }
    }


    @Override
    public void RequestSuccess(BaseModel baseModel) {
        // Code 0 is handled as success, and the model's type tells which request it answers.
        if (baseModel.code == 0) {
            if (baseModel instanceof ScriptDetailModel) {
                scriptDetailModel = (ScriptDetailModel) baseModel;
                updateData();
            } else if (baseModel instanceof RoomCreateResultModel) {
                RoomCreateResultModel roomModel = (RoomCreateResultModel) baseModel;
                int roomId = roomModel.data.room_id;
                Intent intent = new Intent(this, WaitRoomActivity.class);
                intent.putExtra("room_id", roomId);
                // The stored script detail travels as JSON, alongside the numeric room id and room
                // number.
                intent.putExtra("script_detail", new Gson().toJson(scriptDetailModel));
                intent.putExtra("role_status", 1);
                intent.putExtra("room_number", roomModel.data.room_no);
                startActivityAnim(intent);
                // Finishing drops this screen from the back stack once the waiting room is opened.
                finish();
            }
        } else if (baseModel.code == 1 && baseModel instanceof RoomCreateResultModel) {
            RoomCreateResultModel roomModel = (RoomCreateResultModel) baseModel;
            if (roomModel.data != null) {
                if (roomModel.data.room_id != 0) {
                    roomId = String.valueOf(roomModel.data.room_id);
                    getGroupDetail();
                }
            }
        } else {
            // Every other case shows the server message, including a nonzero code on a
            // script-detail reply.
            ToastUtil.showToast(this, baseModel.msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> result) {
        // Only the first group in the result is read, and its custom values are byte arrays
        // decoded with the platform charset.
        Map<String, byte[]> customInfos = result.get(0).getCustom();
        byte[] values = customInfos.get("script_id");
        String scriptId = "";
        String roomNumber = "";
        // Navigation needs both script_id and room_no; room_phase is optional, defaults to 0 and
        // is parsed as an integer.
        if (values != null) {
            scriptId = new String(values);
            byte[] value = customInfos.get("room_no");
            if (value != null) {
                roomNumber = new String(value);
                byte[] phase = customInfos.get("room_phase");
                int roomState = 0;
                if (phase != null) {
                    roomState = Integer.parseInt(new String(phase));
                }
                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(scriptId)) {
                    Intent intent = new Intent(this, WaitRoomActivity.class);
                    // On this path room_id goes out as a String, and the script is passed by id
                    // rather than as JSON.
                    intent.putExtra("room_id", roomId);
                    intent.putExtra("room_number", roomNumber);
                    intent.putExtra("script_id", scriptId);
                    intent.putExtra("room_phase", roomState);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Wraps roomId in a one-element list and asks a new GroupInfoPresenter for its detail info.
     */
    public void getGroupDetail() {
        List<String> list = new ArrayList<>();
        list.add(roomId);
        GroupInfoPresenter presenter = new GroupInfoPresenter(this, list, true);
        presenter.getGroupDetailInfo();
    }

    public void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityAnim(intent);
    }

    private void updateData() {
        int width = ScreenUtils.getScreenWidth(this);
        // The cover keeps a 750:413 aspect. On a 1080 px screen, 1080*413/750 = 594.72, which
        // integer division truncates to 594.
        int height = (width * 413) / 750;
        view_mask.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        ImageLoader.loadImage(this, scriptDetailModel.data.cover, iv_cover, width, height);
        // Two ideographic spaces indent the first line of the background text.
        tv_desc.setText("　　" + scriptDetailModel.data.background);
        tv_name.setText(scriptDetailModel.data.name);

        mRolesBean = scriptDetailModel.data.roles;
        // The adapter receives the new list itself, so mRolesBean and the grid now refer to the
        // model's roles.
        mAdapter.updateData(mRolesBean);

        tv_difficuty.setText(UserManager.getDifficultyText(this, scriptDetailModel.data.difficulty));
        tv_game_num.setText(scriptDetailModel.data.role_num + getString(R.string.person));
        // The expected time is shown as a bare number followed by "min".
        tv_game_time.setText(scriptDetailModel.data.expected_time + "min");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed only if it is still showing, and the reference is cleared either
        // way.
        if (roomDialog != null && roomDialog.isShowing()) {
            roomDialog.close();
            roomDialog = null;
        }

        if (recycler_grid != null) {
            // destroy() is called on the grid before its reference is dropped.
            recycler_grid.destroy();
            recycler_grid = null;
        }
    }

    private void showSimulationDialog() {
        SimulationDialog dialog = new SimulationDialog(this, R.style.baseDialog);
        // Confirming launches AnalogRatingNewActivity and then dismisses the dialog; no cancel
        // handler is set here.
        dialog.setOnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAnalogRatingNewActivity();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void startAnalogRatingNewActivity() {
        Intent intent = new Intent(this, AnalogRatingNewActivity.class);
        startActivity(intent);
    }
}
