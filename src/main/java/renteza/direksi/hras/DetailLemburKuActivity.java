/*
 * Shows the details of one overtime request for the signed-in user and lets them delete it while
 * it is still pending. The ID comes from a JSON DataLembur passed in the "detail" extra, or from
 * any extra whose key contains "body". Either one starts DetailLembur, which fetches fresh data
 * from the server with Retrofit and hands it to ShowData to fill the views. ShowData stores the
 * loaded overtime ID in the id field, and DeleteData sends that field to the server. So a delete
 * can only go out after a detail load has finished. One progress dialog, loading, is shared by
 * both requests and is dismissed on every outcome path.
 */
package renteza.direksi.hras;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.fragment.ApproveLemburFragment;
import renteza.direksi.hras.model.DataLembur;
import renteza.direksi.hras.model.ResponseDetailLembur;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailLemburKuActivity extends AppCompatActivity {
    public TextView mTxtStart, mTxtEnd, txtDurasi;
    public TextView mTxtStatus, mTxtNote;
    public TextView txtApprover, txtComment, txtDateApprove, txtOrganisasi;
    public TextView profil_nama, profil_role, profil_phone, profil_email;
    private ImageView mImageView, mIconStatus, profile_image;
    private CardView mLayoutImage, mLayoutImages;
    TableLayout tbApprover;
    DataLembur dataLembur;
    private Button prosesDelete, prosesRequest;
    /**
     * Overtime ID of the most recently loaded detail, set only by ShowData. DeleteData sends it as
     * a string, and the delete button is visible only after ShowData has run for a pending
     * request.
     */
    private Long id;
    private MessageDialog messageDialog;
    /**
     * Progress dialog reused by every request: shown when a call starts and dismissed in each
     * success, error, failure and setup-exception branch.
     */
    SweetAlertDialog loading;
    private ScrollView scrollView;

    private static final int REQUEST_PHONE_CALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // The title is made bold by spanning a StyleSpan over the full string, from 0 to its
        // length, before it is handed to the action bar.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_lembur));
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        setContentView(R.layout.activity_detail_lembur);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Gson returns null when the "detail" extra is missing, so dataLembur stays null and no
        // fetch starts from this path.
        dataLembur = new Gson().fromJson(getIntent().getStringExtra("detail"), DataLembur.class);

        txtDateApprove = (TextView) findViewById(R.id.txtDateApprove);
        tbApprover = (TableLayout) findViewById(R.id.tbApprover);
        // The approver table stays hidden unless ShowData finds an approved or rejected status.
        tbApprover.setVisibility(View.GONE);
        txtApprover = (TextView) findViewById(R.id.txtApprover);
        txtComment = (TextView) findViewById(R.id.txtComment);

        mTxtStatus = (TextView) findViewById(R.id.mTxtStatus);

        mTxtNote = (TextView) findViewById(R.id.mTxtNote);
        mTxtEnd = (TextView) findViewById(R.id.mTxtEnd);
        mTxtStart = (TextView) findViewById(R.id.mTxtStart);
        txtDurasi = (TextView) findViewById(R.id.txtDurasi);
        mLayoutImage = (CardView) findViewById(R.id.mLayoutImage);
        mLayoutImages = (CardView) findViewById(R.id.mLayoutImages);
        mImageView = (ImageView) findViewById(R.id.mImageView);
        mIconStatus = (ImageView) findViewById(R.id.mIconStatus);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The whole content stays hidden until a detail request succeeds, so an error leaves only
        // the message dialog on an empty screen.
        scrollView.setVisibility(View.GONE);

        messageDialog = new MessageDialog();

        prosesDelete = (Button) findViewById(R.id.prosesDelete);
        prosesRequest = (Button) findViewById(R.id.prosesRequest);
        // No code in this activity makes the request button visible again, so it stays hidden
        // here.
        prosesRequest.setVisibility(View.GONE);

        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss the progress dialog while a request is in
        // flight; only the callbacks close it.
        loading.setCancelable(false);

        profile_image = (ImageView) findViewById(R.id.profile_image);
        profil_nama = (TextView) findViewById(R.id.profil_nama);
        profil_role = (TextView) findViewById(R.id.profil_role);
        profil_email = (TextView) findViewById(R.id.profil_email);
        profil_phone = (TextView) findViewById(R.id.profil_phone);
        txtOrganisasi = (TextView) findViewById(R.id.txtOrganisasi);

        if (dataLembur != null) {
            // The Long ID is narrowed with intValue before it is sent, because DetailLembur takes
            // an int.
            DetailLembur(dataLembur.getOvertimeID().intValue());
        }
        // The launch intent is scanned again for "body" keys. The key "detail" does not contain
        // "body", so a plain launch triggers only the single fetch above.
        onNewIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    // The key is lowercased before matching, so "Body" or "message_body" both
                    // match. Each matching key starts its own detail request.
                    if (key.toLowerCase().contains("body")) {
                        // The extra's value is turned into text by concatenation and then parsed.
                        // A non-numeric value throws NumberFormatException, which the outer catch
                        // swallows, and the scan stops at that key.
                        DetailLembur(Integer.parseInt(extras.get(key) + ""));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void prosesRequest(View v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The ID comes from the intent-parsed dataLembur, not from the id field, and is saved in
        // default shared preferences under pref_dayoff_idProses before the dialog opens.
        prefs.edit().putString(getResources().getString(R.string.pref_dayoff_idProses), dataLembur.getOvertimeID().toString()).apply();
        FragmentManager fm = getFragmentManager();
        ApproveLemburFragment approveDayoffFragment = new ApproveLemburFragment();
        // The fragment gets an empty argument bundle, so the ID is not passed to it through
        // arguments.
        approveDayoffFragment.setArguments(new Bundle());
        approveDayoffFragment.show(fm, "Image Dialog");
    }

    public void prosesDelete(View v) {
        // Only the "Ya" button calls DeleteData; "Tidak" has no listener and just dismisses the
        // confirmation.
        new AlertDialog.Builder(this)
                .setTitle("Konfirmasi")
                .setMessage("Apakah Anda yakin ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteData();
                    }
                })
                .setNegativeButton("Tidak", null)
                .show();
    }

    public void DeleteData() {
        loading.show();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The auth token defaults to an empty string when none has been saved, and the request
            // is still sent.
            String mToken = prefs.getString(getResources().getString(R.string.pref_token), "");
            String ids = String.valueOf(id);
            // A new Retrofit client is built on every call from the base_url string resource, with
            // Gson used to decode the response body.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            // deleteLembur takes the ID first and the token second, the reverse of the argument
            // order in getLemburDetail.
            Call<ResponseGeneral> call = service.deleteLembur(ids, mToken);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {
                        // An errCode of 0 is the only success; any other code, or a non-2xx HTTP
                        // response, leads to the same "GAGAL" message.
                        if (response.body().getErrCode() == 0) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DetailLemburKuActivity.this);
                            // After a successful delete, pref_dayoff_flag is reset to "0" in
                            // default shared preferences.
                            prefs.edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                            loading.dismiss();
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DetailLemburKuActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText("SUKSES");
                            sweetAlertDialog.setContentText("");
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    Intent intent = new Intent(DetailLemburKuActivity.this, OvertimeActivity.class);
                                    // CLEAR_TOP returns to an existing OvertimeActivity on the
                                    // stack and removes the activities above it, including this
                                    // one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            sweetAlertDialog.show();
                            // The confirm button is looked up and restyled only after show(), once
                            // the dialog has built its views.
                            Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            loading.dismiss();
                            try {
                                // Any exception thrown while showing the error is swallowed, so
                                // the callback ends quietly.
                                messageDialog.mShowMessageError(DetailLemburKuActivity.this, "GAGAL","");
                            } catch (Exception w) {

                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailLemburKuActivity.this, "GAGAL","");
                        } catch (Exception w) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailLemburKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception w) {

                    }
                }
            });


        } catch (Exception e) {
            // This catch covers only exceptions thrown while the request is being built and
            // enqueued; errors after that arrive through onFailure.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception w) {

            }
        }
    }

    /**
     * The parameter shadows the id field and does not set it; the field is updated only when
     * ShowData runs after a successful response.
     */
    public void DetailLembur(int id) {
        loading.show();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String mToken = prefs.getString(getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            // getLemburDetail takes the token first and the ID second.
            Call<ResponseDetailLembur> call = service.getLemburDetail(mToken, String.valueOf(id));
            call.enqueue(new Callback<ResponseDetailLembur>() {
                @Override
                public void onResponse(Call<ResponseDetailLembur> call, Response<ResponseDetailLembur> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            // The content is revealed just before it is filled, and only on this
                            // success path.
                            scrollView.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailLemburKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception w) {

                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailLemburKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception w) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailLembur> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailLemburKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception w) {

                    }
                }
            });


        } catch (Exception e) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception w) {

            }
        }
    }

    private void ShowData(final DataLembur data) {
        // Storing the ID here is what lets a later DeleteData call reach the server with the
        // correct record.
        id = data.getOvertimeID();
        // Delete is hidden first and shown again only for a pending request, so approved or
        // rejected overtime cannot be deleted from this screen.
        prosesDelete.setVisibility(View.GONE);
        // A null note or organization is shown as empty text. Null start or end dates leave the
        // layout's default text in place.
        mTxtNote.setText(data.getNote() != null ? data.getNote() : "");
        txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");

        if (data.getDateStart() != null) {
            mTxtStart.setText(DefaultFormatter.changeFormatDate(data.getDateStart()));
        }
        if (data.getDateEnd() != null) {
            mTxtEnd.setText(DefaultFormatter.changeFormatDate(data.getDateEnd()));
        }
        // isApproved is read as three states: null means pending, true means approved and false
        // means rejected, and each gets its own icon, label and background.
        if (data.getIsApproved() == null) {
            prosesDelete.setVisibility(View.VISIBLE);
            mIconStatus.setBackgroundResource(R.drawable.status_pending);
            mTxtStatus.setText("MENUNGGU");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));

        } else {
            // A null approver leaves the approver name blank. The comment, date and status label
            // are still set.
            try {
                tbApprover.setVisibility(View.VISIBLE);
                if (data.getApprover() != null) {
                    txtApprover.setText(data.getApprover().getFirstName() + " " + data.getApprover().getLastName());
                }
                txtComment.setText(data.getComment());
                if (data.getDateApproved() != null) {
                    txtDateApprove.setText(DefaultFormatter.changeFormatDate(data.getDateApproved()));
                }
                // Unboxing is safe here because the null case was handled by the pending branch
                // above.
                if (data.getIsApproved()) {
                    mIconStatus.setBackgroundResource(R.drawable.status_accept);
                    mTxtStatus.setText("DISETUJUI");
                    mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                    mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                } else {
                    mIconStatus.setBackgroundResource(R.drawable.status_reject);
                    mTxtStatus.setText("DITOLAK");
                    mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                    mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                }
            } catch (Exception w) {

            }

        }

        // Both the disk and memory caches are skipped, so every visit downloads the attachment and
        // profile photo again. The same options are reused for both images.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);

        if (data.getFilePath() != null) {
            // The server returns a relative path, which is appended to base_url. The loading
            // drawable shows until the image arrives, and no_picture replaces it on error.
            Glide.with(this).load(getResources().getString(R.string.base_url) + data.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(requestOptions)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture))
                    .into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // The zoom screen receives the relative path, not the full URL built above.
                    intent.putExtra("image", data.getFilePath());
                    startActivity(intent);
                }
            });

        } else {
            // Only the image view is hidden when there is no attachment; the surrounding card
            // keeps its visibility.
            mImageView.setVisibility(View.GONE);
        }

        // Each profile field is filled only when its value is non-null, so missing values keep the
        // layout defaults.
        if (data.getEmployee() != null) {
            if (data.getEmployee().getFirstName() != null) {
                // The name is built as first name, a space, then last name, and only the first
                // name is null-checked.
                profil_nama.setText(data.getEmployee().getFirstName() + " " + data.getEmployee().getLastName());
            }
            if (data.getEmployee().getNik() != null) {
                profil_role.setText(data.getEmployee().getNik());
            }
            if (data.getEmployee().getEmail() != null) {
                profil_email.setText(data.getEmployee().getEmail());
            }
            if (data.getEmployee().getPhone() != null) {
                profil_phone.setText(data.getEmployee().getPhone());
            }
            if (data.getEmployee().getPhotoUrl() != null) {
                Glide.with(this).load(getResources().getString(R.string.base_url) + data.getEmployee().getPhotoUrl())
                        .apply(requestOptions)
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);
                // Tapping the profile photo opens the zoom screen, but this listener is attached
                // only when a photo URL exists.
                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        intent.putExtra("image", data.getEmployee().getPhotoUrl());
                        startActivity(intent);
                    }
                });
            }
        }

        if (data.getDateStart() != null && data.getDateEnd() != null) {
            try {
                String datestart = data.getDateStart();
                String dateend = data.getDateEnd();
                // Both timestamps are parsed with this pattern in the device's default time zone.
                // parse ignores any text after the seconds, and input that does not match the
                // pattern throws, which leaves the duration blank.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date dateStart = simpleDateFormat.parse(datestart);
                Date dateFinish = simpleDateFormat.parse(dateend);

                // duration in minutes, split into hours and remaining minutes
                double timeInSeconds = Math.abs(dateStart.getTime() - dateFinish.getTime()) / 60000.0;
                // Dividing the minute count by 60 gives hours. For example, a start at 08:00:00
                // and an end at 10:30:00 give 150 minutes, 2.5 hours, 2 whole hours and 30
                // remaining minutes.
                Double daysDiff = timeInSeconds / 60.0;
                Double s = timeInSeconds % 60.0;
                Double t = timeInSeconds;
                int hours = daysDiff.intValue();
                int diff = s.intValue();
                int total = t.intValue();
                // For that example the text reads "2 jam 30 menit ( Total 150 menit )". Math.abs
                // gives the same result if the start time is later than the end time.
                txtDurasi.setText(hours + " jam " + diff + " menit" + " ( Total " + total + " menit )");
            } catch (Exception e) {
                txtDurasi.setText("");
            }
        } else {
            // Missing either date clears the duration instead of showing a partial value.
            txtDurasi.setText("");
        }

    }
}
