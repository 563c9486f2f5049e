/*
 * Shows a full-screen dialog in which a reviewer approves or rejects an overtime request, and on
 * open shows the employee's overtime total for the month. onCreateView binds the views and builds
 * the shared progress dialog. It then calls getLast with an employee id read from default
 * SharedPreferences, and getLast fills the summary table asynchronously while toggling rlLoading.
 * The approve and reject buttons go through mAttemptDecision, which requires a note and a
 * confirmation before mSendDecision posts the decision with the request id and token, also read
 * from preferences. On success the flow writes a preference flag and then either ends the app or
 * restarts OvertimeActivity, depending on another stored flag.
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
import renteza.direksi.hras.OvertimeActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.model.ResponseLastOvertime;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.DecimalFormat;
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
 * Decisions are sent as integer status 1 (approve, via btnUpdate or terimaCuti) or 0 (reject, via
 * btnDel or tolakCuti).
 */
public class ApproveLemburFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = CreateCutiFragment.class.getSimpleName();
    private DateFormat sdf;
    private DateFormat mViewSdf;
    private MessageDialog messageDialog;
    private ImageView imgClose;
    private String mStartDate = "";
    private String mEndDate = "";
    /**
     * The reviewer's note must be non-empty before a decision is sent, and its text becomes the
     * note part of the request.
     */
    EditText mEdtNote;

    private Button btnUpdate;
    private Button btnDel;

    /**
     * Blocking progress dialog for the decision request; getLast uses the inline rlLoading
     * instead, so the two requests show progress differently.
     */
    SweetAlertDialog loading;

    /**
     * Both start GONE in onCreateView; llLast is shown on any errCode 0 reply from getLast, tbLast
     * only when that reply carries data.
     */
    private TableLayout tbLast;
    private LinearLayout llLast;
    private TextView txtLastTitle, txtTanggalLast, txtJumlahHariLast, txtCreatorLast, txtCatatanLast, txtKeperluanLast;
    /**
     * Inline spinner for getLast; each branch of getLast hides it again.
     */
    private RelativeLayout rlLoading;


    /**
     * Builds the window only: a title-less Dialog with a white background, sized to fill the
     * screen, holding an empty RelativeLayout as placeholder content. DialogFragment later sets
     * the view returned by onCreateView as the dialog's content, replacing this placeholder.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout linearLayout = new RelativeLayout(getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linearLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_approve_lembur, container, false);

        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mEdtNote = (EditText) view.findViewById(R.id.mEdtNote);

        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        btnDel = (Button) view.findViewById(R.id.btnDel);
        // Both buttons and imgClose share this fragment as their listener, and onClick tells them
        // apart by id.
        btnUpdate.setOnClickListener(this);
        btnDel.setOnClickListener(this);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
        // One progress dialog is reused for every submit. It is shown in mSendDecision and hidden
        // or dismissed in each callback.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        messageDialog = new MessageDialog();

        imgClose.setOnClickListener(this);

        tbLast = (TableLayout) view.findViewById(R.id.tbLast);
        // The summary views start hidden so nothing shows in that area while getLast is still
        // running.
        tbLast.setVisibility(View.GONE);
        llLast = (LinearLayout) view.findViewById(R.id.llLast);
        llLast.setVisibility(View.GONE);
        txtLastTitle= (TextView) view.findViewById(R.id.txtLastTitle);
        txtTanggalLast = (TextView) view.findViewById(R.id.txtTanggalLast);
        txtJumlahHariLast = (TextView) view.findViewById(R.id.txtJumlahHariLast);
        txtCreatorLast = (TextView) view.findViewById(R.id.txtCreatorLast);
        txtCatatanLast = (TextView) view.findViewById(R.id.txtCatatanLast);
        txtKeperluanLast = (TextView) view.findViewById(R.id.txtKeperluanLast);
        rlLoading = (RelativeLayout) view.findViewById(R.id.rlLoading);


        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getActivity().getWindow();
        params.copyFrom(window.getAttributes());
        params.width = width - 30;
        // Asks for the soft keyboard to stay hidden when the window gains focus; the mode is set
        // on the host activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The stored employee id must be a decimal number: Long.parseLong throws
        // NumberFormatException on the empty default. This call sits outside getLast's try block,
        // so such an exception leaves onCreateView.
        getLast(Long.parseLong(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_idProses_employee), "")));

        return view;
    }

    void startGallery() {
        Intent cameraIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, 1000);
    }

    /**
     * Posts the decision as three text/plain RequestBody parts: the request id from
     * pref_dayoff_idProses, the status as a digit, and the note. For example, rejecting sends the
     * status part "0".
     */
    public void mSendDecision(int status) {
        // loading was made non-cancelable, so it stays up until one of the paths below hides it.
        // Every outcome, including a thrown exception, calls hide() or dismiss().
        loading.show();
        try {
            RequestBody mId = RequestBody.create(MediaType.parse("text/plain"), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_idProses), ""));

            RequestBody approveStatus = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(status));
            RequestBody mNote = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));

            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
            String baseUrl = getResources().getString(R.string.base_url);

            // All three timeouts use AppConstants.TIMEOUT_REQUEST, in seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseGeneral> call = service.ApproveLembur(token, mId, approveStatus, mNote);
            // enqueue returns at once, and Retrofit on Android runs the callbacks later on the
            // main thread, which lets them touch views and dialogs directly.
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {
                        // HTTP success alone is not enough: the server's errCode must also be 0.
                        // Any other code takes the same error path as an HTTP failure.
                        if (response.body().getErrCode() == 0) {
                            // Everything after this uses getActivity() and resources, so it runs
                            // only while the fragment is attached.
                            if (!isAdded()) return;
                            // The flag is reset to "0" before the success dialog appears, so it is
                            // stored even if the user never taps confirm.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                            loading.dismiss();
                            SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            sDialog.setTitleText("SUKSES");
                            sDialog.setContentText("");
                            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // When pref_dayoff_notif is "1" the whole process ends.
                                    // Otherwise this activity finishes and OvertimeActivity starts
                                    // with NEW_TASK and CLEAR_TOP, so if an OvertimeActivity
                                    // already exists in the task, the activities above it are
                                    // cleared.
                                    if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_notif), "").equals("1")) {
                                        closeApplication();
                                    } else {
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), OvertimeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                            });
                            sDialog.show();

                            // The confirm button is looked up only after show(), once the dialog's
                            // layout exists, and is recoloured to the primary colour with white
                            // text.
                            Button btn = (Button) sDialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));

                        } else {

                            // On this error path hide() keeps the progress dialog for a later
                            // attempt. The toast sits in a try/catch because getResources() throws
                            // IllegalStateException once the fragment is detached, and that
                            // exception is dropped.
                            loading.hide();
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
                    // Network errors, timeouts and response conversion errors arrive here and get
                    // the same generic error toast.
                    loading.hide();
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

            // Reached if preparing the request throws, for instance getResources() on a detached
            // fragment; the progress dialog is hidden so the screen is not left blocked.
            loading.hide();
            try {
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Validates, then confirms. A blank note sets an error on mEdtNote, moves focus there and
     * sends nothing. Otherwise a Ya/Tidak dialog appears, and only Ya calls mSendDecision with the
     * captured status. TextUtils.isEmpty rejects only zero length, so a note of spaces passes.
     */
    private void mAttemptDecision(final int status) {
        // Clears the error from a previous attempt so a now-valid note does not keep showing it.
        mEdtNote.setError(null);
        boolean cancel = false;
        View focusView = null;


        if (TextUtils.isEmpty(mEdtNote.getText().toString())) {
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
                        public void onClick(DialogInterface dialog, int which) {
                            mSendDecision(status);
                        }
                    })
                    .setNegativeButton("Tidak", null)
                    .show();

        }
    }

    /**
     * terimaCuti and tolakCuti take a View to match the click-handler signature, and they run the
     * same paths as btnUpdate (status 1) and btnDel (status 0).
     */
    public void terimaCuti(View view) {
        mAttemptDecision(1);
    }

    public void tolakCuti(View view) {
        mAttemptDecision(0);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; a click from any other view does nothing.
        if (view.getId() == R.id.btnUpdate) {

            mAttemptDecision(1);

        } else if (view.getId() == R.id.btnDel) {

            mAttemptDecision(0);

        } else if (view.getId() == R.id.imgClose) {

            // imgClose closes the dialog without sending a decision.
            dismiss();

        }
    }

    /**
     * Ends the app, not only this screen: finishAffinity finishes this activity and those below it
     * in the task with the same affinity, and System.exit(0) then stops the process.
     */
    private void closeApplication() {
        getActivity().finishAffinity();
        System.exit(0);
    }

    /**
     * Loads the employee's last overtime figure into the summary table, showing the inline
     * rlLoading while it waits. The id is sent as the single map entry employeeId, so 42 is sent
     * as "42".
     */
    public void getLast(Long idEmployee) {

        try {
            rlLoading.setVisibility(View.VISIBLE);

            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
            String baseUrl = getResources().getString(R.string.base_url);

            Map<String, String> mMap = new HashMap<>();
            mMap.put("employeeId", String.valueOf(idEmployee));


            // This client has no OkHttpClient, so it uses the default timeouts rather than
            // AppConstants.TIMEOUT_REQUEST as mSendDecision does.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseLastOvertime> call = service.getLastOvertime(token, mMap);
            call.enqueue(new Callback<ResponseLastOvertime>() {
                @Override
                public void onResponse(Call<ResponseLastOvertime> call, Response<ResponseLastOvertime> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {

                            // Grouping pattern: in a locale that groups with commas, 1500 formats
                            // as "1,500".
                            DecimalFormat mDecimalFormat = new DecimalFormat("#,###,###");

                            // llLast is shown for any errCode 0 reply, even one without data, so
                            // the no-data message below is visible.
                            llLast.setVisibility(View.VISIBLE);
                            rlLoading.setVisibility(View.GONE);
                            if (response.body().getData()!=null){
                                Double holidays = 7.99;
                                Double d = holidays;
                                int days = d.intValue();

                                // getHowManyHour is treated as a minute count. For 135, hours is
                                // 2.25 and minute is 15.0, so Hour is 2, Min is 15 and TotalHr is
                                // 135, giving "2 jam 15 menit ( Total 135 menit )". intValue
                                // truncates, so a count such as 135.7 gives Min 15 and TotalHr
                                // 135.
                                Double hours = ((double)response.body().getData().getHowManyHour()/60 );
                                Double minute = (response.body().getData().getHowManyHour()%60);
                                Double totalHr = response.body().getData().getHowManyHour();
                                int Hour = hours.intValue();
                                int Min = minute.intValue();
                                int TotalHr = totalHr.intValue();
                                tbLast.setVisibility(View.VISIBLE);

                                String text = "Jumlah lembur dalam 1 bulan adalah  <b>" +
                                        Hour +
                                        " jam " +
                                        Min +
                                        " menit ( Total " +
                                        mDecimalFormat.format(TotalHr) +
                                        " menit )" + "</b>";

                                // Html.fromHtml renders the <b> tags as bold; the rest of the
                                // markup is built only from the formatted numbers.
                                txtLastTitle.setText(Html.fromHtml(text));
                            }else {
                                // With no data, the title shows the plain no-data message and the
                                // table stays hidden.
                                rlLoading.setVisibility(View.GONE);
                                txtLastTitle.setText("Tidak ada data Lembur");
                                tbLast.setVisibility(View.GONE);
                            }
                        } else {

                            // For a non-zero errCode only the spinner is hidden, so llLast and
                            // tbLast stay GONE and the summary area remains empty.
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
                public void onFailure(Call<ResponseLastOvertime> call, Throwable t) {
                    // Handled like the error replies: the spinner goes off, the summary stays
                    // hidden and the generic toast shows.
                    rlLoading.setVisibility(View.GONE);
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // Reached if preparing the call throws; the spinner shown at the start is hidden
            // again, and the toast is guarded the same way as in the callbacks.
            rlLoading.setVisibility(View.GONE);
            try {
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception ee) {
            }
        }

    }
}
