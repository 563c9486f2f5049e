/*
 * Loads one reprimand by id from the server and shows it, with a delete action and contact
 * shortcuts for the reprimanded employee. The id comes either from the JSON "detail" extra or,
 * when that is absent, from a notification extra read in onNewIntent. DetailTeguran fetches the
 * record behind the shared loading dialog, and on success reveals the scroll view and hands the
 * data to ShowData. ShowData stores the reprimand id in the id field that DeleteData later sends,
 * so a delete only works after a detail has loaded. showDelete and showContactActions are
 * protected so a subclass can change which actions appear.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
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
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.model.DataReprimand;
import renteza.direksi.hras.model.ResponseDetailReprimand;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen showing one reprimand to those who issue them, with a delete action and contact shortcuts
 * for the reprimanded employee. DetailTeguranKuActivity, the reprimanded employee's view, is this
 * screen without either.
 */
public class DetailTeguranActivity extends AppCompatActivity {

    /**
     * Views of the employee profile card, filled at the end of ShowData.
     */
    private ImageView profile_image;
    public TextView profil_nama, profil_role, profil_email, profil_phone, txtOrganisasi;

    /**
     * Either parsed from the "detail" extra or built in onNewIntent holding only the id.
     */
    DataReprimand dataReprimandItem;

    /**
     * Set only by ShowData; until then it is null and String.valueOf gives "null".
     */
    private Long id;

    public TextView txtTanggal, txtKategori, txtIssuer, mTxtNote;

    private CardView mLayoutImage, mLayoutImages;

    private ScrollView scrollView;

    private ImageView mImageView;

    private Button prosesDelete;

    private MessageDialog messageDialog;

    /**
     * Non-cancelable progress dialog shared by both requests; every outcome path dismisses it.
     */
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
        mLayoutImages = findViewById(R.id.mLayoutImages);
        mImageView = findViewById(R.id.mImageView);

        prosesDelete = findViewById(R.id.prosesDelete);

        scrollView = findViewById(R.id.scrollView);
        // Hidden until a detail loads successfully, so a failed load leaves only the error dialog.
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

