/*
 * A full-screen dialog for recording an activity report: a description, a camera photo and the
 * current location, sent together as a multipart request. Opening the view starts a location
 * lookup through the fused provider, with a single network-provider update as fallback. Each
 * accepted fix is stored in latitude and longitude, marked on the map and reverse-geocoded into
 * the address text. Tapping an image view opens the camera; the result is decoded, possibly
 * rotated and saved, so that mCropImageUri points at it. Sending needs a description, a photo and
 * a non-zero location, and ends in a success dialog or a redirect to AktivitasActivity, while the
 * close icon or a cancel restarts the host activity.
 */
package renteza.direksi.hras.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.AktivitasActivity;
import renteza.direksi.hras.LocationAssistant;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.permission.PermissionsActivity;
import renteza.direksi.hras.permission.PermissionsChecker;
import renteza.direksi.hras.util.BitmapImage;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as the form dialog, the click handler for the send button and close icon, the
 * LocationAssistant listener and the map-ready callback, so all of these callbacks share the
 * fields below.
 */
public class CreateActivitiesFragment extends DialogFragment implements View.OnClickListener, LocationAssistant.Listener, OnMapReadyCallback {

    /**
     * Passed to startActivityForResult in mOpenCamera; onActivityResult only processes results
     * that carry this code together with RESULT_OK.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    EditText mEdtDescription;
    PermissionsChecker checker;
    LocationCallback mLocationCallback;
    LocationAssistant assistant;
    private static final String TAG = CreateActivitiesFragment.class.getSimpleName();
    private ImageView imgClose;
    /**
     * Stays null until a captured photo has been decoded and saved in onActivityResult.
     * mAttemptCreateActivities refuses to send while it is null, and mCreateActivities resolves it
     * to the file that is uploaded.
     */
    private Uri mCropImageUri = null;
    private Date dateDismissUpdate = null, dateNow = null;
    private Button mButtonSend, mButtonCancel;
    private ImageView mImageView, mImageChoose;
    private TextView txtAlamat;
    /**
     * Zero in both coordinates means no fix yet: mAttemptCreateActivities blocks sending and
     * onMapReady skips the marker in that case. They are written by the fused-location success
     * listener, the network fallback listener and mLocationCallback.
     */
    private double latitude = 0, longitude = 0;
    private DateFormat sdf, dateFormat;
    private Calendar calendar;
    /**
     * mCurrentPhotoPath holds a "file:" URI string set by createImageFile and read back in
     * onActivityResult. datenow is formatted again at send time, so the value formed when the view
     * is created is only logged.
     */
    private String datenow, mCurrentPhotoPath;
    private SweetAlertDialog loading;
    private Bitmap rotatedBitmap;
    private String deviceModel;
    private GoogleMap mMap;
    private LocationManager manager;
    private FusedLocationProviderClient mFusedLocationClient;
    private SupportMapFragment mapFragment;
    /**
     * Set to 1 by onMockLocationsDetected; starts at 0.
     */
    private int Mock = 0;

