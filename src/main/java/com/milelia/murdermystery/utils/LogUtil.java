/*
 * Builds a log record from user, device, network and app details, then stores it in a local
 * database table kept at about 100 rows. recordLog fills the fields and calls insertLog. insertLog
 * writes on a new background thread, so the call returns before the row exists.
 */
package com.milelia.murdermystery.utils;

import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.db.MyDatabase;
import com.milelia.murdermystery.db.model.LogAddDbModel;

import java.util.List;

public class LogUtil {
    /**
     * Each field is read on the caller's thread at call time, and fail_reason is stored exactly as
     * passed.
     */
    public static void recordLog(String type, String fail_reason){
        LogAddDbModel logAddDbModel = new LogAddDbModel();
        logAddDbModel.type = type;
        logAddDbModel.user_id = CommonUtil.getUserId();
        logAddDbModel.timestamp = TimeUtil.getTimestamp();
        logAddDbModel.device_id = DeviceInfo.deviceId;
        // The manufacturer and model are joined with one space.
        logAddDbModel.phone_model = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        logAddDbModel.network = NetworkUtil.getInstance(YokaApplication.appContext).getNetworkType();
        logAddDbModel.app_version = DeviceInfo.getAppVersion(YokaApplication.appContext);
        logAddDbModel.app_system = "Android-" + android.os.Build.VERSION.RELEASE;
        logAddDbModel.fail_reason = fail_reason;

        insertLog(logAddDbModel);
    }

    public static void insertLog(final LogAddDbModel logModel) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The class-wide lock keeps each thread's count, delete and add together, so
                    // parallel inserts cannot both act on the same row count.
                    synchronized (LogUtil.class) {
                    List<LogAddDbModel> logAddDbModelList = MyDatabase.getInstance(YokaApplication.appContext).getLogAddDao().getLogAddDbModelList();
                    // Drop the oldest entry once 100 logs are stored
                    if (logAddDbModelList.size() >= 100) {
                        // Only one row is removed per insert, so at 100 rows the table drops to 99
                        // and returns to 100 after the add. A table already above 100 stays the
                        // same size.
                        MyDatabase.getInstance(YokaApplication.appContext).getLogAddDao().deleteLogAddDbModel(logAddDbModelList.get(0));
                    }
                    MyDatabase.getInstance(YokaApplication.appContext).getLogAddDao().addLogAddDbModel(logModel);
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }
}
