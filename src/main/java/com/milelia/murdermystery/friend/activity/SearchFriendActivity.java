/*
 * Searches users by the typed text and lets the user add a result as a friend or open that user's
 * page. A search from the button or the Enter key first clears the list, then asks FriendPresenter
 * for results. RequestSuccess receives both search and add-friend replies and tells them apart by
 * model type. The users list is shared with SearchFriendAdapter and is replaced by each non-empty
 * search reply. selectedUserId carries the id from the add tap to the add-friend reply, where only
 * that row's friend_status changes.
 */
package com.milelia.murdermystery.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.friend.adapter.SearchFriendAdapter;
import com.milelia.murdermystery.friend.model.AddFriendModel;
import com.milelia.murdermystery.friend.model.SearchFriendModel;
import com.milelia.murdermystery.friend.presenter.FriendPresenter;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.activity.AuthorPageActivity;
import com.milelia.murdermystery.module.user.activity.PersonalPageActivity;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements View.OnKeyListener, RequestSuccessListener {

    private RecyclerView recyclerView;
    private ImageView backButton;
    private ImageView searchButton;
    private EditText inputEditText;

    private SearchFriendAdapter adapter;
    /**
     * Starts as the list handed to the adapter. RequestSuccess later points it at the reply's
     * list, so positions from the adapter index into whichever list was last passed to
     * replaceData.
     */
    private List<SearchFriendModel.DataBean.UsersBean> users = new ArrayList<>();
    private FriendPresenter presenter;
    /**
     * Set just before addFriend is called and read when the AddFriendModel reply arrives. A second
     * add tap before the first reply changes which row updateFriendStatus marks.
     */
    private String selectedUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        initViews();
        initListeners();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        inputEditText = (EditText) findViewById(R.id.et_inputSearch);
    }

    private void initListeners() {
        // The presenter is created before any listener can start a search or an add request.
        presenter = new FriendPresenter(this);
        initRecyclerView();
        inputEditText.setOnKeyListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new SearchFriendAdapter(users);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new SearchFriendAdapter.SearchFriendActionListener() {
            @Override
            public void onAddFriend(int position) {
                // Taps that CommonUtil.isFastClick reports as too quick are ignored.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                // The position is checked against the current list, since the list may have been
                // cleared or replaced after the row was drawn.
                if (null != users && position >= 0 && position < users.size()) {
                    SearchFriendModel.DataBean.UsersBean model = users.get(position);
                    if (null != model) {
                        selectedUserId = model.id;
                        presenter.addFriend(selectedUserId);
                    }
                }
            }

            @Override
            public void onItemClick(int position) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (null != users && position >= 0 && position < users.size()) {
                    SearchFriendModel.DataBean.UsersBean model = users.get(position);
                    if (null != model) {
                        // An is_author value of 1 opens the author page; any other value,
                        // including 0, opens the personal page.
                        if (model.statusInfo.is_author == 1) {
                            navigateToAuthorPage(model.id, model.nickname);
                        } else {
                            navigateToPersonalPage(model.id, model.nickname);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both page openers pass the same two extras, user_id and user_name, and start the page
     * through BaseActivity's startActivityAnim.
     */
    private void navigateToPersonalPage(String userId, String userName) {
        Intent intent = new Intent(SearchFriendActivity.this, PersonalPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Code 0 means success. Any other code shows the server's msg as a short toast and changes
        // no data.
        if (model.code == 0) {
            if (model instanceof SearchFriendModel) {
                SearchFriendModel searchFriendModel = (SearchFriendModel) model;
                // An empty or missing result leaves the list as doSearch cleared it, so a search
                // with no matches shows no rows.
                if (null != searchFriendModel.data && searchFriendModel.data.users.size() > 0) {
                    users = searchFriendModel.data.users;
                    adapter.replaceData(users);
                }
            } else if (model instanceof AddFriendModel) {
                updateFriendStatus();
            }
        } else {
            ToastUtil.show(SearchFriendActivity.this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    private void updateFriendStatus() {
        // Marks only the first row whose id equals selectedUserId, setting its friend_status to 0,
        // then redraws the whole list. If no row matches, only the redraw happens.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).id.equals(selectedUserId)) {
                users.get(i).friend_status = 0;
                break;
            }
        }
        adapter.replaceData(users);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down and repeat events pass through unhandled, so each Enter press searches once, on
        // release.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false; // 只处理按键抬起事件
        }

        // 判断ENTER键是否被按下并抬起
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            doSearch();
            return true; // 返回true表示已处理事件
        }
        // Keys other than Enter go to the activity's own onKeyUp handling.
        return super.onKeyUp(keyCode, event);
    }

    private void doSearch() {
        // The old results are cleared before the empty-text check, so pressing search with no text
        // still empties the list.
        users.clear();
        adapter.replaceData(users);
        String content = inputEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return; // 内容为空时不进行搜索
        }
        presenter.searchFriend(content);
    }

    private void navigateToAuthorPage(String userId, String userName) {
        Intent intent = new Intent(SearchFriendActivity.this, AuthorPageActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        startActivityAnim(intent);
    }
}
