/*
 * Loads one reimbursement claim from the server, shows it, and offers actions that depend on the
 * viewer's role. onCreate takes the claim id from JSON in the "detail" extra, or falls back to
 * onNewIntent, which reads it from a notification extra. Both paths call DetailClaim, which
 * fetches the claim asynchronously and, on errCode 0, passes it to ShowData and keeps it in temp.
 * ShowData fills the status, disbursement, attachment and claimant views and decides from shared
 * preferences which action buttons appear. prosesRequest and prosesCair read temp and the claim
 * id, so they rely on a load having completed; DeleteData sends the id field that ShowData sets.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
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
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.ApproveKlaimFragment;
import renteza.direksi.hras.fragment.CairClaimFragment;
import renteza.direksi.hras.model.DataAktivitas;
import renteza.direksi.hras.model.DataClaim;
import renteza.direksi.hras.model.ResponseDetailClaim;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Most fields are views looked up once in onCreate; only dataClaim, temp and id carry claim state
 * between the loading, display and action methods.
 */
public class DetailClaimActivity extends AppCompatActivity {

    private CardView mLayoutImage, mLayoutImages;
    private ImageView mImageView, profile_image, mIconStatus;
    public TextView profil_nama,profil_role,profil_email,profil_phone,txtOrganisasi,
            mTxtNote,mTxtStart,mTxtStatus,txtJumlah,txtKategori,txtComment,txtApprover,txtDateApprove;
    private ScrollView scrollView;
    private MessageDialog messageDialog;
    private Button prosesRequest,prosesCair,prosesDelete;
    /**
     * One progress dialog shared by both network calls; each call shows it first and every
     * success, error and failure path dismisses it.
     */
    SweetAlertDialog loading;
    /**
     * Full claim from the latest successful detail response, null before that; the approve and
     * disburse handlers read amount, bank and employee data from it.
     */
    DataClaim temp;
    /**
     * Only its reimbursement id is relied on; it comes either from the intent JSON or from a bare
     * DataClaim built in onNewIntent.
     */
    DataClaim dataClaim;
    TableLayout tbApprover,tbDetailCair,tbisCair;
    public TextView txtTransfer,txtCek,txtCairer,txtstatusCair,txtCairComment,txtDateCair;

    /**
     * Set from the loaded claim in ShowData; DeleteData sends it as text, so a load must have
     * finished before a delete.
     */
    private Long id;

    /**
     * Request code passed with the CALL_PHONE permission request made from the contact action
     * menu.
     */
    private static final int REQUEST_PHONE_CALL = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // The title is wrapped in a bold span covering its whole length, so the action bar shows
        // it in bold without a custom view.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_claim));
        SS.setSpan (new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.activity_detail_claim);

        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                // Replaces the default up arrow with the white back icon; pressing it is handled
                // in onOptionsItemSelected.
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        Intent intent = getIntent();
        // The extra is JSON for DataClaim; only the id is used, because every field shown is
        // fetched again from the server.
        String params = intent.getStringExtra("detail");
        Gson gson = new Gson();
        dataClaim = gson.fromJson(params, DataClaim.class);

        txtDateApprove = findViewById(R.id.txtDateApprove);
        tbApprover = findViewById(R.id.tbApprover);

        // The approver, disbursement-status and disbursement-detail tables start hidden, and
        // ShowData reveals each one only for claim states that have that data.
        tbApprover.setVisibility(View.GONE);
        tbisCair = findViewById(R.id.tbisCair);
        tbisCair.setVisibility(View.GONE);

        tbDetailCair = findViewById(R.id.tbDetailCair);
        tbDetailCair.setVisibility(View.GONE);

        txtApprover = findViewById(R.id.txtApprover);
        txtKategori = findViewById(R.id.txtKategori);
        txtComment = findViewById(R.id.txtComment);

