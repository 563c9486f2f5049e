/*
 * Shows a full-screen dialog where an approver types a note and sends a status for a day-off
 * request, above a summary of the days off the employee has already taken. onCreateView binds the
 * views and at once calls getLast with the employee id read from the default shared preferences;
 * getLast fills the summary when the server answers. Clicks reach onClick, which passes status 1
 * (btnUpdate) or 0 (btnDel) to mAttemptDecision. mAttemptDecision requires a non-empty note and a
 * confirmation before mSendDecision posts the request id from preferences, the status and the
 * note. Both requests send the token stored in preferences to the base_url resource; a successful
 * decision resets the day-off flag preference, then either exits the app or reopens
 * ListCutiActivity.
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
import android.text.Html;
import android.text.TextUtils;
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
import renteza.direksi.hras.ListCutiActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseDetailCuti;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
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
 * The dialog window comes from onCreateDialog and its content from onCreateView, so the fragment
 * is meant to be shown as a DialogFragment rather than embedded in a layout.
 */
public class ApproveCutiFragment extends DialogFragment implements View.OnClickListener {

    private String mStartDate = "";
    private String mEndDate = "";
    Button btnDel,btnUpdate;

    private ImageView imgClose;

    private static final String TAG = CreateCutiFragment.class.getSimpleName();

    // dialog
    SweetAlertDialog loading;

    // dateformatter
    private DateFormat sdf;
    private DateFormat mViewSdf;

    /**
     * The note must be non-empty before mAttemptDecision continues, and mSendDecision sends its
     * text as the note part.
     */
    EditText mEdtNote;


    /**
     * tbLast and llLast start hidden; getLast shows llLast when errCode is 0, and tbLast only when
     * data is also present.
     */
    private TableLayout tbLast;
    private LinearLayout llLast;
    /**
     * Of these views, only txtLastTitle gets text in this class.
     */
    private TextView txtCatatanLast,txtCreatorLast,txtJumlahHariLast,txtLastTitle,txtKeperluanLast,txtTanggalLast;

    /**
     * Inline progress for getLast, separate from the loading dialog used by mSendDecision; every
     * branch of getLast sets it back to GONE.
     */
    private RelativeLayout rlLoading;

    private MessageDialog messageDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty root only gives the dialog a content view for now; DialogFragment later sets
        // the view returned by onCreateView as the dialog content.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Called after setContentView so the window fills the screen in both directions instead of
        // wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because DialogFragment attaches the view to its dialog itself.
        View view = inflater.inflate(R.layout.dialog_approve_cuti, container, false);


        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mEdtNote = (EditText) view.findViewById(R.id.mEdtNote);

        btnUpdate = (Button)view.findViewById(R.id.btnUpdate);
        btnDel = (Button)view.findViewById(R.id.btnDel);
        btnUpdate.setOnClickListener(this);
        btnDel.setOnClickListener(this);


        // setup date formatter
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // setup dialog
        loading  = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // The progress dialog cannot be cancelled by the user, so every outcome of a request must
        // call hide() or dismiss() or it stays on screen.
        loading.setCancelable(false);


        messageDialog = new MessageDialog();

        // close click listener
        imgClose.setOnClickListener(this);


        // set last
        tbLast = (TableLayout) view.findViewById(R.id.tbLast);
        tbLast.setVisibility(View.GONE);

        llLast = (LinearLayout) view.findViewById(R.id.llLast);
        llLast.setVisibility(View.GONE);

        txtLastTitle = (TextView) view.findViewById(R.id.txtLastTitle);
        txtTanggalLast = (TextView) view.findViewById(R.id.txtTanggalLast);
        txtJumlahHariLast = (TextView) view.findViewById(R.id.txtJumlahHariLast);

        txtCreatorLast = (TextView) view.findViewById(R.id.txtCreatorLast);
        txtCatatanLast = (TextView) view.findViewById(R.id.txtCatatanLast);
        txtKeperluanLast = (TextView) view.findViewById(R.id.txtKeperluanLast);

        rlLoading = (RelativeLayout) view.findViewById(R.id.rlLoading);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = width - 30;

        // This changes the host activity's window, not this dialog's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // get Last
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The id is stored as a string, e.g. "42" becomes 42L; if the preference is missing,
        // parseLong("") throws NumberFormatException out of onCreateView before getLast runs.
        Long idEmployee = Long.parseLong(
                pref.getString(getResources().getString(R.string.pref_dayoff_idProses_employee),
                        ""));

