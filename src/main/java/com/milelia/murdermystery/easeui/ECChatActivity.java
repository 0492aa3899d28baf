/*
 * Shows one chat conversation by hosting an EaseChatFragment that receives the launching intent's
 * extras as its arguments, with start() supplying the "userId" extra. Record-audio permission is
 * requested on create and on every new intent, and the screen closes if it is refused. A new
 * intent for a different user replaces this screen, and a sticky DelFriendNotify naming its user
 * closes it.
 */
package com.milelia.murdermystery.easeui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.milelia.murdermystery.R;
import com.milelia.murdermystery.base.activity.BaseAppCompatActivity;
import com.milelia.murdermystery.easeui.ui.EaseChatFragment;
import com.milelia.murdermystery.model.eventbus.chat.DelFriendNotify;
import com.milelia.murdermystery.view.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ECChatActivity extends BaseAppCompatActivity {
    private EaseChatFragment chatFragment;
    private String userId;
    private RxPermissions permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecchat);
        // Requires extras carrying "userId". An intent with no extras at all throws
        // NullPointerException here.
        userId = getIntent().getExtras().getString("userId");
        chatFragment = new EaseChatFragment();
        //set arguments
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        requestRecordAudioPermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Permission is asked again for every incoming intent, before deciding whether to keep
        // this screen.
        String userId = intent.getStringExtra("userId");
        requestRecordAudioPermission();
        // Same user keeps this screen. Any other id, including a missing one, finishes it and
        // relaunches with the new intent, so each screen serves one user id.
        if (this.userId.equals(userId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    private void requestRecordAudioPermission() {
        // Replaces the previous RxPermissions on each request.
        this.permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(this::onRecordPermissionResult);
    }

    // Without the recording permission the chat screen is closed
    private void onRecordPermissionResult(Boolean aBoolean) throws Exception {
        if (!aBoolean){
            ToastUtil.show(this, "No permission for " + Manifest.permission.RECORD_AUDIO, Toast.LENGTH_SHORT);
            finish();
        }
    }

    public static void start(Activity activity, String userId) {
        Intent intent = new Intent(activity, ECChatActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /**
     * Sticky means a DelFriendNotify posted before this subscriber registers is still delivered
     * when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DelFriendNotify event) {
        // Throws NullPointerException if the event's delUserId is null.
        if (event.delUserId.equals(userId)) {
            finish();
        }
    }
}
