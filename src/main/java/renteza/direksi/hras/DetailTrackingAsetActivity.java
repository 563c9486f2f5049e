/*
 * Shows the details of one asset. The asset arrives as JSON in the "detail" intent extra; the
 * screen fetches its general detail and tracking history from the server, then fills the header
 * fields, photo and expiry row and lists the trackings in a RecyclerView. onCreate binds the views
 * and hides the action buttons and the scroll view, then calls DetailAsetGeneral. That method
 * shows a non-cancelable loading dialog and, on success, appends the trackings to the list shared
 * with the adapter, reveals the scroll view and hands the detail to ShowData. Every failure path
 * dismisses the loading dialog and shows the same error message. prosesRequest stores the asset ID
 * in shared preferences before opening ApproveAssetFragment.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.DetailAsetAdapter;
import renteza.direksi.hras.fragment.ApproveAssetFragment;
import renteza.direksi.hras.model.DataDetailAsetGeneral;
import renteza.direksi.hras.model.DataDetailAssetsAssetTracking;
import renteza.direksi.hras.model.DataTrackingAset;
import renteza.direksi.hras.model.ResponseDetailAsetGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailTrackingAsetActivity extends AppCompatActivity {

    public TextView txtDateCreate;
    public TextView txtNama;
    public TextView txtLocation;
    public TextView txtCreator;
    /**
     * Passed to the adapter at construction and later filled in place by the network callback,
     * which then calls notifyDataSetChanged instead of supplying a new list.
     */
    private List<DataDetailAssetsAssetTracking> data = new ArrayList<>();
    private DetailAsetAdapter  cAdapter;
    private RecyclerView recyclerView;
    private MessageDialog messageDialog;
    SweetAlertDialog loading;
    private ImageView mImageView ;
    private Button prosesRequest;
    private CardView rlTracking;
    public TextView txtDate;
    public TextView txtNote;
    private Button btnUpdate;
    private Button btnKadaluarsa;
    private ScrollView scroolview1;
    /**
     * Parsed from the "detail" extra in onCreate; its asset ID keys both the detail request and
     * the ID stored by prosesRequest.
     */
    DataTrackingAset dataAset;
    /**
     * Visible only when the fetched detail carries an expiry date; ShowData toggles it.
     */
    TableRow trExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_aset));
        // The span runs from 0 to the full length, so the whole title string is drawn bold.
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_tracking);
        if (getSupportActionBar() != null) {
            // Applies the white back icon as the up indicator and enables the home button on API
            // levels from HONEYCOMB upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Gson returns null for a null string, so a missing extra leaves dataAset null; its later
        // getAssetID call then fails inside DetailAsetGeneral's try and ends in the error dialog.
        dataAset = new Gson().fromJson(getIntent().getStringExtra("detail"), DataTrackingAset.class);
        txtNama = (TextView) findViewById(R.id.txtNama);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtCreator = (TextView) findViewById(R.id.txtCreator);
        txtDateCreate = (TextView) findViewById(R.id.txtDateCreate);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mImageView = (ImageView) findViewById(R.id.mImageView);
        rlTracking = (CardView) findViewById(R.id.rlTracking);
        prosesRequest = (Button) findViewById(R.id.prosesRequest);
        // These buttons start hidden, and nothing in this class makes them visible again.
        prosesRequest.setVisibility(View.GONE);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnKadaluarsa = (Button) findViewById(R.id.btnKadaluarsa);
        btnUpdate.setVisibility(View.GONE);
        btnKadaluarsa.setVisibility(View.GONE);
        scroolview1 = (ScrollView) findViewById(R.id.scroolview1);
        // Kept hidden so no empty layout is shown; onResponse makes it visible only after a
        // successful fetch.
        scroolview1.setVisibility(View.GONE);
        txtNote = (TextView) findViewById(R.id.txtNote);
        txtDate = (TextView) findViewById(R.id.txtDate);
        trExpired = (TableRow) findViewById(R.id.trExpired);

        // The adapter starts with the empty list; rows appear once the callback fills it.
        cAdapter = new DetailAsetAdapter(data, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(cAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        messageDialog = new MessageDialog();
        // Non-cancelable, so it stays up until one of the request's outcome paths dismisses it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        // Starts the fetch once every view, the adapter and the dialogs exist, because the
        // callbacks use all of them.
        DetailAsetGeneral();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow only closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the asset's general detail asynchronously. Each branch of the callback, and the
     * outer catch, calls loading.dismiss before doing anything else.
     */
    public void DetailAsetGeneral(){
        loading.show();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // If no token is stored, the empty default is sent as the token.
            String token = preferences.getString(getResources().getString(R.string.pref_token), "");
            // A new Retrofit client is built on every call, using the base_url string resource.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface mApiService = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDetailAsetGeneral> mService = mApiService.getDetailAsetGeneral(token, dataAset.getAssetID().toString());
            // enqueue runs the request off the main thread and delivers onResponse and onFailure
            // back on the Android main thread, so the views can be updated directly there.
            mService.enqueue(new Callback<ResponseDetailAsetGeneral>() {
                @Override
                public void onResponse(Call<ResponseDetailAsetGeneral> call, Response<ResponseDetailAsetGeneral> response) {
                    if (response.isSuccessful()) {
                        // An errCode of 0 marks success; any other code in a successful HTTP
                        // response gets the same error dialog as an HTTP failure.
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            // Appends rather than replaces, so calling this method twice on one
                            // screen would list the trackings twice.
                            data.addAll(response.body().getData().getAssetTrackings());
                            // The isEmpty check guards get(0). The whole list is reversed when the
                            // first tracking's origin and destination holders share an employee
                            // ID. For example, if entry A has origin 12 and destination 12, the
                            // list [A, B, C] becomes [C, B, A].
                            if(!response.body().getData().getAssetTrackings().isEmpty() && response.body().getData().getAssetTrackings().get(0).getDestinationHolder().getEmployeeID().toString().equals(response.body().getData().getAssetTrackings().get(0).getOriginHolder().getEmployeeID().toString())) {
                                Collections.reverse(data);
                            }
                            // Notified after any reversal, so the adapter draws the final order
                            // once.
                            cAdapter.notifyDataSetChanged();
                            scroolview1.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                // Showing the dialog can throw, for example if the activity is
                                // finishing; the exception is swallowed so the callback never
                                // crashes.
                                messageDialog.mShowMessageError(DetailTrackingAsetActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception w) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailTrackingAsetActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception w) {
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseDetailAsetGeneral> call, Throwable t) {
                    // Reached on network or conversion failures, where no response body exists.
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailTrackingAsetActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception w) { }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the request, such as a null
            // dataAset.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailTrackingAsetActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception w) { }
        }
    }
    /**
     * Fills the header views from the fetched detail. Optional values (creation date, photo path,
     * expiry date) each have their own null branch.
     */
    private void ShowData(final DataDetailAsetGeneral data) {
        txtNote.setText(data.getNote());
        txtNama.setText(data.getName());
        txtLocation.setText(data.getLastLocation());
        txtCreator.setText(data.getEmployee().getFirstName() + " " + data.getEmployee().getLastName());
        // When the date is null, txtDateCreate keeps whatever text the layout gave it.
        if(data.getDateCreated() != null) {
            txtDateCreate.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateCreated()));
        }
        // Turns off both disk and memory caching, so the photo is downloaded again on every visit
        // and a replaced file shows at once.
        RequestOptions myOptions = new RequestOptions();
        myOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        myOptions.skipMemoryCache(true);
        // The file path is relative and is appended to base_url. A loading icon serves as the
        // thumbnail and no_picture is shown if the load fails.
        if(data.getFilePath() != null) {
            Glide.with(this).
                    load(getResources().getString(R.string.base_url) + data.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(myOptions)
                    .error(Glide
                            .with(mImageView)
                            .load(R.drawable.no_picture))
                    .into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // Passes the relative path, not the full URL, to ZoomPhotoActivity.
                    intent.putExtra("image", data.getFilePath());
                    startActivity(intent);
                }
            });
        }else{
            // Without a path the image view is removed from the layout instead of showing a
            // placeholder.
            mImageView.setVisibility(View.GONE);
        }

        // Expects a timestamp without zone. DateFormat.parse reads from the start of the string
        // and ignores trailing text such as fractional seconds, then sdf1 reformats the result as
        // day, short month name and year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        Date d;
        try {
            if(data.getExpiredDate() != null) {
                d = sdf.parse(data.getExpiredDate());
                txtDate.setText(sdf1.format(d));
                trExpired.setVisibility(View.VISIBLE);
            }else {
                txtDate.setText("-");
                trExpired.setVisibility(View.GONE);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Opens the approval dialog for this asset. The argument bundle is empty, so the asset ID
     * reaches the fragment only through the preference written first.
     */
    public void prosesRequest(View v) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString(getResources().getString(R.string.pref_dayoff_idProses), dataAset.getAssetID().toString()).apply();
        FragmentManager fm = getFragmentManager();
        ApproveAssetFragment dialogFragment = new ApproveAssetFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        // Shown through the platform FragmentManager under the tag "Image Dialog".
        dialogFragment.show(fm, "Image Dialog");
    }
}
