/*
 * Runs Native's jobs through a started AppActivity, with Robolectric shadows in place of the
 * system. It covers location with a mocked Geocoder, the camera-to-crop photo path, launch URIs,
 * the browser, the clipboard, device info, screen size and permissions. Answers to the game are
 * read with Game.script. Activity results go either through the shadow's receiveResult, which
 * reaches AppActivity.onActivityResult, or straight to Native.onActivityResult.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.tc20.mxzgame.PermissionHelper;


import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

// The jobs that the game calls on Native, each through the running AppActivity
@RunWith(RobolectricTestRunner.class)
public class NativeJobsTest {

    private AppActivity activity;

    @Before
    public void startGame() {
        activity = Game.start();
    }

    @Test
    public void locationAnswersOneFixWithItsAddress() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.CHINA);
        // The quotes in the address line check that the address is escaped like callback
        // arguments.
        address.setAddressLine(0, "Main 'Street' 1");
        // mockConstruction turns every Geocoder built inside this try into a mock. Its lookup for
        // exactly 30.5, 114.25 and one result gives the address. Other arguments would give
        // Mockito's default empty list.
        try (MockedConstruction<Geocoder> geocoders = mockConstruction(Geocoder.class, (geocoder, context) ->
                when(geocoder.getFromLocation(30.5, 114.25, 1)).thenReturn(Collections.singletonList(address)))) {
            Native.getMyLocation();
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // The fix carries the provider name that getBestProvider picks among enabled providers
            // for an empty Criteria.
            Location fix = new Location(locationManager.getBestProvider(new Criteria(), true));
            fix.setLatitude(30.5);
            fix.setLongitude(114.25);
            shadowOf(locationManager).simulateLocation(fix);
            // The coordinates come back as text, and the quotes in the address come back escaped.
            assertEquals("window.js_native_GetLocationCallBack('30.5', '114.25', 'Main \\'Street\\' 1');", Game.script());
        }
    }

    @Test
    public void photoFromCameraEndsInTheCroppedJpeg() {
        Native.getPhoto("cb");
        // idle runs the posted work, so the dialog that getPhoto shows exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Android's MediaStore scans the camera's output file; Robolectric has none: here it finds nothing
        try (MockedStatic<MediaStore> mediaStore = mockStatic(MediaStore.class)) {
            // MediaStore is mocked only while the first dialog item is clicked; that click starts
            // the camera, as the next lines check.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with null data, yet the job still goes on to the crop.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 3 is the crop step.
        assertEquals(3, crop.requestCode);
        // A camera that answers with an empty Intent: its output file is cropped all the same
        Native.onActivityResult(2, Activity.RESULT_OK, new Intent());
        // Both crop requests point at the same Uri, the camera's output file.
        assertEquals(crop.intent.getData(), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
        Bitmap cropped = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back in the data extra and is what the game gets.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(Game.photoScript(cropped), Game.script());
    }

    @Test
    public void launchDataReachesTheGame() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mxzgame://room?id=7"))).setup();
        assertEquals("window.js_native_ParamData('mxzgame://room?id=7');", Game.script());
        // newIntent goes through onNewIntent, so a URI sent to the already running game arrives
        // too.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mxzgame://room?id=8")));
        assertEquals("window.js_native_ParamData('mxzgame://room?id=8');", Game.script());
    }

    @Test
    public void openUrlViewsThePage() {
        Native.openUrl("https://example.com/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/", view.getDataString());
    }

    @Test
    public void clipboardKeepsTheText() {
        // setClipboard gives true, and the text then reads back from the primary clip.
        assertTrue(Native.setClipboard("room 7"));
        assertTrue(Native.hasPrimaryClip());
        assertEquals("room 7", Native.getClipboard());
    }

    @Test
    public void deviceAndBuild() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE granted, getIMEI gives the device id set on the shadow
        // TelephonyManager.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("8675309");
        assertEquals("8675309", Native.getIMEI());
        assertEquals(Build.BRAND, Native.getDeviceBrand());
        assertEquals(Build.MODEL, Native.getSystemModel());
        // The version code comes back as text, here 1.
        assertEquals("1", Native.getVersionCode());
    }

    @Test
    public void screenSizeIsKept() {
        // The values set are given back unchanged by the getters.
        Native.setScreenSize(720, 1280);
        assertEquals(720, Native.getScreenWidth());
        assertEquals(1280, Native.getScreenHeight());
    }

    @Test
    public void permissionsAreAskedUntilGranted() {
        String[] camera = {Manifest.permission.CAMERA};
        // requestPermissions gives 0 while the permission is missing, after asking for exactly the
        // given list. It gives 1 once the permission is granted.
        assertEquals(0, PermissionHelper.requestPermissions(camera));
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(camera);
        assertEquals(1, PermissionHelper.requestPermissions(camera));
    }
}
