package stubs.robolectric;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's Google Play Services under Robolectric, where none is installed: the
 * availability check InitialActivity makes answers SUCCESS, as on a device with current Play
 * Services. Use with @Config(shadows = ShadowGooglePlayServicesUtil.class).
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
