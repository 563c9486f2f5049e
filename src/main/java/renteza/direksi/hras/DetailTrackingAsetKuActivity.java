/*
 * Shows one asset's details and its list of holder changes, loaded from the server. The asset id
 * comes from a JSON "detail" extra read at startup or, when that yields nothing, from the intent
 * extras scanned in onNewIntent. DetailAsetGeneral sends one Retrofit request with the stored
 * token, and its callback fills the list behind the adapter, reveals the scroll view, then calls
 * ShowData and ShowHideButton in that order. The three action buttons start hidden and appear only
 * when the server's last tracking row names the stored employee as destination holder. Each button
 * handler stores the asset id in shared preferences before opening its dialog fragment.
 */
package renteza.direksi.hras;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import renteza.direksi.hras.fragment.EditKadaluarsaFragment;
import renteza.direksi.hras.fragment.HandoverFragment;
import renteza.direksi.hras.model.AssetMyAssetList;
import renteza.direksi.hras.model.DataDetailAsetGeneral;
import renteza.direksi.hras.model.DataDetailAssetsAssetTracking;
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

public class DetailTrackingAsetKuActivity extends AppCompatActivity{
    private DetailAsetAdapter cAdapter;
    /**
     * Rows shown by cAdapter. Only the success callback adds to it and nothing here clears it, so
     * each successful load appends its rows after any earlier ones.
     */
    private List<DataDetailAssetsAssetTracking> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private MessageDialog messageDialog;
    private ImageView mIconStatus, mImageView;
    public TextView txtNama, txtNote, txtLocation, txtCreator, txtDate, txtDateCreate;
    SweetAlertDialog loading;
    /**
     * Set in onCreate from the "detail" extra or in onNewIntent from a numeric extra. The three
     * button handlers read its asset id, so they rely on one of those paths having set it.
     */
    AssetMyAssetList dataAset;
    private CardView rlTracking;
    /**
     * All three are hidden in onCreate; only ShowHideButton makes any of them visible again.
     */
    private Button prosesRequest, btnUpdate, btnKadaluarsa;

    private ScrollView scroolview1;

