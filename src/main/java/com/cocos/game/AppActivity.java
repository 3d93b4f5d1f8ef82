/*
 * The main game activity. On create it publishes itself and the usage-stats helper through Utils,
 * listens for screen on, screen off and unlock broadcasts, and starts the purchase and ad helpers.
 * On resume and destroy it passes the lifecycle on to those same helpers, and on stop it restarts
 * the usage poll.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.cocos.game.admediator.AdMediatorWrapper;
import com.cocos.game.notification.NotificationUtil;
import com.cocos.game.purchase.PurchaseHelperWrapper;
import com.cocos.lib.CocosActivity;

public class AppActivity extends CocosActivity {
    private ScreenBroadcastReceiver screenBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else runs, since the static entries of Utils dereference
        // appActivity.
        Utils.appActivity = this;
        LogUtil.init(true, this);
        Utils.phoneUsageStats = new PhoneUsageStats(this);

        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenBroadcastReceiver, filter);

        PurchaseHelperWrapper.init(this);
        AdMediatorWrapper.configureSdk(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PurchaseHelperWrapper.onResume();
        AdMediatorWrapper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The usage poll ends while the game is in front; leaving starts it again.
        if (Utils.myService != null) {
            Utils.myService.startQueryUsageStatsTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; a receiver still registered when the
        // activity dies is leaked.
        unregisterReceiver(screenBroadcastReceiver);
        NotificationUtil.onDestroy();
        PurchaseHelperWrapper.onDestroy();
        AdMediatorWrapper.onDestroy();
        super.onDestroy();
    }
}
