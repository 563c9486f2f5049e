/*
 * Shows one loan fetched by id and lets the user act on it according to role preferences. onCreate
 * binds the views with the status tables hidden and takes the loan id either from the JSON extra
 * or, when that is absent, from a notification extra through onNewIntent; both routes call
 * DetailLoan. Its callback stores the borrower id, lets ShowData fill the views and buttons, and
 * only then keeps the loan in temp, which the approve and disburse buttons read. Those buttons and
 * DeleteData pass ids on through SharedPreferences or fields set by the last load.
 */
package renteza.direksi.hras;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.DetailLoanAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.ApproveLoanFragment;
import renteza.direksi.hras.fragment.CairLoanFragment;
import renteza.direksi.hras.model.DataLoan;
import renteza.direksi.hras.model.DetailLoanWithDetailResultPaymentItem;
import renteza.direksi.hras.model.ResponseDetailLoanWithDetail;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The approver's view of one loan with its payments. An approver may approve or reject it, a
 * cashier may disburse an approved loan. DetailLoanKuActivity, the requester's view of an own
 * loan, is this screen with its own buttons and no approval prefs.
 */
public class DetailLoanActivity extends AppCompatActivity {

    private ImageView profile_image, mIconStatus;
    public TextView profil_nama, profil_role, profil_email, profil_phone, txtOrganisasi,
            mTxtNote, mTxtStart, mTxtStatus, txtJumlah, txtKeperluan, txtCicilan, txtBonWeek, txtMulai,
            txtComment, txtApprover, txtDateApprove;
    /**
     * Disbursement views: status, who disbursed, method, date and the transfer link.
     */
    public TextView txtTransfer, txtCairer, txtstatusCair, txtCairComment, txtDateCair;
    private ScrollView scrollView;
    private MessageDialog messageDialog;
    protected Button prosesRequest, prosesCair, prosesDelete;
    /**
     * Three tables ShowData toggles: approver details, disbursement status and disbursement
     * details.
     */
    private TableLayout tbApprover, tbDetailCair, tbisCair;
    private LinearLayout llPayment;
    private RecyclerView mRecyclerPayment;
    SweetAlertDialog loading;
    /**
     * Set from the extra, or rebuilt from a notification id in onNewIntent.
     */
    DataLoan dataLoan;
    /**
     * Last loan returned by the server, assigned after ShowData; null until the first successful
     * load, and read by prosesRequest and prosesCair.
     */
    DataLoan temp;

