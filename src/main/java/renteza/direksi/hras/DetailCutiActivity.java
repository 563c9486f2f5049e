/*
 * Shows one leave (day-off) request loaded from the server and lets the viewer open an approval
 * dialog, delete the request, or contact the requester by call, SMS, contact entry or WhatsApp.
 * The request id arrives either as a JSON "detail" extra parsed into DataCuti, or through an extra
 * whose key contains "body", handled by onNewIntent. DetailCuti makes an asynchronous Retrofit
 * call with the stored token; on success it reveals the screen, saves the requester's employee id
 * and passes the data to ShowData, which fills the views and decides which buttons are visible.
 * ShowData also stores the day-off id in the field that DeleteData later sends, so a detail load
 * must succeed before deletion has a real id. One blocking progress dialog covers each request,
 * and each outcome path dismisses it.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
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
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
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

public class DetailCutiActivity extends AppCompatActivity {

    private ImageView profile_image;
    public TextView profil_nama, profil_role, profil_email, profil_phone, txtOrganisasi;

    /**
     * Parsed from the "detail" extra, or a stub carrying only the id when the screen is opened
     * through onNewIntent; prosesRequest reads its id in both cases.
     */
    DataCuti dataCutiItem;

    /**
     * Filled only by ShowData from the server response and sent as text by DeleteData; it stays
     * null until a detail load succeeds.
     */
    private Long id;

    public TextView txtDateApprove, txtApprover, txtComment, mTxtNote, mTxtReason, mTxtEnd, mTxtStart, mTxtStatus,
            mTxtTgl1, mTxtHowManyDay;

    /**
     * mLayoutImages gets the contact-actions click listener only when the requester has a
     * non-empty phone number.
     */
    private CardView mLayoutImage, mLayoutImages;

    private ScrollView scrollView;

    private ImageView mImageView, mIconStatus;

    TableLayout tbApprover;

    private Button prosesDelete, prosesRequest;

    private MessageDialog messageDialog;

    /**
     * Shared by DetailCuti and DeleteData: each shows it before its request, and every success,
     * error, failure and exception path dismisses it.
     */
    SweetAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView and the null check below; the block further down sets
        // the same flag again together with the back icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set title toolbar
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.detail_dayoff));
        // The bold span covers the whole title, from index 0 to its full length.
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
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

        // Gson returns null for a null JSON string, so a missing "detail" extra leaves
        // dataCutiItem null and sends control to onNewIntent below.
        dataCutiItem = new Gson().fromJson(getIntent().getStringExtra("detail"), DataCuti.class);

        txtDateApprove = findViewById(R.id.txtDateApprove);
        tbApprover = findViewById(R.id.tbApprover);
        // Hidden until ShowData finds that the request has been decided (approved or rejected).
        tbApprover.setVisibility(View.GONE);
        txtApprover = findViewById(R.id.txtApprover);
        txtComment = findViewById(R.id.txtComment);

        mTxtStatus = findViewById(R.id.mTxtStatus);
        mTxtNote = findViewById(R.id.mTxtNote);
        mTxtReason = findViewById(R.id.mTxtReason);
        mTxtEnd = findViewById(R.id.mTxtEnd);
        mTxtStart = findViewById(R.id.mTxtStart);
        mLayoutImage = findViewById(R.id.mLayoutImage);
        mLayoutImages = findViewById(R.id.mLayoutImages);
        mImageView = findViewById(R.id.mImageView);
        mIconStatus = findViewById(R.id.mIconStatus);
        mTxtTgl1 = findViewById(R.id.mTxtTgl1);
        mTxtHowManyDay = findViewById(R.id.mTxtHowManyDay);

        prosesDelete = findViewById(R.id.prosesDelete);
        prosesRequest = findViewById(R.id.prosesRequest);

        scrollView = findViewById(R.id.scrollView);
        // Stays hidden until the detail call succeeds, so a failed load shows only the error
        // dialog over an empty screen.
        scrollView.setVisibility(View.GONE);

        messageDialog = new MessageDialog();

        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss it while a request is still in flight.
        loading.setCancelable(false);

        //detail profil
        profile_image = (ImageView) findViewById(R.id.profile_image);
        profil_nama = (TextView) findViewById(R.id.profil_nama);
        profil_role = (TextView) findViewById(R.id.profil_role);
        profil_email = (TextView) findViewById(R.id.profil_email);
        profil_phone = (TextView) findViewById(R.id.profil_phone);
        txtOrganisasi = (TextView) findViewById(R.id.txtOrganisasi);

        if (dataCutiItem != null) {
            // DetailCuti takes an int, so the Long id is narrowed here; an id of 42 is passed on
            // as 42.
            DetailCuti(dataCutiItem.getDayOffID().intValue());
        } else {
            // Passing the launching intent lets a cold start from a notification follow the same
            // path as an intent delivered to a running instance.
            onNewIntent(getIntent());
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            int IdDetail = 0;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                // If several keys match, each starts its own load and replaces dataCutiItem, so
                // the last match is the id prosesRequest will use.
                for (String key : bundle.keySet()) {
                    if (key.toLowerCase().contains("body")) {
                        // Concatenating with "" turns any extra type into text for parsing; a
                        // non-numeric value throws, the catch shows the loading error, and the
                        // screen stays hidden.
                        IdDetail = Integer.parseInt(bundle.get(key) + "");
                        dataCutiItem = new DataCuti();
                        // The round trip through a String widens the int to the Long the model
                        // holds, e.g. 42 becomes "42" and then 42L.
                        dataCutiItem.setDayOffID(Long.parseLong(String.valueOf(IdDetail)));
                        DetailCuti(IdDetail);
                        //buat flag untuk kebutuhan notifikasi
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The "1" is written right after the request is started, before it
                        // succeeds or fails.
                        editor.putString(getResources().getString(R.string.pref_dayoff_notif), "1").apply();
                    }
                }
            }
        } catch (Exception ex) {
            try {
                messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the field of the same name.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The id reaches ApproveCutiFragment through shared preferences under pref_dayoff_idProses,
     * not through the arguments bundle, which is left empty.
     */
    public void prosesRequest(View view) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(getResources().getString(R.string.pref_dayoff_idProses), dataCutiItem.getDayOffID().toString()).apply();
        FragmentManager fm = getFragmentManager();
        ApproveCutiFragment mImageDialog = new ApproveCutiFragment();
        Bundle args = new Bundle();
        mImageDialog.setArguments(args);
        mImageDialog.show(fm, "Image Dialog");
    }

    /**
     * Only the "Ya" button triggers DeleteData; "Tidak" has a null listener and just closes the
     * dialog.
     */
    public void prosesDelete(View view) {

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

        loading.show();

        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String token = pref.getString(getResources().getString(R.string.pref_token), "");
            // String.valueOf turns the Long set by ShowData into text; before ShowData has run the
            // field is still null.
            String id1 = String.valueOf(id);

            // Retrofit rejects a base URL whose path does not end in "/", so the base_url resource
            // must end with one.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            // The argument order here is id then token, the reverse of getCutiDetail below; each
            // must match its RegisterAPIInterface declaration.
            Call<ResponseGeneral> logoutCall = service.deleteCuti(id1, token);
            logoutCall.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {
                        // errCode 0 is treated as success; any other code falls to the generic
                        // error with an empty message.
                        if (response.body().getErrCode() == 0) {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(DetailCutiActivity.this);
                            SharedPreferences.Editor editor = pref.edit();
                            // On a successful delete, pref_dayoff_flag is set to "0" before the
                            // success dialog appears.
                            editor.putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                            loading.dismiss();
                            final SweetAlertDialog pDialog = new SweetAlertDialog(DetailCutiActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("SUKSES");
                            pDialog.setContentText("Berhasil hapus data");
                            pDialog.setConfirmText("OK");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    Intent i = new Intent(DetailCutiActivity.this, ListCutiActivity.class);
                                    // With CLEAR_TOP, if ListCutiActivity is already in the task,
                                    // the activities above it, including this one, are removed and
                                    // the list is brought back.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            });
                            pDialog.show();
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", "");
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", "");
                        } catch (Exception e) {
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception a) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Loads the detail for the given day-off id; only a successful HTTP status with errCode 0
     * reveals the screen, and every other outcome shows the loading error.
     */
    public void DetailCuti(int id) {

        loading.show();

        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String token = pref.getString(getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            // The token comes first here and the id second, both as strings; a missing token
            // preference is sent as an empty string.
            Call<ResponseDetailCuti> logoutCall = service.getCutiDetail(token, String.valueOf(id));
            logoutCall.enqueue(new Callback<ResponseDetailCuti>() {
                @Override
                public void onResponse(Call<ResponseDetailCuti> call, Response<ResponseDetailCuti> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            scrollView.setVisibility(View.VISIBLE);
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(DetailCutiActivity.this);
                            SharedPreferences.Editor editor = pref.edit();
                            // The requester's employee id is saved before ShowData runs, so it is
                            // stored even if filling the views later throws.
                            editor.putString(getResources().getString(R.string.pref_dayoff_idProses_employee), response.body().getData().getEmployee().getEmployeeID().toString()).apply();
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailCuti> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception a) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailCutiActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e) {
            }
        }

    }

    private void ShowData(DataCuti detailCuti) {
        // This id is what DeleteData sends, so the delete always targets the request last shown,
        // not the extra that opened the screen.
        id = detailCuti.getDayOffID();

        if (detailCuti.getStart() != null)
            mTxtStart.setText(DefaultFormatter.changeFormatDateWithOutHour(detailCuti.getStart()));

        if (detailCuti.getEnd() != null)
            mTxtEnd.setText(DefaultFormatter.changeFormatDateWithOutHour(detailCuti.getEnd()));

        mTxtReason.setText(detailCuti.getConstanta().getName());
        mTxtNote.setText(detailCuti.getNote());

        // ShowData hides the delete button for every request it displays.
        prosesDelete.setVisibility(View.GONE);

        // isApproved is a tri-state Boolean: null means pending, true approved, false rejected.
        if (detailCuti.getIsApproved() == null) {
            mIconStatus.setBackgroundResource(R.drawable.status_pending);
            mTxtStatus.setText("MENUNGGU");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        } else {

            // Exceptions in the approver section are swallowed so the dates, image and profile
            // below are still filled.
            try {

                tbApprover.setVisibility(View.VISIBLE);
                if (detailCuti.getApprover() != null)
                    txtApprover.setText(detailCuti.getApprover().getFirstName() + " " + detailCuti.getApprover().getLastName());
                txtComment.setText(detailCuti.getComment());

                if (detailCuti.getDateApproved() != null)
                    txtDateApprove.setText(DefaultFormatter.changeFormatDate(detailCuti.getDateApproved()));

                // Unboxing is reached only after the null check above, so this branch sees only
                // true or false.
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
            } catch (Exception ex) {

            }

        }

        if (detailCuti.getDateCreated() != null)
            mTxtTgl1.setText(DefaultFormatter.changeFormatDate(detailCuti.getDateCreated()));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // Disk and memory caching are both turned off, so each visit fetches the image again and a
        // file replaced on the server at the same path is not shown stale.
        options.skipMemoryCache(true);

        if (detailCuti.getPath() != null) {
            // A null or empty path hides the attachment image; otherwise the relative path is
            // appended to base_url.
            if (!detailCuti.getPath().equals("")) {
                // The loading icon shows as a thumbnail until the image arrives, and no_picture
                // replaces it if loading fails.
                Glide.with(this).load(getResources().getString(R.string.base_url) + detailCuti.getPath())
                        .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                        .apply(options)
                        .error(Glide.with(mImageView).load(R.drawable.no_picture)).into(mImageView);

                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent goDetail = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        // ZoomPhotoActivity receives the relative path, not the full URL built
                        // above.
                        goDetail.putExtra("image", detailCuti.getPath());
                        startActivity(goDetail);
                    }
                });

            } else {
                mImageView.setVisibility(View.GONE);
            }
        } else {
            mImageView.setVisibility(View.GONE);
        }

        // longValue drops any fractional part before formatting, so a value of 2.5 days would be
        // formatted as 2.
        mTxtHowManyDay.setText(DefaultFormatter.formatDefaultDouble(detailCuti.getHowManyDays().longValue()) + " Hari");

        // A null last name is left out of the displayed name.
        profil_nama.setText(detailCuti.getEmployee().getFirstName() != null ? detailCuti.getEmployee().getFirstName() + (detailCuti.getEmployee().getLastName() != null ? " " + detailCuti.getEmployee().getLastName() : "") : " ");
        // The role line shows the NIK value.
        profil_role.setText(detailCuti.getEmployee().getNik() != null ? detailCuti.getEmployee().getNik() : " ");
        profil_email.setText(detailCuti.getEmployee().getEmail() != null ? detailCuti.getEmployee().getEmail() : " ");
        profil_phone.setText(detailCuti.getEmployee().getPhone() != null ? detailCuti.getEmployee().getPhone() : " ");
        txtOrganisasi.setText(detailCuti.getOrganization().getName() != null ? detailCuti.getOrganization().getName() : " ");

        // Without a non-empty phone number no listener is attached, so tapping the profile card
        // does nothing.
        if (detailCuti.getEmployee().getPhone() != null && !detailCuti.getEmployee().getPhone().equals("")) {
            mLayoutImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    // The item indexes 0 to 3 in this array select the branches in the click
                    // handler below.
                    final CharSequence[] items = {"Panggil", "Kirim SMS", "Simpan Kontak", "Chat WA"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("Aksi");

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                // Without CALL_PHONE this tap only asks for the permission; the
                                // call is not placed, and the user has to choose "Panggil" again
                                // after granting.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                                } else {
                                    // The number is taken from the text shown in profil_phone,
                                    // trimmed, rather than from the model.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + profil_phone.getText().toString().trim()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The intent is started from the application context, which is
                                    // why FLAG_ACTIVITY_NEW_TASK is set above.
                                    context.getApplicationContext().startActivity(intent);
                                }
                            } else if (i == 1) {
                                Uri uri = Uri.parse("smsto:" + profil_phone.getText().toString().trim());
                                Intent intent = new Intent(Intent.ACTION_SENDTO,
                                        uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.getApplicationContext().startActivity(intent);
                            } else if (i == 2) {
                                String name = detailCuti.getEmployee().getFirstName() + " " + detailCuti.getEmployee().getLastName();
                                String phone = detailCuti.getEmployee().getPhone();
                                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                // Opens the system insert-contact screen, prefilled with the
                                // requester's name and raw phone number.
                                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                                intent.putExtra(ContactsContract.Intents.Insert.NAME, name).putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                                ((Activity) context).startActivityForResult(intent, 1);
                            } else if (i == 3) {
                                // Hands the displayed number to voiceCall, which normalises it and
                                // opens a WhatsApp chat rather than a voice call.
                                voiceCall(profil_phone.getText().toString().trim());
                            }
                        }
                    });
                    builder.show();
                }
            });
        }

        // The profile photo is loaded and made tappable only when a photo URL is present;
        // otherwise the layout's default image stays.
        if (detailCuti.getEmployee().getPhotoUrl() != null) {
            Glide.with(this).load(getResources().getString(R.string.base_url) + detailCuti.getEmployee().getPhotoUrl())
                    .apply(options)
                    .error(Glide.with(profile_image).load(R.drawable.profile)).into(profile_image);

            profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goDetail = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    goDetail.putExtra("image", detailCuti.getEmployee().getPhotoUrl());
                    startActivity(goDetail);
                }
            });
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference reads as an empty string, which fails the "true" check and hides
        // the approve button.
        String canApprove = prefs.getString(getResources().getString(R.string.pref_CanApproveDayOff), "");
        String employeeId = prefs.getString(getResources().getString(R.string.pref_employeeid), "");

        // The approve button is shown only when the viewer may approve, the request is not the
        // viewer's own, and either AppConstants.CanApproveVoid is set or the request is still
        // pending; e.g. a viewer with canApprove "true" looking at someone else's approved request
        // sees it only when CanApproveVoid is true.
        if (canApprove.equals("true")) {
            // The requester's id is compared as text with the stored pref_employeeid, so "15"
            // matches only the string "15".
            if (detailCuti.getEmployee().getEmployeeID().toString().equals(employeeId)) {
                prosesRequest.setVisibility(View.GONE);
            } else {
                if (AppConstants.CanApproveVoid == true) {
                    prosesRequest.setVisibility(View.VISIBLE);
                } else {
                    if (detailCuti.getIsApproved() == null) {
                        prosesRequest.setVisibility(View.VISIBLE);
                    } else {
                        prosesRequest.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            prosesRequest.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the CALL_PHONE permission request above as its request code.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * Normalises a number to the +62 form and opens a WhatsApp chat with "Hello" prefilled: "0812"
     * becomes "+62812", "62812" becomes "+62812", "812" becomes "+62812", and "+62812" is left
     * unchanged.
     */
    public void voiceCall(String no) {
        try {
            // An empty number makes substring throw, which lands in the catch and shows the toast.
            if (no.substring(0, 1).equals("0")) {
                no = "+62" + no.substring(1);
            } else if (no.startsWith("62")) {
                no = "+" + no;
            } else if (!no.startsWith("+")) {
                no = "+62" + no;
            }
            Uri uri = Uri.parse("smsto:" + no);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra("sms_body", "Hello");
            // setPackage limits the intent to WhatsApp; if no such app can handle it,
            // startActivity throws and the catch reports that it is not installed.
            i.setPackage("com.whatsapp");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The application context is used to start it, so FLAG_ACTIVITY_NEW_TASK is set above.
            getApplicationContext().startActivity(i);
        } catch (Exception er) {
            MDToast.makeText(this, "Tidak terinstall WA", MDToast.LENGTH_LONG, 2).show();
        }
    }
}
