/*
 * Shows one overtime request in detail and lets the viewer approve it, delete it or contact the
 * employee who filed it. The record's id comes either from a JSON record in the "detail" extra or
 * from a notification extra read in onNewIntent. DetailLembur then fetches the full record from
 * the server, and ShowData fills the screen from that response. The loading dialog and the field
 * id are shared by the network calls: ShowData stores the shown record's id, which DeleteData
 * later sends, and the delete and approve buttons are wired by name from the layout.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.google.gson.GsonBuilder;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.ApproveLemburFragment;
import renteza.direksi.hras.model.DataLembur;
import renteza.direksi.hras.model.ResponseDetailLembur;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailLemburActivity extends AppCompatActivity {
    /**
     * Request code for the CALL_PHONE permission prompt raised by the employee card's Panggil
     * option.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Overtime id of the record currently shown. It is set only in ShowData, so it stays null
     * until a detail load succeeds, and DeleteData sends it to the server.
     */
    private Long id;
    private MessageDialog messageDialog;
    private Button prosesDelete;
    private Button prosesRequest;
    private ImageView mImageView;
    private ScrollView scrollView;
    private CardView mLayoutImage;
    private ImageView mIconStatus;
    private CardView mLayoutImages;
    private ImageView profile_image;
    public TextView profil_nama;
    public TextView profil_role;
    public TextView profil_email;
    public TextView profil_phone;
    public TextView txtDurasi;
    /**
     * Either the record parsed from the "detail" extra or a stub holding only the overtime id from
     * a notification. prosesRequest reads its id, not the field id.
     */
    DataLembur dataLembur;
    /**
     * Single progress dialog shared by both network calls. Every success, error, failure and catch
     * path of each call dismisses it.
     */
    SweetAlertDialog loading;
    public TextView mTxtStatus;
    public TextView mTxtNote;
    public TextView mTxtStart;
    public TextView mTxtEnd;
    public TextView txtDateApprove;
    TableLayout tbApprover;
    public TextView txtApprover;
    public TextView txtComment;
    public TextView txtOrganisasi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // Bolds the whole title string by spanning from 0 to its full length.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_lembur));
        SS.setSpan (new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_lembur);

        if (getSupportActionBar() != null) {

            // Swaps the back arrow for a white drawable. A home press is handled in
            // onOptionsItemSelected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);


        }


        // The "detail" extra carries a DataLembur as JSON. Gson's fromJson returns null for a null
        // string, so an absent extra falls through to the notification branch below.
        Gson gson = new GsonBuilder().create();
        String data = getIntent().getStringExtra("detail");
        dataLembur = gson.fromJson(data, DataLembur.class);


        txtDateApprove = findViewById(R.id.txtDateApprove);
        tbApprover = findViewById(R.id.tbApprover);
        // The approver table and the whole scroll view start hidden. The scroll view appears only
        // after a successful detail response, and the table appears only when the record has a
        // decision.
        tbApprover.setVisibility(View.GONE);
        txtApprover = findViewById(R.id.txtApprover);
        txtComment = findViewById(R.id.txtComment);
        mTxtStatus = findViewById(R.id.mTxtStatus);
        mTxtNote = findViewById(R.id.mTxtNote);
        mTxtEnd = findViewById(R.id.mTxtEnd);
        mTxtStart = findViewById(R.id.mTxtStart);
        txtDurasi = findViewById(R.id.txtDurasi);
        mLayoutImage = findViewById(R.id.mLayoutImage);
        mLayoutImages = findViewById(R.id.mLayoutImages);
        mImageView = findViewById(R.id.mImageView);
        mIconStatus = findViewById(R.id.mIconStatus);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);
        messageDialog = new MessageDialog();
        prosesDelete = findViewById(R.id.prosesDelete);
        prosesRequest = findViewById(R.id.prosesRequest);
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss it while a request is still running.
        loading.setCancelable(false);


        profile_image = findViewById(R.id.profile_image);
        profil_nama = findViewById(R.id.profil_nama);
        profil_role = findViewById(R.id.profil_role);
        profil_email = findViewById(R.id.profil_email);
        profil_phone = findViewById(R.id.profil_phone);
        txtOrganisasi = findViewById(R.id.txtOrganisasi);


        // Even when the extra holds a full record, only its id is used, narrowed from Long to int.
        // The shown data always comes from the server response.
        if (dataLembur != null) {
            DetailLembur(dataLembur.getOvertimeID().intValue());
        }else{
            // With no record in the extra, the launch intent is scanned for a notification id the
            // same way a later intent would be.
            onNewIntent(getIntent());
        }
    }

    // Opened from a notification: the overtime id comes in an extra whose key contains "body"
    @Override
    public void onNewIntent(Intent mIntent) {
        // A non-numeric value stops before DetailLembur runs, so the screen stays hidden behind the
        // load error.
        try {
            Bundle mBundle = mIntent.getExtras();
            if(mBundle != null) {
                int mNotifId = -1;
                // Every key containing "body", ignoring case, starts its own DetailLembur call. A
                // bundle without such a key loads nothing, and the scroll view stays hidden.
                for (String key : mBundle.keySet()) {
                    if(!key.toLowerCase().contains("body")) continue;

                    // Prefixing "" turns whatever object the extra holds into text before parsing,
                    // so an Integer 42 and a String "42" both give 42.
                    mNotifId = Integer.parseInt(""+mBundle.get(key));
                    dataLembur = new DataLembur();
                    dataLembur.setOvertimeID(Long.parseLong(String.valueOf(mNotifId)));
                    DetailLembur(mNotifId);

                    // Marks pref_dayoff_notif as "1" once a notification-driven load has been
                    // started.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_notif),"1").apply();

                }
            }
        } catch (Exception e) {
            try {
                messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e1) {}
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home arrow finishes this activity instead of navigating to a parent.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Click handler named in the layout. It hands the overtime id to the approval dialog through
     * shared preferences under pref_dayoff_idProses and leaves the arguments bundle empty.
     */
    public void prosesRequest(View view) {
        PreferenceManager.getDefaultSharedPreferences(DetailLemburActivity.this).edit()
                .putString(getResources().getString(R.string.pref_dayoff_idProses),dataLembur.getOvertimeID().toString())
                .apply();
        FragmentManager fm = getFragmentManager();
        ApproveLemburFragment dialodFragment = new ApproveLemburFragment ();
        Bundle args = new Bundle();
        dialodFragment.setArguments(args);
        dialodFragment.show(fm, "Image Dialog");
    }

    public void prosesDelete(View view) {

        // Only the Ya button runs DeleteData. Tidak just closes the dialog.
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

    /**
     * Builds a Retrofit client on base_url with a Gson converter and enqueues deleteLembur with
     * the id first and the token second. Retrofit on Android delivers the callbacks on the main
     * thread, so they can touch views directly.
     */
    public void  DeleteData(){

        loading.show();
        try {

            // The token defaults to an empty string when none has been stored.
            String token = PreferenceManager.getDefaultSharedPreferences(DetailLemburActivity.this).getString(getResources().getString(R.string.pref_token),"");
            // String.valueOf on the Long field; while id is still null this yields the text
            // "null".
            String idber = String.valueOf(id);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(DetailLemburActivity.this.getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface subsService = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseGeneral> call = subsService.deleteLembur(idber,token);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if(response.isSuccessful()){
                        // An errCode of 0 marks success. Any other code, like an HTTP error, shows
                        // GAGAL with an empty message.
                        if(response.body().getErrCode() == 0) {

                            // Sets pref_dayoff_flag to "0" after a successful delete.
                            PreferenceManager.getDefaultSharedPreferences(DetailLemburActivity.this).edit()
                                    .putString(getResources().getString(R.string.pref_dayoff_flag),"0").apply();

                            loading.dismiss();
                            new SweetAlertDialog(DetailLemburActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                               .setTitleText("SUKSES")
                                .setContentText("Berhasil hapus data")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                   @Override
                                   public void onClick(SweetAlertDialog sDialog) {
                                       Intent intent = new Intent(DetailLemburActivity.this, OvertimeActivity.class);
                                       // CLEAR_TOP closes the activities above an existing
                                       // OvertimeActivity in the task, so back does not return to
                                       // the deleted record.
                                       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                               Intent.FLAG_ACTIVITY_NEW_TASK);
                                       startActivity(intent);
                                   }
                                })
                               .show();

                        }else{
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", "");
                            } catch (Exception e) {}

                        }
                    }else{
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", "");
                        } catch (Exception e) {}
                    }
                }
                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    // Network or conversion failures land here, unlike server-side errors, and
                    // show the loading_error text.
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {}
                }
            });
        }catch (Exception e){
            // Catches exceptions thrown while building the client or the call, for example a
            // base_url that Retrofit rejects. Errors that happen later arrive in onFailure
            // instead.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e1) {}

        }
    }

    /**
     * Same request pattern as DeleteData, but getLemburDetail takes the token first and the id
     * second. On success the screen is revealed and filled, and every error path leaves it hidden
     * behind the GAGAL dialog.
     */
    public  void  DetailLembur(int lemburId){

        loading.show();
        try {

            String token = PreferenceManager.getDefaultSharedPreferences(DetailLemburActivity.this).getString(getResources().getString(R.string.pref_token),"");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(DetailLemburActivity.this.getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface subsService = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDetailLembur> call = subsService.getLemburDetail(token, String.valueOf(lemburId));
            call.enqueue(new Callback<ResponseDetailLembur>() {
                @Override
                public void onResponse(Call<ResponseDetailLembur> call, Response<ResponseDetailLembur> response) {
                    if(response.isSuccessful()){
                        if(response.body().getErrCode() == 0) {

                             loading.dismiss();

                            // The scroll view is revealed before ShowData fills it, in the same
                            // main-thread pass, so no empty frame is drawn in between.
                            scrollView.setVisibility(View.VISIBLE);
                            // Stores the requesting employee's id under
                            // pref_dayoff_idProses_employee alongside the overtime id saved by
                            // prosesRequest.
                            PreferenceManager.getDefaultSharedPreferences(DetailLemburActivity.this).edit()
                                     .putString(getResources().getString(R.string.pref_dayoff_idProses_employee), response.body().getData().getEmployee().getEmployeeID().toString())
                                    .apply();


                            ShowData(response.body().getData());

                        }else{
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception e) {}

                        }
                    }else{
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception e) {}
                    }
                }
                @Override
                public void onFailure(Call<ResponseDetailLembur> call, Throwable t) {

                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e) {}

                }
            });

        }catch (Exception e){
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailLemburActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e1) {}

        }


    }

    /**
     * Fills every view from the server record. Fields that are null mostly leave a view untouched,
     * so it keeps its layout default.
     */
    private void ShowData(final DataLembur data) {

        id = data.getOvertimeID();
        // The delete button is hidden on every load, whatever the record's status.
        prosesDelete.setVisibility(View.GONE);

        // A null note or organization is shown as empty text rather than left unchanged.
        mTxtNote.setText(data.getNote() != null ? data.getNote() : "");
        txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");

        if(data.getDateStart()!= null) {
            mTxtStart.setText(DefaultFormatter.changeFormatDate(data.getDateStart()));
        }

        if(data.getDateEnd()!= null) {
            mTxtEnd.setText(DefaultFormatter.changeFormatDate(data.getDateEnd()));
        }

        // isApproved is a tri-state Boolean. Null means pending (MENUNGGU, gray), true means
        // approved (DISETUJUI, green) and false means rejected (DITOLAK, red).
        if(data.getIsApproved() == null){
            mIconStatus.setBackgroundResource(R.drawable.status_pending);
            mTxtStatus.setText("MENUNGGU");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorWhite));

        }else {
            // An exception in this block skips the remaining status updates. The status views then
            // keep their earlier content. A null approver leaves the approver name blank.
            try {
                tbApprover.setVisibility(View.VISIBLE);

                if (data.getApprover() != null) {
                    txtApprover.setText(data.getApprover().getFirstName()+" "+ data.getApprover().getLastName());
                }
                txtComment.setText(data.getComment());
                if(data.getDateApproved()!= null) {
                    txtDateApprove.setText(DefaultFormatter.changeFormatDate(data.getDateApproved()));
                }

                // Auto-unboxing is safe here because this branch is reached only when isApproved
                // is non-null.
                if (data.getIsApproved()) {
                    mIconStatus.setBackgroundResource(R.drawable.status_accept);
                    mTxtStatus.setText("DISETUJUI");
                    mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                    mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorWhite));

                } else {
                    mIconStatus.setBackgroundResource(R.drawable.status_reject);
                    mTxtStatus.setText("DITOLAK");
                    mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                    mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorWhite));

                }
            }catch (Exception e){

            }
        }

        // Turns off both disk and memory caching, so every image shown here is fetched again from
        // the server.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        // The file path is relative and is joined to base_url. While it loads, a loading icon is
        // shown as a thumbnail, and no_picture is shown on error.
        if(data.getFilePath()!= null) {
            Glide.with(this)
                    .load(getResources().getString(R.string.base_url) + data.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(options)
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

        }else{

            // With no attachment, the image view is removed from the layout.
            mImageView.setVisibility(View.GONE);

        }

        if (data.getEmployee()!= null) {
            if (data.getEmployee().getFirstName() != null) {
                profil_nama.setText(data.getEmployee().getFirstName()+" "+ data.getEmployee().getLastName());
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
            // The contact menu is attached only when the phone is present and non-empty.
            // Otherwise, tapping the card does nothing.
            if (data.getEmployee().getPhone() != null && !data.getEmployee().getPhone().equals("")) {
                mLayoutImages.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final Context context = view.getContext();
                        // The order of these labels fixes the which index checked below: 0 call, 1
                        // SMS, 2 save contact, 3 WhatsApp.
                        final CharSequence[] option = new CharSequence[]{
                                "Panggil", "Kirim SMS","Simpan Kontak", "Chat WA"

                        };
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Aksi");
                        builder.setItems(option, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if(which==0){
                                    // Without the permission, this tap only raises the prompt with
                                    // REQUEST_PHONE_CALL. The user must tap again once it is
                                    // granted.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // The method returns without calling, so the call is
                                        // not placed on this tap.
                                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                                        return;
                                    } else {
                                        // The number is read back from the displayed phone text
                                        // and trimmed, not taken from the record.
                                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + profil_phone.getText().toString().trim()));
                                        // NEW_TASK is needed because the activity is started from
                                        // the application context rather than from an Activity.
                                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.getApplicationContext().startActivity(callIntent);
                                    }
                                }else if(which==1){
                                    Uri sms_uri = Uri.parse("smsto:"+ profil_phone.getText().toString().trim());
                                    Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                    sms_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.getApplicationContext().startActivity(sms_intent);
                                }else if(which==2){

                                    String name = data.getEmployee().getFirstName()+" "+ data.getEmployee().getLastName();
                                    String phone  = data.getEmployee().getPhone();

                                    // Opens the system insert-contact screen with the employee's
                                    // full name and phone filled in.
                                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                                    intent
                                            .putExtra(ContactsContract.Intents.Insert.NAME, name)
                                            .putExtra(ContactsContract.Intents.Insert.PHONE, phone);

                                    ((Activity) context).startActivityForResult(intent, 1);

                                }else if(which==3){
                                    // Despite its name, voiceCall opens a WhatsApp chat, not a
                                    // call.
                                    voiceCall(profil_phone.getText().toString().trim());
                                }
                            }
                        });
                        builder.show();
                    }
                });
            }

            if (data.getEmployee().getPhotoUrl() != null) {

                // Profile photo path is relative to base_url. Caching is off as for the
                // attachment, and the profile drawable is shown on error.
                Glide.with(this)
                        .load(getResources().getString(R.string.base_url) + data.getEmployee().getPhotoUrl())
                        .apply(options)
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);

                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        // As with the attachment, the zoom screen gets the relative photo path.
                        intent.putExtra("image", data.getEmployee().getPhotoUrl());
                        startActivity(intent);

                    }
                });

            }


            // Both values are stored as strings. Approval rights count only when the stored text
            // is exactly "true".
            String canApp = PreferenceManager.getDefaultSharedPreferences(DetailLemburActivity.this).getString(getResources().getString(R.string.pref_CanApproveOvertime), "");
            String emplId = PreferenceManager.getDefaultSharedPreferences(DetailLemburActivity.this).getString(getResources().getString(R.string.pref_employeeid), "");
            if (canApp.equals("true")) {

                // Users never get the approve button on their own requests. Otherwise,
                // CanApproveVoid shows it for any request, and without it the button appears only
                // while the request is pending. For example, with canApp "true", another
                // employee's request already approved and CanApproveVoid false, the button stays
                // hidden.
                if (data.getEmployee().getEmployeeID().toString().equals(emplId)) {
                    prosesRequest.setVisibility(View.GONE);
                }else{
                    if(AppConstants.CanApproveVoid) {
                        prosesRequest.setVisibility(View.VISIBLE);
                    }else{
                        if (data.getIsApproved() == null){
                            prosesRequest.setVisibility(View.VISIBLE);
                        }else{
                            prosesRequest.setVisibility(View.GONE);
                        }
                    }
                }
            }else{

                prosesRequest.setVisibility(View.GONE);

            }


        }


        // Duration stays blank unless both ends are present and parse.
        if (data.getDateStart() == null || data.getDateEnd() == null){
            txtDurasi.setText("");
        }else {
            try {
                String dateStart = data.getDateStart();
                String dateStop = data.getDateEnd();

                //HH is the hour in 24 hours format (0-23)
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                Date d1 = null;
                Date d2 = null;

                d1 = format.parse(dateStart);
                d2 = format.parse(dateStop);

                //in milliseconds
                double diff = Math.abs(d1.getTime() - d2.getTime());

                // Worked example: 08:00:00 to 10:45:30 is 9930000 ms, which is 165.5 minutes.
                // diffHours is about 2.76, giving h 2; 165.5 % 60 is 45.5, giving m 45; t is 165.
                // intValue truncates, so the text reads "2 jam 45 menit ( Total 165 menit )".
                Double diffMinutes =  diff / (60 * 1000) ;
                Double diffHours = diffMinutes / 60;
                Double topThou = diffMinutes % 60;

                Double T = diffMinutes;

                int h = diffHours.intValue();
                int m = topThou.intValue();
                int t = T.intValue();

                txtDurasi.setText( h +" jam "+ m +" menit ( Total " +t+ " menit )" );
            } catch (Exception e) {
                // Any parse error, or a null Date, blanks the duration instead of showing a
                // partial value.
                txtDurasi.setText("");
            }

        }



    }


    /**
     * Opens a WhatsApp chat with the given number prefilled with "Hello", by sending an smsto
     * intent restricted to the com.whatsapp package.
     */
    public void voiceCall(String phone){

        try {
            String url ="";

            // Normalizes to the +62 country prefix. "08123" and "8123" both become "+628123", while
            // "+628123" and "628123" keep their country code. A whitespace-only phone trims to ""
            // and makes substring throw, which ends in the toast.
            if(phone.startsWith("+")){
                url = phone;
            }else if(phone.startsWith("62")){
                url = "+"+phone;
            }else if(!phone.substring(0,1).equals("0")){
                url = "+62"+phone;
            }else{
                url = "+62"+phone.substring(1);
            }


            Uri sms_uri = Uri.parse("smsto:"+url);
            Intent intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
            intent.putExtra("sms_body", "Hello");
            // Restricting the intent to this package means no other SMS app is offered. Without
            // WhatsApp installed, startActivity throws ActivityNotFoundException.
            intent.setPackage("com.whatsapp");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().startActivity(intent);

        }catch (Exception e){

            // Shows the "Tidak terinstall WA" toast for any exception here, including a bad number
            // as well as a missing app.
            MDToast mdToast = MDToast.makeText(this, "Tidak terinstall WA", MDToast.LENGTH_LONG, 2);
            mdToast.show();

        }

    }
}
