/*
 * Checks the voice waiting room's mic button against Robolectric's permission state. After
 * entering room 1002 with its password, the test denies RECORD_AUDIO through the application's
 * shadow and expects the please-open-voice toast with iv_mic left unselected. It then grants the
 * permission and taps twice, and the icon's selected state goes on, then off.
 */
package com.milelia.murdermystery.module.room.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.milelia.murdermystery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppFlow;
import standin.Device;
import standin.GameServer;

/** A voice room's mic: refused without the phone's record permission, else turned off and on again. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
    private final Device device = AppFlow.start();
    private final GameServer server = GameServer.shared();

    @Test
    public void theMicNeedsThePermissionAndThenTurnsOffAndOn() {
        AppFlow.logIn(device, "13800000001", "secret1");
        AppFlow.enterRoom(device, "1002", "2468");
        assertTrue(device.waitFor(() -> device.current() instanceof WaitRoomActivity
                && device.findById("btn_mic") != null, AppFlow.WAIT_MS));
        device.settle(500, AppFlow.WAIT_MS);

        // The user has taken the record permission back in the phone's settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // 1.6 s clears the mic's 1.5 s tap guard, so this tap is not swallowed.
        device.waitMs(1600);
        device.tap("id:btn_mic");
        assertTrue(device.waitFor(() -> AppFlow.string(R.string.please_open_voice).equals(AppFlow.lastToast()),
                AppFlow.WAIT_MS));
        // A refused tap leaves the mic icon unselected.
        assertFalse(device.findById("iv_mic").isSelected());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        device.waitMs(1600); // the mic takes one tap in 1.5 s
        device.tap("id:btn_mic");
        // Read right after the tap, with no wait: the icon flips at once.
        assertTrue(device.findById("iv_mic").isSelected());
        device.waitMs(1600);
        device.tap("id:btn_mic");
        assertFalse(device.findById("iv_mic").isSelected());
    }
}
