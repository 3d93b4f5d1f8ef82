/*
 * Decides, from Android usage statistics and usage events, whether the apps used within a recent
 * time window are allowed, and can ask the service held in Utils to hide its popup window. Each
 * check queries the window from now minus checkTime to now and keeps the packages last used inside
 * it, ordered by last-used time. It then sets aside dialer apps, this app, notification-only
 * activity and non-blacklisted system apps before testing the static whitelist. Queries depend on
 * the usage-access permission, which applyPermission sends the user to grant and
 * checkForPermission reads back.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhoneUsageStats {
    private static final String TAG = "PhoneUsageStats";


    /**
     * Static whitelist shared by every instance; the query methods return false when it is null
     * and otherwise test membership with contains.
     */
    public static List<String> wList = new ArrayList<>();
    // 手机拨号应用包名
    private List<String> phonePackageNames;
    // context
    private Context appContext;
    // 打开使用情况权限页时，请求码
    private int requestCode = 1000;

    /**
     * The dialer package list is loaded once here; handleLoginQueryUsageStats and
     * handleQueryUsageStats accept these packages without consulting the whitelist.
     */
    public PhoneUsageStats(Context context) {
        appContext = context;
        phonePackageNames = Utils.getPackagesOfDialerApps(appContext);
    }

    /**
     * Returns the code last passed to applyPermission, or 1000 before any call, so a caller can
     * match it against an activity result.
     */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 跳转到使用情况访问权限界面，请求授权
     */
    public void applyPermission(int requestCode) {
        // Stored first so getRequestCode reports the same code that the fallback path hands to
        // startActivityForResult.
        this.requestCode = requestCode;
        // The settings page exists from LOLLIPOP. On older versions the call does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // First tries the settings page scoped to this package through a package: URI, started
            // from the stored context without asking for a result.
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                Uri uri = Uri.fromParts("package", appContext.getPackageName(), null);
                intent.setData(uri);
                appContext.startActivity(intent);
            } catch (Exception e) {
                // If that start throws, the unscoped settings page is opened as a new task kept
                // out of history and recents; this path casts appContext to Activity, so a
                // non-Activity context makes the cast throw out of the method.
                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                ((Activity) appContext).startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * 检查是否开启访问记录权限
     */
    public boolean checkForPermission() {
        // Reads the usage-stats app-op for this app's own uid and package; only MODE_ALLOWED
        // counts as granted, so every other mode and any exception give false.
        Context context = appContext;
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        if(appOps == null) {
            LogUtil.e(TAG, "checkForPermission appOpsManager null");
            return false;
        }
        int mode = -1;
        try {
            // From Android Q unsafeCheckOpNoThrow is called; older releases use checkOpNoThrow
            // with the same arguments.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
            } else {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
            }

            boolean allow = mode == AppOpsManager.MODE_ALLOWED;
            LogUtil.e(TAG, "checkForPermission allow: " + allow);
            return allow;
        } catch (Exception e) {
            LogUtil.e(TAG, "checkForPermission error: " + e);
            return false;
        }

    }

    /**
     * 登录时检查 checkTime 时间内打开过的应用是否都被允许
     */
    public boolean handleLoginQueryUsageStats(long checkTime) {
        // Returns false as soon as any package last used in the window is neither exempt nor
        // whitelisted; returns true when stats are null, when no package falls in the window, or
        // when every package passes.
        LogUtil.i("Focus", "handleQueryPopupWindowTime checkTime = " + checkTime);
        if (null == wList) {
            LogUtil.e("Focus", "handleLoginQueryUsageStats Fail: whitePackageNames nullReference");
            return false;
        }
        long end = System.currentTimeMillis();
        // The window is in milliseconds: checkTime 60000 at now 1,000,000 gives begin 940,000.
        long begin = end - checkTime;
        UsageStatsManager usm = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end);
        LogUtil.d(TAG, "stats = " + stats);
        if (stats != null) {
            // Keyed by last-used time, so iteration runs oldest to newest; two packages with an
            // identical last-used time share a key and only the one seen later is kept.
            TreeMap<Long, UsageStats> recentUsage = new TreeMap<>();
            for (UsageStats us: stats) {
                // The returned buckets can include packages last used before begin; those are
                // dropped so only activity inside the window is judged.
                if (us.getLastTimeUsed() < begin) {
                    continue;
                }
                recentUsage.put(us.getLastTimeUsed(), us);
            }
            LogUtil.d(TAG, "recentUsage = " + recentUsage);
            if (recentUsage.isEmpty()) {
                return true;
            }
            for (Map.Entry<Long, UsageStats> entry: recentUsage.entrySet()) {
                String pkg = entry.getValue().getPackageName();
                LogUtil.i("Focus", "recent open pkgName: " + pkg);
                if (phonePackageNames.contains(pkg)) {
                    LogUtil.i("Focus", "phonePackageNames");
                    continue;
                }
                if (appContext.getPackageName().equals(pkg)) {
                    continue;
                }
                // On Q and later a package whose recent events look like notification activity is
                // skipped; the event stream is queried again for each package that reaches this
                // test.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && checkIsNotification(getAllEvents(usm.queryEvents(begin, end)), pkg, end)) {
                    LogUtil.i("Focus", "isNotify");
                    continue;
                }
                // A system app passes unless its name contains any entry of Utils.systemBlackList
                // as a substring; a blacklisted one falls through to the whitelist test.
                if (Utils.isSystemApp(pkg)) {
                    LogUtil.i("Focus", "isSystemApp");
                    // 如果是系统应用，不允许在黑名单中
                    boolean isForbiddenApp = false;
                    for (String sysBlackListPackage: Utils.systemBlackList) {
                        if (pkg.contains(sysBlackListPackage)) {
                            LogUtil.i("Focus", "in systemBlackList");
                            isForbiddenApp = true;
                            break;
                        }
                    }
                    if (!isForbiddenApp) {
                        continue;
                    }
                }
                if (!wList.contains(pkg)) {
                    LogUtil.i("Focus", "not whitePackageNames");
                    return false;
                }
                LogUtil.i("Focus", "in whiteList");
            }
        }
        return true;
    }


    /**
     * 检查 checkTime 时间内最近打开的应用是否被允许，必要时隐藏弹窗
     */
    public boolean handleQueryUsageStats(long checkTime) {
        // On Q and later only the most recently used package is judged, and the popup may be
        // hidden through Utils.myService as a side effect. Before Q every recent package is
        // checked as in the login check. For a non-whitelisted package on Q and later the result
        // equals hideWindow.
        LogUtil.i("Focus", "handleQueryUsageStats checkTime:" + checkTime);
        if (null == wList) {
            LogUtil.e("Focus", "applyQueryUsageStats Fail: whitePackageNames nullReference");
            return false;
        }
        // 查询 checkTime 时间内的应用使用记录
        long end = System.currentTimeMillis();
        long begin = end - checkTime;
        UsageStatsManager usm = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end);
        LogUtil.d(TAG, "stats size = " + stats.size());
        TreeMap<Long, UsageStats> recentUsage = new TreeMap<>();
        // 进行排序选取时间戳最近的应用
        for (UsageStats us: stats) {
            if (us.getLastTimeUsed() < begin) {
                continue;
            }
            recentUsage.put(us.getLastTimeUsed(), us);
        }
        LogUtil.d(TAG, "recentUsage = " + recentUsage);
        if (!recentUsage.isEmpty()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // The event stream is drained once and the list is reused by the notification,
                // last-event and hide checks below.
                UsageEvents usageEvents = usm.queryEvents(begin, end);
                ArrayList<UsageEvents.Event> allEvents = getAllEvents(usageEvents);

                // 先找到最近打开的一个应用
                long maxLastTime = 0;
                boolean homeInFore = false;
                String lastPkgName = "";
                // Entries arrive in ascending time, so each package not taken for a notification
                // replaces the candidate: A at 100, B at 200 (notification) and C at 300 leave C,
                // or A if C is also a notification. homeInFore stays true once any candidate is a
                // home app whose newest event is MOVE_TO_FOREGROUND.
                for (Map.Entry<Long, UsageStats> entry: recentUsage.entrySet()) {
                    LogUtil.d(TAG, "startCheck appName: " + entry.getValue().getPackageName());
                    if (maxLastTime < entry.getValue().getLastTimeUsed()) {
                        String pkgName = entry.getValue().getPackageName();
                        if(checkIsNotification(allEvents, pkgName, end)) continue;
                        int lastEventType = getLastEventType(allEvents, pkgName);
                        LogUtil.d(TAG, "pkgName: " + pkgName + ", lastEventType: " + lastEventType);
                        if(checkHomeAndRecentApp(lastEventType, pkgName)){
                            homeInFore = true;
                        }
                        maxLastTime = entry.getValue().getLastTimeUsed();
                        lastPkgName = entry.getValue().getPackageName();
                    }
                }
                LogUtil.d(TAG, "lastPkgName: " + lastPkgName);
                // Empty when every recent package was treated as a notification, so nothing is
                // judged and the result is true.
                if(lastPkgName.isEmpty()) return true;

                boolean hideWindow;
                // A home app last in front always requests hiding; otherwise hiding needs either a
                // home app seen moving to the foreground or all classes of the package ending in
                // non-foreground states, plus a non-null service.
                if(Utils.isHome(lastPkgName)){
                    //最后前台是home应用
                    hideWindow = true;
                }else{
                    //发送通知之类的直接打开的app，判断之后是否有activity
                    boolean isNeedHide = checkNeedHidePopupWindow(allEvents, lastPkgName);
                    LogUtil.i("Focus", "checkNeedHidePopupWindow hideWindow: " + isNeedHide + ", homeInFore: " + homeInFore);
                    //监听返回有打开activity或者前台有home应用
                    hideWindow = homeInFore || isNeedHide;
                    hideWindow = hideWindow && Utils.myService != null;
                }

                //如果是手机拨号应用
                if (phonePackageNames.contains(lastPkgName)){
                    LogUtil.i("Focus", "phonePackageNames");
                    if(hideWindow && Utils.myService != null){
                        LogUtil.d(TAG, "phonePackageNames hidePopupWindow");
                        Utils.myService.hidePopupWindow();
                    }
                    return true;
                }

                //如果是自身应用
                if (appContext.getPackageName().equals(lastPkgName)) {
                    return true;
                }

                LogUtil.i("Focus", "checkNeedHidePopupWindow finalHideWindow: " + hideWindow);
                // Every package that reaches here can trigger hiding before the system-app and
                // whitelist tests decide the return value.
                if(hideWindow && Utils.myService != null){
                    LogUtil.i("Focus", "checkNeedHidePopupWindow hidePopupWindow");
                    Utils.myService.hidePopupWindow();
                }

                if (Utils.isSystemApp(lastPkgName)) {
                    LogUtil.i("Focus", "isSystemApp");
                    // 如果是系统应用，不允许在黑名单中
                    boolean isForbiddenApp = false;
                    for (String sysBlackListPackage: Utils.systemBlackList) {
                        if (lastPkgName.contains(sysBlackListPackage)) {
                            LogUtil.i("Focus", "in systemBlackList");
                            isForbiddenApp = true;
                            break;
                        }
                    }
                    if (!isForbiddenApp) {
                        return true;
                    }
                }
                //如果包含在白名单里
                if (wList.contains(lastPkgName)) {
                    LogUtil.i("Focus", "in whitePackageNames");
                    return true;
                } else {
                    LogUtil.i("Focus", "not whitePackageNames");
                    return hideWindow;
                }
            }else{
                // Before Q no event stream is read: every recent package must be a dialer app,
                // this app, a non-blacklisted system app or a whitelisted app, otherwise the
                // result is false.
                for (Map.Entry<Long, UsageStats> entry: recentUsage.entrySet()) {
                    String pkg = entry.getValue().getPackageName();
                    LogUtil.i("Focus", "recent open package name:" + pkg);
                    if (phonePackageNames.contains(pkg)) {
                        LogUtil.i("Focus", "phonePackageNames");
                        continue;
                    }
                    if (appContext.getPackageName().equals(pkg)) {
                        continue;
                    }
                    if (Utils.isSystemApp(pkg)) {
                        LogUtil.i("Focus", "isSystemApp");
                        // 如果是系统应用，不允许在黑名单中
                        boolean isForbiddenApp = false;
                        for (String sysBlackListPackage: Utils.systemBlackList) {
                            if (pkg.contains(sysBlackListPackage)) {
                                LogUtil.i("Focus", "in systemBlackList");
                                isForbiddenApp = true;
                                break;
                            }
                        }
                        if (!isForbiddenApp) {
                            continue;
                        }
                    }
                    if (wList.contains(pkg)) {
                        // 白名单应用，继续检查下一个
                        LogUtil.i("Focus", "in whitePackageNames");
                    } else {
                        // 不是白名单应用
                        LogUtil.i("Focus", "not whitePackageNames");
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * 判断 home 应用是否移到前台
     * */
    private boolean checkHomeAndRecentApp(int eventType, String pkg){
        // True only on Q and later, for a home app whose newest event is MOVE_TO_FOREGROUND.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isHome(pkg) && eventType == UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /**
     * 检查是否是通知
     * @param goalPackageName: 目标包名
     */
    private boolean checkIsNotification(ArrayList<UsageEvents.Event> list, String goalPackageName, long checkTime){
        // This app and the "android" package are always reported as notifications, which makes
        // every caller skip them.
        if (this.appContext.getPackageName().equals(goalPackageName) || "android".equals(goalPackageName)) return true;
        LogUtil.i("Focus", "checkIsNotification list.size() " + list.size());
        // The target package's events keep their original order, which the backward walk below
        // relies on.
        ArrayList<UsageEvents.Event> pkgEventList = new ArrayList<>();
        int size = list.size();
        for(int i = 0; i < size; i++){
            if(list.get(i).getPackageName().equals(goalPackageName)){
                pkgEventList.add(list.get(i));
            }
        }
        LogUtil.i("Focus", "checkIsNotification pkgEventList.size() " + pkgEventList.size());
        boolean hasShowWindow = false;
        // Walks from newest to oldest: the newest event must be type 10 or
        // NOTIFICATION_INTERRUPTION, and the result is true only on reaching the oldest event on
        // such a type, or at a stop event whose package passes checkNeedHidePopupWindow. Events
        // [NOTIFICATION_INTERRUPTION, MOVE_TO_BACKGROUND, NOTIFICATION_INTERRUPTION] give true;
        // [MOVE_TO_FOREGROUND, NOTIFICATION_INTERRUPTION] halt at the foreground move and give
        // false. An empty list gives false.
        for(int index = pkgEventList.size() - 1; index >= 0; index--){
            UsageEvents.Event evt = pkgEventList.get(index);
            int eventType = evt.getEventType();
            LogUtil.i("Focus", "checkIsNotification eventType:" + eventType + ", className: " + evt.getClassName());
            //来通知可能是10,12 也可能不是
            if (eventType == 10 || eventType == UsageEvents.Event.NOTIFICATION_INTERRUPTION) {
                LogUtil.i("Focus", "10 or 12 event");
                hasShowWindow = true;
                if (index == 0) {
                    return true;
                }
            } else if (!hasShowWindow) {
                LogUtil.i("Focus", "other event");
                break;
            } else if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND || eventType == UsageEvents.Event.USER_INTERACTION || eventType == UsageEvents.Event.STANDBY_BUCKET_CHANGED) {
                LogUtil.i("Focus", "fore app");
                break;
            } else if (eventType == UsageEvents.Event.ACTIVITY_STOPPED || eventType == 24) {
                boolean isNeedHide = checkNeedHidePopupWindow(list, goalPackageName);
                LogUtil.i("Focus", "back notify hide: " + isNeedHide);
                if (isNeedHide) {
                    return true;
                }
            } else if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                LogUtil.i("Focus", "event 2 continue");
            } else {
                LogUtil.i("Focus", "not sure");
                break;
            }
        }
        return false;
    }

    /**
     * Returns true when the newest event of every class of the package is a stop, background,
     * notification or foreground-service type. A class ending on STANDBY_BUCKET_CHANGED also
     * counts before P, or from P when this app's own bucket is not ACTIVE. A package with no
     * events leaves the map empty, so 0 equals 0 and the result is true.
     */
    private boolean checkNeedHidePopupWindow(ArrayList<UsageEvents.Event> list, String goalPackageName){
        // 记录该应用每个类最后一次的事件类型
        TreeMap<String, Integer> map = new TreeMap<>();
        for(int i = list.size() - 1; i >= 0; i--){
            if(list.get(i).getPackageName().equals(goalPackageName)){
                // Events without a class name share the key "null"; scanning newest first and
                // keeping only the first hit stores the latest type for each class.
                String cName = (list.get(i).getClassName() == null) ? "null" : list.get(i).getClassName();
                if(!map.containsKey(cName))
                    map.put(cName, list.get(i).getEventType());
            }
        }
        LogUtil.d(TAG, "lastEventTypeMap: " + map);
        // 所有类的最后事件都不在前台时才需要隐藏
        int count = 0;
        for (Map.Entry<String, Integer> entry : map.entrySet()){
            if( entry.getValue() != UsageEvents.Event.ACTIVITY_STOPPED &&
                    entry.getValue() != 24 &&
                    entry.getValue() != UsageEvents.Event.MOVE_TO_BACKGROUND &&
                    entry.getValue() != 10 &&
                    entry.getValue() != UsageEvents.Event.NOTIFICATION_INTERRUPTION &&
                    entry.getValue() != UsageEvents.Event.FOREGROUND_SERVICE_START &&
                    entry.getValue() != UsageEvents.Event.FOREGROUND_SERVICE_STOP){
                // Any other type, such as a foreground move or an activity resume, leaves the
                // class uncounted, which makes the final result false.
                if (entry.getValue() != UsageEvents.Event.STANDBY_BUCKET_CHANGED) continue;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    UsageStatsManager usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                    if(null == usageStatsManager) continue;
                    // getAppStandbyBucket reports the bucket of the calling app, not of
                    // goalPackageName.
                    int standbyBucket = usageStatsManager.getAppStandbyBucket();
                    LogUtil.d(TAG, "getAppStandbyBucket: " + standbyBucket);
                    if(standbyBucket == UsageStatsManager.STANDBY_BUCKET_ACTIVE) continue;
                }
            }
            count++;
        }
        // Example: classes {Main: ACTIVITY_STOPPED, Detail: ACTIVITY_RESUMED} count 1 of 2, so the
        // result is false.
        return count == map.size();
    }

    private ArrayList<UsageEvents.Event> getAllEvents(UsageEvents usageEvents){
        ArrayList<UsageEvents.Event> list = new ArrayList<>();
        // UsageEvents is read once and fills the Event passed to it, so a fresh Event is created
        // for each step to keep the list entries distinct.
        while (usageEvents.hasNextEvent()) {
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            list.add(event);
        }
        return list;
    }

    private int getLastEventType(ArrayList<UsageEvents.Event> list, String pkgName){
        // Returns the newest event type for the package, or 0 when the list is empty or holds no
        // event for it.
        if(list.size() == 0) return 0;
        for(int i = list.size() - 1; i >= 0; i--){
            if(list.get(i).getPackageName().equals(pkgName)){
                return list.get(i).getEventType();
            }
        }
        return 0;
    }

    public boolean handleQueryUseWhiteList(long checkTime) {
        // Returns true as soon as any package used in the window is whitelisted; on Q and later,
        // packages judged to be notifications are skipped first. A null whitelist, null stats or
        // an empty window all give false, and dialer and system apps get no exemption here.
        LogUtil.i("Focus", "handleQueryUseWhiteList checkTime = " + checkTime);
        if (null == wList) {
            LogUtil.e("Focus", "applyQueryUsageStats Fail: whitePackageNames nullReference");
            return false;
        }
        long end = System.currentTimeMillis();
        long begin = end - checkTime;
        UsageStatsManager usm = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end);
        LogUtil.d(TAG, "stats = " + stats);
        // 按照时间戳做一次排序，选取一定时间内的最近应用
        TreeMap<Long, UsageStats> recentUsage = new TreeMap<>();
        if (stats != null) {
            for (UsageStats us: stats) {
                if (us.getLastTimeUsed() < begin) {
                    continue;
                }
                recentUsage.put(us.getLastTimeUsed(), us);
            }
            LogUtil.d(TAG, "recentUsage = " + recentUsage);
            if (!recentUsage.isEmpty()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    UsageEvents usageEvents = usm.queryEvents(begin, end);
                    ArrayList<UsageEvents.Event> allEvents = getAllEvents(usageEvents);
                    for (Map.Entry<Long, UsageStats> entry: recentUsage.entrySet()) {
                        String pkg = entry.getValue().getPackageName();
                        LogUtil.i("Focus", "recent open package name:" + pkg);
                        if(checkIsNotification(allEvents, pkg, end)) continue;
                        if (wList.contains(pkg)) {
                            LogUtil.i("Focus", "in whitePackageNames");
                            return true;
                        }
                    }
                    return false;
                }else{
                    for (Map.Entry<Long, UsageStats> entry: recentUsage.entrySet()) {
                        String pkg = entry.getValue().getPackageName();
                        LogUtil.i("Focus", "recent open package name:" + pkg);
                        if (wList.contains(pkg)) {
                            LogUtil.i("Focus", "in whitePackageNames");
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }
}
