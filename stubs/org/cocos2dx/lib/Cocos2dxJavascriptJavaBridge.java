// Stand-in for the Cocos2d-x engine's JavaScript bridge, which is not rebuilt here:
// it logs the script that the game would run, where a test or a reader sees it.
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Cocos2d-x runs the string as script in its JavaScript engine, but this stub never evaluates it.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
