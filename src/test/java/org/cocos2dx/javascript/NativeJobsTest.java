package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;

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
        address.setAddressLine(0, "Main 'Street' 1");
        try (MockedConstruction<Geocoder> geocoders = mockConstruction(Geocoder.class, (geocoder, context) ->
                when(geocoder.getFromLocation(30.5, 114.25, 1)).thenReturn(Collections.singletonList(address)))) {
            Native.getMyLocation();
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(locationManager.getBestProvider(new Criteria(), true));
            fix.setLatitude(30.5);
            fix.setLongitude(114.25);
            shadowOf(locationManager).simulateLocation(fix);
            assertEquals("window.js_native_GetLocationCallBack('30.5', '114.25', 'Main \\'Street\\' 1');", Game.script());
        }
    }
}
