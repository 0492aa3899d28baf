/*
 * Main Application whose onCreate stores the singleton and screen size in statics, then starts
 * logging, WebView setup, the video cache, chat, lifecycle tracking, analytics, the database,
 * LeakCanary and the album picker in a fixed order. Every Resources it returns has its font scale
 * forced to 1, so the system text-size setting does not resize app text. The WebSocket client and
 * the playlist manager are not created at startup and stay null until initWebSocket and
 * initPlaylistManager are called.
 */
package com.milelia.murdermystery;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.im.websocket.websocketlib.WebSocketClient;
import com.im.websocket.websocketlib.WebSocketClient2;
import com.im.websocket.websocketlib.WebSocketConfig;
import com.norvedor.album.Album;
import com.norvedor.album.AlbumConfig;
import com.milelia.murdermystery.db.MyDatabase;
import com.milelia.murdermystery.easeui.EaseChatHelper;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.third.UmengUtility;
import com.milelia.murdermystery.utils.ActivityLifecycleTracker;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.DeviceInfo;
import com.milelia.murdermystery.vodplay.VodPlayerManager;
import com.milelia.murdermystery.websocket.WebSocketHandler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class YokaApplication extends MultiDexApplication {
    /**
     * Set from DeviceInfo in onCreate, and 0 before that.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static boolean enabled = true;

    public static Context appContext;

    /**
     * Created with the application, so it posts to the looper of the thread that constructs it,
     * the main thread.
     */
    private Handler mainHandler = new Handler();

    private static YokaApplication instance;

    private static final String TAG = YokaApplication.class.getSimpleName();

    /**
     * Returns null before onCreate runs and after onTerminate.
     */
    public static YokaApplication getInstance() {
        return instance;
    }

    private WebSocketClient2 webSocketClient;
    private WebSocketConfig webSocketConfig;
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that code run by the later initializers can already reach getInstance.
        instance = this;

        screenWidth = DeviceInfo.getScreenWidth(this);
        screenHeight = DeviceInfo.getScreenHeight(this);

        LogUtil.setDebug(BuildConfig.DEBUG);

        appContext = getApplicationContext();

        // WebView data-directory setup runs only on API 28 (P) and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            CommonUtil.initWebViewDataDirectory(this);
        }

        VodPlayerManager.getInstance().initCache();

        initEaseChat();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The background thread only posts back, so analytics and database setup still run
                // on the main thread, after onCreate returns and the queue reaches them.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getApplicationContext() != null) {
                            UmengUtility.umengInit(getApplicationContext());
                        }
                        MyDatabase.getInstance(getApplicationContext());
                    }
                });
            }
        }).start();


        // In the leak-analysis process onCreate stops here, so the album picker is never
        // initialized in that process.
        if ( com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this) ) {
            return;
        }
        com.squareup.leakcanary.LeakCanary.install(this);



        // Runs last, and only in the app's normal process.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new AlbumImageLoader())
                .setLocale(Locale.getDefault())
                .build()
        );
    }

    private void initEaseChat() {

        EaseChatHelper.getInstance().init(this, null);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Clears the singleton, so getInstance returns null afterwards.
        instance = null;
    }

    /**
     * Reads the name from /proc/<pid>/cmdline. Arguments there end in NUL characters, which trim
     * strips: "com.milelia.murdermystery\0" becomes the plain package name. Returns null if the
     * file cannot be read.
     */
    private static String readProcessName(int pid) {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Closes the reader on every path, including when readLine throws.
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Calls getResources so the font-scale reset is applied before the base class handles the
        // change.
        if (configuration.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //字体大小固定为默认值
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {//非默认值
            // Writes 1 back into the shared configuration, so every later caller sees unscaled
            // fonts; a system scale of 1.3, for example, becomes 1.
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


    /**
     * Each call builds a new config and handler and replaces webSocketClient; the local
     * webSocketConfig shadows the field of the same name, which stays unassigned here.
     */
    public void initWebSocket() {
        // 创建 WebSocket 配置对象
        WebSocketConfig webSocketConfig = new WebSocketConfig();
        // Uses the system property when it is set, and the built-in default URL otherwise.
        webSocketConfig.setConnectUrl(System.getProperty("murdermystery.socketUrl", "wss://api.app-server.example/sub"));
        webSocketConfig.setConnectTimeout(10000);
        webSocketConfig.setConnectionLostTimeout(0);
        webSocketConfig.setReconnectFrequency(5);

        // 创建 WebSocket 处理程序
        WebSocketHandler webSocketHandler = new WebSocketHandler();
        webSocketConfig.setHandler(webSocketHandler);

        webSocketConfig.setProcessDataOnBackground(true);
        webSocketConfig.setReconnectWithNetworkChanged(true);

        // 创建 WebSocket 客户端并传递 WebSocket 配置对象
        webSocketClient = WebSocketClient.init(webSocketConfig);

        // 开始连接
        webSocketClient.start();
        WebSocketClient.registerNetworkChangedReceiver(this);

    }

    public boolean isWebSocketConnected() {
        // Returns false until initWebSocket has run.
        if(webSocketClient == null) {
            return false;
        } else {
            return webSocketClient.isConnected();
        }
    }


    /**
     * Null until initPlaylistManager runs; getPlaylistManager returns whichever manager was
     * created last.
     */
    private static com.milelia.murdermystery.module.circle.exomedia.manager.PlaylistManager playlistManager;

    public static com.milelia.murdermystery.module.circle.exomedia.manager.PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    public void initPlaylistManager() {
        // Each call replaces the shared manager with a new one bound to this application and to
        // MediaService.
        playlistManager = new com.milelia.murdermystery.module.circle.exomedia.manager.PlaylistManager(this, com.milelia.murdermystery.module.circle.exomedia.service.MediaService.class);
    }
}
