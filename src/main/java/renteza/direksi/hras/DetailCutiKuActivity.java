/*
 * Displays one day-off record loaded from the REST backend and lets the user delete it while it is
 * still pending. onCreate parses a DataCuti from the "detail" JSON extra and, if one is present,
 * fetches its full record by day-off ID. It also passes the launch intent to onNewIntent, which
 * fetches by any extra whose key contains "body". DetailCuti reveals the scroll view on success
 * and hands the data to ShowData, which fills every view and stores the record's ID in the id
 * field. DeleteData sends that stored ID, so it depends on a detail load having succeeded first;
 * every network path shares the one blocking loading dialog and dismisses it on each outcome.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Set;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.fragment.ApproveCutiFragment;
import renteza.direksi.hras.model.DataCuti;
import renteza.direksi.hras.model.ResponseDetailCuti;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailCutiKuActivity extends AppCompatActivity {
    private CardView mLayoutImage;
    private CardView mLayoutImages;

    private ImageView mImageView;
    private ImageView mIconStatus;
    public TextView mTxtNote;
    public TextView mTxtReason;
    public TextView mTxtTgl1;
    public TextView mTxtEnd;
    public TextView mTxtStart;
    public TextView mTxtStatus;
    public TextView mTxtHowManyDay;
    private Button prosesDelete;
    private Button prosesRequest;
    private ScrollView scrollView;
    /**
     * Set only by ShowData from the server's record; DeleteData sends it, and String.valueOf on a
     * still-null Long yields "null".
     */
    private Long id;
    /**
     * Parsed from the launching intent and used by prosesRequest; the network-loaded record is not
     * written back here.
     */
    DataCuti dataCutiItem;
    public TextView txtApprover;
    public TextView txtComment;
    public TextView txtDateApprove;
    TableLayout tbApprover;

    SweetAlertDialog loading;
    private MessageDialog messageDialog;
    public TextView profil_nama;
    public TextView profil_role;
    public TextView profil_email;
    public TextView profil_phone;
    public TextView txtOrganisasi;
    private ImageView profile_image;
    private static final int REQUEST_PHONE_CALL = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // The span covers index 0 to the full length, so the whole title string is bold.
        SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.detail_dayoff));
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(str);
        setContentView(R.layout.activity_detail_day_off);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        Gson converter = new Gson();
        // Gson returns null for a null JSON string, so a launch without the "detail" extra leaves
        // dataCutiItem null, which the check before the first fetch handles.
        dataCutiItem = converter.fromJson(getIntent().getStringExtra("detail"), DataCuti.class);

        txtDateApprove = (TextView) findViewById(R.id.txtDateApprove);
        tbApprover = (TableLayout) findViewById(R.id.tbApprover);
            // Hidden until ShowData finds a request that has already been approved or rejected.
            tbApprover.setVisibility(View.GONE);
        txtApprover = (TextView) findViewById(R.id.txtApprover);
        txtComment = (TextView) findViewById(R.id.txtComment);
        mTxtStatus = (TextView) findViewById(R.id.mTxtStatus);
        mTxtNote = (TextView) findViewById(R.id.mTxtNote);
        mTxtReason = (TextView) findViewById(R.id.mTxtReason);
        mTxtEnd = (TextView) findViewById(R.id.mTxtEnd);
        mTxtStart = (TextView) findViewById(R.id.mTxtStart);
        mLayoutImage = (CardView) findViewById(R.id.mLayoutImage);
        mLayoutImages = (CardView) findViewById(R.id.mLayoutImages);
        mImageView = (ImageView) findViewById(R.id.mImageView);
        mIconStatus = (ImageView) findViewById(R.id.mIconStatus);
        mTxtTgl1 = (TextView) findViewById(R.id.mTxtTgl1);
        mTxtHowManyDay = (TextView) findViewById(R.id.mTxtHowManyDay);
        prosesDelete = (Button) findViewById(R.id.prosesDelete);
        prosesRequest = (Button) findViewById(R.id.prosesRequest);
        // Hidden in this screen, so prosesRequest runs only if something else makes this button
        // visible.
        prosesRequest.setVisibility(View.GONE);

            scrollView = (ScrollView)findViewById(R.id.scrollView);
        // Kept hidden until DetailCuti gets errCode 0, so the user never sees unfilled fields.
        scrollView.setVisibility(View.GONE);
        messageDialog = new MessageDialog();
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the dialog stays up until a callback or catch block dismisses it;
        // each branch of DetailCuti and DeleteData does so.
        loading.setCancelable(false);

        profile_image = (ImageView) findViewById(R.id.profile_image);
        profil_nama = (TextView) findViewById(R.id.profil_nama);
        profil_role = (TextView) findViewById(R.id.profil_role);
        profil_email = (TextView) findViewById(R.id.profil_email);
        profil_phone = (TextView) findViewById(R.id.profil_phone);
        txtOrganisasi = (TextView) findViewById(R.id.txtOrganisasi);

        if(dataCutiItem!=null){
            // The day-off ID is narrowed to int here and widened back to a string in DetailCuti,
            // so an ID beyond the int range would be sent with a different value.
            DetailCuti(dataCutiItem.getDayOffID().intValue());
        }
        // Called by hand because Android does not call onNewIntent for the launch intent; if that
        // intent carries both "detail" and a "body" key, two fetches run and the later response
        // wins.
        onNewIntent(getIntent());

    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (key.toLowerCase().contains("body")) {
                        DetailCuti(Integer.parseInt(""+bundle.get(key)));
                    }
                }
            }
        } catch (Exception e) {

        }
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
     * The day-off ID is handed over only through the pref_dayoff_idProses preference, since the
     * fragment's argument bundle is empty. The value comes from the intent's DataCuti, not from
     * the network-loaded id field.
     */
    public void prosesRequest(View v){
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.edit()
                .putString(getResources().getString(R.string.pref_dayoff_idProses), dataCutiItem.getDayOffID().toString())
                .apply();
        FragmentManager fm = getFragmentManager();
        ApproveCutiFragment dialogFragment = new ApproveCutiFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fm, "Image Dialog");
    }

    /**
     * Only the "Ya" button starts the delete; "Tidak" has no listener, so it just dismisses the
     * dialog.
     */
    public void prosesDelete(View v){
        new AlertDialog.Builder(this)
                .setTitle("Konfirmasi")
                .setMessage("Apakah Anda yakin ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DeleteData();
                    }})
                .setNegativeButton("Tidak", null).show();
    }

    /**
     * Sends the id saved by ShowData plus the stored token to deleteCuti. A missing token falls
     * back to an empty string. A new Retrofit client is built for each call, pointing at the
     * base_url resource.
     */
    public void DeleteData() {
        loading.show();
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DetailCutiKuActivity.this);
            String token1 =  sp.getString(getResources().getString(R.string.pref_token),"");
            String token = ""+token1;
            String id2 = String.valueOf(id);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface user = retrofit.create(RegisterAPIInterface.class);
            // deleteCuti takes the ID first and the token second, the reverse of getCutiDetail, so
            // keep the argument order matching the interface when editing either call.
            Call<ResponseGeneral> call = user.deleteCuti(id2, token);
            call.enqueue(new Callback<ResponseGeneral>() {

                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            // The flag is reset to "0" before the success dialog appears, so it is
                            // written even if the user never presses confirm.
                            PreferenceManager.getDefaultSharedPreferences(DetailCutiKuActivity.this)
                                    .edit()
                                    .putString(getResources().getString(R.string.pref_dayoff_flag), "0")
                                    .apply();
                            loading.dismiss();
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DetailCutiKuActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText("SUKSES");
                            sweetAlertDialog.setContentText("");
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent intent = new Intent(DetailCutiKuActivity.this, ListCutiActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing list activity
                                    // below this one and removes this screen from the back stack,
                                    // rather than stacking a second list.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            });

                            sweetAlertDialog.show();
                            // Looked up only after show(), because the dialog builds its content
                            // view when shown and the button may not exist before that.
                            Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            loading.dismiss();
                            try {
                                // A non-zero errCode shows "GAGAL" with an empty message, unlike
                                // transport failures, which show the loading_error text.
                                messageDialog.mShowMessageError(DetailCutiKuActivity.this, "GAGAL", "");
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailCutiKuActivity.this, "GAGAL", "");
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailCutiKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }

                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueueing the request, such as a
            // malformed base URL, so the blocking dialog is still dismissed.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailCutiKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ee) {
            }
        }
    }

    /**
     * The id parameter shadows the field of the same name; this method never writes the field,
     * which is set only once ShowData runs on a successful response.
     */
    public void DetailCuti(int id) {
        loading.show();
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DetailCutiKuActivity.this);
            String token1 =  sp.getString(getResources().getString(R.string.pref_token),"");
            String token = ""+token1;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface user = retrofit.create(RegisterAPIInterface.class);
            String id2 = String.valueOf(id);
            // getCutiDetail takes the token first and the ID second.
            Call<ResponseDetailCuti> call = user.getCutiDetail(token, id2);
            call.enqueue(new Callback<ResponseDetailCuti>() {

                @Override
                public void onResponse(Call<ResponseDetailCuti> call, Response<ResponseDetailCuti> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            // The view is revealed before ShowData fills it, and both run on the
                            // main thread, so no half-filled frame is drawn between them.
                            scrollView.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailCutiKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailCutiKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailCuti> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailCutiKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }

                }
            });
        } catch (Exception e) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailCutiKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Fills the screen from the server's record. It assumes getConstanta, getEmployee,
     * getOrganization and getHowManyDays are non-null, and an exception from any of them escapes
     * into the Retrofit callback.
     */
    private void ShowData(final DataCuti detailCuti) {
        // Recorded first so that a later delete uses the server's ID for the record being shown.
        this.id = detailCuti.getDayOffID();
        if (detailCuti.getStart() != null) {
            mTxtStart.setText(DefaultFormatter.changeFormatDateWithOutHour(detailCuti.getStart()));
        }
        if (detailCuti.getEnd() != null) {
            mTxtEnd.setText(DefaultFormatter.changeFormatDateWithOutHour(detailCuti.getEnd()));
        }
        mTxtReason.setText(detailCuti.getConstanta().getName());
        mTxtNote.setText(detailCuti.getNote());

        // isApproved is a three-state Boolean: null means pending and is the only state that shows
        // the delete button, true means approved and false means rejected.
        prosesDelete.setVisibility(View.GONE);
        if (detailCuti.getIsApproved()==null) {
            prosesDelete.setVisibility(View.VISIBLE);
            mIconStatus.setBackgroundResource(R.drawable.status_pending);
            mTxtStatus.setText("MENUNGGU");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        }else {
            // Any exception in this block skips the rest of it, the
            // status icon and label included. The approver table stays visible in that case.
            try {
                tbApprover.setVisibility(View.VISIBLE);
                // The approver row is filled only when an approver object exists; otherwise the
                // row keeps its layout text while the table is still shown.
                if (detailCuti.getApprover() != null)
                    txtApprover.setText(detailCuti.getApprover().getFirstName() + " " + detailCuti.getApprover().getLastName());
                txtComment.setText(detailCuti.getComment());
                if(detailCuti.getDateApproved()!=null){
                    txtDateApprove.setText(DefaultFormatter.changeFormatDate(detailCuti.getDateApproved()));
                }

                // Unboxing is safe here because the null case was taken by the pending branch
                // above.
                if (detailCuti.getIsApproved()) {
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
            }catch (Exception e){}
        }
        if (detailCuti.getDateCreated() != null) {
            mTxtTgl1.setText(DefaultFormatter.changeFormatDate(detailCuti.getDateCreated()));
        }

        // Both caches are disabled, so every visit re-downloads the attachment and the profile
        // photo; this one options object is shared by both loads below.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        // The attachment is shown only for a non-null, non-empty path, which is treated as
        // relative and appended to base_url. ZoomPhotoActivity receives the relative path, not the
        // full URL.
        if (detailCuti.getPath()!=null) {
            if (!detailCuti.getPath().isEmpty()) {
                Glide.with(this)
                        .load(getResources().getString(R.string.base_url) + detailCuti.getPath())
                        .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                        .apply(options)
                        .error(Glide.with(mImageView).load(R.drawable.no_picture))
                        .into(mImageView);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        intent.putExtra("image", detailCuti.getPath());
                        startActivity(intent);
                    }
                });
            }else {
                mImageView.setVisibility(View.GONE);
            }
        }else {
            mImageView.setVisibility(View.GONE);
        }
        // longValue drops any fractional part before formatting, so a value of 2.5 days is shown
        // from 2, followed by " Hari".
        mTxtHowManyDay.setText(DefaultFormatter.formatDefaultDouble(detailCuti.getHowManyDays().longValue())+" Hari");

        // The full name is shown only when the first name is non-null; each missing field shows a
        // single space instead of empty text.
        profil_nama.setText(detailCuti.getEmployee().getFirstName()!=null?detailCuti.getEmployee().getFirstName()+" "+ detailCuti.getEmployee().getLastName():" ");
        profil_role.setText(detailCuti.getEmployee().getNik()!=null?detailCuti.getEmployee().getNik():" ");
        profil_email.setText(detailCuti.getEmployee().getEmail()!=null?detailCuti.getEmployee().getEmail():" ");
        profil_phone.setText(detailCuti.getEmployee().getPhone()!=null?detailCuti.getEmployee().getPhone():" ");
        txtOrganisasi.setText(detailCuti.getOrganization().getName()!=null?detailCuti.getOrganization().getName():" ");

        // The photo and its zoom click handler are set only when photoUrl is non-null; otherwise
        // the image view keeps whatever its layout gives it. A failed load falls back to the
        // bundled profile drawable.
        if (detailCuti.getEmployee().getPhotoUrl()!= null) {
            Glide.with(this)
                    .load(getResources().getString(R.string.base_url) + detailCuti.getEmployee().getPhotoUrl())
                    .apply(options)
                    .error(Glide.with(profile_image).load(R.drawable.profile))
                    .into(profile_image);

            profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    intent.putExtra("image", detailCuti.getEmployee().getPhotoUrl());
                    startActivity(intent);
                }
            });
        }
    }

}
