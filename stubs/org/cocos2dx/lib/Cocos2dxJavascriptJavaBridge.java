// Stand-in for the Cocos2d-x JS engine bridge: logs each script it is given instead of running it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    /**
     * Only logs; Cocos2d-x runs the script.
     */
    public static int evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", String.valueOf(script));
        return 0;
    }
}