        mTxtStatus = findViewById(R.id.mTxtStatus);
        mTxtNote = findViewById(R.id.mTxtNote);
        txtJumlah = findViewById(R.id.txtJumlah);
        mTxtStart = findViewById(R.id.mTxtStart);
        mLayoutImage = findViewById(R.id.mLayoutImage);
        mLayoutImages = findViewById(R.id.mLayoutImages);
        mImageView = findViewById(R.id.mImageView);
        mIconStatus = findViewById(R.id.mIconStatus);
        scrollView = findViewById(R.id.scrollView);
        // The whole content stays hidden until a detail response succeeds, so a failed load leaves
        // only the error dialog over an empty screen.
        scrollView.setVisibility(View.GONE);
        messageDialog = new MessageDialog();

        prosesCair = findViewById(R.id.prosesCair);
        prosesDelete = findViewById(R.id.prosesDelete);
        prosesRequest= findViewById(R.id.prosesRequest);


        txtTransfer= findViewById(R.id.txtTransfer);
        // The transfer link and the kasbon or activity link stay hidden unless ShowData finds a
        // transfer or a linked record.
        txtTransfer.setVisibility(View.GONE);
        txtCek= findViewById(R.id.txtCek);
        txtCek.setVisibility(View.GONE);

        txtstatusCair= findViewById(R.id.txtstatusCair);
        txtDateCair= findViewById(R.id.txtDateCair);
        txtCairer= findViewById(R.id.txtCairer);

        txtCairComment= findViewById(R.id.txtCairComment);





        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss the spinner while a request is running; the
        // callbacks dismiss it.
        loading.setCancelable(false);


        profile_image = findViewById(R.id.profile_image);
        profil_nama = findViewById(R.id.profil_nama);
        profil_role = findViewById(R.id.profil_role);
        profil_email = findViewById(R.id.profil_email);
        profil_phone = findViewById(R.id.profil_phone);
        txtOrganisasi = findViewById(R.id.txtOrganisasi);

