package renteza.direksi.hras;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import renteza.direksi.hras.util.GetLocation;

/**
 * Finds the device's position for CheckinActivity, which starts it for a result and reads the
 * doubles "Latitude" and "Longitude" from the returned Intent. Without a position the Intent
 * carries no extras, which CheckinActivity reports as a failed location.
 */
public class GPSTrackerActivity extends AppCompatActivity implements LocationListener {

    private LocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_tracker);

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mReturnLocation(null);
            return;
        }

        // A cached fix is used at once; otherwise the first update of GPS, or of the network when
        // GPS is off or not permitted, is awaited.
        Location location = GetLocation.getLastKnownLocation(this);
        if (location != null) {
            mReturnLocation(location);
        } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } else {
            mReturnLocation(null);
        }
    }

    private void mReturnLocation(Location location) {
        Intent data = new Intent();
        if (location != null) {
            data.putExtra("Latitude", location.getLatitude());
            data.putExtra("Longitude", location.getLongitude());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        mLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocationManager.removeUpdates(this);
        mReturnLocation(location);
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
}
