/*
 * Runs an attendance check-in and check-out screen. It shows the user's position and a stored
 * office position on a Google map, runs a clock seeded from server time, and lets the user start
 * an in or out flow only when close enough to the office. On view creation it fires three Retrofit
 * requests (office coordinates into shared preferences, an organization check and server time),
 * asks for the map asynchronously, and registers GPS and network broadcast receivers that toggle
 * warning dialogs. The position comes from the fused provider in getMaps, falls back to a single
 * network-provider update, and is kept in latitude/longitude, where (0,0) means none yet. A tap on
 * the in or out area runs mCheckRadius, which measures distance through insideRadius and then asks
 * the server whether that action is allowed before opening the next activity, with shared
 * preferences carrying the token, employee id, office coordinates, the in/out choice and the
 * clock's hour between these steps.
 */
package renteza.direksi.hras.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.CheckinActivity;
import renteza.direksi.hras.HomeActivity;
import renteza.direksi.hras.InOutActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseDataCheckAbsenIN;
import renteza.direksi.hras.model.ResponseDataEmployeeID;
import renteza.direksi.hras.model.ResponseDataEmployeeResign;
import renteza.direksi.hras.model.ResponseServerTime;
import renteza.direksi.hras.permission.PermissionsActivity;
import renteza.direksi.hras.permission.PermissionsChecker;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.GetLocation;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements View.OnClickListener for the two in/out layouts and OnMapReadyCallback for the nested
 * SupportMapFragment. Most work is asynchronous, so fields such as mMap, latitude and longitude
 * are filled by callbacks that can arrive in any order.
 */
public class CheckInFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {

