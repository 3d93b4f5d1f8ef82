// Stand-in for the Cocos engine's activity, which the game's AppActivity runs in. The engine itself
// (renderer, script runtime) is not here: this is a plain activity.
package com.cocos.lib;

import android.app.Activity;

/**
 * Adds nothing to Activity, where the Cocos engine's CocosActivity starts the engine and its view.
 */
public class CocosActivity extends Activity {
}
