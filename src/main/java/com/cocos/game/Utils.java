/*
 * A static hub between the game's scripts and Android. Scripts call the public static methods, and
 * results go back through InfoToJs, which evaluates a JavaToJs call in the script engine. The
 * shared fields are filled elsewhere: AppActivity.onCreate sets appActivity and phoneUsageStats,
 * and the connection made by bindTrainTimerService sets myService. Most entries therefore need
 * onCreate to have run first. Time stamps are wall-clock milliseconds.
 */
package com.cocos.game;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.cocos.game.notification.NotificationUtil;
import com.cocos.game.notification.NotifyObject;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State shared by the Java side, and the static entries that the game's scripts call.
 */
public class Utils {
    /**
     * Null until AppActivity.onCreate runs, for instance when an alarm starts the process;
     * AlarmReceiver also checks isDestroyed for a reference that has outlived its activity.
     */
    public static AppActivity appActivity;
    /**
     * Null until the connection made by bindTrainTimerService reports the service, and again after
     * it disconnects; callers check it first.
     */
    public static TrainTimerService myService;
    public static PhoneUsageStats phoneUsageStats;

    /**
     * Time (ms) of the last screen on, off or unlock.
     */
    public static long lockTimeStamp = 0;
    /**
     * Time (ms) the overlay popup was shown; 0 when none is pending.
     */
    public static long popupWindowTimeStamp = 0;
    //悬浮窗有效返回时长(秒)
    public static final int PopupWindowReturnLimitSeconds = 20;
    public static boolean isScreenLock = false;
    public static boolean popupWindowAlreadyFail = false;

    public static String logFilePath = "";
    private static boolean isLocalLog = false;

    /**
     * Parts of system package names that still count as other apps.
     */
    public static List<String> systemBlackList = new ArrayList<>();

    public static String popupWindowBtnDesc = "";
    public static String popupWindowDesc = "";
    public static String popupWindowSuccessWord = "";
    public static String popupWindowFailWord = "";

    /**
     * The connection of the current binding, kept so that the next bindTrainTimerService can
     * unbind it; null before the first call.
     */
    private static ServiceConnection trainTimerConnection;

    /**
     * Hands an event and its data to the game's scripts.
     */
    public static void InfoToJs(String event, String data) {
        // JSONObject.quote wraps each string in double quotes and escapes quotes, backslashes and
        // control characters, so any text becomes a valid script string literal; for example, the
        // event a"b is sent as "a\"b". The window.JavaToJs && guard makes the call do nothing
        // until the scripts define the handler.
        CocosJavascriptJavaBridge.evalString("window.JavaToJs && window.JavaToJs("
                + JSONObject.quote(event) + "," + JSONObject.quote(data) + ");");
    }

    /**
     * Starts a training timer: binds TrainTimerService with the NotifyObject of notifyParams (the
     * scripts' JSON; type 2 counts cdTime down, type 3 counts up). A service bound by an earlier
     * call is unbound first, so that the new extras reach onBind.
     */
    public static void bindTrainTimerService(String notifyParams, int cdTime, String contentDesc, boolean noQueryUsage) {
        // Gson fills a NotifyObject through its no-argument constructor, so keys missing from the
        // JSON keep the field defaults, such as an empty times list.
        NotifyObject notifyObject = new Gson().fromJson(notifyParams, NotifyObject.class);
        Context context = appActivity.getApplicationContext();
        Intent intent = new Intent(context, TrainTimerService.class);
        intent.putExtra("KEY_TIMER_CD_TIME", cdTime);
        intent.putExtra("KEY_TIMER_CONTENT_DESC", contentDesc);
        intent.putExtra("KEY_TIMER_NO_QUERY_USAGE", noQueryUsage);
        intent.putExtra("KEY_TIMER_OBJ", notifyObject);
        if (trainTimerConnection != null) {
            context.unbindService(trainTimerConnection);
        }
        trainTimerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                myService = ((TrainTimerService.MyBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                myService = null;
            }
        };
        // bindService connects asynchronously, so myService is set only later, when
        // onServiceConnected runs; an updateTrainCoolDownTime made right after this call can find
        // no service.
        context.bindService(intent, trainTimerConnection, Context.BIND_AUTO_CREATE);
    }

    public static void updateTrainCoolDownTime(int time) {
        if (myService != null) {
            myService.updateTrainCoolDownTime(time);
        }
    }

    /**
     * Schedules the alarms of the NotifyObject in notifyParams (the scripts' JSON).
     */
    public static void notifyByAlarm(String notifyParams) {
        NotificationUtil.notifyByAlarm(appActivity, new Gson().fromJson(notifyParams, NotifyObject.class));
    }

    public static void enableNotification() {
        NotificationUtil.enableNotification(appActivity);
    }

    public static void setLocalLog(boolean localLog) {
        isLocalLog = localLog;
    }

    public static boolean checkNeedOtherLogMethod() {
        return isLocalLog;
    }

