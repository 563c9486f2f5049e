/*
 * Shows one reimbursement claim of the current user and lets a pending claim be deleted. onCreate
 * wires the views and hides the approval, payout and content sections, then takes the claim id
 * from a JSON "detail" extra or, when there is none, from any "body" extra scanned by onNewIntent.
 * DetailClaim fetches the claim with the stored token over Retrofit; on error code 0 it reveals
 * the scroll view and hands the data to ShowData, which fills each section and stores the claim id
 * in the id field. After the user confirms in prosesDelete, DeleteData sends that stored id to the
 * delete endpoint. One non-cancelable progress dialog is shared by both requests and is dismissed
 * on each of their outcome paths.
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
import renteza.direksi.hras.fragment.ApproveKlaimFragment;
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

public class DetailClaimKuActivity extends AppCompatActivity {

    private ScrollView scrollView;
    /**
     * Approval, payout-status and payout-detail tables start hidden in onCreate; ShowData reveals
     * them according to the claim's approval and payout flags.
     */
    TableLayout tbApprover, tbDetailCair, tbisCair;
    public TextView txtApprover, txtKategori, txtComment, mTxtStatus, mTxtNote, txtJumlah, mTxtStart;
    private ImageView mImageView, mIconStatus, profile_image;
    private CardView mLayoutImage;
    /**
     * Claim id copied from the last response passed to ShowData; DeleteData reads it, so a delete
     * sends whichever claim was shown last.
     */
    private Long id;
    private MessageDialog messageDialog;
    private Button prosesDelete, prosesRequest;
    private static final int REQUEST_PHONE_CALL = 1;
    public TextView profil_nama, profil_role, profil_email, profil_phone, txtOrganisasi;
    /**
     * Progress dialog shared by DetailClaim and DeleteData, shown at the start of each request and
     * dismissed in their success, error, failure and catch branches.
     */
    SweetAlertDialog loading;
    public TextView txtstatusCair, txtDateCair, txtCairer, txtCek,
            txtTransfer, txtDateApprove, txtCairComment;
    /**
     * Claim parsed from the launch intent; only its reimbursement id is used to start loading and,
     * later, to pass to the approval dialog.
     */
    DataClaim dataClaim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // One bold span covers the whole title; SPAN_EXCLUSIVE_INCLUSIVE also makes any text
        // appended at the end bold.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_claim));
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_claim);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Gson returns null for a null JSON string, so a launch without a "detail" extra leaves
        // dataClaim null and takes the extras-scanning branch below.
        dataClaim = new Gson().fromJson(getIntent().getStringExtra("detail"), DataClaim.class);
        txtDateApprove = findViewById(R.id.txtDateApprove);
        tbApprover = findViewById(R.id.tbApprover);
        // These tables stay hidden until ShowData knows whether the claim is pending, approved or
        // rejected.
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
        mImageView = findViewById(R.id.mImageView);
        mIconStatus = findViewById(R.id.mIconStatus);
        scrollView = findViewById(R.id.scrollView);
        // The content stays hidden until a detail response with error code 0 arrives, so a failed
        // load shows only the error dialog over a blank screen.
        scrollView.setVisibility(View.GONE);
        messageDialog = new MessageDialog();
        prosesDelete = findViewById(R.id.prosesDelete);
        prosesRequest = findViewById(R.id.prosesRequest);
        prosesRequest.setVisibility(View.GONE);
        txtTransfer = findViewById(R.id.txtTransfer);
        txtTransfer.setVisibility(View.GONE);
        txtCek = findViewById(R.id.txtCek);
        txtCek.setVisibility(View.GONE);
        txtstatusCair = findViewById(R.id.txtstatusCair);
        txtDateCair = findViewById(R.id.txtDateCair);
        txtCairer = findViewById(R.id.txtCairer);
        txtCairComment = findViewById(R.id.txtCairComment);
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the back key cannot close it; only the request callbacks and catch
        // blocks dismiss it.
        loading.setCancelable(false);
        profile_image = findViewById(R.id.profile_image);
        profil_nama = findViewById(R.id.profil_nama);
        profil_role = findViewById(R.id.profil_role);
        profil_email = findViewById(R.id.profil_email);
        profil_phone = findViewById(R.id.profil_phone);
        txtOrganisasi = findViewById(R.id.txtOrganisasi);

        if (dataClaim != null) {
            // The Long id is narrowed to int here, and DetailClaim turns it back into text for the
            // request, e.g. 42 goes out as "42".
            DetailClaim(Integer.valueOf(dataClaim.getReimbursementID().intValue()));
        } else {
            // Without a "detail" extra the launch intent goes through the same "body" key scan as
            // an intent delivered later.
            onNewIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A parse failure shows the loading error, and a non-numeric value leaves the scroll view
        // hidden. Every matching key starts its own request, and the last response to arrive fills
        // the views.
        try {
            // getExtras gives null for an intent with no extras, which skips the scan and leaves
            // the screen hidden with no request made.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // the claim id arrives in any extra whose key contains "body"
                for (String key : bundle.keySet()) {
                    if (key.toLowerCase().contains("body")) {
                        // Appending "" turns an extra of any type into text; a null extra becomes
                        // "null", parseInt throws, and the catch below shows the loading error.
                        DetailClaim(Integer.parseInt(bundle.get(key) + ""));
                    }
                }
            }
        } catch (Exception e) {
            try {
                // An error while showing the error dialog itself is ignored, so this handler never
                // rethrows.
                messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // up button in action bar clicked; close this screen
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The claim id reaches the approval dialog through shared preferences under
     * pref_dayoff_idProses, written just before the dialog is shown; its arguments bundle is
     * empty.
     */
    public void prosesRequest(View view) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(DetailClaimKuActivity.this);
        sharedPref.edit().putString(getResources().getString(R.string.pref_dayoff_idProses), dataClaim.getReimbursementID().toString()).apply();
        android.app.FragmentManager fm = getFragmentManager();
        Bundle args = new Bundle();
        ApproveKlaimFragment dialogFragment = new ApproveKlaimFragment();
        dialogFragment.setArguments(args);
        dialogFragment.show(fm, "Image Dialog");
    }

    /**
     * Asks for confirmation first: "Ya" runs DeleteData, while "Tidak" has no listener and only
     * closes the dialog.
     */
    public void prosesDelete(View view) {
        new AlertDialog.Builder(this)
                .setTitle("Konfirmasi")
                .setMessage("Apakah Anda yakin ?")

                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DeleteData();
                    }
                })
                .setNegativeButton("Tidak", null).show();

    }

    /**
     * Deletes the claim whose id ShowData stored, using the token saved in preferences (an empty
     * string when none is stored), and on success offers a way back to the claim list.
     */
    public void DeleteData() {
        loading.show();
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(DetailClaimKuActivity.this);
            String token = sharedPref.getString(getResources().getString(R.string.pref_token), "");
            // String.valueOf turns the stored Long into its decimal text, e.g. 42 becomes "42".
            String cek = String.valueOf(id);
            // Retrofit requires the base URL to end in "/"; if build() throws for that or any
            // other reason, the catch at the end of this method dismisses the loading dialog and
            // shows the error.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
            // Argument order here is id then token, unlike getClaimDetail, which takes token then
            // id; each follows the interface's own parameter order.
            Call<ResponseGeneral> call = apiService.deleteClaim(cek, token);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {
                        // Error code 0 in the body means the server accepted the delete; any other
                        // code falls through to the generic failure dialog with an empty message.
                        if (response.body().getErrCode().longValue() == 0) {
                            SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(DetailClaimKuActivity.this);
                            // Writes "0" under the pref_dayoff_flag key before the success dialog
                            // appears, so anything reading that key afterwards sees the change.
                            sharedPref2.edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                            loading.dismiss();
                            final SweetAlertDialog dialog = new SweetAlertDialog(DetailClaimKuActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            dialog.setTitleText("SUKSES");
                            dialog.setContentText("");
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent myIntent = new Intent(DetailClaimKuActivity.this, ClaimActivity.class);
                                    // If a ClaimActivity is already in the task, CLEAR_TOP
                                    // finishes this screen and everything above it, and SINGLE_TOP
                                    // hands the intent to that existing instance instead of
                                    // recreating it.
                                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(myIntent);
                                }
                            });
                            dialog.show();
                            // The confirm button is looked up only after show(), once the dialog's
                            // layout has been created, and is then recolored to match the app
                            // theme.
                            Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            loading.dismiss();
                            try {
                                // Both a nonzero error code and a non-2xx HTTP status end here
                                // with the same empty error message.
                                messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", "");
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", "");
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e2) {
                    }
                }
            });
        } catch (Exception e) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Loads one claim by id and fills the screen with it; the parameter shadows the id field,
     * which is set later by ShowData, not here.
     */
    public void DetailClaim(int id) {
        loading.show();
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(DetailClaimKuActivity.this);
            String token = sharedPref.getString(getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
            // The id is sent as text, and the token comes from preferences, with an empty string
            // when none is stored.
            Call<ResponseDetailClaim> call = apiService.getClaimDetail(token, String.valueOf(id));
            call.enqueue(new Callback<ResponseDetailClaim>() {
                @Override
                public void onResponse(Call<ResponseDetailClaim> call, Response<ResponseDetailClaim> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode().longValue() == 0) {
                            loading.dismiss();
                            // Retrofit on Android delivers callbacks on the main thread, so the
                            // views can be changed here directly; the content is revealed before
                            // ShowData fills it.
                            scrollView.setVisibility(View.VISIBLE);
                            ShowData(response.body().getData());
                        } else {
                            loading.dismiss();
                            try {
                                messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            } catch (Exception e2) {
                            }
                        }
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailClaim> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception e2) {
                    }
                }
            });
        } catch (Exception e) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailClaimKuActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Fills every section from one claim: an optional link to a related kasbon or activity,
     * amount, note, date, the approval or pending state, payout details, the receipt image and the
     * employee profile.
     */
    private void ShowData(final DataClaim data) {
        try {
            // Both linked ids must be non-null for either link to appear; the non-short-circuit &
            // evaluates both null checks, and any exception while setting up the link is swallowed
            // so the rest of the data still shows.
            if (data.getActivityID() != null & data.getKasbonID() != null) {
                // Category 7 with a nonzero kasbon id links to that kasbon, e.g. kasbon id 15
                // opens the claim screen for id 15; every other case falls back to the activity
                // link.
                if (data.getReimbursementCategoryID() == 7L & data.getKasbonID() != 0) {
                    txtCek.setVisibility(View.VISIBLE);
                    txtCek.setText("Lihat Kasbon");
                    txtCek.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent movekasbon = new Intent(DetailClaimKuActivity.this, DetailClaimActivity.class);
                            // Only the reimbursement id is set, sent as JSON under the same
                            // "detail" key this screen reads at startup.
                            DataClaim dataItem = new DataClaim();
                            dataItem.setReimbursementID(data.getKasbonID());
                            movekasbon.putExtra("detail", new Gson().toJson(dataItem));
                            startActivity(movekasbon);
                        }
                    });
                } else {
                    // An activity id of 0 means no linked activity, so the link stays hidden.
                    if (data.getActivityID() != 0) {
                        txtCek.setVisibility(View.VISIBLE);
                        txtCek.setText("Lihat Aktivitas");
                        txtCek.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent movekasbon = new Intent(DetailClaimKuActivity.this, DetailAktivitasActivity.class);
                                DataAktivitas dataItem = new DataAktivitas();
                                dataItem.setActivityID(data.getActivityID());
                                movekasbon.putExtra("detail", new Gson().toJson(dataItem));
                                startActivity(movekasbon);
                            }
                        });
                    } else {
                        txtCek.setVisibility(View.GONE);
                    }
                }

            } else {
                txtCek.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Stored for DeleteData, which sends this id when the user confirms a delete.
        id = Long.valueOf(data.getReimbursementID().longValue());
        // Hidden first and shown again only for a pending claim below, so approved or rejected
        // claims cannot be deleted from here.
        prosesDelete.setVisibility(View.GONE);
        // Groups digits by threes using the default locale's separator, e.g. 1500000 becomes "Rp
        // 1,500,000", or "Rp 1.500.000" in a locale that groups with dots; a null amount shows
        // "-".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        txtJumlah.setText(String.valueOf(data.getAmount() != null ? "Rp " + formatter.format(data.getAmount()) : "-"));
        mTxtNote.setText(data.getNote() != null ? data.getNote() : "");
        txtOrganisasi.setText(data.getOrganization() != null ? data.getOrganization() : "");
        txtKategori.setText(data.getReimbursementCategory() != null && data.getReimbursementCategory().getName() != null ? data.getReimbursementCategory().getName() : "");
        // A null date leaves the start text as the layout set it.
        if (data.getDate() != null) {
            mTxtStart.setText(DefaultFormatter.changeFormatDate(data.getDate()));
        }

        // A null approval flag means the claim is still pending: the delete button appears and the
        // approver and payout tables stay hidden.
        if (data.getIsApproved() == null) {
            prosesDelete.setVisibility(View.VISIBLE);
            mIconStatus.setBackgroundResource(R.drawable.status_pending);
            mTxtStatus.setText("MENUNGGU");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        } else {
            // Any exception in this block is swallowed and leaves the remaining status views as
            // they were.
            try {
                // The approver table is shown for both approved and rejected claims; the
                // approver's name, comment and approval date fill it when they are present.
                tbApprover.setVisibility(View.VISIBLE);
                if (data.getApprover() != null) {
                    txtApprover.setText(data.getApprover().getFirstName() + " " + data.getApprover().getLastName());
                }
                txtComment.setText(data.getComment());
                if (data.getDateApproved() != null) {
                    txtDateApprove.setText(DefaultFormatter.changeFormatDate(data.getDateApproved()));
                }

                if (data.getIsApproved()) {
                    mIconStatus.setBackgroundResource(R.drawable.status_accept);
                    mTxtStatus.setText("DISETUJUI");
                    mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                    mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                    // The payout-status table appears only for approved claims; the payout-detail
                    // table appears only once the payout flag is true.
                    tbisCair.setVisibility(View.VISIBLE);
                    if (data.getIsCair() != null) {
                        if (data.getIsCair()) {
                            tbDetailCair.setVisibility(View.VISIBLE);
                            txtstatusCair.setText("Sudah dicairkan");
                            txtstatusCair.setBackgroundResource(R.drawable.rounded_green);
                            txtCairComment.setText(data.getMethodCair());
                            txtCairer.setText(data.getUserCair());
                            if (data.getDateCair() != null) {
                                txtDateCair.setText(DefaultFormatter.changeFormatDate(data.getDateCair()));
                            }

                            // A null transfer list throws here; the surrounding catch swallows it
                            // and leaves the transfer link hidden.
                            if (data.getXendit().size() > 0) {
                                txtTransfer.setVisibility(View.VISIBLE);
                                txtTransfer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(DetailClaimKuActivity.this, TransferDetailActivity.class);
                                        // Opens the most recent transfer record, the last in the
                                        // list, e.g. with three records it passes the id at index
                                        // 2.
                                        intent.putExtra("detail", data.getXendit().get(data.getXendit().size() - 1).getId());
                                        startActivity(intent);
                                    }
                                });
                            }

                        } else {
                            // A false payout flag and a null one both show "Belum dicairkan" on an
                            // orange badge.
                            txtstatusCair.setText("Belum dicairkan");
                            txtstatusCair.setBackgroundResource(R.drawable.rounded_orange);
                        }

                    } else {
                        txtstatusCair.setText("Belum dicairkan");
                        txtstatusCair.setBackgroundResource(R.drawable.rounded_orange);
                    }

                } else {
                    mIconStatus.setBackgroundResource(R.drawable.status_reject);
                    mTxtStatus.setText("DITOLAK");
                    mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                    mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                }
            } catch (Exception e) {
            }
        }

        // These options skip both the disk and memory caches, and the same options object is
        // reused for the profile photo below.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);
        if (data.getFilePath() != null) {
            // The file path is appended to the base URL exactly as given; the loading icon serves
            // as the thumbnail while the image loads, and no_picture replaces it if the load
            // fails.
            Glide.with(this).load(getResources().getString(R.string.base_url) + data.getFilePath())
                    .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loooading_icon))
                    .apply(requestOptions)
                    .error(Glide.with(mImageView).load(R.drawable.no_picture))
                    .into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent fm = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    // The zoom screen receives the relative file path, not the full URL built
                    // above.
                    fm.putExtra("image", data.getFilePath());
                    startActivity(fm);
                }
            });
        } else {
            // With no file path only the image view is hidden; the other views stay as they were.
            mImageView.setVisibility(View.GONE);
        }

        // Each profile field is set only when its value is non-null, so missing values keep
        // whatever the layout shows.
        if (data.getEmployee() != null) {
            if (data.getEmployee().getFirstName() != null) {
                profil_nama.setText(data.getEmployee().getFirstName() + " " + data.getEmployee().getLastName());
            }
            // The employee's NIK value is shown in the profil_role view.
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
                // The profile photo follows the same URL rule as the receipt, falls back to the
                // default profile drawable on error, and opens the zoom screen with the relative
                // photo path when tapped.
                Glide.with(this).load(getResources().getString(R.string.base_url) + data.getEmployee().getPhotoUrl()).apply(requestOptions)
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);
                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent fm = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        fm.putExtra("image", data.getEmployee().getPhotoUrl());
                        startActivity(fm);
                    }
                });
            }
        }
    }
}
