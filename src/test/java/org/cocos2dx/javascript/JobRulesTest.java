/*
 * Checks single Native jobs on a started AppActivity: where a crop answer's picture comes from,
 * how callback arguments are escaped, that share support needs the apps installed, and that a
 * missing image starts no share. Crop answers are fed straight to Native.onActivityResult with
 * request code 3, the code that NativeJobsTest shows the crop step is started with.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The rules that the jobs rest on
@RunWith(RobolectricTestRunner.class)
public class JobRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Game.start();
    }

    @Test
    public void cropAnswerIsReadOnlyFromExternalStorage() throws Exception {
        // getPhoto sets cb as the callback id that Game.photoScript expects.
        Native.getPhoto("cb");
        String inside = Game.image(Environment.getExternalStorageDirectory());
        Native.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(inside))));
        // The file under external storage is read back, and its decoded bitmap is what the game
        // gets.
        assertEquals(Game.photoScript(BitmapFactory.decodeFile(inside)), Game.script());

        Bitmap returned = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // This file lies outside external storage and is not read; the bitmap in the data extra is
        // answered instead.
        Intent outside = new Intent().setData(Uri.fromFile(new File(Game.image(folder.getRoot())))).putExtra("data", returned);
        Native.onActivityResult(3, Activity.RESULT_OK, outside);
        assertEquals(Game.photoScript(returned), Game.script());
    }

    @Test
    public void cropAnswerWithoutPictureIsReadFromTheCropFile() throws Exception {
        Native.getPhoto("cb");
        // Request code 2 with a content Uri starts the crop, whose EXTRA_OUTPUT names the crop
        // file.
        Native.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropFile = new File(output.getPath());
        // No picture and no crop file: the game is not answered
        Native.onActivityResult(3, Activity.RESULT_OK, new Intent());
        // The bridge log is checked directly, because Game.script would fail after waiting when no
        // script comes.
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").isEmpty());

        // No answer Intent: the crop file is read
        new File(Game.image(cropFile.getParentFile())).renameTo(cropFile);
        Native.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(Game.photoScript(BitmapFactory.decodeFile(cropFile.getPath())), Game.script());
    }

    @Test
    public void callbackParametersAreEscaped() {
        Native.CallBackJsFun("cb", "it's", "a\\b");
        // A single quote becomes \' and a backslash becomes \\, so each argument stays inside its
        // quoted JavaScript string.
        assertEquals("window.js_native_cb('cb', 'it\\'s', 'a\\\\b');", Game.script());
    }

    @Test
    public void noAppsNoShareSupport() {
        // Robolectric's package manager starts with neither app installed.
        assertFalse(Native.isWXInstalled());
        assertFalse(Native.isSupportShareToZFB());
    }

    @Test
    public void missingFileIsNotShared() {
        Game.installAlipay(activity);
        // peek leaves the queue untouched, so an unchanged head means no Activity was started.
        Intent before = shadowOf(activity).peekNextStartedActivity();
        Native.shareImageToAlipay(new File(folder.getRoot(), "missing.png").getPath(), 2, 80);
        assertSame(before, shadowOf(activity).peekNextStartedActivity());
    }
}
