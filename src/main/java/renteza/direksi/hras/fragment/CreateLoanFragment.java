/*
 * Shows a full-screen dialog where an employee requests a loan by entering a loan number, a total,
 * an installment count picked from a list and a note, plus a yes/no choice that sets isMingguan.
 * When the dialog is created it fetches the employee's last loan and fills a summary table. A text
 * watcher on the total, the installment picker and the radio group each recompute the
 * per-installment amount shown in txtLastTitle, and the watcher also reformats the total with
 * comma grouping. The send button validates the four fields and then posts them as text parts
 * through Retrofit. Failures show a toast and return to LoanActivity, and success returns there
 * once the user confirms the alert.
 */
package renteza.direksi.hras.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.LoanActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseDetailLoan;
import renteza.direksi.hras.model.ResponsePostLoan;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
 * Acts as its own click, focus and checked-change listener, so the views wired in onCreateView
 * route into onClick, onFocusChange and onCheckedChanged below.
 */
public class CreateLoanFragment extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener{
    /**
     * Progress dialog for the loan post, built once in onCreateView; success hides it, and the
     * other paths of mPostLoan dismiss it.
     */
    private SweetAlertDialog loading;
    private Button mButtonSend, mButtonCancel;
    private RadioGroup mGroupPbon;
    private RadioButton mRadioYes, mRadioNo;
    private ScrollView mMainLayout;

    /**
     * Views of the last-loan summary filled by getLast; txtLastTitle is shared with the form and
     * also carries the per-installment amount computed from the inputs.
     */
    private TextView txtLastTitle, txtJumlahLast, txtSisaLast, txtTerbayarLast;
    private TableLayout tbLast;
    private LinearLayout llLast;
    private RelativeLayout rlLoading;
    private ImageView imgClose;

    /**
     * Set only by onCheckedChanged; when true the shown amount is the whole total instead of total
     * divided by installments, and its string form is sent in the post.
     */
    private boolean isMingguan = false;
    private EditText mCicilan, mEdtLoan, mEdtNote, mJumlah;
    private static final String TAG = "CreateLoanFragment";
    /**
     * Formats both loan dates sent by mPostLoan.
     */
    private DateFormat sdf;

