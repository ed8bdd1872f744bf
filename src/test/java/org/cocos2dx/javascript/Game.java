/*
 * Test helpers shared by the org.cocos2dx.javascript tests: starting AppActivity, faking an
 * installed Alipay app, writing a PNG, building the script the game should get for a photo, and
 * polling Robolectric's log for the last script the bridge evaluated. Call script after the job
 * that answers. It clears all logs, so each call sees only newer scripts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

// Starts the game as Android does and reads what the game's bridge is given
final class Game {

    // A small PNG file for the share jobs and the crop answer
    static String image(File dir) throws IOException {
        File image = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The PNG is a blank 20 by 20 ARGB bitmap. PNG is lossless and ignores the quality
            // argument.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image.getPath();
    }

    // What the game is to get for a photo asked for with callback 'cb': its JPEG bytes at quality 80
    static String photoScript(Bitmap photo) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        StringBuilder bytes = new StringBuilder();
        for (byte b : jpeg.toByteArray()) {
            // Each signed byte is written in decimal with a trailing comma. For example, bytes -1
            // and 16 give -1,16, so the list always ends in a comma.
            bytes.append(b).append(',');
        }
        return "window.js_native_cb('cb', '" + bytes + "');";
    }

    // The Alipay app, in a version that takes shares without a channel
    static void installAlipay(Context context) {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = 120;
        shadowOf(context.getPackageManager()).installPackage(alipay);
    }

    static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // The newest script that the bridge evaluated since the last call, waiting up to 20 s for work on other threads
    static String script() {
        for (int i = 0; i < 400; i++) {
            // idle runs work posted to the main thread, such as the bridge call, before each look
            // at the log.
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
            if (!logs.isEmpty()) {
                // Clearing here is what lets the next call see only newer scripts. It also drops
                // the logs of every other tag.
                ShadowLog.clear();
                return logs.get(logs.size() - 1).msg;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and falls through to the failure.
                break;
            }
        }
        fail("the game's bridge was given no script");
        // Java needs a return statement here, although fail always throws.
        return null;
    }
}
