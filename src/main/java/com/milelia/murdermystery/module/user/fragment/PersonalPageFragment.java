/*
 * Shows one user's profile, chosen by the user_id argument, and a paged list of that user's played
 * scripts. The host supplies profile data through refreshUser or applyUserModel, which may happen
 * before the views exist: the model is kept, bindUserInfo returns early, and initDataFragment
 * applies it once the views are found. Every completed bind requests scripts for the current
 * pageIndex, and RequestSuccess or RequestError update the list and roll the page counter back on
 * failure. Whether userId equals the signed-in id decides the edit button and where a script tap
 * leads. Two EventBus handlers hide the chat button or patch the avatar and nickname.
 */
package com.milelia.murdermystery.module.user.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseFragment;
import com.milelia.murdermystery.easeui.ECChatActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.chat.DelFriendNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.script.presenter.ScriptListPresenter;
import com.milelia.murdermystery.module.script.activity.AlreadyPlayedScriptActivity;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.script.adapter.ScriptListAdapter;
import com.milelia.murdermystery.module.script.model.ScriptModel;
import com.milelia.murdermystery.module.script.model.ScriptRepositoryModel;
import com.milelia.murdermystery.module.user.activity.AchieveMentWallActivity;
import com.milelia.murdermystery.module.user.activity.UpdatePersonalActivity;
import com.milelia.murdermystery.module.user.activity.ZanListActivity;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.NoContentView;
import com.milelia.murdermystery.view.RequestSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalPageFragment extends BaseFragment implements View.OnClickListener, RequestSuccessListener {
    /**
     * Page most recently requested: onLoadMore raises it before requesting, failures lower it
     * again, and refreshUser resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Last model passed to applyUserModel; null until then, and kept so a bind skipped for missing
     * views can be replayed.
     */
    private UserModel userModel;
    private ScriptListPresenter presenter;

    private RecyclerView recyclerView;
    private ScriptListAdapter scriptAdapter;
    /**
     * Created at declaration because setupRecycler hands it to the adapter during
     * initFindViewById, before any data arrives.
     */
    private List<ScriptModel> scriptList = new ArrayList<>();
    private NoContentView noContentView;
    /**
     * Remembers whether load-more should stay enabled; onResume applies it again.
     */
    private boolean hasMore = true;

    //用户ID
    private String userId;
    private String userName;

    //聊天按钮
    private ImageView chatButton;

    //头像相关
    private ImageView headerImage;
    private ImageView headFrameImage;
    private ImageView themeImage;

    //用户昵称
    private TextView nicknameText;
    private TextView userIdText;
    private TextView zanNumText;
    private RelativeLayout zanContainer;

    //mb信息
    private RelativeLayout mBiLayout;

    //成就
    private RelativeLayout achievementContainer;
    private TextView achievementNumText;

    //剧本的其他信息
    private TextView finishScriptText;
    private TextView successTimeText;
    private TextView escapeTimeText;
    private TextView scoreText;

    //header和用户信息block的高度
    private RelativeLayout headerLayout;
    private View headerMask;

    //基本信息
    private TextView ageText;
    private TextView sexText;
    private TextView constellationText;
    private RelativeLayout ageLayout, sexLayout, constellationLayout;

    //按钮信息
    private TextView updateButton;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent the layout attributes of the XML root are not applied.
        return inflater.inflate(R.layout.fragment_mine_page, null);
    }

    @Override
    protected void initFindViewById(View root) {
        recyclerView = root.findViewById(R.id.recyclerview);
        noContentView = root.findViewById(R.id.ncv);
        setupRecycler();
        headerImage = root.findViewById(R.id.iv_header);
        nicknameText = root.findViewById(R.id.tv_nickname);
        userIdText = root.findViewById(R.id.tv_user_id);
        zanNumText = root.findViewById(R.id.tv_zan_num);
        zanContainer = root.findViewById(R.id.rl_zan_container);
        achievementContainer = root.findViewById(R.id.rl_achievement_container);
        headerMask = root.findViewById(R.id.view_header_mask);
        ageText = root.findViewById(R.id.tv_age);
        sexText = root.findViewById(R.id.tv_sex);
        constellationText = root.findViewById(R.id.tv_constellation);
        updateButton = root.findViewById(R.id.tv_update);
        finishScriptText = root.findViewById(R.id.tv_finish_script);
        successTimeText = root.findViewById(R.id.tv_success_time);
        escapeTimeText = root.findViewById(R.id.tv_escape_time);
        scoreText = root.findViewById(R.id.tv_now_score);

        ageLayout = root.findViewById(R.id.rl_age);
        sexLayout = root.findViewById(R.id.rl_sex);
        constellationLayout = root.findViewById(R.id.rl_constellation);

        headFrameImage = root.findViewById(R.id.iv_head_frame);
        themeImage = root.findViewById(R.id.iv_theme);

        mBiLayout = root.findViewById(R.id.rl_m_bi);
        // This block is always hidden on this page.
        mBiLayout.setVisibility(View.GONE);
        achievementNumText = root.findViewById(R.id.tv_achievement_num);

        headerLayout = root.findViewById(R.id.rl_header_layout);

        chatButton = root.findViewById(R.id.iv_chat);

        // The header gets a fixed height of 325 dp, converted to pixels, replacing whatever height
        // the layout declared.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(325));
        headerLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The mask keeps full width and wraps its content, with a 30 dp gap below it.
        params1.bottomMargin = CommonUtil.dp2px(30);
        headerMask.setLayoutParams(params1);


        // Only these three views get this fragment as click listener; the chat button gets its own
        // listener in applyUserModel.
        zanContainer.setOnClickListener(this);
        achievementContainer.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    //打开赞列表
    private void openZanList() {
        Intent intent = new Intent(getActivity(), ZanListActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    @Override
    public void initDataFragment() {
        // Created before the arguments are read, since both the direct load below and the bind in
        // applyUserModel call it.
        presenter = new ScriptListPresenter(this);
        // Without arguments userId stays null and no scripts are requested here. A model that
        // arrived before the views is bound now, and that bind requests the scripts.
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            userName = getArguments().getString("user_name");
            if (userModel == null) {
                presenter.loadPlayedScripts(pageIndex, userId);
            }
        }
        if (userModel != null) {
            applyUserModel(userModel);
        }
    }

    private void setupRecycler() {
        // Vertical scrolling is turned off in the layout manager, so the list itself never
        // scrolls.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        scriptAdapter = new ScriptListAdapter(scriptList);
        recyclerView.setAdapter(scriptAdapter);

        scriptAdapter.setItemClickListener(new ScriptListAdapter.ScriptItemClickListener() {
            @Override
            public void onItemClick(int pos, int scriptId, String title, ScriptModel scriptModel) {
                // On the signed-in user's own page a tap opens the played-game detail for that
                // row's room_id; on anyone else's page it opens the script info by scriptId.
                if (!TextUtils.isEmpty(CommonUtil.getUserId()) && CommonUtil.getUserId().equals(userId)) {
                    Intent intent = new Intent(getActivity(), AlreadyPlayedScriptActivity.class);
                    intent.putExtra("is_my_played_game", true);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("room_id", scriptList.get(pos).room_id);
                    startActivityAnim(intent);
                } else {
                    openScriptInfo(scriptId);
                }
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel m) {
        // A failed reply of any kind stops both indicators; only a failed script page beyond the
        // first steps pageIndex back, so the next load-more asks for the same page. Example:
        // pageIndex 3 fails, becomes 2, and the next onLoadMore requests 3 again.
        if (m.code != 0) {
            finishRefresh();
            finishLoadMore();
            if (m instanceof ScriptRepositoryModel && pageIndex > 1) {
                pageIndex--;
            }
        }
        if (m.code == 0) {
            if (m instanceof ScriptRepositoryModel) {
                ScriptRepositoryModel model = (ScriptRepositoryModel) m;
                // Null data or an empty page. On page 1 the list is cleared and the empty view
                // shown; on a later page load-more is switched off and hasMore cleared, while
                // pageIndex stays at the empty page's number.
                if (model.data == null || model.data.data.size() <= 0) {
                    if (pageIndex == 1) {
                        //为空
                        scriptList.clear();
                        scriptAdapter.setScripts(scriptList);
                        noContentView.setVisibility(View.VISIBLE);
                        noContentView.setContent(getString(R.string.content_is_empty), 1, 1);
                        finishRefresh();
                    } else {
                        //没有更多数据
                        finishLoadMore();
                        hasMore = false;
                        setEnableLoadMore(false);
                    }
                } else {
                    finishRefresh();
                    // Any non-empty page turns load-more back on, undoing an earlier end-of-data
                    // state after a refresh.
                    hasMore = true;
                    setEnableLoadMore(true);
                    if (pageIndex == 1) {
                        noContentView.setVisibility(View.GONE);
                        // Page 1 replaces the list reference with the response list; later pages
                        // append into it.
                        scriptList = model.data.data;
                    } else {
                        scriptList.addAll(model.data.data);
                        finishLoadMore();
                    }
                    scriptAdapter.setScripts(scriptList);
                }
            }
        }
    }

    @Override
    public void RequestError(Throwable e) {
        // A transport error rolls back the page counter like a failed code, whichever request
        // caused it.
        super.RequestError(e);
        finishRefresh();
        finishLoadMore();
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    private void bindUserInfo(UserModel model) {
        // Returns while no model is stored or the views are not found yet; initDataFragment calls
        // again through applyUserModel later.
        if (userModel == null || achievementNumText == null) {
            return;
        }
        // The edit button appears only when a non-empty signed-in id equals this page's userId.
        if (!TextUtils.isEmpty(CommonUtil.getUserId()) && CommonUtil.getUserId().equals(userId)) {
            updateButton.setVisibility(View.VISIBLE);
        } else {
            updateButton.setVisibility(View.GONE);
        }
        achievementNumText.setText(model.data.achievement_count);
        nicknameText.setText(model.data.nickname);
        zanNumText.setText(String.valueOf(model.data.like_num));

        // Texts built from resources are set only while the fragment has an activity; the user id
        // line also needs isAdded.
        if (getActivity() != null) {
            if (this.isAdded()) {
                userIdText.setText(getResources().getString(R.string.user_id) + model.data.id);
            }
            ageText.setText(String.valueOf(model.data.age) + getString(R.string.age));

        }

        ageText.setVisibility(View.VISIBLE);
        ageLayout.setVisibility(View.VISIBLE);

        // sex 0 hides the row, 1 shows male, 2 shows female; any other value leaves both views as
        // they were.
        if (model.data.sex == 0) {
            sexLayout.setVisibility(View.GONE);
            sexText.setVisibility(View.GONE);
        } else if (model.data.sex == 1) {
            sexText.setVisibility(View.VISIBLE);
            sexText.setText(getString(R.string.male));
            sexLayout.setVisibility(View.VISIBLE);
        } else if (model.data.sex == 2) {
            sexText.setVisibility(View.VISIBLE);
            sexText.setText(getString(R.string.female));
            sexLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(model.data.signName)) {
            constellationText.setText(model.data.signName);
            constellationText.setVisibility(View.VISIBLE);
            constellationLayout.setVisibility(View.VISIBLE);
        } else {
            constellationText.setVisibility(View.GONE);
            constellationLayout.setVisibility(View.GONE);
        }

        finishScriptText.setText(model.data.script_num);
        successTimeText.setText(model.data.success_num);
        escapeTimeText.setText(model.data.escape_num);
        scoreText.setText(String.valueOf(model.data.score));

        ImageLoader.loadRoundImage(getActivity(), model.data.avatar, headerImage, 6);

        // An empty frame or background URL leaves the image already in the view untouched.
        if (!TextUtils.isEmpty(model.data.avatar_frame)) {
            ImageLoader.loadImage(getActivity(), model.data.avatar_frame, headFrameImage);
        }

        if (!TextUtils.isEmpty(model.data.background)) {
            ImageLoader.loadImageWithPlaceholder(getActivity(), model.data.background, themeImage, R.drawable.tran);
        }

        // Each bind reloads scripts at the current pageIndex; refreshUser resets it to 1 first, so
        // a refresh starts over.
        presenter.loadPlayedScripts(pageIndex, userId);
    }

    /**
     * Resets paging to page 1 before applying, so the bind reloads the first page and
     * RequestSuccess replaces the list.
     */
    public void refreshUser(UserModel userModel) {
        this.pageIndex = 1;
        applyUserModel(userModel);
    }

    @Override
    public void onLoadMore() {
        // Raised before requesting; RequestSuccess and RequestError lower it again on failure.
        pageIndex++;
        presenter.loadPlayedScripts(pageIndex, userId);
    }

    @Override
    public void onClick(View view) {
        if(CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_zan_container:
                openZanList();
                break;
            case R.id.rl_achievement_container:
                openAchievementWall();
                break;
            case R.id.tv_update:
                openUpdatePersonal();
                break;
            default:
                break;
        }
    }

    private void openAchievementWall() {
        // Nothing opens while userId is empty or null, for example when no arguments were given.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(getActivity(), AchieveMentWallActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("user_name", userName);
            startActivityAnim(intent);
        }
    }

    private void openUpdatePersonal() {
        Intent intent = new Intent(getActivity(), UpdatePersonalActivity.class);
        startActivityAnim(intent);
    }

    private void openScriptInfo(int id) {
        Intent intent = new Intent(getActivity(), ScriptInfoActivity.class);
        intent.putExtra("script_id", id);
        startActivity(intent);
    }

    public void applyUserModel(UserModel userModel) {
        // Stored before binding so that a call made before the views exist is not lost.
        this.userModel = userModel;
        bindUserInfo(userModel);
        // Before initFindViewById the chat button is null, so chat setup waits for the replay from
        // initDataFragment.
        if (chatButton == null) {
            return;
        }

        // friend_status 1 shows the chat button, which opens a chat with userId; any other value
        // hides it.
        if (userModel.data.friend_status == 1) {
            chatButton.setVisibility(View.VISIBLE);
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ECChatActivity.start(getActivity(), userId);
                }
            });
        } else {
            chatButton.setVisibility(View.GONE);
        }
    }

    public void hideChatButton() {
        chatButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved load-more state each time the page comes back into view.
        setEnableLoadMore(hasMore);
    }

    /**
     * Sticky, so a DelFriendNotify posted before this fragment registered is still delivered when
     * it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DelFriendNotify event) {
        //删除好友后，隐藏聊天按钮
        if (event.delUserId.equals(userId)) {
            chatButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdateNotify event) {
        //更新用户图像和名字
        if(userId.equals(CommonUtil.getUserId())) {
            // Reached only on the signed-in user's own page; type 0 reloads the avatar from the
            // event URL, type 1 sets the nickname, and other types are ignored.
            switch (event.getInfoType()) {
                case 0:
                    //更新头像
                    ImageLoader.loadRoundImage(getActivity(), event.getImg_url(), headerImage, CommonUtil.dip2px(getActivity(), 5));
                    break;
                case 1:
                    //修改用户名
                    nicknameText.setText(event.getNickname());
                    break;
            }
        }
    }
}
