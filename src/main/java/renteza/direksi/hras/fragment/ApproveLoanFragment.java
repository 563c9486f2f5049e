/*
 * Shows a full-screen dialog for approving or rejecting a loan request, prefilled from its
 * arguments with an amount, an installment count, a per-installment payout and a weekly flag.
 * Editing the amount or choosing an installment count recomputes the per-installment summary line.
 * On creation it fetches the employee's loan totals (getLast) for the employee ID held in default
 * shared preferences, and shows the total, paid and remaining amounts. Both decision buttons go
 * through mAttemptDecision, which validates the fields and asks for confirmation before
 * mSendDecision posts the decision as text parts. After a successful post it resets a preference
 * flag and then either ends the app or reopens LoanActivity.
 */
package renteza.direksi.hras.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.LoanActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseDetailLoan;
import renteza.direksi.hras.model.ResponseGeneral;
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
 * A single onClick handles the two decision buttons, the close icon and the installment field,
 * telling them apart by view ID.
 */
public class ApproveLoanFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CreateCutiFragment.class.getSimpleName();

    private EditText mEdtMulai;
    /**
     * Holds the picked date in yyyy-MM-dd form for the request. It stays empty until the picker
     * callback sets it, and it is sent unchanged as loanDate.
     */
    private String mStartDate = "";
    private String mEndDate = "";
    private ImageView imgClose;
    private TextView txtBonWeek;
    private EditText mJumlah;
    private EditText mCicilan;
    /**
     * Display format ("dd MMMM yyyy") for the date shown in mEdtMulai, kept separate from sdf,
     * which formats the value that is sent.
     */
    private DateFormat mViewSdf;
    EditText mEdtNote;
    private MessageDialog messageDialog;
    private RelativeLayout rlLoading;
        private TextView txtLastTitle;
    private TextView txtTanggalLast;
    private TextView txtJumlahLast;
    private TextView txtInstallmentLast;
    private TextView txtTerbayarLast;
    private TextView txtCicilanLast;
    private TextView txtStatusLast;
    private TextView txtNoteLast;
    private TableLayout tbLast;
    private LinearLayout llLast;
    private TextView txtSisaLast;
    private TextView txtCreatorLast;
    private TextView txtCatatanLast;
    private Button btnUpdate;
    private Button btnDel;
    TextView txtLastTitless;
    /**
     * Copied from the "ismingguan" argument. The argument must be present, because onCreateView
     * calls equals on this value directly. "T" disables the installment picker and makes the
     * summary show the whole amount instead of amount divided by installment count.
     */
    String isMingguan = "";

    /**
     * Builds a dialog with no title and a white background whose window fills the screen.
     * DialogFragment later replaces the empty RelativeLayout set here with the view returned by
     * onCreateView.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout contentView = new RelativeLayout(getActivity());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The layout is set after setContentView so the window keeps full width and height instead
        // of wrapping its content.
        dialog.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Created in onCreateView, so mSendDecision can only run after the view has been built.
     */
    SweetAlertDialog loading;
    private DateFormat sdf;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_approve_loan, container, false);

        // The grouping pattern uses the default locale's separator. The replace calls that follow
        // turn '.' into ',', so 1500000 displays as "1,500,000" in either case.
        final DecimalFormat form = new DecimalFormat("#,###,###");
        Bundle bundle = this.getArguments();
        String amount = bundle.getString("amount");
        String cicilan = bundle.getString("installment");
        String payout = bundle.getString("installmentpayout");
        isMingguan = bundle.getString("ismingguan");
        mEdtMulai = (EditText) view.findViewById(R.id.mEdtMulai);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mEdtNote = (EditText) view.findViewById(R.id.mEdtNote);
        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        btnDel = (Button) view.findViewById(R.id.btnDel);
        btnUpdate.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        mJumlah = (EditText) view.findViewById(R.id.mJumlah);
        mCicilan = (EditText) view.findViewById(R.id.mCicilan);
        txtLastTitless = (TextView) view.findViewById(R.id.txtLastTitless);
        // Integer.parseInt fails for values above 2,147,483,647 and for non-digit input. In that
        // case the field falls back to "999,999,999" and a warning toast is shown.
        try {
            mJumlah.setText(form.format(Integer.parseInt(amount)).replace(".",
                    ","));
        } catch (Exception e){
            mJumlah.setText("999,999,999");
            MDToast mdToast =
                    MDToast.makeText(getActivity(), "Jumlah terlalu besar, Maksimal dibawah 1 Milyar",
                            MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
            mdToast.show();
        }
        mCicilan.setText(cicilan);
        // This parse is not wrapped in a try, so "installmentpayout" must hold a plain integer
        // string or onCreateView throws.
        txtLastTitless.setText("Cicilan per bulan sebesar Rp " + form.format(Integer.parseInt(payout))
                .replace(".", ","));

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // Non-cancelable progress dialog shown while mSendDecision is in flight.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        messageDialog = new MessageDialog();
        imgClose.setOnClickListener(this);
        mCicilan.setOnClickListener(this);
        txtBonWeek = (TextView) view.findViewById(R.id.txtBonWeek);
        // Weekly ("T") shows "YA" and locks the installment field. Any other value shows "TIDAK"
        // and lets the user pick a count.
        if (isMingguan.equals("T")){
            txtBonWeek.setText("YA");
            mCicilan.setEnabled(false);
        } else {
            txtBonWeek.setText("TIDAK");
            mCicilan.setEnabled(true);

        }
        // The previous-loan container and table start hidden; the getLast response decides which
        // of them to reveal.
        tbLast = (TableLayout) view.findViewById(R.id.tbLast);
        tbLast.setVisibility(View.GONE);
        llLast = (LinearLayout) view.findViewById(R.id.llLast);
        llLast.setVisibility(View.GONE);
        txtLastTitle = (TextView) view.findViewById(R.id.txtLastTitle);
        txtTanggalLast = (TextView) view.findViewById(R.id.txtTanggalLast);
        txtJumlahLast = (TextView) view.findViewById(R.id.txtJumlahLast);
        txtInstallmentLast = (TextView) view.findViewById(R.id.txtInstallmentLast);
        txtTerbayarLast = (TextView) view.findViewById(R.id.txtTerbayarLast);
        txtCicilanLast = (TextView) view.findViewById(R.id.txtCicilanLast);
        txtStatusLast = (TextView) view.findViewById(R.id.txtStatusLast);
        txtNoteLast = (TextView) view.findViewById(R.id.txtNoteLast);
        txtCreatorLast = (TextView) view.findViewById(R.id.txtCreatorLast);
        txtCatatanLast = (TextView) view.findViewById(R.id.txtCatatanLast);
        txtSisaLast = (TextView) view.findViewById(R.id.txtSisaLast);
        rlLoading = (RelativeLayout) view.findViewById(R.id.rlLoading);

        // Keeps mJumlah grouped with commas as the user types, blocks a leading zero, caps the
        // length and refreshes the summary line.
        TextWatcher textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Acts only when the changed Editable is mJumlah's own. The listener is removed
                // around setText so that writing the reformatted text does not call this method
                // again.
                if (mJumlah.getText()
                        .hashCode() == s.hashCode()) {
                    mJumlah.removeTextChangedListener(this);

                    // A US-locale formatter already groups with ','. For example, typing "12345"
                    // parses to 12345.0 and is written back as "12,345", with the caret moved to
                    // the end.
                    DecimalFormat formatter =
                            (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
                    symbols.setGroupingSeparator(',');

                    try {
                        String formattedString =
                                formatter.format(Double.parseDouble(s.toString()
                                        .replace(",", "") + ""));
                        //setting text after format to EditText
                        mJumlah.setText(formattedString);
                        mJumlah.setSelection(mJumlah.getText()
                                .toString()
                                .length());
                    } catch (Exception e) {
                        mJumlah.setText(s.toString()
                                .replace(",", ""));
                        mJumlah.setSelection(mJumlah.getText()
                                .toString()
                                .length());
                    }
                    mJumlah.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs before afterTextChanged for the same edit. A leading "0" is removed with a
            // warning, and the resulting setText triggers the watcher again on the shorter text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String startZero = s.toString();
                if (startZero.startsWith("0")) {
                    MDToast mdToast = MDToast.makeText(getActivity(),
                            "Tidak bisa dimulai dengan nol (0)", MDToast.LENGTH_LONG,
                            MDToast.TYPE_WARNING);
                    mdToast.show();

                    if (s.length() > 0) {
                        mJumlah.setText(startZero.substring(1));
                    } else {
                        mJumlah.setText("");
                    }
                } else {
                    final DecimalFormat form = new DecimalFormat("#,###,###");
                    // The summary is recomputed only when both fields have text and the input is
                    // under 12 characters, which keeps Long.parseLong in range. Non-weekly uses
                    // integer division. For example, "1,200,000" with "12x" gives 1200000 / 12 =
                    // 100000, shown as "Rp 100,000".
                    if(mCicilan.getText().length() > 0 && mJumlah.getText().length()>0 && s.length()<12) {
                        if (isMingguan.equals("T")){
                            String text =
                                    "Cicilan per bulan sebesar  <b>" + "Rp " + form.format(Long.parseLong(
                                            Validation.mGetText(mJumlah).replaceAll(",", ""))) + "</b>";
                            txtLastTitless.setText(Html.fromHtml(text));
                        } else {
                            String text =
                                    "Cicilan per bulan sebesar  <b>" + "Rp " + form.format(Long.parseLong(
                                            Validation.mGetText(mJumlah).replaceAll(",", ""))/Integer.parseInt(Validation.mGetText(mCicilan).replaceAll("x", ""))) + "</b>";
                            txtLastTitless.setText(Html.fromHtml(text));
                        }
                    }
                }
                // Caps the field at 11 characters by keeping the first 11 and putting the caret at
                // the end. That setText passes through the watcher again.
                if(s.length()>=12){
                    String strS = startZero.substring(0,11);
                    mJumlah.setText(strS);
                    mJumlah.setSelection(strS.length());
                }
            }
        };
        mJumlah.addTextChangedListener(textWatcher);
        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePickerStart();
            }
        });
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int displayWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getActivity().getWindow()
                .getAttributes());
        params.width = displayWidth - 30;
        // Keeps the soft keyboard hidden when the dialog opens.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The employee ID preference defaults to "", and this Long.parseLong sits outside
        // getLast's try. The preference must therefore hold a number, or onCreateView throws.
        getLast(Long.parseLong(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_idProses_employee),
                        "")));
        return view;
    }

    /**
     * Opens a single-date picker. Picking a date stores it in request form in mStartDate and in
     * display form in mEdtMulai. Cancelling keeps whatever was there before.
     */
    private void openDateRangePickerStart() {
        SublimePickerFragment spf = new SublimePickerFragment();
        spf.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                    int hourOfDay, int minute,
                    SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                    String recurrenceRule) {

                mStartDate = sdf.format(selectedDate.getStartDate()
                        .getTime());
                mEdtMulai.setText(
                        mViewSdf.format(selectedDate.getStartDate()
                                .getTime()));
            }
        });
        long now = System.currentTimeMillis();
        final SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        Bundle bundle = new Bundle();
        // The picker options go in the fragment's arguments under the "SUBLIME_OPTIONS" key, with
        // date-range selection off and only the date picker active.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        spf.setArguments(bundle);
        spf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        spf.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Opens the system image picker for external images with request code 1000.
     */
    void startGallery() {
        Intent cameraIntent =
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, 1000);
    }

    /**
     * status is 1 from btnUpdate and 0 from btnDel. Each value is sent as a text/plain part. The
     * amount has its commas removed and the installment its "x", so "1,500,000" becomes "1500000"
     * and "12x" becomes "12". The loan ID and token come from preferences, defaulting to "".
     */
    public void mSendDecision(final int status) {
        // Every path below ends by dismissing or hiding this dialog, except the early return when
        // the fragment is no longer added.
        loading.show();
        try {
            RequestBody loanId;
            loanId = RequestBody.create(MediaType.parse("text/plain"),
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .getString(getResources().getString(R.string.pref_dayoff_idProses), ""));

            RequestBody loanStatus = RequestBody.create(MediaType.parse("text/plain"),
                    Integer.toString(status));

            RequestBody loanNote = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));

            RequestBody loanDate =
                    RequestBody.create(MediaType.parse("text/plain"), mStartDate);
            RequestBody partialAmount =
                    RequestBody.create(MediaType.parse("text/plain"),
                            Validation.mGetText(mJumlah).replaceAll(",", ""));
            RequestBody installment =
                    RequestBody.create(MediaType.parse("text/plain"),
                            Validation.mGetText(mCicilan).replaceAll("x",""));

            String token = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_token), "");

            // Each call builds its own client, using AppConstants.TIMEOUT_REQUEST seconds for
            // connect, read and write, plus its own Retrofit instance on base_url.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS).build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            // Argument order matters: token, id, status, note, amount and installment, with the
            // date last.
            Call<ResponseGeneral> callersXx =
                    service.ApproveLoans(token, loanId, loanStatus, loanNote, partialAmount, installment,
                            loanDate);
            callersXx.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    // Success needs both an HTTP success and errCode 0. Every other outcome hides
                    // the progress dialog and shows loading_error. The toast sits inside a try so
                    // that a detached fragment, where getResources throws, does not crash the
                    // callback.
                    if (response.isSuccessful()) {
                        if (response.body()
                                .getErrCode() == 0) {
                            // Stops before touching getActivity or getResources, both of which
                            // need an attached fragment.
                            if (!isAdded()) return;
                            // Resets pref_dayoff_flag to "0" once the decision has been accepted.
                            PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .edit()
                                    .putString(getResources().getString(R.string.pref_dayoff_flag), "0")
                                    .apply();
                            loading.dismiss();
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("SUKSES");
                            pDialog.setContentText("");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // When pref_dayoff_notif is "1", confirming ends the whole app
                                    // through closeApplication. Otherwise it finishes the host
                                    // activity and starts LoanActivity with NEW_TASK and
                                    // CLEAR_TOP.
                                    if (PreferenceManager.getDefaultSharedPreferences(getActivity())
                                            .getString(getResources().getString(R.string.pref_dayoff_notif),
                                                    "").equals("1")) {
                                        closeApplication();
                                    } else {
                                        getActivity().finish();
                                        Intent intentB = new Intent(getActivity(), LoanActivity.class);
                                        intentB.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intentB);
                                    }
                                }
                            });
                            pDialog.show();
                            // The confirm button is styled after show(), because the dialog builds
                            // its views only when it is shown.
                            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            loading.hide();
                            try {
                                MDToast mdToast = MDToast.makeText(getActivity(),
                                        getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                        MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.hide();
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(),
                                    getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                    MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable throwable) {
                    loading.hide();
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(),
                                getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or enqueuing the request, such as resource
            // lookups on a detached fragment, and reports it the same way as a failed response.
            loading.hide();
            try {
                MDToast mdToast =
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception f) {
            }
        }
    }

    /**
     * Both fields are checked so both errors show at once, and focus goes to the last failing one,
     * the note. A confirmation dialog appears only when both are filled, and mSendDecision runs on
     * "Ya".
     */
    private void mAttemptDecision(int status) {

        mJumlah.setError(null);
        mEdtNote.setError(null);
        String amount = mJumlah.getText()
                .toString();
        String catatan = mEdtNote.getText()
                .toString();


        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(amount)) {
            mJumlah.setError(getString(R.string.amount_blank));
            focusView = mJumlah;
            cancel = true;
        }
        if (TextUtils.isEmpty(catatan)) {
            mEdtNote.setError("Catatan harus diisi");
            focusView = mEdtNote;
            cancel = true;
        }


        if (cancel) {
            focusView.requestFocus();
        } else {

            new AlertDialog.Builder(getActivity())
                    .setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSendDecision(status);
                        }
                    })
                    .setNegativeButton("Tidak", null)
                    .show();
        }
    }


    /**
     * Same path as btnUpdate and btnDel: terimaCuti sends status 1 and tolakCuti sends status 0,
     * each after validation and confirmation.
     */
    public void terimaCuti(View view) {
        mAttemptDecision(1);
    }

    public void tolakCuti(View view) {
        mAttemptDecision(0);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnUpdate) {
            mAttemptDecision(1);
        } else if(v.getId() == R.id.btnDel){
            mAttemptDecision(0);
        } else if (v.getId() == R.id.imgClose) {
            dismiss();
        } else if (v.getId() == R.id.mCicilan) {
            // Tapping the installment field hides the keyboard and lists the entries of
            // array_cicilan. The chosen entry fills mCicilan and the summary is recomputed as in
            // the watcher, but without its 12-character guard. Non-weekly entries must be digits
            // once "x" is removed, since Integer.parseInt reads them.
            final String[] arr_data = getResources().getStringArray(R.array.array_cicilan);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCicilan.getWindowToken(), 0);
            new android.support.v7.app.AlertDialog.Builder(getActivity())
                    .setItems(arr_data, (dialog, which) -> {
                        mCicilan.setText("");
                        mCicilan.setText(arr_data[which]);
                        final DecimalFormat form = new DecimalFormat("#,###,###");
                        if(mJumlah.getText().length() > 0) {
                            if (isMingguan.equals("T")){
                                String text =
                                        "Cicilan per bulan sebesar  <b>" + "Rp " + form.format(Long.parseLong(
                                                Validation.mGetText(mJumlah).replaceAll(",", ""))) + "</b>";
                                txtLastTitless.setText(Html.fromHtml(text));
                            } else {
                                String text =
                                        "Cicilan per bulan sebesar  <b>" + "Rp " + form.format(Long.parseLong(
                                                Validation.mGetText(mJumlah).replaceAll(",", ""))/Integer.parseInt(Validation.mGetText(mCicilan).replaceAll("x", ""))) + "</b>";
                                txtLastTitless.setText(Html.fromHtml(text));
                            }
                        }
                        imm.hideSoftInputFromWindow(mCicilan.getWindowToken(), 0);
                    })
                    .show();
        }
    }

    /**
     * finishAffinity finishes this activity and those below it in the task that share its
     * affinity. System.exit(0) then ends the process.
     */
    private void closeApplication() {
        getActivity().finishAffinity();
        System.exit(0);
    }
    /**
     * Posts employeeId as a field map to getLastLoan. Unlike mSendDecision, this Retrofit uses the
     * default OkHttp timeouts. rlLoading stays visible until a callback or the catch hides it.
     */
    public void getLast(Long empId) {
        try {
            rlLoading.setVisibility(View.VISIBLE);
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> data = new HashMap<>();
            data.put("employeeId", String.valueOf(empId));
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDetailLoan> callersXx = service.getLastLoan(token, data);
            callersXx.enqueue(new Callback<ResponseDetailLoan>() {
                @Override
                public void onResponse(Call<ResponseDetailLoan> call,
                        Response<ResponseDetailLoan> response) {
                    // errCode 0 with data fills the table. errCode 0 without data, a nonzero
                    // errCode and an HTTP error all show "Tidak ada data Pinjaman" with the table
                    // hidden.
                    if (response.isSuccessful()) {

                        if (response.body()
                                .getErrCode() == 0) {
                            llLast.setVisibility(View.VISIBLE);
                            rlLoading.setVisibility(View.GONE);
                            if (response.body()
                                    .getData() != null) {
                                tbLast.setVisibility(View.VISIBLE);

                                txtLastTitle.setText("Total Pinjaman");
                                // Remaining = total loan minus total paid, each counted as 0 when
                                // null. For example, 5,000,000 - 2,000,000 gives "Rp 3,000,000".
                                double sisax =
                                        (response.body()
                                                .getData()
                                                .getTotalPinjaman() != null ? response.body()
                                                .getData()
                                                .getTotalPinjaman() : 0.0d) - (response.body()
                                                .getData()
                                                .getTotalPembayaran() != null ? response.body()
                                                .getData()
                                                .getTotalPembayaran() : 0.0d);
                                DecimalFormat formatterr = new DecimalFormat("#,###,###");
                                txtSisaLast.setText("Rp " + formatterr.format(sisax));
                                // A null total shows as empty text here, whereas the remaining
                                // amount above treats it as 0.
                                txtJumlahLast.setText(String.valueOf(response.body()
                                                .getData()
                                                .getTotalPinjaman() != null ? "Rp " + formatterr.format(
                                                response.body()
                                                        .getData()
                                                        .getTotalPinjaman()) : ""));
                                txtTerbayarLast.setText(String.valueOf(response.body()
                                        .getData()
                                        .getTotalPembayaran() != null ? "Rp " + formatterr.format(
                                        response.body()
                                                .getData()
                                                .getTotalPembayaran()) : ""));
                            } else {
                                rlLoading.setVisibility(View.GONE);
                                txtLastTitle.setText("Tidak ada data Pinjaman");
                                tbLast.setVisibility(View.GONE);
                            }
                        } else {
                            rlLoading.setVisibility(View.GONE);
                            llLast.setVisibility(View.VISIBLE);
                            txtLastTitle.setText("Tidak ada data Pinjaman");
                            tbLast.setVisibility(View.GONE);
                        }
                    } else {
                        rlLoading.setVisibility(View.GONE);
                        llLast.setVisibility(View.VISIBLE);
                        txtLastTitle.setText("Tidak ada data Pinjaman");
                        tbLast.setVisibility(View.GONE);
                    }
                }

                // On a network failure llLast stays hidden, so only the toast tells the user the
                // lookup failed.
                @Override public void onFailure(Call<ResponseDetailLoan> call, Throwable throwable) {
                    rlLoading.setVisibility(View.GONE);

                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(),
                                getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            rlLoading.setVisibility(View.GONE);

            try {
                MDToast mdToast =
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception f) {
            }
        }
    }
}