    private RelativeLayout mLayoutIn, mLayoutOut;
    private LocationCallback mLocationCallback;
    private LocationManager manager;
    private GoogleMap mMap;
    private FusedLocationProviderClient mFusedLocationClient;
    private static final String TAG = CheckInFragment.class.getSimpleName();
    private LayoutInflater mInflater;
    private Intent mIntent;
    private TextView mTxtTotalLate, txtDates;
    private android.widget.Chronometer cronometer;
    private View mapView;
    /**
     * Last known location from GetLocation, fetched again on every insideRadius call.
     */
    private Location myLocation;
    private DateFormat sdf, mViewSdf;
    private boolean mIsActiveGPS = false, mIsActiveInternet = true;
    private GpsLocationReceiver gpsLocationReceiver;
    private NetworkChangeReceiver networkChangeReceiver;
    private SweetAlertDialog mAlertDialog, mAlertInternet;
    private SimpleDateFormat dateFormat;
    private PermissionsChecker checker;
    /**
     * Location permissions checked in onCreate. The location code returns early only when both are
     * missing, so either one is enough for it to proceed.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private static final String[] PERMISSION_FINGERPRINT = new String[]{
            Manifest.permission.USE_FINGERPRINT,
    };


    /**
     * User's position. The value (0,0) is the "not yet known" marker tested by onMapReady,
     * mCheckRadius and insideRadius, so a real fix at exactly 0,0 would be treated as missing.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Office position used for drawing. mLoadMaps sets it from preferences or, when no longitude
     * is stored, copies the user's position into it.
     */
    private double mLatitude = 0, mLongitude = 0;
    /**
     * Built in mLoadMaps only when an office longitude is stored, and stays null otherwise.
     */
    private LatLngBounds latLngBounds = null;
    /**
     * Holds device time until mGetServerTim replaces it with the parsed server time.
     */
    private Date mTimeServer = new Date();
    private boolean isSupportFinger = false;
    /**
     * Last user-to-office distance in metres from insideRadius. mCheckRadius reads it for the
     * too-far message, so it is only current right after insideRadius runs.
     */
    private float mDistande = 0;
    private SupportMapFragment mapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "mGetDetailEmp");
        checker = new PermissionsChecker(getActivity());
        // Launches PermissionsActivity when either location permission is missing. The fragment
        // keeps going, and every location call checks permission again before use.
        if (checker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity(PERMISSIONS);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup rootView = (ViewGroup) view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element gets no layout params from a container.
        View view = inflater.inflate(R.layout.checkin_fragment_layout, null);
        Log.v(TAG, "mGetDetailEmp");
        //init
        this.mInflater = inflater;
        // Filled later by mGetServerTim with the formatted server date.
        txtDates = (TextView) view.findViewById(R.id.txtDates);
        mLayoutOut = (RelativeLayout) view.findViewById(R.id.mLayoutOut);
        mLayoutIn = (RelativeLayout) view.findViewById(R.id.mLayoutIn);
        mLayoutIn.setOnClickListener(this);
        mLayoutOut.setOnClickListener(this);
        cronometer = view.findViewById(R.id.cronometer);

        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        //init broadcast receiver
        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Both receivers are registered once on the activity, not the fragment, and are
        // unregistered in onDestroy.
        if (gpsLocationReceiver == null) {
            // The null check stops the receivers from registering twice if onCreateView runs again
            // for the same instance, since fields survive view recreation.
            gpsLocationReceiver = new GpsLocationReceiver();
            // The actions come from string resources, so only broadcasts sent with those exact
            // actions reach the receivers, and the extras then decide what they do.
            IntentFilter filter = new IntentFilter(getResources().getString(R.string.gps_update_filter));
            getActivity().registerReceiver(gpsLocationReceiver, filter);

            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter filterNetwork = new IntentFilter(getResources().getString(R.string.network_updater_filter));
            getActivity().registerReceiver(networkChangeReceiver, filterNetwork);
        }


        // The GPS warning is built once and reused by onResume and GpsLocationReceiver, which test
        // isShowing before showing it.
        mAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.string_gps))
                .setContentText(getResources().getString(R.string.text_gps_nonactive))
                .setConfirmText(getResources().getString(R.string.string_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        mIsActiveGPS = false;
                        mAlertDialog.dismiss();
                        // Opens the system location settings so the user can turn GPS on; onResume
                        // checks the provider again on return.
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        // Not cancelable by back press or outside touch, so the dialog stays until a button is
        // used.
        mAlertDialog.setCancelable(false);


        mAlertInternet = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.string_internet))
                .setContentText(getResources().getString(R.string.text_internet_nonactive))
                .setConfirmText(getResources().getString(R.string.string_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        try {
                            mIsActiveInternet = true;
                            mAlertInternet.dismiss();
                            // Open the mobile network settings screen
                            Intent intent = new Intent();
                            // Opens the phone app's network settings by explicit component. If the
                            // device lacks that component, startActivity throws and the empty
                            // catch leaves only the dismissed dialog.
                            intent.setComponent(new ComponentName("com.android.phone",
                                    "com.android.phone.MobileNetworkSettings"));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
        mAlertInternet.setCancelable(false);


        Log.v(TAG, "mGetDetailEmp");
          // Shows the internet warning at start-up, before any network broadcast arrives. The
          // condition is true when there is no active network.
          if (checkActiveInternet()) mAlertInternet.show();

//      MAPS
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        // onMapReady runs later. Until then mMap is null, and a mLoadMaps call draws nothing.
        mapFragment.getMapAsync(this);
        mLocationCallback = new LocationCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onLocationResult(LocationResult result) {
                if (result == null) {
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    return;
                }
                for (Location location : result.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                //Remove location updates so that it doesn't keep updating the location.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        };

        // These three requests run in parallel and finish in any order. mGetActiveUser writes the
        // office coordinates to preferences, so a map or radius check that runs before its
        // response uses whatever was stored earlier.
        mGetActiveUser();

        mGetDetailEmp();
        mGetServerTim();
        // Fingerprint support decides which activity the in/out flow opens: InOutActivity when
        // true, CheckinActivity otherwise. Below API 23 there is no FingerprintManager, so support
        // is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isSupportFinger = false;
        } else {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                FingerprintManager fingerprintManager = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE) : null;
                // A null manager or a thrown SecurityException lands in the catch, which treats
                // the device as unsupported.
                if (fingerprintManager.isHardwareDetected()) {
                    isSupportFinger = true;
                } else {
                    isSupportFinger = false;
                }
            } catch (Exception e) {
                isSupportFinger = false;

            }


        }

        // The fingerprint permission is requested only on devices where hardware was detected.
        if (isSupportFinger) {
            if (checker.lacksPermissions(PERMISSION_FINGERPRINT)) {
                startPermissionsActivity(PERMISSION_FINGERPRINT);
            }
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // With GPS off and no dialog up, the warning is shown. Because the test uses &&, GPS off
        // with the dialog already visible falls to the else branch and still calls getMaps.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        } else {
            getMaps();
        }
    }

    /**
     * Requests the employee record for the stored id. When errCode is 0 and organization is null,
     * no_organization is shown with type 1, which returns to HomeActivity and finishes this
     * activity. Any exception, including a null body, shows loading_error with the same type.
     */
    public void mGetDetailEmp() {
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
            // Uses 300-second timeouts, while the other requests use AppConstants.TIMEOUT_REQUEST.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(300L, TimeUnit.SECONDS)
                    .readTimeout(300L, TimeUnit.SECONDS)
                    .writeTimeout(300L, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).client(client);

            Retrofit retrofit = builder.build();

            RegisterAPIInterface client2 = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDataEmployeeID> call = client2.getEmployeeID(token, PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), ""));


            call.enqueue(new Callback<ResponseDataEmployeeID>() {
                @Override
                public void onResponse(Call<ResponseDataEmployeeID> call, Response<ResponseDataEmployeeID> response) {
                    try {
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().getOrganization() == null) {
                                //DATA NULL
                                if (isAdded())
                                    mShowDialog(getActivity().getResources().getString(R.string.no_organization), 1);
                            }
                        }
                    } catch (Exception e) {
                        // isAdded guards the dialog because the callback can arrive after the
                        // fragment is detached, when getActivity returns null.
                        if (isAdded())
                            mShowDialog(getActivity().getResources().getString(R.string.loading_error), 1);

                    }

                }

                @Override
                public void onFailure(Call<ResponseDataEmployeeID> call, Throwable t) {
                    if (isAdded())
                        mShowDialog(getActivity().getResources().getString(R.string.loading_error), 1);
                }

            });
        } catch (Exception e) {
            if (isAdded())
                mShowDialog(getActivity().getResources().getString(R.string.loading_error), 1);
        }

    }

