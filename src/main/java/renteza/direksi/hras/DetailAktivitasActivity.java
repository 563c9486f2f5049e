/*
 * Loads one activity report from the server and fills a detail screen with it while a Google map
 * loads in parallel. onCreate parses the intent extra, starts the map with getMapAsync and calls
 * DetailAktivitas, whose Retrofit callback hands the record to ShowData. ShowData fills the texts,
 * loads the photo with Glide, looks up the address and builds the location marker. The map and the
 * response can arrive in either order, so pendingLocation and pendingMarkerIcon hold the marker
 * until onMapReady runs. Retrofit delivers its callbacks on the main thread, as the map does, so
 * the two paths never overlap.
 */
package renteza.direksi.hras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataAktivitas;
import renteza.direksi.hras.model.ResponseDetailActivities;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Detail of one activity report: employee, date, description, photo and the reported location on
 * the map. The caller passes a DataAktivitas as JSON under "detail"; only its activity id is used
 * to fetch the full record.
 */
public class DetailAktivitasActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Only supplies the activity id for the request; the displayed values come from the response
     * instead.
     */
    DataAktivitas dataAktivitas;
    SweetAlertDialog loading;
    private MessageDialog messageDialog;
    private ScrollView scrollView;
    private CardView mLayoutImage;
    private ImageView mImageView;
    public TextView txtNama, txtOrganisasi, txtDate, txtDeskripsi, txtAlamat;
    private GoogleMap mMap;
    /**
     * Marker waiting for the map: set by ShowData while mMap is still null, cleared by onMapReady
     * after drawing it.
     */
    private LatLng pendingLocation;
    private Bitmap pendingMarkerIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is made bold by spanning a StyleSpan over its whole length.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_aktivitas));
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_aktivitas);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Gson returns null for a missing extra, which makes building the request in
        // DetailAktivitas throw and end in the error dialog.
        dataAktivitas = new Gson().fromJson(getIntent().getStringExtra("detail"), DataAktivitas.class);

        txtNama = findViewById(R.id.txtNama);
        txtOrganisasi = findViewById(R.id.txtOrganisasi);
        txtDate = findViewById(R.id.txtDate);
        txtDeskripsi = findViewById(R.id.txtDeskripsi);
        txtAlamat = findViewById(R.id.txtAlamat);
        mLayoutImage = findViewById(R.id.mLayoutImage);
        mImageView = findViewById(R.id.mImageView);
        scrollView = findViewById(R.id.scrollView);
        // The content stays hidden until a successful response reveals it.
        scrollView.setVisibility(View.GONE);

        messageDialog = new MessageDialog();
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so it stays up while the request runs; each path in DetailAktivitas
        // dismisses it.
        loading.setCancelable(false);

        // The map fragment comes from the layout; onMapReady may run before or after the detail
        // response arrives.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Started only after all views and the loading dialog exist, since its callbacks use them.
        DetailAktivitas();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the activity passed in the intent. Every path dismisses the loading dialog shown
     * first.
     */
    public void DetailAktivitas() {
        loading.show();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Falls back to an empty token when none is stored.
            String token = prefs.getString(getResources().getString(R.string.pref_token), "");
            // A new Retrofit client is built for each request from the base_url string resource.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
            // Argument order here is activity id, then token; getEmployeeID in
            // DetailEmployeActivity takes the token first.
            Call<ResponseDetailActivities> call = apiService.mGetDetailActivities(dataAktivitas.getActivityID().toString(), token);
            call.enqueue(new Callback<ResponseDetailActivities>() {
                @Override
                public void onResponse(Call<ResponseDetailActivities> call, Response<ResponseDetailActivities> response) {
                    loading.dismiss();
                    // Content is shown only when HTTP succeeds, errCode is 0 and data is present;
                    // any other answer keeps the scroll view hidden and shows the error.
                    if (response.isSuccessful() && response.body().getErrCode() == 0 && response.body().getData() != null) {
                        scrollView.setVisibility(View.VISIBLE);
                        ShowData(response.body().getData());
                    } else {
                        try {
                            // Exceptions while showing the error dialog are swallowed, so the
                            // screen then just stays empty.
                            messageDialog.mShowMessageError(DetailAktivitasActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailActivities> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailAktivitasActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueuing the request throws, for example on a null
            // dataAktivitas; network errors arrive in onFailure instead.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailAktivitasActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ex) {
            }
        }
    }

    private void ShowData(final DataAktivitas data) {
        // Each null text field shows "-", while a null date leaves txtDate as the layout set it.
        txtNama.setText(data.getEmployeeName() != null ? data.getEmployeeName() : "-");
        txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "-");
        txtDeskripsi.setText(data.getDescription() != null ? data.getDescription() : "-");
        if (data.getDate() != null) {
            txtDate.setText(DefaultFormatter.changeFormatDate(data.getDate()));
        }

        if (data.getFilePath() != null) {
            RequestOptions requestOptions = new RequestOptions();
            // Neither disk nor memory cache is used, so every visit downloads the photo again.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.skipMemoryCache(true);
            // The full URL is base_url followed by the relative filePath from the response.
            Glide.with(this)
                    .load(getResources().getString(R.string.base_url) + data.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(requestOptions)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture))
                    .into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // ZoomPhotoActivity receives the relative path, not the full URL.
                    intent.putExtra("image", data.getFilePath());
                    startActivity(intent);
                }
            });
        } else {
            // Without a file path the whole image card is hidden instead of showing a placeholder.
            mLayoutImage.setVisibility(View.GONE);
        }

        // A missing or unparsable location leaves the map without a marker and the address as
        // "-".
        try {
            // Double.parseDouble throws on null or non-numeric text, which skips both the address
            // lookup and the marker through the catch below.
            double lat = Double.parseDouble(data.getLatitude());
            double lng = Double.parseDouble(data.getLongitude());
            // The address is looked up before the marker is built; a latitude outside -90 to 90
            // makes Geocoder throw IllegalArgumentException, which also ends in the catch below.
            getAddress(this, lat, lng);
            // The drawable is cast to BitmapDrawable to get a bitmap that can be scaled.
            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);
            Bitmap b = bitmapdraw.getBitmap();
            // SIZE_MARKER is a percentage of the drawable's size.
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, AppConstants.SIZE_MARKER * b.getWidth() / 100, AppConstants.SIZE_MARKER * b.getHeight() / 100, false);
            LatLng loc = new LatLng(lat, lng);
            // If the map is not ready yet, the location is kept and drawn once it is.
            if (mMap == null) {
                pendingLocation = loc;
                pendingMarkerIcon = smallMarker;
            } else {
                drawLocation(loc, smallMarker);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds the titled marker and animates the camera to it at zoom level 15; mMap must already be
     * set.
     */
    private void drawLocation(LatLng loc, Bitmap smallMarker) {
        mMap.addMarker(new MarkerOptions().position(loc)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                .title("Lokasi Aktivitas"));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 15));
    }

    /**
     * The map loads asynchronously; if the detail arrives first, its marker is drawn here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing first means a freshly ready map holds nothing but the pending marker.
        googleMap.clear();
        // mMap is set before drawing, because drawLocation reads the field rather than this
        // argument.
        mMap = googleMap;
        if (pendingLocation != null) {
            drawLocation(pendingLocation, pendingMarkerIcon);
            // Both pending fields are reset so the marker cannot be drawn a second time.
            pendingLocation = null;
            pendingMarkerIcon = null;
        }
    }

    /**
     * Shows the first address line of the first result, or "-" when the lookup fails.
     */
    void getAddress(Context ctx, double lat, double lng) {
        try {
            // The lookup runs synchronously and asks for at most one result.
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            // An empty or null result leaves txtAlamat unchanged; only an IOException writes "-".
            if (addresses != null && addresses.size() > 0) {
                txtAlamat.setText(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            txtAlamat.setText("-");
        }
    }
}
