/*
 * Forwards every Bundle given to onConfigUpdated to the ConfigResolver singleton, which it fetches
 * anew on each call, and keeps no state of its own.
 */
package app.perf;

import android.os.Bundle;

import com.google.firebase.perf.config.ConfigResolver;

import monitor.PerfInitManager;

/**
 * Passes each config update of the init manager on to the config resolver.
 */
public class PerfConfigListener implements PerfInitManager.ConfigListener {
  @Override
  public void onConfigUpdated(Bundle config) {
    ConfigResolver.getInstance().setConfig(config);
  }
}