//MARKER

    void getMaps() {
        // Gets a position for the map. It reads the fused provider's last location, rejects it if
        // its extras carry the mockLocation flag, and otherwise stores and draws it. It falls back
        // to getLastLocation when nothing is cached or the task fails. Called from onResume and
        // from the my-location button.
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            //Cek perizinan
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Returns silently when neither permission is granted; no dialog or permission
                // request is made here.
                return;
            }

            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(@Nullable Location location) {
                    // Only the extras flag is checked on this path. isMockLocation, used by the
                    // network fallback, also checks isFromMockProvider.
                    boolean isMock = false;

// Is Mock settings turned on? Is it from the fused location provider?

                    Bundle bundle = location != null ? location.getExtras() : null;
                    if (bundle != null && bundle.getBoolean("mockLocation", false)) {
                        isMock = true;
                    }
                    if (isMock) {
                        // Type 2 sends the user to HomeActivity, finishes this activity and opens
                        // developer settings.
                        mShowDialog("Anda menggunakan lokasi palsu, silahkan matikan lokasi palsu anda", 2);
                    } else {
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            mLoadMaps();
                        } else {
                            // A null last location means the fused provider had nothing cached, so
                            // a one-off network update is requested instead.
                            getLastLocation();
                        }
                    }
                }
            });
            // Each getLastLocation call here creates its own task, and each failure listener falls
            // back to a network update and logs the error.
            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    getLastLocation();
                    Log.e(TAG, e.getMessage());

                }
            });
            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    getLastLocation();
                    Log.e(TAG, e.getMessage());
                }
            });

            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    getLastLocation();
                    Log.e(TAG, e.getMessage());
                }
            });


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

        }
    }


    private void getLastLocation() {
        // Requests one network-provider fix. The listener rejects mock positions with the type 2
        // dialog, otherwise stores the fix and redraws. A null looper delivers the callback on the
        // calling thread's looper, here the main thread.
        try {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (isMockLocation(location)) {
                        mShowDialog("Anda menggunakan lokasi palsu, silahkan matikan lokasi palsu anda", 2);
                        return;
                    }
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    mLoadMaps();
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

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Any exception thrown while requesting ends in the empty catch and leaves the
            // position unchanged.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
        } catch (Exception e) {

        }


    }

    private boolean isMockLocation(Location location) {
        // True when the extras carry mockLocation=true or, from API 18, when the platform reports
        // a mock provider. A null location throws NullPointerException, which insideRadius relies
        // on its own catch to absorb.
        Bundle bundle = location.getExtras();
        if (bundle != null && bundle.getBoolean("mockLocation", false)) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Removes anything drawn on a map that was ready before.
        googleMap.clear();

        try {
            // Loads the style from raw JSON. A false return is only logged and a missing resource
            // is caught, so the map still runs with the default style.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.my_json_maps));
            if (!success) {
                Log.e("ERRORR", "MAP LOAD FAILED !!!!");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // default position when no office location is stored
        double lat = -7.265465, lng = 112.745543;
        // Centres the first camera on the stored office when a longitude is stored. The latitude
        // is parsed with "0" as its fallback.
        if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_longitude), "").isEmpty()) {
            if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_longitude), "").isEmpty()) {

                lat = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_latitude), "0"));
                lng = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_longitude), "0"));
            }
        }


        // From here on mLoadMaps can draw, since it works through mMap.
        mMap = googleMap;
        // Draws a position that arrived before the map was ready.
        if (latitude != 0 || longitude != 0) mLoadMaps();

        // setMyLocationEnabled needs a location permission. Without either one the method stops
        // before the UI settings and the camera move.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Enable / Disable map toolbar
        mMap.getUiSettings().setMapToolbarEnabled(true);

        // Enable / Disable my location layer
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(true);

        // Enable / Disable my location button
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Enable / Disable Compass icon
        mMap.getUiSettings().setCompassEnabled(true);

        LatLng latLng = new LatLng(lat, lng);
        // Zooms to 16 on the office or default point. mLoadMaps moves the camera again once a
        // position is drawn.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));

        // Looks up views by the ids parsed from "1" and "2" inside mapView. It changes the found
        // view's RelativeLayout rules to bottom-aligned, with 30 px right and 700 px bottom
        // margins. Skipped when mapView or the first lookup is null.
        if (mapView != null &&
                mapView.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            // and next place it, on bottom right (as Google Maps app)
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // position on right bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 30, 700);
        }

        // Runs getMaps again to refresh the position and shows a success toast. Returning false
        // lets the map's default my-location behaviour still happen.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                getMaps();
                MDToast mdToast = MDToast.makeText(getActivity(), "Berhasil Update Lokasi",
                        MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS);
                mdToast.show();


                return false;
            }
        });
    }

    public void mLoadMaps() {
        // Defers all drawing to the map's loaded callback. If mMap is still null the exception is
        // caught and nothing is drawn; onMapReady calls this again once a position is known.
        try {

            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {

                    try {

                        // Clearing first makes each call redraw the markers and circle from
                        // scratch rather than stacking copies.
                        mMap.clear();
                        //INIT
                        Bitmap mr = ((BitmapDrawable) getResources()
                                .getDrawable(R.drawable.marker_kantor)).getBitmap();
                        // Both marker icons are scaled to 75×134 px without filtering.
                        Bitmap kantor = Bitmap.createScaledBitmap(mr, 75, 134, false);


                        mr = ((BitmapDrawable) getResources()
                                .getDrawable(R.drawable.marker_user)).getBitmap();
                        Bitmap user = Bitmap.createScaledBitmap(mr, 75, 134, false);

                        // The office marker and bounds are built only when a longitude is stored.
                        // The latitude key falls back to "0" if absent.
                        if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_longitude), "").isEmpty()) {
                            if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_longitude), "").isEmpty()) {

                                mLatitude = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_latitude), "0"));
                                mLongitude = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_longitude), "0"));

                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(mLatitude, mLongitude))
                                        .title("Lokasi Kantor")
                                        .icon(BitmapDescriptorFactory.fromBitmap(kantor)));

                                // LatLngBounds.Builder grows to cover every included point, so
                                // these two points need not be the real south-west and north-east
                                // corners.
                                LatLng southWest = new LatLng(mLatitude, mLongitude);
                                LatLng northEast = new LatLng(latitude, longitude);

                                //                       southwest and northeast
                                latLngBounds = new LatLngBounds.Builder()
                                        .include(southWest)
                                        .include(northEast)
                                        .build();

                            }
                        } else {
                            // Without a stored office, the user's own position becomes the camera
                            // target and circle centre.
                            mLatitude = latitude;
                            mLongitude = longitude;
                        }

                        mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .title("Lokasiku")
                                .icon(BitmapDescriptorFactory.fromBitmap(user)));
                        // The zoom-10 move is followed at once by a zoom-19 move to the same
                        // point, and by the bounds move below when the user is far away.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 10));

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mLatitude, mLongitude)) // Center Set
                                .zoom(19.0f)                // Zoom
                                .bearing(0)             // Orientation of the camera to north
                                .tilt(0)                   // Tilt of the camera to 0 degrees
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        // Example: with no office stored, mLatitude equals latitude, so
                        // isCloseRange measures 0 m and, for any positive RANGE_DISTANCE_BOUNDS,
                        // the bounds move that needs latLngBounds is skipped. With an office 5 km
                        // away and a smaller threshold, the camera fits both markers with 100 px
                        // padding over 1000 ms.
                        if (isCloseRange() == false && mLatitude != 0 && mLongitude != 0) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100), 1000, null);


                        }


                        // The radius is RANGE_DISTANCE, the same threshold insideRadius applies,
                        // both in metres, so the circle outlines where check-in is accepted.
                        // Stroke and fill use the same red at different alpha.
                        mMap.addCircle(new CircleOptions()
                                .center(new LatLng(mLatitude, mLongitude))
                                .radius(AppConstants.RANGE_DISTANCE)
                                .strokeColor(Color.parseColor("#20ff5252"))
                                .strokeWidth(3)
                                .fillColor(Color.parseColor("#50ff5252")));


                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {

        }

    }

    public boolean isCloseRange() {
        // Compares the user-to-office-point distance in metres, from Location.distanceTo, with
        // RANGE_DISTANCE_BOUNDS. It only decides whether the camera zooms out to show both
        // markers.
        Location mLocation1 = new Location("");
        mLocation1.setLatitude(latitude);
        mLocation1.setLongitude(longitude);

        Location mLocation2 = new Location("");
        mLocation2.setLatitude(mLatitude);
        mLocation2.setLongitude(mLongitude);

        float mDistance = mLocation1.distanceTo(mLocation2);
        // Strict less-than, so a distance equal to the bound counts as far.
        if (mDistance < AppConstants.RANGE_DISTANCE_BOUNDS) {
            return true;
        } else {
            return false;
        }
    }

    // Returns true when there is no active network
    public boolean checkActiveInternet() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, so a true result here means
        // offline.
        boolean isConnected = connectivityManager.getActiveNetworkInfo() == null;

        return isConnected;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stores pref_finger as the string "false", not a boolean, so readers must use getString.
        // onDestroy writes the same value.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(getResources().getString(R.string.pref_finger), "false")
                .apply();

    }

    @Override
    public void onClick(View view) {

        // Only these two ids are handled, and both pass through the radius check before any server
        // request.
        if (view.getId() == R.id.mLayoutIn) {
            mCheckRadius(true);

        } else if (view.getId() == R.id.mLayoutOut) {
            mCheckRadius(false);

        }

    }


    private void mCheckAlreadyOut() {
        // Asks the server whether check-out is allowed. On success it saves in_out as txt_out,
        // clears pref_out_date and opens the activity chosen by fingerprint support. A failure
        // result goes to a dismissable type 4 dialog, except failed_not_yet_out, which opens the
        // confirmation dialog. A non-zero errCode, an exception or a network failure shows
        // failed_checkin with type 1.
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(getResources()
                    .getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create()).client(client);

            Retrofit retrofit = builder.build();


            RegisterAPIInterface client2 = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDataCheckAbsenIN> call = client2.getDataCheckAbsenOUT(token);
            call.enqueue(new Callback<ResponseDataCheckAbsenIN>() {
                @Override
                public void onResponse(Call<ResponseDataCheckAbsenIN> call, Response<ResponseDataCheckAbsenIN> response) {
                    try {
                        if (response.body().getErrCode() == 0) {
                            // Status and result are compared with string resources, so the server
                            // text must match those resources exactly for each branch to apply.
                            if (response.body().getData().getStatus().equals(getResources().getString(R.string.response_success))) {
                                //SUCCESS
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                        .putString(getResources().getString(R.string.pref_in_out), getResources().getString(R.string.txt_out))
                                        .putBoolean(getResources().getString(R.string.pref_out_date), false)
                                        .apply();
                                // InOutActivity is used when fingerprint hardware was found in
                                // onCreateView, CheckinActivity otherwise.
                                if (isSupportFinger) {
//                             Fingerprint supported
                                    mIntent = new Intent(getActivity(), InOutActivity.class);
                                } else {
//                             Fingerprint not supported
                                    mIntent = new Intent(getActivity(), CheckinActivity.class);
                                }
                                startActivity(mIntent);

                            } else {
                                //FAILED
                                if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_already_out))) {
                                    //ALREADY OUT
                                    if (isAdded())
                                        mShowDialog(response.body().getData().getResult(), 4);
                                } else if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_not_yet_out))) {
                                    //Need To OUT
                                    if (isAdded())
                                        mShowDialogNotYetOut();
                                } else if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_not_yet_in))) {
                                    //NOT YET IN
                                    if (isAdded())
                                        mShowDialog(response.body().getData().getResult(), 4);
                                } else {
                                    if (isAdded())
                                        mShowDialog(response.body().getData().getResult(), 4);
                                }
                            }
                        } else {
                            if (isAdded())
                                mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                        }
                    } catch (Exception e) {
                        if (isAdded())
                            mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);

                    }

                }

                @Override
                public void onFailure(Call<ResponseDataCheckAbsenIN> call, Throwable t) {
                    if (isAdded())
                        mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                }
            });

        } catch (Exception e) {
            if (isAdded())
                mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);

        }
    }

    private void mCheckAlreadyIn() {
        // Same flow for check-in through getDataCheckAbsenIN: success saves txt_in and a false
        // pref_out_date. failed_already_in and any unknown result go to a type 4 dialog, and
        // failed_not_yet_out opens the confirmation dialog.
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).client(client);

            Retrofit retrofit = builder.build();
            RegisterAPIInterface client3 = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataCheckAbsenIN> call = client3.getDataCheckAbsenIN(token);
            call.enqueue(new Callback<ResponseDataCheckAbsenIN>() {
                @Override
                public void onResponse(Call<ResponseDataCheckAbsenIN> call, Response<ResponseDataCheckAbsenIN> response) {
                    try {

                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().getStatus().equals(getResources().getString(R.string.response_success))) {
                                //SUCCESS
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                        .putString(getResources().getString(R.string.pref_in_out), getResources().getString(R.string.txt_in))
                                        .putBoolean(getResources().getString(R.string.pref_out_date), false)
                                        .apply();
                                if (isSupportFinger) {
//                             Fingerprint supported
                                    mIntent = new Intent(getActivity(), InOutActivity.class);
                                } else {
//                             Fingerprint not supported
                                    mIntent = new Intent(getActivity(), CheckinActivity.class);
                                }
                                startActivity(mIntent);
                            } else {
                                //FAILED
                                if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_already_in))) {
                                    //ALREADY IN
                                    if (isAdded())
                                        mShowDialog(response.body().getData().getResult(), 4);
                                } else if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_not_yet_out))) {
                                    //Need To OUT
                                    if (isAdded())
                                        mShowDialogNotYetOut();

                                } else {
                                    if (isAdded())
                                        mShowDialog(response.body().getData().getResult(), 4);
                                }
                            }
                        } else {
                            if (isAdded())
                                mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);

                        }
                    } catch (Exception e) {
                        if (isAdded())
                            mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                    }

                }

                @Override
                public void onFailure(Call<ResponseDataCheckAbsenIN> call, Throwable t) {
                    if (isAdded())
                        mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                }
            });

        } catch (Exception e) {
            if (isAdded())
                mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters on the activity, where onCreateView registered, and does so before
        // super.onDestroy while getActivity is still available.
        getActivity().unregisterReceiver(gpsLocationReceiver);
        getActivity().unregisterReceiver(networkChangeReceiver);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(getResources().getString(R.string.pref_finger), "false")
                .apply();
        super.onDestroy();

    }

    /**
     * Reacts to the GPS-status broadcast. An intent without the isActiveGps extra counts as GPS
     * off and shows the warning.
     */
    private final class GpsLocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // With GPS off the warning is shown unless it is already visible. With GPS on it
                // is dismissed.
                if (!intent.getBooleanExtra("isActiveGps", false)) {
                    // isShowing stops a second show call on a dialog already visible.
                    if (!mAlertDialog.isShowing()) mAlertDialog.show();
                    mIsActiveGPS = false;
                    Log.e(TAG, mIsActiveGPS + "");

                } else {
                    mAlertDialog.dismiss();
                    mIsActiveGPS = true;
                    Log.e(TAG, mIsActiveGPS + "");

                }
            } catch (Exception e) {

            }

        }

    }

    private final class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing no_internet extra defaults to true, so an intent without it counts as
                // offline and shows the warning.
                if (intent.getBooleanExtra("no_internet", true)) {
                    if (!mAlertInternet.isShowing()) mAlertInternet.show();
                    mIsActiveInternet = false;
                } else {
                    mAlertInternet.dismiss();
                    mIsActiveInternet = true;
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the activity as the receiver, so EasyPermissions delivers its callbacks to the
        // activity rather than to this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());

    }


    private void startPermissionsActivity(String[] PERMISSION) {
        // Uses request code 0 for both the location and the fingerprint requests.
        PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSION);
    }

    private void mShowDialog(String message, final int type) {

        // Shared warning dialog whose title is always string_fingerprint, whatever the message.
        // type picks the confirm action: 0 opens system settings for a result, 1 returns to
        // HomeActivity and finishes the host activity, 2 does the same and then opens developer
        // settings, 3 launches the Google Maps app when its launch intent exists, and 4 only
        // closes.
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.string_fingerprint))
                    .setContentText(message)
                    .setConfirmText(getResources().getString(R.string.string_yes))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // The dialog is cancelled before any navigation, so it is not left
                            // open over the next screen.
                            sDialog.cancel();
                            if (type == 0) {
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                            } else if (type == 1) {
                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                startActivity(intent);
                                getActivity().finish();

                            } else if (type == 2) {
                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                Intent in = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                                startActivity(in);
                            } else if (type == 3) {
                                PackageManager manager = getActivity().getPackageManager();
                                Intent i = manager.getLaunchIntentForPackage("com.google.android.apps.maps");
                                if (i != null) {
                                    i.setAction(Intent.ACTION_VIEW);
                                    startActivity(i);
                                }
                            }
                        }
                    });

            // Only type 4 can be dismissed by back press or outside touch. Every other type must
            // be confirmed or cancelled through a button.
            if (type == 4) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
            } else {
                dialog.setCancelable(false);
            }

            dialog.show();

        } catch (Exception e) {

        }

    }


    private void mShowDialogNotYetOut() {
        // Offers a choice when the server reports a pending check-out. Confirm (labelled txt_out,
        // red) stores out with pref_out_date true, and cancel (labelled txt_in, green) stores in
        // with pref_out_date false. Both then open the fingerprint or non-fingerprint activity.
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.string_confirmation))
                    .setContentText(getResources().getString(R.string.confirmation_out_yesterday))
                    .setCancelText(getResources().getString(R.string.txt_in))
                    .setConfirmText(getResources().getString(R.string.txt_out))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            sDialog.cancel();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString(getResources().getString(R.string.pref_in_out), getResources().getString(R.string.txt_out))
                                    .putBoolean(getResources().getString(R.string.pref_out_date), true)
                                    .apply();
                            if (isSupportFinger) {
//                             Fingerprint supported
                                mIntent = new Intent(getActivity(), InOutActivity.class);
                            } else {
//                             Fingerprint not supported
                                mIntent = new Intent(getActivity(), CheckinActivity.class);
                            }
                            startActivity(mIntent);
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString(getResources().getString(R.string.pref_in_out), getResources().getString(R.string.txt_in))
                                    .putBoolean(getResources().getString(R.string.pref_out_date), false)
                                    .apply();
                            if (isSupportFinger) {
//                             Fingerprint supported
                                mIntent = new Intent(getActivity(), InOutActivity.class);
                            } else {
//                             Fingerprint not supported
                                mIntent = new Intent(getActivity(), CheckinActivity.class);
                            }
                            startActivity(mIntent);

                        }
                    });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            // The buttons are looked up after show(), once the dialog has built its views. A
            // missing id throws and the catch swallows it, leaving default colours.
            Button connect_pair = (Button) dialog.findViewById(R.id.confirm_button);
            connect_pair.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));
            Button btn_un_pair = (Button) dialog.findViewById(R.id.cancel_button);
            btn_un_pair.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_gren));

        } catch (Exception e) {

        }
    }


    private void mGetServerTim() {
        // Fetches server time, shows the date in txtDates and seeds the clock through timer. Any
        // failure, including a parse error, shows failed_time_server with type 1, which leaves
        // this screen. timer calls this again when the displayed hour wraps from 23 to 0.
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).client(client);

            Retrofit retrofit = builder.build();


            RegisterAPIInterface client2 = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseServerTime> call = client2.getServerTime(token);

            call.enqueue(new Callback<ResponseServerTime>() {
                @Override
                public void onResponse(Call<ResponseServerTime> call, Response<ResponseServerTime> response) {
                    try {
                        if (response.body().getErrCode() == 0) {
                            sdf = new SimpleDateFormat("yyyy-MM-dd");
                            mViewSdf = new SimpleDateFormat("HH:mm");

                            // Parsed in the device's default time zone. The text must start with
                            // yyyy-MM-dd'T'HH:mm:ss, or the ParseException goes to the catch.
                            Date myDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(response.body().getData());
                            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm:ss");
                            txtDates.setText(DefaultFormatter.changeFormatDateWithOutHourFull(response.body().getData()));
                            mTimeServer = myDate;
                            Log.v(TAG, mTimeServer.toString() + "");
                            timer(mTimeServer);
                        } else {
                            if (isAdded())
                                mShowDialog(getActivity().getResources().getString(R.string.failed_time_server), 1);
                        }
                    } catch (Exception e) {
                        if (isAdded())
                            mShowDialog(getActivity().getResources().getString(R.string.failed_time_server), 1);
                    }

                }

                @Override
                public void onFailure(Call<ResponseServerTime> call, Throwable t) {
                    if (isAdded())
                        mShowDialog(getActivity().getResources().getString(R.string.failed_time_server), 1);
                }

            });


        } catch (Exception e) {
            if (isAdded())
                mShowDialog(getActivity().getResources().getString(R.string.failed_time_server), 1);
        }
    }

    private void mCheckRadius(boolean isInClick) {
        // insideRadius must run first because it also fills mDistande and may fill
        // latitude/longitude from the last known location.
        if (insideRadius()) {

            if (isInClick) {
                mCheckAlreadyIn();
            } else {
                mCheckAlreadyOut();
            }
        } else {

            // Still at (0,0) after insideRadius means no position was obtained, so a fixed message
            // with type 1 is shown instead of a distance.
            if (latitude == 0 && longitude == 0) {
                mShowDialog("Belum mendapatkan lokasi", 1);
            } else {
                String jarak;
                // Example: 640.4 m gives 640 with " m ", and 2350 m gives 2.35, rounded to 2 with
                // " km ". The number is formatted by DefaultFormatter.formatDefaultCurrencyRupiah.
                if (mDistande < 1000) {
                    jarak = DefaultFormatter.formatDefaultCurrencyRupiah(Math.round(mDistande)) + " m ";

                } else {
                    float km = mDistande / 1000;
                    jarak = DefaultFormatter.formatDefaultCurrencyRupiah(Math.round(km)) + " km ";
                }
                // Type 3 lets the user open the Google Maps app from this dialog.
                mShowDialog("Jarak anda terlalu jauh dari Kantor. Saat ini anda berjarak " + jarak + "dari kantor ", 3);

            }

        }
    }

    /**
     * Decides whether the user is close enough to act. It returns true outright when neither
     * office coordinate is stored. Otherwise the user-to-office distance in metres is cached in
     * mDistande and compared with RANGE_DISTANCE. Example: a user 120 m away passes only if
     * RANGE_DISTANCE is above 120.
     */
    public boolean insideRadius() {


//           my location
        myLocation = GetLocation.getLastKnownLocation(getActivity());


        // The last known location is used only when no position is held yet. A null or mock result
        // leaves (0,0) in place, through the catch or the mock check.
        if (latitude == 0 && longitude == 0) {
            try {
                if (!isMockLocation(myLocation)) {
                    latitude = myLocation.getLatitude();
                    longitude = myLocation.getLongitude();
                }
            } catch (Exception e) {

            }
        }


        //        my location
        Location mLocation1 = new Location("");
        mLocation1.setLatitude(latitude);
        mLocation1.setLongitude(longitude);

        // The test uses ||, so storing either coordinate enables the distance check, and
        // parseDouble then reads both keys with "0" as the default.
        if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_latitude), "").equals("")
                || !PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_longitude), "").equals("")) {
            boolean range = false;
//        pusat
            Location mLocation2 = new Location("");
            double mLatitudeCenter = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_latitude), "0"));
            double mLongitudeCenter = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_longitude), "0"));
            mLocation2.setLatitude(mLatitudeCenter);
            mLocation2.setLongitude(mLongitudeCenter);

            float mDistance = mLocation1.distanceTo(mLocation2);
            // Saved for mCheckRadius, which builds the too-far message from it.
            mDistande = mDistance;
            Log.e(TAG, "Lokasi saat ini = " + latitude + " --- " + longitude);
            Log.e(TAG, "Lokasi kantor satt ini = " + mLatitudeCenter + " --- " + mLongitudeCenter);
            Log.e(TAG, "Jarak " + mDistance);
            // Strict less-than, so a distance equal to RANGE_DISTANCE counts as outside.
            if (mDistance < AppConstants.RANGE_DISTANCE) {
                range = true;
            } else {
                range = false;
            }

            return range;
        } else {
            return true;

        }
    }


    /**
     * Shows a running HH:mm:ss clock starting at the server time. The hour is stored in pref_timer
     * and read on each tick, while minutes and seconds come from the chronometer's elapsed time.
     * Example: for 14:05:30, "14" is stored, Calendar.HOUR gives 2, and the first tick yields h=2,
     * m=5, s=30 and shows 14:05:30.
     */
    public void timer(Date myDate) {
        int hours = myDate.getHours();
        int minutes = myDate.getMinutes();

        int seconds = myDate.getSeconds();
        int date = myDate.getDate();
        int month = myDate.getMonth();
        int year = myDate.getYear();

        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(getResources().getString(R.string.pref_timer), Long.toString(hours))
                .apply();
//      Create a new calendar set to your date
//      Note that month is a 0 based index, so 0 is January.
        Calendar calendar = Calendar.getInstance();
        // Only the time fields of this Calendar are read afterwards, so the year value, which
        // Date.getYear counts from 1900, does not affect the result.
        calendar.set(year, month, date, hours, minutes, seconds);

        // Calendar.HOUR is 12-hour (0–11), so the chronometer's own hour count can differ from the
        // shown hour. The display uses the 24-hour value from pref_timer.
        long hora = calendar.get(Calendar.HOUR);
        long min = calendar.get(Calendar.MINUTE);
        long sec = calendar.get(Calendar.SECOND);

        cronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Milliseconds since the base, split into hours, minutes and seconds. Example:
                // 7,530,000 gives h=2, m=5, s=30.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh_tmp = "";
                String mm_tmp = "";
                String ss_tmp = "";

                // the displayed hour is kept in preferences and advanced once per full hour
                long tmp = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_timer), "0"));
                // shown keeps the hour read before any increment, so the new hour appears from the
                // next tick.
                long shown = tmp;

                // At m=59, s=59 the stored hour advances, and 23 wraps to 0 and reloads server
                // time, which calls timer again and resets the base and listener. The
                // chronometer's minutes roll to 0 on the next second.
                if (m == 59 && s == 59) {
                    if (tmp == 23) {
                        tmp = 0;
                        mGetServerTim();
                    } else {
                        tmp = tmp + 1;
                    }

                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_timer), Long.toString(tmp))
                            .apply();
                }


                // Each part is padded to two digits, so 9 becomes "09".
                if (shown < 10) hh_tmp = "0" + shown + "";
                else hh_tmp = shown + "";
                if (m < 10) mm_tmp = "0" + m + "";
                else mm_tmp = m + "";
                if (s < 10) ss_tmp = "0" + s + "";
                else ss_tmp = s + "";

                String mTime = hh_tmp + ":" + mm_tmp + ":" + ss_tmp;

                chronometer.setText(mTime);
            }
        });
        // The base is set so the elapsed time equals the 12-hour clock time. For 14:05:30 the
        // elapsed time starts at 7,530,000 ms.
        cronometer.setBase(SystemClock.elapsedRealtime() - ((hora * 3600000) + (min * 60000) + (sec * 1000)));
        cronometer.start();
    }

    public void mGetActiveUser() {
        // Sends the employee id as a map. When the HTTP call succeeds and the employee is active,
        // the returned office latitude and longitude are stored through Validation.replaceNull.
        // Inactive users, failures and exceptions change nothing and show nothing, so older stored
        // coordinates stay in use.
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> employeeid = new HashMap<>();
            employeeid.put("employeeid", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), ""));

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).client(client);

            Retrofit retrofit = builder.build();
            RegisterAPIInterface client3 = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDataEmployeeResign> call = client3.getEmployeeResign(token, employeeid);

            call.enqueue(new Callback<ResponseDataEmployeeResign>() {
                @Override
                public void onResponse(Call<ResponseDataEmployeeResign> call, Response<ResponseDataEmployeeResign> response) {
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().getData().getIsActive()) {
                                // Stored as strings, which onMapReady, mLoadMaps and insideRadius
                                // later parse with Double.parseDouble.
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                        .putString(getResources().getString(R.string.pref_latitude), Validation.replaceNull(response.body().getData().getLatitude()))
                                        .putString(getResources().getString(R.string.pref_longitude), Validation.replaceNull(response.body().getData().getLongitude()))
                                        .apply();
                            }
                        }
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFailure(Call<ResponseDataEmployeeResign> call, Throwable t) {

                }
            });

        } catch (Exception e) {

        }

    }


}
