/*
 * Process-wide holder for the chat SDK. init sets up the EMClient SDK once, and only in the app's
 * main process. It then creates the Notifier and registers a single message listener, which sends
 * normal message batches to ReceivedMessageHandler and command messages one at a time to
 * CmdMessageHandler. The helper also keeps a swappable message filter, a user provider and an
 * emoji provider, plus a stack of activities with the newest at the front. Setters may be called
 * before init, and a filter set that way survives it.
 */
package com.milelia.murdermystery.easeui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.milelia.murdermystery.easeui.domain.EaseUser;
import com.milelia.murdermystery.easeui.domain.Emojicon;
import com.milelia.murdermystery.easeui.domain.Margins;
import com.milelia.murdermystery.easeui.helper.CmdMessageHandler;
import com.milelia.murdermystery.easeui.helper.Notifier;
import com.milelia.murdermystery.easeui.helper.ReceivedMessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EaseChatHelper {
    private static final String TAG = EaseChatHelper.class.getSimpleName();
    private static EaseChatHelper instance = null;

    private Context context = null;
    private Margins margins;
    private boolean initialized = false;
    private Notifier notifier = null;
    private MessageFilter messageFilter;
    /**
     * Index 0 is the top, and an activity never appears twice.
     */
    private List<Activity> activityStack = new ArrayList<>();
    private EmojiconInfoProvider emojiconInfoProvider;
    private UserProvider userProvider;

    private EaseChatHelper() {
    }

    // The most recently pushed activity is kept at the front
    public void pushActivity(Activity activity) {
        // Re-pushing an activity already present does not move it. Pushing A then B gives [B, A],
        // and pushing A again leaves [B, A].
        if (!activityStack.contains(activity)) {
            activityStack.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        // Removing an activity that is not present does nothing.
        activityStack.remove(activity);
    }

    public Activity topActivity() {
        // Throws IndexOutOfBoundsException when the stack is empty, so check hasActivities first.
        return activityStack.get(0);
    }

    public static synchronized EaseChatHelper getInstance() {
        if (instance == null) {
            instance = new EaseChatHelper();
        }
        return instance;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        // A repeat call returns true at once and ignores the new context and options.
        if (initialized) {
            return true;
        }

        this.context = context;
        boolean fromService = isMainProcess(context);
        // Outside the main process this returns false with initialized still false, so a later
        // call tries again.
        if (!fromService) {
            Log.e(TAG, "enter the service process!");
            return false;
        }

        if (options == null) {
            // The SDK is initialised before initNotifier and registerMessageListener, which rely
            // on it and on the context stored above.
            EMClient.getInstance().init(context, createOptions());
        } else {
            EMClient.getInstance().init(context, options);
        }

        initNotifier();
        registerMessageListener();

        // A filter set before init is kept, and only a missing filter gets the default.
        if (messageFilter == null) {
            messageFilter = new DefaultMessageFilter();
        }

        // Set last, so an exception in any earlier step leaves the helper uninitialised.
        initialized = true;
        return true;
    }

    /**
     * Used only when init receives null options. Invitations are not accepted automatically and
     * auto-login is on.
     */
    protected EMOptions createOptions() {
        Log.d(TAG, "init HuanXin Options");
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        options.setAutoLogin(true);
        options.setDeleteMessagesAsExitGroup(true);
        return options;
    }

    void initNotifier() {
        // Uses the context saved by init, so calling this earlier builds a Notifier with a null
        // context.
        notifier = new Notifier(context);
    }

    private void registerMessageListener() {
        // Added only once, because init returns early after its first success.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                ReceivedMessageHandler.getInstance().handleMessages(messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                // Command messages are handed over one by one, while normal messages go over as a
                // whole batch.
                for (EMMessage message : messages) {
                    CmdMessageHandler.getInstance().handleCmdMessage(message);
                }
            }

            // Read, delivered, recalled and changed callbacks are deliberately left empty.
            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }
        });
    }


    public Notifier getNotifier() {
        return notifier;
    }

    public boolean hasActivities() {
        return activityStack.size() != 0 ? true : false;
    }

    public void setMargins(Margins user) {
        this.margins = user;
    }

    public Margins getMargins() {
        return this.margins;
    }

    public void setUserProvider(UserProvider userProvider) {
        this.userProvider = userProvider;
    }

    public UserProvider getUserProvider() {
        return userProvider;
    }

    public void setMessageFilter(MessageFilter messageFilter) {
        this.messageFilter = messageFilter;
    }

    public MessageFilter getMessageFilter() {
        return messageFilter;
    }

    public void setEmojiconInfoProvider(EmojiconInfoProvider emojiconInfoProvider) {
        this.emojiconInfoProvider = emojiconInfoProvider;
    }

    public EmojiconInfoProvider getEmojiconInfoProvider() {
        return emojiconInfoProvider;
    }

    /**
     * Lets every message ring, notify, count as unread and play a sound. init installs it only
     * when no filter was set.
     */
    protected class DefaultMessageFilter implements MessageFilter {

        @Override
        public boolean isRingEnabled() {
            return true;
        }

        @Override
        public boolean isNotifiable(EMMessage message) {
            return true;
        }

        @Override
        public boolean shouldShowUnread(EMMessage message) {
            return true;
        }

        @Override
        public boolean shouldPlaySound(EMMessage message) {
            return true;
        }

    }

    /**
     * Decides per message whether to notify, show unread counts and play sound, plus a global ring
     * switch.
     */
    public interface MessageFilter {
        boolean isRingEnabled();

        boolean isNotifiable(EMMessage message);

        boolean shouldShowUnread(EMMessage message);

        boolean shouldPlaySound(EMMessage message);
    }

    /**
     * Maps an emoji identity code to its Emojicon, and supplies the text-to-emoji table.
     */
    public interface EmojiconInfoProvider {

        Emojicon getEmojiconInfo(String emojiconIdentityCode);

        Map<String, Object> getTextEmojiconMapping();
    }

    public interface UserProvider {
        EaseUser getUser(String username);
    }


    // True only when running in the app's own main process
    public boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by pid. Only the process whose name equals the package name counts as
        // main, so a secondary process named "package:suffix" gives false, and so does a pid that
        // is not listed.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return context.getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }


    /**
     * Null until init has run.
     */
    public Context getContext() {
        return context;
    }
}