        // A parsed item without an id is treated like a notification launch.
        if (dataReprimandItem != null && dataReprimandItem.getReprimandID() != null) {
            DetailTeguran(dataReprimandItem.getReprimandID().intValue());
        } else {
            // Reuses the notification parsing on the launch intent itself.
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
            // Stays 0 when no key matches, in which case no request is made.
            int IdDetail = 0;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                // Each key that matches starts its own detail request and overwrites
                // dataReprimandItem.
                for (String key : bundle.keySet()) {
                    if (key.toLowerCase().contains("body")) {
                        // The value is turned into a string whatever its type, so "42" and the
                        // integer 42 both give 42; non-numeric text throws and lands in the catch
                        // below.
                        IdDetail = Integer.parseInt(bundle.get(key) + "");
                        dataReprimandItem = new DataReprimand();
                        dataReprimandItem.setReprimandID(Long.parseLong(String.valueOf(IdDetail)));
                        DetailTeguran(IdDetail);
                        //buat flag untuk kebutuhan notifikasi
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Stores "1" under the pref_dayoff_notif key after the request has been
                        // started.
                        editor.putString(getResources().getString(R.string.pref_dayoff_notif), "1").apply();
                    }
                }
            }
        } catch (Exception ex) {
            try {
                messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e) {
            }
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

    public void prosesDelete(View view) {

        // Only "Ya" deletes; "Tidak" has no listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Konfirmasi")
                .setMessage("Apakah Anda yakin ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteData();
                    }
                })
                .setNegativeButton("Tidak", null)
                .show();
    }

    public void DeleteData() {

        // Shown before the request; each callback branch and the outer catch dismiss it.
        loading.show();

        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // With no saved token an empty string is sent.
            String token = pref.getString(getResources().getString(R.string.pref_token), "");
            // id is set only in ShowData, so deletion targets the most recently loaded detail.
            String id1 = String.valueOf(id);

            // Retrofit rejects a base URL that does not end in "/" with IllegalArgumentException,
            // which the outer catch reports as a load error.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            // Arguments go as id then token here, whereas the detail call takes the token first.
            Call<ResponseGeneral> deleteCall = service.deleteTeguran(id1, token);
            deleteCall.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {
                        // Only errCode 0 counts as success; any other code shows an error with an
                        // empty message.
                        if (response.body().getErrCode() == 0) {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(DetailTeguranActivity.this);
                            SharedPreferences.Editor editor = pref.edit();
                            // Resets the pref_dayoff_flag entry to "0" once the server confirms
                            // the delete.
                            editor.putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                            loading.dismiss();
                            // Navigation happens only when the user presses OK on this dialog.
                            final SweetAlertDialog pDialog = new SweetAlertDialog(DetailTeguranActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("SUKSES");
                            pDialog.setContentText("Berhasil hapus data");
                            pDialog.setConfirmText("OK");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    Intent i = new Intent(DetailTeguranActivity.this, WarningLetterActivity.class);
                                    // CLEAR_TOP returns to an existing list screen and drops the
                                    // screens above it instead of stacking a new one.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            });
                            pDialog.show();
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", "");
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // An HTTP error status is reported the same way as a non-zero errCode.
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", "");
                        } catch (Exception e) {
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception a) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Fetches the reprimand with the given id and, on success, reveals the scroll view and fills
     * it through ShowData.
     */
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

            // The DataReprimand form of the detail, the same model the lists send.
            Call<ResponseDetailReprimand> detailCall = service.getTeguranDetailReprimand(token, String.valueOf(id));
            detailCall.enqueue(new Callback<ResponseDetailReprimand>() {
                @Override
                public void onResponse(Call<ResponseDetailReprimand> call, Response<ResponseDetailReprimand> response) {
                    if (response.isSuccessful()) {
                        // The loading dialog is dismissed before the content is shown in both
                        // branches.
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            scrollView.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailReprimand> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception a) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailTeguranActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e) {
            }
        }

    }

    private void ShowData(final DataReprimand detailTeguran) {
        // Keeps the server's id for DeleteData, so a delete after a notification launch uses the
        // loaded record.
        id = detailTeguran.getReprimandID();

        // A null date leaves the layout's own text in place.
        if (detailTeguran.getDate() != null)
            txtTanggal.setText(DefaultFormatter.changeFormatDateWithOutHour(detailTeguran.getDate()));

        // Missing category or issuer shows a single space rather than nothing.
        txtKategori.setText(detailTeguran.getReprimandCategory() != null ? detailTeguran.getReprimandCategory().getName() : " ");
        txtIssuer.setText(detailTeguran.getIssuer() != null ? detailTeguran.getIssuer().getFirstName() + " " + detailTeguran.getIssuer().getLastName() : " ");
        // A null note leaves the field empty, since TextView treats null as empty text.
        mTxtNote.setText(detailTeguran.getNote());

        // Runs before the employee check, so the delete button is set even when the profile part
        // returns early.
        showDelete();

        // Both caches are off, so every image load fetches from the server.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);

        if (detailTeguran.getFilePath() != null && !detailTeguran.getFilePath().equals("")) {
            // Paths are relative and are appended to the base URL; a null or empty path hides the
            // attachment card.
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

        // The organisation is filled before the early return so it shows in both the employee and
        // name-only cases.
        txtOrganisasi.setText(detailTeguran.getOrganization() != null ? detailTeguran.getOrganization() : " ");

        // Without an employee object only the name is shown; role, email and phone keep their
        // layout text, and no contact actions or photo are set up.
        if (detailTeguran.getEmployee() == null) {
            profil_nama.setText(detailTeguran.getEmployeeName() != null ? detailTeguran.getEmployeeName() : " ");
            return;
        }

        // Built as first name, a space and last name; the whole name falls back to a space only
        // when the first name is null.
        profil_nama.setText(detailTeguran.getEmployee().getFirstName() != null ? detailTeguran.getEmployee().getFirstName() + " " + detailTeguran.getEmployee().getLastName() : " ");
        profil_role.setText(detailTeguran.getEmployee().getNik() != null ? detailTeguran.getEmployee().getNik() : " ");
        profil_email.setText(detailTeguran.getEmployee().getEmail() != null ? detailTeguran.getEmployee().getEmail() : " ");
        profil_phone.setText(detailTeguran.getEmployee().getPhone() != null ? detailTeguran.getEmployee().getPhone() : " ");

        showContactActions(detailTeguran);

        // Uses the same no-cache options as the attachment, with the default profile drawable on
        // error and no thumbnail.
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

    /**
     * Deleting is for those who may issue reprimands.
     */
    protected void showDelete() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference holds a string, so only the exact text "true" shows the button.
        if (prefs.getString(getResources().getString(R.string.pref_CanIssueReprimand), "").equals("true")) {
            prosesDelete.setVisibility(View.VISIBLE);
        } else {
            prosesDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Contact actions on the employee's card: call, SMS, save contact, WhatsApp.
     */
    protected void showContactActions(final DataReprimand detailTeguran) {
        // Contact actions are attached only when a non-empty phone exists.
        if (detailTeguran.getEmployee().getPhone() != null && !detailTeguran.getEmployee().getPhone().equals("")) {
            // The actions hang on the mLayoutImages card; with no phone the card does nothing when
            // tapped.
            mLayoutImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    // The position checks in onClick below depend on this order: call, SMS, save
                    // contact, WhatsApp.
                    final CharSequence[] items = {"Panggil", "Kirim SMS", "Simpan Kontak", "Chat WA"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("Aksi");

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                // Without the permission this tap only asks for it and no call is
                                // placed; the user has to pick "Panggil" again after granting.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                                } else {
                                    // Dials the phone text as displayed, trimmed, rather than the
                                    // model value.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + profil_phone.getText().toString().trim()));
                                    // NEW_TASK is required because the call is started from the
                                    // application context, not an activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.getApplicationContext().startActivity(intent);
                                }
                            } else if (i == 1) {
                                Uri uri = Uri.parse("smsto:" + profil_phone.getText().toString().trim());
                                Intent intent = new Intent(Intent.ACTION_SENDTO,
                                        uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.getApplicationContext().startActivity(intent);
                            } else if (i == 2) {
                                // Opens the system contact insert form prefilled with name and
                                // phone; the user confirms there.
                                String name = detailTeguran.getEmployee().getFirstName() + " " + detailTeguran.getEmployee().getLastName();
                                String phone = detailTeguran.getEmployee().getPhone();
                                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                intent.putExtra(ContactsContract.Intents.Insert.NAME, name).putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                                ((Activity) context).startActivityForResult(intent, 1);
                            } else if (i == 3) {
                                // The "Chat WA" choice goes through voiceCall, which opens
                                // WhatsApp with the normalised number.
                                voiceCall(profil_phone.getText().toString().trim());
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Request code passed with the call-permission request.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * Turns a local number into international form and opens a WhatsApp chat with it; e.g. "08123"
     * becomes "+628123".
     */
    public void voiceCall(String no) {
        try {
            // Traced: "+62812" is kept, "62812" becomes "+62812", and "812" becomes "+62812".
            if (no.startsWith("+")) {
                // already in international form
            } else if (no.startsWith("62")) {
                no = "+" + no;
            } else if (no.substring(0, 1).equals("0")) {
                no = "+62" + no.substring(1);
            } else {
                no = "+62" + no;
            }
            Uri uri = Uri.parse("smsto:" + no);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra("sms_body", "Hello");
            // Limits the intent to WhatsApp; if it is not installed startActivity throws
            // ActivityNotFoundException, which ends in the toast below.
            i.setPackage("com.whatsapp");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);
        } catch (Exception er) {
            MDToast.makeText(this, "Tidak terinstall WA", MDToast.LENGTH_LONG, 2).show();
        }
    }
}
