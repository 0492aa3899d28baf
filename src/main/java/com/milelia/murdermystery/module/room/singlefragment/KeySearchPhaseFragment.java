/*
 * Lets the player type a keyword to unlock clues for the current stage, lists the unlocked clues,
 * shows failed keywords as tags, and can swap the search area for a role phase panel.
 * initDataFragment takes the shared SingleRoomDataPresenter, builds a RoomPresenter with this
 * fragment as its listener and calls refreshData, which fills the title, unlock count and tags
 * from roomInfo and then requests the clue list. Clue-list and search replies both arrive in
 * RequestSuccess. When a reply carries new variables, they are written into roomInfo and the host
 * is told through KeySearchInterface.
 */
package com.milelia.murdermystery.module.room.singlefragment;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.room.adapter.HoristalTagAdapter;
import com.milelia.murdermystery.module.room.adapter.SingleKeyClueAdapter;
import com.milelia.murdermystery.module.room.model.KeyClueModel;
import com.milelia.murdermystery.module.room.model.KeySearchClueModel;
import com.milelia.murdermystery.module.room.model.SingleKeyClueModel;
import com.milelia.murdermystery.module.room.presenter.RoomPresenter;
import com.milelia.murdermystery.module.room.presenter.SingleRoomDataPresenter;
import com.milelia.murdermystery.module.room.view.SingleRolePhaseView;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeySearchPhaseFragment extends BaseSingleRefreshFragment implements View.OnClickListener, RequestSuccessListener {

    /**
     * True while the role phase panel is attached; only updateRoleHead flips it.
     */
    private boolean isShowRoleView = false;

    private RelativeLayout rl_look_role_info;

    private RelativeLayout rl_look_role_change_head;

    private ImageView iv_arrow;

    private RelativeLayout rl_container;

    /**
     *
     * 副本业务管理类
     */
    private SingleRoomDataPresenter roomDataPresenter;

    private LinearLayout ll_key_search;

    /**
     * 角色当前阶段View
     */
    private SingleRolePhaseView mRolePhaseView;

    /**
     * Created in initDataFragment; its messages carry no data and only trigger a refresh of the
     * role phase view.
     */
    private Handler mHandler;

    private TextView tx_role_phase_head_title;

    private EditText ed_key;

    private Button btn_commit;

    //错误搜索的线索

    private List<String> errorSearchHistory = new ArrayList<>();
    private RecyclerView flowLayout;
    private HoristalTagAdapter tagAdapter;
    private RecyclerView recycle_view;

    private RoomPresenter presenter;
    /**
     * Unlocked clues of the current stage, with the newest search hit first. The same list object
     * lives for the whole fragment and is only cleared and added to.
     */
    private List<KeyClueModel> keyClueList = new ArrayList<>();
    private SingleKeyClueAdapter keyClueAdapter;
    /**
     * Trimmed text of the last submitted search; RequestSuccess reads it to record a failed
     * keyword.
     */
    private String curKeyWord;
    private TextView tv_unlock;
    private TextView tv_unlock_key_num;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.key_search_phase_fragment, container,false);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        rl_look_role_info = view.findViewById(R.id.rl_look_role_info);
        rl_look_role_change_head = view.findViewById(R.id.rl_look_role_change_head);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        tx_role_phase_head_title = view.findViewById(R.id.tx_role_phase_head_title);
        rl_container = view.findViewById(R.id.rl_container);
        flowLayout = view.findViewById(R.id.flowlayout_history);
        ll_key_search = view.findViewById(R.id.ll_key_search);
        ed_key = view.findViewById(R.id.ed_key);
        btn_commit = view.findViewById(R.id.btn_commit);
        recycle_view = view.findViewById(R.id.recycle_view);
        tv_unlock = view.findViewById(R.id.tv_unlock);
        tv_unlock_key_num = view.findViewById(R.id.tv_unlock_key_num);
        // Filters run in order: typeFilter rejects inserted text that is not all letters, digits
        // or CJK characters, then LengthFilter caps the field at 10 characters.
        ed_key.setFilters(new InputFilter[]{typeFilter, new InputFilter.LengthFilter(10)});
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        flowLayout.setLayoutManager(layoutManager);
        LinearLayoutManager recycle_view_layout = new LinearLayoutManager(getActivity());
        recycle_view_layout.setOrientation(RecyclerView.VERTICAL);
        recycle_view.setLayoutManager(recycle_view_layout);
        rl_look_role_info.setOnClickListener(this);

        btn_commit.setOnClickListener(this);

    }

    /**
     * Opening the panel hides the search area and sets the up arrow and up background; closing
     * reverses all three.
     */
    private void updateRoleHead() {
        if (!isShowRoleView) {
            isShowRoleView = true;
            showRolePhaseView();
            iv_arrow.setImageResource(R.drawable.ic_up);
            rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_up_bg));
        } else {
            isShowRoleView = false;
            hideRolePhaseView();
            iv_arrow.setImageResource(R.drawable.ic_down);
            rl_look_role_change_head.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_game_role_phase_bg));
        }
    }

    private void clickKeySearch() {
        // Trimming comes before the check, so input of only spaces counts as empty and sends no
        // request, while "  knife " is sent as "knife".
        curKeyWord = ed_key.getText().toString().trim();
        if(TextUtils.isEmpty(curKeyWord)){
            ToastUtil.show(getActivity(), R.string.key_work_not_be_null, Toast.LENGTH_SHORT);
            return;
        }

        // 开始搜索
        presenter.keySearchClue(roomDataPresenter.room_id,curKeyWord);

    }

    @Override
    public void refreshData(){
        // Both curStageBean and roomInfo.room_info are dereferenced here, so the shared presenter
        // must already hold them. The unlock text replaces "%s" in the string resource with
        // keyword_clue_num, so a count of 3 puts "3" there.
        tx_role_phase_head_title.setText(roomDataPresenter.curStageBean.stage_title);
        // 已经解锁的线索数量
        tv_unlock_key_num.setText(getString(R.string.unlock_key_num).replace("%s",String.valueOf(roomDataPresenter.roomInfo.room_info.keyword_clue_num)));
        // 获取错误搜索线索
        errorSearchHistory = roomDataPresenter.roomInfo.error_keyword_clue;
        // If roomInfo has a list, errorSearchHistory is that same object, so later changes in
        // RequestSuccess also change roomInfo.error_keyword_clue. Only a null list is replaced by
        // a fresh empty list that roomInfo never sees.
        if(errorSearchHistory == null){
            errorSearchHistory = new ArrayList<>();
        }

        updateTagAdapter();

        // 获取已经解锁的线索信息
        presenter.getKeyWordClues(roomDataPresenter.room_id);
    }

    /**
     * 更新未解锁显示
     *
     */
    private void updateUnLockView(){
        // 如果线索为空是 隐藏 recycleView
        if(keyClueList == null || keyClueList.size() <= 0){
            recycle_view.setVisibility(View.GONE);
            tv_unlock.setVisibility(View.VISIBLE);
        }else{
            recycle_view.setVisibility(View.VISIBLE);
            tv_unlock.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDataFragment() {
        // Both presenters are set before refreshData, which needs them. showRolePhaseView posts to
        // mHandler, so the panel can open only after this method has run.
        roomDataPresenter = SingleRoomDataPresenter.getInstance();
        presenter = new RoomPresenter(this);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The callback checks that the view exists before updating it, and returning true
                // marks the message handled.
                if (mRolePhaseView != null) {
                    mRolePhaseView.updateRolePhaseView();
                }
                return true;
            }
        });
        // 显示当前阶段
        refreshData();

    }


    /**
     * 错误搜索的线索
     */

    private void updateTagAdapter(){
        if(tagAdapter == null){
            tagAdapter = new HoristalTagAdapter(errorSearchHistory);
            flowLayout.setAdapter(tagAdapter);
        }else{
            tagAdapter.updateData(errorSearchHistory);
        }
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model.code == 0) {
            if(model instanceof SingleKeyClueModel) {
                SingleKeyClueModel singleKeyClueModel = (SingleKeyClueModel) model;
                 // The list is cleared before refilling so that repeated refreshes do not stack
                 // duplicates.
                 keyClueList.clear();
                if (singleKeyClueModel.data != null && singleKeyClueModel.data.size() > 0) {
                    filterCurStagekeyWord(singleKeyClueModel.data);
                }
                // Both views update even when nothing matched, so an empty stage hides the list
                // and shows tv_unlock.
                updateRecycleView();
                updateUnLockView();
            }else if(model instanceof KeySearchClueModel){
                KeySearchClueModel keySearchClueModel = (KeySearchClueModel) model;
                ed_key.setText("");
                if(keySearchClueModel.data!=null) {
                    if(keySearchClueModel.data.keyword_clue!= null) {
                        // Inserted at index 0 so the newest hit is listed first; updateRecycleView
                        // then makes it the selected item.
                        keyClueList.add(0, keySearchClueModel.data.keyword_clue);
                        updateUnLockView();
                        // 显示新的线索
                        updateRecycleView();
                        // The count comes from the new clue's own keyword_clue_num, not from
                        // roomInfo.
                        tv_unlock_key_num.setText(getString(R.string.unlock_key_num).replace("%s", String.valueOf(keySearchClueModel.data.keyword_clue.keyword_clue_num)));
                    }else{
                        ToastUtil.show(getContext(),model.msg,Toast.LENGTH_SHORT);
                    }
                    // 更新变量数据
                    if(keySearchClueModel.data.variable!=null && keySearchClueModel.data.variable.size() > 0){
                        // Variables are replaced as a whole only when the reply's list is
                        // non-empty; a null or empty list keeps the old values and skips the
                        // callback.
                        roomDataPresenter.roomInfo.variable = keySearchClueModel.data.variable;
                        if(keySearchInterface != null){
                            keySearchInterface.updateHeadValue();
                        }
                    }
                }
            }
        } else {

            if(model instanceof KeySearchClueModel) {
                ed_key.setText("");
                KeySearchClueModel keySearchClueModel = (KeySearchClueModel) model;
                // 11001 puts the keyword at the front of the failed history and moves it there if
                // it is already listed. With [a, b], failing b gives [b, a], and failing c then
                // gives [c, b, a]. The list has no size limit.
                if (model.code == 11001) {
                    if(errorSearchHistory.contains(curKeyWord)){
                        errorSearchHistory.remove(curKeyWord);
                        errorSearchHistory.add(0, curKeyWord);
                    }else{
                        errorSearchHistory.add(0, curKeyWord);
                    }

                    updateTagAdapter();
                    // 更新变量数据
                    if(keySearchClueModel.data!=null && keySearchClueModel.data.variable!=null && keySearchClueModel.data.variable.size() > 0){
                        roomDataPresenter.roomInfo.variable = keySearchClueModel.data.variable;
                        if(keySearchInterface != null){
                            keySearchInterface.updateHeadValue();
                        }
                    }
                }
            }

            // Runs for every non-zero code and for any model type.
            ToastUtil.show(getActivity(), model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 筛选当前阶段的 keyWordClue
     */
    private void filterCurStagekeyWord(List<KeyClueModel> data) {
        // Appends the clues whose stage_id equals the current stage id, in reply order, without
        // clearing first. With stage ids 1, 2, 2 and current stage 2, two clues are added.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).stage_id == roomDataPresenter.curStageBean.id) {
                keyClueList.add(data.get(i));
            }
        }

    }

    /**
     * 更新 线索数据
     */

    private void updateRecycleView(){
        // Selects only the first clue and clears the rest. keyClueList is never reassigned, so
        // updateData always receives the same list object that was passed to the constructor.
        if (keyClueList != null && keyClueList.size() > 0) {
            for (int i = 0; i < keyClueList.size(); i++) {
                if (i == 0) {
                    keyClueList.get(0).isSelected = true;
                } else {
                    keyClueList.get(i).isSelected = false;
                }
            }
        }

        if(keyClueAdapter == null){
            keyClueAdapter = new SingleKeyClueAdapter(keyClueList,SingleKeyClueAdapter.FORM_KEY_SEARCH_FRAGMENT);
            recycle_view.setAdapter(keyClueAdapter);
        }else{
            keyClueAdapter.updateData(keyClueList);
        }
    }

    /**
     * 显示角色当前阶段View
     *
     */
    private void showRolePhaseView() {
        // Removing first stops addView from failing on a child that already has a parent when the
        // panel is reopened; the view is created once and reused.
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        if (mRolePhaseView == null) {
            mRolePhaseView = new SingleRolePhaseView(getActivity());
        }
        rl_container.addView(mRolePhaseView);
        ll_key_search.setVisibility(View.GONE);
        // The update is posted 100 ms after the view is added and runs in mHandler's callback.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 100);
    }

    /**
     * 隐藏角色当前阶段View
     *
     */
    public void hideRolePhaseView() {
        // Keeps mRolePhaseView for reuse, and leaves isShowRoleView and the arrow unchanged, since
        // only updateRoleHead sets those.
        if (mRolePhaseView != null) {
            rl_container.removeView(mRolePhaseView);
        }
        ll_key_search.setVisibility(View.VISIBLE);
    }

    // 输入类型过滤器
    InputFilter typeFilter = new InputFilter() {
        // Matches one or more ASCII letters, CJK ideographs from U+4E00 to U+9FA5, or digits.
        String speChat = "[a-zA-Z\u4e00-\u9fa50-9]+";
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            // The whole inserted segment must match, so pasting "a b" is rejected entirely while
            // "ab1" passes. Returning "" drops the insert and null keeps it. On deletion the
            // source is empty, the pattern fails and "" is returned, which matches the deletion,
            // so deleting still works.
            Pattern pattern = Pattern.compile(speChat);
            Matcher matcher = pattern.matcher(charSequence.toString());

            if (!matcher.matches()) {//输入的字符不全为字母、汉字或数字时直接返回空
                return "";
            } else {
                return null;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_look_role_info:
                updateRoleHead();
                break;
            case R.id.btn_commit:
                clickKeySearch();
                break;
        }
    }

    /**
     * Host callback, called after this fragment writes new values into roomInfo.variable.
     */
    public interface KeySearchInterface{
       void updateHeadValue();
    }

    private KeySearchInterface keySearchInterface;

    public void setKeySearchInterface(KeySearchInterface keySearchInterface) {
        this.keySearchInterface = keySearchInterface;
    }
}