        if (dataClaim!= null) {
            // DetailClaim takes an int, so the Long id is narrowed with intValue; the Integer
            // wrapper is unboxed again at the call.
            DetailClaim(Integer.valueOf(dataClaim.getReimbursementID().intValue()));
        }else {
            // The launch intent is handed to onNewIntent, so notification launches and later
            // deliveries share one parsing path.
            onNewIntent(getIntent());
        }
    }

    /**
     * This is also called directly from onCreate when the "detail" extra is missing or holds no
     * JSON. Every extra with "body" in its key starts a load. If a value does not parse as an int,
     * no load starts, the content stays hidden and the load error is shown.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Opened from a notification: the claim id comes in an extra whose key contains "body"
                for (String key : bundle.keySet()) {
                    if (key.toLowerCase().contains("body")) {
                        // Concatenating with "" turns the extra into text whatever its type, so a
                        // String "42" and an int 42 both parse to 42; non-numeric text throws and
                        // the outer catch shows the error.
                        int positions = Integer.parseInt("" + bundle.get(key));
                        // A bare claim holding only the id, so the action handlers can read the id
                        // before or after the full claim arrives.
                        dataClaim = new DataClaim();
                        dataClaim.setReimbursementID(Long.parseLong(String.valueOf(positions)));
                        DetailClaim(Integer.valueOf(positions));
                        // Writes "1" under pref_dayoff_notif after a notification id has started a
                        // load.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getResources().getString(R.string.pref_dayoff_notif), "1").apply();
                    }
                }
            }
        } catch (Exception e) {
            try {
                // The inner try keeps a failure while showing the error dialog from escaping
                // onNewIntent.
                messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ignored) {}
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button simply finishes this screen and returns to whatever launched it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called from a layout click; it stores the claim id in shared preferences under
     * pref_dayoff_idProses and passes the loaded amount as a fragment argument, so temp must
     * already hold the claim.
     */
    public void prosesRequest(View v){

        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(this.getResources().getString(R.string.pref_dayoff_idProses), dataClaim.getReimbursementID().toString()).apply();

        FragmentManager fm = getFragmentManager();

        ApproveKlaimFragment editNameDialogFragment = new ApproveKlaimFragment();
        DialogFragment someFragment = editNameDialogFragment;
        Bundle bundle = new Bundle();
        bundle.putString("amount", temp.getAmount().toString());
        someFragment.setArguments(bundle);
        // Shown through the platform fragment manager, because both dialogs here are
        // android.app.DialogFragment subclasses, not support-library ones.
        someFragment.show(fm, "Image Dialog");
    }

    /**
     * Same id handoff as prosesRequest; the disbursement dialog also receives the claim id,
     * employee email and bank holder, number and name from temp as string arguments.
     */
    public void prosesCair(View v){

        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(this.getResources().getString(R.string.pref_dayoff_idProses), dataClaim.getReimbursementID().toString()).apply();

        FragmentManager fm = getFragmentManager();

        CairClaimFragment editNameDialogFragment = new CairClaimFragment();
        DialogFragment someFragment = editNameDialogFragment;
        Bundle bundle = new Bundle();
        bundle.putString("amount", temp.getAmount().toString());
        bundle.putString("id", temp.getReimbursementID().toString());
        // The employee in temp must be non-null here, since its email is read without a check.
        bundle.putString("email", temp.getEmployee().getEmail());
        bundle.putString("holder", temp.getBankAccountName());
        bundle.putString("norek", temp.getBankNumber());
        bundle.putString("bank", temp.getBankName());
        someFragment.setArguments(bundle);
        someFragment.show(fm, "Image Dialog");
    }

    public void prosesDelete(View v){

        // Only "Ya" calls DeleteData; "Tidak" has no listener and just closes the dialog.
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




    /**
     * Sends deleteClaim with the id from ShowData and the stored token. On errCode 0 it resets
     * pref_dayoff_flag to "0" and shows a success dialog whose OK returns to ClaimActivity.
     */
    public void DeleteData() {
        loading.show();
        try {
            // An absent token is sent as an empty string.
            String UserToken = PreferenceManager.getDefaultSharedPreferences(this).getString(this.getResources().getString(R.string.pref_token), "");
            String idProses = String.valueOf(id);

            // A new Retrofit client is built on each call from the base_url resource with a Gson
            // converter.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(this.getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface apiinterface = retrofit.create(RegisterAPIInterface.class);

            // deleteClaim takes the id first and the token second, the reverse of getClaimDetail.
            Call<ResponseGeneral> cancelData = apiinterface.deleteClaim(idProses, UserToken);
            cancelData.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {
                        Long errorcode = response.body().getErrCode();
                        // errCode 0 means success; any other code, or a non-2xx response, shows
                        // "GAGAL" with an empty message, while network failures show the
                        // loading_error text.
                        if (errorcode == 0) {
                            String params = "0";
                            // This flag is written only after a confirmed delete.
                            PreferenceManager.getDefaultSharedPreferences(DetailClaimActivity.this).edit().putString(getResources().getString(R.string.pref_dayoff_flag), params).apply();
                            loading.dismiss();
                            new SweetAlertDialog(DetailClaimActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("SUKSES")
                                    .setContentText("Berhasil hapus data")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Intent intent = new Intent(DetailClaimActivity.this, ClaimActivity.class);
                                            // CLEAR_TOP closes the activities above an existing
                                            // ClaimActivity in the task, which removes this screen
                                            // without an explicit finish.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            DetailClaimActivity.this.startActivity(intent);
                                        }
                                    })
                                    .show();
                        } else {
                            loading.dismiss();
                            messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", "");
                        }
                    } else {
                        loading.dismiss();
                        messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", "");
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                }
            });
        } catch (Exception e) {
            loading.dismiss();
            messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
        }
    }



    /**
     * Fetches one claim by id with the stored token and, on errCode 0, reveals the content,
     * records the claimant's employee id and fills the views.
     */
    public void DetailClaim(int id) {
        loading.show();
        try {
            String UserToken = PreferenceManager.getDefaultSharedPreferences(this).getString(this.getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder().baseUrl(this.getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface apiinterface = retrofit.create(RegisterAPIInterface.class);


            // getClaimDetail takes the token first and the id as a string second.
            Call<ResponseDetailClaim> listPendaftaran = apiinterface.getClaimDetail(UserToken,String.valueOf(id));
            listPendaftaran.enqueue(new Callback<ResponseDetailClaim>() {
                @Override
                public void onResponse(Call<ResponseDetailClaim> call, Response<ResponseDetailClaim> response) {

                    if (response.isSuccessful()) {
                        Long errorcode = response.body().getErrCode();
                        if (errorcode == 0) {

                            loading.dismiss();
                            // The content is made visible before ShowData fills it, so fields
                            // ShowData leaves unset keep their layout text.
                            scrollView.setVisibility(View.VISIBLE);

                            // The claimant's employee id is stored for later screens when the
                            // response carries an employee.
                            if (response.body().getData().getEmployee() != null) {
                                PreferenceManager.getDefaultSharedPreferences(DetailClaimActivity.this).edit().putString(getResources().getString(R.string.pref_dayoff_idProses_employee), response.body().getData().getEmployee().getEmployeeID().toString()).apply();
                            }

                            // Views are filled before temp is replaced, and the action handlers
                            // then read the claim stored here.
                            ShowData(response.body().getData());
                            temp = response.body().getData();

                        } else {
                            // Both a non-zero errCode and a non-2xx status end with the same
                            // loading_error dialog, and the spinner is dismissed first.
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailClaim> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailClaimActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Renders one claim: linked record, amount and details, approval and disbursement state,
     * attachment, and claimant contact. It then chooses which action buttons appear from the
     * viewer's stored role.
     */
    private void ShowData(final DataClaim getData) {

        boolean hasActivity, hasKasbon, isKasbon;
        // Any exception in the linked-record block is swallowed, leaving txtCek as it was, and the
        // rest of ShowData still runs.
        try {
            hasActivity = getData.getActivityID() != null;
            hasKasbon = getData.getKasbonID() != null;
            // The non-short-circuit | evaluates both plain booleans, which gives the same result
            // as || here.
            if (hasActivity | hasKasbon) {
                // Category 7 is a kasbon settlement that links back to its kasbon claim
                isKasbon = getData.getReimbursementCategoryID() == 7;
                // `!=` binds tighter than `&&`, so this reads isKasbon && hasKasbon && (kasbonID != 0).
                // The kasbon id is unboxed only after hasKasbon has ruled out null.
                if (isKasbon && hasKasbon && getData.getKasbonID() != 0) {
                    txtCek.setVisibility(View.VISIBLE);
                    txtCek.setText("Lihat Kasbon ");
                    txtCek.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens another instance of this screen with a DataClaim holding only
                            // the kasbon id, so it loads through the same onCreate path.
                            Intent intent = new Intent(DetailClaimActivity.this, DetailClaimActivity.class);
                            DataClaim claim = new DataClaim();
                            claim.setReimbursementID(getData.getKasbonID());
                            intent.putExtra("detail", new Gson().toJson(claim));
                            DetailClaimActivity.this.startActivity(intent);
                        }
                    });
                } else if (hasActivity && getData.getActivityID() != 0) {
                    txtCek.setVisibility(View.VISIBLE);
                    txtCek.setText("Lihat Aktivitas ");
                    txtCek.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The activity screen receives JSON for a DataAktivitas that holds
                            // only the activity id.
                            Intent intent = new Intent(DetailClaimActivity.this, DetailAktivitasActivity.class);
                            DataAktivitas dataAktivitas = new DataAktivitas();
                            dataAktivitas.setActivityID(getData.getActivityID());
                            intent.putExtra("detail", new Gson().toJson(dataAktivitas));
                            DetailClaimActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    txtCek.setVisibility(View.GONE);
                }
            } else {
                txtCek.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }


        // Kept for DeleteData, which sends this id to the server.
        id = getData.getReimbursementID();
        // The delete button is hidden on every load.
        prosesDelete.setVisibility(View.GONE);


        // Groups digits by three with the default locale's separator and no fraction digits; for
        // example, an amount of 1500000 shows as "Rp 1,500,000" in an English locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        txtJumlah.setText(String.valueOf((getData.getAmount() != null) ? "Rp " + formatter.format(getData.getAmount()) : "-"));

        mTxtNote.setText((getData.getNote() != null) ? getData.getNote(): "");
        txtOrganisasi.setText((getData.getOrganization() != null) ? getData.getOrganization(): "");
        txtKategori.setText((getData.getReimbursementCategory() != null && getData.getReimbursementCategory().getName() != null) ? getData.getReimbursementCategory().getName(): "");

        // When the date is null, the start field keeps its layout text.
        if (getData.getDate()!= null) {
            mTxtStart.setText(DefaultFormatter.changeFormatDate(getData.getDate()));
        }

        // A null isApproved means pending, true means approved and false means rejected; only the
        // decided states show the approver table.
        if (getData.getIsApproved() == null) {
            mIconStatus.setBackgroundResource(R.drawable.status_pending);
            mTxtStatus.setText("MENUNGGU");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        } else {
            // An exception anywhere in this block is swallowed, and the rest of the approved or
            // rejected branch is skipped. A null approver leaves the approver name blank.
            try
            {
                tbApprover.setVisibility(View.VISIBLE);

                if (getData.getApprover() != null) {
                    txtApprover.setText(getData.getApprover().getFirstName() +" "+getData.getApprover().getLastName());
                }
                txtComment.setText(getData.getComment());
                if (getData.getDateApproved() != null) {
                    txtDateApprove.setText(DefaultFormatter.changeFormatDate(getData.getDateApproved()));
                }

                // Unboxing is safe here because the outer branch has already ruled out null.
                if (getData.getIsApproved()){
                    mIconStatus.setBackgroundResource(R.drawable.status_accept);
                    mTxtStatus.setText("DISETUJUI");
                    mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                    mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                    // The disbursement-status row shows for every approved claim; the detail table
                    // appears only when the claim is marked disbursed.
                    tbisCair.setVisibility(View.VISIBLE);
                    if (getData.getIsCair() != null) {
                        if (getData.getIsCair())
                        {
                            tbDetailCair.setVisibility(View.VISIBLE);
                            txtstatusCair.setText("Sudah dicairkan");
                            txtstatusCair.setBackgroundResource(R.drawable.rounded_green);
                            txtCairComment.setText(getData.getMethodCair());
                            txtCairer.setText(getData.getUserCair());
                            if (getData.getDateCair() != null) {
                                txtDateCair.setText(DefaultFormatter.changeFormatDate(getData.getDateCair()));
                            }

                            // A null transfer list throws here, and the enclosing catch skips only
                            // the transfer link; the disbursement fields above are already set.
                            if ((getData.getXendit().size() > 0))
                            {
                                txtTransfer.setVisibility(View.VISIBLE);

                                // Show the latest transfer
                                txtTransfer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(DetailClaimActivity.this, TransferDetailActivity.class);
                                        // The last transfer is read when the link is clicked, from
                                        // the claim captured when the listener was created.
                                        intent.putExtra("detail", getData.getXendit().get(getData.getXendit().size() - 1).getId());
                                        startActivity(intent);
                                    }
                                });

                            }

                        }else
                        {
                            txtstatusCair.setText("Belum dicairkan");
                            txtstatusCair.setBackgroundResource(R.drawable.rounded_orange);
                        }
                    }else
                    {
                        // A null isCair is shown as not yet disbursed, the same as false.
                        txtstatusCair.setText("Belum dicairkan");
                        txtstatusCair.setBackgroundResource(R.drawable.rounded_orange);
                    }
                }
                else
                {
                    mIconStatus.setBackgroundResource(R.drawable.status_reject);
                    mTxtStatus.setText("DITOLAK");
                    mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                    mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                }

            }catch (Exception ignored)
            {

            }
        }

        RequestOptions requestOptions = new RequestOptions();
        // Disk and memory caching are both off, so each display fetches the attachment and the
        // photo from the server again.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions = requestOptions.skipMemoryCache(true);

        String tempPath = "";
        try {
            // A null file path throws on toString and is caught, so tempPath stays "" and the
            // image view is hidden.
            tempPath = getData.getFilePath().toString();
        }
        catch (Exception e){}

        if (!tempPath.equals("")){
            // The server path is appended to base_url; a loading drawable shows as the thumbnail,
            // and no_picture replaces a failed load.
            Glide.with(this)
                    .load(this.getResources().getString(R.string.base_url) + tempPath)
                    .thumbnail(
                            Glide.with(getApplicationContext()).load(R.drawable.loooading_icon)
                    )
                    .apply(requestOptions)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture))
                    .into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // The zoom screen receives the relative path, not the full URL built above.
                    intent.putExtra("image", getData.getFilePath());
                    startActivity(intent);
                }
            });
        }else {
            mImageView.setVisibility(View.GONE);
        }

        // Each claimant field is set only when its value is non-null; otherwise it keeps the
        // layout's text.
        if (getData.getEmployee() != null) {
            if (getData.getEmployee().getFirstName()!= null) {
                profil_nama.setText(getData.getEmployee().getFirstName()+" "+getData.getEmployee().getLastName());
            }
            if (getData.getEmployee().getNik() != null) {
                profil_role.setText(getData.getEmployee().getNik());
            }
            if (getData.getEmployee().getEmail() != null) {
                profil_email.setText(getData.getEmployee().getEmail());
            }
            if (getData.getEmployee().getPhone() != null) {
                profil_phone.setText(getData.getEmployee().getPhone());
            }

            // The contact menu is attached only when the phone is non-null and non-empty, so
            // tapping the card does nothing otherwise.
            if ((getData.getEmployee().getPhone() != null) && (!getData.getEmployee().getPhone().equals("")))
            {
                mLayoutImages.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Context context = v.getContext();
                        // The position of each item is the which value checked below, from 0 to 3.
                        final CharSequence[] items = { "Panggil", "Kirim SMS","Simpan Kontak","Chat WA" };
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Aksi");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (which == 0) {
                                    // Without CALL_PHONE, the first tap only asks for the
                                    // permission; the user has to choose "Panggil" again after
                                    // granting it.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                                    }else {
                                        // The number comes from the displayed phone text, trimmed,
                                        // not from the claim object.
                                        Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + profil_phone.getText().toString().trim()));
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Started from the application context, which needs
                                        // FLAG_ACTIVITY_NEW_TASK set above.
                                        v.getContext().getApplicationContext().startActivity(mIntent);
                                    }
                                }else if(which == 1)
                                {
                                    Uri uri = Uri.parse("smsto:" + profil_phone.getText().toString().trim());
                                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    v.getContext().getApplicationContext().startActivity(i);
                                }else if(which == 2)
                                {
                                    // The contact is prefilled from the claim's employee name and
                                    // raw phone number.
                                    String name = getData.getEmployee().getFirstName()+" "+getData.getEmployee().getLastName();
                                    String number = getData.getEmployee().getPhone();

                                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);

                                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                                    intent
                                            .putExtra(ContactsContract.Intents.Insert.NAME, name)

                                            .putExtra(ContactsContract.Intents.Insert.PHONE, number);

                                    ((Activity) context).startActivityForResult(intent, 1);
                                }else if (which == 3)
                                {
                                    // Opens WhatsApp with the displayed number, not a voice call.
                                    voiceCall(profil_phone.getText().toString().trim());
                                }
                            }
                        });
                        builder.show();



                    }
                });
            }





            // The photo uses the same no-cache options; the profile drawable replaces a failed
            // load, and a null photo URL leaves the layout image.
            if (getData.getEmployee().getPhotoUrl() != null) {

                Glide.with(this)
                        .load(this.getResources().getString(R.string.base_url) + getData.getEmployee().getPhotoUrl())
                        .apply(requestOptions)
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);

                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);

                        intent.putExtra("image", getData.getEmployee().getPhotoUrl());
                        startActivity(intent);
                    }
                });

            }

            // Missing preferences read as "", which counts as not a cashier and not an approver.
            String namaOrganization = PreferenceManager.getDefaultSharedPreferences(DetailClaimActivity.this).getString(DetailClaimActivity.this.getResources().getString(R.string.pref_namaOrganization), "");
            String  canApprove= PreferenceManager.getDefaultSharedPreferences(DetailClaimActivity.this).getString(DetailClaimActivity.this.getResources().getString(R.string.pref_CanApproveReimbursement), "");
            String employeeid= PreferenceManager.getDefaultSharedPreferences(DetailClaimActivity.this).getString(DetailClaimActivity.this.getResources().getString(R.string.pref_employeeid), "");

            // An organization name containing "kasir" in any case switches to the cashier rules
            // below; everyone else follows the approver rules.
            if (!namaOrganization.toLowerCase().contains("kasir"))
            {
                if (canApprove.equals("true"))
                {
                    // An approver cannot approve his own claim
                    if(getData.getEmployee().getEmployeeID().toString().equals(employeeid))
                    {
                        prosesRequest.setVisibility(View.GONE);
                    }else
                    {
                        // When CanApproveVoid is true, the approve button also shows for claims
                        // that are already approved or rejected; otherwise it shows only for
                        // pending ones.
                        if (AppConstants.CanApproveVoid){
                            prosesRequest.setVisibility(View.VISIBLE);
                        }else {
                            if (getData.getIsApproved() == null){
                                prosesRequest.setVisibility(View.VISIBLE);
                            }else {
                                prosesRequest.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                else
                {
                    prosesRequest.setVisibility(View.GONE);
                }

            }
            else
            {
                // Cashier: can disburse approved claims not yet paid, or retry a failed transfer
                prosesRequest.setVisibility(View.GONE);
                // Example: an approved claim with isCair false shows the disburse button; with
                // isCair true it shows only if the last transfer's status is "FAILED"; with isCair
                // null the button stays as the layout set it.
                if (getData.getIsApproved() != null) {
                    if (getData.getIsApproved()) {
                        if (getData.getIsCair() != null) {
                            if (!getData.getIsCair()) {
                                prosesCair.setVisibility(View.VISIBLE);
                            } else {
                                if (getData.getXendit().size() > 0) {
                                    if (getData.getXendit().get(getData.getXendit().size() - 1).getStatus() != null) {
                                        // The status match is exact and case-sensitive.
                                        if (getData.getXendit().get(getData.getXendit().size() - 1).getStatus().equals("FAILED")) {
                                            prosesCair.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                            }

                        }

                    }
                }
            }
        }

    }


    /**
     * This opens a WhatsApp chat with "Hello" prefilled. A leading "0" is replaced and any other
     * number without a country code is prefixed. For example, "08123" and "8123" both become
     * "+628123", while "+628123" and "628123" keep their country code.
     */
    public void voiceCall(String phonenum)
    {
       // An empty number throws at substring and lands in the catch, which shows the same "WA not
       // installed" toast.
       try
       {
           String AddMainPhone = "";
           if (phonenum.substring(0, 1).equals("0"))
           {
               AddMainPhone = "+62" + phonenum.substring(1);
           }
           else if (phonenum.startsWith("+"))
           {
               AddMainPhone = phonenum;
           }
           else if (phonenum.startsWith("62"))
           {
               AddMainPhone = "+" + phonenum;
           }
           else
           {
               AddMainPhone = "+62" + phonenum;
           }

           // The smsto intent is limited to the WhatsApp package, so the call throws when WhatsApp
           // is absent and the toast is shown instead.
           Uri uri = Uri.parse("smsto:"+AddMainPhone);
           Intent i = new Intent(Intent.ACTION_SENDTO, uri);
           i.putExtra("sms_body", "Hello");
           i.setPackage("com.whatsapp");
           i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           // The application context needs FLAG_ACTIVITY_NEW_TASK, which is set on the line above.
           getApplicationContext().startActivity(i);
       }catch (Exception e)
       {
           MDToast mdToast = MDToast.makeText(DetailClaimActivity.this,"Tidak terinstall WA", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
           mdToast.show();
       }
    }



}