    TableRow trExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_aset));
        // The bold span runs from 0 to the full length, so the whole title string is bold.
        SS.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_tracking);

        if (getSupportActionBar() != null) {
            // On API levels at or above this check, the up arrow is enabled and drawn with the
            // white back icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        Intent intent = getIntent();
        // Gson returns null for a null string, so a missing "detail" extra leaves dataAset null
        // and sends startup to onNewIntent below.
        dataAset = new Gson().fromJson(intent.getStringExtra("detail"), AssetMyAssetList.class);

        txtNama = findViewById(R.id.txtNama);
        txtLocation = findViewById(R.id.txtLocation);
        txtCreator = findViewById(R.id.txtCreator);
        txtDateCreate = findViewById(R.id.txtDateCreate);
        recyclerView = findViewById(R.id.recyclerView);
        mImageView = findViewById(R.id.mImageView);

        rlTracking = findViewById(R.id.rlTracking);

        prosesRequest = findViewById(R.id.prosesRequest);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnKadaluarsa = findViewById(R.id.btnKadaluarsa);
        // Buttons stay hidden until a response has been checked by ShowHideButton, so a failed
        // load shows none of them.
        prosesRequest.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.GONE);
        btnKadaluarsa.setVisibility(View.GONE);

        scroolview1 = findViewById(R.id.scroolview1);
        // The whole content stays hidden until a successful response, so a failed load leaves only
        // the error dialog over an empty screen.
        scroolview1.setVisibility(View.GONE);

        txtNote = findViewById(R.id.txtNote);
        txtDate = findViewById(R.id.txtDate);
        trExpired = findViewById(R.id.trExpired);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String getToken= prefs.getString(getResources().getString(R.string.pref_token), "");

        cAdapter = new DetailAsetAdapter(data, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);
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
        // A non-cancelable progress dialog; DetailAsetGeneral shows it, and each of its result
        // paths dismisses it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        if (dataAset != null){
            // The asset id is narrowed from Long to int here because DetailAsetGeneral takes an
            // int.
            DetailAsetGeneral(dataAset.getAssetID().intValue());
        }else {
            // Reuses the extras scan on the launching intent; when no key matches, no request is
            // made and the screen stays hidden without an error.
            onNewIntent(getIntent());
        }

    }

    /**
     * Any extra whose key contains "body" (case-insensitive) is read as the asset id. Each
     * matching key starts its own request. A non-numeric value throws before any request starts,
     * and the catch shows the loading error while the screen stays hidden.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    if (key.toLowerCase().contains("body")) {
                        // Concatenating with an empty string turns the extra into text, so a value
                        // 42 parses to 42, while a null value becomes "null" and throws into the
                        // catch below.
                        int asetId = Integer.parseInt(bundle.get(key)+"");
                        dataAset = new AssetMyAssetList();
                        // Converts the int back into the Long the model holds, so the button
                        // handlers later read 42 as the asset id.
                        dataAset.setAssetID(Long.parseLong(String.valueOf(asetId)));
                        DetailAsetGeneral(asetId);
                        // Written once per matching key, after that key's request has been queued.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getResources().getString(R.string.pref_dayoff_notif), "1").apply();
                    }
                }
            }
        } catch (Exception e) {
            try {
                messageDialog.mShowMessageError(DetailTrackingAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            }catch (Exception e1){}
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; any other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches one asset by id and drives the whole display from the reply. It creates a Retrofit
     * client, queues the call, and on success passes the same response data to the list, ShowData
     * and ShowHideButton.
     */
    public void DetailAsetGeneral(int id){
        // Shown before the try so the outer catch, and every callback path, can dismiss it.
        loading.show();
        try{

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String getToken= prefs.getString(getResources().getString(R.string.pref_token), "");

            // A new client is built on each call, with the base URL read from resources and Gson
            // converting the JSON body.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface cr = retrofit.create(RegisterAPIInterface.class);
            // The stored token goes first and the id is sent as a string; the token falls back to
            // an empty string when none is stored.
            Call<ResponseDetailAsetGeneral> call = cr.getDetailAsetGeneral(getToken, String.valueOf(id));

            // The call runs asynchronously; Retrofit on Android delivers these callbacks on the
            // main thread, so the views can be touched directly.
            call.enqueue(new Callback<ResponseDetailAsetGeneral>(){
                @Override
                public void onResponse(Call<ResponseDetailAsetGeneral> call, Response<ResponseDetailAsetGeneral> response) {
                    // A non-2xx reply, a non-zero error code and a network failure all end the
                    // same way: dismiss the loading dialog, then show the loading error, with any
                    // exception from showing it dropped.
                    if (response.isSuccessful()) {
                        // Zero is the only error code treated as success.
                        if (response.body().getErrCode() == 0){
                            loading.dismiss();
                            // Rows are added before the reversal check, so a reversal also flips
                            // any rows left from an earlier load.
                            data.addAll(response.body().getData().getAssetTrackings());

                            // Reads row 0 of the server's list, when there is one. When that
                            // row's origin and destination holder share an employee id, the whole
                            // displayed list is reversed. The ids are compared as strings.
                            if(!response.body().getData().getAssetTrackings().isEmpty() && response.body().getData().getAssetTrackings().get(0).getDestinationHolder().getEmployeeID().toString().equals(response.body().getData().getAssetTrackings().get(0).getOriginHolder().getEmployeeID().toString())){
                                Collections.reverse(data);
                            }

                            // Notified after any reversal, so the list is drawn in its final
                            // order.
                            cAdapter.notifyDataSetChanged();
                            scroolview1.setVisibility(View.VISIBLE);

                            // ShowData runs before ShowHideButton; both get the server's data
                            // object, not the possibly reversed local list.
                            ShowData(response.body().getData());
                            ShowHideButton(response.body().getData());
                        }else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailTrackingAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            }catch (Exception e){}
                        }
                    }else{
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailTrackingAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        }catch (Exception e){}
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailAsetGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailTrackingAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    }catch (Exception e){}
                }
            });
        }catch (Exception e){
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailTrackingAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            }catch (Exception e1){}
        }
    }

    /**
     * Chooses which button to show from the last row of the server's list, which is unaffected by
     * the reversal of the local copy. With stored id "7": last row not accepted and destination 7
     * shows prosesRequest; accepted and destination 7 shows btnUpdate, plus btnKadaluarsa only
     * when an expiry date exists; any other destination shows none.
     */
    private void ShowHideButton(DataDetailAsetGeneral dataAset){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String getEmpId= prefs.getString(getResources().getString(R.string.pref_employeeid), "");
        // An asset with no tracking rows returns early, so every button stays hidden.
        if (dataAset.getAssetTrackings().isEmpty()) return;
        if (dataAset.getAssetTrackings().get(dataAset.getAssetTrackings().size()-1).getIsAccepted() == false){
            if (dataAset.getAssetTrackings().get(dataAset.getAssetTrackings().size()-1).getDestinationHolder().getEmployeeID().toString().equals(getEmpId)){
                prosesRequest.setVisibility(View.VISIBLE);
            }
        }else {
            if (dataAset.getAssetTrackings().get(dataAset.getAssetTrackings().size()-1).getDestinationHolder().getEmployeeID().toString().equals(getEmpId)){
                btnUpdate.setVisibility(View.VISIBLE);
                if (dataAset.getExpiredDate() != null){
                    btnKadaluarsa.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fills the header views, the photo and the expiry row from the server's asset data.
     */
    private void ShowData(DataDetailAsetGeneral dataAset){
        txtNote.setText(dataAset.getNote());
        txtNama.setText(dataAset.getName());
        txtLocation.setText(dataAset.getLastLocation());
        // First and last name joined with one space.
        txtCreator.setText(dataAset.getEmployee().getFirstName() + " " + dataAset.getEmployee().getLastName());

        if (dataAset.getDateCreated() != null){
            // Without a creation date, the view keeps whatever text the layout gives it.
            txtDateCreate.setText(DefaultFormatter.changeFormatDateWithOutHour(dataAset.getDateCreated()));
        }

        // Both disk and memory caches are off, so the photo is fetched again each time the screen
        // loads.
        final RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);

        if (dataAset.getFilePath() != null) {
            // The server's relative file path is appended to the base URL; the loading icon shows
            // meanwhile and the no-picture image replaces a failed load.
            Glide.with(this)
                    .load(getResources().getString(R.string.base_url)+dataAset.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(requestOptions)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture))
                    .into(mImageView);

            // The zoom screen gets the relative path, not the full URL built above.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    intent.putExtra("image", dataAset.getFilePath());
                    startActivity(intent);
                }
            });
        } else {
            // With no file path the image view is hidden and gets no click handler.
            mImageView.setVisibility(View.GONE);
        }

        // Parses the server's timestamp and reprints only the day, abbreviated month and year,
        // dropping the time; both formats use the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");

        Date newDate;
        try {
            // An unparseable expiry date is caught below, leaving txtDate and the expiry row as
            // they were.
            if (dataAset.getExpiredDate() != null){
                newDate = sdf.parse(dataAset.getExpiredDate());
                String dateString = format.format(newDate);
                txtDate.setText(dateString);
                trExpired.setVisibility(View.VISIBLE);
            }else {
                txtDate.setText("-");
                trExpired.setVisibility(View.GONE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the asset id under the shared process key, then opens ApproveAssetFragment with an
     * empty argument bundle. The id is written with apply before the dialog is shown.
     */
    public void prosesRequest(View view) {
        Context mContext = this;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(mContext.getResources().getString(R.string.pref_dayoff_idProses), dataAset.getAssetID().toString()).apply();
        FragmentManager fm = getFragmentManager();
        DialogFragment editNameDialogFragment = new ApproveAssetFragment();
        Bundle args2 = new Bundle();
        editNameDialogFragment.setArguments(args2);
        editNameDialogFragment.show(fm, "Image Dialog");
    }

    /**
     * Same sequence as prosesRequest, but opens HandoverFragment, again passing the asset id only
     * through shared preferences.
     */
    public void terimaCuti(View view) {
        Context mContext = this;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(mContext.getResources().getString(R.string.pref_dayoff_idProses), dataAset.getAssetID().toString()).apply();
        FragmentManager fm = getFragmentManager();
        DialogFragment editNameDialogFragment = new HandoverFragment();
        Bundle args2 = new Bundle();
        editNameDialogFragment.setArguments(args2);
        editNameDialogFragment.show(fm, "Image Dialog");
    }

    /**
     * Same sequence again for EditKadaluarsaFragment; all three handlers write the same preference
     * key, so the last one opened sets the id.
     */
    public void editKadaluarsa(View view) {
        Context mContext = this;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(mContext.getResources().getString(R.string.pref_dayoff_idProses), dataAset.getAssetID().toString()).apply();
        FragmentManager fm = getFragmentManager();
        DialogFragment editNameDialogFragment = new EditKadaluarsaFragment();
        Bundle args2 = new Bundle();
        editNameDialogFragment.setArguments(args2);
        editNameDialogFragment.show(fm, "Image Dialog");
    }

}
