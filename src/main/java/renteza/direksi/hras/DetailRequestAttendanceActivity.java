/*
 * Shows the details of one attendance request loaded from the server, and lets the viewer contact
 * the employee, open the approval dialog or delete the request. onCreate reads the request from a
 * JSON "detail" extra, or, when that yields nothing, from the extras scanned in onNewIntent. Both
 * paths lead to DetailRequestAttendance, which calls the server with the stored token and passes
 * the first returned record to ShowData. ShowData fills the views, picks the status icon and
 * action button, and places a map marker. The map arrives asynchronously, so the marker waits in
 * pendingLocation and pendingMarkerIcon until onMapReady sets mMap. DeleteData sends the id field
 * that ShowData sets, so a delete needs a successful load first.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity registers itself as the map callback, so onMapReady may run before or after the
 * server response reaches ShowData; the pending fields below cover both orders.
 */
public class DetailRequestAttendanceActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    /**
     * Location and scaled icon held by ShowData when mMap is still null; onMapReady draws them
     * once and then clears both.
     */
    private LatLng pendingLocation;
    private Bitmap pendingMarkerIcon;
    private SupportMapFragment mapFragment;
    /**
     * Request code passed with the CALL_PHONE permission request from the contact dialog.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Attendance ID of the record last shown by ShowData; DeleteData sends this value, so it stays
     * 0 until a load succeeds.
     */
    private int id;
    public TextView txtComment,txtDateApprove;
    public TextView txtApprover;
    public TextView txtAbsen;
    public TextView txtLatitude;
    public TextView txtLongitude;
    public TextView txtVia;
    public TextView txtNote;
    public TextView txtAlamat,txtOrganisasi;
    public TextView txtTerlambat;
    public TextView mTxtStatus;
    public TextView mTxtStart;
    TableLayout tbApprover;
    private ImageView profile_image,mImageView;
    public  TextView profil_nama,profil_role,profil_email,profil_phone;
    private CheckBox item_check;
    private ScrollView scrollView;
    private Button prosesDelete,prosesRequest;
    private CardView mLayoutImages;
    private CardView mLayoutImage;
    public TextView mTxtNote;
    private ImageView mIconStatus;
    private TableRow trTerlambat;
    /**
     * Request parsed from the "detail" extra, or built in onNewIntent with only its attendance ID
     * set; prosesRequest reads its ID.
     */
    DataRequestAttendance dataRequestAttendance;
    private Long loanId;
    /**
     * One shared progress dialog; every server call shows it and each success or error branch
     * dismisses it.
     */
    SweetAlertDialog loading;
    private MessageDialog messageDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is made bold by wrapping the whole string resource in a StyleSpan that covers
        // index 0 to its length.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        SpannableStringBuilder SS =
                new SpannableStringBuilder(getResources().getString(R.string.detail_request_attendance));
        SS.setSpan(new StyleSpan(Typeface.BOLD),
                0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        // The layout is set before any findViewById call below, since those lookups need the
        // inflated views.
        setContentView(R.layout.activity_detail_request_attendance);
        if (getSupportActionBar() != null) {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Gson returns null for a missing extra, which sends control to the extra scan in
        // onNewIntent further down.
        dataRequestAttendance =
                new com.google.gson.Gson().fromJson(getIntent().getStringExtra("detail"), DataRequestAttendance.class);
        txtDateApprove=findViewById(R.id.txtDateApprove);
        item_check=findViewById(R.id.item_check);
        txtNote=findViewById(R.id.txtNote);
        tbApprover=findViewById(R.id.tbApprover);
        // The approver table, the approve button and the whole scroll view start hidden; ShowData
        // and a successful response reveal them.
        tbApprover.setVisibility(View.GONE);
        txtAbsen=findViewById(R.id.txtAbsen);
        txtLatitude=findViewById(R.id.txtLatitude);
        txtLongitude=findViewById(R.id.txtLongitude);
        txtVia=findViewById(R.id.txtVia);
        mTxtStatus=findViewById(R.id.mTxtStatus);
        mTxtStart=findViewById(R.id.mTxtStart);
        txtAlamat=findViewById(R.id.txtAlamat);
        txtTerlambat=findViewById(R.id.txtTerlambat);
        trTerlambat=findViewById(R.id.trTerlambat);
        mLayoutImages=findViewById(R.id.mLayoutImages);
        txtApprover=findViewById(R.id.txtApprover);
        txtComment=findViewById(R.id.txtComment);
        mTxtStatus=findViewById(R.id.mTxtStatus);
        mTxtNote=findViewById(R.id.mTxtNote);
        mTxtStart=findViewById(R.id.mTxtStart);
        trTerlambat=findViewById(R.id.trTerlambat);
        mLayoutImage=findViewById(R.id.mLayoutImage);
        mIconStatus=findViewById(R.id.mIconStatus);
        mImageView=findViewById(R.id.mImageView);
        prosesDelete=findViewById(R.id.prosesDelete);
        prosesRequest=findViewById(R.id.prosesRequest);
        prosesRequest.setVisibility(View.GONE);
        scrollView=findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);
        // The message dialog and the loading dialog are built before the load at the end of
        // onCreate, because that load uses both at once.
        messageDialog = new MessageDialog();
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        profile_image=findViewById(R.id.profile_image);
        profil_nama=findViewById(R.id.profil_nama);
        profil_role=findViewById(R.id.profil_role);
        profil_email=findViewById(R.id.profil_email);
        profil_phone=findViewById(R.id.profil_phone);
        txtOrganisasi=findViewById(R.id.txtOrganisasi);
        // create a fragment map
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // call the interface method OnMapReadyCallback
        mapFragment.getMapAsync(this);
        // A request passed as JSON is reloaded from the server by its ID, so the screen always
        // shows server data rather than the passed copy.
        if(dataRequestAttendance !=null){
            DetailRequestAttendance(dataRequestAttendance.getAttendanceID());
        }else{
            onNewIntent(getIntent());
        }

    }
    /**
     * Any extra whose key contains "body", in any letter case, is read as an attendance ID. Each
     * such key starts its own detail load and marks the notification preference. A value that is
     * not an integer ends the scan through the catch, which shows the loading error.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            Bundle b = intent.getExtras();

            if (b != null) {
                Iterator<String> iterator = b.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.toLowerCase().contains("body")) {
                        String value = b.get(key) + "";
                        int id= Integer.parseInt(value);
                        dataRequestAttendance=new DataRequestAttendance();
                        dataRequestAttendance.setAttendanceID(id);
                        DetailRequestAttendance(id);
                        SharedPreferences myPrefdayoff = PreferenceManager.getDefaultSharedPreferences(this);
                        SharedPreferences.Editor myEditordayoff = myPrefdayoff.edit();
                        myEditordayoff.putString(getResources().getString(R.string.pref_dayoff_notif), "1");
                        myEditordayoff.apply();
                    }
                }
            }
        } catch (Exception e) {
            try {
                messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ex) {
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, and it closes the screen; any other item goes to the
        // default handling.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }    public void prosesCair(View view) {}

    /**
     * The ID goes to the approval dialog through the preference written here, since the dialog is
     * given an empty arguments bundle.
     */
    public void prosesRequest(View view) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        SharedPreferences myPrefdayoff = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor myEditordayoff = myPrefdayoff.edit();
        // String.valueOf turns the int ID into text, since the preference is stored as a string.
        myEditordayoff.putString(getResources().getString(R.string.pref_dayoff_idProses), String.valueOf(dataRequestAttendance.getAttendanceID()));
        myEditordayoff.apply();
        FragmentManager fm = getFragmentManager();
        ApproveRequestAttendanceFragment approveRequestPinjamanFragment = new ApproveRequestAttendanceFragment();
        approveRequestPinjamanFragment.setArguments(new Bundle());
        approveRequestPinjamanFragment.show(fm, "Image Dialog");

    }

    public void prosesDelete(View view) {
    }

    /**
     * Sends the id field, not dataRequestAttendance, to the delete endpoint; note the argument
     * order is ID then token, the reverse of the detail call.
     */
    public void DeleteData() {
        loading.show();
        try {
            SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(this);
            // The token defaults to an empty string when none is stored, and that empty value is
            // still sent.
            String KEY = myPref.getString(getResources().getString(R.string.pref_token), "");
            String id1=String.valueOf(id);
            // A Retrofit client is built on each call from the base_url resource; a failure while
            // building it lands in the outer catch.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface request = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseGeneral> call = request.deleteRequestAttendance(id1,KEY);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    // An HTTP error, a non-zero errCode and a network failure each dismiss the
                    // loading dialog and show an error; only errCode 0 counts as a delete.
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            SharedPreferences myPrefdayoff = PreferenceManager.getDefaultSharedPreferences(DetailRequestAttendanceActivity.this);
                            SharedPreferences.Editor myEditordayoff = myPrefdayoff.edit();
                            // Writes "0" to the pref_dayoff_flag preference only after a confirmed
                            // delete, before the success dialog appears.
                            myEditordayoff.putString(getResources().getString(R.string.pref_dayoff_flag), "0");
                            myEditordayoff.apply();
                            loading.dismiss();
                            new SweetAlertDialog(DetailRequestAttendanceActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("SUKSES")
                                    .setContentText("Berhasil hapus data")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The list screen opens only when the user confirms
                                            // the dialog; this activity is not finished here.
                                            Intent inten = new Intent(DetailRequestAttendanceActivity.this, RequestAttendanceActivity.class);
                                            // If RequestAttendanceActivity is already in the task, CLEAR_TOP
                                            // finishes the activities above it, so confirming
                                            // returns there instead of stacking a new screen.
                                            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(inten);
                                        }
                                    })
                                    .show();

                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", "");
                            } catch (Exception ex) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", "");
                        } catch (Exception ex) {
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception ex) {
                    }
                }
            });
        }catch (Exception e){
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Loads one request by ID and passes the first record to ShowData; with no record, an error is
     * shown while the scroll view stays visible.
     */
    public void DetailRequestAttendance(int id) {
        loading.show();
        try {
            SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(this);
            String KEY = myPref.getString(getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface request = retrofit.create(RegisterAPIInterface.class);
            // The detail endpoint takes the token first and the ID as text second.
            Call<ResponseDetailRequestAttendance> call = request.getRequestAttendanceDetail(KEY,String.valueOf(id));
            // Retrofit delivers these callbacks on the main thread, so they can touch views and
            // dialogs directly.
            call.enqueue(new Callback<ResponseDetailRequestAttendance>() {
                @Override
                public void onResponse(Call<ResponseDetailRequestAttendance> call, Response<ResponseDetailRequestAttendance> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            // The content is revealed as soon as errCode is 0, before the record
                            // count is checked.
                            scrollView.setVisibility(View.VISIBLE);
                            if (response.body().getData().size() >0) {
                                SharedPreferences myPrefdayoff = PreferenceManager.getDefaultSharedPreferences(DetailRequestAttendanceActivity.this);
                                SharedPreferences.Editor myEditordayoff = myPrefdayoff.edit();
                                // The isYesterday flag of the first record is saved to a
                                // preference before the views are filled.
                                myEditordayoff.putBoolean(getResources().getString(R.string.pref_dayoff_isyesterday_attendance),response.body().getData().get(0).getIsYesterday());
                                myEditordayoff.apply();
                                ShowData(response.body().getData().get(0)) ;
                            } else {
                                try {
                                    messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                                } catch (Exception ex) {
                                }
                            }
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception ex) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception ex) {
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseDetailRequestAttendance> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailRequestAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception ex) {
                    }
                }
            });
        }catch (Exception e){
            // Catches errors thrown while building or starting the call, such as a bad base URL;
            // server errors arrive in the callbacks instead.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Fills every view from one record and decides status, late time, map marker, address,
     * profile, contact actions and approve-button visibility, in that order.
     */
    private void ShowData(DataDetailRequestAttendance data) {
        // Storing the ID here is what makes a later DeleteData target this record.
        this.id = data.getAttendanceID();

        // Parses server timestamps with no zone part, in the default zone and locale; spfShow
        // rewrites them for display.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat spfShow = new SimpleDateFormat("dd MMM yyyy HH:mm");
        txtOrganisasi.setText(data.getOrganization()!= null ? data.getOrganization() :"");
        txtLatitude.setText(data.getLatitude());
        txtLongitude.setText(data.getLongitude());
        // isIsMobileApp chooses between the two source labels; any false value shows the second
        // label.
        txtVia.setText(data.isIsMobileApp() ? "Aplikasi" : "Mesin finger");
        txtAbsen.setText(data.getInOut() !=null? data.getInOut() :"");
        txtNote.setText(data.getNote() !=null? data.getNote()   :"");
        // The status icon, approver table and late row are set only inside this block, so a record
        // with no date leaves them as they were.
        if (data.getDateTime() != null) {
            Date date;
            String dayName;
            try {
                date = spf.parse(data.getDateTime());
                // Joins the full weekday name from Android's DateFormat, a comma and the spfShow
                // text; a parse failure leaves mTxtStart unchanged.
                dayName = android.text.format.DateFormat.format("EEEE", date)+", "+spfShow.format(date);
                mTxtStart.setText(dayName);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The approval value is a string: null means pending and shows the approve button,
            // "true" in any case means accepted, and any other text means rejected.
            if(data.isIsApproved()==null){
                prosesRequest.setVisibility(View.VISIBLE);
                tbApprover.setVisibility(View.GONE);
                mIconStatus.setBackgroundResource(R.drawable.status_pending);
            }else{
                prosesRequest.setVisibility(View.GONE);
                tbApprover.setVisibility(View.VISIBLE);
                // Approver, comment and approval date are filled inside an empty catch, so a
                // failure here still lets the status icon below be set.
                try {
                    txtApprover.setText(data.getApprover());
                    txtComment.setText(data.getComment() != null ? data.getComment() : "");
                    if(data.getDateApproved() !=null){
                        txtDateApprove.setText(DefaultFormatter.changeFormatDate(data.getDateApproved()));
                    }

                }catch (Exception e){}
                if(data.isIsApproved().toLowerCase().equals("true")){
                    mIconStatus.setBackgroundResource(R.drawable.status_accept);
                }else{
                    mIconStatus.setBackgroundResource(R.drawable.status_reject);
                }
            }

            // isIsLate decides whether the late row shows; the hours and minutes below are
            // computed only when it is true.
            boolean cekTerlambat=data.isIsLate();
            if(cekTerlambat==false){
                trTerlambat.setVisibility(View.GONE);
            }else{
                trTerlambat.setVisibility(View.VISIBLE);
                try {
                    // split the late minutes into hours and remaining minutes
                    Double telat=(data.getLateTimeInMinute()/60);
                    // For example, 135.0 late minutes gives 135/60 = 2.25, so 2 hours, and 135 %
                    // 60 = 15.0, so 15 minutes: "2 jam 15 menit ( Total 135 menit )".
                    Double telatminute=(data.getLateTimeInMinute()%60);
                    Double min=data.getLateTimeInMinute();

                   int jam=telat.intValue();
                    int menit=telatminute.intValue();
                    int totalmenit=min.intValue();

                    txtTerlambat.setText(jam+" jam "+menit+" menit"+" ( Total "+totalmenit+" menit )");
                }catch (Exception e){}
            }

            }

        // Both marker sides use the same SIZE_MARKER value, read as a percentage of the drawable's
        // size.
        final int SizeMarkerWaypoint = AppConstants.SIZE_MARKER;
        final int SizeMarkerHeigh = AppConstants.SIZE_MARKER;

        try {
            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);
            Bitmap b = bitmapdraw.getBitmap();
            // Multiplying before dividing keeps integer precision: with SIZE_MARKER at 50, a
            // 96-pixel bitmap becomes 96 * 50 / 100 = 48 pixels wide.
            Bitmap resizeMaker = Bitmap.createScaledBitmap(b, b.getWidth() * SizeMarkerWaypoint / 100, b.getHeight() * SizeMarkerHeigh / 100, false);
            // Commas are stripped before parsing; a null or unparseable coordinate ends up in the
            // empty catch, and no marker is drawn.
            Double latitude= Double.valueOf(data.getLatitude().replace(",",""));
            Double longitude= Double.valueOf(data.getLongitude().replace(",",""));
            // If the map callback has not run yet, the location is kept and drawn once it does.
            if (mMap == null) {
                pendingLocation = new LatLng(latitude, longitude);
                pendingMarkerIcon = resizeMaker;
            } else {
                drawLocation(new LatLng(latitude, longitude), resizeMaker);
            }
        }catch (Exception e){}
        // The photo options turn off both disk and memory caching, so the profile photo is fetched
        // again each time it loads.
        final com.bumptech.glide.request.RequestOptions myOptions = new RequestOptions();
        myOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        myOptions.skipMemoryCache(true);

        try {
            // These coordinates are parsed as given, without removing commas; a value the parser
            // rejects leaves the address text untouched.
            if(data.getLatitude() !=null && data.getLongitude() !=null){
                getAddress(DetailRequestAttendanceActivity.this,Double.parseDouble(data.getLatitude()),Double.parseDouble(data.getLongitude()));
            }
        }catch (Exception e){}

        // Profile fields, contact actions, photo and the final approve-button choice all depend on
        // the employee; without one, the button keeps the state set above.
        if (data.getEmployee() != null) {

            if(data.getEmployee().getFirstName() !=null){
                // Whenever the first name is present, first and last name are joined with a space.
                profil_nama.setText(data.getEmployee().getFirstName()+" "+data.getEmployee().getLastName());

            }
            if(data.getEmployee().getNik() !=null){
                profil_role.setText(data.getEmployee().getNik());
            }
            if(data.getEmployee().getEmail() !=null){
                profil_email.setText(data.getEmployee().getEmail());
            }
            if(data.getEmployee().getPhone() !=null){
                profil_phone.setText(data.getEmployee().getPhone());
            }

            // The contact menu is attached only for a non-empty phone number, so with no number a
            // tap on the card does nothing.
            if(data.getEmployee().getPhone() !=null){
                if(!data.getEmployee().getPhone().equals("")){
                    mLayoutImages.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog position chosen in "which" picks the action, in order: 0
                            // call, 1 SMS, 2 save contact, 3 chat through voiceCall.
                            final Context context=v.getContext();
                            final CharSequence[] optionse = {"Panggil","Kirim SMS","Simpan Kontak","Chat WA"};
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setTitle("Aksi");
                            alertDialog.setItems(optionse, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which==0){
                                        // Without CALL_PHONE permission this tap only asks for it
                                        // and places no call; the user has to choose the option
                                        // again.
                                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE},
                                                    REQUEST_PHONE_CALL);
                                        } else {
                                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                                            // The number comes from the displayed phone text,
                                            // trimmed, not from the record.
                                            callIntent.setData(Uri.parse("tel:" + profil_phone.getText().toString().trim()));
                                            // NEW_TASK is set because the call is started from the
                                            // application context, which is not an activity.
                                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.getApplicationContext().startActivity(callIntent);
                                        }
                                    }else if(which==1){
                                        String uri = "smsto:"+profil_phone.getText().toString().trim();
                                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                                        smsIntent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.getApplicationContext().startActivity(smsIntent);
                                    }else if(which==2){
                                        // The new contact is prefilled with the joined name and
                                        // the raw phone number from the record; request code 1 is
                                        // the result code passed.
                                        String contactName = data.getEmployee().getFirstName()+ " " +data.getEmployee().getLastName();
                                        String contactMobileNumber =  data.getEmployee().getPhone();
                                        Intent addContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                        addContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                        addContactIntent
                                                .putExtra(ContactsContract.Intents.Insert.NAME, contactName)
                                                .putExtra(ContactsContract.Intents.Insert.PHONE, contactMobileNumber);
                                        ((Activity) context).startActivityForResult(addContactIntent, 1);
                                    }else if(which==3){
                                        voiceCall(profil_phone.getText().toString().trim());
                                    }
                                }
                            });
                            alertDialog.show();
                        }
                    });
                }
            }
            if (data.getEmployee().getPhotoUrl() != null) {
                // The photo URL is relative and is joined to base_url; if the load fails, the
                // bundled profile drawable is shown instead.
                Glide.with(this).load(getResources().getString(R.string.base_url) + data.getEmployee().getPhotoUrl())
                        .apply(myOptions)
                        .error(Glide.with(profile_image)
                                .load(R.drawable.profile))
                        .into(profile_image);

                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        // The zoom screen is given the relative photo path under the key "image",
                        // not the full URL.
                        intent.putExtra("image", data.getEmployee().getPhotoUrl());
                        startActivity(intent);
                    }
                });
            }

            // Both preferences default to an empty string, so a missing approval flag hides the
            // button and a missing employee ID matches no one.
            String CanApproveDayOff = PreferenceManager.getDefaultSharedPreferences(DetailRequestAttendanceActivity.this).
                    getString(getResources().getString(R.string.pref_CanApproveDayOff), "");
            String employeeId = PreferenceManager.getDefaultSharedPreferences(DetailRequestAttendanceActivity.this).
                    getString(getResources().getString(R.string.pref_employeeid), "");
            if(CanApproveDayOff.equals("true")){
                // Viewers never get the approve button on their own request, whatever its status.
                if(String.valueOf(data.getEmployee().getEmployeeID()).equals(employeeId)){
                    prosesRequest.setVisibility(View.GONE);
                }else{
                    // With CanApproveVoid set, approvers see the button even for a decided
                    // request; otherwise only pending requests show it.
                    if(AppConstants.CanApproveVoid){
                        prosesRequest.setVisibility(View.VISIBLE);
                    }else{
                        if(data.isIsApproved()==null){
                            prosesRequest.setVisibility(View.VISIBLE);
                        }else{
                            prosesRequest.setVisibility(View.GONE);
                        }
                    }
                }
            }else{
                prosesRequest.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Adds a titled marker and moves the camera; callers must make sure mMap is set, which
     * ShowData and onMapReady both check.
     */
    private void drawLocation(LatLng position, Bitmap icon) {
        mMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .title("Lokasi Pengajuan Kehadiran"));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 10));
        CameraPosition googlePlex = CameraPosition.builder()
                .target(position)
                .zoom(15)
                .bearing(0)
                .tilt(0)
                .build();
        // This second animation, to zoom 15 with no bearing or tilt, follows the zoom-10 one, so
        // the camera ends at zoom 15 on the marker.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
    }
    /**
     * Turns a phone number into international form and opens an SMS-to intent aimed at the package
     * set below; any failure shows a warning toast.
     */
    public void voiceCall(String phone_number) {
        try {
            String newphone;
            // The first character picks the rule: "08123" becomes "+628123", "+62..." stays as it
            // is, "628123" gains a "+", and any other form such as "8123" gets "+62" in front.
            String substring = phone_number.substring(0,1);
            if (substring.equals("0")){
                newphone="+62"+phone_number.substring(1);
            }
            else if (substring.equals("+")){
                newphone=phone_number;
            }
            else if (phone_number.startsWith("62")){
                newphone="+"+phone_number;
            }
            else{
                newphone="+62"+phone_number; }
            String uridata = "smsto:"+newphone;
            Intent waIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uridata));
            waIntent.putExtra("sms_body", "Hello");
            // Setting the package limits the intent to that single app; if it is not installed,
            // startActivity throws and the catch shows the toast.
            waIntent.setPackage("com.whatsapp");
            waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(waIntent);
        }catch (Exception e){
            MDToast.makeText(DetailRequestAttendanceActivity.this, "Tidak terinstall WA", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clears any earlier overlays, then applies the style from the raw JSON resource; a failed
        // or missing style is only logged.
        googleMap.clear();
        try {
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(DetailRequestAttendanceActivity.this,
                            R.raw.my_json_maps));
            if (!success) {
                Log.e("ERRORR", "MAP LOAD FAILED !!!!");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }



        // mMap is set before the pending location is drawn, because drawLocation uses the field.
        mMap = googleMap;
        // Covers the case where the server response arrived first; the pending fields are cleared
        // so the marker is not drawn a second time.
        if (pendingLocation != null) {
            drawLocation(pendingLocation, pendingMarkerIcon);
            pendingLocation = null;
            pendingMarkerIcon = null;
        }
        // When neither location permission is granted, the method returns early and the UI
        // settings below are not applied, though the marker is already drawn.
        if (ActivityCompat.checkSelfPermission(DetailRequestAttendanceActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(DetailRequestAttendanceActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
    }

    /**
     * Reverse-geocodes one result for the coordinates and shows only its first address line; an
     * empty result leaves txtAlamat unchanged.
     */
    void getAddress(Context ctx, double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            // Geocoder runs on the calling thread, and here that is the main thread, since
            // ShowData runs in the Retrofit callback.
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                String alamat = address.getAddressLine(0);
                String kecamatan = address.getLocality();
                String kotakab = address.getAdminArea();
                String provinsi = address.getCountryName();
                String kodepos = address.getPostalCode();
                String kelurahan = address.getFeatureName();
                txtAlamat.setText(alamat);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException shows "-"; other exceptions go back to the catch in ShowData.
            txtAlamat.setText("-");
        }
    }
}
