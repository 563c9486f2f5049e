// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location
// 16.0.0, whose other classes stay). The real client asks Google Play services on the device for
// the position; without them (as under Robolectric) it only shows "won't run without Google Play
// services". This one answers from Android's LocationManager instead.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context mContext;

    public FusedLocationProviderClient(Context context) {
        mContext = context;
    }

    public FusedLocationProviderClient(Activity activity) {
        mContext = activity;
    }

    /**
     * The most accurate last known location of the enabled providers, null when none has one; a
     * SecurityException without the location permission.
     */
    public Task<Location> getLastLocation() {
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                    best = location;
                }
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * This client never requests updates, so there are none to remove.
     */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }
}
