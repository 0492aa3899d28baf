/*
 * A single shared dialog that lists the group members who have already played the script.
 * create(groupMembers) keeps only the members whose isPlayed is true in groupMemberList, then
 * inflates the layout and binds a RecyclerView adapter over that list. The confirm button and a
 * cancel both call the listener's onClickOk, so the host handles both outcomes in one place. The
 * static instance is cleared on close or dismiss, so the next getInstance builds a new dialog.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.dialog.BaseDialog;
import com.milelia.murdermystery.module.room.adapter.PlayedListPeopleAdapter;
import com.milelia.murdermystery.module.room.model.GroupMemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 已玩过剧本的人员列表弹窗
 */
public class PlayedScriptPeopleListDialog extends BaseDialog {
    private Button btnConfirm;
    private OnDialogClickListener clickListener;
    private Context context;
    private static PlayedScriptPeopleListDialog instance;

    private RecyclerView rv_list;
    private PlayedListPeopleAdapter playedListPeopleAdapter;

    /**
     * Members are cleared and refilled by each create() call on the instance.
     */
    private List<GroupMemberModel> groupMemberList=new ArrayList<>();
    /**
     * While an instance exists, later calls return it and ignore the context they pass.
     */
    public static PlayedScriptPeopleListDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayedScriptPeopleListDialog.class) {
                if (instance == null) {
                    instance = new PlayedScriptPeopleListDialog(context, R.style.baseDialog);
                }
            }
        }
        return instance;
    }

    private PlayedScriptPeopleListDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * groupMembers must not be null. Filtering runs before the adapter is built, so the adapter
     * sees only played members; for example, [A played, B not, C played] becomes [A, C]. The
     * clear() call stops a repeat create on the same instance from adding members twice.
     */
    public void create(List<GroupMemberModel> groupMembers) {
        groupMemberList.clear();
        for (int i=0;i<groupMembers.size();i++){
            if (groupMembers.get(i).isPlayed){
                groupMemberList.add(groupMembers.get(i));
            }
        }
        // A fresh view is inflated on every create, and the button and list are looked up in that
        // new view.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_played_script_people_list, null);
        rv_list=(RecyclerView) view.findViewById(R.id.rv_list);

        initButton();
        initPlayedPeopleRecycleView();
        setContentView(view);

    }

    @Override
    public void close() {
        super.close();
        instance = null;
    }

    private void initButton() {
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, confirm does nothing.
                if (clickListener != null) {
                    clickListener.onClickOk();
                }
            }
        });
    }

    /**
     * 初始化人员列表RecycleView
     */
    private  void initPlayedPeopleRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The adapter is built on groupMemberList after the filter has run in create.
        playedListPeopleAdapter=new PlayedListPeopleAdapter(groupMemberList);
        linearLayoutManager.setAutoMeasureEnabled(false);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setHasFixedSize(false);
        rv_list.setAdapter(playedListPeopleAdapter);

    }

    @Override
    public void onCancelCallback() {
        // A cancel is reported through the same onClickOk as the confirm button, so the host
        // cannot tell the two apart.
        if (clickListener != null) {
            clickListener.onClickOk();
        }
    }

    @Override
    public void onDismissCallback() {
        // Clearing the instance on dismiss as well as in close() means the next getInstance starts
        // over with a new dialog.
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

    public interface OnDialogClickListener {
        void onClickOk();
    }

    /**
     * This can be set before or after create, because the click handlers read the field only when
     * they fire.
     */
    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
