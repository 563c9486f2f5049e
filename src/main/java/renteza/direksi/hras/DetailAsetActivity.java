/*
 * Shows one asset's details and tracking history. The DataAset passed as JSON in the "detail"
 * extra supplies the asset ID, and DetailAsetGeneral fetches the general record with the stored
 * token. On errCode 0 the tracking entries are appended to the list that cAdapter holds, the
 * hidden scroll view is shown, and ShowData fills the name, location, creator, date and photo.
 * prosesRequest stores the asset ID in preferences and then opens ApproveAssetFragment.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Intent;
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
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.DetailAsetAdapter;
import renteza.direksi.hras.fragment.ApproveAssetFragment;
import renteza.direksi.hras.model.DataAset;
import renteza.direksi.hras.model.DataDetailAsetGeneral;
import renteza.direksi.hras.model.DataDetailAssetsAssetTracking;
import renteza.direksi.hras.model.ResponseDetailAsetGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailAsetActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    public TextView txtNama, txtLocation, txtCreator, txtDateCreate;
    private ImageView mImageView, mIconStatus;
    /**
     * Parsed from the intent in onCreate. Its AssetID is the key for both the detail request and
     * prosesRequest.
     */
    DataAset dataAset;
    private Button prosesRequest;
    private CardView rlTracking;
    private ScrollView scroolview1;
    /**
     * Same list instance that cAdapter holds, so tracking rows appended in the callback appear
     * after notifyDataSetChanged.
     */
    private List<DataDetailAssetsAssetTracking> data = new ArrayList<>();
    private DetailAsetAdapter cAdapter;
    SweetAlertDialog loading;
    private MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       // Bolds the whole title string; the span runs from 0 to its length.
       SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_aset));
        SS.setSpan(new StyleSpan(Typeface.BOLD),
                0,
                SS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_tracking);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);


            }
// make sure custom title is enabled
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(true);

        }
        Intent intent = getIntent();

        // If the "detail" extra is missing, Gson returns null for a null string. getAssetID then
        // throws inside DetailAsetGeneral, and its outer catch shows the error dialog.
        dataAset=  new Gson().fromJson(intent.getStringExtra("detail"), DataAset.class);
        txtNama = findViewById(R.id.txtNama);
        txtLocation = findViewById(R.id.txtLocation);
        txtCreator = findViewById(R.id.txtCreator);
        txtDateCreate = findViewById(R.id.txtDateCreate);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mImageView = findViewById(R.id.mImageView);
        rlTracking = findViewById(R.id.rlTracking);
        prosesRequest = findViewById(R.id.prosesRequest);
        prosesRequest.setVisibility(View.GONE
        );
        // The content stays hidden until a successful response makes it visible, so an empty
        // layout never shows on error.
        scroolview1 = findViewById(R.id.scroolview1);
        scroolview1.setVisibility(View.GONE
        );
        cAdapter = new DetailAsetAdapter(data, getApplicationContext());

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The message dialog and the progress dialog must exist before DetailAsetGeneral runs,
        // because it shows loading immediately and every path may use messageDialog.
        messageDialog = new MessageDialog();
        loading = new SweetAlertDialog(DetailAsetActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        DetailAsetGeneral();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds Retrofit without a custom OkHttp client, so the library's default timeouts apply. The
     * asset ID is sent as a string together with the token from preferences, which is "" when
     * unset.
     */
    public void DetailAsetGeneral() {

        loading.show();
        try {

            String token = PreferenceManager.getDefaultSharedPreferences(DetailAsetActivity.this)
                    .getString(getResources().getString(R.string.pref_token), "");

            // retrofit
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create()).build();
            //rest api url declaration
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            //register call
            Call<ResponseDetailAsetGeneral> simpleResultCall = service.getDetailAsetGeneral(token, dataAset.getAssetID().toString());


            simpleResultCall.enqueue(new Callback<ResponseDetailAsetGeneral>() {
                @Override
                public void onResponse(Call<ResponseDetailAsetGeneral> call, Response<ResponseDetailAsetGeneral> response) {
                    if (response.isSuccessful()) {
                        // Only errCode 0 fills the screen. Tracking rows are appended before
                        // ShowData, and the scroll view is made visible first.
                        if (response.body().getErrCode() == 0) {

                            loading.dismiss();

                            data.addAll(response.body().getData().getAssetTrackings());

                            // refreshing recycler view
                            cAdapter.notifyDataSetChanged();
                            scroolview1.setVisibility(View.VISIBLE
                            );

                            ShowData(response.body().getData());


                        } else {
                            // Every error path dismisses the progress dialog and then shows the
                            // same "GAGAL" message. Any exception thrown while showing that
                            // message is swallowed.
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailAsetActivity.this, "GAGAL", getResources().getString(R.string.loading_error));

                            } catch (Exception e) {

                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailAsetActivity.this, "GAGAL", getResources().getString(R.string.loading_error));

                        } catch (Exception e) {

                        }

                    }
                }

                @Override
                public void onFailure (Call < ResponseDetailAsetGeneral > call, Throwable t){
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailAsetActivity.this, "GAGAL", getResources().getString(R.string.loading_error));

                    } catch (Exception e) {

                    }
                }
            });


        } catch(Exception E){
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(this, "GAGAL", getResources().getString(R.string.loading_error));

            } catch (Exception e) {

            }
        }
    }

    /**
     * The creator is shown as first name, a space, then last name. The date is formatted by
     * DefaultFormatter and is set only when present; otherwise the layout's text stays.
     */
    private void ShowData(DataDetailAsetGeneral data) {
        txtNama.setText(data.getName());
        txtLocation.setText(data.getLastLocation());
        txtCreator.setText(data.getEmployee().getFirstName()+" "+data.getEmployee().getLastName());
        if (data.getDateCreated() != null)
        {
            txtDateCreate.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateCreated()));

        }
        RequestOptions options = new RequestOptions();
        // Disk and memory caching are both turned off, so each visit fetches the photo again from
        // base_url plus filePath.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        if (data.getFilePath() != null) {

            // A loading drawable is shown as a thumbnail while the photo loads, and no_picture is
            // shown if the load fails.
            Glide
                    .with(this)
                    .load(getResources().getString(R.string.base_url)+data.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(options)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture))
                    .into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // Passes the relative file path, not the full URL built above for Glide.
                    intent.putExtra("image", data.getFilePath());
                    startActivity(intent);

                }
            });
        } else {
            // Without a file path the image view is hidden and no tap handler is attached.
            mImageView.setVisibility(View.GONE);
        }
    }

    /**
     * The View parameter gives this the onClick-handler signature. apply() updates the in-memory
     * preferences at once, so the asset ID stored under pref_dayoff_idProses can already be read
     * when the dialog opens, even before it reaches disk.
     */
    public void prosesRequest(View view) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getResources().getString(R.string.pref_dayoff_idProses), dataAset.getAssetID().toString())
                .apply();
        FragmentManager fm = getFragmentManager();
        ApproveAssetFragment alert = new ApproveAssetFragment();
        Bundle args = new Bundle();
        alert.setArguments(args);
        alert.show(fm, "Image Dialog");
    }
}
