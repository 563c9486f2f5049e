/*
 * Picks, among the enabled location providers, the cached last fix with the smallest accuracy
 * radius, or returns null when none has a fix. It requests no new fix, and without location
 * permission getLastKnownLocation throws SecurityException.
 */
package renteza.direksi.hras.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class GetLocation {

    public static Location getLastKnownLocation(Context ctx) {
        LocationManager mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        // Providers without a cached fix are skipped.
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Keep the most accurate location among the enabled providers
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}