    /**
     * Builds a titleless dialog with a white background and a full-screen window; DialogFragment
     * later replaces the empty RelativeLayout content with the view returned by onCreateView.
     * deviceModel is captured here and later compared against "samsung" in onActivityResult to
     * decide whether to rotate the photo.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        android.app.Dialog builder = new android.app.Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(root);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        builder.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        deviceModel = android.os.Build.MANUFACTURER;
        return builder;
    }

    /**
     * Binds the form views, wires the click handlers, prepares the non-cancelable loading dialog,
     * starts the first location lookup and asks the map fragment for its map. mGetLocation runs
     * before getMapAsync, so a fix can arrive while mMap is still null; onMapReady then draws the
     * marker from the stored coordinates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_activities, container, false);
        mButtonSend = (Button) view.findViewById(R.id.mButtonSend);
        mImageView = (ImageView) view.findViewById(R.id.mImageView);
        mImageChoose = (ImageView) view.findViewById(R.id.mImageChoose);
        mButtonCancel = (Button) view.findViewById(R.id.mButtonCancel);
        mEdtDescription = (EditText) view.findViewById(R.id.mEdtDescription);
        txtAlamat = (TextView) view.findViewById(R.id.txtAlamat);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);


        imgClose.setOnClickListener(this);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sdf = new SimpleDateFormat("yyyy-MM-dd");

        checker = new PermissionsChecker(getActivity());
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        datenow = dateFormat.format(calendar.getTime());

        Log.v(TAG, datenow);

        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mButtonSend.setOnClickListener(this);
        // Both image views take the same path: if either the storage-read or the camera permission
        // is missing, the permissions screen is started instead, and the camera is not opened in
        // that same tap.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
                    startPermissionsActivity(PERMISSIONS_READ_STORAGE);
                } else {
                    mOpenCamera();
                }
            }
        });
        mImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
                    startPermissionsActivity(PERMISSIONS_READ_STORAGE);
                } else {
                    mOpenCamera();
                }
            }
        });

        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // When delivered, the last location in the batch wins, because each iteration overwrites
        // the coordinates. The callback removes itself after its first delivery, including a null
        // result. Unlike the other location paths, it neither draws a marker nor checks for mock
        // locations.
        mLocationCallback = new LocationCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        };

        // width derived from the screen width
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getActivity().getWindow().getAttributes());
        params.width = width - 30;

        // Keeps the soft keyboard hidden when the form opens, so it appears only once the
        // description field is tapped.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The assistant reports back through the Listener methods of this class; of these, only
        // onNeedLocationPermission and onMockLocationsDetected do more than log.
        assistant = new LocationAssistant(getActivity(), this, LocationAssistant.Accuracy.HIGH, 1000, false);

        mGetLocation();

        // The map fragment is looked up through the host activity's fragment manager, not this
        // fragment's child manager. It must be registered there by the time this view is created,
        // otherwise getMapAsync is called on null.
        mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        return view;
    }

    /**
     * Starts the cropper for the given image with this fragment as the result target, so the crop
     * result is delivered to this fragment's onActivityResult.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .start(getActivity(), this);
    }

    /**
     * Uses request code 0, which onActivityResult here does not handle, so returning from the
     * permissions screen does not resume the camera by itself.
     */
    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(getActivity(), 0, permission);
    }

    /**
     * Results are forwarded to EasyPermissions first. Only request code 201 is acted on here: it
     * reopens the camera when a photo URI already exists and the first permission in the result
     * was granted, and otherwise shows an error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());

        if (requestCode == 201) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mOpenCamera();
            } else {
                MDToast.makeText(getActivity(), "Cancelling, required permissions are not granted", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        }
    }

    private void startCropImageActivity() {
        CropImage.activity()
                .start(getActivity(), this);
    }

    /**
     * Fallback for when the fused provider has no cached location: it asks the network provider
     * for a single update. A fix flagged as mock is rejected; any other fix is stored, marked and
     * reverse-geocoded just like on the fused path.
     */
    private void getLastLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // The mock check runs before the coordinates are written, so a rejected fix leaves
                // the previous values in place.
                if (location.isFromMockProvider()) {
                    mShowDialog("Anda menggunakan lokasi palsu, silahkan matikan lokasi palsu anda", 2);
                    return;
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                drawMarker(latitude, longitude);
                getAddress(getActivity(), latitude, longitude);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // Without either location permission the method returns silently, leaving the coordinates
        // at their previous values, which are zero on first open.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null looper makes the listener run on the calling thread's looper, here the main
        // thread, which is where its map and text updates happen.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
    }

    /**
     * Reads the fused provider's cached last location. A mock fix shows the type 2 warning and
     * stops; a real fix is stored, marked and geocoded; a null result falls back to
     * getLastLocation. Failures and exceptions thrown during setup are only logged, so callers
     * never see an error, and nothing happens when neither location permission is held.
     */
    @SuppressLint("MissingPermission")
    void mGetLocation() {
        try {

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The mock flag is read from the location's extras under
                            // "mockLocation". When the location or its extras are null, the flag
                            // stays false, so a null location reaches the fallback branch below
                            // rather than the warning.
                            boolean isMock = false;
                            Bundle bundle = null;
                            if (location != null) {
                                bundle = location.getExtras();
                            }

                            if (bundle != null) {
                                isMock = bundle.getBoolean("mockLocation", false);
                            }

                            if (isMock) {
                                mShowDialog("Anda menggunakan lokasi palsu, silahkan matikan lokasi palsu anda", 2);
                                return;
                            }

                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();

                                drawMarker(latitude, longitude);
                                getAddress(getActivity(), latitude, longitude);
                            } else {
                                getLastLocation();
                            }
                        }
                    });
            // Failure listeners are attached to separate getLastLocation tasks; a failure is only
            // logged and leaves the coordinates unchanged.
            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(),
                    new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("FingerprintHandler", e.getMessage());
                        }
                    });
            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(),
                    new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("FingerprintHandler", e.getMessage());
                        }
                    });
            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(),
                    new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("FingerprintHandler", e.getMessage());
                        }
                    });
        } catch (Exception e) {
            Log.e("FingerprintHandler", e.getMessage());
        }
    }

    /**
     * type selects where the confirm button leads: 0 opens system settings, 1 launches the maps
     * app's main activity and 2 opens developer options, each then finishing the host activity.
     * Any other type only closes the dialog. Exceptions from starting these screens are swallowed,
     * and the host activity then stays open. The dialog is not cancelable, so a button must be
     * pressed.
     */
    private void mShowDialog(String body, int type) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.string_fingerprint))
                .setContentText(body)
                .setConfirmText(getResources().getString(R.string.string_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        try {
                            if (type == 0) {
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                getActivity().finish();
                            } else if (type == 1) {
                                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps");
                                launchIntent.setAction(Intent.ACTION_VIEW);
                                startActivity(launchIntent);
                                getActivity().finish();
                            } else if (type == 2) {
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    /**
     * Decodes the photo the camera wrote to mCurrentPhotoPath and rotates it 90 degrees only when
     * the manufacturer string is exactly "samsung". It then saves the result through BitmapImage
     * to get mCropImageUri and swaps the placeholder for the preview. Any failure is logged and
     * leaves mCropImageUri and the preview as they were.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bitmap = null;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // BitmapFactory rounds a sample size down to a power of two, so 3 acts as 2 and
                // halves each dimension; for example, a 4000x3000 photo decodes to 2000x1500, a
                // quarter of the pixels.
                options.inSampleSize = 3;

                AssetFileDescriptor fileDescriptor = null;

                try {
                    fileDescriptor =
                            getContext().getContentResolver().openAssetFileDescriptor(Uri.parse(mCurrentPhotoPath), "r");

                    bitmap = BitmapFactory.decodeFileDescriptor(
                            fileDescriptor.getFileDescriptor(), null, options);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileDescriptor != null) {
                        try {
                            fileDescriptor.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Scaling to the bitmap's own width and height keeps its size; the rotation matrix
                // is applied only in the branch below.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                        bitmap.getHeight(), true);

                if (deviceModel.equals("samsung")) {
                    rotatedBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
                } else {
                    rotatedBitmap = newBitmap;
                }

                // The URI helper is chosen by API level: above 23 uses getImageUri, and 23 or
                // below uses getImageUri1.
                if (android.os.Build.VERSION.SDK_INT > 23) {
                    mCropImageUri = BitmapImage.getImageUri(getContext(), rotatedBitmap);
                } else {
                    mCropImageUri = BitmapImage.getImageUri1(getContext(), rotatedBitmap);
                }

                mImageChoose.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageBitmap(rotatedBitmap);
            } catch (Exception e) {
                Log.v(TAG, e.getMessage());
            }
        }
    }

    /**
     * Packs the report into multipart text parts plus an optional photo part and posts it
     * asynchronously, with a Retrofit client built on each call. The caller must show the loading
     * dialog first, because every callback path dismisses it. The timestamp is taken at send time,
     * in the default time zone and without a zone suffix.
     */
    public void mCreateActivities() {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        datenow = dateFormat.format(calendar.getTime());

        // The employee id and token come from default shared preferences; a missing entry becomes
        // an empty string and is sent as is.
        RequestBody pEmployeeID = RequestBody.create(
                MediaType.parse("text/plain"),
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), ""));
        RequestBody pDate = RequestBody.create(
                MediaType.parse("text/plain"),
                datenow);
        RequestBody pDescription = RequestBody.create(
                MediaType.parse("text/plain"),
                Validation.mGetText(mEdtDescription));
        // Coordinates are sent in Double.toString form; for example, 112.5 becomes "112.5".
        RequestBody pLatitude = RequestBody.create(
                MediaType.parse("text/plain"),
                Double.toString(latitude));
        RequestBody pLongtitude = RequestBody.create(
                MediaType.parse("text/plain"),
                Double.toString(longitude));

        // The file is resolved from mCropImageUri through CompressImage; when it does not exist,
        // the photo part stays null and the request is still sent.
        File file = new File(CompressImage.getRealPathFromURI(mCropImageUri, getActivity()));
        MultipartBody.Part pAvatar = null;

        if (file.exists()) {
            // The media type is guessed from the file name's extension, and the part is sent under
            // the form field "File".
            RequestBody photoBody = RequestBody.create(
                    MediaType.parse(URLConnection.guessContentTypeFromName(file.getName())),
                    file
            );
            pAvatar = MultipartBody.Part.createFormData("File", file.getName(), photoBody);
        }

        String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");

        // All three timeouts use AppConstants.TIMEOUT_REQUEST seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        RegisterAPIInterface client1 = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseGeneral> call = client1.mCreateActivites(token, pEmployeeID, pDate, pDescription, pLatitude, pLongtitude, pAvatar);

        call.enqueue(new Callback<ResponseGeneral>() {
            @Override
            public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                try {
                    loading.dismiss();
                    if (response.isSuccessful()) {
                        // errCode 0 is the only success case. Any other code, an unsuccessful HTTP
                        // status or an exception while reading the body leads to the same error
                        // toast and redirected(). The success dialog's confirm button repeats what
                        // redirected does.
                        if (response.body().getErrCode() == 0) {
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText("SUKSES");
                            sweetAlertDialog.setContentText("");
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), "0").apply();
                                    Intent intent = new Intent(getActivity(), AktivitasActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            sweetAlertDialog.show();
                            // The confirm button is restyled after show(), once the dialog has
                            // created its views.
                            Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            try {
                                loading.dismiss();
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                redirected();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    } else {
                        try {
                            loading.dismiss();
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            redirected();
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                } catch (Exception e) {
                    try {
                        loading.dismiss();
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        redirected();
                    } catch (Exception e1) {
                        // do nothing
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                try {
                    loading.dismiss();
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    redirected();
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: a missing photo only shows a warning, a zero location shows an
     * error and redirects away, and only then does an empty description move focus to the field.
     * The request is sent only when all three pass. For example, with no photo and an empty
     * description, the field gets its error text but not focus, and the photo warning is shown.
     */
    private void mAttemptCreateActivities() {
        mEdtDescription.setError(null);
        View focusView = null;
        boolean cancel = false;

        if (!TextUtils.isEmpty(mEdtDescription.getText().toString())) {
        } else {
            mEdtDescription.setError("Keterangan harap diisi");
            focusView = mEdtDescription;
            cancel = true;
        }

        if (mCropImageUri == null) {
            MDToast.makeText(getActivity(), "Silakan pilih foto terlebih dahulu", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
        } else if (Double.toString(latitude).equals("0.0") & Double.toString(longitude).equals("0.0")) {
            MDToast.makeText(getActivity(), "Gagal mendapatkan lokasi. Silahkan coba beberapa saat lagi", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            redirected();
        } else {
            if (cancel) {
                focusView.requestFocus();
            } else {
                loading.show();
                mCreateActivities();
            }
        }
    }

    /**
     * The close icon writes "1" to the maps preference and restarts the host activity from its own
     * intent, with transition animations turned off on both sides; onCancel performs the same
     * steps.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mButtonSend) {
            mAttemptCreateActivities();
        } else if (v.getId() == R.id.imgClose) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), "1").apply();
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            startActivity(getActivity().getIntent());
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onExplainLocationPermission() {
        Log.v("Maps", "onExplainLocationPermission");
    }

    /**
     * Hands the permission request back to the assistant instead of only logging.
     */
    @Override
    public void onNeedLocationPermission() {
        Log.v("Maps", "onNeedLocationPermission");

        assistant.requestAndPossiblyExplainLocationPermission();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        Log.v("Maps", "onNeedLocationSettingsChange");
    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener onGpsListener, DialogInterface.OnClickListener onBackKey) {
        Log.v("Maps", "onFallBackToSystemSettings");
    }

    @Override
    public void onNewLocationAvailable(Location location) {
        Log.v("Maps", "onNewLocationAvailable");
        if (location == null) return;
    }

    /**
     * Records the assistant's mock-location report in Mock.
     */
    @Override
    public void onMockLocationsDetected(View.OnClickListener onGpsListener, DialogInterface.OnClickListener onBackKey) {
        Mock = 1;
    }

    @Override
    public void onError(LocationAssistant.ErrorType errorType, String message) {
        Log.v("Maps", "onError");
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener onBackKey) {
        Log.v("Maps", "onLocationPermissionPermanentlyDeclined");
    }

    /**
     * Clears the map, applies the style from the raw JSON resource and stores the map in mMap;
     * without location permission it stops there. Otherwise it enables the my-location layer and
     * button and moves the camera to a fixed starting point at zoom 3. It also draws the marker
     * right away if a fix arrived before the map was ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clean up
        googleMap.clear();
        try {
            // Customise the styling of the base map using a JSON object defined in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.my_json_maps));

            if (!success) {
                Log.e("ERRORR", "MAP LOAD FAILED !!!!");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                try {
                    mMap.clear();
                    mGetLocation();
                    MDToast.makeText(getActivity(), "Berhasil Update Lokasi", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                } catch (Exception e) {
                    MDToast.makeText(getActivity(), "Gagal Update Lokasi", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
                return false;
            }
        });

        // Move the camera to the initial location
        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(
                new LatLng(-7.265465, 112.745543), 3);
        mMap.moveCamera(location);
        if (latitude != 0 || longitude != 0) {
            drawMarker(latitude, longitude);
        }
    }

    /**
     * Cancelling the dialog, such as with the back key, writes "1" to the maps preference and
     * restarts the host activity like the close icon does. The cancel button calls dismiss(),
     * which does not pass through here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), "1").apply();
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(getActivity().getIntent());
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * If the map is not ready yet, mMap is null. The exception is caught, and the marker for that
     * fix is drawn once the map becomes ready.
     */
    void drawMarker(Double mLatitude, Double mLongitude) {
        try {
            int height = AppConstants.SIZE_MARKER;
            int width = AppConstants.SIZE_MARKER;
            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);
            Bitmap b = bitmapdraw.getBitmap();
            // The marker is scaled to SIZE_MARKER percent of the drawable's size using integer
            // division; for example, a value of 50 on a 200x300 bitmap gives 100x150 pixels.
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, width * bitmapdraw.getBitmap().getWidth() / 100, height * bitmapdraw.getBitmap().getHeight() / 100, false);

            mMap.addMarker(new MarkerOptions().position(new LatLng(mLatitude, mLongitude)).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)).title("Lokasi Ku"));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 10));

            // A second camera animation follows on the same point, this time to zoom 15 with
            // bearing and tilt reset to 0.
            CameraPosition camPos = new CameraPosition.Builder()
                    .target(new LatLng(mLatitude, mLongitude))
                    .zoom(15)
                    .bearing(0)
                    .tilt(0)
                    .build();
            CameraUpdate camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
            mMap.animateCamera(camUpd3);
        } catch (Exception e) {
            // do nothing
            e.toString();
        }
    }

    /**
     * Reverse-geocodes with the device locale and puts the first address line into txtAlamat. An
     * empty result leaves the text unchanged, an IOException sets it to "-", and a null context
     * skips the lookup. The call runs on the caller's thread, which for the location listeners
     * here is the main thread.
     */
    void getAddress(Context ctx, double lat, double lng) {
        if (ctx != null) {
            try {
                Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses != null && addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();

                    txtAlamat.setText(address);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                txtAlamat.setText("-");
            }
        }
    }

    /**
     * Writes "0" to the maps preference and starts AktivitasActivity with NEW_TASK and CLEAR_TOP;
     * it runs after a send that failed or was blocked by a missing location.
     */
    void redirected() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), "0").apply();
        Intent intent = new Intent(getActivity(), AktivitasActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Asks for the camera permission first and the external-storage write permission second, one
     * per tap. The capture intent is launched only once both are held and a temporary file exists.
     * createImageFile runs before these checks, so a file may be created even when the intent is
     * not launched.
     */
    private void mOpenCamera() {
        // The FileProvider authority becomes the package name twice, joined by a dot; for example,
        // "a.b" gives "a.b.a.b". getUriForFile throws unless a provider with that authority is
        // declared.
        String packageName = "." + getContext().getPackageName();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = createImageFile();

        // -1 equals PackageManager.PERMISSION_DENIED; these requests use code 100.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == -1) {
            Log.v("cropPhoto", "if");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
        } else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
            Log.v("cropPhoto", "if");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else if (photoFile != null) {
            Uri photoURI = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + packageName,
                    photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // From API 21 the grant flag on the intent is enough; below that, each activity that
            // can handle the intent is explicitly granted read and write access to the URI.
            if (Build.VERSION.SDK_INT >= 21) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName1 = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName1, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Creates a uniquely named JPEG file in an "EATS" folder on external storage, making the
     * folder if it is missing, and records the file's path for onActivityResult. The name is
     * "JPEG_" plus a yyyyMMdd_HHmmss stamp, to which createTempFile adds a generated number before
     * ".jpg". On IOException it returns null and leaves mCurrentPhotoPath unchanged.
     */
    private File createImageFile() {
        // Create an image file name
        String pathImage = Environment.getExternalStorageDirectory() + "/EATS/";
        File dir = new File(pathImage);
        if (!dir.exists())
            dir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = null;

        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    dir     /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Save a file: path for reading the captured photo back
        if (image != null) {
            // The "file:" prefix makes the stored string a file URI, which onActivityResult parses
            // with Uri.parse and opens through the content resolver.
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        }
        return image;
    }

    /**
     * Holds both the storage-read and the camera permission; both image click handlers open the
     * permissions screen when either one is missing.
     */
    private static final String[] PERMISSIONS_READ_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
}
