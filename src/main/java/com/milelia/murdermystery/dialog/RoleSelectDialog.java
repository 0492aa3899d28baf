/*
 * Lets the player pick one other role to receive a clue. showRoleSelect inflates the layout, fills
 * a five-column grid from the RoleGroupPresenter's role list, leaving out the current user's own
 * entry, and sizes the window. A tap marks exactly one role as selected. The confirm button hands
 * that role and the clue to a RoleSelectListener, or shows a toast when none is picked. The dialog
 * stays open after confirming. The back key and an outside touch close it, and the static instance
 * is cleared on close or any dismissal.
 */
package com.milelia.murdermystery.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.module.room.adapter.RoleSelectGridAdapter;
import com.milelia.murdermystery.module.room.model.ClueNewModel;
import com.milelia.murdermystery.module.room.model.RoleGroupModel;
import com.milelia.murdermystery.module.room.model.RoleSelectGridModel;
import com.milelia.murdermystery.module.room.presenter.RoleGroupPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RoleSelectDialog extends BaseDialog {
    private static RoleSelectDialog instance;
    private Context context;

    private RecyclerView recyclerView;
    private Button confirmButton;
    private RoleGroupPresenter presenter;
    private RoleSelectListener listener;

    private RoleSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The context matters only when a new instance is built; an existing one is returned
     * unchanged.
     */
    public static RoleSelectDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (RoleSelectDialog.class) {
                if (instance == null) {
                    instance = new RoleSelectDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    public void showRoleSelect(ClueNewModel clueData, List<String> limitGroups) {
        view = LayoutInflater.from(context).inflate(R.layout.role_select_dialog_view, null);
        setContentView(view);
        setupRoleList(clueData, limitGroups);
        // Turns on both cancel paths, which here end in close through onCancelCallback.
        setCancelable(true, true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = CommonUtil.dpToPx(308f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void setupRoleList(ClueNewModel selectedClue, List<String> limitGroups) {
        presenter = RoleGroupPresenter.getInstance();
        recyclerView = view.findViewById(R.id.recyclerview);
        confirmButton = view.findViewById(R.id.btn_sure);

        GridLayoutManager gridLayout = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(gridLayout);
        // One list backs the adapter and both listeners below, so the selection flags set on a tap
        // are what the confirm button later reads.
        final List<RoleSelectGridModel> selectedModels = new ArrayList<>();
        List<RoleGroupModel> groupList = presenter.getRoleGroupModels();
        for (int i = 0; i < groupList.size(); i++) {
            RoleGroupModel model = groupList.get(i);
            // Skips the entry whose userid equals CommonUtil.getUserId(), so userid must be
            // non-null. Example: roles 3, 5 and 7, with 5 matching that id and limitGroups ["7"],
            // give a grid of 3 and 7, with 7 flagged as a task target.
            if (!model.userid.equals(CommonUtil.getUserId())) {
                RoleSelectGridModel selectModel = new RoleSelectGridModel();
                selectModel.headurl = model.role_avatar;
                selectModel.name = model.role_name;
                selectModel.roleid = model.roleid;
                // Role ids are compared as decimal strings, so limitGroups must hold ids in that
                // form and must not be null.
                if (limitGroups.contains(String.valueOf(model.roleid))) {
                    // 如果当前角色包含在任务限制对象中
                    selectModel.isTask = true;
                }
                selectedModels.add(selectModel);
            }
        }
        final RoleSelectGridAdapter roleAdapter = new RoleSelectGridAdapter(selectedModels);
        recyclerView.setAdapter(roleAdapter);

        roleAdapter.setClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the list, such as a stale one, are ignored.
                if (position < 0 || position >= selectedModels.size()) {
                    return;
                }
                // Clears every other flag, so at most one role is selected at a time.
                for (int i = 0; i < selectedModels.size(); i++) {
                    if (i == position) {
                        selectedModels.get(i).isSelect = true;
                    } else {
                        selectedModels.get(i).isSelect = false;
                    }
                }
                // The confirm button is restyled on the first pick and keeps that look for later
                // picks.
                confirmButton.setBackgroundResource(R.drawable.btn_dialog_selector);
                confirmButton.setTextColor(context.getResources().getColor(R.color.dialog_button_text));

                roleAdapter.updateData(selectedModels);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleSelectGridModel model = null;
                // Takes the first flagged role; the tap handler keeps at most one flagged.
                for (int i = 0; i < selectedModels.size(); i++) {
                    if (selectedModels.get(i).isSelect) {
                        model = selectedModels.get(i);
                        break;
                    }
                }
                if (model != null) {
                    if (listener != null) {
                        listener.onRoleSelected(model, selectedClue);
                    }
                } else {
                    ToastUtil.show(context, R.string.please_select_target, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void setListener(RoleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        super.close();
        instance = null;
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

    public interface RoleSelectListener {
        void onRoleSelected(RoleSelectGridModel model, ClueNewModel selectedClue);
    }
}
