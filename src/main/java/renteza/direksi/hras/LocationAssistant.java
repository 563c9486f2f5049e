package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Delivers the device's location to a Listener from Android's LocationManager (GPS and network
 * providers) between start() and stop(), and tells the listener what stands in the way: a missing
 * permission, location turned off, or a mock location.
 */
public class LocationAssistant implements LocationListener {

    /**
     * HIGH listens to the GPS provider (with fine location permission) and to the network
     * provider.
     */
    public enum Accuracy {
        HIGH
    }

    public enum ErrorType {
        /**
         * The system settings screen could not be opened.
         */
        SETTINGS,
        /**
         * The location updates could not be requested.
         */
        RETRIEVAL
    }

    /**
     * Receives the locations and everything the user has to be told about.
     */
    public interface Listener {
        /**
         * The permission is about to be asked again after the user declined it: a good moment to
         * explain why the location is needed.
         */
        void onExplainLocationPermission();

        /**
         * The location permission is missing; call requestAndPossiblyExplainLocationPermission().
         */
        void onNeedLocationPermission();

        /**
         * The user declined the permission for good. Both listeners open this app's page in the
         * system settings (for a Snackbar action or a dialog button).
         */
        void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        /**
         * GPS is turned off: locations come only from the network until the user turns it on.
         */
        void onNeedLocationSettingsChange();

        /**
         * Every location provider is turned off. Both listeners open the system location settings.
         */
        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        /**
         * A new location; mock locations arrive here only when they are allowed.
         */
        void onNewLocationAvailable(Location location);

        /**
         * A location came from a mock provider while mock locations are not allowed; it is
         * dropped. Both listeners open the developer settings, where the mock app is chosen.
         */
        void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onError(ErrorType type, String message);
    }

    private static final int REQUEST_LOCATION_PERMISSION = 1;

    private Context mContext;
    private Listener mListener;
    private Accuracy mAccuracy;
    private long mUpdateInterval;
    private boolean mAllowMockLocations;
    private LocationManager mLocationManager;
    private boolean mPermissionRequested = false;

    /**
     * @param context            an Activity, so the permission can be asked
     * @param listener
     * @param accuracy
     * @param updateInterval     least time between two updates, in milliseconds
     * @param allowMockLocations false drops mock locations and reports onMockLocationsDetected
     */
    public LocationAssistant(Context context, Listener listener, Accuracy accuracy, long updateInterval, boolean allowMockLocations) {
        this.mContext = context;
        this.mListener = listener;
        this.mAccuracy = accuracy;
        this.mUpdateInterval = updateInterval;
        this.mAllowMockLocations = allowMockLocations;
        this.mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts the updates: first the best last known location, then every new one. Without the
     * permission it calls onNeedLocationPermission instead; with location turned off it calls
     * onFallBackToSystemSettings.
     */
    public void start() {
        stop();
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mListener.onNeedLocationPermission();
            return;
        }

        boolean useGps = mAccuracy == Accuracy.HIGH && hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean useNetwork = isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!useGps && !useNetwork) {
            mListener.onFallBackToSystemSettings(
                    mOpenSettingsFromView(Settings.ACTION_LOCATION_SOURCE_SETTINGS, null),
                    mOpenSettingsFromDialog(Settings.ACTION_LOCATION_SOURCE_SETTINGS, null));
            return;
        }
        if (!useGps) {
            mListener.onNeedLocationSettingsChange();
        }

        try {
            Location best = null;
            if (useGps) {
                best = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (useNetwork) {
                Location network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // A smaller accuracy value is a tighter radius.
                if (best == null || (network != null && network.getAccuracy() < best.getAccuracy())) {
                    best = network;
                }
            }
            if (best != null) {
                onLocationChanged(best);
            }

            if (useGps) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mUpdateInterval, 0, this, Looper.getMainLooper());
            }
            if (useNetwork) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mUpdateInterval, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            mListener.onError(ErrorType.RETRIEVAL, "Could not request location updates: " + e.getMessage());
        }
    }

    /**
     * Stops the updates; safe to call when none were started.
     */
    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    /**
     * Asks for the location permission. When the user declined it before, onExplainLocationPermission
     * comes first; when the user declined it for good, onLocationPermissionPermanentlyDeclined
     * comes instead of the request.
     */
    public void requestAndPossiblyExplainLocationPermission() {
        if (!(mContext instanceof Activity)) {
            mListener.onError(ErrorType.RETRIEVAL, "The location permission can only be asked from an Activity.");
            return;
        }
        Activity activity = (Activity) mContext;
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        // After one request, a denied permission without rationale means "don't ask again".
        if (mPermissionRequested && !showRationale) {
            Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
            mListener.onLocationPermissionPermanentlyDeclined(
                    mOpenSettingsFromView(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri),
                    mOpenSettingsFromDialog(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri));
            return;
        }
        if (showRationale) {
            mListener.onExplainLocationPermission();
        }
        mPermissionRequested = true;
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, REQUEST_LOCATION_PERMISSION);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!mAllowMockLocations && location.isFromMockProvider()) {
            mListener.onMockLocationsDetected(
                    mOpenSettingsFromView(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, null),
                    mOpenSettingsFromDialog(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, null));
            return;
        }
        mListener.onNewLocationAvailable(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            return mLocationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            // The device has no such provider.
            return false;
        }
    }

    private View.OnClickListener mOpenSettingsFromView(final String action, final Uri data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOpenSettings(action, data);
            }
        };
    }

    private DialogInterface.OnClickListener mOpenSettingsFromDialog(final String action, final Uri data) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOpenSettings(action, data);
            }
        };
    }

    private void mOpenSettings(String action, Uri data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.setData(data);
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mListener.onError(ErrorType.SETTINGS, "Could not open the settings: " + e.getMessage());
        }
    }
}
