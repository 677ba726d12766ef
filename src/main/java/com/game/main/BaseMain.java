/*
 * A Cocos2d-x activity that sets up a splash container and the script-bridge helpers, and controls
 * exit and the back key. onCreate adds a full-screen RelativeLayout that subclasses fill through
 * addSplashLogo, then initialises JsUtil and XH_JsUtils with this activity. finish is routed
 * through kill, which dieRun also runs. The back key first empties a fixed-id overlay container,
 * and onBackPressed is empty, so in this class back does not close the activity.
 */
package com.game.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.util.JsUtil;
import com.util.XH_JsUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseMain extends Cocos2dxActivity {

    /**
     * Returns true here. A subclass can override it to skip creating the splash container.
     */
    public boolean isPermssionOk() {
        return true;
    }

    Runnable wkRun = new Runnable() {
        @Override
        public void run() {
        }
    };
    Runnable dieRun = new Runnable() {
        @Override
        public void run() {
            kill();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        if (isPermssionOk()) {
            viewSplash = new RelativeLayout(this);
            addSplashLogo();
            this.addContentView(viewSplash, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT
            ));
        }
        // Both helpers receive this activity whatever the permission check returned.
        JsUtil.getInstance(this);
        XH_JsUtils.getInstance(this);

    }

    /**
     * An empty hook, called before viewSplash is attached, so an override can add children to
     * viewSplash.
     */
    public void addSplashLogo() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }


    RelativeLayout viewSplash = null;
    Bundle savedInstanceState;


    @Override
    public void finish() {
        kill();
    }

    void kill() {
        // Calls the Activity implementation directly, because calling finish() here would loop
        // back into kill.
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // back clears the overlay container first, if it holds any views
            View mWebChromeView = findViewById(0x424202);
            if (mWebChromeView != null) {
                // The cast assumes the view with this id is a ViewGroup.
                ViewGroup vp = (ViewGroup) mWebChromeView;
                if (vp.getChildCount() > 0) {
                    vp.removeAllViews();
                    // Returning true consumes the event, so this press only clears the overlay and
                    // does not reach onBackPressed.
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
