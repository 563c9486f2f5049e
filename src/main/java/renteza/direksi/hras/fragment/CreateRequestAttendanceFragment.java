package renteza.direksi.hras.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import renteza.direksi.hras.LocationAssistant;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RequestAttendanceActivity;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseDataCheckAbsenIN;
import renteza.direksi.hras.model.ResponseGeneralRequestAttendance;
import renteza.direksi.hras.permission.PermissionsActivity;
import renteza.direksi.hras.permission.PermissionsChecker;
import renteza.direksi.hras.util.BitmapImage;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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
 * The fragment is its own listener for the send and close clicks, the radio group, the map-ready
 * callback and every LocationAssistant event, so all of those callbacks below land on this one
 * instance and share its fields.
 */
public class CreateRequestAttendanceFragment extends DialogFragment implements View.OnClickListener, LocationAssistant.Listener, OnMapReadyCallback, RadioGroup.OnCheckedChangeListener {

    /**
     * Request code passed to startActivityForResult in mOpenCamera and matched in onActivityResult
     * to pick out the camera result.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * The tag takes the simple name of CreateActivitiesFragment, so log lines from this class
     * appear under that name.
     */
    private static final String TAG = CreateActivitiesFragment.class.getSimpleName();
    /**
     * Description text; mAttemptCreateRequestAttendance requires it to be non-empty and
     * mCreateRequestAttendance reads it through Validation.mGetText.
     */
    EditText mEdtDescription;

    private Button mButtonSend, mButtonCancel;
    private RadioGroup mGroupPbon;
    private SweetAlertDialog loading;
    /**
     * mCurrentPhotoPath holds the "file:" prefixed path that createImageFile sets and
     * onActivityResult parses back into a Uri; datenow is overwritten on each submission.
     */
    private String datenow, mCurrentPhotoPath;
    private DateFormat dateFormat, sdf;
    private Calendar calendar;
    /**
     * Holds the decoded camera photo after the optional 90 degree turn; onActivityResult turns it
     * into mCropImageUri.
     */
    private Bitmap rotatedBitmap;

    private LocationManager manager;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * One-shot fused callback: it keeps the last location of a batch and then unregisters itself,
     * so at most one batch updates the coordinates.
     */
    LocationCallback mLocationCallback;

    /**
     * Created in onCreateView with this fragment as listener; its callbacks below only log, except
     * the permission request and the mock flag.
     */
    LocationAssistant assistant;
    private TextView txtAlamat;
    private ImageView imgClose;

    PermissionsChecker checker;

    private String deviceModel;

    private static final String[] PERMISSIONS_READ_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Stays null until a camera photo has been decoded and saved; when null,
     * mCreateRequestAttendance builds no photo part and the permission result for code 201 reports
     * failure instead of reopening the camera.
     */
    private Uri mCropImageUri = null;
    /**
     * Chooses between the IN and OUT check in mAttemptCreateRequestAttendance and the presence
     * value sent; starts true, follows the radio group, and the IN choice in mShowDialogNotYetOut
     * sets it true again.
     */
    private boolean isMingguan = true;
    private Date dateDismissUpdate = null, dateNow = null;
    /**
     * 0 stands for "no fix yet"; mAttemptCreateRequestAttendance refuses to send while both are 0.
     */
    private double latitude = 0, longitude = 0;

    /**
     * Builds a title-less dialog with a white background sized to match the parent window; the
     * empty RelativeLayout is only a placeholder, since DialogFragment later installs the view
     * returned by onCreateView as the dialog content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The manufacturer string read here is compared in onActivityResult to decide whether the
        // photo gets rotated.
        deviceModel = Build.MANUFACTURER;

        return dialog;
    }

    /**
     * Starts the crop library's activity for the given image, with the result delivered back to
     * this fragment rather than to the host activity.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .start(getActivity(), this);
    }

    /**
     * Set to 1 by onMockLocationsDetected and never reset in this class.
     */
    private int Mock = 0;

