/*
 * Runs a fingerprint-gated attendance check-in. startAuth hands this callback to
 * FingerprintManager, and a successful scan closes the current Activity and opens CheckinActivity,
 * carrying the isFragment flag. The location side starts in mGetCompanies, which loads office
 * coordinates into dataCompanies and calls getMaps. getMaps reads the fused last location, falls
 * back to a single network update through getLastLocation, rejects mock locations, and calls
 * mCheckIn only when insideRadius finds an office in range. These steps share the latitude and
 * longitude fields. The mock, out-of-range and failed check-in paths show mLayoutMains again and
 * hide mLayoutLoading.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataCompany;
import renteza.direksi.hras.model.ResponseCheckIn;
import renteza.direksi.hras.model.ResponseDataCompany;
import renteza.direksi.hras.util.GetLocation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private static final String TAG = FingerprintHandler.class.getSimpleName();
    /**
     * A new signal is created on each startAuth call, even when the permission check then returns
     * early; stopFingerAuth cancels whichever signal is current.
     */
    private CancellationSignal cancellationSignal;
    /**
     * This must be an Activity. It is cast to Activity for finish(), findViewById and
     * startActivityForResult, and as the lifecycle owner of the location-task listeners.
     */
    private Context context;
    private LocationManager manager;
    LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Chooses where a finished check-in or a declined retry leads. False only finishes the current
     * Activity; true starts HomeActivity first. startAuth sets it, and it is forwarded to
     * CheckinActivity as an extra.
     */
    boolean isFragment = false;

    RelativeLayout mLayoutLoading, mLayoutMains;
    /**
     * Both coordinates at exactly 0 mean the point is not yet known. insideRadius falls back to
     * GetLocation only in that case, and mCheckIn sends whatever is stored here.
     */
    private double latitude = 0, longitude = 0;

    Location myLocation;

    TextView mTxShow;

    /**
     * The offices that insideRadius compares against. startAuth supplies the list, and a
     * successful mGetCompanies response replaces it. Each entry's latitude and longitude are
     * strings parsed with Double.parseDouble.
     */
    private List<DataCompany> dataCompanies;

    // Constructor
    public FingerprintHandler(Context mContext) { context = mContext; }

    /**
     * isFragment and dataCompanies are stored only after the USE_FINGERPRINT check passes. Without
     * that permission the method returns silently, and no authentication callback fires.
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, boolean isFragment, List<DataCompany> dataCompanies) {
        cancellationSignal = new CancellationSignal();

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) return;

        this.isFragment = isFragment;
        this.dataCompanies = dataCompanies;

        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The error, help and failure callbacks only write a message into the errorText view. A
        // failed attempt does not end authentication, so the text can be overwritten several times
        // during one session.
        update("Kesalahan otentikasi sidik jari\n" + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        update("Bantuan Autentikasi Sidik Jari\n" + helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        update("Otentikasi Sidik Jari gagal.");
    }

    /**
     * Finishes the hosting Activity and starts CheckinActivity with the isFragment extra. Nothing
     * is read from the AuthenticationResult.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        ((Activity) context).finish();
        Intent i = new Intent(context, CheckinActivity.class);
        i.putExtra("isFragment", isFragment);
        context.startActivity(i);
    }

    /**
     * Any exception, such as a context that is not an Activity or a layout without errorText, is
     * caught and ignored, so the screen stays unchanged. A null message is skipped.
     */
    private void update(String e) {
        try {
            TextView textView = ((Activity) context).findViewById(R.id.errorText);
            if (e != null)
                textView.setText(e);
        } catch (Exception ex) {

        }
    }


    /**
     * The dialog is always a warning; type only picks what the confirm button opens. Type 0 opens
     * the system settings screen via startActivityForResult with request code 0. Type 1 opens the
     * launch intent of the package named below, switched to ACTION_VIEW. Type 2 opens the
     * developer options screen. Any other value just closes the dialog.
     */
    private void mShowDialog(String message, int type) {
        new cn.pedant.SweetAlert.SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(R.string.string_fingerprint))
                .setContentText(message)
                .setConfirmText(context.getResources().getString(R.string.string_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(final SweetAlertDialog dialog) {
                        dialog.cancel();
                        try {
                            dialog.cancel();
                            if (type == 0) {
                                ((Activity) context).startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                            } else if (type == 1) {
                                // getLaunchIntentForPackage returns null when the package is not
                                // installed. The resulting exception is swallowed by the catch
                                // below, so the tap only closes the dialog.
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps");
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            } else if (type == 2) {
                                context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                            }
                        } catch (Exception e) {

                        }
                    }
                })
                .show();
    }

    /**
     * Returns silently when neither fine nor coarse location permission is granted, leaving the
     * layouts as they are. The success listener is registered with the Activity, so it is removed
     * when that Activity stops.
     */
    void getMaps() {
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mFusedLocationClient.getLastLocation().addOnSuccessListener((Activity) context, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The mock check reads the "mockLocation" boolean from the location's extras.
                    // A null location or null extras counts as not mocked, so a missing fix still
                    // reaches the fallback below.
                    Bundle bundle = null;

                    if (location != null)
                        bundle = location.getExtras();

                    boolean isMocked = false;
                    if (bundle != null)
                        isMocked = bundle.getBoolean("mockLocation", false);

                    if (isMocked) {
                        mLayoutMains.setVisibility(View.VISIBLE);
                        mLayoutLoading.setVisibility(View.GONE);
                        mShowDialog("Anda menggunakan lokasi palsu, silahkan matikan lokasi palsu anda", 2);
                    } else {
                        // A non-null fix stores its coordinates before insideRadius measures from
                        // these fields. A null fix means the fused provider has no cached
                        // location, so getLastLocation requests a fresh one.
                        if (location != null) {
                            mTxShow.setText("Mendapatkan lokasi");
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            if (insideRadius()) {
                                mCheckIn();
                            } else {
                                mLayoutMains.setVisibility(View.VISIBLE);
                                mLayoutLoading.setVisibility(View.GONE);
                                mShowDialog("Jarak anda terlalu jauh dengan kantor", 1);
                            }
                        } else {
                            getLastLocation();
                        }
                    }
                }
            });

            // Each failure listener is attached to its own getLastLocation() task and only logs
            // the exception message under TAG; no view is changed.
            mFusedLocationClient.getLastLocation().addOnFailureListener((Activity) context, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            });

            mFusedLocationClient.getLastLocation().addOnFailureListener((Activity) context, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            });

            mFusedLocationClient.getLastLocation().addOnFailureListener((Activity) context, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            });

        } catch (Exception e) {
            // Any exception thrown while getting the client or registering the listeners is only
            // logged.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Fallback for when the fused provider has no cached fix. It asks LocationManager for one
     * network-provider update and runs the same mock, radius and check-in steps on the result. The
     * mock test here uses Location.isFromMockProvider instead of the extras flag. With a null
     * looper, requestSingleUpdate delivers the update on the calling thread's looper.
     */
    private void getLastLocation() {
        LocationListener mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location.isFromMockProvider()) {
                    mLayoutMains.setVisibility(View.VISIBLE);
                    mLayoutLoading.setVisibility(View.GONE);
                    mShowDialog("Anda menggunakan lokasi palsu, silahkan matikan lokasi palsu anda", 2);
                    return;
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                mTxShow.setText("Mendapatkan lokasi");

                if (insideRadius()) {
                    mCheckIn();
                } else {
                    mLayoutMains.setVisibility(View.VISIBLE);
                    mLayoutLoading.setVisibility(View.GONE);
                    mShowDialog("Jarak anda terlalu jauh dengan kantor", 1);
                }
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
        };

        // Uses the same permission gate as getMaps: the single update is requested only if fine or
        // coarse location is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListener, null);
    }


    /**
     * Returns true if the current point is strictly closer than AppConstants.RANGE_DISTANCE to at
     * least one office; the distance is in metres from Location.distanceTo. The loop does not stop
     * at the first match, so every office is logged. An empty list gives false. For example, with
     * office distances 250 and 40 and a threshold of 100, the second office makes it true, while a
     * distance equal to the threshold would not count.
     */
    public boolean insideRadius() {
        // GetLocation's result is used only when both coordinates are still exactly 0. If that
        // result is null, the NullPointerException is caught and the point stays at 0,0.
        myLocation = GetLocation.getLastKnownLocation(context);
        if (latitude == 0 && longitude == 0) {
            try {
                latitude = myLocation.getLatitude();
                longitude = myLocation.getLongitude();
            } catch (Exception e) {

            }
        }

        // Location objects built with an empty provider name serve only as coordinate carriers for
        // distanceTo.
        Location currentLocation = new Location("");
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);

        boolean inRadius = false;

        for (int i = 0; i < dataCompanies.size(); i++) {
            Location officeLocation = new Location("");
            // Office coordinates arrive as strings and are parsed on every call. A non-numeric
            // value throws NumberFormatException, which this method does not catch.
            officeLocation.setLatitude(Double.parseDouble(dataCompanies.get(i).getLatitude()));
            officeLocation.setLongitude(Double.parseDouble(dataCompanies.get(i).getLongitude()));

            float distance = currentLocation.distanceTo(officeLocation);
            Log.e(TAG, "Lokasi saat ini = " + latitude + " --- " + longitude);
            Log.e(TAG, "Lokasi kantor satt ini = " + dataCompanies.get(i).getLatitude() + " --- " + dataCompanies.get(i).getLongitude());
            Log.e(TAG, "Jarak " + distance);

            if (distance < AppConstants.RANGE_DISTANCE) {
                inRadius = true;
            }

        }

        return inRadius;
    }

    /**
     * Posts the stored coordinates as two text/plain parts along with the saved login token. The
     * token is read from default SharedPreferences under the pref_token key, defaulting to an
     * empty string. A new OkHttp client and Retrofit service are built on every call, with a
     * 1-minute connect timeout and 30-second read and write timeouts.
     */
    public void mCheckIn() {
        RequestBody mLat = RequestBody.create(MediaType.parse("text/plain"), Double.toString(latitude));
        RequestBody mLog = RequestBody.create(MediaType.parse("text/plain"), Double.toString(longitude));

        String tokenLogin = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.pref_token), "");

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        RegisterAPIInterface service = new Retrofit.Builder()
                .baseUrl(context.getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(RegisterAPIInterface.class);
        Call<ResponseCheckIn> call = service.CheckIn(tokenLogin, mLat, mLog);
        // enqueue runs the request in the background, and Retrofit delivers the callback on
        // Android's main thread, so views and toasts are touched directly.
        call.enqueue(new Callback<ResponseCheckIn>() {
            @Override
            public void onResponse(Call<ResponseCheckIn> call, Response<ResponseCheckIn> response) {
                try {
                    if (response.isSuccessful()) {
                        // errCode 0 means success. Any other value shows the server's errMessage
                        // and puts the main layout back in place of the loading layout.
                        if ((response.body().getErrCode().longValue() == 0)) {
                            Toast.makeText(context, context.getResources().getString(R.string.absen_success), Toast.LENGTH_SHORT).show();
                            // When isFragment is false, only this Activity is finished. When it is
                            // true, HomeActivity is started first and then this Activity is
                            // finished.
                            if (!isFragment) {
                                ((Activity) context).finish();
                            } else {
                                Intent mHome = new Intent(context, HomeActivity.class);
                                context.startActivity(mHome);
                                ((Activity) context).finish();
                            }
                        } else {
                            mLayoutMains.setVisibility(View.VISIBLE);
                            mLayoutLoading.setVisibility(View.GONE);
                            Toast.makeText(context, response.body().getErrMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mLayoutMains.setVisibility(View.VISIBLE);
                        mLayoutLoading.setVisibility(View.GONE);
                        Toast.makeText(context, response.body().getErrMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, including a missing body, lands
                    // here and shows the generic loading_error message.
                    mLayoutMains.setVisibility(View.VISIBLE);
                    mLayoutLoading.setVisibility(View.GONE);
                    Toast.makeText(context, context.getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseCheckIn> call, Throwable t) {
                mLayoutMains.setVisibility(View.VISIBLE);
                mLayoutLoading.setVisibility(View.GONE);
                Toast.makeText(context, context.getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads the office list, falling back to the token "tes" when none is saved. On errCode 0 it
     * replaces dataCompanies and continues with getMaps. A non-zero errCode, an HTTP error, an
     * exception or a network failure each open the retry dialog, which can call this method again.
     */
    private void mGetCompanies() {

        String tokenLogin = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.pref_token), "tes");

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        RegisterAPIInterface service = new Retrofit.Builder()
                .baseUrl(context.getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(RegisterAPIInterface.class);
        Call<ResponseDataCompany> call = service.getCompany(tokenLogin);
        call.enqueue(new Callback<ResponseDataCompany>() {
            @Override
            public void onResponse(Call<ResponseDataCompany> call, Response<ResponseDataCompany> response) {
                try {
                    if (response.isSuccessful()) {
                        if ((response.body().getErrCode().longValue() == 0)) {
                            Log.e(TAG, response.toString());
                            dataCompanies = response.body().getData();
                            getMaps();
                        } else {
                            showMessageDialog();
                        }

                    } else {
                        showMessageDialog();
                    }
                } catch (Exception e) {
                    showMessageDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseDataCompany> call, Throwable t) {
                showMessageDialog();
            }
        });

    }

    /**
     * Retry prompt. The cancel button ends the flow with the same isFragment routing as a
     * successful check-in. The confirm button calls mGetCompanies again, so retries can repeat
     * until the request succeeds or the user declines.
     */
    void showMessageDialog() {
        new cn.pedant.SweetAlert.SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(R.string.string_confirmation))
                .setContentText(context.getResources().getString(R.string.refresh_again))
                .setCancelText(context.getResources().getString(R.string.txt_no))
                .setConfirmText(context.getResources().getString(R.string.string_yes))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        if (!isFragment) {
                            ((Activity) context).finish();
                        } else {
                            Intent mHome = new Intent(context, HomeActivity.class);
                            context.startActivity(mHome);
                            ((Activity) context).finish();
                        }
                    }
                })
                .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(final SweetAlertDialog dialog) {
                        dialog.cancel();
                        mGetCompanies();
                    }
                })
                .show();
    }

    /**
     * Cancels the current fingerprint request. Once the signal is cancelled, or if startAuth was
     * never called, further calls do nothing.
     */
    public void stopFingerAuth() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }
}
