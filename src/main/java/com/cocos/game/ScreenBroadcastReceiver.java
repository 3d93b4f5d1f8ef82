/*
 * Reacts to screen-on, unlock and screen-off broadcasts by updating the shared lock state in
 * Utils, reporting the event to the script side through Utils.InfoToJs and passing elapsed seconds
 * to the service's training timer. Screen-off records lockTimeStamp; screen-on and unlock each
 * measure from it and then reset it, so each reading depends on the order the broadcasts arrive
 * in.
 */
package com.cocos.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d("ScreenBroadcastReceiver", "onReceive: " + action);
        if(action.isEmpty()) return;

        boolean isInForeGround = Utils.checkIsInForeGround();
        boolean haveAuth = Utils.checkUsageStatsPermission();

        LogUtil.d("ScreenBroadcastReceiver", "isInForeGround: " + isInForeGround + ", haveAuth: " + haveAuth + ", intent: " + intent);
        // A broadcast is ignored only when the app is both out of the foreground and lacks
        // usage-access permission.
        if(!isInForeGround && !haveAuth){//既不在前台也没有权限，就不对锁屏进行处理
            return;
        }

        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_ON://亮屏
                LogUtil.d("Focus", "actionScreenOn");
                // Screen-on is reported to the script side only while in the foreground, unlike
                // unlock and screen-off.
                if(isInForeGround)
                    Utils.InfoToJs("actionScreenOn", "");
                try {
                    //记录亮屏时间
                    long nowTime = System.currentTimeMillis();
                    // Whole seconds since the last recorded timestamp: off at 1,000,000 ms and on
                    // at 1,125,500 ms gives 125; the clamp below keeps the int cast from wrapping.
                    long intervalTime = (nowTime - Utils.lockTimeStamp) / 1000;
                    Utils.lockTimeStamp = nowTime;
                    if(intervalTime > Integer.MAX_VALUE){
                        intervalTime = Integer.MAX_VALUE;
                    }
                    if(Utils.myService != null){
                        Utils.myService.continueToStartTrainTimer((int)intervalTime);
                    }
                } catch (Exception err) {
                    LogUtil.d("Focus", "actionScreenOn continueToStartTrainTimer err = ", err);
                }
                break;
            case Intent.ACTION_USER_PRESENT://解锁
                LogUtil.d("Focus", "actionScreenPresent");
                Utils.isScreenLock = false;
                Utils.InfoToJs("actionScreenPresent", "");

                try{
                    if(haveAuth){
                        if(Utils.myService != null){
                            Utils.myService.continueToQueryUsageStatsTimer(1000);//1s 后继续查询最近使用的应用
                        }
                    }

                    //记录开屏时间
                    long nowTime = System.currentTimeMillis();
                    // Measured from the timestamp that screen-on has just reset, so after a
                    // screen-on this is the time between screen-on and unlock.
                    long intervalTime = (nowTime - Utils.lockTimeStamp) / 1000;

                    Utils.lockTimeStamp = nowTime;
                    if(intervalTime > Integer.MAX_VALUE){
                        intervalTime = Integer.MAX_VALUE;
                    }
                    Utils.myService.continueToStartTrainTimer((int)intervalTime);
                }catch(Exception err){
                    LogUtil.d("Focus", "after actionScreenPresent error : " + err);
                }

                break;
            case Intent.ACTION_SCREEN_OFF://锁屏
                LogUtil.d("Focus", "actionScreenOff");
                Utils.isScreenLock = true;
                Utils.InfoToJs("actionScreenOff", "");
                // Sets the start point for the next screen-on or unlock interval.
                Utils.lockTimeStamp = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }
}
