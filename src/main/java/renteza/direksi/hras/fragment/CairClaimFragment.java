/*
 * Shows a full-screen dialog where a claim payout is confirmed with a required note and a choice
 * of cash or bank transfer. For cash it records the payout with the app's backend directly. For a
 * transfer it first asks the disbursement service at base_url_xendid to send the money, then
 * records the returned result with the same backend call. The claim amount, id and bank details
 * arrive in the fragment arguments. A single shared progress dialog, `loading`, is shown when the
 * user confirms and is closed on each outcome. Saved preferences supply the token, process id and
 * email, and receive a flag once the payout is recorded.
 */
package renteza.direksi.hras.fragment;

import android.app.ActionBar;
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
import android.view.Display;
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
import renteza.direksi.hras.ClaimActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseDisbursement;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.model.ResultDisbursement;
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
 * One `onClick` handles both the submit button and the close icon, because each is given this
 * fragment as its listener.
 */
public class CairClaimFragment extends DialogFragment implements View.OnClickListener {

    private MessageDialog messageDialog;

    private ImageView imgClose;
    private Button btnUpdate;
    EditText mEdtNote;
    /**
     * Filled once from the arguments in `onCreateView`. A missing key leaves the field null.
     * `amount` must be whole-number text for `transferXendit`, and `bank`, `norek` and `holder`
     * are checked for null before a transfer.
     */
    private String amount, email, holder, norek, bank, idRem;

    private RadioGroup mGroupTransfer;
    private RadioButton mRadioTransfer, mRadioTunai;


    /**
     * The same instance is reused across attempts. Error paths call `hide()` rather than
     * `dismiss()`, so the retry and next-attempt paths can call `show()` on it again. It is not
     * cancelable, so the user cannot back out while a request is in flight.
     */
    SweetAlertDialog loading;