    /**
     * Hands the given permissions to PermissionsActivity with request code 0, started from the
     * host activity.
     */
    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(getActivity(), 0, permission);
    }

    /**
     * Forwards every result to EasyPermissions with the activity as receiver, then acts only on
     * code 201. Requests made by mOpenCamera use code 100, so their results take only the
     * EasyPermissions path here and do not reopen the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());

        if (requestCode == 201) {
            // The length check covers an interrupted request, which arrives with empty result
            // arrays; the camera reopens only when a photo Uri already exists and the first
            // permission was granted.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mOpenCamera();
            } else {
                MDToast.makeText(getActivity(), "Cancelling, required permissions are not granted",
                        MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        }
    }

    /**
     * Variant without a source Uri, leaving the choice of image to the crop library's own picker.
     */
    private void startCropImageActivity() {
        CropImage.activity()
                .start(getActivity(), this);
    }

    /**
     * Fallback used when the fused client has no last location: it asks the network provider for a
     * single update and feeds that fix into the same coordinate, marker and address steps as
     * mGetLocation.
     */
    private void getLastLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // A mock fix is rejected before the fields are written, so the coordinates keep
                // their previous values, which are 0 when no earlier fix exists and then block
                // sending.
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
        // Without either location permission the method returns without requesting anything, so no
        // fix arrives from this path.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null looper makes the update arrive on the calling thread's looper, which here is the
        // thread that ran the fused success listener.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
    }

    /**
     * Wires the views, prepares the loading dialog, then starts three asynchronous things in
     * order: the location fetch, the map load and the camera. The location may arrive before the
     * map; drawMarker then fails quietly and onMapReady draws the stored fix.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_create_request_attendance, container, false);

        mGroupPbon = (RadioGroup) view.findViewById(R.id.mGroupPbon);
        mButtonSend = (Button) view.findViewById(R.id.mButtonSend);
        mButtonCancel = (Button) view.findViewById(R.id.mButtonCancel);
        mEdtDescription = (EditText) view.findViewById(R.id.mEdtDescription);
        txtAlamat = (TextView) view.findViewById(R.id.txtAlamat);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);

        mGroupPbon.setOnCheckedChangeListener(this);
        imgClose.setOnClickListener(this);
        // A second listener set further down replaces this one; both only dismiss the dialog.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sdf = new SimpleDateFormat("yyyy-MM-dd");

        checker = new PermissionsChecker(getActivity());

        calendar = Calendar.getInstance();
        // The timestamp pattern gives local time with a literal T separator and no zone;
        // mCreateRequestAttendance recomputes it at send time.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        datenow = dateFormat.format(calendar.getTime());

        Log.v(TAG, datenow);

        // Shared progress dialog that cannot be cancelled by the user; it is shown before the
        // check call and again before the submission, and dismissed by mShowDialog,
        // mShowDialogNotYetOut or the submission callbacks.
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

        manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Built here but only takes effect once the callback is registered with the fused client;
        // each delivery writes the coordinates without drawing a marker or geocoding.
        mLocationCallback = new LocationCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result unregisters the callback right away, leaving the coordinates
                // untouched.
                if (locationResult == null) {
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    return;
                }

                // Only the last location in the batch survives, because each pass overwrites both
                // fields.
                for (Location location : locationResult.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }

        };

        // The pixel width of the default display is used to derive a window width 30 pixels
        // narrower, for example 1080 becomes 1050.
        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getWidth();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width = width - 30;

        // Applies to the host activity's window, keeping the soft keyboard hidden when the dialog
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        assistant = new LocationAssistant(getActivity(), this, LocationAssistant.Accuracy.HIGH, 1000, false);

        mGetLocation();

        // The map fragment is looked up through the host activity's fragment manager, and
        // getMapAsync later calls onMapReady on this fragment.
        mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The camera opens every time the view is created, before the user has typed anything; the
        // photo comes back through onActivityResult.
        mOpenCamera();
        return view;
    }

    /**
     * Reads the fused client's last known location: a fix flagged as mock opens the error dialog
     * with code 2, a real fix is stored, drawn and geocoded, and a null fix falls back to
     * getLastLocation. Exceptions thrown while setting this up are logged rather than propagated.
     */
    void mGetLocation() {
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // Missing both location permissions ends the method silently, so the coordinates stay
            // at 0 and sending is blocked later.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.

                            boolean isMock = false;

                            Bundle bb = null;

                            if (location != null) {
                                bb = location.getExtras();
                            }

                            // The mock flag is read from the location extras under the key
                            // mockLocation, defaulting to false when the key or the extras are
                            // absent.
                            if (bb != null)
                                isMock = bb.getBoolean("mockLocation", false);

                            if (isMock) {
                                mShowDialog("Anda menggunakan lokasi palsu, silahkan matikan lokasi palsu anda", 2);
                            } else {
                                if (location != null) {
                                    // Logic to handle location object
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                    drawMarker(latitude, longitude);
                                    getAddress(getActivity(), latitude, longitude);
                                } else {
                                    getLastLocation();
                                }
                            }
                        }
                    });
            // Each getLastLocation call starts its own task, so each of these failure listeners
            // watches a separate task from the one carrying the success listener; they only log.
            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("FingerprintHandler", e.getMessage());
                }
            });

            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("FingerprintHandler", e.getMessage());
                }
            });

            mFusedLocationClient.getLastLocation().addOnFailureListener(getActivity(), new OnFailureListener() {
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
     * Shows a blocking error dialog and chooses the confirm action by code: 0 opens system
     * settings, 1 and 4 relaunch RequestAttendanceActivity and finish the host, 2 does the same
     * and then opens developer settings, and 3 launches the maps app. It first resets
     * pref_aktivitas_maps to "0" and dismisses the loading dialog; any exception while building
     * the dialog is swallowed.
     */
    private void mShowDialog(String msg, int code) {

        try {

            PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .edit()
                    .putString(getResources().getString(R.string.pref_aktivitas_maps),
                            "0")
                    .apply();

            // Dismissed here because every caller reaches this method while the loading dialog may
            // still be showing.
            loading.dismiss();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("GAGAL")
                    .setContentText(msg)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (code == 0)
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                            else if (code == 1) {
                                Intent intent = new Intent(getActivity(), RequestAttendanceActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else if (code == 2) {
                                Intent intent = new Intent(getActivity(), RequestAttendanceActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                // Developer settings are opened after the relaunch of
                                // RequestAttendanceActivity and after the host activity has been
                                // finished.
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                            } else if (code == 3) {
                                // Launches the installed app with this package name through its
                                // launcher intent, switched to ACTION_VIEW.
                                final String appPackageName = "com.google.android.apps.maps";
                                PackageManager pm = getActivity().getPackageManager();
                                Intent launchIntent = pm.getLaunchIntentForPackage(appPackageName);
                                launchIntent.setAction(Intent.ACTION_VIEW);
                                startActivity(launchIntent);
                            } else if (code == 4) {
                                Intent intent = new Intent(getActivity(), RequestAttendanceActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    });
            // Non-cancelable, so the confirm button is the only way out and its chosen action
            // always runs.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();

            // The library's confirm button exists only after show() has built the dialog's views,
            // so it is looked up and recoloured afterwards.
            Button btnOk = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
            btnOk.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnOk.setTextColor(getResources().getColor(R.color.colorWhite));
        } catch (Exception e) {

        }
    }

    /**
     * Shown when the server answers failed_not_yet_out. Either choice stores its IN/OUT state and
     * then submits through mCreateRequestAttendance.
     */
    private void mShowDialogNotYetOut() {

        // Exceptions while building or styling this dialog are swallowed, which leaves the user
        // with no dialog and the loading dialog already dismissed.
        try {
            loading.dismiss();
            // The cancel button carries the txt_in label and the confirm button the txt_out label,
            // so the cancel listener below is the IN choice.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.string_confirmation))
                    .setContentText(getResources().getString(R.string.confirmation_out_yesterday_request))
                    .setCancelText(getResources().getString(R.string.txt_in))
                    .setConfirmText(getResources().getString(R.string.txt_out))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // Confirm means OUT. It stores txt_out and sets pref_out_date to true,
                            // which makes mCreateRequestAttendance send "OUT" and outdated "true".
                            sDialog.cancel();
                            PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .edit()
                                    .putString(getResources().getString(R.string.pref_in_out),
                                            getResources().getString(R.string.txt_out))
                                    .putBoolean(getResources().getString(R.string.pref_out_date),
                                            true)
                                    .apply();

                            mCreateRequestAttendance();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // The IN choice sets isMingguan and clears pref_out_date, so the
                            // submission sends "IN" with outdated "false".
                            sDialog.cancel();
                            isMingguan = true;
                            PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .edit()
                                    .putString(getResources().getString(R.string.pref_in_out),
                                            getResources().getString(R.string.txt_in))
                                    .putBoolean(getResources().getString(R.string.pref_out_date),
                                            false)
                                    .apply();
                            mCreateRequestAttendance();

                        }
                    });
            // Back or an outside touch dismisses the dialog without calling either listener, so
            // nothing is submitted and the user stays in this dialog.
            sweetAlertDialog.setCanceledOnTouchOutside(true);
            sweetAlertDialog.setCancelable(true);
            sweetAlertDialog.show();

            // Button colours are set after show() for the same reason as in mShowDialog.
            Button btnOk = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
            btnOk.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));

            Button btnCancel = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
            btnCancel.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_gren));
        } catch (Exception e) {

        }
    }

    /**
     * Handles only a successful camera result: it decodes the photo file named by
     * mCurrentPhotoPath at reduced size, rotates it on one manufacturer, and stores the result as
     * mCropImageUri for mCreateRequestAttendance. Any exception on the way is logged and leaves
     * mCropImageUri as it was.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // A sample size above 1 makes the decoder return a smaller, subsampled bitmap,
                // which cuts the memory needed for a full camera photo.
                bitmapOptions.inSampleSize = 3;

                Bitmap bitmap = null;
                AssetFileDescriptor fileDescriptor = null;
                try {
                    // mCurrentPhotoPath is a file scheme string, so the content resolver opens the
                    // file directly through that Uri.
                    fileDescriptor =
                            getContext().getContentResolver().openAssetFileDescriptor(
                                    Uri.parse(mCurrentPhotoPath), "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bitmap = BitmapFactory.decodeFileDescriptor(
                                fileDescriptor.getFileDescriptor(), null, bitmapOptions);
                        fileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Matrix matrix = new Matrix();
                // A 90 degree turn swaps the dimensions, so a 1500 by 2000 bitmap comes out 2000
                // by 1500.
                matrix.postRotate(90);

                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

                // Only when the manufacturer string equals this literal exactly is the photo
                // rotated; every other device keeps the decoded orientation.
                if (deviceModel.equals("samsung"))
                    rotatedBitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
                else rotatedBitmap = bitmap2;

                // Above API 23 the bitmap goes through getImageUri, otherwise through
                // getImageUri1; either way the returned Uri becomes the photo that is sent.
                if (Build.VERSION.SDK_INT > 23) {
                    mCropImageUri = BitmapImage.getImageUri(this.getContext(), rotatedBitmap);
                } else {
                    mCropImageUri = BitmapImage.getImageUri1(this.getContext(), rotatedBitmap);
                }
            } catch (Exception e) {
                Log.v(TAG, e.getMessage());
            }

        }
    }

    /**
     * Builds and posts the attendance request as multipart text parts plus an optional photo,
     * using a fresh OkHttp client and Retrofit instance on every call. It depends on state written
     * earlier: the coordinates, isMingguan, mCropImageUri and the pref_out_date flag. Every result
     * path ends in a dialog or toast that leads back to RequestAttendanceActivity.
     */
    public void mCreateRequestAttendance() {
        // Shown again even when the check step already showed it; the response callbacks dismiss
        // it.
        loading.show();

        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Taken at send time, so the timestamp reflects when the request left the device, not when
        // the dialog opened.
        datenow = dateFormat.format(calendar.getTime());

        RequestBody mIdEmployee = RequestBody.create(
                MediaType.parse("text/plain"), PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getString(getResources().getString(R.string.pref_employeeid), ""));
        RequestBody mIdEmployeePresence = RequestBody.create(
                MediaType.parse("text/plain"), "IN");
        RequestBody mTime = RequestBody.create(
                MediaType.parse("text/plain"), datenow);
        RequestBody mDescription = RequestBody.create(
                MediaType.parse("text/plain"), Validation.mGetText(mEdtDescription));

        RequestBody mLatitude = RequestBody.create(
                MediaType.parse("text/plain"), Double.toString(latitude));
        RequestBody mLongitude = RequestBody.create(
                MediaType.parse("text/plain"), Double.toString(longitude));

        RequestBody mIsMingguan = null;

        // isMingguan true sends "IN" and false sends "OUT", unless pref_out_date forces "OUT"
        // further down.
        if (isMingguan)
            mIsMingguan = RequestBody.create(
                    MediaType.parse("text/plain"), "IN");
        else mIsMingguan = RequestBody.create(
                MediaType.parse("text/plain"), "OUT");
        // pref_out_date is sent as the text "true" or "false", defaulting to "false" when the
        // preference is missing.
        RequestBody outdated = RequestBody.create(
                MediaType.parse("text/plain"), Boolean.toString(PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getBoolean(getResources().getString(R.string.pref_out_date), false)));

        // The selfie taken when the dialog opened, when there is one.
        MultipartBody.Part mPhoto = null;
        // The real file path is resolved from the content Uri; when there is no Uri or the file no
        // longer exists, the request goes out without a photo part.
        File photo = mCropImageUri == null ? null : new File(CompressImage.getRealPathFromURI(mCropImageUri, getActivity()));
        if (photo != null && photo.exists()) {
            // The image is sent in the form field named File as image/jpeg, under the file's own
            // name.
            mPhoto = MultipartBody.Part.createFormData("File", photo.getName(), RequestBody.create(MediaType.parse("image/jpeg"), photo));
        }

        // The token is passed exactly as stored, and is an empty string when no token has been
        // saved.
        String token = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_token), "");

        // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST, in seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RegisterAPIInterface api = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseGeneralRequestAttendance> mCreateReporting;
        // With pref_out_date set, the presence part is replaced by "OUT" whatever isMingguan says;
        // this is how the OUT choice in mShowDialogNotYetOut reaches the server.
        if (!PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(getResources().getString(R.string.pref_out_date), false)) {
            mCreateReporting = api.mCreateRequestAttendance(
                    token,
                    mIsMingguan,
                    mDescription,
                    mLatitude,
                    mLongitude,
                    mPhoto
            );
        } else {
            mIsMingguan = RequestBody.create(
                    MediaType.parse("text/plain"), "OUT");
        }

        // This call, with outdated appended, is the one enqueued whichever branch ran above.
        mCreateReporting = api.mCreateRequestAttendance(
                token,
                mIsMingguan,
                mDescription,
                mLatitude,
                mLongitude,
                mPhoto,
                outdated
        );

        // Retrofit delivers these callbacks on the main thread on Android, so the UI is touched
        // directly inside them.
        mCreateReporting.enqueue(new Callback<ResponseGeneralRequestAttendance>() {
            @Override
            public void onResponse(Call<ResponseGeneralRequestAttendance> call, Response<ResponseGeneralRequestAttendance> response) {
                try {
                    loading.dismiss();
                    if (response.isSuccessful()) {
                        // errCode 0 with any non-null data status, whatever its value, is shown as
                        // a failure with getResult as the text; only a null status counts as
                        // success.
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().getStatus() != null) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("GAGAL");
                                sweetAlertDialog.setContentText(response.body().getData().getResult());

                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Both outcome dialogs reset pref_aktivitas_maps to "0"
                                        // and relaunch RequestAttendanceActivity with NEW_TASK and
                                        // CLEAR_TOP on confirm.
                                        PreferenceManager.getDefaultSharedPreferences(getActivity())
                                                .edit()
                                                .putString(getResources().getString(R.string.pref_aktivitas_maps),
                                                        "0")
                                                .apply();
                                        Intent intent = new Intent(getActivity(), RequestAttendanceActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                                sweetAlertDialog.show();

                                Button btnOk = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                                btnOk.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                btnOk.setTextColor(getResources().getColor(R.color.colorWhite));
                            } else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("SUKSES");
                                sweetAlertDialog.setContentText("");

                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        PreferenceManager.getDefaultSharedPreferences(getActivity())
                                                .edit()
                                                .putString(getResources().getString(R.string.pref_aktivitas_maps),
                                                        "0")
                                                .apply();
                                        Intent intent = new Intent(getActivity(), RequestAttendanceActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                                sweetAlertDialog.show();

                                Button btnOk = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                                btnOk.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                btnOk.setTextColor(getResources().getColor(R.color.colorWhite));
                            }
                        } else {
                            // A non-zero errCode gets the generic loading_error toast and the same
                            // redirect as a transport failure.
                            try {
                                loading.dismiss();
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                redirected();
                            } catch (Exception e1) {

                            }
                        }
                    } else {
                        // A non-2xx HTTP status is treated like a non-zero errCode.
                        try {
                            loading.dismiss();
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            redirected();
                        } catch (Exception e1) {

                        }
                    }
                } catch (Exception e) {
                    // Exceptions in the branches above, such as a null body, fall through to the
                    // same toast and redirect; a second failure there is swallowed.
                    try {
                        loading.dismiss();
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        redirected();
                    } catch (Exception e1) {

                    }
                }
            }

            // Network failures and timeouts end the same way as error responses: toast, then
            // redirect.
            @Override
            public void onFailure(Call<ResponseGeneralRequestAttendance> call, Throwable t) {
                try {
                    loading.dismiss();
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    redirected();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Validates the form and, when it passes, starts the server check that precedes every
     * submission. A missing location fix overrides a missing description: the toast and redirect
     * happen and the description error is not focused.
     */
    private void mAttemptCreateRequestAttendance() {
        // Reset errors.
        mEdtDescription.setError(null);

        String description = mEdtDescription.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(description)) {
            mEdtDescription.setError("Keterangan harap diisi");
            focusView = mEdtDescription;
            cancel = true;
        }

        boolean empty = false;

        // Both coordinates must print as "0.0" for the fix to count as missing: latitude 0.0 with
        // longitude 0.0 blocks sending, while 0.0 with 112.7 passes; -0.0 prints as "-0.0" and
        // also passes.
        if (Double.toString(latitude).equals("0.0") & Double.toString(longitude).equals("0.0")) {
            empty = true;
        }

        if (empty) {
            MDToast.makeText(getActivity(), "Gagal mendapatkan lokasi. Silahkan coba beberapa saat lagi", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            redirected();
        } else {
            if (cancel) {
                focusView.requestFocus();
            } else {
                // This loading dialog is dismissed by mShowDialog when the check fails, or by
                // mCreateRequestAttendance' callbacks.
                loading.show();
                // The radio choice picks the endpoint: isMingguan true calls the IN check and
                // false calls the OUT check; both submit only on a success status or after the
                // confirmation dialog.
                if (isMingguan) {
                    mCheckAlreadyIn();
                } else {
                    mCheckAlreadyOut();
                }
            }
        }
    }

    /**
     * Send starts validation, and the close icon marks pref_aktivitas_maps as "1" and restarts the
     * host activity with its own intent.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mButtonSend) {
            mAttemptCreateRequestAttendance();
        } else if (view.getId() == R.id.imgClose) {
            PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .edit()
                    .putString(getResources().getString(R.string.pref_aktivitas_maps),
                            "1")
                    .apply();
            // Zero transitions around finish and the restart make the relaunch appear in place
            // rather than animate as a new screen.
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

    @Override
    public void onNeedLocationPermission() {
        Log.v("Maps", "onNeedLocationPermission");
        // The only LocationAssistant callback with an effect beyond logging: it lets the assistant
        // ask for the location permission itself.
        assistant.requestAndPossiblyExplainLocationPermission();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        Log.v("Maps", "onNeedLocationSettingsChange");
    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener fallBackCallback, DialogInterface.OnClickListener settingsChangeRejectionCallback) {
        Log.v("Maps", "onFallBackToSystemSettings");
    }

    @Override
    public void onNewLocationAvailable(Location location) {
        Log.v("Maps", "onNewLocationAvailable");
        // The assistant's fixes are not stored; the coordinates come only from the fused and
        // network paths.
        if (location == null) return;
    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener dismissCallback, DialogInterface.OnClickListener retryCallback) {
        // Only sets the flag; sending is not blocked by it anywhere in this class.
        Mock = 1;
    }

    @Override
    public void onError(LocationAssistant.ErrorType errorType, String message) {
        Log.v("Maps", "onError");
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        Log.v("Maps", "onLocationPermissionPermanentlyDeclined");
    }

    /**
     * Styles the map, keeps the GoogleMap in mMap for drawMarker, and, when a location permission
     * is held, enables the my-location layer and controls. The camera starts at a fixed point at
     * zoom 3 and moves to the fix once one is known.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // clear removes any markers from an earlier map session before the style and marker are
        // applied.
        googleMap.clear();
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.my_json_maps));

            // setMapStyle returns false when the style cannot be parsed; the map still loads with
            // its default style.
            if (!success) {
                Log.e("ERRORR", "MAP LOAD FAILED !!!!");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        mMap = googleMap;
        // Without either location permission the method returns here, so mMap is stored but the
        // camera is never moved and no marker is drawn.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    try {
                        // The old marker is cleared and a new fetch started; the success toast
                        // shows immediately, since mGetLocation only starts the asynchronous
                        // fetch.
                        mMap.clear();
                        mGetLocation();
                        MDToast.makeText(getActivity(), "Berhasil Update Lokasi", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                    } catch (Exception e) {
                        MDToast.makeText(getActivity(), "Gagal Update Lokasi", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }
                    // Returning false lets the map also run its default behaviour of moving the
                    // camera to the user's location.
                    return false;
                }
            });
        }

        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(new LatLng(-7.265465, 112.745543), 3);

        mMap.moveCamera(center);

        // Draws a fix stored before the map was ready; this check uses ||, so a fix with only one
        // zero coordinate is still drawn.
        if (latitude != 0 || longitude != 0) {
            drawMarker(latitude, longitude);
        }
    }

    /**
     * Back or an outside touch on the dialog behaves like the close icon: pref_aktivitas_maps
     * becomes "1" and the host activity restarts without animation.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit()
                .putString(getResources().getString(R.string.pref_aktivitas_maps),
                        "1")
                .apply();
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(getActivity().getIntent());
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Scales the marker drawable to AppConstants.SIZE_MARKER percent using integer math; with a
     * value of 50, a 120px drawable becomes 60px. It needs mMap from onMapReady. A fix that
     * arrives earlier makes the call throw inside the try; onMapReady then draws that fix.
     */
    void drawMarker(Double latitude, Double longitude) {
        try {
            int sizeHeight = AppConstants.SIZE_MARKER;
            int sizeWidth = AppConstants.SIZE_MARKER;

            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);

            Bitmap b = bitmapDrawable.getBitmap();
            // Width and height are multiplied before dividing, so the integer result keeps
            // precision: 25 percent of a 97px side gives 2425 / 100 = 24.
            Bitmap markerUser = Bitmap.createScaledBitmap(b, sizeWidth * bitmapDrawable.getBitmap().getWidth() / 100, sizeHeight * bitmapDrawable.getBitmap().getHeight() / 100, false);

            mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(markerUser)).title("Lokasi Ku"));
            // The second animation interrupts this one, so the camera ends centred on the fix at
            // zoom 15 with no bearing and no tilt.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))
                    .zoom(15)
                    .bearing(0)
                    .tilt(0)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Reverse-geocodes the fix synchronously on the calling thread and shows the first result's
     * first address line. A null context does nothing, an empty result leaves the previous text,
     * and an IOException shows "-".
     */
    void getAddress(Context context, double LATITUDE, double LONGITUDE) {
        //Set Address
        if (context != null) {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
                if (addresses != null && addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL
                    txtAlamat.setText(address);
                }
            } catch (IOException e) {
                e.printStackTrace();
                txtAlamat.setText("-");
            }
        }
    }

    /**
     * Marks pref_aktivitas_maps as "0" and starts RequestAttendanceActivity with NEW_TASK and
     * CLEAR_TOP; it does not dismiss this dialog or finish the host itself.
     */
    void redirected() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit()
                .putString(getResources().getString(R.string.pref_aktivitas_maps),
                        "0")
                .apply();
        Intent intent = new Intent(getActivity(), RequestAttendanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Creates the target file first, then checks CAMERA and WRITE_EXTERNAL_STORAGE one at a time,
     * asking for just the first missing one with code 100. The camera is launched only on a call
     * made while both are held and the file exists, with the output pointed at a FileProvider Uri.
     */
    private void mOpenCamera() {
        // The provider authority is the package name followed by this suffix, so package a.b gives
        // authority a.b.a.b; it has to match the provider the app declares.
        String suffixx = "." + getContext().getPackageName();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoURI = createImageFile();

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            Log.v("cropPhoto", "if");

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                Log.v("cropPhoto", "if");

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                if (photoURI != null) {

                    Uri photoURI2 = FileProvider.getUriForFile(getContext(),
                                getContext().getPackageName() + suffixx,
                                photoURI);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI2);
                    // From Lollipop on, the flag on the intent grants write access to the
                    // capturing app; older versions instead grant read and write to each activity
                    // that can handle the intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, photoURI2, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }

                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    /**
     * Creates an empty temporary JPEG under the EATS folder at the root of external storage,
     * creating the folder when missing, and records its path in mCurrentPhotoPath. The name is
     * JPEG_, a yyyyMMdd_HHmmss timestamp and an underscore, followed by digits added by
     * createTempFile and .jpg. On IOException it returns null and mCurrentPhotoPath keeps its
     * earlier value.
     */
    private File createImageFile() {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "EATS/");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    mediaStorageDir/* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Save a file: path for use with ACTION_VIEW intents
        if (image != null) {
            // The file: prefix lets onActivityResult parse this string as a file Uri.
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        }
        return image;
    }

    /**
     * mRadioYes sets isMingguan true and mRadioNo sets it false; any other id leaves it unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.mRadioYes) {
            isMingguan = true;
        } else if (id == R.id.mRadioNo) {
            isMingguan = false;
        }
    }

    /**
     * Asks the IN check endpoint whether an IN may be recorded now. A success status stores IN and
     * submits; a not-yet-out result opens the IN/OUT confirmation; any other result is shown with
     * code 4. A non-zero errCode, a parse error or a network failure shows failed_checkin with
     * code 1. Every dialog is guarded by isAdded, because the reply can arrive after the fragment
     * has been detached.
     */
    private void mCheckAlreadyIn() {
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_token), "");

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            Call<ResponseDataCheckAbsenIN> mGetStatusCheckAbsen = retrofit
                    .create(RegisterAPIInterface.class).getDataCheckAbsenIN(token);
            mGetStatusCheckAbsen.enqueue(new Callback<ResponseDataCheckAbsenIN>() {
                @Override
                public void onResponse(Call<ResponseDataCheckAbsenIN> call, Response<ResponseDataCheckAbsenIN> response) {
                    try {
                        if (response.body().getErrCode() == 0) {
                            // On a success status the IN state is stored and pref_out_date is
                            // cleared before submitting, so mCreateRequestAttendance does not force
                            // "OUT".
                            if (response.body().getData().getStatus().equals(getResources().getString(R.string.response_success))) {
                                PreferenceManager.getDefaultSharedPreferences(getActivity())
                                        .edit()
                                        .putString(getResources().getString(R.string.pref_in_out),
                                                getResources().getString(R.string.txt_in))
                                        .putBoolean(getResources().getString(R.string.pref_out_date),
                                                false)
                                        .apply();

                                mCreateRequestAttendance();
                            } else {
                                // The already-in result and the catch-all branch below both show
                                // the server's result text with code 4, which relaunches
                                // RequestAttendanceActivity.
                                if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_already_in))) {
                                    if (isAdded()) {
                                        mShowDialog(response.body().getData().getResult(), 4);
                                    }
                                } else if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_not_yet_out))) {
                                    if (isAdded()) {
                                        mShowDialogNotYetOut();
                                    }
                                } else {
                                    if (isAdded()) {
                                        mShowDialog(response.body().getData().getResult(), 4);
                                    }
                                }
                            }
                        } else {
                            if (isAdded()) {
                                mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                            }
                        }
                    } catch (Exception e) {
                        if (isAdded()) {
                            mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataCheckAbsenIN> call, Throwable t) {
                    if (isAdded()) {
                        mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                    }
                }
            });
        } catch (Exception e) {
            if (isAdded()) {
                mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
            }
        }
    }

    /**
     * Mirror of mCheckAlreadyIn against the OUT endpoint, reusing the same response type. A
     * success status stores txt_out with pref_out_date cleared, so the submission sends "OUT"
     * because isMingguan is false, with outdated "false". Already-out, not-yet-in and unknown
     * results all show the server's text with code 4, and not-yet-out opens the same confirmation
     * used for IN.
     */
    private void mCheckAlreadyOut() {
        try {

            String token = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_token), "");

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            Call<ResponseDataCheckAbsenIN> mGetStatusCheckAbsen = retrofit
                    .create(RegisterAPIInterface.class).getDataCheckAbsenOUT(token);
            mGetStatusCheckAbsen.enqueue(new Callback<ResponseDataCheckAbsenIN>() {
                @Override
                public void onResponse(Call<ResponseDataCheckAbsenIN> call, Response<ResponseDataCheckAbsenIN> response) {
                    try {
                        // Any failure before the status comparison, such as a null body or null
                        // data, lands in the catch and shows failed_checkin with code 1.
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().getStatus().equals(getResources().getString(R.string.response_success))) {
                                PreferenceManager.getDefaultSharedPreferences(getActivity())
                                        .edit()
                                        .putString(getResources().getString(R.string.pref_in_out),
                                                getResources().getString(R.string.txt_out))
                                        .putBoolean(getResources().getString(R.string.pref_out_date),
                                                false)
                                        .apply();

                                mCreateRequestAttendance();
                            } else {
                                if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_already_out))) {
                                    if (isAdded()) {
                                        mShowDialog(response.body().getData().getResult(), 4);
                                    }
                                } else if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_not_yet_out))) {
                                    if (isAdded()) {
                                        mShowDialogNotYetOut();
                                    }
                                } else if (response.body().getData().getResult().equals(getResources().getString(R.string.failed_not_yet_in))) {
                                    if (isAdded()) {
                                        mShowDialog(response.body().getData().getResult(), 4);
                                    }
                                } else {
                                    if (isAdded()) {
                                        mShowDialog(response.body().getData().getResult(), 4);
                                    }
                                }
                            }
                        } else {
                            if (isAdded()) {
                                mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                            }
                        }
                    } catch (Exception e) {
                        if (isAdded()) {
                            mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataCheckAbsenIN> call, Throwable t) {
                    if (isAdded()) {
                        mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
                    }
                }
            });
        } catch (Exception e) {
            if (isAdded()) {
                mShowDialog(getActivity().getResources().getString(R.string.failed_checkin), 1);
            }
        }
    }
}
