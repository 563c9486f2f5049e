/*
 * Shows one attendance request fetched from a REST service, with its time, status, lateness,
 * location, address and the employee who made it, and lets the user delete the request while it is
 * still pending. onCreate sets up the views, a blocking progress dialog and an asynchronous map,
 * then loads the record either by the id inside a JSON "detail" extra or, if that extra is
 * missing, through onNewIntent. DetailRequestAttendance sends the stored token to the service and
 * passes the first returned record to ShowData, which fills the screen and saves the record id in
 * the id field that DeleteData later sends. The map and the data can arrive in either order, so
 * ShowData and onMapReady share mMap, pendingLocation and pendingMarkerIcon so that the marker is
 * drawn by whichever of them runs second.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import renteza.direksi.hras.fragment.ApproveRequestAttendanceFragment;
import renteza.direksi.hras.model.DataDetailRequestAttendance;
import renteza.direksi.hras.model.DataRequestAttendance;
import renteza.direksi.hras.model.ResponseDetailRequestAttendance;
import renteza.direksi.hras.model.ResponseGeneral;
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

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

/**
 * Implementing OnMapReadyCallback lets mapFragment.getMapAsync(this) hand the finished map to
 * onMapReady.
 */
public class DetailRequestAttendanceKuActivity extends AppCompatActivity implements OnMapReadyCallback {

    public TextView txtNote, txtVia, txtAlamat, txtTerlambat, txtApprover, txtComment;
    public TextView txtOrganisasi, txtAbsen, txtDateApprove;
    public TextView mTxtStatus, mTxtNote, mTxtStart;
    public TextView profil_nama, profil_role, profil_email, profil_phone;
    public TextView txtLongitude, txtLatitude;
    private TableRow trTerlambat;

