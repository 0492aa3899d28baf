/*
 * Post-registration step where the user sets a nickname and optional avatar, or skips to the main
 * screen. A popup offers camera or album; when a cropped image is saved, a
 * CropBitmapSaveSuccessEvent arrives and its path is uploaded through the presenter. Server
 * replies return to RequestSuccess: an upload stores the path and shows a preview, a nickname
 * update then either requests the avatar update or opens the main screen, and an avatar update
 * opens the main screen. Each exit to the main screen sets sessionActive, the is_first_regist flag
 * and PERFECT_PERSON_EXTRA, then finishes this activity.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.norvedor.album.Album;
import com.norvedor.album.Filter;
import com.norvedor.album.api.ImageCameraWrapper;
import com.norvedor.album.api.ImageSingleWrapper;
import com.norvedor.album.model.CropBitmapSaveSuccessEvent;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.MainActivity;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.module.user.model.UpdateUserModel;
import com.milelia.murdermystery.module.user.model.UpdateUserPicModel;
import com.milelia.murdermystery.module.user.model.UploadImageSucessModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.support.image.ImageLoader;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.KeyboardUtils;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;
import com.milelia.murdermystery.view.CustomPopWindow;
import com.milelia.murdermystery.view.OnItemClickListener;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PerfectPersonalInfoActivity extends BaseActivity implements RequestSuccessListener {
    private TextView uploadAvatarView;//上传头像
    private EditText nicknameInput;
    private ImageView avatarView;
    private TextView finishButton;
    private TextView jumpOutView;//跳过
    private RelativeLayout mainLayout;
    private CustomPopWindow avatarDialog;
    private AccountPresenter presenter;
    /**
     * Assigned only after a successful upload with data; non-empty means the finish step must also
     * send the avatar update.
     */
    private String imagePath;
    /**
     * Kept so its data.id can be sent once the nickname update succeeds.
     */
    private UploadImageSucessModel uploadResult;
    private String[] avatarOptions;
    /**
     * Extra put as true on every route from here to MainActivity.
     */
    public  static final String PERFECT_PERSON_EXTRA="perfect_person";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUseTranslucent = true;
        setContentView(R.layout.activity_perfect_personal_info);
        uploadAvatarView = findViewById(R.id.tv_upload_avatar);
        nicknameInput = findViewById(R.id.et_nickname);
        avatarView = findViewById(R.id.iv_avatar);
        finishButton = findViewById(R.id.tv_finish);
        mainLayout = findViewById(R.id.rl_mainLayout);
        jumpOutView = findViewById(R.id.tv_jump_out);
        avatarOptions = getResources().getStringArray(R.array.avatar_person);

        // Passes this as the listener, so every presenter result comes back through
        // RequestSuccess.
        presenter = new AccountPresenter(this);

        uploadAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(PerfectPersonalInfoActivity.this, mainLayout);

                // A new popup is built on each tap; option 0 opens the camera and 1 the album,
                // following the order of the avatar_person array, and any other index does
                // nothing.
                avatarDialog = new CustomPopWindow(PerfectPersonalInfoActivity.this, avatarOptions, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                openAlbum();
                                break;
                        }
                    }
                });
                // Anchored to the root layout at bottom centre with zero offsets.
                avatarDialog.showAtLocation((View) findViewById(R.id.rl_mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//控制菜单显示的位置
            }
        });
        jumpOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sets the same flags as a completed profile but saves no nickname or
                // avatar.
                CommonUtil.sessionActive=true;
                Intent intent=new Intent();
                intent.setClass(PerfectPersonalInfoActivity.this, MainActivity.class);
                UserInfoPrefs.getInstance().setBoolean("is_first_regist", true);
                intent.putExtra(PERFECT_PERSON_EXTRA,true);
                startActivityAnim(intent);
                finish();
            }
        });


        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameInput.getText().toString();
                // Only a nickname that passes isValidNickname is sent; otherwise no request is
                // made here.
                if (CommonUtil.isValidNickname(PerfectPersonalInfoActivity.this, nickname)) {
                    presenter.updateNickname(nickname);
                }
            }
        });
        // Tapping the background hides the keyboard.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(PerfectPersonalInfoActivity.this, mainLayout);
            }
        });

    }


    private void openCamera() {
        // Neither picker's result is read here; the upload starts from the
        // CropBitmapSaveSuccessEvent handler.
        ImageCameraWrapper imageCameraWrapper = Album.camera(this).image();
        imageCameraWrapper.start();
    }

    private void openAlbum() {
        ImageSingleWrapper imageSingleWrapper = Album.image(this).singleChoice();

        // Three columns, no camera tile, and items rejected by the size filter are hidden rather
        // than shown disabled.
        imageSingleWrapper.columnCount(3).camera(false)
                .filterSize(new Filter() {
                    // The item is the file size in bytes as an Object; returning true filters it
                    // out.
                    public boolean filter(Object item) {
                        return isOversized((Long) item);
                    }

                    public boolean isOversized(Long item) {
                        // 20 × 1,048,576 = 20,971,520 bytes; a 26,214,400-byte file exceeds it and
                        // is hidden, while exactly 20,971,520 is kept because the test is strictly
                        // greater.
                        long MAX_SIZE = 20 * 1048576L;
                        return item > MAX_SIZE;
                    }
                })
                .afterFilterVisibility(false);

        imageSingleWrapper.start();
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // A null reply is ignored without a message.
        if (model == null) {
            return;
        }
        // Code 0 is success; any other code shows the server's msg as a toast.
        if (model.code == 0) {
            if (model instanceof UploadImageSucessModel) {
                uploadResult = (UploadImageSucessModel) model;
                // With null data no preview is shown and imagePath keeps its previous value.
                if (uploadResult.data != null) {
                    imagePath = uploadResult.data.path;
                    ImageLoader.loadRectUrl(this, imagePath, avatarView, CommonUtil.dpToPx(this, 5.0f));
                    avatarView.setVisibility(View.VISIBLE);
                }
            }
            if (model instanceof UpdateUserModel) {
                UpdateUserModel updateUserModel = (UpdateUserModel) model;
                // Stores the text currently in the input field, not a value from the reply.
                UserInfoPrefs.getInstance().setString("nickname", nicknameInput.getText().toString());
                // The avatar update is sent only after the nickname succeeds; data is non-null
                // here because imagePath is set only when data was non-null.
                if (!TextUtils.isEmpty(imagePath)) {
                    presenter.updateAvatar(uploadResult.data.id);
                } else {

                    final  Intent mainIntent = new Intent();
                    CommonUtil.sessionActive=true;
                    mainIntent.setClass(PerfectPersonalInfoActivity.this, MainActivity.class);
                    UserInfoPrefs.getInstance().setBoolean("is_first_regist", true);
                    mainIntent.putExtra(PERFECT_PERSON_EXTRA,true);
                    startActivityAnim(mainIntent);
                    finish();

                }

            } else if (model instanceof UpdateUserPicModel) {
                UpdateUserPicModel updateUserPicModel = (UpdateUserPicModel) model;
                // Saves the uploaded image path as the user's img_url before leaving.
                UserInfoPrefs.getInstance().setString("img_url", imagePath);
                CommonUtil.sessionActive=true;
                Intent intent=new Intent();
                intent.setClass(PerfectPersonalInfoActivity.this, MainActivity.class);
                UserInfoPrefs.getInstance().setBoolean("is_first_regist", true);
                intent.putExtra(PERFECT_PERSON_EXTRA,true);
                startActivityAnim(intent);
                finish();
            }
        } else {
            ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTokenExpiredNotify notify) {
        // Clears the local user data and logs out of the chat client before opening login; this
        // activity is removed along with the rest of the task.
        ToastUtil.showToast(this, getString(R.string.login_already_expired), Toast.LENGTH_SHORT);
        CommonUtil.clearUserCache();
        EMClient.getInstance().logout(true);
        Intent intent2Login = new Intent(getApplicationContext(), LoginActivity.class);
        intent2Login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent2Login);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CropBitmapSaveSuccessEvent event) {
        // An empty path is ignored; the upload reply returns to RequestSuccess as an
        // UploadImageSucessModel.
        if (!TextUtils.isEmpty(event.getPicPath())) {
            presenter.uploadAvatar(event.getPicPath());
        }

    }
    public static final int REQUEST_CODE=100;

}
