/*
 * Lets the user accept or refuse an asset handed over to them, then sends that answer to the
 * server. A tap goes from onClick to mAttemptApproveAset, which checks the note and asks for
 * confirmation, and then mApproveAset builds a Retrofit client and posts the answer with the
 * stored token. The id, the token, the notification marker and the result flag are all shared
 * through the default SharedPreferences. On success pref_dayoff_flag becomes "0", and the confirm
 * button of the success dialog either closes the app or reopens the asset tabs.
 */
package renteza.direksi.hras.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.AssetNewActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.Validation;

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
 * Full-screen dialog for accepting or rejecting an asset handed over to the user. The asset id
 * comes from pref_dayoff_idProses, written by the detail screen before show(). Both actions need a
 * note, are confirmed before sending, and send status 1 (btnUpdate) or 0 (btnDel).
 */
public class ApproveAssetFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView. The click listeners are set there too, so no handler runs before
     * these fields are filled.
     */
    private ImageView imgClose;
    private EditText mEdtNote;
    private Button btnUpdate;
    private Button btnDel;
    /**
     * Built once per view and shown for the whole request. setCancelable(false) keeps the back key
     * from closing it while the request is running.
     */
    private SweetAlertDialog loading;

    /**
     * Placeholder content only. The view from onCreateView replaces it, while the no-title, white,
     * match-parent window settings made here remain.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the DialogFragment puts this view into the dialog made
        // by onCreateDialog.
        View view = inflater.inflate(R.layout.dialog_approve_asset, container, false);

        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mEdtNote = (EditText) view.findViewById(R.id.mEdtNote);
        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        btnDel = (Button) view.findViewById(R.id.btnDel);
        // The fragment is the only listener for all three views, and onClick tells them apart by
        // id.
        imgClose.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnDel.setOnClickListener(this);

        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        // Applies to the host activity's window, not the dialog's, and asks the system to hide the
        // soft keyboard when that window takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    /**
     * Sends the decision for the asset whose id is stored under pref_dayoff_idProses. The id,
     * status and note go as text/plain parts.
     */
    public void mApproveAset(int status) {
        // Shown before anything else. Every failure path below hides it again.
        loading.show();
        try {
            // If the preference was never written, an empty string is sent as the id.
            RequestBody mId = RequestBody.create(MediaType.parse("text/plain"), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_idProses), ""));
            RequestBody approveStatus = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(status));
            // mAttemptApproveAset has already checked that the note is not empty before this runs.
            RequestBody mNote = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));

            // Passed to ApproveAset as it is stored, so an empty string goes out when no token has
            // been saved.
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");

            // A new client and a new Retrofit instance are built on every call. Each of the three
            // timeouts is TIMEOUT_REQUEST seconds, which is 60.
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
            // On Android, Retrofit's enqueue runs the request off the main thread and delivers
            // onResponse and onFailure on the main thread, so those callbacks can touch views.
            Call<ResponseGeneral> call = service.ApproveAset(token, mId, approveStatus, mNote);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                    // Success needs both an HTTP 2xx status and errCode 0 in the body. A 2xx with
                    // any other errCode takes the error toast branch.
                    if (response.isSuccessful() && response.body().getErrCode() == 0) {
                        // The callback can arrive after the fragment has been detached, and
                        // getActivity() and getResources() below need it to be attached.
                        if (!isAdded()) return;
                        // This flag is written as "0" only on this success path, before the
                        // success dialog appears.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
                        loading.dismiss();
                        SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        sDialog.setTitleText("SUKSES");
                        sDialog.setContentText("");
                        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // Opened from a notification ("1"): the whole app closes.
                                // Otherwise the detail screen is replaced by the asset tabs.
                                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_notif), "").equals("1")) {
                                    closeApplication();
                                } else {
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), AssetNewActivity.class);
                                    // With FLAG_ACTIVITY_CLEAR_TOP, the activities above an
                                    // existing AssetNewActivity in its task are removed instead of
                                    // a second copy being stacked on them.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                        });
                        sDialog.show();

                        // The confirm button exists only once the dialog has been shown.
                        Button btn = (Button) sDialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
                        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        btn.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        loading.hide();
                        // The toast is wrapped so that a detached fragment, whose getActivity() is
                        // null, makes this silently do nothing instead of crashing.
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                    loading.hide();
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // Catches any failure while the request is being built and reports it with the same
            // error toast.
            loading.hide();
            try {
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            } catch (Exception ee) {
            }
        }
    }

    /**
     * The note is required for both answers. The request goes out only after "Ya".
     */
    private void mAttemptApproveAset(final int status) {
        // Clears an error from an earlier attempt so it does not stay on screen after the user has
        // typed a note.
        mEdtNote.setError(null);
        // Only a zero-length note is refused here; a note made only of spaces passes.
        if (TextUtils.isEmpty(mEdtNote.getText().toString())) {
            mEdtNote.setError("Catatan harus diisi");
            mEdtNote.requestFocus();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // status is final so that this anonymous listener can read it.
                            mApproveAset(status);
                        }
                    })
                    .setNegativeButton("Tidak", null)
                    .show();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on any other view id do nothing.
        if (view.getId() == R.id.btnUpdate) {
            mAttemptApproveAset(1);
        } else if (view.getId() == R.id.btnDel) {
            mAttemptApproveAset(0);
        } else if (view.getId() == R.id.imgClose) {
            dismiss();
        }
    }

    /**
     * finishAffinity closes every activity in this task and System.exit ends the process.
     */
    private void closeApplication() {
        getActivity().finishAffinity();
        System.exit(0);
    }
}