    /**
     * Builds a title-less dialog with a white background stretched to the full window;
     * DialogFragment then puts the view returned by onCreateView in place of the empty
     * RelativeLayout.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout rlMain = new RelativeLayout(getActivity());
        rlMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rlMain);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_loan, container, false);

        // Default-locale SimpleDateFormat; the pattern pads month and day to two digits.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Created here but shown only from mPostLoan; not cancelable, so the user cannot close it
        // while the request is running.
        loading = new SweetAlertDialog(getActivity(),
                SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        imgClose = (ImageView)view.findViewById(R.id.imgClose);

        mGroupPbon = (RadioGroup)view.findViewById(R.id.mGroupPbon);
        mRadioYes = (RadioButton)view.findViewById(R.id.mRadioYes);
        mRadioNo = (RadioButton)view.findViewById(R.id.mRadioNo);

        txtLastTitle = (TextView)view.findViewById(R.id.txtLastTitle);
        // Amount shown before any total or installment count has been entered.
        txtLastTitle.setText(Html.fromHtml("Cicilan per bulan sebesar  <b>Rp 0</b>"));

        mButtonSend = (Button)view.findViewById(R.id.mButtonSend);
        mButtonCancel = (Button)view.findViewById(R.id.mButtonCancel);

        mJumlah = (EditText)view.findViewById(R.id.mJumlah);
        mCicilan = (EditText)view.findViewById(R.id.mCicilan);
        mEdtLoan = (EditText)view.findViewById(R.id.mEdtLoan);
        mEdtNote = (EditText)view.findViewById(R.id.mEdtNote);

        mMainLayout = (ScrollView)view.findViewById(R.id.mMainLayout);

        txtJumlahLast = (TextView)view.findViewById(R.id.txtJumlahLast);
        txtSisaLast = (TextView)view.findViewById(R.id.txtSisaLast);
        txtTerbayarLast = (TextView)view.findViewById(R.id.txtTerbayarLast);

        tbLast = (TableLayout)view.findViewById(R.id.tbLast);
        // Both summary areas stay hidden until the getLast response decides what to show.
        tbLast.setVisibility(View.GONE);
        llLast = (LinearLayout)view.findViewById(R.id.llLastllLast);
        llLast.setVisibility(View.GONE);
        rlLoading = (RelativeLayout)view.findViewById(R.id.rlLoading);

        // Tapping mCicilan opens the installment list, and focus changes on it trigger the delayed
        // scroll.
        mCicilan.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mCicilan.setOnFocusChangeListener(this);
        mGroupPbon.setOnCheckedChangeListener(this);
        imgClose.setOnClickListener(this);

        // Replaces the fragment listener registered just above for this button, so a cancel tap
        // dismisses the dialog directly.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Keeps mJumlah formatted and the per-installment amount current on every edit of the
        // total.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String number = charSequence.toString();
                // A total may not start with zero, so the first character is dropped; the setText
                // call re-enters this watcher with the shortened text.
                if (number.startsWith("0")){
                    MDToast.makeText(getActivity(), "Tidak bisa dimulai dengan nol (0)", MDToast.LENGTH_LONG,
                            MDToast.TYPE_WARNING).show();
                    if (number.length() > 0)
                    {
                        mJumlah.setText(number.substring(1));
                    }else {
                        mJumlah.setText("");
                    }
                }
                else{
                    // With a comma grouping separator, 100000 formats as 100,000.
                    DecimalFormat formatter = new DecimalFormat("#,###,###");

                    // Both fields must be non-empty, because parsing an empty string would throw.
                    if (mCicilan.getText().length() > 0 && mJumlah.getText().length() > 0)
                    {
                        // Recomputes only for text under 12 characters, commas included, so the
                        // value parsed as a long stays small.
                        if (number.length() < 12)
                        {
                            if (isMingguan){
                                String nilai = "Cicilan per bulan sebesar  <b>Rp "+formatter.format(Long.parseLong(Validation.mGetText(mJumlah).replaceAll(",", "")))+"</b>";
                                txtLastTitle.setText(Html.fromHtml(nilai));
                            }
                            else{
                                // Integer division of the total by the installment count after
                                // removing commas and the letter x; for example '1,200,000' and
                                // '12x' give 1200000 / 12 = 100000, shown as 100,000.
                                String nilai = "Cicilan per bulan sebesar  <b>Rp "+formatter.format(Long.parseLong(Validation.mGetText(mJumlah).replaceAll(",", "")) / Integer.parseInt(Validation.mGetText(mCicilan).replaceAll("x", "")) )+"</b>";
                                txtLastTitle.setText(Html.fromHtml(nilai));
                            }
                        }
                    }
                }
                // Text of 12 or more characters is cut to its first 11 and the caret moved to the
                // end; setText runs this watcher again on the shorter text.
                if(number.length() >= 12){
                    number = number.substring(0, 11);
                    mJumlah.setText(number);
                    mJumlah.setSelection(number.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Proceeds only when s hashes the same as mJumlah's current text, so only edits of
                // this field are reformatted.
                if(mJumlah.getText().hashCode() == s.hashCode()){
                    // Detached while the text is rewritten, so the setText below does not call
                    // this method again recursively.
                    mJumlah.removeTextChangedListener(this);

                    // A US-locale NumberFormat groups digits with commas; a typed 1234567 becomes
                    // 1,234,567 with the caret at the end.
                    DecimalFormat df = (DecimalFormat)NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
                    symbols.setGroupingSeparator(',');
                    try{
                        // Commas are stripped before parsing, so text that is already formatted
                        // can be reformatted after each keystroke.
                        mJumlah.setText(df.format(Double.parseDouble("" + s.toString().replace(",", ""))));
                        mJumlah.setSelection(mJumlah.getText().toString().length());
                    }
                    catch (Exception ex)
                    {
                        // Parsing fails for empty or non-numeric text, which is then kept with its
                        // commas removed instead of being formatted.
                        mJumlah.setText(s.toString().replace(",", ""));
                        mJumlah.setSelection(mJumlah.getText().toString().length());
                    }

                    // Reattached so the next edit by the user is formatted again.
                    mJumlah.addTextChangedListener(this);
                }
            }
        };
        mJumlah.addTextChangedListener(tw);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width = width - 30;
        // Keeps the soft keyboard hidden when the host window gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The stored employee id must be a numeric string; Long.parseLong throws for any other
        // value, including the empty default, and this method does not catch it.
        Long employeId = Long.parseLong(preferences.getString(getResources().getString(R.string.pref_employeeid), ""));
        // Starts the asynchronous last-loan lookup; its callback fills the summary views after
        // this method has returned the view.
        getLast(employeId);

        return view;
    }

    /**
     * Dispatches the clicks registered in onCreateView by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mCicilan)
        {
            // Installment choices come from a string-array resource; each must reduce to an
            // integer once every x is removed, because both the amount calculation and the post
            // depend on that.
            final String[] listItems = getResources().getStringArray(R.array.array_cicilan);
            final InputMethodManager inputMethodManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before the list opens so it does not cover the choices.
            inputMethodManager.hideSoftInputFromWindow(mCicilan.getWindowToken(), 0);
            new AlertDialog.Builder(getActivity())
                    .setItems(listItems, (dialogInterface, i) -> {
                        // Replaces the installment text with the chosen item, then recomputes the
                        // shown amount the same way the text watcher does, here only requiring a
                        // non-empty total.
                        mCicilan.setText("");
                        mCicilan.setText(listItems[i]);

                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        if (mJumlah.getText().length() > 0)
                        {
                            if (isMingguan) {
                                String nilai = "Cicilan per bulan sebesar <b>Rp "+formatter.format(Long.parseLong(Validation.mGetText(mJumlah).replaceAll(",", "")))+"</b>";
                                txtLastTitle.setText(Html.fromHtml(nilai));
                            } else {
                                String nilai = "Cicilan per bulan sebesar <b>Rp "+formatter.format(Long.parseLong(Validation.mGetText(mJumlah).replaceAll(",", "")) / Integer.parseInt(Validation.mGetText(mCicilan).replaceAll("x", "")) )+"</b>";
                                txtLastTitle.setText(Html.fromHtml(nilai));
                            }
                        }
                        inputMethodManager.hideSoftInputFromWindow(mCicilan.getWindowToken(), 0);
                    }).show();
        }
        else if (view.getId() == R.id.mButtonCancel)
        {
            dismiss();
        }
        else if (view.getId() == R.id.mButtonSend)
        {
            checkField();

        }
        else if (view.getId() == R.id.imgClose)
        {
            dismiss();
        }
    }

    /**
     * Validates the four inputs before posting; each empty field gets its own error, and focus
     * lands on the last empty one in the order loan number, total, installments, note.
     */
    private void checkField() {

        // Reset errors.
        mEdtLoan.setError(null);
        mJumlah.setError(null);
        mCicilan.setError(null);
        mEdtNote.setError(null);

        // Store values at the time of the submit attempt.
        String username = mEdtLoan.getText().toString();
        String password = mJumlah.getText().toString();
        String mPbon = mCicilan.getText().toString();
        String mNote = mEdtNote.getText().toString();
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(username)) {
            mEdtLoan.setError("Isian harap diisi");
            focusView = mEdtLoan;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            mJumlah.setError("Isian harap diisi");
            focusView = mJumlah;
            cancel = true;
        }