    /**
     * Parsed from the "detail" extra in onCreate and null when that extra is absent; prosesRequest
     * reads its attendance id.
     */
    DataRequestAttendance dataRequestAttendance;
    private Long loanId;
    private CardView mLayoutImage, mLayoutImages;
    private Button prosesRequest, prosesDelete;
    private ScrollView scrollView;
    private ImageView mIconStatus, mImageView;
    private CheckBox item_check;
    private ImageView profile_image;
    SweetAlertDialog loading;
    TableLayout tbApprover;
    private MessageDialog messageDialog;
    /**
     * Set by ShowData from the fetched record and sent by DeleteData; it stays 0 until a detail
     * response has been shown.
     */
    private int id;
    /**
     * Null until onMapReady runs, and ShowData uses that null to decide whether to draw now or
     * defer.
     */
    private GoogleMap mMap;
    /**
     * pendingLocation and pendingMarkerIcon are filled together by ShowData only while the map is
     * not ready, and onMapReady draws and clears them together.
     */
    private LatLng pendingLocation;
    private Bitmap pendingMarkerIcon;
    private SupportMapFragment mapFragment;
    private static final int REQUEST_PHONE_CALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(),"SERIF","fonts/Avenir.otf");
        // The bold span covers the whole title string, from 0 to its length.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_request_attendance));
        SS.setSpan (new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_request_attendance);
        // The action bar is set up after setContentView and only when it exists.
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Gson returns null for a null string, so a missing "detail" extra leaves
        // dataRequestAttendance null and sends control to the else branch at the end of onCreate.
        Gson gson = new Gson();
        String getdetail = getIntent().getStringExtra("detail");
        dataRequestAttendance = gson.fromJson(getdetail, DataRequestAttendance.class);

        txtDateApprove = (TextView) findViewById(R.id.txtDateApprove);
        item_check = (CheckBox) findViewById(R.id.item_check);

        txtNote = (TextView) findViewById(R.id.txtNote);
        tbApprover = (TableLayout)findViewById(R.id.tbApprover);
        // The approver table stays hidden until ShowData learns that the request has been decided.
        tbApprover.setVisibility(View.GONE);
        txtAbsen = (TextView) findViewById(R.id.txtAbsen);
        txtLatitude = (TextView) findViewById(R.id.txtLatitude);
        txtLongitude = (TextView) findViewById(R.id.txtLongitude);
        txtVia = (TextView) findViewById(R.id.txtVia);
        mTxtStatus = (TextView) findViewById(R.id.mTxtStatus);
        mTxtStart = (TextView) findViewById(R.id.mTxtStart);
        txtAlamat = (TextView) findViewById(R.id.txtAlamat);
        txtTerlambat = (TextView) findViewById(R.id.txtTerlambat);
        trTerlambat = (TableRow) findViewById(R.id.trTerlambat);

        txtApprover = (TextView)findViewById(R.id.txtApprover);
        txtComment = (TextView)findViewById(R.id.txtComment);

        mTxtStatus = (TextView) findViewById(R.id.mTxtStatus);
        mTxtNote = (TextView) findViewById(R.id.mTxtNote);
        mTxtStart = (TextView) findViewById(R.id.mTxtStart);
        trTerlambat = (TableRow)findViewById(R.id.trTerlambat);

        mLayoutImage = (CardView) findViewById(R.id.mLayoutImage);
        mLayoutImages = (CardView) findViewById(R.id.mLayoutImages);
        mIconStatus = (ImageView) findViewById(R.id.mIconStatus);
        mImageView = (ImageView) findViewById(R.id.mImageView);
        prosesDelete = (Button) findViewById(R.id.prosesDelete);
        prosesRequest = (Button) findViewById(R.id.prosesRequest);
        // Nothing in this class makes this button visible again.
        prosesRequest.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The details stay hidden until a response with error code 0 arrives, so a failed load
        // shows only the error dialog.
        scrollView.setVisibility(View.GONE);
        messageDialog = new MessageDialog();
        // One progress dialog is shared by the detail and delete requests, and every path of each
        // request dismisses it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(
                getResources().getString(R.string.loading)
        );
        // Not cancelable, so the user cannot close it while a request is still in flight.
        loading.setCancelable(false);

        profile_image=(ImageView)findViewById(R.id.profile_image);
        profil_nama=(TextView)findViewById(R.id.profil_nama);
        profil_role=(TextView)findViewById(R.id.profil_role);
        profil_email=(TextView)findViewById(R.id.profil_email);
        profil_phone=(TextView)findViewById(R.id.profil_phone);

        txtOrganisasi = (TextView) findViewById(R.id.txtOrganisasi);
        // The map arrives later through onMapReady, possibly after the detail response, which is
        // why marker drawing is deferred.
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);

        // The attendance id comes from the parsed "detail" extra when present; otherwise the
        // launch intent's extras are searched the same way a new intent would be.
        if (dataRequestAttendance != null) {
            DetailRequestAttendance(dataRequestAttendance.getAttendanceID());
        } else {
            onNewIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // The key match ignores case, so both "Body" and "body" are accepted.
                    if (key.toLowerCase().contains("body")) {
                        // Any extra whose key contains "body" is treated as an attendance id, and
                        // each match starts its own request. A non-numeric value throws before
                        // DetailRequestAttendance runs, so no loading dialog is left open. The catch shows the
                        // loading error while the screen stays empty.
                        DetailRequestAttendance(Integer.parseInt(""+extras.get(key)));
                    }
                }
            }
        } catch (Exception e){
            // The error dialog is itself guarded, so a failure while showing it is ignored.
            try {
                messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
            } catch (Exception ignored){}
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen and does not start a parent activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs dataRequestAttendance, so it relies on the screen having been opened with the "detail"
     * extra.
     */
    public void prosesRequest(View v) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = settings.edit();
        // apply() updates the in-memory preferences at once, so the dialog shown next can read the
        // id even before the disk write finishes.
        editor.putString(getResources().getString(R.string.pref_dayoff_idProses), String.valueOf(dataRequestAttendance.getAttendanceID()));
        editor.apply();

        FragmentManager manager = getFragmentManager();
        ApproveRequestAttendanceFragment frag = new ApproveRequestAttendanceFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        // The fragment gets an empty Bundle, so this code hands it the id only through the
        // preference written above.
        frag.show(manager, "Image Dialog");
    }

    /**
     * Asks for confirmation first; only "Ya" calls DeleteData, and "Tidak" has a null listener, so
     * it just closes the dialog.
     */
    public void prosesDelete (View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Konfirmasi");
        alertDialog.setMessage("Apakah Anda yakin ?");

        alertDialog.setPositiveButton("Ya",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteData();
                    }
                });

        alertDialog.setNegativeButton("Tidak", null);

        alertDialog.show();

    }

    /**
     * Deletes the record whose id ShowData stored, using the saved token, or an empty string if
     * none is saved. The result is reported with a success dialog or an error dialog.
     */
    public void DeleteData() {
        loading.show();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String token = pref.getString(getResources().getString(R.string.pref_token),"");
            // Taken from the field, not from dataRequestAttendance, so it also works when the
            // screen was opened through onNewIntent.
            String attendance_id = String.valueOf(id);

            // A new Retrofit client is built on each call from the base_url string resource; a
            // malformed URL throws here and lands in the outer catch.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseGeneral> call= service.deleteRequestAttendance(attendance_id,token);

            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if(response.isSuccessful()){

                        // The service can return HTTP success with a non-zero error code, which is
                        // treated as a failure.
                        if(response.body().getErrCode()==0){
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DetailRequestAttendanceKuActivity.this);

                            SharedPreferences.Editor editor = settings.edit();
                            // After a successful delete, this preference flag is reset to "0".
                            editor.putString(getResources().getString(R.string.pref_dayoff_flag), "0");
                            editor.apply();

                            loading.dismiss();
                            SweetAlertDialog alertDialog = new SweetAlertDialog(DetailRequestAttendanceKuActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            alertDialog.setTitleText("SUKSES");
                            alertDialog.setContentText("");
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // CLEAR_TOP returns to an existing list screen in the task and
                                    // removes this screen above it; NEW_TASK is kept as set here.
                                    Intent intent = new Intent(DetailRequestAttendanceKuActivity.this, RequestAttendanceActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            alertDialog.show();

                            // The confirm button is looked up only after show(), because the
                            // dialog creates its views when it is first shown.
                            Button btn = (Button) alertDialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        }else{
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL","");
                            } catch (Exception ignored){}
                        }

                    }else{
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL","");
                        } catch (Exception ignored){

                        }
                    }
                }
                // Called on network errors or when the body cannot be converted; it closes the
                // dialog and shows the loading error.
                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                    } catch (Exception ignored){}
                }
            });
        }catch (Exception e){
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
            }catch (Exception ignored){}
        }
    }

    /**
     * The parameter id shadows the field of the same name; the field is set only later in ShowData
     * from the returned record.
     */
    public void DetailRequestAttendance(final int id ) {
        loading.show();
        try {

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String token = pref.getString(getResources().getString(R.string.pref_token),"");
            String idLoan = String.valueOf(id);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            // Unlike the delete call, this service method takes the token first and the id second.
            Call<ResponseDetailRequestAttendance> call= service.getRequestAttendanceDetail(token,idLoan);

            call.enqueue(new Callback<ResponseDetailRequestAttendance>() {
                @Override
                public void onResponse(Call<ResponseDetailRequestAttendance> call, Response<ResponseDetailRequestAttendance> response) {
                    if(response.isSuccessful()){
                        if(response.body().getErrCode()==0){
                            loading.dismiss();
                            // The details become visible before the data list is checked, so an
                            // empty list leaves an empty layout under the error dialog.
                            scrollView.setVisibility(View.VISIBLE);
                            // Only the first record of the returned list is shown.
                            if(response.body().getData().size()>0){
                                DataDetailRequestAttendance data = response.body().getData().get(0);
                                ShowData(data);
                            }else{
                                // An empty list with error code 0 is reported with the same
                                // loading error as a failed call.
                                try {
                                    messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                                } catch (Exception ignored){}
                            }
                        }else{
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                            } catch (Exception ignored){}
                        }

                    }else{
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                        } catch (Exception ignored){

                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseDetailRequestAttendance> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                    } catch (Exception ignored){}
                }
            });
        }catch (Exception e){
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailRequestAttendanceKuActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
            }catch (Exception ignored){}
        }
    }

    /**
     * Fills the screen from one record. Each section either guards against null or swallows its
     * own exceptions, so a bad field blanks only that part and the rest of the screen is still
     * filled.
     */
    private void ShowData(DataDetailRequestAttendance data) {
        // Stored for DeleteData; this is the id returned by the server rather than the one that
        // was requested.
        id = data.getAttendanceID();

        // The server time has no zone, and these formatters use the device's default zone and
        // locale.
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern1 = "dd MMM yyyy HH:mm";
        SimpleDateFormat inputFormat1 = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat1 = new SimpleDateFormat(outputPattern1);
        Date date;

        // Coordinates are set as given, while the other text fields fall back to an empty string
        // on null.
        txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");
        txtLatitude.setText(data.getLatitude());
        txtLongitude.setText(data.getLongitude());
        // The source is shown as "Aplikasi" when the record came from the mobile app and as "Mesin
        // finger" otherwise.
        txtVia.setText(data.isIsMobileApp() ? "Aplikasi" : "Mesin finger");
        txtAbsen.setText(data.getInOut() != null ? data.getInOut() : "");
        txtNote.setText(data.getNote() != null ? data.getNote() : "");

        // The date line, status, delete button, approver table and lateness row are set only when
        // a date-time is present; otherwise they keep their layout defaults.
        if (data.getDateTime() != null) {
            try {
                // The output is the weekday name from the default locale, a comma, then "dd MMM
                // yyyy HH:mm"; a parse failure leaves mTxtStart unset but the code below still
                // runs.
                date = inputFormat1.parse(data.getDateTime());
                String date1 = (String) DateFormat.format("EEEE", date);
                String str = outputFormat1.format(date);
                mTxtStart.setText(date1+", "+str);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The approval state is a string: null means pending, so deleting is allowed and there
            // is no approver. Any other value means decided, and only "true" in any case counts as
            // accepted.
            if(data.isIsApproved()==null){
                prosesDelete.setVisibility(View.VISIBLE);
                tbApprover.setVisibility(View.GONE);
                mIconStatus.setBackgroundResource(R.drawable.status_pending);
            }else{
                prosesDelete.setVisibility(View.GONE);
                tbApprover.setVisibility(View.VISIBLE);

                try {
                    txtApprover.setText(data.getApprover());
                    txtComment.setText(data.getComment()!=null ? data.getComment() : "");

                    if(data.getDateApproved()!=null){
                        txtDateApprove.setText(DefaultFormatter.changeFormatDate(data.getDateApproved()));
                    }
                }catch (Exception e){}

                // Any non-null value other than "true", such as "false" or an empty string, shows
                // the reject icon.
                if(data.isIsApproved().toLowerCase().equals("true")){
                    mIconStatus.setBackgroundResource(R.drawable.status_accept);
                }else{
                    mIconStatus.setBackgroundResource(R.drawable.status_reject);
                }
            }

            // The row is shown only when the record is marked late, and its text is built from the
            // late time in minutes.
            if(!data.isIsLate()){
                trTerlambat.setVisibility(View.GONE);
            }else{
                trTerlambat.setVisibility(View.VISIBLE);
                try {
                    // These are Double operations, so 135 minutes gives 135/60 = 2.25 and 135%60 =
                    // 15.0, which truncate to the text "2 jam 15 menit ( Total 135 menit )".
                    Double lamajam = data.getLateTimeInMinute() / 60;
                    Double lamamenit = data.getLateTimeInMinute() % 60;
                    int totalmenit = data.getLateTimeInMinute().intValue();
                    int j = lamajam.intValue(), m = lamamenit.intValue(), tm=totalmenit;
                    txtTerlambat.setText( j+" jam "+m+" menit ( Total "+tm+" menit )");
                }catch (Exception e){}
            }
        }

        try {
            int newHeight = AppConstants.SIZE_MARKER;
            int newWidth = AppConstants.SIZE_MARKER;


            BitmapDrawable bitmapdraw = (BitmapDrawable)getResources().getDrawable(R.drawable.marker_user);
            Bitmap b = bitmapdraw.getBitmap();
            // Scaled to SIZE_MARKER percent of the drawable's size. Multiplying before dividing
            // keeps precision, so a value of 50 turns a 120x160 bitmap into 60x80.
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, b.getWidth() * newWidth / 100, b.getHeight() * newHeight / 100, false);

            Double lat=0.0, lng=0.0;
            // All commas are stripped before parsing, so "1,234.5" becomes 1234.5. A null or
            // unparseable coordinate throws here and the marker and camera are skipped without
            // notice.
            lat=Double.valueOf(data.getLatitude().replace(",",""));
            lng=Double.valueOf(data.getLongitude().replace(",",""));
            // If onMapReady has not run yet, the location is kept and drawn once it does.
            if (mMap == null) {
                pendingLocation = new LatLng(lat, lng);
                pendingMarkerIcon = smallMarker;
            } else {
                drawLocation(new LatLng(lat, lng), smallMarker);
            }
        }catch (Exception e){}

        //Set Profile
        RequestOptions options = new RequestOptions();
        // Caching is turned off in both memory and disk, so the photo is fetched again on every
        // visit.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);

        try {
            if (data.getLatitude() != null && data.getLongitude() != null) {
                // Unlike the marker code, commas are not removed here, so a value containing one
                // throws and the address is left unset. Geocoder.getFromLocation blocks the
                // calling thread, which is the UI thread here.
                getAddress(this, Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
            }
        }catch (Exception ignored){}

        // Each profile field is set only when non-null, so a missing value keeps whatever text the
        // layout defines.
        if(data.getEmployee()!=null){
            if(data.getEmployee().getFirstName()!=null){
                profil_nama.setText(data.getEmployee().getFirstName()+" "+data.getEmployee().getLastName());
            }

            if(data.getEmployee().getNik()!=null){
                profil_role.setText(data.getEmployee().getNik());
            }

            if(data.getEmployee().getEmail()!=null){
                profil_email.setText(data.getEmployee().getEmail());
            }

            if(data.getEmployee().getPhone()!=null){
                profil_phone.setText(data.getEmployee().getPhone());
            }

            // Contact actions are offered only when a non-empty phone number exists.
            if(data.getEmployee().getPhone()!=null && !data.getEmployee().getPhone().equals("")){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                // This local id shadows the field; it is the logged-in employee's id, or "" when
                // none is saved.
                String id = pref.getString(getResources().getString(R.string.pref_employeeid), "");

                // Contact actions are offered only for other employees
                if(!String.valueOf(data.getEmployee().getEmployeeID()).equals(id)){
                    mLayoutImages.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view){
                            Context context = view.getContext();
                            // The chosen index selects the action: 0 calls, 1 opens SMS, 2 opens
                            // the add-contact form and 3 opens WhatsApp through voiceCall.
                            CharSequence[] items = {"Panggil", "Kirim SMS","Simpan Kontak","Chat WA"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Aksi");
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    if(item==0){
                                        // Without CALL_PHONE this tap only asks for the permission
                                        // and does not place the call.
                                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                                        } else {
                                            // The number is read back from the displayed
                                            // profil_phone text and trimmed, not taken from the
                                            // record.
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+profil_phone.getText().toString().trim()));
                                            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                                            // Starting an activity from the application context
                                            // requires FLAG_ACTIVITY_NEW_TASK, which is set on the
                                            // line above.
                                            context.getApplicationContext().startActivity(intent);
                                        }
                                    }else if(item==1){
                                        Uri uri = Uri.parse("smsto:"+profil_phone.getText().toString().trim());
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                                        context.getApplicationContext().startActivity(intent);
                                    }else if(item==2){
                                        // The add-contact form is only filled in with the name and
                                        // number; the contacts app saves it only if the user
                                        // confirms there.
                                        String contactName   = data.getEmployee().getFirstName()+" "+data.getEmployee().getLastName();
                                        String phoneNumber   = data.getEmployee().getPhone();
                                        Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                        contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                        contactIntent
                                                .putExtra(ContactsContract.Intents.Insert.NAME, contactName)
                                                .putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                                        ((Activity) context).startActivityForResult(contactIntent, 1);
                                    }else if(item==3){
                                        voiceCall(profil_phone.getText().toString().trim());
                                    }
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }

            if(data.getEmployee().getPhotoUrl()!=null){
                // The photo URL is base_url followed by the record's relative path, and the
                // default profile drawable is used if loading fails.
                Glide.with(DetailRequestAttendanceKuActivity.this)
                        .load(getResources().getString(R.string.base_url)+data.getEmployee().getPhotoUrl())
                        .apply(options)
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);

                // The zoom screen receives the relative photo path, not the full URL built above.
                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        intent.putExtra("image", data.getEmployee().getPhotoUrl());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Expects mMap to be set; ShowData calls it only when the map exists, and onMapReady calls it
     * after assigning mMap.
     */
    private void drawLocation(LatLng position, Bitmap icon) {
        mMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .title("Lokasi Pengajuan Kehadiran"));

        // A second camera animation started right away replaces this one, so the camera ends at
        // zoom 15 facing north with no tilt.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 10));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(position)      // Sets the center of the map to the attendance location
                .zoom(15)                   // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Only the first address line of the single requested result is shown. With no result the
     * field is left unchanged, and an IOException shows "-".
     */
    void getAddress(Context ctx, double lat, double lng) {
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
        } catch (IOException e) {
            e.printStackTrace();
            txtAlamat.setText("-");
        }
    }

    /**
     * Opens a WhatsApp chat with a greeting for the given number, after converting a local number
     * to the +62 form.
     */
    public void voiceCall(String phone) {
        try {
            // A leading 0 is replaced by +62 and a bare number gets +62 prefixed, so "08123" and
            // "8123" both become "+628123"; "628123" gets only "+" and "+628123" is kept. An empty
            // string throws on substring and falls into the same catch.
            Uri uri = Uri.parse("smsto:"+(phone.substring(0,1).equals("0") ? "+62"+phone.substring(1) : phone.startsWith("+") ? phone : phone.startsWith("62") ? "+"+phone : "+62"+phone));
            // The smsto URI targets the normalized number, and the "sms_body" extra fills in the
            // greeting text.
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra("sms_body", "Hello");
            // Limiting the intent to this package makes startActivity throw when the app is not
            // installed, which the catch below reports.
            i.setPackage("com.whatsapp");
            i.setFlags(FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);
        } catch (Exception e) {
            // The catch also covers the empty-number case, so that case shows the same toast.
            MDToast.makeText(this, "Tidak terinstall WA", MDToast.LENGTH_LONG, 2).show();
        }
    }

    /**
     * Applies the style, stores the map and draws any location that ShowData deferred. It then
     * adjusts the map's UI controls, but only if a location permission is granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is cleared before styling, so the deferred marker below is the first thing drawn
        // on it.
        googleMap.clear();
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.my_json_maps));

            // setMapStyle returns false when the style JSON cannot be parsed; the map then keeps
            // its default look and only a log line is written.
            if (!success) {
                Log.e("ERRORR", "MAP LOAD FAILED !!!!");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // mMap is assigned before the deferred marker is drawn, because drawLocation reads the
        // field.
        mMap = googleMap;
        if (pendingLocation != null) {
            drawLocation(pendingLocation, pendingMarkerIcon);
            pendingLocation = null;
            pendingMarkerIcon = null;
        }
        // This return skips only the UI settings below; the marker has already been drawn whether
        // or not any location permission is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
    }
}
