package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

// Starts the game as Android does and reads what the game's bridge is given
final class Game {

    static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // The newest script that the bridge evaluated since the last call, waiting up to 20 s for work on other threads
    static String script() {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
            if (!logs.isEmpty()) {
                ShadowLog.clear();
                return logs.get(logs.size() - 1).msg;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("the game's bridge was given no script");
        return null;
    }
}
