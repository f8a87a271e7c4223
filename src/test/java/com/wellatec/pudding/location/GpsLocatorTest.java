/*
 * Checks that GpsLocator can start a location request when both location permissions are granted
 * but location is switched off. It runs on a shadowed LocationManager whose getLastKnownLocation
 * throws on a null provider, as the platform does. The test passes as long as startRequestLocation
 * returns without an exception, and it makes no assertion.
 */
package com.wellatec.pudding.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** Location allowed but switched off on the phone: asking for the location does not fail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsLocatorTest.PlatformLocationManager.class)
public class GpsLocatorTest {

    @Test
    public void locationRequestWithEveryProviderOffDoesNotThrow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With location disabled no provider is enabled, so code that passes a null provider on to
        // getLastKnownLocation hits the IllegalArgumentException below and fails the test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        new GpsLocator(app).startRequestLocation();
    }

    /** As Android's LocationManager, which refuses a null provider (Robolectric's returns null). */
    @Implements(LocationManager.class)
    public static class PlatformLocationManager extends ShadowLocationManager {
        @Implementation
        protected Location getLastKnownLocation(String provider) {
            // Only a null provider is refused; any named provider goes on to Robolectric's own
            // lookup.
            if (provider == null) {
                throw new IllegalArgumentException("invalid null provider");
            }
            return super.getLastKnownLocation(provider);
        }
    }
}