    /**
     * Loan id of the last ShowData call, sent by DeleteData.
     */
    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks TypefaceUtil to map SERIF to the bundled Avenir font before the layout is inflated.
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_loan));
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        setContentView(R.layout.activity_detail_loan);

        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The "detail" extra holds a DataLoan as JSON; only its loan id is used.
        dataLoan = new Gson().fromJson(getIntent().getStringExtra("detail"), DataLoan.class);

        // Approver, disbursement status and disbursement detail tables start hidden; ShowData
        // reveals them by approval and disbursement state.
        tbApprover = findViewById(R.id.tbApprover);
        tbApprover.setVisibility(View.GONE);
        tbisCair = findViewById(R.id.tbisCair);
        tbisCair.setVisibility(View.GONE);
        tbDetailCair = findViewById(R.id.tbDetailCair);
        tbDetailCair.setVisibility(View.GONE);
        txtApprover = findViewById(R.id.txtApprover);
        txtDateApprove = findViewById(R.id.txtDateApprove);
        txtComment = findViewById(R.id.txtComment);

        mTxtStatus = findViewById(R.id.mTxtStatus);
        mIconStatus = findViewById(R.id.mIconStatus);
        mTxtStart = findViewById(R.id.mTxtStart);
        txtKeperluan = findViewById(R.id.txtKeperluan);
        txtJumlah = findViewById(R.id.txtJumlah);
        txtCicilan = findViewById(R.id.txtCicilan);
        txtBonWeek = findViewById(R.id.txtBonWeek);
        txtMulai = findViewById(R.id.txtMulai);
        mTxtNote = findViewById(R.id.mTxtNote);
        scrollView = findViewById(R.id.scrollView);
        // The content stays hidden until a detail load returns errCode 0.
        scrollView.setVisibility(View.GONE);
        messageDialog = new MessageDialog();

        prosesRequest = findViewById(R.id.prosesRequest);
        prosesCair = findViewById(R.id.prosesCair);
        prosesDelete = findViewById(R.id.prosesDelete);

        txtTransfer = findViewById(R.id.txtTransfer);
        // The transfer link appears only for a disbursed loan with at least one transfer.
        txtTransfer.setVisibility(View.GONE);
        txtstatusCair = findViewById(R.id.txtstatusCair);
        txtDateCair = findViewById(R.id.txtDateCair);
        txtCairer = findViewById(R.id.txtCairer);
        txtCairComment = findViewById(R.id.txtCairComment);

        llPayment = findViewById(R.id.llPayment);
        mRecyclerPayment = findViewById(R.id.mRecyclerPayment);
        // Payment rows are laid out as a vertical list.
        mRecyclerPayment.setLayoutManager(new LinearLayoutManager(this));

        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // The user cannot cancel this dialog; every request path dismisses it.
        loading.setCancelable(false);

        profile_image = findViewById(R.id.profile_image);
        profil_nama = findViewById(R.id.profil_nama);
        profil_role = findViewById(R.id.profil_role);
        profil_email = findViewById(R.id.profil_email);
        profil_phone = findViewById(R.id.profil_phone);
        txtOrganisasi = findViewById(R.id.txtOrganisasi);

        // A null dataLoan means there was no usable extra, so the launch intent is treated as a
        // notification.
        if (dataLoan != null) {
            // intValue narrows the Long id to int for the request.
            DetailLoan(dataLoan.getLoanID().intValue());
        } else {
            // onNewIntent is also what Android calls when a new intent reaches this running
            // activity, so both routes share the parsing.
            onNewIntent(getIntent());
        }
    }

    /**
     * Opened from a notification: the loan id comes in an extra whose key contains "body".
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            // A missing bundle, or one without a matching key, loads nothing and the content stays
            // hidden.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    // Matching is case-insensitive and checks every key, so each matching key
                    // starts its own load and sets the flag.
                    if (key.toLowerCase().contains("body")) {
                        // The value is turned to text and parsed: a body of "42" loads loan 42,
                        // while non-numeric text, or a null value that becomes "null", throws
                        // NumberFormatException and ends in the error dialog below.
                        int loanId = Integer.parseInt("" + bundle.get(key));
                        // A bare DataLoan holding only the id replaces any previous one.
                        dataLoan = new DataLoan();
                        dataLoan.setLoanID((long) loanId);
                        DetailLoan(loanId);
                        markOpenedFromNotification();
                    }
                }
            }
        } catch (Exception e) {
            try {
                // Any exception from parsing or starting the load ends here; an exception from the
                // dialog itself is ignored.
                messageDialog.mShowMessageError(DetailLoanActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets the notif flag, which makes the approve and disburse dialogs close the app instead of
     * returning to the list.
     */
    protected void markOpenedFromNotification() {
        // The flag is stored as the string "1".
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getResources().getString(R.string.pref_dayoff_notif), "1").apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the approval dialog. The loan id goes through pref dayoff_idProses, the borrower's id
     * was stored as idProses_employee by the detail load; temp must be loaded.
     */
    public void prosesRequest(View v) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getResources().getString(R.string.pref_dayoff_idProses), temp.getLoanID().toString()).apply();

        // longValue truncates the amount to whole units, and a null amount or installment counts
        // as 0.
        long amount = temp.getAmount() != null ? temp.getAmount().longValue() : 0;
        long installment = temp.getInstallment() != null ? temp.getInstallment() : 0;
        // Only an explicit true marks the loan as a weekly p-bon.
        boolean isMingguan = temp.getIsPbonMingguan() != null && temp.getIsPbonMingguan();
        // A weekly p-bon is paid back at once, so its monthly payout is the whole amount.
        long payout = (isMingguan || installment <= 0) ? amount : amount / installment;

        FragmentManager fm = getFragmentManager();
        ApproveLoanFragment dialogFragment = new ApproveLoanFragment();
        Bundle bundle = new Bundle();
        // All arguments are strings: installment carries an "x" suffix such as "3x", and
        // ismingguan is "T" or "F".
        bundle.putString("amount", String.valueOf(amount));
        bundle.putString("installment", installment + "x");
        bundle.putString("installmentpayout", String.valueOf(payout));
        bundle.putString("ismingguan", isMingguan ? "T" : "F");
        dialogFragment.setArguments(bundle);
        // Uses the framework FragmentManager from getFragmentManager, matching the android.app
        // dialog classes.
        dialogFragment.show(fm, "Image Dialog");
    }

    /**
     * Opens the disburse dialog with the borrower's bank account; temp must be loaded.
     */
    public void prosesCair(View v) {
        // Stores the loan id under dayoff_idProses as prosesRequest does, and also passes it as
        // the id argument.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getResources().getString(R.string.pref_dayoff_idProses), temp.getLoanID().toString()).apply();

        FragmentManager fm = getFragmentManager();
        CairLoanFragment dialogFragment = new CairLoanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("amount", String.valueOf(temp.getAmount() != null ? temp.getAmount().longValue() : 0));
        bundle.putString("id", temp.getLoanID().toString());
        // A loan without employee sends an empty email; the bank fields are passed as stored on
        // the loan.
        bundle.putString("email", temp.getEmployee() != null ? temp.getEmployee().getEmail() : "");
        bundle.putString("holder", temp.getBankAccountName());
        bundle.putString("norek", temp.getBankNumber());
        bundle.putString("bank", temp.getBankName());
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fm, "Image Dialog");
    }

    public void prosesDelete(View v) {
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

    /**
     * Deletes the loan last shown (the id field set by ShowData) and returns to LoanActivity.
     */
    public void DeleteData() {
        // The loading dialog shows before the request and is dismissed on every outcome.
        loading.show();
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);

            // Sends the id set by the last ShowData call, not temp, with the token second.
            Call<ResponseGeneral> call = apiInterface.deletePinjaman(String.valueOf(id), token);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful() && response.body().getErrCode() == 0) {
                        // On success dayoff_flag is reset to "0" before the success dialog shows.
                        PreferenceManager.getDefaultSharedPreferences(DetailLoanActivity.this).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                        loading.dismiss();
                        new SweetAlertDialog(DetailLoanActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("SUKSES")
                                .setContentText("Berhasil hapus data")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent intent = new Intent(DetailLoanActivity.this, LoanActivity.class);
                                        // If LoanActivity is already in the task, CLEAR_TOP
                                        // finishes every activity above it, this one included;
                                        // otherwise a new LoanActivity is started.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    } else {
                        loading.dismiss();
                        // A rejected delete shows the error title with an empty message.
                        messageDialog.mShowMessageError(DetailLoanActivity.this, "GAGAL", "");
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.dismiss();
                    messageDialog.mShowMessageError(DetailLoanActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueuing the request throws.
            loading.dismiss();
            messageDialog.mShowMessageError(DetailLoanActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
        }
    }

    /**
     * Loads one loan with its payments. The loading dialog is dismissed on every path; the content
     * shows only on errCode 0.
     */
    public void DetailLoan(int id) {
        loading.show();
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);

            // Argument order is token first, then loan id, the reverse of deletePinjaman.
            Call<ResponseDetailLoanWithDetail> call = apiInterface.getLoansDetail(token, String.valueOf(id));
            call.enqueue(new Callback<ResponseDetailLoanWithDetail>() {
                @Override
                public void onResponse(Call<ResponseDetailLoanWithDetail> call, Response<ResponseDetailLoanWithDetail> response) {
                    if (response.isSuccessful() && response.body().getErrCode() == 0) {
                        loading.dismiss();
                        scrollView.setVisibility(View.VISIBLE);

                        // Order matters: the borrower id is stored first, ShowData then sets id
                        // and the buttons, and temp is replaced last, on every successful reload.
                        keepBorrowerId(response.body().getData());
                        ShowData(response.body().getData(), response.body().getPayment());
                        temp = response.body().getData();
                    } else {
                        loading.dismiss();
                        try {
                            messageDialog.mShowMessageError(DetailLoanActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailLoanWithDetail> call, Throwable t) {
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(DetailLoanActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(DetailLoanActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stores the borrower's id as idProses_employee: it is handed to ApproveLoanFragment for the
     * last-loan summary.
     */
    protected void keepBorrowerId(DataLoan data) {
        // A loan without employee leaves idProses_employee holding whatever an earlier load
        // stored.
        if (data.getEmployee() != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getResources().getString(R.string.pref_dayoff_idProses_employee), data.getEmployee().getEmployeeID().toString()).apply();
        }
    }

    /**
     * Fills every view from one loan. Approval state decides the status, approver and disbursement
     * rows; showButtons decides the action buttons.
     */
    private void ShowData(final DataLoan getData, List<DetailLoanWithDetailResultPaymentItem> payment) {
        // Kept for DeleteData, which runs later from the confirmation dialog.
        id = getData.getLoanID();
        // Buttons are decided before any view is filled, from the same loan object.
        showButtons(getData);

        // Amounts are grouped by three with the default locale's separator, e.g. 2500000 becomes
        // "Rp 2,500,000" in an English locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        txtJumlah.setText(getData.getAmount() != null ? "Rp " + formatter.format(getData.getAmount()) : "-");
        // Purpose, note and organisation fall back to an empty string rather than "-".
        txtKeperluan.setText(getData.getName() != null ? getData.getName() : "");
        // An installment count of 6 shows as "6x"; the weekly flag shows YA only for an explicit
        // true.
        txtCicilan.setText(getData.getInstallment() != null ? getData.getInstallment() + "x" : "-");
        txtBonWeek.setText(getData.getIsPbonMingguan() != null && getData.getIsPbonMingguan() ? "YA" : "TIDAK");
        mTxtNote.setText(getData.getNote() != null ? getData.getNote() : "");
        txtOrganisasi.setText(getData.getOrganization() != null ? getData.getOrganization() : "");
        // Null dates leave their text views unchanged; the loan start date is shown without its
        // hour.
        if (getData.getDate() != null) {
            mTxtStart.setText(DefaultFormatter.changeFormatDate(getData.getDate()));
        }
        if (getData.getLoanStartDate() != null) {
            txtMulai.setText(DefaultFormatter.changeFormatDateWithOutHour(getData.getLoanStartDate()));
        }

        // Each load with payments sets a new DetailLoanAdapter, replacing any earlier one.
        if (payment != null && payment.size() > 0) {
            llPayment.setVisibility(View.VISIBLE);
            mRecyclerPayment.setAdapter(new DetailLoanAdapter(payment, this));
        } else {
            llPayment.setVisibility(View.GONE);
        }

        // isApproved has three states: null is pending, true approved, false rejected.
        if (getData.getIsApproved() == null) {
            // A pending loan shows a grey MENUNGGU badge and none of the approver or disbursement
            // tables.
            mIconStatus.setBackgroundResource(R.drawable.status_pending);
            mTxtStatus.setText("MENUNGGU");
            mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        } else {
            // Any exception while filling the approver row is swallowed, so a partly filled row
            // can remain.
            try {
                tbApprover.setVisibility(View.VISIBLE);
                if (getData.getApprover() != null) {
                    txtApprover.setText(getData.getApprover().getFirstName() + " " + getData.getApprover().getLastName());
                }
                txtComment.setText(getData.getComment());
                if (getData.getDateApproved() != null) {
                    txtDateApprove.setText(DefaultFormatter.changeFormatDate(getData.getDateApproved()));
                }
            } catch (Exception ignored) {
            }

            // In this branch isApproved is non-null, so unboxing it picks approved or rejected.
            if (getData.getIsApproved()) {
                mIconStatus.setBackgroundResource(R.drawable.status_accept);
                mTxtStatus.setText("DISETUJUI");
                mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                // Every approved loan shows its disbursement status row; the detail table appears
                // only once isCair is true.
                tbisCair.setVisibility(View.VISIBLE);
                if (getData.getIsCair() != null && getData.getIsCair()) {
                    tbDetailCair.setVisibility(View.VISIBLE);
                    txtstatusCair.setText("Sudah dicairkan");
                    txtstatusCair.setBackgroundResource(R.drawable.rounded_green);
                    // The method and the user who disbursed are set as they come from the server.
                    txtCairComment.setText(getData.getMethodCair());
                    txtCairer.setText(getData.getUserCair());
                    if (getData.getDateCair() != null) {
                        txtDateCair.setText(DefaultFormatter.changeFormatDate(getData.getDateCair()));
                    }
                    // The newest transfer is the last element; only its id is passed on.
                    if (getData.getXendit() != null && getData.getXendit().size() > 0) {
                        txtTransfer.setVisibility(View.VISIBLE);
                        // The listener captures getData, so a click uses the transfer list of the
                        // loan shown when it was set.
                        txtTransfer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DetailLoanActivity.this, TransferDetailActivity.class);
                                intent.putExtra("detail", getData.getXendit().get(getData.getXendit().size() - 1).getId());
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    // Here a null isCair is shown as not disbursed.
                    txtstatusCair.setText("Belum dicairkan");
                    txtstatusCair.setBackgroundResource(R.drawable.rounded_orange);
                }
            } else {
                // A rejected loan shows the approver row but never the disbursement tables.
                mIconStatus.setBackgroundResource(R.drawable.status_reject);
                mTxtStatus.setText("DITOLAK");
                mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                mTxtStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            }
        }

        // Photos skip both Glide caches, so each load downloads the image again.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions = requestOptions.skipMemoryCache(true);

        // Without an employee object the profile card keeps its layout text and the photo is not
        // clickable.
        if (getData.getEmployee() != null) {
            if (getData.getEmployee().getFirstName() != null) {
                // The name shows whenever firstName is present, with lastName appended as it
                // comes.
                profil_nama.setText(getData.getEmployee().getFirstName() + " " + getData.getEmployee().getLastName());
            }
            if (getData.getEmployee().getNik() != null) {
                // The NIK fills the role line.
                profil_role.setText(getData.getEmployee().getNik());
            }
            if (getData.getEmployee().getEmail() != null) {
                profil_email.setText(getData.getEmployee().getEmail());
            }
            if (getData.getEmployee().getPhone() != null) {
                profil_phone.setText(getData.getEmployee().getPhone());
            }
            if (getData.getEmployee().getPhotoUrl() != null) {
                // A failed load falls back to the bundled profile drawable.
                Glide.with(this)
                        .load(getResources().getString(R.string.base_url) + getData.getEmployee().getPhotoUrl())
                        .apply(requestOptions)
                        .error(Glide.with(profile_image).load(R.drawable.profile))
                        .into(profile_image);
                profile_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                        // ZoomPhotoActivity gets the relative photo path, the same value appended
                        // to base_url above.
                        intent.putExtra("image", getData.getEmployee().getPhotoUrl());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Shows the action buttons the role preferences allow.
     */
    protected void showButtons(DataLoan getData) {
        // All three buttons start hidden, so each call shows only what the current loan allows.
        prosesDelete.setVisibility(View.GONE);
        prosesRequest.setVisibility(View.GONE);
        prosesCair.setVisibility(View.GONE);

        // Missing preferences read as empty strings: no organisation name plus a canApprove other
        // than "true" leaves every button hidden.
        String namaOrganization = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_namaOrganization), "");
        String canApprove = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_CanApproveLoan), "");
        // The stored employeeid is compared with the borrower below to hide the approve button on
        // that employee's own loan.
        String employeeid = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_employeeid), "");

        // As on the claim screen, a user of a "kasir" organisation only disburses; everyone else
        // with CanApproveLoan may approve others' loans.
        if (!namaOrganization.toLowerCase().contains("kasir")) {
            // The comparison is on text: a borrower id of 12 matches a stored employeeid of "12".
            if (canApprove.equals("true")
                    && !(getData.getEmployee() != null && String.valueOf(getData.getEmployee().getEmployeeID()).equals(employeeid))) {
                // With CanApproveVoid set, loans already approved or rejected can be decided
                // again; otherwise only pending ones show the button.
                if (AppConstants.CanApproveVoid || getData.getIsApproved() == null) {
                    prosesRequest.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Cashier: approved loans not yet paid, or whose newest transfer failed. As on the
            // claim screen, a null isCair shows no button.
            if (getData.getIsApproved() != null && getData.getIsApproved() && getData.getIsCair() != null) {
                // Not yet disbursed: the button is offered directly.
                if (!getData.getIsCair()) {
                    prosesCair.setVisibility(View.VISIBLE);
                } else if (getData.getXendit() != null && getData.getXendit().size() > 0
                        && "FAILED".equals(getData.getXendit().get(getData.getXendit().size() - 1).getStatus())) {
                    prosesCair.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
