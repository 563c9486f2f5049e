/*
 * Runs an attendance check-in screen. After a two-second wait it asks GPSTrackerActivity for a
 * position and shows that position on a styled map. It then checks the position against an office
 * point stored in default shared preferences and posts the check-in to the server through
 * Retrofit. Control passes from the timer in onCreate to onActivityResult, then to CheckRadius,
 * then to CheckIn, and each step writes its progress to errorText before ending in a SweetAlert
 * dialog. The Mock flag is set by the LocationAssistant listener callbacks and is read both before
 * the position request and before the upload; either check stops the flow. mMap stays null until
 * onMapReady runs, so most marker drawing sits in try blocks that drop their errors while the
 * checks carry on.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.CameraUpdate;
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
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseCheckIn;
import renteza.direksi.hras.model.ResponseDataCompany;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Listens to two sources. The location assistant's callbacks only log, apart from the mock report
 * and the permission request. The map fragment's onMapReady hands over the GoogleMap that the
 * drawing code uses.
 */
public class CheckinActivity extends AppCompatActivity implements LocationAssistant.Listener, OnMapReadyCallback {

    /**
     * Status line under the map. Each stage writes its progress or failure text here, so the last
     * write is what the user sees.
     */
    private TextView errorText;

    private SupportMapFragment mapFragment;
    /**
     * Assigned only in onMapReady and null before that. Any drawing that happens earlier throws
     * and relies on the catch around it.
     */
    private GoogleMap mMap;

    /**
     * Created in onCreate, started in onResume and stopped in onPause.
     */
    LocationAssistant assistant;

    /**
     * Starts at 0 and is set to 1 by onMockLocationsDetected. Nothing in this class resets it, so
     * one report blocks every later check-in from this activity instance.
     */
    private int Mock=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

        errorText = (TextView) findViewById(R.id.errorText);

        // The activity is passed both as the context and as the listener that receives the
        // callbacks further down.
        assistant = new LocationAssistant(CheckinActivity.this, this, LocationAssistant.Accuracy.HIGH, 1000, false);

