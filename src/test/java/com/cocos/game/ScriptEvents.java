/*
 * Counts the script calls for one event by scanning the bridge tag's log; got is true when at
 * least one was logged.
 */
package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.robolectric.shadows.ShadowLog;

/** What the scripts received through Utils.InfoToJs, read from the bridge stand-in's log. */
public final class ScriptEvents {
    public static boolean got(String event) {
        return count(event) > 0;
    }

    public static int count(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG)) {
            // The closing quote after the name keeps one event from matching another that merely
            // starts with it.
            if (item.msg.contains("JavaToJs(\"" + event + "\"")) {
                count++;
            }
        }
        return count;
    }
}
