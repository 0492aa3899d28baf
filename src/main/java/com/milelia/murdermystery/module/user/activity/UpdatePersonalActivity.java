/*
 * Edits the signed-in user's profile. It shows values cached in UserInfoPrefs (avatar, content
 * text, sex, nickname, birthday), changes avatar, sex and birthday in place, and opens other
 * screens for name, content text, labels and published scripts. Each change goes through
 * AccountPresenter, and every reply comes back through RequestSuccess. The updateType field
 * records which change the next UpdateUserModel reply belongs to, so it must be set with each such
 * request. On success the new value is written back to the prefs and posted as a
 * UserInfoUpdateNotify over EventBus, while authors also get three server-backed switches, a
 * script count and personality labels.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedor.album.Album;
import com.norvedor.album.Filter;
import com.norvedor.album.api.ImageCameraWrapper;
import com.norvedor.album.model.CropBitmapSaveSuccessEvent;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.AuthorLableNotify;
import com.milelia.murdermystery.model.eventbus.user.UserInfoUpdateNotify;
import com.milelia.murdermystery.module.user.model.IsAutoPublishDynamicModel;
import com.milelia.murdermystery.module.user.model.IsCanAddFriendModel;
import com.milelia.murdermystery.module.user.model.IsShowGameRecordModel;
import com.milelia.murdermystery.module.user.model.UpdateUserModel;
import com.milelia.murdermystery.module.user.model.UpdateUserPicModel;
import com.milelia.murdermystery.module.user.model.UploadImageSucessModel;
import com.milelia.murdermystery.module.user.model.UserModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.LoginRequiredDialog;
import com.milelia.murdermystery.utils.NetworkUtil;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.CustomPopWindow;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;
import com.milelia.murdermystery.view.datepicker.BirthdayPicker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click handler for every tappable row and as the presenter's result callback. Sex
 * and birthday requests go out first, and the values are cached only once RequestSuccess confirms
 * them.
 */
public class UpdatePersonalActivity extends BaseActivity implements View.OnClickListener, RequestSuccessListener {
    private TitleBar titleBar;
    private RelativeLayout imgLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout personalLayout;
    private RelativeLayout locationLayout;
    /**
     * A new popup is built on every tap of its row, so these fields only hold the most recent
     * instance.
     */
    private CustomPopWindow imgPickerPopup;
    private CustomPopWindow sexPickerPopup;
    private ImageView avatarView;

    private Switch friendSwitch;
    private Switch publishSwitch;
    private Switch gameDataSwitch;
    private RelativeLayout labelLayout;
    private LinearLayout authorLayout;
    private LinearLayout labelContainer;

    private TextView sexText;
    private TextView contentText;
    private TextView nicknameText;
    private TextView birthdayText;

    private TextView creationCountText;

    private AccountPresenter presenter;
    /**
     * Option labels loaded from resources. The index tapped in a popup, not the label text,
     * decides the action.
     */
    private String[] avatarOptions;
    private String[] sexOptions;

    // 0: avatar, 1: sex, 2: birthday
    private int updateType;

    /**
     * Sex code as cached and sent to the server: 0 means not chosen, 1 male, 2 female.
     */
    private int sex;
    /**
     * Birthday as the year-month-day string built by the picker; empty when none has been set.
     */
    private String birthday;
    /**
     * Server path of the last uploaded avatar, held between the upload reply and the
     * profile-picture reply.
     */
    private String avatarPath;
    private RelativeLayout creationLayout;
    /**
     * Set to 1 by the prefs for authors. Only then is server user info requested and the author
     * section shown.
     */
    private int isAuthor;

    /**
     * True while a failed switch update is being flipped back, so the listeners do not send it.
     */
    private boolean revertingSwitch;