        // Must follow the findViewById calls above, because the callbacks of getLast use those
        // views; the request is asynchronous, so the view is returned before any result arrives.
        getLast(idEmployee);


        return view;
    }


    /**
     * Opens the system image picker with request code 1000; the pick is delivered to this
     * fragment's onActivityResult with that code.
     */
    void startGallery() {

        Intent cameraIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(cameraIntent, 1000);


    }



    /**
     * Sends the decision as three text/plain multipart parts (request id, status as a decimal
     * string, note) plus the token, through a client built anew on each call with connect, read
     * and write timeouts of AppConstants.TIMEOUT_REQUEST seconds.
     */
    public void mSendDecision(int status) 
    {
        // Shown before the try, so the outer catch and each callback branch must hide or dismiss
        // it.
        loading.show();

        try {

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());


            // Read when the decision is sent, not when the dialog opens; an empty string is sent
            // if the preference is missing.
            String idProsesCuti = prefs.getString(getResources().getString(R.string.pref_dayoff_idProses), "");
            RequestBody id = RequestBody.create(MediaType.parse("text/plain"), idProsesCuti);
            RequestBody mstatus = RequestBody.create(MediaType.parse("text/plain"),
                    Integer.toString(status));
            // The note is read again through Validation.mGetText, not taken from the value checked
            // in mAttemptDecision.
            RequestBody mnote = RequestBody.create(MediaType.parse("text/plain"),
                    Validation.mGetText(mEdtNote));

            String token = prefs.getString(getResources().getString(R.string.pref_token), "");
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit adapter = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = adapter.create(RegisterAPIInterface.class);

            Call<ResponseGeneral> call = service.ApproveCuti(
                    token,
                    id,
                    mstatus,
                    mnote
            );

            // The call runs in the background, and Retrofit on Android delivers the callbacks on
            // the main thread, which is why they touch dialogs and views directly.
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {

                        // A response can be HTTP-successful and still report failure through a
                        // non-zero errCode, which takes the toast branch below.
                        if (response.body().getErrCode() == 0)
                        {
                            // getActivity and getResources below need the fragment to be attached,
                            // so the branch stops here if it is not.
                            if (!isAdded()) return;
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(getActivity());
                            // Resets the day-off flag to "0"; apply writes it in the background.
                            sharedPreferences.edit().putString(
                                    getResources().getString(R.string.pref_dayoff_flag), "0")
                                    .apply();

                            // Success dismisses the progress dialog, while the error branches only
                            // hide it, keeping the same instance for a later attempt.
                            loading.dismiss();

                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            alertDialog.setTitleText("SUKSES")
                                    .setContentText("")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // When the notification preference is "1" the whole
                                            // app closes; any other value, or a missing one,
                                            // returns to the list screen.
                                            if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_notif), "").equals("1"))
                                            {
                                                closeApplication();
                                            }
                                            else
                                            {
                                                // The current activity finishes, then
                                                // ListCutiActivity starts with NEW_TASK and
                                                // CLEAR_TOP, which clears activities above an
                                                // existing instance of it in the task.
                                                getActivity().finish();
                                                Intent i = new Intent(getActivity(), ListCutiActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                            }

                                        }
                                    });

                            alertDialog.show();
                            // The confirm button is looked up only after show(), because the
                            // dialog's views are created when it is first shown.
                            final Button mYesBtn = (Button)alertDialog.findViewById(R.id.confirm_button);
                            mYesBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            mYesBtn.setTextColor(getResources().getColor(R.color.colorWhite));

                        }
                        else
                        {
                            loading.hide();
                            // Building the toast needs an attached fragment; if that fails, the
                            // exception is swallowed and no message appears.
                            try {
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {

                            }
                        }

                    } else {
                        loading.hide();
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.hide();
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
            // Covers failures while building the request, before any callback can run.
            loading.hide();
            try {
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception ee) {

            }
        }


    }


    /**
     * Validates the note and, after confirmation, sends the approval or
     * rejection of the day-off request with the given status.
     */
    private void mAttemptDecision(int status) {

        // Reset errors.
        mEdtNote.setError(null);

        // Store values at the time of the attempt.
        String mNote = mEdtNote.getText().toString();


        // cancel and focusView collect the outcome of the checks so one branch below decides
        // between focusing the bad field and confirming.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid note
        if (TextUtils.isEmpty(mNote)) {
            // The error icon and message appear on the field, and the request is not sent.
            mEdtNote.setError("Catatan harus diisi");
            focusView = mEdtNote;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
        } else {

            // confirm, then send
            new AlertDialog.Builder(getActivity()).setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Runs only after "Ya" is pressed; "Tidak" has no listener and just
                            // closes the confirmation.
                            mSendDecision(status);
                        }
                    })
                    .setNegativeButton("Tidak", null).show();
        }

    }

    /**
     * Same path as btnUpdate: validation and confirmation with status 1.
     */
    public void terimaCuti(View view)
    {
        mAttemptDecision(1);
    }

    /**
     * Same path as btnDel: validation and confirmation with status 0.
     */
    public void tolakCuti(View view)
    {
        mAttemptDecision(0);
    }




    @Override
    public void onClick(View v) {

        // Dispatches by view id, because one listener serves both buttons and the close icon.
        if(v.getId() == R.id.btnUpdate) {
            mAttemptDecision(1);
        }
        else if(v.getId() == R.id.btnDel) {

            mAttemptDecision(0);

        }
        else if(v.getId() == R.id.imgClose)
        {
            // Closes the dialog without sending anything.
            dismiss();
        }
    }

    /**
     * finishAffinity finishes this activity and those below it in the task with the same affinity,
     * and System.exit(0) then ends the process.
     */
    private void closeApplication() {

        getActivity().finishAffinity();
        System.exit(0);

    }

    /**
     * Asks the server for the employee's last day-off summary, sending employeeId as a form map
     * with the stored token; no client is set, so Retrofit's default OkHttpClient and its default
     * timeouts are used.
     */
    public void getLast(Long idEmployee) {

        try {

            // show progress bar
            rlLoading.setVisibility(View.VISIBLE);

            String token = PreferenceManager
                    .getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> mapRequest = new HashMap<>();
            // The id goes as its decimal string, e.g. 42L becomes "42".
            mapRequest.put("employeeId", String.valueOf(idEmployee));

            Retrofit adapter = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            final RegisterAPIInterface service = adapter.create(RegisterAPIInterface.class);

            Call<ResponseDetailCuti> call = service.getLastDayOff(
                    token,
                    mapRequest
            );

            call.enqueue(new Callback<ResponseDetailCuti>() {
                @Override
                public void onResponse(Call<ResponseDetailCuti> call, Response<ResponseDetailCuti> response) {
                    if (response.isSuccessful()) {

                        // Only errCode 0 shows llLast; the error branches leave it hidden.
                        if (response.body().getErrCode() == 0) {

                            llLast.setVisibility(View.VISIBLE);

                            if(response.body().getData() != null)
                            {
                                // with data
                                rlLoading.setVisibility(View.GONE);
                                tbLast.setVisibility(View.VISIBLE);


                                // For a count of 5 this gives "... <b>5 hari</b>", and
                                // Html.fromHtml renders the count in bold.
                                String mMessage = "Jumlah tidak masuk kerja yang sudah diambil dalam 1 tahun adalah  <b>"
                                        + response.body().getData().getHowManyDays().toString() + " hari</b>";

                                txtLastTitle.setText(Html.fromHtml(mMessage));

                            }
                            else
                            {

                                // With no data the title shows a fixed message and the table stays
                                // hidden.
                                rlLoading.setVisibility(View.GONE);
                                txtLastTitle.setText("Tidak ada data Tidak masuk kerja");
                                tbLast.setVisibility(View.GONE);

                            }


                        }
                        else
                        {
                            // For a non-zero errCode the spinner stops and a toast reports the
                            // error, with the summary left hidden.
                            rlLoading.setVisibility(View.GONE);
                            try {
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {

                            }
                        }

                    } else {
                        rlLoading.setVisibility(View.GONE);
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDetailCuti> call, Throwable t) {
                    rlLoading.setVisibility(View.GONE);
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
            // Covers failures while building the request; the spinner stops here because no
            // callback will run.
            rlLoading.setVisibility(View.GONE);
            try {
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception ee) {

            }
        }
    }

}
