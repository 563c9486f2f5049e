/*
 * Lets the user pick a new date and send it to the server, shown as a full-screen dialog fragment.
 * Tapping the date field opens a single-date picker, which keeps the date in two forms: one for
 * the request and one for display. The Update button checks that a date was chosen and asks for
 * confirmation, and only then does mEditExpiryDate post the date with the stored process id. On
 * success a flag preference is reset, and confirming the success dialog either ends the app or
 * restarts AssetNewActivity, depending on a stored notification preference.
 */
package renteza.direksi.hras.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.AssetNewActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.util.MessageDialog;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EditKadaluarsaFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CreateCutiFragment.class.getSimpleName();
    /**
     * sdf gives the yyyy-MM-dd form sent to the server; mViewSdf gives the day, month-name and
     * year form shown in the field, with month names taken from the default locale.
     */
    private DateFormat sdf, mViewSdf;
    private MessageDialog messageDialog;
    private ImageView imgClose;
    private Button btnUpdate;
    private EditText mEdtMulai;
    private RelativeLayout rlLoading;
    /**
     * mStartDate stays empty until the picker callback sets it, and the request sends whatever it
     * holds at that moment.
     */
    private String mStartDate = "",mEndDate = "";
    /**
     * Progress dialog built once in onCreateView and reused by every request; it must exist before
     * mEditExpiryDate runs.
     */
    SweetAlertDialog loading;

    public EditKadaluarsaFragment() {

    }

    /**
     * Builds a bare dialog with no title and a white background that fills the screen; the
     * placeholder RelativeLayout is replaced by the view from onCreateView when DialogFragment
     * installs the fragment's view as the dialog content.
     */
    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog nagDialog = new Dialog(getActivity());
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setContentView(view);
        nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        nagDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return nagDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_edit_kadaluarsa, container, false);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // Arguments must be set before the fragment is shown, because getArguments returns null
        // otherwise and the next line throws.
        Bundle args = getArguments();
        args.getString("amount");
        args.getString("installment");
        args.getString("installmentpayout");

        mEdtMulai = (EditText)rootView.findViewById(R.id.mEdtMulai);
        imgClose = (ImageView)rootView.findViewById(R.id.imgClose);
        btnUpdate = (Button)rootView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // Not cancelable, so the user cannot dismiss the spinner while a request is in flight;
        // every outcome of mEditExpiryDate hides or dismisses it.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(this.getResources().getString(R.string.loading));
        loading.setCancelable(false);
        messageDialog = new MessageDialog();

        imgClose.setOnClickListener(this);
        rlLoading = (RelativeLayout) rootView.findViewById(R.id.rlLoading);

        // The date field is filled only through the picker, so tapping it opens the picker instead
        // of relying on typed text.
        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerStart();
            }
        });

        int height = ((WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = height-30;
        // Keeps the soft keyboard hidden on the host window so it does not pop up over the date
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SharedPreferences spEmployeeId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        spEmployeeId.getString(getResources().getString(R.string.pref_dayoff_idProses_employee), "");

        return rootView;
    }

    /**
     * Opens the picker as a child dialog and copies the chosen date into both the field and
     * mStartDate through the callback.
     */
    private void openDateRangePickerStart(){

        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {

                // Date ranges are turned off below, so the start date is the only date chosen; it
                // is formatted twice so the field text and mStartDate always change together.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });

        long now = System.currentTimeMillis();

        SublimeOptions options = new SublimeOptions();
        // Limits the picker to a single day rather than a range.
        options.setCanPickDateRange(false);
        options.setDisplayOptions(1);

        Bundle bundle = new Bundle();
        // The options travel to the picker in its arguments bundle under this key.
        bundle.putParcelable("SUBLIME_OPTIONS", options);

        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Starts the system image picker on external storage; the result comes back to
     * onActivityResult with request code 1000.
     */
    void startGallery(){
        Intent cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, 1000);
    }

    /**
     * Sends the process id and the chosen date as text/plain multipart bodies, with the stored
     * token as the header, through editAset. The call runs asynchronously, and the result is
     * handled in the callbacks below.
     */
    public void mEditExpiryDate(){
        loading.show();
        try {
            RequestBody idProses, newPlanningDate;

            SharedPreferences spID = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Id saved in default preferences by another screen; it is sent as an empty string if
            // it is absent.
            String ID = spID.getString(getResources().getString(R.string.pref_dayoff_idProses), "");
            idProses = RequestBody.create(MediaType.parse("text/plain"),ID);
            newPlanningDate = RequestBody.create(MediaType.parse("text/plain"),mStartDate);

            SharedPreferences spToken = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String header =  spToken.getString(getResources().getString(R.string.pref_token), "");

            // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST, in seconds.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS);
            httpClient.readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS);
            httpClient.writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS);
            OkHttpClient client = httpClient.build();

            // A new Retrofit instance is built for each request, with the base URL taken from
            // string resources and Gson for parsing the response.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseGeneral> call = service.editAset(header, idProses, newPlanningDate);
            call.enqueue(new Callback<ResponseGeneral>() {
                @Override
                public void onResponse(@NonNull Call<ResponseGeneral> call, @NonNull Response<ResponseGeneral> response) {
                    if(response.isSuccessful()) {
                        // An HTTP success alone is not enough: only errCode 0 from the body counts
                        // as a successful update.
                        if (response.body().getErrCode() == 0) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            SharedPreferences.Editor spe = sp.edit();
                            // Stores "0" under the flag key; apply writes asynchronously, so the
                            // value is in memory before the dialog below appears.
                            spe.putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();

                            loading.dismiss();
                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            dialog.setTitleText("SUKSES");
                            dialog.setContentText("");
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    String NOTIF = sp.getString(getResources().getString(R.string.pref_dayoff_notif),"");
                                    // A notification value of "1" ends the whole app. Any other
                                    // value, including an absent one, finishes this activity and
                                    // opens AssetNewActivity on top of a cleared back stack.
                                    if(NOTIF.equals("1")){
                                        closeApplication();
                                    } else {
                                        // The activity is finished before startActivity;
                                        // getActivity still returns the finishing activity, so the
                                        // intent can still be built from it.
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), AssetNewActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                }
                            });
                            dialog.show();
                            // The confirm button is looked up after show, because the dialog sets
                            // up its layout when it is first shown.
                            Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            // hide keeps the same progress dialog instance so that a later attempt
                            // can show it again.
                            loading.hide();
                            try {
                                // Toasts are wrapped because getResources throws when the fragment
                                // is no longer attached to an activity.
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                            } catch (Exception f){
                            }
                        }
                    } else {
                        loading.hide();
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                        } catch (Exception f){
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseGeneral> call, @NonNull Throwable t) {
                    loading.hide();
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                    } catch (Exception f){
                    }
                }
            });

        } catch (Exception e){
            // Reached when building the request fails before enqueue, for example when resources
            // are unavailable.
            loading.hide();
            try {
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
            } catch (Exception f){
            }
        }
    }

    /**
     * Requires the date field to be non-empty, then asks for confirmation; only the Yes button
     * starts the request.
     */
    private void mAttemptEditExpiryDate() {

        // Reset errors.
        mEdtMulai.setError(null);

        String StartDate = mEdtMulai.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(StartDate)) {
            mEdtMulai.setError("Tanggal harus diisi");
            focusView = mEdtMulai;
            cancel = true;
        }

        if (cancel) {
            // focusView is set whenever cancel is true, so this call always has a view.
            focusView.requestFocus();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Konfirmasi")
                    .setMessage("Apakah Anda yakin ?")

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mEditExpiryDate();
                        }
                    })

                    // A null listener allows the button to dismiss the dialog and take no further action.
                    .setNegativeButton("Tidak", null)
                    .show();

        }
    }

    /**
     * Handles only the Update button and the close icon; the date field has its own listener.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnUpdate) {
            mAttemptEditExpiryDate();

        } else if (v.getId() == R.id.imgClose) {
            dismiss();

        }
    }

    /**
     * finishAffinity closes this task's activities, and System.exit(0) then ends the process.
     */
    private void closeApplication() {
        getActivity().finishAffinity();
        System.exit(0);
    }

}
