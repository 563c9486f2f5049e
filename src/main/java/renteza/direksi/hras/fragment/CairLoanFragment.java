/*
 * Runs a dialog that pays out a loan, either as cash or as a bank transfer, and then records the
 * payout on the app's own backend. A tap on the update button goes through mAttemptPayout, which
 * checks the note and, for transfers, the destination account, then asks the user to confirm. Cash
 * goes straight to mRecordPayout with no transfer result. A transfer first posts a disbursement
 * request in transferXendit and, on success, hands the returned ResponseDisbursement to
 * mRecordPayout. The argument fields read in onCreateView and the shared loading dialog are used
 * by every step, and loading is shown before any request and hidden or dismissed by each handled
 * outcome.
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.LoanActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseDisbursement;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.model.ResultDisbursementLoan;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.Validation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Handles its own clicks, so onClick routes the update button and the close icon by view id.
 */
public class CairLoanFragment extends DialogFragment implements View.OnClickListener {

    private ImageView imgClose;

    /**
     * Copied from the fragment arguments in onCreateView. A transfer is allowed only when bank,
     * norek and holder are all non-null.
     */
    private String amount, idRem, email, holder, norek, bank;
    private MessageDialog messageDialog;
    /**
     * One progress dialog shared by every request path. It is hidden rather than dismissed on
     * errors so the retry path can show it again.
     */
    SweetAlertDialog loading;
    private Button btnUpdate;
    private RadioButton mRadioTransfer,mRadioTunai;
    private RadioGroup mGroupTransfer;

    EditText mEdtNote;

