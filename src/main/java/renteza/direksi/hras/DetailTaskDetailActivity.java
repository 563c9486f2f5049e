/*
 * Shows one reported line of a task from the JSON item passed in the "detail" extra, with no
 * server request of its own. onCreate parses the item, fills the text and photo through ShowData,
 * and then checks for a usable location. Only when getLatLng returns a position is the map
 * fragment asked for its GoogleMap. onMapReady then styles the map, drops a scaled marker and
 * moves the camera there. getLatLng is called again in onMapReady on the stored dataItem, so that
 * field must be set before getMapAsync is called.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataTaskIDDetailItem;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.TypefaceUtil;

/**
 * One line of a task as reported: its name, whether it is finished, the note, the address, the
 * photo and the reported location on the map. Everything comes from the DataTaskIDDetailItem that
 * DetailTaskActivity or DetailTaskKuActivity passes as JSON under "detail"; there is no request.
 */
public class DetailTaskDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Views are bound in onCreate after setContentView; every later method assumes they are
     * non-null.
     */
    private TextView mTxtJudul, mTxtStatus, txtTanggal, mTxtNote, txtAlamat;
    private CardView mLayoutImage;
    private ImageView mImageView;
    private LinearLayout llMap;
    private SupportMapFragment mapFragment;

    /**
     * Parsed once in onCreate and read again in onMapReady to place the marker.
     */
    DataTaskIDDetailItem dataItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // The bold span covers the whole title; EXCLUSIVE_INCLUSIVE means text appended at the end
        // would be bold too.
        SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.task_detail_item));
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(str);

        // The findViewById calls below need this layout to be set first.
        setContentView(R.layout.activity_detail_task_detail);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        mTxtJudul = (TextView) findViewById(R.id.mTxtJudul);
        mTxtStatus = (TextView) findViewById(R.id.mTxtStatus);
        txtTanggal = (TextView) findViewById(R.id.txtTanggal);
        mTxtNote = (TextView) findViewById(R.id.mTxtNote);
        txtAlamat = (TextView) findViewById(R.id.txtAlamat);
        mLayoutImage = (CardView) findViewById(R.id.mLayoutImage);
        mImageView = (ImageView) findViewById(R.id.mImageView);
        llMap = (LinearLayout) findViewById(R.id.llMap);

        // Gson returns null for a null string, so a missing extra gives null here.
        dataItem = new Gson().fromJson(getIntent().getStringExtra("detail"), DataTaskIDDetailItem.class);
        // An empty item keeps ShowData and getLatLng from dereferencing null; its null fields show
        // as "-" or hide their cards.
        if (dataItem == null) {
            dataItem = new DataTaskIDDetailItem();
        }

        ShowData(dataItem);

        // The map is only set up when the line carries a location.
        if (getLatLng(dataItem) != null) {
            // Only looked up on this branch, so mapFragment stays null when there is no location.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            llMap.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void ShowData(final DataTaskIDDetailItem data) {
        // A null name shows "-" instead of a blank line.
        mTxtJudul.setText(data.getTaskName() != null ? data.getTaskName() : "-");

        // The label and its background colour both come from the finish flag: green for finished,
        // orange otherwise.
        if (data.isIsFinish()) {
            mTxtStatus.setText("SELESAI");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
        } else {
            mTxtStatus.setText("BELUM SELESAI");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_orange);
        }
        mTxtStatus.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

        // With no finish date the layout's own text stays in place.
        if (data.getDateFinish() != null) {
            txtTanggal.setText(DefaultFormatter.changeFormatDate(data.getDateFinish()));
        }
        mTxtNote.setText(data.getNote() != null ? data.getNote() : "-");
        txtAlamat.setText(data.getAddress() != null ? data.getAddress() : "-");

        // A null or empty path hides the whole photo card instead of showing the error image.
        if (data.getFilePath() != null && !data.getFilePath().equals("")) {
            // Both caches are off, so a changed photo at the same path is always fetched again.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.skipMemoryCache(true);

            // Paths are relative and are appended to the base URL.
            Glide.with(this).load(getResources().getString(R.string.base_url) + data.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(options)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture)).into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goDetail = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // The zoom screen gets the relative path, not the full URL built above.
                    goDetail.putExtra("image", data.getFilePath());
                    startActivity(goDetail);
                }
            });
        } else {
            mLayoutImage.setVisibility(View.GONE);
        }
    }

    /**
     * The reported location, or null when the line has none or it does not parse. Commas are
     * stripped before parsing, as on the attendance detail.
     */
    private LatLng getLatLng(DataTaskIDDetailItem data) {
        try {
            // Either coordinate missing or empty means no map at all.
            if (data.getLatitude() == null || data.getLongitude() == null
                    || data.getLatitude().equals("") || data.getLongitude().equals("")) {
                return null;
            }
            // Double.valueOf throws NumberFormatException on text such as "abc", and the catch
            // below turns that into null, hiding the map.
            return new LatLng(Double.valueOf(data.getLatitude().replace(",", "")),
                    Double.valueOf(data.getLongitude().replace(",", "")));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Removes anything already drawn before the style and marker are applied.
        googleMap.clear();
        try {
            // setMapStyle returns false when the style JSON cannot be parsed; the map still shows
            // with the default look.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.my_json_maps));
            if (!success) {
                Log.e("ERRORR", "MAP LOAD FAILED !!!!");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Recomputed from the stored item rather than cached; onCreate already checked it is
        // non-null, so this guard seldom fires.
        LatLng loc = getLatLng(dataItem);
        if (loc == null) {
            return;
        }
        try {
            // SIZE_MARKER is a percentage of the drawable's size.
            int height = AppConstants.SIZE_MARKER;
            int width = AppConstants.SIZE_MARKER;
            BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_user);
            Bitmap b = bitmapdraw.getBitmap();
            // Integer arithmetic truncates: with a value of 50 and a 101×120 drawable the marker
            // becomes 50×60.
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, width * b.getWidth() / 100, height * b.getHeight() / 100, false);
            googleMap.addMarker(new MarkerOptions().position(loc)
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                    .title("Lokasi Tugas"));
            // Zoom 15 with zero bearing and tilt gives a north-up, flat view centred on the
            // location.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(loc)
                    .zoom(15)
                    .bearing(0)
                    .tilt(0)
                    .build();
            // Any exception in this block, for example a drawable that is not a BitmapDrawable, is
            // swallowed, leaving the map without marker or camera move.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {

        }
    }
}
