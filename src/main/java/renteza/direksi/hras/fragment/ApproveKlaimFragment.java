/*
 * Shows a full-screen dialog where an approver accepts or rejects a reimbursement claim. The
 * dialog holds an amount field, filled in from the "amount" argument and kept in comma-grouped
 * form as the user types, and a required note. While the view is built, it also fetches the
 * employee's last reimbursement and shows it in a summary table. Either decision button runs
 * validation, then a yes/no confirmation, then a multipart Retrofit call carrying the process id,
 * a 1/0 flag, the note and the amount with commas removed. On success it resets a preference flag
 * and, from the success alert, either ends the app or reopens the claim list, depending on a
 * stored notification flag.
 */
package renteza.direksi.hras.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.ClaimActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseDetailClaim;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment is its own click listener, so the update, delete and close views share one handler
 * in onClick that branches on view id.
 */
public class  ApproveKlaimFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = CreateCutiFragment.class.getSimpleName();

    private ImageView imgClose;
    private Button btnUpdate, btnDel;
    /**
     * mJumlah shows the amount with comma grouping, so every reader of its text strips the commas
     * before parsing or sending.
     */
    EditText mJumlah, mEdtNote;
    private LinearLayout llLast;

    private TableLayout tbLast;
    private TextView txtLastTitle, txtTanggalLast, txtJumlahHariLast, txtKeperluanLast, txtCreatorLast, txtCatatanLast;
    private DateFormat mViewSdf, sdf;
    private String mStartDate = "";
    private String mEndDate = "";
    /**
     * rlLoading is the inline spinner for getLast; it is separate from the modal loading dialog
     * used while sending a decision.
     */
    private RelativeLayout rlLoading;

    private MessageDialog messageDialog;
    /**
     * loading is built once in onCreateView and reused by every mSendDecision call; it is not
     * cancelable, so the user cannot dismiss it while a request is pending.
     */
    SweetAlertDialog loading;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework later installs the view returned by onCreateView as the dialog's content,
        // so this empty root only gives the window something to size before then.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must come before setContentView, or Android throws because content
        // has already been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Setting the window to MATCH_PARENT in both directions after the content is set makes the
        // dialog fill the screen instead of wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;

    }


    /**
     * Android recreates fragments through this no-argument constructor, so any input must arrive
     * through getArguments() and not through constructor parameters.
     */
    public ApproveKlaimFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View v = inflater.inflate(R.layout.dialog_approve_klaim, container, false);

       DecimalFormat formatter = new DecimalFormat("#,###,###");

       Bundle bundle = this.getArguments();
       // The caller must supply "amount" as a whole-number string in the arguments bundle.
       String strTextView = bundle.getString("amount");
       mJumlah = (EditText) v.findViewById(R.id.mJumlah);
       // Integer.parseInt throws for null, non-digit text or anything above 2,147,483,647 (for
       // example "3000000000"), and the catch then shows the 999,999,999 cap with a warning. The
       // text watcher is attached only later, so this first value is not reformatted by it.
       try {
           mJumlah.setText(formatter.format(Integer.parseInt(strTextView)).replace(".", ","));
       } catch (Exception es) {
           mJumlah.setText("999,999,999");
           MDToast mdToast = MDToast.makeText(getActivity(), "Jumlah terlalu besar, Maksimal dibawah 1 Milyar", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
           mdToast.show();
       }
        imgClose = (ImageView) v.findViewById(R.id.imgClose);
        mEdtNote= (EditText) v.findViewById(R.id.mEdtNote);
        btnUpdate = (Button) v.findViewById(R.id.btnUpdate);
        btnDel = (Button) v.findViewById(R.id.btnDel);
        btnUpdate.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        messageDialog = new MessageDialog();

        imgClose.setOnClickListener(this);

        // Both last-reimbursement sections start hidden, and getLast's response decides which of
        // them becomes visible.
        tbLast = (TableLayout)v.findViewById(R.id.tbLast);
        tbLast.setVisibility(View.GONE);
        llLast = (LinearLayout) v.findViewById(R.id.llLast);
        llLast.setVisibility(View.GONE);

        txtLastTitle = (TextView) v.findViewById(R.id.txtLastTitle);
        txtTanggalLast = (TextView) v.findViewById(R.id.txtTanggalLast);
        txtJumlahHariLast = (TextView) v.findViewById(R.id.txtJumlahHariLast);
        txtCreatorLast = (TextView) v.findViewById(R.id.txtCreatorLast);
        txtCatatanLast = (TextView) v.findViewById(R.id.txtCatatanLast);
        txtKeperluanLast = (TextView) v.findViewById(R.id.txtKeperluanLast);


        rlLoading = (RelativeLayout) v.findViewById(R.id.rlLoading);

        /**
         * Algoritma :
         * 1. Cegah user mengetikkan angka pertama nol (0)
         * 2. Batasi panjang input, lebih dari 11 karakter dipotong menjadi 11 karakter
         * 3. Format angka ditambahkan koma ","
         *
         */
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();

                // Example: typing "05" warns and sets the text to "5". That setText re-enters this
                // watcher with the new text.
                if (str.startsWith("0")) {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Tidak bisa dimulai dengan nol (0)", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
                    mdToast.show();

                    if (str.length() > 0) {
                        mJumlah.setText(str.substring(1));
                    } else {
                        mJumlah.setText("");
                    }

                }
                // The 11-character limit counts commas, so "999,999,999" is the largest value that
                // fits. Typing a tenth digit gives "999,999,9999" (12 characters), which is cut
                // back to "999,999,999".
                if (str.length() >=12)
                {
                    String truncated=str.substring(0,11);
                    mJumlah.setText(truncated);
                    // setText puts the cursor at the start, so it is moved back to the end to keep
                    // typing natural.
                    mJumlah.setSelection(truncated.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reformat runs only when the field's current text and the Editable passed in
                // have equal hash codes.
                if (mJumlah.getText().hashCode() == s.hashCode()) {
                    mJumlah.removeTextChangedListener(this);
                    // The US-locale format groups with commas. Example: "1,2345" has its commas
                    // stripped to "12345", is parsed as 12345.0 and is written back as "12,345",
                    // with the cursor at the end.
                    DecimalFormat dec = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols symbols = dec.getDecimalFormatSymbols();
                    symbols.setGroupingSeparator(',');
                    try {
                        String formatted = dec.format(Double.parseDouble("" + s.toString().replace(",", "")));
                        mJumlah.setText(formatted);
                        mJumlah.setSelection(mJumlah.getText().toString().length());
                    } catch (Exception e) {
                        mJumlah.setText(s.toString().replace(",", ""));
                        mJumlah.setSelection(mJumlah.getText().toString().length());
                    }

                    mJumlah.addTextChangedListener(this);
                }

            }
        };

        mJumlah.addTextChangedListener(watcher);

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = width - 30;

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The employee id is stored as a string preference and parsed to a Long here. getLast then
        // uses it to load that employee's latest reimbursement into the summary table.
        Long idEmployee = Long.parseLong(prefs.getString(getResources().getString(R.string.pref_dayoff_idProses_employee), ""));
        getLast(idEmployee);
        return v;
    }


    void startGallery() {

        Intent cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(cameraIntent, 1000);

    }


    /**
     * flag is 1 for approve and 0 for reject, as passed by onClick, terimaCuti and tolakCuti
     * through mAttemptDecision. Each form field is sent as its own text/plain part.
     */
    public void mSendDecision(int flag) {

        loading.show();


        try {

            // The process id comes from the pref_dayoff_idProses preference, and an empty string
            // is sent when that preference is missing.
            RequestBody idProses = RequestBody.create(MediaType.parse("text/plain"), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_idProses), ""));

            RequestBody idProsesFlag = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(flag));
            RequestBody purpose = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));
            // The part named eStartDate carries the amount with grouping removed, so "1,500,000"
            // is sent as "1500000".
            RequestBody eStartDate = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mJumlah).replaceAll(",", ""));


            String idmToken = PreferenceManager.getDefaultSharedPreferences(getActivity()).
                    getString(getResources().getString(R.string.pref_token), "");

            // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST seconds. A new
            // client and Retrofit instance are built on every call.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            RegisterAPIInterface apiService =
                    retrofit.create(RegisterAPIInterface.class);


            Call<ResponseGeneral> call =  apiService.ApproveKlaim(idmToken, idProses, idProsesFlag, purpose, eStartDate);

            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    // A decision counts as accepted only when the HTTP call succeeds and the
                    // body's errCode is 0. Every other outcome hides the loading dialog and shows
                    // the generic loading_error toast.
                    if (response.isSuccessful()) {

                        if (response.body().getErrCode() == 0) {
                            // A dialog closed meanwhile (the screen turned) has no activity left.
                            if (!isAdded()) return;
                            // pref_dayoff_flag is reset to "0" before the success alert appears.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                            loading.dismiss();

                            SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            sd.setTitleText("SUKSES");
                            sd.setContentText("");
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // When the stored notif value is "1", the whole app is closed.
                                    // Otherwise the current activity finishes and ClaimActivity
                                    // starts with NEW_TASK and CLEAR_TOP.
                                    String notif = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_notif), "");
                                    if (notif.equals("1")) {
                                        closeApplication();
                                    } else {
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), ClaimActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                            });
                            sd.show();

                            // The confirm button is looked up only after show(), because the
                            // dialog builds its content view when it is first shown.
                            Button btn = (Button) sd.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));

                        } else {

                            // getResources() throws once the fragment is detached, so each error
                            // toast sits in its own try block with an empty catch, which makes the
                            // toast best-effort.
                            loading.hide();

                            try {
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception es) {

                            }

                        }
                    } else {

                        loading.hide();

                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception es) {
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.hide();
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception es) {
                    }
                }
            });

        } catch (Exception es) {
            // An exception while building the request, for example from reading resources or
            // preferences, ends the same way as a network failure.
            loading.hide();
            try {
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception ess) {
            }
        }

    }


    /**
     * Both fields are checked on every call. The note check runs second, so when both are empty
     * the focus lands on the note field. The request is sent only after the user confirms with
     * "Ya".
     */
    private void mAttemptDecision(int flag) {

        mJumlah.setError(null);
        mEdtNote.setError(null);

        String amount = mJumlah.getText().toString();
        String note = mEdtNote.getText().toString();

        boolean cancel = false;

        View focusView = null;

        if (TextUtils.isEmpty(amount)) {
            mJumlah.setError(getString(R.string.amount_blank));
            focusView = mJumlah;
            cancel = true;
        }

        if (TextUtils.isEmpty(note)) {
            mEdtNote.setError("Catatan harus diisi");
            focusView = mEdtNote;
            cancel = true;
        }

        if (cancel) {
            // focusView is always set on any path that sets cancel, so requestFocus here has a
            // target.
            focusView.requestFocus();
        } else {

            new AlertDialog.Builder(getActivity())
                    .setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSendDecision(flag);
                        }
                    })
                    .setNegativeButton("Tidak", null)
                    .show();
        }
    }

    /**
     * terimaCuti and tolakCuti take a View and run the same validation as the update and delete
     * buttons, with flags 1 and 0.
     */
    public void terimaCuti(View view) {
        mAttemptDecision(1);
    }

    public void tolakCuti(View view) {
        mAttemptDecision(0);
    }

    @Override
    public void onClick(View v) {
        // btnUpdate maps to flag 1 and btnDel to flag 0; imgClose dismisses the dialog without
        // sending anything.
        if (v.getId()== R.id.btnUpdate)
        {
            mAttemptDecision(1);
        }else if (v.getId()== R.id.btnDel)
        {
            mAttemptDecision(0);
        }else if (v.getId()== R.id.imgClose)
        {
            dismiss();
        }
    }


    private void closeApplication() {

        // finishAffinity closes this task's activities, and System.exit(0) then ends the whole
        // process.
        getActivity().finishAffinity();

        System.exit(0);
    }


    /**
     * The employee id is sent as an "employeeId" entry in a parameter map, together with the
     * stored token. This Retrofit instance has no custom OkHttp client, so the default timeouts
     * apply. Any response reply, even an error, makes llLast visible; only onFailure and the outer
     * catch leave it hidden.
     */
    public void getLast(Long idEmployee) {
        try {

            rlLoading.setVisibility(View.VISIBLE);

            String idmToken = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> params = new HashMap<>();
            params.put("employeeId", String.valueOf(idEmployee));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiService =
                    retrofit.create(RegisterAPIInterface.class);


            Call<ResponseDetailClaim> call = apiService.getLastReimbursment(idmToken, params);

            call.enqueue(new Callback<ResponseDetailClaim>() {
                @Override
                public void onResponse(Call<ResponseDetailClaim> call,
                                       Response<ResponseDetailClaim> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {

                            llLast.setVisibility(View.VISIBLE);
                            rlLoading.setVisibility(View.GONE);

                            // Data present fills the table. A null body, a non-zero errCode or an
                            // unsuccessful HTTP status each show the "no data" title with the
                            // table hidden.
                            if (response.body().getData() != null) {
                                tbLast.setVisibility(View.VISIBLE);

                                txtLastTitle.setText("Penggantian Pengeluaran Terakhir");

                                // A null date leaves the date cell with whatever text the layout
                                // gave it.
                                if (response.body().getData().getDate()!=null)
                                {
                                    txtTanggalLast.setText(DefaultFormatter.changeFormatDateWithOutHour(response.body().getData().getDate()));

                                }
                                DecimalFormat formatter = new DecimalFormat("#,###,###");
                                // Example: an amount of 2500000 shows as "Rp 2,500,000" when the
                                // default locale groups with commas. A null amount shows an empty
                                // cell.
                                txtJumlahHariLast.setText(String.valueOf(response.body().getData().getAmount()!=null?"Rp "+formatter.format(response.body().getData().getAmount()):""));
                                // A reimbursement without a category leaves its field empty.
                                txtKeperluanLast.setText(response.body().getData().getReimbursementCategory() != null ? response.body().getData().getReimbursementCategory().getName() : "");

                                // A null approver throws inside this block, and the empty catch
                                // then leaves both the creator and the note cells unset.
                                try
                                {
                                    txtCreatorLast.setText(response.body().getData().getApprover().getFirstName()+" "+response.body().getData().getApprover().getLastName());
                                    txtCatatanLast.setText(response.body().getData().getNote());
                                }catch (Exception es)
                                {

                                }
                            } else {
                                rlLoading.setVisibility(View.GONE);
                                txtLastTitle.setText("Tidak ada data Penggantian Pengeluaran");

                                tbLast.setVisibility(View.GONE);

                            }


                        } else {
                            rlLoading.setVisibility(View.GONE);
                            llLast.setVisibility(View.VISIBLE);
                            txtLastTitle.setText("Tidak ada data Penggantian Pengeluaran");

                            tbLast.setVisibility(View.GONE);
                        }
                    } else {

                        rlLoading.setVisibility(View.GONE);
                        llLast.setVisibility(View.VISIBLE);
                        txtLastTitle.setText("Tidak ada data Penggantian Pengeluaran");

                        tbLast.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailClaim> call, Throwable t) {
                    // A network failure hides only the spinner and leaves llLast hidden, so no "no
                    // data" message is shown in that case.
                    rlLoading.setVisibility(View.GONE);
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception es) {
                    }
                }
            });
        } catch (Exception es) {

            // An exception before the call is queued, for example from resources or preferences,
            // hides the spinner and tries to toast the generic error.
            rlLoading.setVisibility(View.GONE);

            try {
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception ess) {
            }
        }
    }


}