    /**
     * Builds a title-less, white, full-screen dialog around an empty RelativeLayout.
     * DialogFragment later sets the view returned by onCreateView as the dialog content.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout rl = new RelativeLayout(getActivity());

        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rl);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_cair_loan, container, false);

        // Arguments must be present, because getArguments() is dereferenced directly. Any key that
        // is missing leaves its field null.
        Bundle mArgs = getArguments();
        amount = mArgs.getString("amount");
        idRem = mArgs.getString("id");
        email = mArgs.getString("email");

        holder = mArgs.getString("holder");
        norek = mArgs.getString("norek");
        bank = mArgs.getString("bank");

        imgClose = (ImageView)rootView.findViewById(R.id.imgClose);
        mEdtNote = (EditText) rootView.findViewById(R.id.mEdtNote);
        btnUpdate = (Button) rootView.findViewById(R.id.btnUpdate);

        mGroupTransfer = (RadioGroup) rootView.findViewById(R.id.mGroupTransfer);
        mRadioTunai = (RadioButton) rootView.findViewById(R.id.mRadioTunai);
        mRadioTransfer = (RadioButton) rootView.findViewById(R.id.mRadioTransfer);

        btnUpdate.setOnClickListener(this);

        // The loader is not cancelable, so the user cannot dismiss it while a request is in flight
        // and then start a second payout.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        messageDialog = new MessageDialog();

        imgClose.setOnClickListener(this);

        int mDisplay = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getWidth();

        int size = 30;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width = mDisplay - size;
        // Keeps the soft keyboard hidden on the host activity's window when the dialog opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;
    }

    void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1000);
    }

    // Records the loan disbursement; hasil is null for a cash payout.
    public void mRecordPayout(final ResponseDisbursement hasil){
        try {
            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The loan id comes from preferences as text. If it is missing, parsing "" throws
            // NumberFormatException, and the outer catch hides the loader and shows the generic
            // error toast.
            long loanId = Long.parseLong(share.getString(getResources().getString(R.string.pref_dayoff_idProses), ""));
            ResultDisbursementLoan params = null;

            // Cash payout: the transfer fields are blanked, the amount is 0, the id is "0" and the
            // email lists are null, while the loan id and the note are still sent.
            if(hasil == null){
                params = new ResultDisbursementLoan("", "", "", 0,
                        "", "", "", loanId, Validation.mGetText(mEdtNote), "0", null,null);
            }else{
                // Transfer payout: every transfer field is copied from the disbursement response,
                // so the backend stores what the payment service actually returned.
                params = new ResultDisbursementLoan(hasil.getStatus(), hasil.getUserId(), hasil.getExternalId(), hasil.getAmount(),
                        hasil.getBankCode(), hasil.getAccountHolderName(), hasil.getDisbursementDescription(), loanId, Validation.mGetText(mEdtNote), hasil.getId(), hasil.getEmailTo(), hasil.getEmailCc());
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The stored access token is passed as the first argument of CairLoan. An empty string
            // is sent if none is saved.
            String ACCESS_TOKEN = sharedPreferences.getString(getResources().getString(R.string.pref_token), "");

            // Connect, read and write each time out after AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS);

            Retrofit retrofitAuth = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface registerAPIInterface = retrofitAuth.create(RegisterAPIInterface.class);
            Call<ResponseGeneral> call = registerAPIInterface.CairLoan(ACCESS_TOKEN,params);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> re) {
                    if (re.isSuccessful()) {
                        // errCode 0 is the only success case. Any other code, and any non-2xx HTTP
                        // response, falls through to the generic error toast.
                        if (re.body().getErrCode() == 0) {
                            // Dismissed rather than hidden, because the flow ends here with a
                            // success dialog.
                            loading.dismiss();

                            // Resets the pref_dayoff_flag preference to "0" once the payout is
                            // recorded.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);

                            sweetAlertDialog.setTitleText("SUKSES");
                            // Only a transfer has a status to report. For cash the content text is
                            // empty.
                            if(hasil != null){
                                sweetAlertDialog.setContentText("Transfer berhasil dengan status " + hasil.getStatus());
                            }else{
                                sweetAlertDialog.setContentText("");
                            }

                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    SharedPreferences sections = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    String exit= sections.getString(getResources().getString(R.string.pref_dayoff_notif), "");
                                    // When pref_dayoff_notif is "1", confirming the dialog closes
                                    // the whole app. Otherwise the loan list is reopened.
                                    if(exit.equals("1")){
                                        closeApplication();
                                    }else{
                                        // Finishes the current activity, then starts LoanActivity
                                        // with CLEAR_TOP and NEW_TASK so the loan list comes up
                                        // fresh.
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), LoanActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            });
                            sweetAlertDialog.show();
                            // The confirm button is styled only after show(), since its view is
                            // looked up inside the displayed dialog.
                            Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            loading.hide();
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception ex) {

                            }
                        }
                    } else {
                        loading.hide();
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception ex) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.hide();
                    // A network failure after a transfer means the money has been sent but not
                    // recorded. The user is offered a retry that records the same result again
                    // instead of transferring again.
                    if (hasil != null) {
                        try {
                            // Disabling the update button keeps the user from starting a second
                            // transfer for a payout that has already been sent.
                            btnUpdate.setEnabled(false);
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Konfirmasi")
                                    .setMessage("Transfer sudah terkirim tetapi gagal dicatat. Coba catat ulang?")
                                    .setCancelable(false)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            loading.show();
                                            // Retries with the same hasil object, so the recorded
                                            // data matches the original transfer. Each later
                                            // failure offers the retry once more.
                                            mRecordPayout(hasil);
                                        }
                                    })
                                    .setNegativeButton("Tidak", null).show();
                        } catch (Exception ex) {

                        }
                        // Skips the generic toast, because the retry dialog already explains the
                        // failure.
                        return;
                    }
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception ex) {

                    }
                }
            });
        }catch (Exception ex){
            loading.hide();
            try {
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            } catch (Exception exx) {

            }
        }
    }

    /**
     * Base64-encodes the string's bytes with NO_WRAP, so the result has no line breaks and can go
     * into an HTTP header.
     */
    public String getBase64(String base64) {
        byte[] mUserValues  = base64.getBytes();

        String mResult = Base64.encodeToString(mUserValues , Base64.NO_WRAP);

        return mResult;
    }

    // Requests a bank transfer through the Xendit disbursement API.
    public void transferXendit(){
        try {
            // The notification goes to the email from the arguments and to the signed-in user's
            // stored email, which is "" if none is saved.
            List<String> to = new ArrayList<>();
            to.add(email);
            to.add(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_email), ""));

            List<String> cc = new ArrayList<>();
            cc.add("cc@mail.example");

