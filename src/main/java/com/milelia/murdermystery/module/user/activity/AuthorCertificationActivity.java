/*
 * Shows the user's author application state and lets them apply. On creation it asks
 * AccountPresenter for the current apply status, and the reply arrives in RequestSuccess, which
 * picks one of three views for the known status values: the apply layout, the submitted-info image
 * or the congratulations image. Submitting the application popup sends the form through the same
 * presenter, and a successful reply switches straight to the submitted-info image. Each tap
 * handler checks CommonUtil.isFastDoubleClick first, so a quick second tap is ignored.
 */
package com.milelia.murdermystery.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.activity.CommonWebviewActivity;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.award.AuthorCertificationPopup;
import com.milelia.murdermystery.module.user.model.ApplyAuthorModel;
import com.milelia.murdermystery.module.user.model.ApplyAuthorStatusModel;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.ToastUtil;

public class AuthorCertificationActivity extends BaseActivity implements RequestSuccessListener{

    private LinearLayout rootLayout;
    private RelativeLayout alreadyAuthorLayout;
    private RelativeLayout wantBecomeAuthorLayout;

    private AccountPresenter presenter;
    /**
     * Last status reply, kept after RequestSuccess; applyStatus holds its apply_status value.
     */
    private ApplyAuthorStatusModel applyStatusModel;

    private ImageView congratsImage;
    private ImageView committedInfoImage;
    private LinearLayout applyLayout;

    private  int applyStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_certification);

        presenter = new AccountPresenter(this);

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        titleBar.setTitle(R.string.become_author);

        rootLayout = (LinearLayout)findViewById(R.id.ll_layout);

        alreadyAuthorLayout= (RelativeLayout)findViewById(R.id.rl_already_is_author);
        wantBecomeAuthorLayout = (RelativeLayout)findViewById(R.id.rl_want_become_author);
        applyLayout = (LinearLayout)findViewById(R.id.ll_apply_layout);

        congratsImage = (ImageView)findViewById(R.id.iv_congratulations_you_already_become_a_author);
        committedInfoImage = (ImageView)findViewById(R.id.iv_your_already_commited_author_info);

        // Tapping this layout opens AuthorCertificationPopup at the bottom of the root layout. Its
        // submit callback passes title, phone number, user name and ID card straight to
        // applyAuthor, and the result comes back as an ApplyAuthorModel.
        alreadyAuthorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    new AuthorCertificationPopup(AuthorCertificationActivity.this, new AuthorCertificationPopup.SubmitListener() {
                        @Override
                        public void onSubmit(String title, String phoneNumber, String userName, String idCard) {
                            presenter.applyAuthor(title, phoneNumber, userName, idCard);
                        }
                    }).showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        // Opens the author info page in the app's web view screen.
        wantBecomeAuthorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    openAuthorWebPage();
                }
            }
        });

        // Tapping the congratulations image leads to the profile editing screen.
        congratsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.isFastDoubleClick()) {
                    openPersonalInfo();
                }
            }
        });

        // The status fetch starts only after every view and listener is set up, because the reply
        // updates those views through RequestSuccess.
        presenter.fetchApplyAuthorStatus();
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // A non-zero code shows the server msg and leaves all views unchanged.
        if (model.code == 0) {
            if (model instanceof ApplyAuthorModel) {
               ApplyAuthorModel data = (ApplyAuthorModel) model;
                ToastUtil.showToast(AuthorCertificationActivity.this, R.string.commit_success, Toast.LENGTH_SHORT);
                // After a successful submit, the screen switches to the submitted state locally
                // without fetching the status again.
                committedInfoImage.setVisibility(View.VISIBLE);
                congratsImage.setVisibility(View.GONE);
                applyLayout.setVisibility(View.GONE);

            } else if (model instanceof ApplyAuthorStatusModel) {
                applyStatusModel = (ApplyAuthorStatusModel) model;
                 applyStatus = applyStatusModel.data.apply_status;
                // Status -1 and status 2 both make the apply form available. Any value other than
                // -1, 0, 1 or 2 leaves the views as they were.
                if (applyStatus == -1 || applyStatus == 2) {
                    applyLayout.setVisibility(View.VISIBLE);
                    committedInfoImage.setVisibility(View.GONE);
                    congratsImage.setVisibility(View.GONE);
                } else if (applyStatus == 0) {
                    //审核中
                    committedInfoImage.setVisibility(View.VISIBLE);
                    congratsImage.setVisibility(View.GONE);
                    applyLayout.setVisibility(View.GONE);
                } else if (applyStatus == 1) {
                    //恭喜成为剧本主
                    congratsImage.setVisibility(View.VISIBLE);
                    committedInfoImage.setVisibility(View.GONE);
                    applyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            ToastUtil.showToast(this, model.msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Goes through the base class's startActivityAnim, unlike openAuthorWebPage, which calls
     * startActivity directly.
     */
    private void openPersonalInfo() {
        Intent intent = new Intent(AuthorCertificationActivity.this, UpdatePersonalActivity.class);
        startActivityAnim(intent);
    }

    private void openAuthorWebPage() {
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        // The page address is passed under the web_url extra key.
        intent.putExtra("web_url", "https://api.app-service.example/author/index.html");
        startActivity(intent);
    }

}
