/*
 * Shows the detail screen for one asset whose summary arrives as JSON in the "detail" intent
 * extra. onCreate decodes that extra into dataAset, wires the views and the tracking list, builds
 * a progress dialog, and then calls DetailAsetGeneral. That method requests the asset's details
 * using the stored token and the asset ID. On success it appends the tracking entries to the list
 * the adapter reads, reveals the hidden scroll view and lets ShowData fill the text fields and
 * image. prosesRequest saves the asset ID to default shared preferences before opening
 * ApproveAssetFragment.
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

public class DetailAsetKuActivity extends AppCompatActivity {
    /**
     * Decoded from the intent extra in onCreate; both DetailAsetGeneral and prosesRequest read its
     * asset ID, so it must be set before either runs.
     */
    DataAset dataAset;
    public TextView txtNama, txtLocation, txtCreator, txtDateCreate;
    private Button prosesRequest;
    private RecyclerView recyclerView;
    private CardView rlTracking;
    private ImageView mImageView, mIconStatus;
    /**
     * The adapter holds this same list instance, so new rows must be added to it in place rather
     * than by assigning a new list, or the adapter would never see them.
     */
    private List<DataDetailAssetsAssetTracking> data = new ArrayList<>();
    private DetailAsetAdapter cAdapter;
    private ScrollView scroolview1;
    private MessageDialog messageDialog;
    /**
     * Non-cancelable progress dialog, shown when the request starts and dismissed on every success
     * or error path of DetailAsetGeneral.
     */
    SweetAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_aset));
        // The bold span covers the whole title string, from index 0 to its length.
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_tracking);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                // Replaces the default up arrow with a white back icon; a tap on it arrives as
                // android.R.id.home in onOptionsItemSelected.
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        Gson gson = new Gson();
        final String flag = getIntent().getStringExtra("detail");
        dataAset = gson.fromJson(flag, DataAset.class);
        txtNama = (TextView) findViewById(R.id.txtNama);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtCreator = (TextView) findViewById(R.id.txtCreator);
        txtDateCreate = (TextView) findViewById(R.id.txtDateCreate);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mImageView = (ImageView) findViewById(R.id.mImageView);
        rlTracking = (CardView) findViewById(R.id.rlTracking);
        prosesRequest = (Button) findViewById(R.id.prosesRequest);
        scroolview1 = (ScrollView) findViewById(R.id.scroolview1);
        // Kept hidden so an empty layout is not shown; it becomes visible only when the response
        // has error code 0.
        scroolview1.setVisibility(View.GONE);

        // The adapter starts out bound to the still-empty list, which DetailAsetGeneral fills
        // later.
        cAdapter = new DetailAsetAdapter(data, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider drawable replaces the decoration's default divider before the decoration is
        // added.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cAdapter);

        // Both the click and long-click callbacks are empty, so touches on tracking rows trigger
        // no action.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        messageDialog = new MessageDialog();
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // The dialog cannot be dismissed by the user, so it stays up until a callback or the catch
        // block closes it.
        loading.setCancelable(false);
        // Runs last, after every view and the dialog exist, because the callbacks write to them.
        DetailAsetGeneral();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a fresh Retrofit client from the base_url resource with a Gson converter. The token
     * is read from preferences and is empty if it was never stored. Retrofit on Android delivers
     * the enqueue callbacks on the main thread, so they can update views directly. An HTTP error,
     * a nonzero error code, a network failure and a thrown exception all end the same way: the
     * dialog is dismissed and the same error message is shown.
     */
    public void DetailAsetGeneral() {
        loading.show();
        try {
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
            String getToken = SP.getString(getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(String.valueOf(getResources().getString(R.string.base_url)))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDetailAsetGeneral> call = service.getDetailAsetGeneral(getToken, dataAset.getAssetID().toString());
            call.enqueue(new Callback<ResponseDetailAsetGeneral>() {
                @Override
                public void onResponse(Call<ResponseDetailAsetGeneral> call, Response<ResponseDetailAsetGeneral> response) {
                    if (response.isSuccessful()) {
                        // Success is indicated only by an error code of exactly 0; any other value
                        // takes the error branch.
                        if (response.body().getErrCode().longValue() == 0L) {
                            loading.dismiss();
                            // addAll appends without clearing, so the list would hold duplicate
                            // rows if this ran twice; the notify call on the next line makes the
                            // adapter redraw.
                            data.addAll(response.body().getData().getAssetTrackings());
                            cAdapter.notifyDataSetChanged();
                            scroolview1.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                // Any exception thrown while showing the error dialog is ignored,
                                // so a failure here only leaves the screen without a message.
                                messageDialog.mShowMessageError(DetailAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception jsonEx) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception jsonEx) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailAsetGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception jsonEx) {
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueuing the request throws synchronously, for example
            // when reading the asset ID fails.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailAsetKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception jsonEx) {
            }
        }
    }

    /**
     * The parameter hides the list field of the same name. Employee must be non-null, because the
     * creator is shown as first name, a space, then last name.
     */
    private void ShowData(DataDetailAsetGeneral data) {
        txtNama.setText(data.getName());
        txtLocation.setText(data.getLastLocation());
        txtCreator.setText(data.getEmployee().getFirstName() + " " + data.getEmployee().getLastName());

        if (data.getDateCreated() != null) {
            // The date is reformatted only when it is present; otherwise the text view keeps
            // whatever the layout set.
            txtDateCreate.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateCreated()));
        }


        RequestOptions options = new RequestOptions();
        // Disk and memory caching are both turned off, so the image is downloaded again on every
        // display.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);

        if (data.getFilePath() != null) {
            // The image URL is the base_url resource followed by the file path. The loading icon
            // serves as a thumbnail, and no_picture appears if the load fails.
            Glide.with(this)
                    .load(getResources().getString(R.string.base_url) + data.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(options)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture))
                    .into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intents = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // Only the relative file path is passed, not the full URL built above.
                    intents.putExtra("image", data.getFilePath());
                    startActivity(intents);
                }
            });
        } else {
            // With no file path there is nothing to load, so the image view is removed from the
            // layout.
            mImageView.setVisibility(View.GONE);
        }

    }


    /**
     * Takes a View so it can act as a click handler; nothing in this class calls it.
     */
    public void prosesRequest(View view) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the value is readable as soon as the fragment opens.
        editor.putString(getResources().getString(R.string.pref_dayoff_idProses), dataAset.getAssetID().toString());
        editor.apply();

        FragmentManager fragmentManager = getFragmentManager();
        ApproveAssetFragment alertDialog = new ApproveAssetFragment();
        Bundle bundle = new Bundle();
        // An empty bundle is attached, so the fragment receives no arguments from this screen.
        alertDialog.setArguments(bundle);
        // Shown through the framework FragmentManager, not the support one, under the tag "Image
        // Dialog".
        alertDialog.show(fragmentManager, "Image Dialog");
    }
}
