/*
 * Shows one task: its header, creator, assigned employee and checklist of detail items with a
 * completion bar. The header id comes either from a JSON "detail" extra, parsed into dataTask in
 * onCreate, or from extras whose key contains "body", parsed by onNewIntent. onResume clears the
 * shared dataList and calls DetailTask, which fetches the task through Retrofit and hands the
 * first result to ShowData to fill the views and the adapter. Tapping a finished item opens
 * DetailTaskDetailActivity. Tapping an unfinished one opens UpdateTaskDetailFragment as a dialog.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.DetailTaskAdapter;
import renteza.direksi.hras.fragment.UpdateTaskDetailFragment;
import renteza.direksi.hras.model.DataTask;
import renteza.direksi.hras.model.DataTaskIDDetail;
import renteza.direksi.hras.model.DataTaskIDDetailItem;
import renteza.direksi.hras.model.ResponseDataTaskIDDetail;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailTaskKuActivity extends AppCompatActivity {
    public TextView profil_nama, profil_role, profil_email, profil_phone, txtOrganisasi, txtTanggal, txtCreator, txtCatatan;
    public TextView txtTanggalKadaluarsa, mTxtStatus, mTxtNote;
    private ImageView profile_image, mIconStatus, mImageView;
    private CardView mLayoutImage, mLayoutImages;
    private TableRow trExpiredDate;
    private Button prosesDelete;
    private ScrollView scrollView;
    private int id;
    RecyclerView recyclerView;
    private DetailTaskAdapter cAdapter;
    DataTask dataTask;
    private MessageDialog messageDialog;
    SweetAlertDialog loading;

    /**
     * Backing list shared with cAdapter. ShowData appends to it and onResume clears it, so the
     * adapter sees the same list instance throughout.
     */
    private List<DataTaskIDDetailItem> dataList = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView txtSum, txtProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        SpannableStringBuilder spannableStringBuilder = new
                SpannableStringBuilder(getResources().getString(R.string.task_detail));
        // The bold span covers the whole title string, from index 0 to its length.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0,
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(spannableStringBuilder);

        setContentView(R.layout.activity_detail_task);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        Gson gson = new Gson();
        // Gson returns null for a null JSON string, so without a "detail" extra dataTask stays
        // null and onResume falls back to onNewIntent.
        dataTask = gson.fromJson(getIntent().getStringExtra("detail"), DataTask.class);

        trExpiredDate = (TableRow) findViewById(R.id.trExpiredDate);
        // Hidden until ShowData finds a real due date.
        trExpiredDate.setVisibility(View.GONE);
        txtTanggalKadaluarsa = (TextView) findViewById(R.id.txtTanggalKadaluarsa);
        mTxtNote = (TextView) findViewById(R.id.mTxtNote);
        mTxtStatus = (TextView) findViewById(R.id.mTxtStatus);
        txtTanggal = (TextView) findViewById(R.id.txtTanggal);
        txtCreator = (TextView) findViewById(R.id.txtCreator);
        txtCatatan = (TextView) findViewById(R.id.txtCatatan);
        mImageView = (ImageView) findViewById(R.id.mImageView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The whole content stays hidden until a response with error code 0 arrives, so an empty
        // or half-filled screen is never shown behind an error dialog.
        scrollView.setVisibility(View.GONE);

        messageDialog = new MessageDialog();
        prosesDelete = (Button) findViewById(R.id.prosesDelete);
        // Nothing in this class makes this button visible again.
        prosesDelete.setVisibility(View.GONE);
        mLayoutImages = (CardView) findViewById(R.id.mLayoutImages);

        // One non-cancelable progress dialog is reused for every load. DetailTask shows it, and
        // each outcome branch dismisses it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        //INISIALISASI
        profile_image = (ImageView) findViewById(R.id.profile_image);
        profil_nama = (TextView) findViewById(R.id.profil_nama);
        profil_role = (TextView) findViewById(R.id.profil_role);
        profil_email = (TextView) findViewById(R.id.profil_email);
        profil_phone = (TextView) findViewById(R.id.profil_phone);
        txtOrganisasi = (TextView) findViewById(R.id.txtOrganisasi);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        progressBar.setProgress(0);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txtSum = (TextView) findViewById(R.id.txtSum);

        cAdapter = new DetailTaskAdapter(dataList, this);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cAdapter);

        // Single taps choose between viewing and updating an item. Long taps are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // This local is the tapped checklist item, not the header field of the same name,
                // and it is the object serialized for the next screen.
                final DataTaskIDDetailItem dataTask = dataList.get(position);
                if(dataTask.isIsFinish()) {
                    Intent intent = new Intent(DetailTaskKuActivity.this, DetailTaskDetailActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("detail", gson.toJson(dataTask));
                    startActivity(intent);
                } else {
                    try {
                        // The flag is written before the dialog is built, so it is set even if
                        // showing the dialog then fails.
                        PreferenceManager.getDefaultSharedPreferences(DetailTaskKuActivity.this).edit().putString(getResources().getString(R.string.pref_aktivitas_maps), "1").apply();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        UpdateTaskDetailFragment exampleDialog = new UpdateTaskDetailFragment();
                        Bundle bundle = new Bundle();
                        // The dialog gets the detail item's id as a string and its task name under
                        // the key "note".
                        bundle.putString("id", String.valueOf(dataTask.getTaskDetailID()));
                        bundle.putString("note", dataTask.getTaskName());
                        exampleDialog.setArguments(bundle);
                        exampleDialog.show(fragmentManager, "confirm delete");
                    }catch (Exception ee) {
                        MDToast.makeText(DetailTaskKuActivity.this, "GAGAL", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after returning from the update dialog or detail screen, and ShowData
        // appends with addAll, so the list is emptied first to avoid duplicate rows.
        dataList.clear();
        if (dataTask != null) {
            DetailTask(dataTask.getTaskHeaderID());
        } else {
            // With no parsed "detail" extra, the launch intent is parsed here by calling
            // onNewIntent directly.
            onNewIntent(getIntent());
        }
    }


    @Override
    public void onNewIntent(Intent bundle) {
        try {
            Bundle extras = bundle.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Every extra whose key contains "body" is parsed as a task header id and
                    // loaded. A value that is not an integer throws NumberFormatException, and the
                    // catch below shows the loading error.
                    if (key.toLowerCase().contains("body")) {
                        Object value = extras.get(key);
                        int id = Integer.parseInt(value + "");
                        // Storing a DataTask with just the header id means later onResume calls
                        // take the direct DetailTask path instead of re-parsing extras.
                        dataTask = new DataTask();
                        dataTask.setTaskHeaderID(Integer.parseInt(String.valueOf(id)));
                        DetailTask(id);
                        // This flag is set only after the id has parsed and its load has been
                        // started.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getResources().getString(R.string.pref_dayoff_notif), "1").apply();
                    }

                }
            }
        } catch (Exception ignored) {
            messageDialog.mShowMessageError(DetailTaskKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
        }
    }

    /**
     * Loads one task header by id. The token is read from preferences, with an empty string if
     * absent, and the call is enqueued asynchronously. A transport failure, a non-2xx response, or
     * an exception while building the call shows the generic loading error. A server error code
     * other than 0 shows the server's own message.
     */
    public void DetailTask(int id) {
        loading.show();

        try {
            String token = PreferenceManager.getDefaultSharedPreferences(DetailTaskKuActivity.this).getString(getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface registerRoute = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataTaskIDDetail> batas = registerRoute.getTaskDetail(token, String.valueOf(id));
            batas.enqueue(new Callback<ResponseDataTaskIDDetail>() {
                @Override
                public void onResponse(Call<ResponseDataTaskIDDetail> call, retrofit2.Response<ResponseDataTaskIDDetail> response) {
                    if (response.isSuccessful()) {
                        // An error code of 0 marks success. Any other value is treated as a
                        // server-side error whose text is in getErrMessage.
                        long error = response.body().getErrCode();

                        if (error == 0) {
                            loading.dismiss();
                            scrollView.setVisibility(View.VISIBLE);
                            // The result is a list, but ShowData only reads its first entry.
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            messageDialog.mShowMessageError(DetailTaskKuActivity.this, "GAGAL", response.body().getErrMessage());
                        }

                    } else {
                        loading.dismiss();
                        messageDialog.mShowMessageError(DetailTaskKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    }

                }

                @Override
                public void onFailure(Call<ResponseDataTaskIDDetail> call, Throwable t) {
                    loading.dismiss();
                    messageDialog.mShowMessageError(DetailTaskKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                }
            });
        } catch (Exception e) {
            loading.dismiss();
            messageDialog.mShowMessageError(DetailTaskKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
        }
    }

    /**
     * Fills every view from data.get(0) and from the first entries of its creator and employee
     * lists, so it expects each of these to be non-empty. It must run on the UI thread, as the
     * Retrofit callback does.
     */
    private void ShowData(final List<DataTaskIDDetail> data) {
        id = data.get(0).getHeader().getTaskHeaderID();

        // A null creation date leaves the date view untouched.
        if (data.get(0).getHeader().getDateCreated() != null)
            txtTanggal.setText(DefaultFormatter.changeFormatDate(data.get(0).getHeader().getDateCreated()));

        // A due date string containing "0001" is treated as "no due date" and the row stays
        // hidden. Any other value is shown without the hour.
        if (!data.get(0).getHeader().getDueDate().contains("0001")) {
            txtTanggalKadaluarsa.setText(DefaultFormatter.changeFormatDateWithOutHour(data.get(0).getHeader().getDueDate()));
            trExpiredDate.setVisibility(View.VISIBLE);
        }

        txtCreator.setText(data.get(0).getCreator().get(0).getFirstName() + " " + data.get(0).getCreator().get(0).getLastName());
        txtCatatan.setText(data.get(0).getHeader().getTaskName());
        mTxtNote.setText(data.get(0).getHeader().getNote());

        if (data.get(0).getHeader().isIsFinish()) {
            mTxtStatus.setText("SELESAI");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
            mTxtStatus.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            mTxtStatus.setText("BELUM SELESAI");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_orange);
            mTxtStatus.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }

        // Counts finished checklist items. For example, three items with two finished give approve
        // = 2 and a summary of "2/3".
        int approve = 0;
        for (int i = 0; i < data.get(0).getDetail().size(); i++)
            if (data.get(0).getDetail().get(i).isIsFinish())
                approve = approve + 1;

        txtSum.setText(String.valueOf(approve) + "/" + String.valueOf(data.get(0).getDetail().size()));
        // The division is done in float, so the fraction is kept for math() to round. For example,
        // 2 of 3 done gives 66.67, which math() rounds to 67. An empty detail list gives NaN here.
        float x = (approve * 100f) / data.get(0).getDetail().size();

        // The label and the bar use the same rounded value, so they always agree.
        txtProgress.setText(DetailTaskKuActivity.math(x) + "%");
        progressBar.setProgress(DetailTaskKuActivity.math(x));

        RequestOptions requestOptions = new RequestOptions();
        // Both disk and memory caching are turned off, so a changed photo is fetched again instead
        // of being served from cache.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);
        // The photo URL is stored relative to base_url. When it is null, no image is loaded and no
        // zoom listener is attached.
        if (data.get(0).getEmployees().get(0).getPhotoUrl() != null) {
            Glide.with(DetailTaskKuActivity.this)
                    .load(getResources().getString(R.string.base_url) + data.get(0).getEmployees().get(0).getPhotoUrl())
                    .apply(requestOptions)
                    .error(Glide.with(profile_image).load(R.drawable.profile))
                    .into(profile_image);

            profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // The zoom screen receives the relative path, not the full URL built above.
                    intent.putExtra("image", data.get(0).getEmployees().get(0).getPhotoUrl());
                    startActivity(intent);
                }
            });
        }

        // Null fields are shown as a single space rather than left with their layout defaults.
        profil_nama.setText((data.get(0).getEmployees().get(0).getFirstName() != null) ? data.get(0).getEmployees().get(0).getFirstName()+" "+data.get(0).getEmployees().get(0).getLastName() : " ");
        profil_role.setText((data.get(0).getEmployees().get(0).getNik() != null) ? data.get(0).getEmployees().get(0).getNik() : " ");
        profil_email.setText((data.get(0).getEmployees().get(0).getEmail() != null) ? data.get(0).getEmployees().get(0).getEmail() : " ");
        profil_phone.setText((data.get(0).getEmployees().get(0).getPhone() != null) ? data.get(0).getEmployees().get(0).getPhone() : " ");
        txtOrganisasi.setText((data.get(0).getOrganizations() != null) ? data.get(0).getOrganizations() : " ");

        // Rows are added only after the header views are filled, and notifyDataSetChanged redraws
        // the list from the shared dataList.
        dataList.addAll(data.get(0).getDetail());
        cAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rounds a percentage to the nearest int, with exact halves rounded down. b is x + 0.5
     * truncated, and c - b is the fractional part of x + 0.5, which is 0 only when x ends in
     * exactly .5. Then (int) x is returned: 12.5 gives c = 13.0 and b = 13, so the result is 12.
     * Otherwise b is returned: 66.67 gives c = 67.17 and b = 67, so the result is 67. A NaN from
     * an empty list fails the test and returns b, which is 0. This reasoning holds for the
     * non-negative values used here.
     */
    public static int math(float x) {
        int b = (int) (x + 0.5f);
        float c = x + 0.5f;
        return ((c - b) % 2 == 0) ? (int) x : b;
    }
}
