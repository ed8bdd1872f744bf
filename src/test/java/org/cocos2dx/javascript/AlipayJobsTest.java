/*
 * Drives Native's Alipay jobs on a started AppActivity. The share test fakes an installed Alipay
 * app, reads the Intents that the shares start, then feeds an answer Intent to ShareEntryActivity.
 * The pay and login tests read the script that the game's bridge gets back, through Game.script.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tc20.mxzgame.alipayapi.ShareEntryActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Share goes to the Alipay app; pay and login go through the real Alipay SDK, which answers unpaid here
@RunWith(RobolectricTestRunner.class)
public class AlipayJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Game.start();
    }

    @Test
    public void sharesReachTheAlipayAppAndItsAnswerIsMapped() throws Exception {
        // Without this fake package, share support reads false, as noAppsNoShareSupport in
        // JobRulesTest shows.
        Game.installAlipay(activity);
        assertTrue(Native.isSupportShareToZFB());

        Native.shareTextToAlipay("hello", 1);
        // Each share starts one Activity, taken in order from the shadow's queue.
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.eg.android.AlipayGphone", text.getPackage());
        assertEquals("hello", text.getStringExtra("text"));
        Native.shareImageToAlipay(Game.image(folder.getRoot()), 2, 80);
        // The test checks only that image bytes arrive, not their format.
        assertTrue(shadowOf(activity).getNextStartedActivity().getByteArrayExtra("imageData").length > 0);
        Native.shareWebToAlipay("title", "desc", "https://example.com/", 0, "https://example.com/t.png");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/", web.getStringExtra("webpageUrl"));
        assertEquals("https://example.com/t.png", web.getStringExtra("thumbUrl"));

        // The answer's errCode of -2 is logged as 1, so the entry maps the app's code before
        // reporting it, and it finishes itself afterwards.
        ShareEntryActivity entry = Robolectric.buildActivity(ShareEntryActivity.class,
                new Intent().putExtra("errCode", -2)).setup().get();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mxzgame");
        assertEquals("alipay share result =>1", logs.get(logs.size() - 1).msg);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payAnswersUnpaid() {
        Native.sendAlipay("app_id=1&biz_content={}&method=alipay.trade.app.pay", "cb");
        // The pay answer gives the callback id with '1'.
        assertEquals("window.js_native_cb('cb', '1');", Game.script());
    }

    @Test
    public void loginAnswersNoCode() {
        Native.sendAlipayAuthRequest("cb");
        // The login answer gives an empty auth code and '1'.
        assertEquals("window.js_native_cb('cb', '', '1');", Game.script());
    }
}
