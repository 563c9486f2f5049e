/*
 * Shows a full-screen dialog in which a stored attendance request is approved or rejected with a
 * required note. When the view is built, it reads the request id and a yesterday flag from default
 * shared preferences and passes them to getLast, which fetches an attendance summary into
 * dataList, the list behind the RecyclerView adapter. The approve and reject buttons go through
 * mAttemptDecision, which checks the note and asks for confirmation, and then through
 * mSendDecision, which posts the id, status and note with the stored token. After the server
 * accepts the decision, the success dialog's confirm button either ends the app or restarts
 * RequestAttendanceActivity, depending on a stored notification preference.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import renteza.direksi.hras.R;
import renteza.direksi.hras.RequestAttendanceActivity;
import renteza.direksi.hras.adapter.LastSummaryAttendanceAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataLastSummaryAttendance;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.model.ResponseLastSummaryAttendance;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class ApproveRequestAttendanceFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = CreateCutiFragment.class.getSimpleName();
    private ImageView imgClose;
    SweetAlertDialog loading;
    private MessageDialog messageDialog;
    private DateFormat sdf;
    private DateFormat mViewSdf;
    EditText mEdtNote;
    private LinearLayout llLast;
    private String mStartDate = "";
    private String mEndDate = "";
    private RecyclerView mRootView;
    private Button btnUpdate,btnDel;

    private TableLayout tbLast;
    /**
     * The adapter is built on this same list instance, so getLast fills the RecyclerView by
     * appending here and then calling notifyDataSetChanged. Nothing in the shown code clears it,
     * so each successful fetch adds to what is already there.
     */
    private List<DataLastSummaryAttendance> dataList = new ArrayList<>();
    private LastSummaryAttendanceAdapter cAdapter;
    private RelativeLayout rlLoading;
    private TextView txtLastTitle,
            txtTanggalLast,
            txtJumlahHariLast,
            txtCreatorLast,
            txtCatatanLast,
            txtKeperluanLast;

    /**
     * Builds a bare, untitled dialog with a white, full-size window around an empty
     * RelativeLayout. DialogFragment then sets the view returned by onCreateView as the dialog's
     * content, so the visible layout comes from dialog_approve_request_attendance.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());

        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        // The window background and MATCH_PARENT size are set after setContentView, so the dialog
        // fills the screen instead of using the default floating dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    /**
     * Inflates the layout, wires the list and the buttons, and prepares the shared progress
     * dialog. It then starts the summary fetch, so the summary loads while the note field is
     * already usable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_approve_request_attendance, container, false);

        imgClose = (ImageView) v.findViewById(R.id.imgClose);
        mEdtNote = (EditText) v.findViewById(R.id.mEdtNote);
        btnUpdate = (Button) v.findViewById(R.id.btnUpdate);
        btnDel = (Button) v.findViewById(R.id.btnDel);
        mRootView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        cAdapter = new LastSummaryAttendanceAdapter(dataList, getActivity());
        // The list's size does not depend on its item count, which lets RecyclerView skip
        // re-measuring itself when getLast appends rows.
        mRootView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(layoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecoration1 = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Only this decoration, with the app's divider drawable, is attached to the list.
        itemDecoration1.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration1);
        mRootView.setAdapter(cAdapter);

        btnUpdate.setOnClickListener(this);
        btnDel.setOnClickListener(this);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // One progress dialog instance is reused for every decision request. Making it
        // non-cancelable keeps the user from backing out while a call is pending, and the
        // callbacks only hide it so that it can be shown again.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        messageDialog = new MessageDialog();
        imgClose.setOnClickListener(this);
        tbLast = (TableLayout) v.findViewById(R.id.tbLast);
        // Both summary areas stay hidden until getLast gets a response with errCode 0, so a failed
        // fetch leaves only the decision controls visible.
        tbLast.setVisibility(View.GONE);

        llLast = (LinearLayout) v.findViewById(R.id.llLast);
        llLast.setVisibility(View.GONE);

        txtLastTitle = (TextView) v.findViewById(R.id.txtLastTitle);
        txtTanggalLast = (TextView) v.findViewById(R.id.txtTanggalLast);
        txtJumlahHariLast = (TextView) v.findViewById(R.id.txtJumlahHariLast);
        txtCreatorLast = (TextView) v.findViewById(R.id.txtCreatorLast);
        txtCatatanLast = (TextView) v.findViewById(R.id.txtCatatanLast);
        txtKeperluanLast = (TextView) v.findViewById(R.id.txtKeperluanLast);
        rlLoading = (RelativeLayout)v.findViewById(R.id.rlLoading);

        WindowManager wManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wManager.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(getActivity().getWindow().getAttributes());
        wmlp.width = width - 30; // set the width

        // Keeps the soft keyboard from opening on its own over the activity window when the dialog
        // appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The request id must be stored as a decimal string, because it is parsed with
        // Long.parseLong for getLast. mSendDecision later sends the same preference value as raw
        // text.
        String mId = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_idProses), "");

        Boolean isYesterday = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(getResources().getString(R.string.pref_dayoff_isyesterday_attendance), false);

        getLast(Long.parseLong(mId),isYesterday);

        return v;
    }


    /**
     * Opens the system picker over external image media. Any result comes back to this fragment
     * under request code 1000.
     */
    void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, 1000);
    }

    /**
     * Sends the decision as three text/plain multipart parts: the stored request id, the status as
     * a string ("1" from the approve path, "0" from reject), and the note text. The token goes as
     * a separate argument. The progress dialog is shown first, and every outcome except the
     * success path hides it again.
     */
    public void mSendDecision(int status) {
        loading.show();
        try {
            RequestBody idCuti = RequestBody.create(MediaType.parse("text/plain"), PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_dayoff_idProses), ""));

            RequestBody flag = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(status));

            RequestBody note = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));

            String token = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_token), "");

            // A new client is built for each decision, with connect, read and write timeouts of
            // AppConstants.TIMEOUT_REQUEST seconds each. The getLast fetch uses Retrofit's default
            // client instead.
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

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseGeneral> uploadFile = service.ApproveRequestAttendance(token, idCuti, flag, note);

            uploadFile.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, final Response<ResponseGeneral> response) {
                    if (response.isSuccessful()) {
                        // A successful HTTP status alone is not enough: the body's errCode must be
                        // 0. Any other code falls through to the same error toast as a network
                        // failure.
                        if (response.body().getErrCode() == 0) {
                            // Writing preferences and reading resources need an attached fragment,
                            // so a response that arrives after the dialog is gone is dropped here.
                            if (!isAdded()) return;
                            PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .edit()
                                    .putString(getResources().getString(R.string.pref_dayoff_flag), "0")
                                    .apply();

                            // dismiss() detaches the progress dialog's window before the activity
                            // can finish, and a later call can still show the same instance again.
                            loading.dismiss();

                            // The success dialog drives the next step: nothing is closed or
                            // restarted until the user presses its confirm button.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText("SUKSES");
                            sweetAlertDialog.setContentText("");
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    String isNotif = PreferenceManager.getDefaultSharedPreferences(getActivity())
                                            .getString(getResources().getString(R.string.pref_dayoff_notif), "");

                                    // When the stored notification preference is "1", the whole
                                    // app is closed. With any other value, including the empty
                                    // default, the current activity is finished and
                                    // RequestAttendanceActivity is started again.
                                    if(isNotif.equals("1")){
                                        closeApplication();
                                    }else {
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), RequestAttendanceActivity.class);
                                        // CLEAR_TOP removes any activities above an existing
                                        // RequestAttendanceActivity in the task, so the user lands
                                        // on that screen rather than on a stacked copy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            });
                            sweetAlertDialog.show();
                            // The confirm button can only be restyled after show(), because the
                            // SweetAlertDialog content view is created when the dialog is first
                            // shown.
                            Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));

                        } else {
                            // After a detach, getActivity() or getResources() can throw. The empty
                            // catch blocks around each toast then drop the message instead of
                            // crashing the callback.
                            loading.hide();
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception err) {
                            }
                        }
                    } else {
                        loading.hide();

                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception err) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.hide();

                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception err) {
                    }
                }
            });
        } catch (Exception err) {
            // Catches exceptions thrown while the request is being built or queued, before any
            // network callback can run.
            loading.hide();
            try {
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            } catch (Exception exx) {
            }
        }
    }

    /**
     * Checks the note locally before anything is sent. TextUtils.isEmpty only tests for zero
     * length, so a note of a single space passes. When the check passes, a confirmation dialog is
     * shown; "Ya" calls mSendDecision with the given status, and "Tidak" only closes the dialog.
     */
    private void mAttemptDecision(final int status) {

        // Reset errors.
        mEdtNote.setError(null);

        boolean cancel = false;
        View focusView = null;

        // The note is required.
        if (TextUtils.isEmpty(mEdtNote.getText().toString())) {
            mEdtNote.setError("Catatan harus diisi");
            focusView = mEdtNote;
            cancel = true;
        }

        if (cancel) {
            // focusView is non-null only when cancel is true, because both are set together in the
            // empty-note branch.
            focusView.requestFocus();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin ?")
                    .setPositiveButton("Ya",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mSendDecision(status);
                                }
                            })
                    .setNegativeButton("Tidak", null);
            alertDialog.show();
        }
    }

    /**
     * Takes the same path as the approve button, with status 1.
     */
    public void terimaCuti(View view) {
        mAttemptDecision(1);
    }

    /**
     * Takes the same path as the reject button, with status 0.
     */
    public void tolakCuti(View view) {
        mAttemptDecision(0);
    }

    /**
     * Maps the three clickable views to their actions: btnUpdate sends status 1, btnDel sends
     * status 0, and imgClose dismisses the dialog without sending anything.
     */
    @Override
    public void onClick(View v) {
        if  (v.getId() == R.id.btnUpdate) {
            mAttemptDecision(1);
        } else if (v.getId() == R.id.btnDel) {
            mAttemptDecision(0);
        }else if (v.getId() == R.id.imgClose) {
            dismiss();
        }
    }

    /**
     * finishAffinity finishes this activity together with the activities below it in the task that
     * share its affinity. System.exit(0) then ends the process, so no later lifecycle code in this
     * class runs.
     */
    private void closeApplication(){
        getActivity().finishAffinity();
        System.exit(0);
    }

    /**
     * Posts the id and the yesterday flag as string query values. For example, id 42 with
     * isYesterday false becomes {"id":"42","isYesterday":"false"}. Every outcome hides the loading
     * area rlLoading, and only errCode 0 makes llLast visible.
     */
    public void getLast(Long id, Boolean isYesterday){

        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(id));
            params.put("isYesterday", String.valueOf(isYesterday));
            // No client is attached here, so this summary fetch runs with Retrofit's default
            // OkHttp timeouts rather than AppConstants.TIMEOUT_REQUEST.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseLastSummaryAttendance> getAPI = service.getLastSummaryAttendance(token, params);
            getAPI.enqueue(new Callback<ResponseLastSummaryAttendance>() {
                @Override
                public void onResponse(Call<ResponseLastSummaryAttendance> call,
                                       Response<ResponseLastSummaryAttendance> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            llLast.setVisibility(View.VISIBLE);
                            // A null data list and an empty data list both end the same way: the
                            // "Tidak ada data absen" title is shown and the table stays hidden.
                            // Only a list with at least one row shows the table and adds the rows
                            // to the adapter.
                            if(response.body().getData() != null){
                                if(response.body().getData().size() > 0){
                                    txtLastTitle.setText("Ringkasan Absen");
                                    tbLast.setVisibility(View.VISIBLE);
                                    dataList.addAll(response.body().getData());
                                    cAdapter.notifyDataSetChanged();
                                }else {
                                    rlLoading.setVisibility(View.GONE);
                                    txtLastTitle.setText("Tidak ada data absen");
                                    tbLast.setVisibility(View.GONE);
                                }

                                // In the non-empty case this is the only place that hides the
                                // loading area, so it has to stay after the size check.
                                rlLoading.setVisibility(View.GONE);
                            }else {
                                rlLoading.setVisibility(View.GONE);
                                txtLastTitle.setText("Tidak ada data absen");
                                tbLast.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-zero errCode leaves llLast hidden and only shows the error
                            // toast, which getActivity() can make fail once the fragment is
                            // detached.
                            rlLoading.setVisibility(View.GONE);
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception err) {
                            }
                        }
                    } else {
                        rlLoading.setVisibility(View.GONE);

                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception err) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseLastSummaryAttendance> call, Throwable t) {
                    rlLoading.setVisibility(View.GONE);

                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception err) {
                    }
                }
            });
        }catch (Exception err){
            // Covers exceptions raised while the call is being set up, such as reading the token
            // or base URL from resources after a detach. The same hide-and-toast handling is used
            // as for a failed response.
            rlLoading.setVisibility(View.GONE);
            try {
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            } catch (Exception exx) {
            }
        }
    }

}
