/*
 * Shows a full-screen dialog where the user attaches a camera photo, a description and the current
 * location to a task, then uploads them in one multipart request. onCreateView reads "id" and
 * "note" from the arguments, wires the buttons and starts three location sources:
 * LocationAssistant, the fused last location, and a one-time network update used as a fallback.
 * Each of these writes latitude and longitude, and through drawMarker and getAddress also the map
 * marker and alamat. The photo goes from mOpenCamera to createImageFile, then to the camera app,
 * then to onActivityResult, which sets mCropImageUri. mAttemptUpdateTaskDetail checks the inputs
 * before mUpdateTaskDetail sends; the close, cancel and result paths write pref_aktivitas_maps and
 * restart the host activity or open TaskActivity.
 */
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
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
import android.widget.LinearLayout;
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
import renteza.direksi.hras.TaskActivity;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.permission.PermissionsActivity;
import renteza.direksi.hras.permission.PermissionsChecker;
import renteza.direksi.hras.util.BitmapImage;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.io.FileNotFoundException;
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
 * Acts as its own click listener for the send and close views, as the LocationAssistant listener
 * that receives fixes, and as the map-ready callback for the map fragment found in onCreateView.
 */
public class UpdateTaskDetailFragment extends DialogFragment implements View.OnClickListener, LocationAssistant.Listener,
        OnMapReadyCallback {
    /**
     * The tag is taken from CreateActivitiesFragment, so log lines from this dialog appear under
     * that class's simple name.
     */
    private static final String TAG = CreateActivitiesFragment.class.getSimpleName();
    private ImageView mImageView,mImageChoose,imgClose;
    private Button mButtonSend, mButtonCancel;
    private Uri mCropImageUri = null;
    private TextView Titel,txtAlamat;
    /**
     * id and note come from the fragment arguments. alamat starts empty and only changes when
     * getAddress gets a geocoder result, so a send before that uploads an empty location text.
     */
    private String datenow,deviceModel,note = "",id = "",alamat = "";
    private DateFormat sdf,dateFormat;
    private Calendar calendar;
    private Date dateDismissUpdate = null;
    private Date dateNow = null;
    /**
     * A value of 0.0 on both coordinates means no fix yet, and mAttemptUpdateTaskDetail blocks
     * sending in that state.
     */
    private  double latitude  = 0.0;
    private  double longitude = 0.0;
    private SweetAlertDialog loading;
    /**
     * Built in onCreateView and used by both image click listeners to decide between the
     * permissions screen and the camera.
     */
    PermissionsChecker checker;
    /**
     * Lacking either entry, storage read or camera, sends a tap on the photo views to
     * PermissionsActivity instead of opening the camera.
     */
    private static final String[] PERMISSIONS_READ_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };
    /**
     * Holds the decoded, possibly rotated photo; it is both shown in mImageView and turned into
     * mCropImageUri.
     */
    private Bitmap rotatedBitmap;
    /**
     * Request code of the capture started by mOpenCamera and checked in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Set by createImageFile with a "file:" prefix before the camera starts, and read back in
     * onActivityResult to open the captured file.
     */
    private String mCurrentPhotoPath;
    private LocationManager manager;
    /**
     * Set to 1 by onMockLocationsDetected; the fused-location path checks mocks separately through
     * the location extras.
     */
    private int Mock = 0;
    /**
     * Stays null until onMapReady runs; drawMarker works inside a try block, so a fix that arrives
     * before the map is ready throws there and no marker is drawn.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Created and started in onCreateView, then stopped by onNewLocationAvailable after its first
     * non-null fix.
     */
    LocationAssistant assistant;
    /**
     * One-shot callback: it copies the coordinates from a result and removes itself from the fused
     * client after that single result.
     */
    LocationCallback mLocationCallback;
    EditText mEdtDescription;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty RelativeLayout only gives the dialog a content view at creation;
        // DialogFragment later places the view returned by onCreateView into this dialog.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Matching the parent in both directions makes the dialog window fill the screen, and the
        // white background shows behind the inflated layout.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Holds Build.MANUFACTURER; onActivityResult compares it with "samsung" to decide whether
        // the captured photo gets rotated.
        deviceModel = android.os.Build.MANUFACTURER;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_update_task, container, false);
        // The caller must pass an arguments bundle; without one, args is null and the next line
        // throws before the view exists.
        Bundle args = getArguments();
        id = args.getString("id");
        note = args.getString("note");
        Titel = v.findViewById(R.id.Titel);
        // The title view shows the note passed in the arguments.
        Titel.setText(note);
        mButtonSend = v.findViewById(R.id.mButtonSend);
        mImageView = v.findViewById(R.id.mImageView);
        mImageChoose = v.findViewById(R.id.mImageChoose);
        mButtonCancel = v.findViewById(R.id.mButtonCancel);
        mEdtDescription = v.findViewById(R.id.mEdtDescription);
        txtAlamat = v.findViewById(R.id.txtAlamat);
        imgClose = v.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // on cancel
                dismiss();
            }
        });
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        checker = new PermissionsChecker(getActivity());
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // datenow is the view-creation time in ISO-like form without a zone, and is only logged
        // here.
        datenow = dateFormat.format(calendar.getTime());
        Log.v(TAG, datenow);
        // The non-cancelable spinner is shown by mAttemptUpdateTaskDetail right before the
        // request; every response, failure and exception branch dismisses it.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // on cancel
                dismiss();
            }
        });
        mButtonSend.setOnClickListener(this);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo preview repeats the permission check, so a user can retake the
                // picture; missing permissions go to PermissionsActivity, otherwise the camera
                // opens.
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
                // The placeholder image follows the same rule as the preview: no camera or
                // storage-read permission means the permissions screen, otherwise the camera.
                if (checker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
                    startPermissionsActivity(PERMISSIONS_READ_STORAGE);
                } else {
                    mOpenCamera();
                }
            }
        });

        this.manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLocationCallback = new LocationCallback() {
            @Override
            @SuppressLint("MissingPermission")
            public void onLocationResult(LocationResult locationResult) {
                // A null result also unregisters the callback, so it never stays subscribed.
                if (locationResult == null) {
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    return;
                }
                // Each location in the batch overwrites the previous one, so the last entry in the
                // result decides the stored coordinates.
                for (Location location : locationResult.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                }
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        };

        WindowManager wdmanager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wdmanager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width = width - 30;
        // Keeps the soft keyboard hidden on the host activity's window when the dialog opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The assistant and mGetLocation below run at the same time; whichever reports last sets
        // latitude and longitude and redraws the marker.
        assistant = new LocationAssistant(getActivity(), this, LocationAssistant.Accuracy.HIGH, 1000, false);
        assistant.start();
        mGetLocation();
        // The map fragment is looked up in the activity's fragment manager by R.id.map;
        // getMapAsync later calls onMapReady on this class.
        mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        return v;
    }
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .start(getActivity(), this);
    }

    /**
     * Starts PermissionsActivity with request code 0 for whatever permission list is passed in.
     */
    private void startPermissionsActivity(String[] PERMISSIONS_READ_PHONE_STATE) {
        PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS_READ_PHONE_STATE);
    }
    /**
     * Results are passed on to EasyPermissions with the activity as receiver. Only request code
     * 201 is handled here: the camera reopens when a photo URI already exists and the first
     * permission was granted, and any other outcome for that code shows an error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,  getActivity());
        if (requestCode == 201)
        {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mOpenCamera();
            } else {
                MDToast mdToast = MDToast.makeText(getActivity(), "Cancelling, required permissions are not granted", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            }
        }
    }
    private void startCropImageActivity() {
        CropImage.activity()
                .start(getActivity(), this);
    }
    /**
     * Fallback used when the fused client has no last location: it asks the network provider for a
     * single update. With neither location permission it returns without requesting anything. The
     * null looper makes the listener run on the calling thread's looper, and that listener then
     * sets the coordinates, marker and address.
     */
    private void getLastLocation() {
        LocationManager mlocManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        LocationListener mlocListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                drawMarker(latitude, longitude);
                getAddress(getActivity(), latitude, longitude);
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
        // Either fine or coarse permission is enough to go on; only the lack of both stops here.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mlocManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mlocListener, null);
    }

    /**
     * Reads the fused provider's last known location once. A location marked as mock opens the
     * type 2 dialog. A real fix sets the coordinates, draws the marker and resolves the address. A
     * null result falls back to getLastLocation. Failures are only logged.
     */
    @SuppressLint("MissingPermission")
    void mGetLocation() {
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    final Bundle extras = location != null ? location.getExtras() : null;
                    // A null location gives null extras, so mocks is false and control reaches the
                    // null branch that starts the network fallback; the "mockLocation" key
                    // defaults to false when absent.
                    final boolean mocks = extras != null && extras.getBoolean("mockLocation", false);
                    if (mocks) {
                        mShowDialog("Anda menggunakan lokasi palsu, silahkan matikan lokasi palsu anda", 2);
                    } else {
                        if (location != null) {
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
            // Each of these registrations asks the fused client for the last location again and
            // only logs the exception message on failure; none of them changes state.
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
     * Shows a non-cancelable warning with the given text. The confirm action depends on type: 0
     * opens system settings, 1 opens the maps app's launch intent, 2 opens developer settings.
     * Each choice then finishes the host activity. In the shown code, type 2 is used when a mock
     * location is detected.
     */
    private void mShowDialog(String title, final int type)
    {
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.string_fingerprint))
                .setContentText(title)
                .setConfirmText(getResources().getString(R.string.string_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        sDialog.cancel();
                        // If the maps package is missing, getLaunchIntentForPackage returns null
                        // and setAction throws; the empty catch swallows that, so only the dialog
                        // closes.
                        try {
                            if (type == 0) {
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                getActivity().finish();
                            } else if (type == 1) {
                                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps");
                                intent.setAction(Intent.ACTION_VIEW);
                                startActivity(intent);
                                getActivity().finish();
                            } else if (type == 2) {
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        // Back press does not close this dialog; only its buttons do.
        pDialog.setCancelable(false);
        pDialog.show();
    }
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // REQUEST_IMAGE_CAPTURE is the one mOpenCamera uses for the capture. mCurrentPhotoPath keeps its
        // "file:" prefix so that Uri.parse gives a file URI the content resolver can open.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK)
        {
            try
            {
                // If opening the file fails, bitmap stays null; the getWidth call below then
                // throws, the outer catch logs it, and no photo is set.
                Bitmap bitmap = null;
                try
                {
                    AssetFileDescriptor fileDescriptor = null;
                    fileDescriptor = getContext().getContentResolver().openAssetFileDescriptor(Uri.parse(mCurrentPhotoPath), "r");

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as 2: a
                    // 4000x3000 capture decodes as 2000x1500, a quarter of the pixels.
                    options.inSampleSize = 3;
                    bitmap = BitmapFactory.decodeFileDescriptor(
                            fileDescriptor.getFileDescriptor(), null, options);
                    fileDescriptor.close();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Scaling to the bitmap's own width and height gives a same-size copy with
                // filtering.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                // The comparison is exact and case-sensitive, so only a manufacturer string of
                // "samsung" gets the 90-degree clockwise turn; a 2000x1500 image becomes
                // 1500x2000. All other devices keep the decoded orientation.
                if (deviceModel.equals("samsung"))
                {
                    rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                }
                else
                {
                    rotatedBitmap = scaledBitmap;
                }

                // API 24 and above use getImageUri; API 23 and below use getImageUri1. Either way,
                // the result becomes the photo that mUpdateTaskDetail uploads.
                if (Build.VERSION.SDK_INT > 23)
                {
                    mCropImageUri = BitmapImage.getImageUri(getContext(), rotatedBitmap);
                }
                else
                {
                    mCropImageUri = BitmapImage.getImageUri1(getContext(), rotatedBitmap);
                }


                // After a successful capture, the placeholder is hidden and the decoded photo
                // takes its place in the preview.
                mImageChoose.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageBitmap(rotatedBitmap);
            }
            catch (Exception e)
            {
                Log.v(TAG, e.getMessage());
            }
        }
    }
    /**
     * Builds the plain-text parts from id, alamat, the description and the coordinates.
     * Double.toString gives the exact text sent, for example -7.25 becomes "-7.25". The request
     * runs asynchronously; its callbacks decide between the success dialog and redirected.
     */
    public void mUpdateTaskDetail() {
        RequestBody TaskID = RequestBody.create(MediaType.parse("text/plain"), id);
        RequestBody Location = RequestBody.create(MediaType.parse("text/plain"), alamat);
        RequestBody Keterangan = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtDescription));
        RequestBody Latitude = RequestBody.create(MediaType.parse("text/plain"), Double.toString(latitude));
        RequestBody Longitude = RequestBody.create(MediaType.parse("text/plain"), Double.toString(longitude));

        MultipartBody.Part body = null;
        // The photo part, named "TaskDetaiFile", is only built when the resolved path exists on
        // disk; otherwise body stays null and the request is sent without a file.
        File file = new File(CompressImage.getRealPathFromURI(mCropImageUri, getActivity()));
        if (file.exists())
        {
            // The content type is guessed from the file name, so a ".jpg" name gives "image/jpeg".
            RequestBody reqFile = RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(file.getName())), file);
            body = MultipartBody.Part.createFormData("TaskDetaiFile", file.getName(), reqFile);
        }


        // The token is read from default shared preferences and sent as given; a missing entry
        // sends an empty string.
        String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
        // A new client is built for each send, with connect, read and write timeouts of
        // AppConstants.TIMEOUT_REQUEST seconds each.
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

        RegisterAPIInterface registerAPIInterface = retrofit.create(RegisterAPIInterface.class);
        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, where the dialogs below are shown.
        Call<ResponseGeneral> call = registerAPIInterface.updateTask(token,  TaskID, Keterangan, Latitude, Longitude, Location, body);
        call.enqueue(new Callback<ResponseGeneral>() {
            @Override
            public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                try {
                    loading.dismiss();
                    // Success needs both a 2xx status and ErrCode 0. A null body makes getErrCode
                    // throw, and that is handled by the catch below as an error.
                    if(response.isSuccessful()){
                        if (response.body().getErrCode() == 0)
                        {
                            // Writing "0" here marks a successful update, while the close and
                            // cancel paths write "1".
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), String.valueOf(0)).apply();
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("SUKSES");
                            pDialog.setContentText("");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sDialog)
                                {
                                    // On confirm, a pref_dayoff_notif value of "1" closes the
                                    // whole app; any other value restarts the host activity with
                                    // its own intent and no transition animations.
                                    if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_notif), "").equals("1"))
                                    {
                                        closeApplication();
                                    }
                                    else
                                    {
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(0, 0);
                                        startActivity(getActivity().getIntent());
                                        getActivity().overridePendingTransition(0, 0);
                                    }
                                }
                            });
                            pDialog.show();
                            // The confirm button only exists after show, so its colors are set
                            // afterwards.
                            pDialog.findViewById(R.id.confirm_button).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            Button btnCancel = (Button) pDialog.findViewById(R.id.confirm_button);
                            btnCancel.setTextColor(getResources().getColor(R.color.colorWhite));
                        }
                        else
                        {
                            // ErrCode values other than 0 and non-2xx responses both show the same
                            // error toast and go to TaskActivity through redirected.
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                            redirected();
                        }
                    } else {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                        redirected();
                    }
                } catch (Exception e) {
                    try {
                        loading.dismiss();
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                        redirected();
                    } catch (Exception ex) {}
                }
            }

            // Network errors and timeouts dismiss the spinner, show the error toast and go to
            // TaskActivity.
            @Override
            public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                try {
                    loading.dismiss();
                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                    redirected();
                } catch (Exception ex) {}
            }
        });
    }
    /**
     * finishAffinity finishes the host activity and the activities below it in the task, then
     * System.exit ends the process.
     */
    private void closeApplication() {
        getActivity().finishAffinity();
        System.exit(0);
    }
    /**
     * Checks run in a set order. An empty description only marks an error. A missing photo shows a
     * warning and stops. A location of 0.0/0.0 shows an error and calls redirected. Only then does
     * a marked description error move focus, or the request start. For example, an empty
     * description with no photo shows the photo warning and the field error, and nothing is sent.
     */
    private void mAttemptUpdateTaskDetail() {
        // Reset errors.
        mEdtDescription.setError(null);

        boolean cancel = false;
        View focusView = null;

        // The description is required.
        if (TextUtils.isEmpty(mEdtDescription.getText().toString())) {
            mEdtDescription.setError("Keterangan harap diisi");
            focusView = mEdtDescription;
            cancel = true;
        }

        if (mCropImageUri == null)
        {
            MDToast mdToast = MDToast.makeText(getActivity(), "Silakan pilih foto terlebih dahulu", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
            mdToast.show();
        }
        else
        {
            // Double.toString(0.0) is "0.0" while -0.0 gives "-0.0", so only exact positive zero
            // on both axes counts as no fix; a latitude of -7.26 with longitude 0.0 passes.
            if (Double.toString(latitude).equals("0.0") & Double.toString(longitude).equals("0.0"))
            {
                MDToast mdToast = MDToast.makeText(getActivity(), "Gagal mendapatkan lokasi. Silahkan coba beberapa saat lagi", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
                redirected();
            }
            else
            {
                if (cancel) {
                    // There was an error; focus the form field with the error.
                    focusView.requestFocus();
                } else {
                    // Show a progress spinner and send the task update.
                    loading.show();
                    mUpdateTaskDetail();
                }
            }
        }
    }

    /**
     * The send button runs the checked upload. The close icon writes "1" to pref_aktivitas_maps
     * and restarts the host activity with its own intent, without animation.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mButtonSend)
        {
            mAttemptUpdateTaskDetail();
        }else if (view.getId()== R.id.imgClose) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), String.valueOf(1)).apply();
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
        assistant.requestAndPossiblyExplainLocationPermission();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        Log.v("Maps", "onNeedLocationSettingsChange");
    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener1) {
        Log.v("Maps", "onFallBackToSystemSettings");
    }

    /**
     * The first non-null fix stops the assistant, so this source draws at most one marker per
     * start.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
        Log.v("Maps", "onNewLocationAvailable");
        if (location == null) return;
        assistant.stop();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        drawMarker(latitude, longitude);
        getAddress(getActivity(), latitude, longitude);
    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener1) {
        Mock = 1;
    }

    @Override
    public void onError(LocationAssistant.ErrorType errorType, String s) {
        Log.v("Maps", "onError");
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener1) {
        Log.v("Maps", "onLocationPermissionPermanentlyDeclined");
    }

    /**
     * Clears the map and applies the raw JSON style, then stores the map. Without fine or coarse
     * location permission it stops before the my-location layer and the initial camera move.
     * Otherwise the camera starts at a fixed point at zoom 3 until drawMarker animates to the real
     * fix.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.clear();

        //load json style map
        try {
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
        // The button clears markers and starts a new mGetLocation. The success toast appears right
        // away because mGetLocation is asynchronous and catches its own errors. Returning false
        // lets the map also run its default move to the user's location.
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                try {
                    mMap.clear();
                    mGetLocation();
                    MDToast mdToast = MDToast.makeText(getActivity(), "Berhasil Update Lokasi", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS);
                    mdToast.show();
                } catch (Exception e) {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Gagal Update Lokasi", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                }
                return false;
            }
        });

        LatLng latLng = new LatLng(-7.265465, 112.745543);
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 3);
        mMap.moveCamera(center);
    }
    /**
     * The map fragment was added to the activity's fragment manager; it goes with the dialog, so
     * the next dialog can inflate it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        getActivity().getSupportFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    }
    /**
     * Runs when the dialog is cancelled by back press or an outside touch: it writes "1" to
     * pref_aktivitas_maps and restarts the host activity with its own intent, without animation.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), String.valueOf(1)).apply();
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(getActivity().getIntent());
        getActivity().overridePendingTransition(0, 0);
    }
    /**
     * Scales marker_user by AppConstants.SIZE_MARKER percent with integer division; a
     * 120-pixel-wide icon with SIZE_MARKER 50 becomes 60 pixels wide. It then adds the marker and
     * animates the camera twice. The second animation replaces the first, so the camera ends at
     * zoom 15, facing north and flat. Any exception, including a null mMap before onMapReady, is
     * dropped.
     */
    void drawMarker(Double lat, Double lng) {
        try {
            int height = AppConstants.SIZE_MARKER;
            int width = AppConstants.SIZE_MARKER;
            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);
            Bitmap b = bitmapdraw.getBitmap();
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, ((b.getWidth()* width)/100), ((b.getHeight()* height)/100), false);
            mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)).title("Lokasi Ku"));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 10.0f));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lng))      // Sets the center of the map to location user
                    .zoom(15)                   // Sets the zoom
                    .bearing(0)                // Sets the orientation of the camera to north
                    .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.toString();
        }

    }
    /**
     * Runs the geocoder on the calling thread, which is the main thread for the location callbacks
     * here. The first address line of the first result goes to both txtAlamat and alamat. An empty
     * result changes nothing, and an IOException shows "-" while alamat keeps its previous value.
     * A null context skips the lookup.
     */
    void getAddress(Context ctx, double lat, double lng) {
        if (ctx != null) {
            try {
                Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses != null && addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL
                    txtAlamat.setText(address);
                    alamat = address;
                }

            } catch (IOException e) {
                e.printStackTrace();
                txtAlamat.setText("-");
            }
        }
    }

    /**
     * Writes "0" to pref_aktivitas_maps and opens TaskActivity with NEW_TASK and CLEAR_TOP, so an
     * existing TaskActivity instance in the task has the activities above it finished. The dialog
     * itself is not dismissed here.
     */
    void redirected()
    {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), String.valueOf(0)).apply();
        Intent intent = new Intent(getActivity(), TaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void mOpenCamera()
    {
        // The authority becomes the package name, a dot, then the package name again (package
        // "a.b" gives "a.b.a.b"). FileProvider.getUriForFile throws IllegalArgumentException
        // unless a provider with that authority covers the file's directory.
        String authority = "." + getContext().getPackageName();
        Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The image file is created before the permission checks, so a temporary file and
        // mCurrentPhotoPath exist even when a permission request follows.
        File photoFile = createImageFile();
        // Camera and storage write are requested one at a time with code 100; the user has to tap
        // again after granting so that the next check or the capture runs.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
        {
            Log.v("cropPhoto", "if");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
        }
        else
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
        {
            Log.v("cropPhoto", "if");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
        else
        {
            if (photoFile != null)
            {
                Uri photoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + authority, photoFile);
                photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // From Lollipop on, the flag on the intent grants the camera app write access to
                // the URI. Older versions instead grant read and write to every activity that
                // resolves the capture intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    photoCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                else
                {
                    List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager().queryIntentActivities(photoCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities)
                    {
                        String packageName = resolvedIntentInfo.activityInfo.packageName;

                        getActivity().grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                // The capture result comes back to onActivityResult, which reads the file through
                // mCurrentPhotoPath.
                startActivityForResult(photoCaptureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }

    }
    /**
     * Creates the "EATS" directory under the external storage root if needed, then a temporary
     * file named "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus "_", followed by random digits from
     * createTempFile and ".jpg". On IOException it returns null and mCurrentPhotoPath keeps its
     * earlier value, so mOpenCamera starts no capture.
     */
    private File createImageFile() {
        // Create an image file name
        File photoDirectory = new File(Environment.getExternalStorageDirectory(), "EATS/");
        if (!photoDirectory.exists())
            photoDirectory.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", photoDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Remember the path for reading the captured photo
        if (image != null) {
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        }
        return image;
    }
}
