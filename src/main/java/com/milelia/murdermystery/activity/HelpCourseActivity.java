/*
 * Presents four help entries: a tutorial video, the picture guide, a single-player script and the
 * quiz. onCreate requests help data through AccountPresenter. The reply arrives in RequestSuccess
 * and is kept in helpModel, which the video and script entries need. The guide and quiz entries
 * open at once and do not depend on it.
 */
package com.milelia.murdermystery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.base.activity.BaseActivity;
import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.script.activity.ScriptInfoActivity;
import com.milelia.murdermystery.module.user.presenter.AccountPresenter;
import com.milelia.murdermystery.module.user.model.UserHelpModel;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.view.TitleBar;
import com.milelia.murdermystery.view.RequestSuccessListener;
import com.milelia.murdermystery.vodplay.SingleFullPlayerActivity;
import com.milelia.murdermystery.vodplay.VideoBean;

public class HelpCourseActivity extends BaseActivity implements RequestSuccessListener {
    private LinearLayout videoLayout;
    private LinearLayout picLayout;
    private LinearLayout singleScriptLayout;
    private LinearLayout analogRatingLayout;
    private TextView experienceText;
    private AccountPresenter userHelpPresenter;
    /**
     * Stays null until a successful help reply arrives. Video and script taps are ignored while it
     * is null.
     */
    private UserHelpModel helpModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_course);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.help_course));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        singleScriptLayout = (LinearLayout) findViewById(R.id.ll_single_script);
        analogRatingLayout = (LinearLayout) findViewById(R.id.ll_analog_rating);
        experienceText = (TextView) findViewById(R.id.tv_single_script_experience);
        userHelpPresenter = new AccountPresenter(this);
        userHelpPresenter.fetchUserHelp();
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpModel != null) {
                    Intent intent = new Intent(HelpCourseActivity.this, SingleFullPlayerActivity.class);
                    VideoBean bean = new VideoBean();
                    bean.title = "";
                    // Plays the video link from the help data full screen, sized to the screen
                    // width and height stored on the application.
                    bean.videoUrl = helpModel.data.video_link;
                    bean.width = YokaApplication.screenWidth;
                    bean.height = YokaApplication.screenHeight;
                    intent.putExtra("video_bean", bean);
                    // Logs the video address under a debug tag before the player starts.
                    LogUtil.debug("devtag", "bean.videoUrl = " + bean.videoUrl);
                    startActivity(intent);
                }
            }
        });
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpCourseActivity.this, GuideActivity.class);
                startActivityAnim(intent);
            }
        });
        singleScriptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpModel != null) {
                    Intent scriptIntent = new Intent(HelpCourseActivity.this, ScriptInfoActivity.class);
                    // Opens the script page for the script id from the help data, passed under the
                    // "script_id" extra key.
                    scriptIntent.putExtra("script_id", helpModel.data.script_id);
                    startActivityAnim(scriptIntent);
                }
            }
        });
        analogRatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quiz is opened without script extras, so AnalogRatingNewActivity falls back
                // to script id 0 and quick-join mode.
                Intent analogIntent = new Intent(HelpCourseActivity.this, AnalogRatingNewActivity.class);
                startActivityAnim(analogIntent);
            }
        });
    }

    @Override
    public void RequestSuccess(BaseModel model) {
        // Replies with a non-zero code are dropped without any message, which leaves helpModel
        // null.
        if (model.code == 0) {
            if (model instanceof UserHelpModel) {
                helpModel = (UserHelpModel) model;
                // Shows the script name followed by a fixed suffix in full-width parentheses.
                experienceText.setText(helpModel.data.script_name + "（1人本）");
            }
        }
    }
}