    /**
     * Builds a title-less dialog with a white, match-parent window. The empty RelativeLayout is
     * only a placeholder: DialogFragment puts the view from `onCreateView` in as the dialog's
     * content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Requires non-null arguments: `getArguments()` returning null would throw at the first
     * `getString`. Besides reading the arguments, it binds the views, registers the click
     * listeners and prepares the progress dialog before anything can be submitted.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_cair_claim, container, false);

        Bundle bundle = this.getArguments();

        // `getString` returns null for an absent key. For `amount`, that surfaces later as a parse
        // failure inside `transferXendit`, which is caught there and shown as an error toast.
        amount = bundle.getString("amount");
        idRem = bundle.getString("id");
        email = bundle.getString("email");
        holder = bundle.getString("holder");
        norek = bundle.getString("norek");
        bank = bundle.getString("bank");

        imgClose = (ImageView) view.findViewById(R.id.imgClose);

        mEdtNote = (EditText) view.findViewById(R.id.mEdtNote);

        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);

        mGroupTransfer = (RadioGroup) view.findViewById(R.id.mGroupTransfer);
        mRadioTunai = (RadioButton) view.findViewById(R.id.mRadioTunai);
        mRadioTransfer = (RadioButton) view.findViewById(R.id.mRadioTransfer);

        btnUpdate.setOnClickListener(this);

        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        messageDialog = new MessageDialog();

        imgClose.setOnClickListener(this);

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom((getActivity().getWindow().getAttributes()));
        param.width = width - 30;

        // Keeps the soft keyboard hidden on the host activity's window when the dialog opens, even
        // though the note field is present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    void startGallery() {
        Intent cameraIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, 1000);
    }

    /**
     * Records a payout with the backend through `CairClaim`. It receives null from the cash path,
     * the service's response after a transfer, or that same response again from the retry prompt.
     * On `errCode` 0 it clears the day-off flag and shows a success dialog that leaves the screen.
     * Every other outcome shows an error toast.
     */
    public void mRecordPayout(ResponseDisbursement resDisburse) {

        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // If the preference is missing, parsing "" throws NumberFormatException. The outer
            // catch then hides `loading` and shows an error toast, and no request is sent.
            final long idProses = Long.parseLong(mPrefs.getString(getResources().getString(R.string.pref_dayoff_idProses), ""));

            ResultDisbursement payout;

            // Cash payout has no disbursement result, so empty values are sent
            if (resDisburse == null) {
                // Even in the cash case the note is read from `mEdtNote`, and `idProses`
                // identifies the process being paid.
                payout = new ResultDisbursement("", "", "", 0,
                        "", "", "", idProses, Validation.mGetText(mEdtNote), "0", null, null);
            } else {
                payout = new ResultDisbursement(resDisburse.getStatus(), resDisburse.getUserId(), resDisburse.getExternalId(), resDisburse.getAmount(),
                        resDisburse.getBankCode(), resDisburse.getAccountHolderName(), resDisburse.getDisbursementDescription(), idProses, Validation.mGetText(mEdtNote), resDisburse.getId(), resDisburse.getEmailTo(), resDisburse.getEmailCc());
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Defaults to an empty string when no token is stored. It is passed unchanged as the
            // first argument of `CairClaim`.
            String token = sharedPreferences.getString(getResources().getString(R.string.pref_token), "");
            // A fresh client and Retrofit instance are built on each call, applying
            // `AppConstants.TIMEOUT_REQUEST` seconds to connect, read and write alike.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface requestInterface = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseGeneral> call = requestInterface.CairClaim(token, payout);

            // Runs asynchronously. Retrofit on Android delivers these callbacks on the main
            // thread, so they can touch views and dialogs directly.
            call.enqueue(new Callback<ResponseGeneral>() {

                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {

                    if (response.isSuccessful()) {
                        // Assumes a successful response always has a body. Only `errCode` 0 counts
                        // as recorded; any other code falls to the error toast.
                        if (response.body().getErrCode() == 0) {
                            // `dismiss()` is used here because the flow ends with leaving the
                            // screen. The failure paths only hide the dialog.
                            loading.dismiss();

                            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            SharedPreferences.Editor mEditor = mPrefs.edit();
                            // Writes "0" to `pref_dayoff_flag` only after the backend confirms the
                            // record.
                            mEditor.putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();

                            SweetAlertDialog alertDialog2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            alertDialog2.setTitleText("SUKSES");

                            // For a transfer, the success text reports the disbursement status.
                            // For cash, the content is left empty.
                            if (resDisburse != null)
                                alertDialog2.setContentText("Transfer berhasil dengan status " + resDisburse.getStatus());
                            else
                                alertDialog2.setContentText("");

                            // When `pref_dayoff_notif` is "1`, the whole app is closed. Otherwise
                            // the current activity finishes and ClaimActivity starts with NEW_TASK
                            // and CLEAR_TOP, so an existing ClaimActivity in the task has the
                            // activities above it cleared.
                            alertDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    SharedPreferences mNotif = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    String notif = mNotif.getString(getResources().getString(R.string.pref_dayoff_notif), "");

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

                            alertDialog2.show();
                            // The confirm button exists only after `show()`, which is why it is
                            // looked up and recolored after that call.
                            Button btn = (Button) alertDialog2.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));

                        } else {

                            // The try blocks around the toasts swallow any exception, for example
                            // when `getActivity()` is null because the fragment detached before
                            // the callback arrived.
                            loading.hide();

                            try {
                                MDToast mToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mToast.show();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        loading.hide();

                        try {
                            MDToast mToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mToast.show();
                        } catch (Exception e) {
                        }
                    }

                }

                // A network failure while recording. If a transfer was already made, `resDisburse`
                // is non-null and the money has moved. Instead of a toast, the user is offered to
                // resend the same result to `mRecordPayout` without repeating the transfer.
                // `btnUpdate` is disabled so a second transfer cannot be started, and answering
                // "Tidak" leaves it disabled.
                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.hide();

                    if (resDisburse != null) {
                        try {
                            btnUpdate.setEnabled(false);
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Konfirmasi")
                                    .setMessage("Transfer sudah terkirim tetapi gagal dicatat. Coba catat ulang?")
                                    .setCancelable(false)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loading.show();
                                            mRecordPayout(resDisburse);
                                        }
                                    })
                                    .setNegativeButton("Tidak", null)
                                    .show();
                        } catch (Exception r) {
                        }
                        // Returning here stops the generic error toast from appearing over the
                        // retry prompt.
                        return;
                    }

                    // Reached only on the cash path. `btnUpdate` stays enabled, so the user can
                    // submit again.
                    try {
                        MDToast mToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mToast.show();
                    } catch (Exception r) {
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous failures before the call is queued, such as the `idProses`
            // parse. In that case no callback will ever close `loading`.
            loading.hide();

            try {
                MDToast mToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mToast.show();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Validates the form, asks for confirmation, and then starts either the cash record or the
     * transfer.
     */
    private void mAttemptPayout(int flag) {
        mEdtNote.setError(null);

        boolean cancel = false;
        View focusView = null;

        // An empty note marks the field but does not return. The bank-data check below still runs,
        // and if it fails it returns before focus is moved to the note.
        if (TextUtils.isEmpty(mEdtNote.getText().toString())) {
            mEdtNote.setError("Catatan harus diisi");
            focusView = mEdtNote;
            cancel = true;
        }

        // Only null values are rejected, so empty strings pass. This check applies only when the
        // transfer option is checked.
        if (mRadioTransfer.isChecked() && (bank == null || norek == null || holder == null)) {
            try {
                MDToast mToast = MDToast.makeText(getActivity(), "Data rekening bank tujuan tidak lengkap", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
                mToast.show();
            } catch (Exception e) {
            }

            return;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Builds the confirmation wording. For example, bank "X", norek "123" and holder "Y"
            // give "Apakah Anda yakin transfer ke X - 123 - Y ?". For cash the question ends after
            // "yakin".
            String text = "";

            if (mRadioTransfer.isChecked())
                text = " transfer ke " + bank + " - " + norek + " - " + holder;

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin" + text + " ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loading.show();

                            // Any state other than cash being checked, including neither option
                            // checked, takes the transfer path.
                            if (mRadioTunai.isChecked()) {
                                mRecordPayout(null);
                            } else {
                                transferXendit();
                            }
                        }
                    })
                    .setNegativeButton("Tidak", null)
                    .show();
        }
    }

    /**
     * Public View-argument methods in this form can be bound from XML click attributes. Both go
     * through the same validation in `mAttemptPayout`.
     */
    public void terimaCuti(View view) {
        mAttemptPayout(1);
    }

    public void tolakCuti(View view) {
        mAttemptPayout(0);
    }


    /**
     * Routes clicks by view id. The close icon dismisses the dialog without validating or sending
     * anything.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnUpdate) {
            mAttemptPayout(1);
        } else if (v.getId() == R.id.btnDel) {
            mAttemptPayout(0);
        } else if (v.getId() == R.id.imgClose) {
            dismiss();
        }

    }

    /**
     * `finishAffinity` closes every activity of this task, and `System.exit(0)` then ends the
     * process.
     */
    private void closeApplication() {
        getActivity().finishAffinity();
        System.exit(0);
    }

    /**
     * Encodes the string's bytes in the platform default charset. NO_WRAP keeps line breaks out of
     * the output, so it can sit in a single header value.
     */
    public String getBase64(String data) {
        byte[] auth = data.getBytes();
        return Base64.encodeToString(auth, Base64.NO_WRAP);
    }

    /**
     * Requests the bank transfer with Basic authentication. On success it hands the service's
     * response to `mRecordPayout` and leaves `loading` showing, so one progress dialog covers both
     * requests.
     */
    public void transferXendit() {
        try {
            // Recipients are the claim email from the arguments plus the signed-in user's email
            // from preferences, which is an empty string if none is stored. The CC list is fixed.
            List<String> emailTo = new ArrayList<>();
            emailTo.add(email);

            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String emailTarget = mPrefs.getString(getResources().getString(R.string.pref_email), "");
            emailTo.add(emailTarget);

            List<String> emailCC = new ArrayList<>();
            emailCC.add("cc-notify@mail.example");

            // Basic auth: API key as user name, empty password
            String username = AppConstants.tokenXendid;
            String password = "";
            // Joined as "key:" because the password is empty, then Base64-encoded to form the
            // header value.
            String base64 = getBase64(username + ":" + password);

            String auth = "Basic " + base64;

            // The external id prefixes the claim id; for example, id "42" gives "R_42".
            // Non-numeric or decimal `amount` text throws here and is handled by the outer catch.
            // The description is the note followed by " ( by apps )".
            ResponseDisbursement pojo = new ResponseDisbursement("R_" + idRem, Integer.parseInt(amount), bank, holder, norek, Validation.mGetText(mEdtNote) + " ( by apps )", emailTo, emailCC);

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url_xendid))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface requestInterface = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDisbursement> call = requestInterface.requestDisbursement(auth, pojo);

            call.enqueue(new Callback<ResponseDisbursement>() {

                @Override
                public void onResponse(Call<ResponseDisbursement> call, Response<ResponseDisbursement> response) {

                    if (response.isSuccessful()) {
                        // A 2xx response with a null `errorCode` counts as accepted. Its body goes
                        // whole into `mRecordPayout`, which copies its fields into the record.
                        if (response.body().getErrorCode() == null) {
                            mRecordPayout(response.body());
                        } else {

                            loading.hide();

                            try {
                                // The service reported an error inside a 2xx body, so its own
                                // message is shown.
                                MDToast mToast = MDToast.makeText(getActivity(), response.body().getMessage(), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mToast.show();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // For non-2xx codes, the error body is parsed into the same model to show
                        // its message. If parsing fails or the toast throws, the generic error
                        // text is shown instead.
                        loading.hide();

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResponseDisbursement>() {
                            }.getType();
                            ResponseDisbursement errorResponse = gson.fromJson(response.errorBody().charStream(), type);


                            MDToast mToast = MDToast.makeText(getActivity(), errorResponse.getMessage(), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mToast.show();
                        } catch (Exception e) {
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception e2) {
                            }
                        }
                    }

                }

                // No record request is made on a network failure here, and `btnUpdate` stays
                // enabled.
                @Override
                public void onFailure(Call<ResponseDisbursement> call, Throwable t) {
                    loading.hide();

                    try {
                        MDToast mToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mToast.show();
                    } catch (Exception r) {
                    }
                }
            });

        } catch (Exception x) {
            // Covers failures before the call is queued, such as the amount parse or a detached
            // fragment.
            loading.hide();

            try {
                MDToast mToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mToast.show();
            } catch (Exception e) {
            }
        }
    }

}
