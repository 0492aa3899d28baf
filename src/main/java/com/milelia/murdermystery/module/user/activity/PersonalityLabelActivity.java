/*
 * Lets the user keep up to three personality tags, shown as a four-column grid of preset labels
 * and a two-column list of chosen tags filled from the tags_list extra. The chosen list starts
 * with an empty entry at index 0 and carries a placeholder with id "999" while there is room;
 * canAddLabel tests for that placeholder. Each tap in either list records which list and position
 * it came from, then sends an add or delete through AccountPresenter. RequestSuccess uses those
 * fields to update both lists once the server answers. Custom tags come back from AddLableActivity
 * as an AddAuthorLableNotify event, and leaving the page posts AuthorLableNotify.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.AddAuthorLableNotify;
import com.milelia.murdermystery.model.eventbus.user.AuthorLableNotify;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.adapter.LableChooseAdapter;
import com.milelia.murdermystery.module.user.adapter.LableListAdapter;
import com.milelia.murdermystery.module.user.model.AddAuthorTag;
import com.milelia.murdermystery.module.user.model.DeleteAuthorTag;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalityLabelActivity extends BaseActivity implements RequestSuccessListener {

    /**
     * The extra must hold a parcelable list of UserModel.TagsBean. The list read from it is
     * modified in place and becomes this page's chosen list.
     */
    public static final String TAGS_LIST_KEY = "tags_list";
    private AccountPresenter userPresenter;
    private TitleBar titleBar;
    private RecyclerView labelRecyclerView;
    private RecyclerView chooseRecyclerView;
    private RelativeLayout customizeLayout;
    private LableListAdapter labelListAdapter;
    private LableChooseAdapter chooseAdapter;
    /**
     * Grid index of the last tapped preset, read in RequestSuccess when the reply arrives.
     */
    private int listPosition;
    /**
     * Index in lableListData of the last chosen tag the user removed.
     */
    private int choosePosition;
    /**
     * 22 preset names. Array order fixes each name's grid position, which is what listPosition
     * indexes.
     */
    private String[] labels = {
            "本格推理", "变格推理", "校园", "都市",
            "灵异", "宫廷", "武侠", "军事",
            "历史", "同人", "奇幻", "仙侠",
            "监狱", "架空", "宅斗", "医院",
            "吸血鬼", "神话", "宫斗", "和风",
            "梦幻", "悬疑"
    };
    /**
     * One bean per preset, in labels order. A bean's id is set only once that tag belongs to the
     * user, either by syncSelectedLabels or by an add reply.
     */
    private List<UserModel.TagsBean> data = new ArrayList<>();
    private ArrayList<UserModel.TagsBean> lableListData = new ArrayList<>();
    /**
     * Exactly one of these flags is set before each delete request, telling RequestSuccess which
     * list the delete came from.
     */
    private boolean fromListClick = false;
    private boolean fromChooseClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality_lable);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.personality_label);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知刷新 标签
                EventBus.getDefault().post(new AuthorLableNotify());
                finish();
            }
        });

        userPresenter = new AccountPresenter(this);
        labelRecyclerView = (RecyclerView) findViewById(R.id.label_recyclerview);
        chooseRecyclerView = (RecyclerView) findViewById(R.id.choose_recyclerview);
        customizeLayout = (RelativeLayout) findViewById(R.id.rl_customize_lable);

        lableListData = getIntent().getParcelableArrayListExtra(TAGS_LIST_KEY);
        UserModel.TagsBean addLableBean = new UserModel.TagsBean();
        addLableBean.id = "";
        addLableBean.tag_name = "";
        // Example: two saved tags become [empty, t1, t2] after this insert, size 3, so a "999"
        // placeholder is appended. Three saved tags give size 4 and no placeholder, which marks
        // the list as full.
        lableListData.add(0, addLableBean);
        if (lableListData.size() < 4) {
            UserModel.TagsBean bean = new UserModel.TagsBean();
            bean.id = "999";
            bean.tag_name = "";
            lableListData.add(bean);
        }

        initAllLabels();

        GridLayoutManager labelGrid = new GridLayoutManager(this, 4);
        labelGrid.setOrientation(GridLayoutManager.VERTICAL);
        labelRecyclerView.setLayoutManager(labelGrid);
        labelListAdapter = new LableListAdapter(data);
        labelRecyclerView.setAdapter(labelListAdapter);
        // 标签的点选
        labelListAdapter.setOnTagSelectListener(new LableListAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(int position, boolean isSelected) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // Selecting is refused while the chosen list has no placeholder; deselecting is not.
                if (!isSelected || canAddLabel()) {
                    // Flags and position are recorded before the request, so RequestSuccess knows
                    // a grid tap started it. Adds are sent by name and deletes by the id stored on
                    // the preset bean.
                    fromListClick = true;
                    fromChooseClick = false;
                    listPosition = position;
                    showProgress();
                    UserModel.TagsBean bean = data.get(position);
                    if (isSelected) {
                        userPresenter.addAuthorTag(bean.tag_name);
                    } else {
                        userPresenter.deleteAuthorTag(bean.id);
                    }
                } else {
                    ToastUtil.show(PersonalityLabelActivity.this, getString(R.string.only_can_add_three_lable), Toast.LENGTH_SHORT);
                }
            }
        });

        GridLayoutManager chooseGrid = new GridLayoutManager(this, 2);
        chooseGrid.setOrientation(GridLayoutManager.VERTICAL);
        chooseRecyclerView.setLayoutManager(chooseGrid);
        chooseAdapter = new LableChooseAdapter(lableListData);
        chooseRecyclerView.setAdapter(chooseAdapter);
        // 已选标签
        chooseAdapter.setOnLabelRemoveListener(new LableChooseAdapter.OnLabelRemoveListener() {
            @Override
            public void onRemove(int position) {
                if (CommonUtil.isDoubleClick()) {
                    return;
                }
                // Removal from the chosen list records its position. No progress dialog is shown
                // on this path.
                fromChooseClick = true;
                fromListClick = false;
                choosePosition = position;
                userPresenter.deleteAuthorTag(lableListData.get(position).id);
            }
        });

        // Runs 200 ms later on the main thread, after onCreate has returned, to mark the presets
        // that are already chosen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                syncSelectedLabels();
            }
        }, 200);

        customizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom tags can only be added while a placeholder remains.
                if (canAddLabel()) {
                    openAddLabel();
                } else {
                    ToastUtil.show(PersonalityLabelActivity.this, getString(R.string.only_can_add_three_lable), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    @Override
    public void RequestSuccess(BaseModel model) {
        if (model != null) {
            if (model.code == 0) {
                if (model instanceof AddAuthorTag) {
                    AddAuthorTag authorTag = (AddAuthorTag) model;
                    // The last entry is dropped as the placeholder, and the new tag takes its
                    // place. Example: [empty, t1, 999] becomes [empty, t1, t2], size 3, so a new
                    // placeholder follows. From [empty, t1, t2, 999], the result [empty, t1, t2,
                    // t3] has size 4 and stays full.
                    lableListData.remove(lableListData.size() - 1);

                    UserModel.TagsBean bean = new UserModel.TagsBean();
                    bean.id = authorTag.data.id;
                    bean.tag_name = authorTag.data.tag_name;
                    lableListData.add(bean);

                    if (!canAddLabel()) {
                        if (lableListData.size() < 4) {
                            UserModel.TagsBean placeHolderBean = new UserModel.TagsBean();
                            placeHolderBean.id = "999";
                            placeHolderBean.tag_name = "";
                            lableListData.add(placeHolderBean);
                        }
                    }

                    chooseAdapter.notifyDataSetChanged();

                    // The preset keeps the server id, so a later grid deselect can delete it by
                    // id.
                    data.get(listPosition).id = authorTag.data.id;
                    labelListAdapter.updateSelection(labelRecyclerView, listPosition, 1);
                } else if (model instanceof DeleteAuthorTag) {
                    if (fromChooseClick) {
                        String removedId = lableListData.get(choosePosition).id;
                        // A miss returns 0. The id comparison then keeps preset 0 from being
                        // deselected for a custom tag that is not in the grid.
                        int labelIndex = indexInPresetLabels(removedId);
                        if (removedId.equals(data.get(labelIndex).id)) {
                            labelListAdapter.updateSelection(labelRecyclerView, labelIndex, 0);
                        }
                        lableListData.remove(choosePosition);
                        // Example: removing t2 from [empty, t1, t2, t3] leaves size 3 with no
                        // placeholder, so "999" is appended again.
                        if (!canAddLabel()) {
                            if (lableListData.size() < 4) {
                                UserModel.TagsBean bean = new UserModel.TagsBean();
                                bean.id = "999";
                                bean.tag_name = "";
                                lableListData.add(bean);
                            }
                        }
                        chooseAdapter.notifyDataSetChanged();
                    } else {
                        // On this path the placeholder is added before the tag is removed.
                        // Example: [empty, t1, t2, t3] grows to size 5 with "999", then losing the
                        // tag leaves size 4.
                        if (!canAddLabel()) {
                            if (lableListData.size() <= 4) {
                                UserModel.TagsBean bean = new UserModel.TagsBean();
                                bean.id = "999";
                                bean.tag_name = "";
                                lableListData.add(bean);
                            }
                        }
                        // The chosen entry is found by the id the preset received from
                        // syncSelectedLabels or from its add reply.
                        int index = indexInChosenLabels(data.get(listPosition).id);
                        lableListData.remove(index);
                        chooseAdapter.notifyDataSetChanged();
                        labelListAdapter.updateSelection(labelRecyclerView, listPosition, 0);
                    }
                }
            } else {
                // A failed add clears the grid cell that was marked. A failed delete leaves both
                // lists unchanged.
                if (model instanceof AddAuthorTag) {
                    labelListAdapter.updateSelection(labelRecyclerView, listPosition, 0);
                }
                ToastUtil.show(this, model.msg, Toast.LENGTH_SHORT);
            }

            // The progress dialog is hidden after every non-null reply, whether or not it
            // succeeded.
            HideProgress();
        }
    }

    private void initAllLabels() {
        for (int i = 0; i < labels.length; i++) {
            UserModel.TagsBean bean = new UserModel.TagsBean();
            bean.tag_name = labels[i];
            data.add(bean);
        }
    }

    /**
     * Matches chosen entries to presets by name, copying each id onto the preset and marking its
     * cell. The empty first entry and the placeholder have empty names, so they match no preset.
     */
    private void syncSelectedLabels() {
        for (int i = 0; i < lableListData.size(); i++) {
            String selectLabelName = lableListData.get(i).tag_name;
            String selectLabelId = lableListData.get(i).id;
            for (int j = 0; j < data.size(); j++) {
                String labelName = data.get(j).tag_name;
                if (selectLabelName.equals(labelName)) {
                    data.get(j).id = selectLabelId;
                    labelListAdapter.updateSelection(labelRecyclerView, j, 1);
                }
            }
        }
    }

    /**
     * The "999" placeholder is the list's only marker of free room; its id is checked rather than
     * the size.
     */
    private boolean canAddLabel() {
        for (int i = 0; i < lableListData.size(); i++) {
            if ("999".equals(lableListData.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when no entry has the id.
     */
    private int indexInChosenLabels(String labelId) {
        for (int i = 0; i < lableListData.size(); i++) {
            if (labelId.equals(lableListData.get(i).id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when no preset has the id, so callers must check the id found at that index.
     */
    private int indexInPresetLabels(String labelId) {
        for (int i = 0; i < data.size(); i++) {
            if (labelId.equals(data.get(i).id)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Posts the same notice as the title bar's back button, so either way of leaving the page
        // asks for tags to be refreshed.
        EventBus.getDefault().post(new AuthorLableNotify());
        finish();
    }

    private void openAddLabel() {
        Intent addIntent = new Intent(this, AddLableActivity.class);
        startActivityAnim(addIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddAuthorLableNotify event) {
        // The last entry is dropped first as the placeholder, and the new tag is added only when
        // no other placeholder remains. Example: [empty, t1, 999] becomes [empty, t1, t2, 999].
        lableListData.remove(lableListData.size() - 1);
        if (!canAddLabel()) {
            UserModel.TagsBean bean = new UserModel.TagsBean();
            bean.id = event.getLableId();
            bean.tag_name = event.getLableName();
            lableListData.add(bean);
            if (lableListData.size() < 4) {
                UserModel.TagsBean addBean = new UserModel.TagsBean();
                addBean.id = "999";
                addBean.tag_name = "";
                lableListData.add(addBean);
            }
            chooseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void NetWorkError() {
        // An offline tag change sends nothing, so its loading dialog ends here.
        super.NetWorkError();
        HideProgress();
    }

    @Override
    public void RequestError(Throwable error) {
        // Base handling runs first, then the progress dialog shown for a grid tap is closed.
        super.RequestError(error);
        HideProgress();
    }
}