        if (TextUtils.isEmpty(mPbon)) {
            mCicilan.setError(getString(R.string.reason_blank));
            focusView = mCicilan;
            cancel = true;
        }

        if (TextUtils.isEmpty(mNote)) {
            mEdtNote.setError(getString(R.string.note_blank));
            focusView = mEdtNote;
            cancel = true;
        }

        // focusView is non-null here, because every branch that sets cancel also sets it.
        if (cancel) {
            // There was an error; don't submit and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the loan request.
            mPostLoan();


        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMainLayout.smoothScrollTo(0, 500);
            }
        }, 200);
    }


    /**
     * Sends the form as one call of text parts together with the stored token and reports the
     * outcome; any exception while building or queueing the request is handled like a failed
     * response.
     */
    private void mPostLoan() {
        try {
            // Shown before any other work, so the user cannot interact until a callback hides or
            // dismisses it.
            loading.show();

            // The same current date is used for both the loan date and the submit date.
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String token = preferences.getString(getResources().getString(R.string.pref_token), "tes");

            // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST seconds.
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface api = retrofit.create(RegisterAPIInterface.class);

            // Each field is sent as a text/plain body; the total loses its commas and the
            // installments lose the letter x, so '1,200,000' and '12x' are sent as 1200000 and 12.
            final RequestBody xloanNumber = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtLoan));
            final RequestBody xloanDate = RequestBody.create(MediaType.parse("text/plain"), sdf.format(date));
            final RequestBody xloanSubmitDate = RequestBody.create(MediaType.parse("text/plain"), sdf.format(date));
            final RequestBody xloanTotal = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mJumlah).replaceAll(",", ""));
            final RequestBody xloanInstallments = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mCicilan).replaceAll("x", ""));
            final RequestBody xloanApprovalNotes = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));
            final RequestBody xloanWeekly = RequestBody.create(MediaType.parse("text/plain"), Boolean.toString(isMingguan));
            // Here the employee id falls back to 0 when it is absent.
            final RequestBody xloanEmployeeId = RequestBody.create(MediaType.parse("text/plain"), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid),"0"));

            // Logs each sent value in the same order as the bodies above.
            Log.v(TAG, Validation.mGetText(mEdtLoan));
            Log.v(TAG, sdf.format(date));
            Log.v(TAG, sdf.format(date));
            Log.v(TAG, Validation.mGetText(mJumlah).replaceAll(",", ""));
            Log.v(TAG, Validation.mGetText(mCicilan).replaceAll("x", ""));
            Log.v(TAG, Validation.mGetText(mEdtNote));
            Log.v(TAG, Boolean.toString(isMingguan));
            Log.v(TAG, PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid),"0"));

            // Argument order must match the parameter order declared by
            // RegisterAPIInterface.mPostLoans; the submit date comes last.
            Call<ResponsePostLoan> mService = api.mPostLoans(
                    token,
                    xloanNumber,
                    xloanDate,
                    xloanTotal,
                    xloanInstallments,
                    xloanApprovalNotes,
                    xloanWeekly,
                    xloanEmployeeId,
                    xloanSubmitDate
            );

            // Retrofit on Android delivers these callbacks on the main thread, so they can update
            // views directly.
            mService.enqueue(new Callback <ResponsePostLoan>(){
                @Override
                public void onResponse(Call<ResponsePostLoan> mCall, Response<ResponsePostLoan> mResponse) {
                    Log.v(TAG, mResponse.toString());
                    try {
                        // hide() is used here, while every failure path calls dismiss().
                        loading.hide();
                        if(mResponse.isSuccessful()) {
                            // A successful HTTP status with a null body throws here and is handled
                            // by the outer catch.
                            int errcode = mResponse.body().getErrCode();
                            String errmsg = mResponse.body().getErrMessage();


                            // An error code of 0 marks success; any other code is handled like a
                            // failed request.
                            if (errcode == 0) {
                                SweetAlertDialog mAlert = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                mAlert.setTitleText("SUKSES");
                                mAlert.setContentText("");
                                // Confirming returns to LoanActivity, clearing the activities
                                // above it on the stack.
                                mAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        Intent intent = new Intent(getActivity(), LoanActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                });
                                mAlert.show();

                                // Styled after show(), because the dialog's views exist only once
                                // show() has created it.
                                Button mBtn = (Button) mAlert.findViewById(R.id.confirm_button);
                                mBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                mBtn.setTextColor(getResources().getColor(R.color.colorWhite));

                            } else {
                                // Each error path is wrapped in its own try because getResources()
                                // throws once the fragment is no longer attached; such errors are
                                // ignored.
                                try {
                                    loading.dismiss();
                                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                            MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                    redirected();
                                } catch (Exception iex) {}
                            }

                        }
                        else{
                            try {
                                loading.dismiss();
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                        MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                redirected();
                            } catch (Exception iex) {}
                        }

                    }
                    catch (Exception ex)
                    {
                        try {
                            loading.dismiss();
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                    MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            redirected();
                        } catch (Exception iex) {}
                    }

                }

                @Override
                public void onFailure(Call<ResponsePostLoan> mCall, Throwable mException) {
                    try {
                        loading.dismiss();
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        redirected();
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });

        } catch (Exception ex) {
            try {
                loading.dismiss();
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                        MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                redirected();
            } catch (Exception iex){}
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.mRadioYes)
        {
            // In this mode the whole total is shown, the installment count is forced to the first
            // list item and the picker is disabled.
            isMingguan = true;
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            if (mCicilan.getText().length() > 0 && mJumlah.getText().length() > 0)
            {
                String nilai = "Cicilan per bulan sebesar <b>Rp "+formatter.format(Long.parseLong(Validation.mGetText(mJumlah).replaceAll(",", "")))+"</b>";
                txtLastTitle.setText(Html.fromHtml(nilai));
            }
            final String[] listItems = getResources().getStringArray(R.array.array_cicilan);
            // Set after the amount is computed, so the displayed value does not depend on this
            // item.
            mCicilan.setText(listItems[0]);
            mCicilan.setEnabled(false);
        }
        else if (i == R.id.mRadioNo){
            isMingguan = false;
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            if (mCicilan.getText().length() > 0 && mJumlah.getText().length() > 0)
            {
                // Same integer division as in the text watcher, e.g. 1200000 / 12 = 100000.
                String nilai = "Cicilan per bulan sebesar <b>Rp "+formatter.format(Long.parseLong(Validation.mGetText(mJumlah).replaceAll(",", "")) / Integer.parseInt(Validation.mGetText(mCicilan).replaceAll("x", "")) )+"</b>";
                txtLastTitle.setText(Html.fromHtml(nilai));
            }
            // Picking is allowed again; the forced first item stays until the user changes it.
            mCicilan.setEnabled(true);
        }
    }

    /**
     * Starts LoanActivity with CLEAR_TOP, so an existing instance comes to the front with the
     * activities above it removed; this dialog is not dismissed explicitly.
     */
    void redirected(){
        Intent intent = new Intent(getActivity(), LoanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Fetches the employee's last loan and fills the summary; the loading overlay is shown while
     * the request runs and hidden on every callback path.
     */
    public void getLast(Long employeId){
        try {
            rlLoading.setVisibility(View.VISIBLE);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String token = preferences.getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> params = new HashMap<>();
            params.put("employeeId", String.valueOf(employeId));
            // Uses Retrofit's default client, so the custom timeouts of mPostLoan do not apply.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface api = retrofit.create(RegisterAPIInterface.class);
            // The employee id goes as the employeeId entry of a parameter map, sent alongside the
            // token.
            Call<ResponseDetailLoan> mService = api.getLastLoan(token, params);
            mService.enqueue(new Callback<ResponseDetailLoan>() {
                @Override
                public void onResponse(Call<ResponseDetailLoan> call, Response<ResponseDetailLoan> response) {
                    if (response.isSuccessful()){
                        long errcode = response.body().getErrCode();
                        // Error code 0 with data fills the table; any other server answer shows
                        // the no-data message in txtLastTitle, replacing the installment amount
                        // text.
                        if (errcode == 0){

                            llLast.setVisibility(View.VISIBLE);
                            rlLoading.setVisibility(View.GONE);

                            if (response.body().getData() != null){
                                tbLast.setVisibility(View.VISIBLE);

                                // A null total or payment counts as zero when the remaining amount
                                // is computed.
                                double dataTotalPinjaman = 0;
                                double dataTotalPembayaran = 0;
                                double dataSisa;

                                if (response.body().getData().getTotalPinjaman() != null)
                                    dataTotalPinjaman = response.body().getData().getTotalPinjaman();

                                if (response.body().getData().getTotalPembayaran() != null)
                                    dataTotalPembayaran = response.body().getData().getTotalPembayaran();

                                // Remaining amount is total minus paid; for example 5000000 -
                                // 2000000 = 3000000, shown as Rp 3,000,000.
                                dataSisa = dataTotalPinjaman - dataTotalPembayaran;


                                DecimalFormat formatter = new DecimalFormat("#,###,###");
                                txtSisaLast.setText("Rp "+ formatter.format(dataSisa) );
                                // A null total or payment shows empty text instead of an amount.
                                txtJumlahLast.setText(String.valueOf((response.body().getData().getTotalPinjaman() == null) ? "" : "Rp "+ formatter.format(response.body().getData().getTotalPinjaman())));
                                txtTerbayarLast.setText(String.valueOf((response.body().getData().getTotalPembayaran() == null) ? "" : "Rp "+ formatter.format(response.body().getData().getTotalPembayaran())));
                            }else{
                                rlLoading.setVisibility(View.GONE);
                                txtLastTitle.setText("Tidak ada data Pinjaman");
                                tbLast.setVisibility(View.GONE);
                            }

                        }else{
                            rlLoading.setVisibility(View.GONE);
                            llLast.setVisibility(View.VISIBLE);
                            txtLastTitle.setText("Tidak ada data Pinjaman");
                            tbLast.setVisibility(View.GONE);
                        }
                    }else{
                        rlLoading.setVisibility(View.GONE);
                        llLast.setVisibility(View.VISIBLE);
                        txtLastTitle.setText("Tidak ada data Pinjaman");
                        tbLast.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailLoan> call, Throwable t) {
                    // Hidden before the toast, so the overlay clears even if showing the toast
                    // throws.
                    rlLoading.setVisibility(View.GONE);
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }
                    catch (Exception ex)
                    {

                    }
                }
            });
        } catch (Exception ex) {
            // Reached when building or queueing the request throws, for example once the fragment
            // is detached and getResources() fails.
            rlLoading.setVisibility(View.GONE);
            try {
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                        MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            } catch (Exception iex){}
        }
    }
}
