package renteza.direksi.hras;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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
import renteza.direksi.hras.model.DataReprimand;
import renteza.direksi.hras.model.ResponseDetailReprimand;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Read-only screen of one reprimand as the reprimanded employee sees it: who issued it, its
 * category, date, note and attachment. Opened from the lists and from the reprimand notification.
 */
public class DetailTeguranKuActivity extends AppCompatActivity {

    private ImageView profile_image;
    public TextView profil_nama, profil_role, profil_email, profil_phone, txtOrganisasi;

    DataReprimand dataReprimandItem;

    public TextView txtTanggal, txtKategori, txtIssuer, mTxtNote;

    private CardView mLayoutImage;

    private ScrollView scrollView;

    private ImageView mImageView;

    private Button prosesDelete;

    private MessageDialog messageDialog;

    SweetAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set title toolbar
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.detail_teguran));
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(str);

        setContentView(R.layout.activity_detail_teguran);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // With no "detail" extra Gson yields null, and the id is then read from notification
        // extras instead.
        dataReprimandItem = new Gson().fromJson(getIntent().getStringExtra("detail"), DataReprimand.class);

        txtTanggal = findViewById(R.id.txtTanggal);
        txtKategori = findViewById(R.id.txtKategori);
        txtIssuer = findViewById(R.id.txtIssuer);
        mTxtNote = findViewById(R.id.mTxtNote);
        mLayoutImage = findViewById(R.id.mLayoutImage);
        mImageView = findViewById(R.id.mImageView);

        // The employee's view has no delete.
        prosesDelete = findViewById(R.id.prosesDelete);
        prosesDelete.setVisibility(View.GONE);

        scrollView = findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);

        messageDialog = new MessageDialog();

        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        //detail profil
        profile_image = (ImageView) findViewById(R.id.profile_image);
        profil_nama = (TextView) findViewById(R.id.profil_nama);
        profil_role = (TextView) findViewById(R.id.profil_role);
        profil_email = (TextView) findViewById(R.id.profil_email);
        profil_phone = (TextView) findViewById(R.id.profil_phone);
        txtOrganisasi = (TextView) findViewById(R.id.txtOrganisasi);

        if (dataReprimandItem != null && dataReprimandItem.getReprimandID() != null) {
            DetailTeguran(dataReprimandItem.getReprimandID().intValue());
        } else {
            onNewIntent(getIntent());
        }

    }

    /**
     * Entry point for notification launches: the reprimand id arrives in any extra whose key
     * contains "body", in any letter case.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            int IdDetail = 0;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                for (String key : bundle.keySet()) {
                    if (key.toLowerCase().contains("body")) {
                        IdDetail = Integer.parseInt(bundle.get(key) + "");
                        dataReprimandItem = new DataReprimand();
                        dataReprimandItem.setReprimandID(Long.parseLong(String.valueOf(IdDetail)));
                        DetailTeguran(IdDetail);
                        //buat flag untuk kebutuhan notifikasi
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(getResources().getString(R.string.pref_dayoff_notif), "1").apply();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void DetailTeguran(int id) {

        loading.show();

        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String token = pref.getString(getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDetailReprimand> detailCall = service.getTeguranDetailReprimand(token, String.valueOf(id));
            detailCall.enqueue(new Callback<ResponseDetailReprimand>() {
                @Override
                public void onResponse(Call<ResponseDetailReprimand> call, Response<ResponseDetailReprimand> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            scrollView.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailTeguranKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailTeguranKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailReprimand> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailTeguranKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception a) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailTeguranKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e) {
            }
        }

    }

    private void ShowData(final DataReprimand detailTeguran) {
        if (detailTeguran.getDate() != null)
            txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(detailTeguran.getDate()));

        txtKategori.setText(detailTeguran.getReprimandCategory() != null ? detailTeguran.getReprimandCategory().getName() : " ");
        txtIssuer.setText(detailTeguran.getIssuer() != null ? detailTeguran.getIssuer().getFirstName() + " " + detailTeguran.getIssuer().getLastName() : " ");
        mTxtNote.setText(detailTeguran.getNote());

        // Both caches are off, so every image load fetches from the server.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);

        if (detailTeguran.getFilePath() != null && !detailTeguran.getFilePath().equals("")) {
            Glide.with(this).load(getResources().getString(R.string.base_url) + detailTeguran.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(options)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture)).into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goDetail = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    goDetail.putExtra("image", detailTeguran.getFilePath());
                    startActivity(goDetail);
                }
            });
        } else {
            mLayoutImage.setVisibility(View.GONE);
        }

        txtOrganisasi.setText(detailTeguran.getOrganization() != null ? detailTeguran.getOrganization() : " ");

        if (detailTeguran.getEmployee() == null) {
            profil_nama.setText(detailTeguran.getEmployeeName() != null ? detailTeguran.getEmployeeName() : " ");
            return;
        }

        profil_nama.setText(detailTeguran.getEmployee().getFirstName() != null ? detailTeguran.getEmployee().getFirstName() + " " + detailTeguran.getEmployee().getLastName() : " ");
        profil_role.setText(detailTeguran.getEmployee().getNik() != null ? detailTeguran.getEmployee().getNik() : " ");
        profil_email.setText(detailTeguran.getEmployee().getEmail() != null ? detailTeguran.getEmployee().getEmail() : " ");
        profil_phone.setText(detailTeguran.getEmployee().getPhone() != null ? detailTeguran.getEmployee().getPhone() : " ");

        if (detailTeguran.getEmployee().getPhotoUrl() != null) {
            Glide.with(this).load(getResources().getString(R.string.base_url) + detailTeguran.getEmployee().getPhotoUrl())
                    .apply(options)
                    .error(Glide.with(profile_image).load(R.drawable.profile)).into(profile_image);

            profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goDetail = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    goDetail.putExtra("image", detailTeguran.getEmployee().getPhotoUrl());
                    startActivity(goDetail);
                }
            });
        }
    }
}