    /**
     * Labels from the last UserModel reply. The list starts empty so the labels screen can open
     * before that reply arrives, and it becomes null if a reply carries no tags.
     */
    private ArrayList<UserModel.TagsBean> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_personal);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        creationLayout = (RelativeLayout) findViewById(R.id.rl_my_creation);
        imgLayout = (RelativeLayout) findViewById(R.id.rl_update_layout_img);
        avatarView = (ImageView) findViewById(R.id.iv_update_img);
        personalLayout = (RelativeLayout) findViewById(R.id.rl_update_personal);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_update_layout_sex);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_update_layout_geographic_location);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_update_layout_content);

        sexText = (TextView) findViewById(R.id.tv_update_text_sex);
        contentText = (TextView) findViewById(R.id.tv_update_edit_content);
        nicknameText = (TextView) findViewById(R.id.tv_update_edit_nickname);
        birthdayText = (TextView) findViewById(R.id.tv_update_birthday);

        friendSwitch = (Switch) findViewById(R.id.switch_is_can_apply_friendship);
        publishSwitch = (Switch) findViewById(R.id.switch_creation_auto_publish_circle);
        gameDataSwitch = (Switch) findViewById(R.id.switch_show_game_data);
        labelLayout = (RelativeLayout) findViewById(R.id.rl_update_personality_label);
        authorLayout = (LinearLayout) findViewById(R.id.ll_author);
        labelContainer= (LinearLayout) findViewById(R.id.ll_lables);
        creationCountText = (TextView) findViewById(R.id.tv_creation_num);
        titleBar.setTitle(getString(R.string.personal_information));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        labelContainer.setOnClickListener(this);

        creationLayout.setOnClickListener(this);

        presenter = new AccountPresenter(this);

        // Initial values come from the local cache, defaulting to empty strings and sex 0 when
        // nothing is stored.
        final String imgUrl = UserInfoPrefs.getInstance().getString("img_url", "");
        final String content = UserInfoPrefs.getInstance().getString("content", "");
        sex = UserInfoPrefs.getInstance().getInt("sex", 0);
        final String nickname = UserInfoPrefs.getInstance().getString("nickname", "");
        birthday = UserInfoPrefs.getInstance().getString("birthday", "");
        avatarOptions = getResources().getStringArray(R.array.avatar_person);
        sexOptions = getResources().getStringArray(R.array.sex_person);
        // An empty cached URL falls back to a fixed default image. Both cases round the corners by
        // 5 dp.
        if (TextUtils.isEmpty(imgUrl))
            ImageLoader.loadRectUrl(this, "http://cdn.example/th_WAglTT0gL0.png", avatarView, CommonUtil.dpToPx(this, 5.0F));
        else
            ImageLoader.loadRectUrl(this, imgUrl, avatarView, CommonUtil.dpToPx(this, 5.0F));
        contentText.setText(content);
        // A code other than 0, 1 or 2 leaves the label text as laid out.
        if (sex == 0)
            sexText.setText(getString(R.string.please_choose));
        else if (sex == 1)
            sexText.setText(getString(R.string.male));
        else if (sex == 2)
            sexText.setText(getString(R.string.female));
        nicknameText.setText(nickname);

        if (!TextUtils.isEmpty(birthday))
            birthdayText.setText(birthday);
        else
            birthdayText.setText(getString(R.string.please_choose));

        // Server settings are fetched only for authors. The UserModel reply then sets the
        // switches, script count and labels.
        isAuthor = UserInfoPrefs.getInstance().getInt("is_author", 0);
        if(isAuthor==1){
            authorLayout.setVisibility(View.VISIBLE);
            presenter.getUserInfo();
        } else {
            authorLayout.setVisibility(View.GONE);
        }

        // All three switch listeners follow one pattern. They ignore changes made while reverting,
        // undo the toggle and show a toast when offline, and otherwise send 1 for on and 0 for
        // off. A failing reply makes RequestSuccess flip the switch back.
        friendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (revertingSwitch) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(UpdatePersonalActivity.this)) {
                    friendSwitch.setChecked(!b);
                    ToastUtil.show(UpdatePersonalActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT);
                    return;
                }
                if (b) {
                    presenter.setCanAddFriend(1);
                } else {
                    presenter.setCanAddFriend(0);
                }

            }
        });

        // Same flow as the friend switch, for the auto-publish setting.
        publishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (revertingSwitch) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(UpdatePersonalActivity.this)) {
                    publishSwitch.setChecked(!b);
                    ToastUtil.show(UpdatePersonalActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT);
                    return;
                }
                if (b) {
                    presenter.setAutoPublishDynamic(1);
                } else {
                    presenter.setAutoPublishDynamic(0);
                }

            }
        });

        // Same flow, for the game-record visibility setting.
        gameDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (revertingSwitch) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(UpdatePersonalActivity.this)) {
                    gameDataSwitch.setChecked(!b);
                    ToastUtil.show(UpdatePersonalActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT);
                    return;
                }
                if (b) {
                    presenter.setShowGameRecord(1);
                } else {
                    presenter.setShowGameRecord(0);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped so a popup or screen is not opened twice.
        if (CommonUtil.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_update_layout_img:
                // Item 0 opens the camera and item 1 the album; any other index does nothing. No
                // image comes back here, because uploads start only from the
                // CropBitmapSaveSuccessEvent handler at the end of this class.
                imgPickerPopup = new CustomPopWindow(this, avatarOptions, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                openCameraPicker();
                                break;
                            case 1:
                                openAlbumPicker();
                                break;
                        }
                    }
                });
                // Shown at the bottom centre of the window that holds the ll_mainLayout view.
                imgPickerPopup.showAtLocation((View) findViewById(R.id.ll_mainLayout), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_update_personal:
                openChangeName();
                break;
            case R.id.rl_update_layout_sex:
                // Item 0 maps to sex code 1 and item 1 to code 2. The label and field change at
                // once, before the server answers. Prefs and subscribers are updated only when an
                // UpdateUserModel reply arrives with updateType 1.
                sexPickerPopup = new CustomPopWindow(this, sexOptions, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        updateType = 1;
                        switch (position) {
                            case 0:
                                sexText.setText(getString(R.string.male));
                                presenter.updateSex(1);
                                sex = 1;
                                break;
                            case 1:
                                sexText.setText(getString(R.string.female));
                                presenter.updateSex(2);
                                sex = 2;
                                break;

                        }
                    }
                });
                // Unlike the avatar popup, this one is anchored to its own row.
                sexPickerPopup.showAtLocation(sexLayout, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.rl_update_layout_content:
                openChangeContent();
                break;

            case R.id.tv_update_birthday:
                showBirthdayPicker();
                break;
            case R.id.rl_update_personality_label:
                openPersonalityLabels();
                break;
            case R.id.rl_my_creation:
                openMyScripts();
                break;
            case R.id.ll_lables:
                openPersonalityLabels();
                break;

        }
    }

    /**
     * Builds a fresh date wheel on each call, preselecting the current birthday when there is one
     * and otherwise the default 1990-1-1. Picking a date sends it to the server right away.
     */
    private void showBirthdayPicker() {
        final BirthdayPicker picker = new BirthdayPicker(this);
        picker.setCyclic(true);
        picker.setShowLabel(true);
        // Text size in pixels, converted from 10 dp.
        picker.setTextSize(CommonUtil.dpToPx(10.0F));
        // Selectable range runs from 1900-1-1 to 2017-1-1.
        picker.setMaxDate(2017, 1, 1);
        picker.setMinDate(1900, 1, 1);
        picker.setDefaultDate(1990, 1, 1);
        if (!TextUtils.isEmpty(birthday))
            picker.setSelectedDate(birthday);
        picker.setShowTitle(false);
        picker.setOnDateSelectListener(new BirthdayPicker.OnDateSelectListener() {
            @Override
            public void onDateSelected(String year, String month, String day) {
                // Joined as the wheels report it, so year 1990, month 5 and day 20 give 1990-5-20.
                // The same string is shown, sent, and cached later on success.
                birthday = year + "-" + month + "-" + day;
                birthdayText.setText(birthday);
                presenter.updateBirthday(birthday);
                updateType = 2;

            }
        });
        // Each scroll writes the full date back into the picker with only the scrolled part
        // replaced, so the three wheels stay one consistent date string.
        picker.addOnWheelScrollListener(new BirthdayPicker.OnWheelScrollListener() {
            @Override
            public void onYearScrolled(int position, String curValue) {
                picker.setSelectedDate(curValue + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthScrolled(int position, String curValue) {
                picker.setSelectedDate(picker.getSelectedYear() + "-" + curValue + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayScrolled(int position, String curValue) {
                picker.setSelectedDate(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + curValue);

            }
        });
        picker.show();
    }

    private void openMyScripts() {
        Intent intent = new Intent(this, MyPublishScriptListActivity.class);
        startActivityAnim(intent);
    }

    private void openChangeName() {
        Intent intent = new Intent(this, ChangeNameActivity.class);
        startActivityAnim(intent);
    }

    /**
     * Passes the current labels so the labels screen starts from them. Before any user info has
     * loaded, and always for non-authors, this is the initial empty list.
     */
    private void openPersonalityLabels() {
        Intent intent = new Intent(this, PersonalityLabelActivity.class);
        intent.putParcelableArrayListExtra("tags_list", tags);
        startActivityAnim(intent);
    }

    private void openChangeContent() {
        Intent intent = new Intent(this, ChangeContentActivity.class);
        startActivityAnim(intent);
    }

    /**
     * Starts a single-image camera capture; no result is handled here.
     */
    private void openCameraPicker() {
        ImageCameraWrapper wrapper = Album.camera(this)
                .image();
        wrapper.start();
    }

    /**
     * Single-choice gallery in three columns with the in-gallery camera tile turned off. The size
     * filter hides images larger than 20 MiB.
     */
    private void openAlbumPicker() {
        Album.image(this)
                .singleChoice()
                .columnCount(3)
                .camera(false)
                .filterSize(new Filter() {
                    @Override
                    public boolean filter(Object o) {
                        // The size arrives boxed as an Object and is unboxed to long here.
                        long size = (long) o;
                        return isOversized(size);
                    }

                    public boolean isOversized(Long size) {
                        int count = 1024;
                        // 20 * 1024 * 1024 = 20,971,520, so an image of 20,971,521 bytes is
                        // filtered out while one of exactly 20,971,520 bytes is kept.
                        if (size > 20 * count * count)
                            return true;

                        return false;
                    }
                })
                .afterFilterVisibility(false) // Do not show filtered items.
                .start();
    }

    /**
     * Single callback for every presenter reply. Null is ignored and code 0 is handled by reply
     * type. Code 16 asks the user to log in again. Any other code undoes the switch change the
     * reply belongs to, if any, and shows the server message.
     */
    @Override
    public void RequestSuccess(BaseModel result) {
        if (result == null) {
            return;
        }
        if (result.code == 0) {
            // First step of an avatar change. The upload reply supplies a stored path and an id;
            // the id is sent as the new profile picture, and the path is kept until that second
            // reply confirms.
            if (result instanceof UploadImageSucessModel) {
                UploadImageSucessModel model = (UploadImageSucessModel) result;
                if (model.data != null) {
                    avatarPath = model.data.path;
                    presenter.updateUserPic(model.data.id);
                    updateType = 0;
                }
            } else if (result instanceof UpdateUserModel) {
                // This generic update reply does not say which field it confirms, so updateType
                // decides: 1 for sex, 2 for birthday. Value 0 has no branch here.
                UpdateUserModel model = (UpdateUserModel) result;
                if (updateType == 1) {
                    // Any code other than 1 is labelled female; the popup only produces 1 or 2.
                    String str = sex == 1 ? getString(R.string.male) : getString(R.string.female);
                    // Posted with info type 3 (sex) so listening screens refresh. The birthday
                    // branch below uses type 4.
                    UserInfoUpdateNotify eventNofity = new UserInfoUpdateNotify(str, 3);
                    EventBus.getDefault().post(eventNofity);
                    UserInfoPrefs.getInstance().putInt("sex", sex);
                    if (sex == 1) {
                        sexText.setText(getString(R.string.male));
                    } else if (sex == 2) {
                        sexText.setText(getString(R.string.female));
                    }

                } else if (updateType == 2) {
                    UserInfoUpdateNotify eventNofity = new UserInfoUpdateNotify(birthday, 4);
                    EventBus.getDefault().post(eventNofity);
                    UserInfoPrefs.getInstance().putString("birthday", birthday);
                    birthdayText.setText(birthday);
                    ToastUtil.show(UpdatePersonalActivity.this, "修改生日成功", Toast.LENGTH_SHORT);
                }

            } else if (result instanceof UpdateUserPicModel) {
                // Second step of an avatar change. Only with a path from the first step is the
                // image shown, cached under img_url and posted with info type 0.
                if (!TextUtils.isEmpty(avatarPath)) {
                    ImageLoader.loadRectUrl(this, avatarPath, avatarView, CommonUtil.dpToPx(this, 5.0F));
                    UserInfoPrefs.getInstance().putString("img_url", avatarPath);
                    UserInfoUpdateNotify eventNofity = new UserInfoUpdateNotify(avatarPath, 0);
                    EventBus.getDefault().post(eventNofity);
                    // The toast appears only while updateType still marks an avatar change.
                    if (updateType == 0) {
                        ToastUtil.show(UpdatePersonalActivity.this, "修改头像成功", Toast.LENGTH_SHORT);
                    }
                }

            } else if(result instanceof IsCanAddFriendModel){
                IsCanAddFriendModel model= (IsCanAddFriendModel)result;

            } else if(result instanceof IsAutoPublishDynamicModel){

            } else if (result instanceof IsShowGameRecordModel){

            } else if(result instanceof UserModel) {
                // Author data reply: fills the script count, the three switches and the label
                // list.
                UserModel resultModel = (UserModel) result;
                if (resultModel.data.author_info != null) {
                    // Shown only when author_info is present; the count is followed directly by
                    // the unit string.
                    creationCountText.setText(resultModel.data.author_info.all_script_num + getString(R.string.unit));
                }
                // Each flag turns its switch on only when it equals 1; any other value turns it
                // off.
                if (resultModel.data.statusInfo.can_add_friend == 1) {
                    friendSwitch.setChecked(true);
                } else
                    friendSwitch.setChecked(false);
                if (resultModel.data.statusInfo.auto_publish_dynamic == 1) {
                    publishSwitch.setChecked(true);
                } else
                    publishSwitch.setChecked(false);

                if (resultModel.data.statusInfo.show_game_record == 1) {
                    gameDataSwitch.setChecked(true);
                } else
                    gameDataSwitch.setChecked(false);
                // Replaces the list reference, so a labels screen opened later receives this list.
                tags = resultModel.data.tags;
                refreshTags();
            }

        } else if(result.code==16){
            // Code 16 shows a login prompt, and the return below skips the message toast.
            LoginRequiredDialog loginRequiredDialog=new LoginRequiredDialog(this, new LoginRequiredDialog.LoginRequiredCallback() {
                @Override
                public void onRequireLogin() {
                    toLogin();
                }
            });
            loginRequiredDialog.show();
            return;
        } else {
            // Revert the switch whose update failed
            revertingSwitch = true;
            // The guard is set because setChecked runs the listener synchronously, and the
            // listener must not send this flip back to the server. Failing replies of other types
            // leave every switch unchanged.
            if (result instanceof IsCanAddFriendModel){
                friendSwitch.setChecked(!friendSwitch.isChecked());
            } else if (result instanceof IsAutoPublishDynamicModel){
                publishSwitch.setChecked(!publishSwitch.isChecked());
            } else if (result instanceof IsShowGameRecordModel){
                gameDataSwitch.setChecked(!gameDataSwitch.isChecked());
            }
            revertingSwitch = false;
            // The server message is shown for every failing code except 16, which returned
            // earlier.
            ToastUtil.show(UpdatePersonalActivity.this, result.msg, Toast.LENGTH_SHORT);

        }

    }

    public void toLogin() {
        Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
        // Starting from the application context needs NEW_TASK. Together with CLEAR_TASK it
        // finishes every activity in the task, so pressing back on the login screen cannot return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Applies each posted profile change to the matching view by info type: 0 avatar, 1 nickname,
     * 2 content text, 3 sex, 4 birthday. Other types are ignored, and only views change here, not
     * prefs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdateNotify userInfoUpdateNotify) {
        switch (userInfoUpdateNotify.getInfoType()) {
            case 0:
                ImageLoader.loadRectUrl(this, userInfoUpdateNotify.getImg_url(), avatarView, CommonUtil.dpToPx(this, 5.0F));
                break;
            case 1:
                nicknameText.setText(userInfoUpdateNotify.getNickname());
                break;
            case 2:
                contentText.setText(userInfoUpdateNotify.getContent());
                break;
            case 3:
                sexText.setText(userInfoUpdateNotify.getSex());
                break;
            case 4:
                birthdayText.setText(userInfoUpdateNotify.getBirthday());
                break;
        }
    }


    /**
     * Rebuilds the label row from scratch: old views are removed, then one lable_item view is
     * inflated per tag to show its tag_name. A null list leaves the current views as they are.
     */
    private void refreshTags() {
        if (tags != null) {
            if (labelContainer.getChildCount() > 0) {
                labelContainer.removeAllViews();
            }
            for (int i = 0; i < tags.size(); i++) {
                UserModel.TagsBean tagsBean = tags.get(i);
                View labelView = LayoutInflater.from(this).inflate(R.layout.lable_item, null);
                TextView textView = (TextView) labelView.findViewById(R.id.tv_label);
                labelContainer.addView(labelView);
                textView.setText(tagsBean.tag_name);
            }
        }
    }

    /**
     * A label-change notice triggers a fresh user-info request, but only for authors, the only
     * users whose labels this screen loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthorLableNotify notfiy){
        if(isAuthor==1) {
            presenter.getUserInfo();
        }
    }

    //接收裁剪图片保存成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CropBitmapSaveSuccessEvent event) {
        // Starts the first step of an avatar change; an empty or null path is ignored.
        if(!TextUtils.isEmpty(event.getPicPath())) {
            presenter.uploadImage(event.getPicPath());
        }
    }
}
