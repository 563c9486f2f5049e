/*
 * Shows the full details of one attendance record. onCreate binds the views and hides the content.
 * It then starts two independent loads: the map through getMapAsync and the record through
 * DetailAttendance, which asks the server for it by the attendance ID taken from the intent's
 * JSON. On a good response, ShowData fills the source label, approval data, late status, address,
 * map marker and employee profile, and attaches contact actions for other employees. The map and
 * the response can finish in either order, so pendingLocation and pendingMarkerIcon carry the
 * marker from ShowData to onMapReady when the map is not ready yet.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataAttendance;
import renteza.direksi.hras.model.DataDetailRequestAttendance;
import renteza.direksi.hras.model.ResponseDetailRequestAttendance;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailAttendancesActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Request code passed both to the call-permission request and to the contact-insert screen
     * started from the contact menu.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Attendance summary decoded in onCreate from the "detail" intent extra; DetailAttendance
     * reads only its attendance ID to request the full record.
     */
    DataAttendance DataAttendance;
    SweetAlertDialog loading;
    public TextView txtAbsen,txtLatitude,txtLongitude,mTxtStatus,mTxtStart,txtAlamat,txtTerlambat,txtVia,txtOrganisasi;
    public TextView txtApprover,txtComment,txtDateApprove,txtNote;
    private MessageDialog messageDialog;
    private ScrollView scrollView;
    private CardView mLayoutImage,mLayoutImages;
    private ImageView mImageView, mIconStatus, profile_image;
    private TableLayout tbApprover;
    private TableRow trNote,trTerlambat;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    /**
     * Set only when ShowData runs before onMapReady; onMapReady draws them and resets both to
     * null, so the marker is drawn once whichever side finishes last.
     */
    private LatLng pendingLocation;
    private Bitmap pendingMarkerIcon;
    public TextView profil_nama, profil_role, profil_email, profil_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // Bold action bar title
        SpannableStringBuilder SS = new SpannableStringBuilder(this.getResources().getString(R.string.detail_attendances));
        SS.setSpan (new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_attendances);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // When the "detail" extra is absent, Gson returns null for a null string, so
        // DetailAttendance throws on the ID lookup and its outer catch shows the error dialog.
        DataAttendance = new Gson().fromJson(getIntent().getStringExtra("detail"), DataAttendance.class);
        txtLatitude= findViewById(R.id.txtLatitude);
        txtLongitude= findViewById(R.id.txtLongitude);
        txtVia= findViewById(R.id.txtVia);
        mTxtStatus= findViewById(R.id.mTxtStatus);
        mTxtStart= findViewById(R.id.mTxtStart);
        txtAlamat= findViewById(R.id.txtAlamat);
        txtTerlambat= findViewById(R.id.txtTerlambat);
        trTerlambat = findViewById(R.id.trTerlambat);
        txtAbsen = findViewById(R.id.txtAbsen);
        mLayoutImages = findViewById(R.id.mLayoutImages);
        mLayoutImage = findViewById(R.id.mLayoutImage);
        mImageView = findViewById(R.id.mImageView);
        mIconStatus = findViewById(R.id.mIconStatus);
        scrollView = findViewById(R.id.scrollView);
        // Content stays hidden until a response with errCode 0 arrives; the approver table and
        // note row stay hidden unless ShowData takes a request branch.
        scrollView.setVisibility(View.GONE);
        tbApprover = findViewById(R.id.tbApprover);
        tbApprover.setVisibility(View.GONE);
        txtApprover = findViewById(R.id.txtApprover);
        txtComment = findViewById(R.id.txtComment);
        txtDateApprove = findViewById(R.id.txtDateApprove);
        txtNote = findViewById(R.id.txtNote);
        trNote = findViewById(R.id.trNote);
        trNote.setVisibility(View.GONE);

        profile_image= findViewById(R.id.profile_image);
        profil_nama= findViewById(R.id.profil_nama);
        profil_role= findViewById(R.id.profil_role);
        profil_email= findViewById(R.id.profil_email);
        profil_phone= findViewById(R.id.profil_phone);
        txtOrganisasi = findViewById(R.id.txtOrganisasi);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);
        // Non-cancelable progress dialog shown at the start of DetailAttendance; each branch there
        // dismisses it before showing content or an error.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        messageDialog = new MessageDialog();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously and mMap is set only in onMapReady. If the detail response
        // arrives first, ShowData keeps the location and onMapReady draws the marker.
        mapFragment.getMapAsync(this);
        // Runs right after getMapAsync, but neither the map nor the response is guaranteed to
        // complete first.
        DetailAttendance();
    }

    public void prosesRequest(View view) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; it finishes the activity, and every other item goes
        // to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void DetailAttendance(){
        // The token comes from preferences and is empty when none is stored; Retrofit on Android
        // delivers onResponse and onFailure on the main thread, so the callbacks can touch views
        // directly.
        loading.show();
        try{
            SharedPreferences prefmanager = PreferenceManager.getDefaultSharedPreferences(this);
            String token = prefmanager.getString(getResources().getString(R.string.pref_token),"");
            // A new Retrofit client and service are built on every call, pointing at the base_url
            // string resource with Gson conversion.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface apiService =
                    retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDetailRequestAttendance> call =
                    apiService.getRequestAttendanceDetail(token,DataAttendance.getAttendanceID().toString());
            call.enqueue(new Callback<ResponseDetailRequestAttendance>() {
                @Override
                public void onResponse(Call<ResponseDetailRequestAttendance> call, Response<ResponseDetailRequestAttendance> response) {
                    // Three cases end in the same "GAGAL" dialog: a non-2xx HTTP status, a
                    // non-zero errCode, and an empty data list; errors thrown while showing the
                    // dialog are swallowed.
                    if (response.isSuccessful()){
                        if (response.body().getErrCode()==0){
                            loading.dismiss();
                            scrollView.setVisibility(View.VISIBLE);
                            // Only the first record is shown; with an empty list the content is
                            // made visible but stays unfilled behind the error dialog.
                            if (response.body().getData().size() > 0){
                                ShowData(response.body().getData().get(0));
                            }else{
                                try{
                                    messageDialog.mShowMessageError(DetailAttendancesActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                                }catch (Exception e){

                                }
                            }
                        }else{
                            loading.dismiss();
                            try{
                                messageDialog.mShowMessageError(DetailAttendancesActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                            }catch (Exception e){

                            }
                        }
                    }else{
                        loading.dismiss();
                        try{
                            messageDialog.mShowMessageError(DetailAttendancesActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailRequestAttendance> call, Throwable t) {
                    loading.dismiss();
                    try{
                        messageDialog.mShowMessageError(DetailAttendancesActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception e){
            loading.dismiss();
            try{
                messageDialog.mShowMessageError(DetailAttendancesActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
            }catch (Exception ex){

            }
        }
    }

    /**
     * Each optional step sits in its own try block, so a bad field such as an unparsable
     * coordinate skips only that step and the rest of the screen still fills.
     */
    private void ShowData(final DataDetailRequestAttendance data){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        txtAbsen.setText((data.getInOut()!=null)?data.getInOut():"");
        txtOrganisasi.setText((data.getOrganization()!=null)?data.getOrganization():"");
        txtLatitude.setText(data.getLatitude());
        txtLongitude.setText(data.getLongitude());
        String labelVia = "";
        // isApproved is a string. Null, or any value other than "true", is shown as an attendance
        // request with approver, comment, note and approval date. Only "true" with no approver is
        // labelled as a direct check-in, from the app or the fingerprint machine depending on
        // isMobileApp.
        if (data.isIsApproved() == null){
            labelVia = "Pengajuan Kehadiran";
            tbApprover.setVisibility(View.VISIBLE);
            trNote.setVisibility(View.VISIBLE);
            try {
                txtApprover.setText(data.getApprover());
                txtComment.setText((data.getComment()!=null)?data.getComment():"");
                txtNote.setText((data.getNote()!=null)?data.getNote():"");
                // The approval date is reformatted only when present; otherwise the field keeps
                // its layout text.
                if (data.getDateApproved() != null){
                    txtDateApprove.setText(DefaultFormatter.changeFormatDate(data.getDateApproved()));
                }
            }catch (Exception e){

            }
        }else{
            // The comparison is case-insensitive, so "True" or "TRUE" also counts as approved.
            if (data.isIsApproved().toLowerCase().equals("true")){
                if (data.getApprover() == null){
                    if (data.isIsMobileApp()){
                        labelVia = "Aplikasi";
                    }else{
                        labelVia = "Mesin finger";
                    }
                }else{
                    labelVia = "Pengajuan Kehadiran";
                    tbApprover.setVisibility(View.VISIBLE);
                    trNote.setVisibility(View.VISIBLE);
                    try {
                        txtApprover.setText(data.getApprover());
                        txtComment.setText((data.getComment()!=null)?data.getComment():"");
                        txtNote.setText((data.getNote()!=null)?data.getNote():"");
                        if (data.getDateApproved() != null){
                            txtDateApprove.setText(DefaultFormatter.changeFormatDate(data.getDateApproved()));
                        }
                    }catch (Exception e){

                    }
                }
            }else{
                labelVia = "Pengajuan Kehadiran";
                tbApprover.setVisibility(View.VISIBLE);
                trNote.setVisibility(View.VISIBLE);
                try {
                    txtApprover.setText(data.getApprover());
                    txtComment.setText((data.getComment()!=null)?data.getComment():"");
                    txtNote.setText((data.getNote()!=null)?data.getNote():"");
                    if (data.getDateApproved() != null){
                        txtDateApprove.setText(DefaultFormatter.changeFormatDate(data.getDateApproved()));
                    }
                }catch (Exception e){

                }
            }
        }
        txtVia.setText(labelVia);
        // Without a date time, neither the start text nor the late status is set, so both keep
        // their layout defaults.
        if(data.getDateTime()!=null) {
            try {

                // The pattern carries no zone, so the server value is read in the device's default
                // time zone.
                Date dtStart = dateFormat.parse(data.getDateTime());
                // The weekday name goes in front, and the last three characters of the formatted
                // date are cut to drop the seconds, so a time of "08:15:30" shows as "08:15". A
                // parse failure is only logged and leaves mTxtStart unchanged.
                String dtAbsen = DateFormat.format("EEEE", dtStart) + ", " + SIMPLE_DATE_FORMAT.format(dtStart).substring(0, SIMPLE_DATE_FORMAT.format(dtStart).length() - 3);
                mTxtStart.setText(dtAbsen);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // When not late, the late row is hidden and the status is styled green; when late, the
            // row is shown and the status is styled red.
            if(data.isIsLate()==false){
                trTerlambat.setVisibility(View.GONE);
                mIconStatus.setBackgroundResource(R.drawable.status_accept);
                mTxtStatus.setText("Tidak telat");
                mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            }else{
                trTerlambat.setVisibility(View.VISIBLE);
                try{
                    // Example: 135 late minutes gives 135/60.00 = 2.25, truncated to 2 hours, and
                    // 135 % 60 = 15, so the row reads "2 jam 15 menit ( Total 135 menit )". A null
                    // minute count throws on unboxing and leaves the text as it was.
                    Double database = data.getLateTimeInMinute()/60.00;
                    Double database2 = data.getLateTimeInMinute()%60;
                    Double database3 = data.getLateTimeInMinute();
                    Integer everything_after_numberOfPenerbangan = database.intValue();
                    Integer everything_after_numberOfTransaksi = database2.intValue();
                    Integer everything_after_TotalJam = database3.intValue();
                    txtTerlambat.setText(everything_after_numberOfPenerbangan+" jam "+everything_after_numberOfTransaksi+" menit ( Total "+everything_after_TotalJam+" menit )");
                }catch (Exception e){

                }
                mIconStatus.setBackgroundResource(R.drawable.status_reject);
                mTxtStatus.setText("Telat");
                mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            }
        }
        try {
            int height = AppConstants.SIZE_MARKER;
            int width = AppConstants.SIZE_MARKER;
            BitmapDrawable bitmapdraw= (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);
            Bitmap b= bitmapdraw.getBitmap();
            // SIZE_MARKER works as a percentage of the drawable's size: with a value of 50, a
            // 200×200 bitmap becomes 100×100. The arithmetic is integer, so the result is
            // truncated.
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, width * b.getWidth() / 100, height * b.getHeight() / 100, false);
            // Commas are stripped before parsing; a null or unparsable coordinate throws and skips
            // the marker while the rest of ShowData continues.
            Double lat = Double.valueOf(data.getLatitude().replace(",", ""));
            Double lng = Double.valueOf(data.getLongitude().replace(",", ""));
            // Add a marker at the attendance location and move the camera. If the map callback
            // has not run yet, the location is kept and drawn once it does.
            LatLng loc = new LatLng(lat, lng);
            if (mMap == null) {
                pendingLocation = loc;
                pendingMarkerIcon = smallMarker;
            } else {
                drawLocation(loc, smallMarker);
            }
        }catch (Exception e){

        }
        // Photo requests bypass both Glide's disk and memory caches, so each visit fetches the
        // image again.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);

        try{
            // Reverse geocoding runs only when both coordinates are present; parse errors and any
            // exception other than the IOException that getAddress handles are swallowed here,
            // leaving the address text unchanged.
            if (data.getLatitude()!=null && data.getLongitude()!=null){
                getAddress(DetailAttendancesActivity.this,Double.parseDouble(data.getLatitude()),Double.parseDouble(data.getLongitude()));
            }
        }catch (Exception e){
            
        }
        // Each profile field is set only when non-null, so missing fields keep their layout text.
        if (data.getEmployee()!=null){
            if (data.getEmployee().getFirstName()!=null){
                profil_nama.setText(data.getEmployee().getFirstName()+" "+data.getEmployee().getLastName());
            }
            if (data.getEmployee().getNik()!=null){
                profil_role.setText(data.getEmployee().getNik());
            }
            if (data.getEmployee().getEmail()!=null){
                profil_email.setText(data.getEmployee().getEmail());
            }
            if (data.getEmployee().getPhone()!=null){
                profil_phone.setText(data.getEmployee().getPhone());
            }
            // Contact actions are attached only when the employee has a non-empty phone and is not
            // the signed-in user. The check compares the employee ID as a string against the one
            // saved in preferences, which is empty if none is saved.
            if (data.getEmployee().getPhone()!=null && !data.getEmployee().getPhone().equals("")){
                SharedPreferences prefmanager = PreferenceManager.getDefaultSharedPreferences(this);
                String EmployeeID = prefmanager.getString(getResources().getString(R.string.pref_employeeid),"");
                if (!String.valueOf(data.getEmployee().getEmployeeID()).equals(EmployeeID)){
                    // Contact actions for another employee's profile
                    mLayoutImages.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Context context = v.getContext();
                            // The order of these labels fixes the which index checked below: 0
                            // call, 1 SMS, 2 save contact, 3 WhatsApp.
                            final CharSequence[] menuMap = {"Panggil", "Kirim SMS", "Simpan Kontak", "Chat WA"};

                            // create a new AlertDialog Builder
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            // give title text to AlertDialog
                            builder.setTitle("Aksi");
                            builder.setItems(menuMap, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (which==0) {
                                        // Without CALL_PHONE, this tap only asks for permission
                                        // and places no call; once the permission is granted, a
                                        // later tap dials directly using the number shown in
                                        // profil_phone.
                                        if (ActivityCompat.checkSelfPermission(context,
                                                Manifest.permission.CALL_PHONE) !=
                                                PackageManager.PERMISSION_GRANTED) {

                                            // Assign permission variable.
                                            String[] PERMISSIONS_PHONE_CALL = {Manifest.permission.CALL_PHONE};

                                            // The view's context is cast to Activity here and for
                                            // startActivityForResult below, so the listener relies
                                            // on the view belonging to this activity.
                                            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_PHONE_CALL, REQUEST_PHONE_CALL);
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                                    + profil_phone.getText().toString().trim()));
                                            // FLAG_ACTIVITY_NEW_TASK is needed because the intent
                                            // is started from the application context rather than
                                            // from an activity.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.getApplicationContext().startActivity(intent);
                                        }
                                    } else if(which==1)  {
                                        Uri uri = Uri.parse("smsto:"+profil_phone.getText().toString().trim());
                                        Intent i = new Intent(Intent.ACTION_SENDTO, uri);

                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.getApplicationContext().startActivity(i);
                                    }else if (which==2){
                                        // Opens the system insert-contact screen prefilled with
                                        // the employee's name and raw phone; the user confirms the
                                        // save there.
                                        String name = data.getEmployee().getFirstName()+" "+data.getEmployee().getLastName();
                                        String phone = data.getEmployee().getPhone();
                                        Intent intent = new Intent(Intent.ACTION_INSERT);
                                        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                                        intent
                                                .putExtra(ContactsContract.Intents.Insert.NAME, name)
                                                .putExtra(ContactsContract.Intents.Insert.PHONE, phone);

                                        ((Activity) context).startActivityForResult(intent, REQUEST_PHONE_CALL);
                                    }else if (which==3){
                                        // Opens a WhatsApp chat rather than a voice call, after
                                        // voiceCall normalizes the number.
                                        voiceCall(profil_phone.getText().toString().trim());
                                    }
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }
            // The photo URL is relative and gets the base_url prefix; a failed load falls back to
            // the default profile drawable.
            if (data.getEmployee().getPhotoUrl()!=null){
                Glide.with(this)
                        .load(getResources().getString(R.string.base_url)+data.getEmployee().getPhotoUrl())
                        .apply(requestOptions)
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);
                // Open the profile photo in full screen
                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        // The zoom screen receives the relative photo path, not the full URL.
                        intent.putExtra("image", data.getEmployee().getPhotoUrl());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Callers make sure mMap is set: ShowData checks it for null, and onMapReady calls this only
     * after assigning it.
     */
    private void drawLocation(LatLng loc, Bitmap smallMarker) {
        mMap.addMarker(new MarkerOptions().position(loc)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                .title("Lokasi Absen"));
        // The first animation targets zoom 10, and the second animation to a north-up, flat camera
        // at zoom 15 replaces it, so the camera ends at zoom 15 on the marker.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 10));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(loc)      // Sets the center of the map to the attendance location
                .zoom(15)                   // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .tilt(0)                   // Sets the tilt of the camera
                .build();                   // Creates a CameraPosition from the builder

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Map is initialized.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clears the map when it first becomes ready; the attendance marker is added afterwards,
        // either below or later from ShowData.
        googleMap.clear();

        try {
            // Customise the styling of the base map using a JSON object defined in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.my_json_maps));

            if (!success) {
                Log.e("ERRORR", "MAP LOAD FAILED !!!!");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // mMap is assigned only after styling, and any pending location is drawn right away, so a
        // response that arrived earlier still gets its marker.
        mMap = googleMap;
        if (pendingLocation != null) {
            drawLocation(pendingLocation, pendingMarkerIcon);
            pendingLocation = null;
            pendingMarkerIcon = null;
        }
        // Without either location permission the method returns here and leaves the default UI
        // settings; the marker has already been drawn by this point.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
    }

    /**
     * Looks up at most one address synchronously on the calling thread and shows only its first
     * address line. With no result, txtAlamat is left unchanged; an IOException shows "-".
     */
    void getAddress(Context ctx, double lat, double lng) {
        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String district = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalcode = addresses.get(0).getPostalCode();
                String street = addresses.get(0).getFeatureName();
                txtAlamat.setText(address);

            }
        } catch (IOException e) {
            e.printStackTrace();
            txtAlamat.setText("-");
        }
    }

    /**
     * Normalises the number to the +62 prefix and opens a WhatsApp chat prefilled with "Hello". A
     * leading 0 is replaced, so "08123" and "8123" both become "+628123"; "+628123" and "628123"
     * keep their country code.
     */
    public void voiceCall(String hp){
        try {
            String cur_hp = hp;
            // An empty number makes substring throw, and the catch below turns that into the same
            // toast as a missing WhatsApp.
            if (cur_hp.substring(0,1).equals("0")) {
                cur_hp = "+62"+cur_hp.substring(1);
            } else if (cur_hp.startsWith("62")) {
                cur_hp = "+"+cur_hp;
            } else if (!cur_hp.startsWith("+")) {
                cur_hp = "+62"+cur_hp;
            }
            Uri uri = Uri.parse("smsto:"+cur_hp);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra("sms_body", "Hello");
            // Restricting the intent to the WhatsApp package makes startActivity throw when that
            // app is absent, and the catch reports this to the user.
            i.setPackage("com.whatsapp");

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);
        }catch (Exception e){

            MDToast mdToast = MDToast.makeText(this, "Tidak terinstall WA",
                    MDToast.LENGTH_LONG, 2);
            mdToast.show();
        }
    }
}