    public static void saveStrToLocalLog(String text) {
        // The true argument appends, so each call adds text to the end of logFilePath; write
        // failures are printed and otherwise ignored.
        try (FileWriter writer = new FileWriter(logFilePath, true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ";"-separated package names that may be used while training.
     */
    public static void setWhiteList(String packageNames) {
        // Replaces the list held by PhoneUsageStats instead of changing it in place.
        PhoneUsageStats.wList = toPackageList(packageNames);
    }

    public static void setSystemBlackList(String packageNames) {
        systemBlackList = toPackageList(packageNames);
    }

    /**
     * An empty string gives an empty list, not one empty name that every package contains.
     */
    private static List<String> toPackageList(String packageNames) {
        // split drops trailing empty parts, so "a;b;" gives [a, b]; the result is a new ArrayList
        // that callers may change.
        return packageNames.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(packageNames.split(";")));
    }

    /**
     * "button;description;success;fail" for the overlay popup.
     */
    public static void setPopupWindowWords(String words) {
        // The limit -1 keeps trailing empty parts, so "OK;desc;;" still yields four entries and
        // sets the last two words to empty; the input needs at least three separators, or the read
        // of index 3 throws ArrayIndexOutOfBoundsException.
        String[] allWords = words.split(";", -1);
        popupWindowBtnDesc = allWords[0];
        popupWindowDesc = allWords[1];
        popupWindowSuccessWord = allWords[2];
        popupWindowFailWord = allWords[3];
    }

    public static boolean checkIsInForeGround() {
        // Finds this package's process by name and reports foreground only when its importance is
        // IMPORTANCE_FOREGROUND; a null process list or no matching process gives false.
        ActivityManager activityManager = (ActivityManager) appActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(appActivity.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) appActivity.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    public static String getMobileType() {
        return Build.MANUFACTURER;
    }

    public static void startVibrate(int times) {
        // Without a live activity (an alarm started the process) the channel carries the vibration.
        if (appActivity == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Gives one vibration of 500 ms per count, so times = 3 gives a single 1500 ms pulse.
        vibrator.vibrate(500L * times);
    }

    public static boolean checkUsageStatsPermission() {
        return phoneUsageStats != null && phoneUsageStats.checkForPermission();
    }

    /**
     * True while the apps used in the last checkSeconds are allowed.
     */
    public static boolean handleQueryUsageStats(int checkSeconds) {
        if (phoneUsageStats == null) {
            // Before onCreate there is nothing to check, so usage counts as allowed.
            return true;
        }
        // Seconds become milliseconds in long arithmetic, so 3,000,000 s gives 3,000,000,000 ms
        // instead of overflowing int.
        return phoneUsageStats.handleQueryUsageStats(checkSeconds * 1000L);
    }

    public static boolean handleLoginQueryUsageStats(int checkSeconds) {
        // This entry and the next two require that AppActivity.onCreate has already set
        // phoneUsageStats.
        return phoneUsageStats.handleLoginQueryUsageStats(checkSeconds * 1000L);
    }

    public static boolean handleQueryUseWhiteList(int checkSeconds) {
        return phoneUsageStats.handleQueryUseWhiteList(checkSeconds * 1000L);
    }

    /**
     * Opens the usage-access settings.
     */
    public static void applyUsageStatsPermission(int requestCode) {
        phoneUsageStats.applyPermission(requestCode);
    }

    public static List<String> getPackagesOfDialerApps(Context context) {
        List<String> packageNames = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Every activity that answers ACTION_DIAL adds its package, so a package with several such
        // activities appears more than once.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            packageNames.add(info.activityInfo.packageName);
        }
        return packageNames;
    }

    public static boolean isSystemApp(String packageName) {
        try {
            ApplicationInfo info = appActivity.getPackageManager().getApplicationInfo(packageName, 0);
            // Tests the FLAG_SYSTEM bit of the installed app's flags; a package that is not
            // installed counts as not a system app.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHome(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Returns true when any activity that handles the home intent with CATEGORY_DEFAULT
        // belongs to the package, so every installed launcher counts, not only the current one.
        for (ResolveInfo info : appActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no popup is pending, or when it was shown at most PopupWindowReturnLimitSeconds
     * ago. The stamp is left for the callers to clear.
     */
    public static boolean checkPopupWindowAlarmSuccess() {
        if (popupWindowTimeStamp == 0) {
            return true;
        }
        // Integer division truncates: 20.9 s gives 20 and passes, while 21.0 s gives 21 and fails
        // against the 20-second limit.
        long durationSeconds = (System.currentTimeMillis() - popupWindowTimeStamp) / 1000;
        return durationSeconds <= PopupWindowReturnLimitSeconds;
    }

    public static boolean checkPopupWindowPermission() {
        // Before API 23 the overlay permission is granted at install and canDrawOverlays does not
        // exist, so it counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(appActivity);
    }
}