            // Builds an HTTP Basic header from the key followed by ":", which means a username
            // with an empty password.
            String param = "Basic " + getBase64(AppConstants.tokenXendid + ":");
            // The external id is "L_" plus the request id, so id "42" gives "L_42". The amount
            // must parse as an int, for example "150000" gives 150000, or the outer catch reports
            // the error. A note of "Gaji" becomes the description "Gaji( by apps )".
            ResponseDisbursement params = new ResponseDisbursement("L_" + idRem, Integer.parseInt(amount), bank, holder, norek, Validation.mGetText(mEdtNote) + "( by apps )", to, cc);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url_xendid))
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDisbursement> call = service.requestDisbursement(param,params);

            call.enqueue(new Callback<ResponseDisbursement>() {
                @Override
                public void onResponse(Call<ResponseDisbursement> call, Response<ResponseDisbursement> re) {
                    if (re.isSuccessful()) {
                        // A null error code on a 2xx response marks the transfer as accepted, and
                        // only then is the payout recorded with the returned body.
                        if (re.body().getErrorCode() == null) {
                            mRecordPayout(re.body());
                        } else {
                            // The service's own error message is shown as the toast text.
                            loading.hide();
                            try {
                                MDToast.makeText(getActivity(), re.body().getMessage(), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception ex) {

                            }
                        }
                    }else {
                        loading.hide();
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResponseDisbursement>() {
                            }.getType();
                            // On a non-2xx response the error body is parsed with the same model
                            // to pull out its message. An empty body yields null, which falls back
                            // to the generic error text.
                            ResponseDisbursement errorResponse = gson.fromJson(re.errorBody().charStream(), type);
                            String message = errorResponse != null ? errorResponse.getMessage() : null;
                            if (message == null) {
                                message = getResources().getString(R.string.loading_error);
                            }

                            MDToast.makeText(getActivity(), message, MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception ex) {
                            // If parsing or the toast throws, the generic error toast is tried as
                            // a last resort.
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception exx) {

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDisbursement> call, Throwable t) {
                    // Nothing was transferred here, so a plain error toast is enough and no retry
                    // is offered.
                    loading.hide();
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception ex) {

                    }
                }
            });
        }catch (Exception ex){
            loading.hide();
            try {
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            } catch (Exception exx) {

            }
        }
    }

    /**
     * Checks all inputs before any money moves, and starts a request only after the user confirms.
     */
    private void mAttemptPayout(final int flag) {
        // Reset errors.
        mEdtNote.setError(null);

        boolean cancel = false;
        View focusView = null;

        // An empty note marks an error but does not return yet, so the account check below still
        // runs.
        if (TextUtils.isEmpty(mEdtNote.getText().toString())) {
            mEdtNote.setError("Catatan harus diisi");
            focusView = mEdtNote;
            cancel = true;
        }

        // In transfer mode a missing account field stops everything with a warning toast. This
        // check wins over the note error, so focus is not moved in that case. Cash mode skips this
        // check.
        if (mRadioTransfer.isChecked() && (bank == null || norek == null || holder == null)){
            try {
                MDToast.makeText(getActivity(), "Data rekening bank tujuan tidak lengkap", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
            } catch (Exception ex) {

            }
            return;
        }

        // The note error leaves focus on the note field, and no dialog is shown.
        if (cancel) {
            focusView.requestFocus();
        }else {
            // For a transfer the confirmation names the target, for example " transfer ke X - 123
            // - Y". For cash the question has no suffix.
            String finalRef = "";
            if(mRadioTransfer.isChecked()){
                finalRef = " transfer ke "+bank+" - "+norek+" - "+holder;
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin"+finalRef+" ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The loader is shown before either path starts, and each path's
                            // outcome hides or dismisses it.
                            loading.show();
                            // Cash records the payout directly. Any other choice requests the bank
                            // transfer first.
                            if(mRadioTunai.isChecked()){
                                mRecordPayout(null);
                            }else{
                                transferXendit();
                            }
                        }
                    })
                    .setNegativeButton("Tidak", null).show();
        }
    }

    /**
     * Both this method and tolakCuti lead into the same validation and confirmation path, passing
     * 1 and 0 respectively.
     */
    public void terimaCuti(View view) {
        mAttemptPayout(1);
    }

    public void tolakCuti(View view) {
        mAttemptPayout(0);
    }

    @Override
    public void onClick(View v) {
        // Compares view ids, so the delete id leads into mAttemptPayout and the close icon
        // dismisses the dialog.
        if (v.getId() == R.id.btnUpdate) {
            mAttemptPayout(1);
        }else if (v.getId() == R.id.btnDel) {
            mAttemptPayout(0);
        }else if (v.getId() == R.id.imgClose) {
            dismiss();
        }
    }


    /**
     * Finishes every activity in the task and then ends the process with exit code 0.
     */
    private void closeApplication() {
        getActivity().finishAffinity();
        System.exit(0);
    }
}