        // The two-second delay gives the location assistant time to report a mock provider through
        // onMockLocationsDetected; a report that arrives before onFinish blocks the lookup, and a
        // later one still blocks the check-in in CheckIn.
        CountDownTimer cT = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                if (Mock==0){
                    // Request code 1 is the only code that onActivityResult handles. The tracker
                    // returns the coordinates as Intent extras.
                    Intent ii = new Intent(CheckinActivity.this, GPSTrackerActivity.class);
                    startActivityForResult(ii, 1);
                }
                else {
                    errorText.setText("Mock Detected");
                    gagal("Mock Detected");
                }
            }
        };
        cT.start();

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync returns at once and calls onMapReady later. mMap can therefore still be null
        // when the tracker result arrives.
        mapFragment.getMapAsync(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the GPSTrackerActivity request from onCreate, is handled. Other
        // codes fall through with no action.
        switch (requestCode) {
            case 1:

                // A null data Intent or null extras throws here. The catch at the end of the case
                // then sends the user back to HomeActivity.
                try {
                    Bundle b = data.getExtras();
                    Double Longs = b.getDouble("Longitude");
                    Double Latt = b.getDouble("Latitude");

                    // A latitude or longitude of exactly 0 counts as no fix. A missing extra also
                    // lands here, because getDouble returns 0.0 for an absent key.
                    if (Longs != 0 && Latt != 0) {

                        errorText.setText("Mendapatkan Lokasi...");
                        // An empty provider name is enough, because this Location only carries the
                        // two coordinates on to CheckRadius and later CheckIn.
                        Location dd = new Location("");
                        dd.setLatitude(Latt);
                        dd.setLongitude(Longs);

                        try {
                            Double lati = dd.getLatitude();
                            Double longi = dd.getLongitude();
                            /*setup marker my location*/
                            int height = AppConstants.SIZE_MARKER;
                            int width = AppConstants.SIZE_MARKER;
                            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);
                            Bitmap b2 = bitmapdraw.getBitmap();
                            // SIZE_MARKER acts as a percentage of the drawable's size. Width and
                            // height are multiplied before the division by 100 in int arithmetic;
                            // for example, a 120 by 160 pixel bitmap with a value of 50 becomes 60
                            // by 80 pixels. Dividing first would truncate the fraction to zero.
                            Bitmap smallMarker = Bitmap.createScaledBitmap(b2, b2.getWidth() * width / 100, b2.getHeight() * height / 100, false);
                            MarkerOptions mp = new MarkerOptions();
                            mp.position(new LatLng(lati,longi));
                            mp.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                            mp.title("Lokasi Ku");
                            mMap.addMarker(mp);
                            // Two camera updates are sent back to back for the same point. The
                            // second one targets zoom 15 with zero bearing and tilt.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lati,longi), 10));

                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lati, longi)).zoom(15).bearing(0).tilt(0).build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                        }catch (Exception e){

                        }


                        // CheckRadius decides between scheduling the check-in and refusing it,
                        // based on the office point in preferences.
                        CheckRadius(dd);

                    }
                    else{
                        // Reached when either coordinate is exactly 0. Confirming the dialog
                        // clears the task and returns to HomeActivity.
                        errorText.setText("GAGAL ABSEN");
                        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("GAGAL ABSEN");
                        alertDialog.setContentText("Gagal mendapatkan lokasi");
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent a = new Intent(CheckinActivity.this, HomeActivity.class);
                                // NEW_TASK combined with CLEAR_TASK starts HomeActivity in a
                                // cleared task, so Back cannot return to this screen.
                                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(a);
                                finish();
                            }
                        });
                        alertDialog.show();
                        Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        btn.setTextColor(getResources().getColor(R.color.colorWhite));
                    }

                } catch (Exception e) {
                    // Any exception in this case, including a missing Intent, abandons the
                    // check-in silently and clears the task back to HomeActivity.
                    Intent i = new Intent(CheckinActivity.this, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
                break;
        }
    }

    /**
     * Compares locc with the office point read from the default preferences. Inside the range it
     * schedules CheckIn after one second; outside it, it tells the user how far beyond the range
     * they are. When both stored coordinates are empty there is no office to compare with, so the
     * check-in goes ahead without a distance check. Any other exception, such as a stored value
     * that Double.parseDouble cannot read, ends in gagal with an empty message.
     */
    private void CheckRadius(Location locc){
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Both office coordinates are stored as strings, and the empty string is the default
            // when nothing has been saved.
            final String pref_lati = prefs.getString(getResources().getString(R.string.pref_latitude), "");
            final String pref_longi = prefs.getString(getResources().getString(R.string.pref_longitude), "");

            // Collects the office and user marker positions so the out-of-range branch can frame
            // both on screen. If neither marker block adds a point, build() throws
            // IllegalStateException, which the outer catch turns into gagal.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // The skip applies only when both values are empty. If just one is empty, parseDouble
            // below throws and the outer catch shows gagal.
            if (pref_lati.equals("") && pref_longi.equals("")){
                // onTick is ignored. When the one-second timer ends, the status text changes and
                // CheckIn starts straight away.
                CountDownTimer cT = new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        errorText.setText("Mencoba Absen");
                        CheckIn(locc);
                    }
                };
                cT.start();
            }
            else{


                try {
                    /*setup marker office*/
                    int height = AppConstants.SIZE_MARKER;
                    int width = AppConstants.SIZE_MARKER;
                    BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_kantor);
                    Bitmap b2 = bitmapdraw.getBitmap();
                    Bitmap smallMarker = Bitmap.createScaledBitmap(b2, b2.getWidth() * width / 100, b2.getHeight() * height / 100, false);
                    MarkerOptions mpp = new MarkerOptions();
                    // A malformed stored value throws here and is swallowed, so only the office
                    // marker is skipped. The same parse is repeated for the circle and the target
                    // outside this try, and those repeats reach the outer catch.
                    mpp.position(new LatLng(Double.parseDouble(pref_lati), Double.parseDouble(pref_longi)));
                    mpp.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                    mpp.title("Lokasi kantor");
                    mMap.addMarker(mpp);
                    builder.include(mpp.getPosition());
                } catch (Exception e) {
                }

                try {
                    /*setup marker my location*/
                    int heightt = AppConstants.SIZE_MARKER;
                    int widthh = AppConstants.SIZE_MARKER;
                    BitmapDrawable bitmapdraww = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);
                    Bitmap b22 = bitmapdraww.getBitmap();
                    Bitmap smallMarkerr = Bitmap.createScaledBitmap(b22, b22.getWidth() * widthh / 100, b22.getHeight() * heightt / 100, false);
                    MarkerOptions mp = new MarkerOptions();
                    mp.position(new LatLng(locc.getLatitude(),locc.getLongitude()));
                    mp.icon(BitmapDescriptorFactory.fromBitmap(smallMarkerr));
                    mp.title("Lokasi Ku");
                    mMap.addMarker(mp);
                    // The user position is added to the bounds inside this try, so it is framed
                    // only when its marker was actually added.
                    builder.include(mp.getPosition());
                }catch (Exception e){

                }

                /*set zoom and center map*/
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // For example, a 1080-pixel-wide screen gives 108 pixels of padding when both
                // markers are framed.
                int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen

                /*circle range distance*/
                mMap.addCircle(new CircleOptions()
                        .center(new LatLng(Double.parseDouble(pref_lati), Double.parseDouble(pref_longi)))
                        .radius(AppConstants.RANGE_DISTANCE)
                        .strokeColor(Color.parseColor("#20ff5252"))
                        .strokeWidth(3)
                        .fillColor(Color.parseColor("#50ff5252")));

                // The circle above and this target use the same stored point. distanceTo returns
                // metres as a float, and the test below includes the edge, so a distance exactly
                // equal to RANGE_DISTANCE counts as inside.
                Location target = new Location("");
                target.setLatitude(Double.parseDouble(pref_lati));
                target.setLongitude(Double.parseDouble(pref_longi));
                float from = locc.distanceTo(target);

                if (from<=AppConstants.RANGE_DISTANCE) {

                    // Inside the range the camera closes in to zoom 18 on the user's position
                    // alone.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(locc.getLatitude(),locc.getLongitude())).zoom(18).bearing(0).tilt(0).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    CountDownTimer cT = new CountDownTimer(1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            errorText.setText("Mencoba Absen");
                            CheckIn(locc);
                        }
                    };
                    cT.start();
                }else{
                    // The explicit width and height are the whole display's pixel size, not the
                    // map view's, when fitting both markers with the padding.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding));

                    // diff is the distance past the edge of the allowed circle, not the distance
                    // to the office. For example, with from at 1234.6 and a RANGE_DISTANCE of 100,
                    // Math.round gives 1235 and diff is 1135, which takes the kilometre branch.
                    int diff= Math.round(from) - AppConstants.RANGE_DISTANCE;
                    String distance="";
                    if (diff<1000){
                        // Below 1000 the value is shown in metres, so a diff of 350 is shown as
                        // 350 m, as DefaultFormatter renders the number.
                        distance= DefaultFormatter.formatDefaultCurrencyRupiah(Math.round(diff)) + " m ";
                    }
                    else{
                        // diff is rounded to whole kilometres. For example, diff 2400
                        // becomes 2, shown as "2 km".
                        distance= DefaultFormatter.formatDefaultCurrencyRupiah(Math.round(diff/1000f)) + " km ";
                    }

                    errorText.setText("Lokasi diluar area Absen");
                    SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("GAGAL ABSEN");
                    // distance already ends with a space, so the sentence continues straight on
                    // with the next words.
                    alertDialog.setContentText("Jarak anda terlalu jauh dari Kantor. Saat ini anda berjarak " + distance + "dari kantor ");
                    alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            PackageManager packageManager = getPackageManager();
                            // getLaunchIntentForPackage returns null when no app with that package
                            // is installed. In that case only finish() runs.
                            Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.apps.maps");
                            if (intent != null) {
                                intent.setAction(Intent.ACTION_VIEW);
                                startActivity(intent);
                            }
                            finish();
                        }
                    });
                    alertDialog.show();
                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn.setTextColor(getResources().getColor(R.color.colorWhite));

                }

            }
        } catch (Exception e) {
            // Errors outside the inner marker blocks end here with an empty error dialog. These
            // include parse failures and a null mMap when the circle is drawn.
            gagal("");
        }
    }

    /**
     * Uploads one check-in for loc unless a mock provider has been reported, picking one of two
     * endpoints by the stored out-date flag. The call runs asynchronously through Retrofit, and on
     * Android its callbacks arrive on the main thread, so they can update errorText and show
     * dialogs directly. A body whose status is null counts as success; a non-null status shows the
     * server's result text through gagal.
     */
    private void CheckIn(Location loc) {
        // This second check catches a mock report that arrived after the two-second start-up wait.
        if (Mock!=0){
            errorText.setText("Mock Detected");
            gagal("Mock Detected");
            return;
        }
        try{
            RequestBody longitude = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(loc.getLatitude()));
            RequestBody latitude = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(loc.getLongitude()));
            // Each form part is sent as text/plain. inout is the stored in/out value, and it is
            // empty when none was saved.
            RequestBody inout = RequestBody.create(MediaType.parse("text/plain"), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.pref_in_out), ""));
            // out_date carries the stored flag as the text true or false. Only the out-date
            // endpoint receives it.
            RequestBody out_date = RequestBody.create(MediaType.parse("text/plain"), Boolean.toString(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.pref_out_date), false)));
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // An empty token is sent as it is when none is stored, and the server's reply, such as
            // 401, decides what happens next.
            final String token= settings.getString(getResources().getString(R.string.pref_token), "");
            final Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
            final RegisterAPIInterface registerAPIInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseCheckIn> call;

            // When the flag is false the plain in/out endpoint is used. Otherwise the out-date
            // endpoint also receives out_date.
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.pref_out_date), false)==false){
                call = registerAPIInterface.mPostAttendancesInOutWorkingPattern(token, latitude, longitude, inout);
            }
            else{
               call = registerAPIInterface.mPostAttendancesInOutDateWorkingPattern(token, latitude, longitude, inout, out_date);
            }




            call.enqueue(new Callback<ResponseCheckIn>() {
                @Override
                public void onResponse(Call<ResponseCheckIn> call, Response<ResponseCheckIn> response) {

                    // isSuccessful covers every 2xx code. Other replies fall through to the code
                    // checks below: 400, 404, 401, 415 and 500 get fixed messages, and any
                    // unlisted code gets an empty one.
                    if (response.isSuccessful()) {
                        // A successful HTTP reply can still be a refusal. A non-null status marks
                        // it, and getResult() supplies the message.
                        if (response.body().getData().getStatus() == null) {

                            // The pattern groups digits in threes, so an ID of 1234567 is shown as
                            // 1,234,567. The separator character comes from the default locale.
                            DecimalFormat formatter = new DecimalFormat("#,###,###");
                            SweetAlertDialog alertDialog = new SweetAlertDialog(CheckinActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            alertDialog.setTitleText("SUKSES ABSEN");
                            alertDialog.setContentText(
                                    "Absen BERHASIL pada "
                                            + DefaultFormatter.changeFormatDateWithDayName(response.body().getData().getDateTime())
                                            + " dengan ID "
                                            + formatter.format(response.body().getData().getAttendanceID()));
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    // A confirmed success goes to redirected, the same target that
                                    // gagal uses.
                                    redirected();
                                }
                            });
                            alertDialog.show();
                            Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        }
                        else {
                            errorText.setText("GAGAL");
                            gagal(response.body().getData().getResult());
                        }
                    }
                    else if (response.code() == 201) {

                    }
                    else if (response.code() == 400) {
                        errorText.setText("GAGAL");
                        gagal("Bad Request");
                    }
                    else if (response.code() == 404) {
                        errorText.setText("GAGAL");
                        gagal("Jam kerja tidak ada");
                    }
                    else if (response.code() == 401) {
                        errorText.setText("GAGAL");
                        gagal("Unauthorized");
                    }
                    else if (response.code() == 415) {
                        errorText.setText("GAGAL");
                        gagal("Unsupported Media Type");
                    }
                    else if (response.code() == 500) {
                        errorText.setText("GAGAL");
                        gagal("Internal Server Error");
                    }
                    else {
                        errorText.setText("GAGAL");
                        gagal("");
                    }

                }

                @Override
                public void onFailure(Call<ResponseCheckIn> call, Throwable t) {
                    String localizedMessage = t.toString();
                    // Network and conversion failures show an empty error dialog. The throwable's
                    // text is not shown to the user.
                    gagal("");
                    errorText.setText("failure");
                }
            });

        }catch (Exception e){
            // Failures while building the request show an empty dialog together with a long toast
            // holding the exception text.
            gagal("");
            MDToast.makeText(this, e.toString() ,MDToast.LENGTH_LONG, 3).show();
            errorText.setText("exception");
        }

    }

    /**
     * Fetches the company list with the stored token and tests loccc against each entry's
     * coordinates in order. The first company within RANGE_DISTANCE schedules CheckIn after one
     * second and stops the loop. If the last entry is reached without a match, the out-of-range
     * dialog appears instead. An empty list shows neither, and error replies are reported with the
     * HTTP reason phrase from response.message().
     */
    private void CheckLatLong(Location loccc) {

        try{
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            final String token= settings.getString(getResources().getString(R.string.pref_token), "");
            final Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
            final RegisterAPIInterface registerAPIInterface = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDataCompany> call = registerAPIInterface.getCompany(token);

            call.enqueue(new Callback<ResponseDataCompany>() {
                @Override
                public void onResponse(Call<ResponseDataCompany> call, Response<ResponseDataCompany> response) {

                    if (response.isSuccessful()){

                        for (int a=0; a<response.body().getData().size(); a++){

                            Location target = new Location("");
                            target.setLatitude(Double.parseDouble(response.body().getData().get(a).getLatitude()));
                            target.setLongitude(Double.parseDouble(response.body().getData().get(a).getLongitude()));

                            float from = loccc.distanceTo(target);


                            try {
                                /*setup company marker*/
                                Double lati = target.getLatitude();
                                Double longi = target.getLongitude();

                                MarkerOptions mp = new MarkerOptions();
                                mp.position(new LatLng(lati,longi));
                                mp.title(response.body().getData().get(a).getName());
                                mMap.addMarker(mp);
                                // For each entry the camera zooms to the company at level 10 and
                                // then to the user at 17, so with several companies the moves
                                // repeat.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lati,longi), 10));

                                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(loccc.getLatitude(), loccc.getLongitude())).zoom(17).bearing(0).tilt(0).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                // Instantiates a new CircleOptions object and defines the center and radius
                                mMap.addCircle(new CircleOptions()
                                        .center(new LatLng(lati, longi))
                                        .radius(AppConstants.RANGE_DISTANCE)
                                        .strokeColor(Color.parseColor("#27F57F17"))
                                        .strokeWidth(3)
                                        .fillColor(Color.parseColor("#0FF57F17")));

                            }catch (Exception e){

                            }


                            // A match breaks the loop, so companies after the first one in range
                            // get no marker or circle.
                            if (from<=AppConstants.RANGE_DISTANCE){

                                CountDownTimer cT = new CountDownTimer(1000, 1000) {
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    public void onFinish() {

                                        errorText.setText("Mencoba Absen");
                                        CheckIn(loccc);
                                    }
                                };
                                cT.start();

                                break;
                            }
                            else if (a==response.body().getData().size()-1) {
                                // Only the last entry shows this dialog. Earlier misses just leave
                                // their marker and circle on the map.
                                errorText.setText("Lokasi diluar area Absen");
                                SweetAlertDialog alertDialog = new SweetAlertDialog(CheckinActivity.this, SweetAlertDialog.ERROR_TYPE);
                                alertDialog.setTitleText("GAGAL ABSEN");
                                alertDialog.setContentText("Lokasi diluar area Absen ");
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        PackageManager packageManager = getPackageManager();
                                        Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.apps.maps");
                                        intent.setAction(Intent.ACTION_VIEW);
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                                alertDialog.show();
                                Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                                btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                btn.setTextColor(getResources().getColor(R.color.colorWhite));

                            }
                        }
                    }
                    // These checks run after the success block whether or not that block ran.
                    // isSuccessful excludes all four codes, so at most one of the checks matches.
                    if (response.code() == 400) {
                        gagal(response.message());
                        errorText.setText(response.message());
                    }

                    if (response.code() == 401) {
                        gagal(response.message());
                        errorText.setText(response.message());
                    }

                    if (response.code() == 415) {
                        gagal(response.message());
                        errorText.setText(response.message());
                    }

                    if (response.code() == 500) {
                        gagal(response.message());
                        errorText.setText(response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataCompany> call, Throwable t) {
                    gagal("");
                    String localizedMessage = t.toString();
                    errorText.setText("failure");
                }
            });

        }
        catch (Exception e){
            gagal("");
            MDToast.makeText(this, e.toString() ,MDToast.LENGTH_LONG, 3).show();
            errorText.setText("exception");
        }
    }

    /**
     * Shows an error dialog whose text is s, which is often empty. Confirming calls redirected,
     * just as a success does, so failures also set the preference flag and open
     * AttendanceActivity.
     */
    private void gagal(String s) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText("GAGAL ABSEN");
        alertDialog.setContentText(s);
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                redirected();
            }
        });
        alertDialog.show();
        // The button is looked up after show() and recoloured to the app's primary and white
        // colours. Every dialog in this class repeats these three lines.
        Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btn.setTextColor(getResources().getColor(R.color.colorWhite));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and stopped in onPause, so each start is matched by a stop for every
        // foreground period.
        assistant.start();
    }

    @Override
    protected void onPause() {
        assistant.stop();
        super.onPause();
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
    public void onFallBackToSystemSettings(View.OnClickListener snackbarOnClickListener, DialogInterface.OnClickListener dialogOnClickListener) {
        Log.v("Maps", "onFallBackToSystemSettings");
    }

    @Override
    public void onNewLocationAvailable(Location location) {
        Log.v("Maps", "onNewLocationAvailable");
        // Locations from the assistant are only logged here. The position used for checking in
        // comes from GPSTrackerActivity.
        if (location == null) {return;}

    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener snackbarOnClickListener, DialogInterface.OnClickListener dialogOnClickListener) {
        // Only sets the flag that the onCreate timer and CheckIn read. The two listeners passed in
        // are not used.
        Mock=1;
    }

    @Override
    public void onError(LocationAssistant.ErrorType type, String message) {
        Log.v("Maps", "onError");
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        Log.v("Maps", "onLocationPermissionPermanentlyDeclined");
    }

    /**
     * Stores "1" under the pref_aktivitas_maps key, then opens AttendanceActivity in a new task.
     * This activity is not finished.
     */
    void redirected(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // apply() updates the in-memory preferences at once, so AttendanceActivity sees the new
        // value even before the disk write finishes.
        prefs.edit().putString(getResources().getString(R.string.pref_aktivitas_maps), "1").apply();

        Intent i = new Intent(CheckinActivity.this, AttendanceActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Removes any markers, circles and other shapes already on the map when it becomes ready.
        googleMap.clear(); //clear old markers

        try {
            // loadRawResourceStyle throws Resources.NotFoundException if the raw resource is
            // missing. setMapStyle returns false when the style cannot be parsed, and that case is
            // only logged.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.my_json_maps));

            if (!success) {
                Log.e("ERRORR", "MAP LOAD FAILED !!!!");
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // mMap is assigned before the permission check, so later drawing works even when the
        // location layer below is skipped.
        mMap = googleMap;
        // Without either location permission the method returns here. The toolbar, compass and
        // my-location layer then keep their defaults, and setMyLocationEnabled is never called
        // without permission, where it would throw a SecurityException.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMyLocationEnabled(true);
        //disable indoor leve picker
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        //hide my location button
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        //show compass
        mMap.getUiSettings().setCompassEnabled(true);

        // The starting view is this fixed point at zoom 3, moved without animation. It is replaced
        // once onActivityResult or CheckRadius animates the camera.
        LatLng indonesia = new LatLng(-7.265465, 112.745543);
        float currentZoomLevel=3;
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(indonesia, currentZoomLevel);
        mMap.moveCamera(center);

    }
}
