/*
 * Runs a foreground service that shows a one-second timer in an ongoing notification. The timer
 * counts up for the training-timing type and down for other types. When usage-stats permission is
 * granted, the service also polls on second boundaries to check whether the app has left the
 * foreground. A bound client's intent reaches initNotification, which builds the notification,
 * starts foreground mode, seeds the timer and optionally starts the poll. When the poll finds
 * another app in use, Android Q and later show a full-screen overlay with its own countdown, while
 * older versions try to bring the app's task back to the front. The timer state and three Handlers
 * are static and shared, and stopForeService cancels all of them and sets total to -1, which the
 * other methods read as stopped.
 */
package com.cocos.game;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cocos.game.notification.NotificationUtil;
import com.cocos.game.notification.NotifyObject;

import java.util.List;

public class TrainTimerService extends Service {
    /**
     * Content prefix kept so continueToStartTrainTimer can restart the timer with the same text
     * that the last startTrainTimer call used.
     */
    private static String localContentText = "";
    /**
     * Seconds shown by the timer: it rises for TRAINING_TIMING_TIPS_ID and falls for other types,
     * and -1 marks a timer that stopForeService or a failed popup has stopped. It is static so the
     * tick, poll and popup runnables all read the same value.
     */
    private static  int total = 0;
    /**
     * Also the default for currentTimerType until initNotification reads a type from the intent.
     */
    public static final int TRAIN_TIMER_NOTIFICATION_ID = 2;
    private static final String TAG = "TrainTimerService";
    /**
     * Each of the three handlers drives one self-rescheduling runnable: this one the timer tick,
     * popupWindowHandler the overlay countdown, usageHandler the usage poll. Each loop is
     * cancelled by removeCallbacks with the runnable reference currently stored.
     */
    static Handler handler = new Handler();
    /**
     * createFloatView resets this to 20 or 0, and a value of 0 makes the popup runnable take its
     * failure branch on its next tick.
     */
    private static int popupWindowCdTime = 20;//悬浮窗弹窗自动消失时间为20秒
    private static Handler popupWindowHandler = new Handler();
    static Handler usageHandler = new Handler();
    /**
     * Replaced on every start, so the previous instance must be removed from its handler before
     * the field is reassigned or it could no longer be cancelled.
     */
    private static Runnable runnable;
    private static Runnable popupWindowRunnable;
    public static Runnable usageRunnable;
    private NotificationManager notificationManager;
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    RelativeLayout mFloatLayout;
    TextView popupCdText;
    TextView popupDescText;
    ImageView popupImage;
    Button backBtn;
    /**
     * Set by createFloatView even when no overlay view gets added (no overlay permission), so
     * later polls do not restart the popup countdown until hidePopupWindow clears it.
     */
    boolean hadStartPopup = false;
    int currentTimerType = TRAIN_TIMER_NOTIFICATION_ID;
    /**
     * Read from the intent on every initNotification; when true the usage poll never starts.
     */
    boolean noQueryUsage = false;
    /**
     * Set by stopForeService and by a failed popup countdown, cleared only by initNotification;
     * both flags are checked before the poll starts and again on every poll tick.
     */
    boolean needStopQuery = false;
    public static final int SCREEN_BROADCAST_ON_RECEIVE = 0;
    /**
     * Returned from every onBind so clients can call the public methods on this instance.
     */
    private MyBinder binder = new MyBinder();
    /**
     * Watches ACTION_CLOSE_SYSTEM_DIALOGS and reacts only when the "reason" extra equals
     * "homekey", so other dialog-closing reasons leave the overlay up.
     */
    private final BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null && reason.equals(SYSTEM_HOME_KEY)) {
                    LogUtil.i(TAG, "home press--->");
                    // Hiding the popup also unregisters this receiver.
                    hidePopupWindow();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onBind");
        if (intent != null) {
            initNotification(intent);
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        stopForeService();
        super.onDestroy();
    }

    /**
     * Hands the running service instance to a client bound in the same process.
     */
    public class MyBinder extends Binder {
        public TrainTimerService getService() {
            return TrainTimerService.this;
        }
    }

    /**
     * The flags are reset and the old poll is removed before any extra is read, so a restart
     * cannot inherit a stop request. A missing KEY_TIMER_OBJ makes getSerializableExtra return
     * null, the access to notifyObject.type throws, and the catch swallows it before
     * startForeground runs.
     */
    public synchronized void initNotification(Intent intent) {
        LogUtil.d(TAG, "initNotification");
        try {
            Utils.popupWindowAlreadyFail = false;
            needStopQuery = false;
            // A poll left from the previous start would stop this start's countdown.
            usageHandler.removeCallbacks(usageRunnable);
            // Defaults to 0 when absent, and for a countdown type the first tick then finds total
            // not above 0 and clears the notification at once.
            int coolDownTime = intent.getIntExtra("KEY_TIMER_CD_TIME", 0);
            String contentText = intent.getStringExtra("KEY_TIMER_CONTENT_DESC");
            noQueryUsage = intent.getBooleanExtra("KEY_TIMER_NO_QUERY_USAGE", false);
            NotifyObject notifyObject = (NotifyObject) intent.getSerializableExtra("KEY_TIMER_OBJ");
            currentTimerType = notifyObject.type;
            // Makes the alert id equal to the type, so the foreground notification, the channel
            // suffix and the timer all use the same number.
            notifyObject.alertId = notifyObject.type;
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = setUpNotification(notifyObject);
            // The notification id is the timer type, so a later start of another type posts under
            // a different id.
            this.startForeground(currentTimerType, notification);

            NotificationUtil.initNotify(Utils.appActivity, notifyObject);

            startTrainTimer(notifyObject.alertId, coolDownTime, contentText);
            boolean haveAuth = Utils.checkUsageStatsPermission();
            LogUtil.d(TAG, "haveAuth : " + haveAuth);
            LogUtil.d(TAG, "noQueryUsage : " + noQueryUsage);
            // The poll starts only with usage permission and without noQueryUsage, and it first
            // clears popupWindowTimeStamp and any leftover overlay countdown from a previous
            // popup.
            if (haveAuth) {
                if (!noQueryUsage) {
                    Utils.popupWindowTimeStamp = 0;
                    popupWindowHandler.removeCallbacks(popupWindowRunnable);
                    startQueryUsageStatsTimer();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the timer after ticks stopped while the screen was off, with consumeTime as the
     * seconds that passed. A countdown at 300 with consumeTime 120 restarts at 180, and with 400
     * it is clamped to 0. A count-up at 50 with 30 restarts at 80, but a count-up whose total is
     * -1 was stopped, so only its notification is cleared.
     */
    public void continueToStartTrainTimer(int consumeTime) {

        LogUtil.d(TAG, ">>>>continueToStartTrainTimer total: " + total + ", diffSeconds: " + consumeTime);
        int corTime = 0;
        if (currentTimerType == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
            if (total == -1) {
                NotificationUtil.clearNotifyMsgById(NotificationUtil.TRAINING_TIMING_TIPS_ID);
                return;
            } else {
                corTime = total + consumeTime;
            }
        } else {
            corTime = total - consumeTime;
        }
        if (corTime < 0) {
            corTime = 0;
        }
        startTrainTimer(currentTimerType, corTime, localContentText);
    }

    public void continueToQueryUsageStatsTimer (int delayMillis){

        LogUtil.d(TAG, ">>>>continueToQueryUsageStatsTimer total: " + total + ", delayMillis: " + delayMillis);
        // Restarts the poll only while the timer is above 0, so a stopped timer (-1) or a finished
        // one (0) does not resume polling.
        int lastTrainTime = getLastTrainTime();
        if (lastTrainTime > 0) {
            startQueryUsageStatsTimer();
        }
    }

    public int getLastTrainTime() {
        return total;
    }


    /**
     * 停止定时器
     */
    public void stopForeService() {
        try {
            needStopQuery = true;
            handler.removeCallbacks(runnable);
            usageHandler.removeCallbacks(usageRunnable);
            total = -1;
            popupWindowCdTime = 0;
            hidePopupWindow();
            LogUtil.d(TAG, ">>>>stopForeService total: " + total + ", popupWindowCdTime: " + popupWindowCdTime);
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动查询使用情况的定时器
     */
    public void startQueryUsageStatsTimer() {

        if (noQueryUsage || needStopQuery) {

            LogUtil.d(TAG, "startQueryUsageStatsTimer noQueryUsage: " + noQueryUsage + ", needStopQuery" + needStopQuery);
            return;
        }

        try {
            usageHandler.removeCallbacks(usageRunnable);
            usageRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "startQueryUsageStatsTimer");
                    // Checked again on every tick because stopForeService or a popup failure can
                    // set the flags between posts; the timer tick is cancelled here as well.
                    if (noQueryUsage || needStopQuery) {
                        LogUtil.d(TAG, "startQueryUsageStatsTimer noQueryUsage: " + noQueryUsage + ", needStopQuery" + needStopQuery);
                        handler.removeCallbacks(runnable);
                        usageHandler.removeCallbacks(usageRunnable);
                        return;
                    }
                    // When the app is in the foreground the tick does not reschedule. On Q and
                    // later it also hides the overlay, and the poll stays off until
                    // startQueryUsageStatsTimer runs again.
                    boolean intoBackground = !Utils.checkIsInForeGround();

                    if (intoBackground) {
                        // Window passed to Utils.handleQueryUsageStats: 2 before Android Q and 60
                        // * 60 = 3600 from Q on.
                        int overTime = 2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            overTime = 60 * 60;
                        }

                        // A true result takes the branch the log calls not openOtherApp; a false
                        // one takes the branch for another app in use.
                        boolean check = Utils.handleQueryUsageStats(overTime);
                        if (check) {
                            // 没有息屏或者息屏已经亮屏的情况下才由定时器触发弹窗提醒
                            LogUtil.d(TAG, "AppActivity.isScreenLock = " + Utils.isScreenLock);
                            // With the screen locked and off the tick is not rescheduled, so
                            // polling ends until continueToQueryUsageStatsTimer restarts it.
                            if (!Utils.isScreenLock || Utils.isScreenOn()) {
                                LogUtil.d(TAG, "not openOtherApp handler.postDelayed");
                                usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());
                            }

                        } else {
                            LogUtil.d(TAG, "openOtherApp");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // createFloatView returns at once while a popup is already up, so
                                // repeated ticks keep polling without stacking overlays.
                                createFloatView();
                                usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());

                            } else {
                                // 将本应用的任务移到前台
                                ActivityManager activityManager = (ActivityManager) Utils.appActivity.getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
                                int authResult = ContextCompat.checkSelfPermission(Utils.appActivity,
                                        "android.permission.REORDER_TASKS");
                                Log.d(TAG, "taskList = " + taskList + ", authResult: " + authResult);
                                // Without REORDER_TASKS it asks the activity for the permission
                                // (request code 1001) and retries the tick in 2 seconds.
                                if (authResult != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(Utils.appActivity, new String[]{"android.permission.REORDER_TASKS"}, 1001);
                                    usageHandler.postDelayed(usageRunnable, 2000);
                                    return;
                                }

                                // The first task whose top activity belongs to this package is
                                // moved to front, JS is told "onReturnFromOtherApp", and the tick
                                // retries in 2 seconds; if no task matches, nothing is posted and
                                // polling ends.
                                for (ActivityManager.RunningTaskInfo task : taskList) {
                                    if (task.topActivity.getPackageName().equals(Utils.appActivity.getPackageName())) {
                                        try {
                                            activityManager.moveTaskToFront(task.id, 0);
                                        } catch (Exception e) {
                                            Log.d(TAG, "moveTaskToFront e: " + e);
                                        }
                                        Utils.InfoToJs("onReturnFromOtherApp", "");
                                        usageHandler.postDelayed(usageRunnable, 2000);
                                        return;
                                    }
                                }
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            hidePopupWindow();
                        }

                    }
                }
            };

            usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());
        } catch (Exception e) {
            LogUtil.e(TAG, "startQueryUsageStatsTimer e = " + e);
        }

    }

    /**
     * 启动定时器,开始计时
     */
    public void startTrainTimer(final int alertType, int total, final String contentText) {
        this.total = total;
        localContentText = contentText;
        LogUtil.e(TAG, ">>>>startPopupWindowCd total: " + this.total + ",type: " + alertType);

        try {
            // Removes the previous tick before the field points at the new one.
            handler.removeCallbacks(runnable);
            NotificationUtil.initCdNotification(alertType, contentText);
            runnable = new Runnable() {
                public void run() {
                    if (alertType == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
                        TrainTimerService.total++;
                        // With total 65 the notification text becomes contentText followed by
                        // "00:01:05".
                        NotificationUtil.updateNotification(alertType, contentText + stringCoolDownTime(TrainTimerService.total));
                        if (Utils.isScreenOn()) {
                            handler.postAtTime(runnable, getTimerPostAtNextTime());
                        }
                    } else {
                        // The map check ends the countdown early once the notification object has
                        // been removed elsewhere.
                        if ((TrainTimerService.total > 0) && NotificationUtil.notifyObjectMap.containsKey(alertType)) {
                            TrainTimerService.total--;
                            NotificationUtil.updateNotification(alertType, contentText + stringCoolDownTime(TrainTimerService.total));
                            if (Utils.isScreenOn()) {
                                handler.postAtTime(runnable, getTimerPostAtNextTime());
                            }
                        } else {
                            NotificationUtil.clearNotifyMsgById(alertType);
                        }
                    }
                }
            };
            handler.removeCallbacks(runnable);
            //设置回调
            handler.postAtTime(runnable, getTimerPostAtNextTime());

        } catch (Exception e) {
            LogUtil.e(TAG, "startTrainTimer e = " + e);

        }
    }

    /**
     * Rounds up to the next whole second of uptime: at 12345 ms it returns 12345 + 655 = 13000,
     * and at exactly 13000 it returns 14000, so a post never lands on the current instant. Uptime
     * does not advance in deep sleep.
     */
    private long getTimerPostAtNextTime() {
        long uptimeTemp = SystemClock.uptimeMillis();
        return uptimeTemp + (1000 - uptimeTemp % 1000);
    }

    /**
     * Uses the timer type as the PendingIntent request code, so each type gets its own intent.
     * FLAG_IMMUTABLE is added on Android S and later, where a mutability flag is required. The
     * builder chosen depends on the API level, and on O and later it first creates an
     * IMPORTANCE_LOW channel.
     */
    private Notification setUpNotification(NotifyObject object) {
        LogUtil.d(TAG, "setUpNotification");
        // 点击通知的时候,通过此intent打开对应的Activity
        Intent intent = new Intent(this, AppActivity.class);

        String channelTitle = object.title;
        Notification result = null;
        String description = object.content;
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, currentTimerType, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, currentTimerType, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id is "my_channel_0" plus the type, so type 2 gives "my_channel_02".
            Notification.Builder builder = new Notification.Builder(this, "my_channel_0" + currentTimerType);
            String channelId = "my_channel_0" + currentTimerType;
            String channelDes = object.channelName;
            // An empty channel name falls back to the channel id as the visible name.
            if (channelDes.isEmpty()) {
                channelDes = channelId;
            }
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDes, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    //设置通知内容的标题
                    .setContentTitle(channelTitle)
                    //设置通知内容
                    .setContentText(description)
                    .setOngoing(true)
                    .setSmallIcon(AppResources.DrawableRes.ic_stat_notification)
                    .setWhen(System.currentTimeMillis());

            String subtext = object.subText;
            // The sub text is set only when it has a non-blank character.
            if (subtext != null && subtext.trim().length() > 0) {
                builder.setSubText(subtext);
            }
            result = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_0" + currentTimerType);
            builder.setContentTitle(channelTitle)
                    .setContentText(description)
                    .setSmallIcon(AppResources.DrawableRes.ic_stat_notification)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis());
            String subtext = object.subText;
            if (subtext != null && subtext.trim().length() > 0) {
                builder.setSubText(subtext);
            }
            result = builder.build();

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    //设置通知内容的标题
                    .setContentTitle(channelTitle)
                    //设置通知内容
                    .setContentText(description)
                    .setOngoing(true)
                    .setSmallIcon(AppResources.DrawableRes.ic_stat_notification)
                    .setWhen(System.currentTimeMillis());
            String subtext = object.subText;
            if (subtext != null && subtext.trim().length() > 0) {
                builder.setSubText(subtext);
            }
            result = builder.build();
        }
        return result;
    }

    /**
     * Overwrites total without rescheduling; the running tick counts from the new value on its
     * next second.
     */
    public void updateTrainCoolDownTime(int time) {
        LogUtil.d(TAG, ">>>>updateTrainCoolDownTime total = " + total);
        total = time;
    }

    /**
     * Formats seconds as HH:MM:SS with two-digit zero padding: 3725 gives 01:02:05. Hours are not
     * capped, so 360000 gives 100:00:00.
     */
    private static String stringCoolDownTime(long total) {
        long COUNT_HOURS = 3600;
        int hours = (int) (total / COUNT_HOURS);
        int minutes = (int) ((total - hours * COUNT_HOURS) / 60);
        int seconds = (int) (total - hours * COUNT_HOURS - minutes * 60);
        String timeStr = "";
        if (hours < 10) {
            timeStr = "0" + hours;
        } else {
            timeStr = "" + hours;
        }
        timeStr += ":";
        if (minutes < 10) {
            timeStr += "0" + minutes;
        } else {
            timeStr += "" + minutes;
        }
        timeStr += ":";
        if (seconds < 10) {
            timeStr += "0" + seconds;
        } else {
            timeStr += "" + seconds;
        }
        return timeStr;
    }

    /**
     * Returns while an overlay exists or a popup was already started. The countdown starts at 20
     * only when Utils.checkPopupWindowAlarmSuccess holds, and at 0 otherwise, which fails on the
     * first tick. The countdown and heads-up start before the overlay permission check, so without
     * permission only those two run.
     */
    private void createFloatView() {

        if ((mWindowManager != null && mFloatLayout != null) || hadStartPopup) {
            LogUtil.i(TAG, "already have popupWindow");
            return;
        }
        if (Utils.checkPopupWindowAlarmSuccess()) {
            Utils.popupWindowTimeStamp = System.currentTimeMillis();
            LogUtil.i(TAG, "createFloatView popupWindowTimeStamp: " + Utils.popupWindowTimeStamp);
            popupWindowCdTime = 20;
        } else {
            popupWindowCdTime = 0;
        }
        LogUtil.i(TAG, "createFloatView popupWindowCdTime: " + popupWindowCdTime);
        startPopupWindowCd();
        hadStartPopup = true;

        //headsup展示
        NotificationUtil.notifyHeadsUpUseOtherApp();

        if (!Utils.checkPopupWindowPermission()) {
            LogUtil.i(TAG, "no popupWindow auth");
            return;
        }

        // mWindowManager must be set before initWmParams, which reads the display size from it.
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LogUtil.i(TAG, "mWindowManager--->" + mWindowManager);

        // The layout params are built once and reused for every later overlay.
        if (wmParams == null) {
            initWmParams();
        }
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        mFloatLayout = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.float_layout, null);

        // The receiver is registered only after the view is added, matching hidePopupWindow, which
        // unregisters only when the view exists.
        mWindowManager.addView(mFloatLayout, wmParams);
        //注册监听home键
        IntentFilter theFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver is registered on the application context and unregistered when the popup
        // is removed, so each new popup registers it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().registerReceiver(homeListenerReceiver, theFilter, RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(homeListenerReceiver, theFilter);
        }

        if (mFloatLayout != null) {

            try {
                backBtn = mFloatLayout.findViewById(AppResources.IdRes.back_btn);
                backBtn.setText(Utils.popupWindowBtnDesc);
                String mobileKind = Utils.getMobileType().toLowerCase();
                // On the three listed device types the button only opens the app and leaves the
                // overlay up; on the others the button also hides the overlay.
                switch (mobileKind) {
                    case "xiaomi":
                    case "oppo":
                    case "vivo":
                        try {
                            backBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //启动本应用
                                    Intent newIntent = new Intent(getApplicationContext(), AppActivity.class);
                                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(newIntent);
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.e(TAG, "backBtn click error: " + e);
                        }

                        break;
                    default:
                        backBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //启动本应用
                                Intent newIntent = new Intent(getApplicationContext(), AppActivity.class);//AppActivity为自己的界面类
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(newIntent);
                                hidePopupWindow();
                            }
                        });
                        break;
                }
                setPopupDescText(Utils.popupWindowDesc);

            } catch (Exception e) {
                LogUtil.e(TAG, "FloatLayout findViewById error: " + e);
            }

        }
        // Both helpers return at once when mFloatLayout is null, which covers the no-permission
        // path.
        showPopupWindowCdDesc();
        showPopupWindowImage();
    }

    /**
     * Can run with no overlay shown, and then it only cancels the popup countdown, resets the
     * timestamp and cancels the heads-up. It clears hadStartPopup so the next poll that finds
     * another app can start a new popup.
     */
    public void hidePopupWindow() {
        if (popupWindowHandler != null) {
            popupWindowHandler.removeCallbacks(popupWindowRunnable);
        }
        if (Utils.checkPopupWindowAlarmSuccess()) {
            Utils.popupWindowTimeStamp = 0;
        }
        NotificationUtil.cancelHeadsUpUseOtherApp();
        if (mWindowManager != null && mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
            mFloatLayout = null;
            getApplicationContext().unregisterReceiver(homeListenerReceiver);
        }
        hadStartPopup = false;
    }

    /**
     * Sizes the overlay to the display's real size, which includes the system bars, so the view
     * covers the whole screen from the top-left corner.
     */
    private void initWmParams() {
        wmParams = new WindowManager.LayoutParams();
        //设置悬浮窗类型（不同版本可能需要不同的设置）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        //FLAG_NOT_FOCUSABLE 不能获得按键输入焦点
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // On P and later the overlay also extends into the display cutout on short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        Point p = new Point();
        mWindowManager.getDefaultDisplay().getRealSize(p);

        LogUtil.d(TAG, "p.y: layout, " + p.y);

        wmParams.width = p.x;
        wmParams.height = p.y;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;   // 调整悬浮窗口至左上角
    }

    /**
     * A countdown type under 20 seconds shows its own remaining time; otherwise the popup's
     * countdown is shown. A countdown at total 12 shows 00:00:12, and at total 300 it shows
     * popupWindowCdTime, such as 00:00:17.
     */
    private void showPopupWindowCdDesc() {

        if (mFloatLayout == null) {
            return;
        }
        popupCdText = mFloatLayout.findViewById(AppResources.IdRes.popup_cd_text);
        if (total < 20 && currentTimerType != NotificationUtil.TRAINING_TIMING_TIPS_ID) {
            popupCdText.setText(stringCoolDownTime(total));
        } else {
            popupCdText.setText(stringCoolDownTime(popupWindowCdTime));
        }

    }

    /**
     * Ticks each second, lowering popupWindowCdTime and refreshing the overlay. Starting from 20,
     * twenty ticks reach 0 and the twenty-first takes the failure branch, which does not
     * reschedule.
     */
    private void startPopupWindowCd() {

        try {
            popupWindowHandler.removeCallbacks(popupWindowRunnable);
            popupWindowRunnable = new Runnable() {
                public void run() {
                    LogUtil.i(TAG, "startPopupWindowCd popupWindowTime: " + popupWindowCdTime);

                    if (popupWindowCdTime > 0) {
                        popupWindowCdTime--;
                        if (mFloatLayout != null) {

                            // A total of 0 means the countdown timer finished while the overlay
                            // was up, so the success text replaces the description and the
                            // timestamps are cleared.
                            if (total == 0) {
                                if (Utils.checkPopupWindowAlarmSuccess()) {
                                    Utils.popupWindowTimeStamp = 0;
                                    NotificationUtil.headsUpNotifyTime = 0;
                                    setPopupDescText(Utils.popupWindowSuccessWord);
                                }
                            }
                            showPopupWindowCdDesc();
                            showPopupWindowImage();
                        }

                        popupWindowHandler.postAtTime(popupWindowRunnable, getTimerPostAtNextTime());
                    } else {
                        // On failure the poll and timer are stopped and JS gets "popupWindowFail".
                        // Setting total to -1 also makes showPopupWindowImage pick the default
                        // image.
                        Utils.popupWindowAlreadyFail = true;
                        needStopQuery = true;

                        Utils.InfoToJs("popupWindowFail", "");
                        handler.removeCallbacks(runnable);
                        usageHandler.removeCallbacks(usageRunnable);
                        total = -1;
                        if (mFloatLayout != null) {

                            setPopupDescText(Utils.popupWindowFailWord);
                        }

                        showPopupWindowImage();
                        popupWindowHandler.removeCallbacks(popupWindowRunnable);
                    }
                }
            };
            popupWindowHandler.removeCallbacks(popupWindowRunnable);
            popupWindowHandler.postAtTime(popupWindowRunnable, getTimerPostAtNextTime());

        } catch (Exception e) {
            LogUtil.e(TAG, "startPopupWindowCd error: " + e);
        }

    }

    /**
     * Needs mFloatLayout to be non-null; both callers check it first. The text is made scrollable
     * so long descriptions stay readable in the fixed view.
     */
    private void setPopupDescText(String str) {
        popupDescText = mFloatLayout.findViewById(AppResources.IdRes.popup_desc_text);
        popupDescText.setMovementMethod(ScrollingMovementMethod.getInstance());
        popupDescText.setText(str);

    }


    /**
     * Picks the default image when total is above 20 or -1 and the countdown image for 0 to 20, so
     * a total of 15 shows the countdown image.
     */
    private void showPopupWindowImage() {
        LogUtil.d(TAG, "showPopupWindowImage ");
        if (mFloatLayout == null) {
            return;
        }
        popupImage = mFloatLayout.findViewById(AppResources.IdRes.popup_image);
        LogUtil.d(TAG, "showPopupWindowImage total: " + total + ", popupWindowCdTime: " + popupWindowCdTime);

        if (total > 20 || total == -1) {

            popupImage.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.popup_image_default));
        } else {

            popupImage.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.popup_image_countdown));
        }

    }

}
