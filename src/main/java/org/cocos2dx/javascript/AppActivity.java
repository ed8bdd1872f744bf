/*
 * The Cocos2d-x activity that starts the game. On create it hands itself to PermissionHelper,
 * passes the system status bar height to Native and asks for the manifest permissions. It forwards
 * launch URIs and activity results to Native.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.tc20.mxzgame.PermissionHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.setActivity(this);
        // The id is looked up in the android package's own dimen resources, the same lookup
        // AppActivityTest uses for its expected height.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        Native.initGameLib(this, getResources().getDimensionPixelSize(statusBarId));
        PermissionHelper.requestManifestPermissions();
        if (getIntent().getData() != null) {
            // Launch data is passed with true here; a later intent is passed with false in
            // onNewIntent.
            Native.nativeParamData(getIntent().getDataString(), true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the launch one.
        setIntent(intent);
        if (intent.getData() != null) {
            Native.nativeParamData(intent.getDataString(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Native.onActivityResult(requestCode, resultCode, data);
    }
}
