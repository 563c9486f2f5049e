/*
 * Shows a full-screen dialog for recording an asset handover. The user finds a recipient employee
 * through a server-side name search, writes a note, can attach a cropped photo and then submits.
 * Every network call builds its own Retrofit client against the base_url resource and sends the
 * token read from default shared preferences. Results arrive in enqueue callbacks, which update
 * the views and hide the shared loading dialog. The submission sends only three values: a process
 * ID kept in preferences, the employee ID held in mIdEmployee (set when a search-result row is
 * tapped) and the note text. Date-range, category and spinner widgets are wired up alongside
 * these.
 */
package renteza.direksi.hras.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.fxn.utility.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.AssetNewActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.WarningLetterActivity;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataEmploye;
import renteza.direksi.hras.model.DataFetchEmployeeItem;
import renteza.direksi.hras.model.DataKategori;
import renteza.direksi.hras.model.ResponseDataLastReprimand;
import renteza.direksi.hras.model.ResponseEmploye;
import renteza.direksi.hras.model.ResponseFetchEmployee;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.model.ResponseKategori;
import renteza.direksi.hras.util.BitmapImage;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.Path;
import renteza.direksi.hras.util.Validation;

import java.io.IOException;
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

/**
 * One onClick serves mKeperluan, mButtonSend and imgClose and tells them apart by view ID.
 * onItemSelected receives the searchable spinner's selections.
 */
public class HandoverFragment extends DialogFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    /**
     * The log tag carries CreateTeguranFragment's simple name, so this dialog's log output appears
     * under that name when filtering.
     */
    private static final String TAG = CreateTeguranFragment.class.getSimpleName();

    TextInputLayout mLayoutMulai,mLayoutSelesai,mReason;
    /**
     * mKeperluan opens the category list, mEdtNote shows the chosen employee's name and txtCatatan
     * holds the note text that is submitted.
     */
    EditText mEdtMulai,mEdtSelesai,mKeperluan,mEdtNote,txtCatatan;
    private ImageView imgClose;
    /**
     * Holds the ID of the category picked from the list in onClick. It stays null until a pick is
     * made.
     */
    private Long constanta;
    /**
     * sdf gives yyyy-MM-dd strings for mStartDate and mEndDate. mViewSdf gives the longer
     * day-month-year text shown in the two date fields.
     */
    private DateFormat sdf,mViewSdf;
    /**
     * A single progress dialog shared by all loaders. It cannot be cancelled, so it stays on
     * screen until a callback hides or dismisses it.
     */
    private SweetAlertDialog loading;
    /**
     * Both date strings stay empty until the range picker reports a selection.
     */
    private String mStartDate="";
    private String mEndDate="";
    private MessageDialog messageDialog;
    private String[] mNamaConstanta;
    /**
     * mIdConstanta and mIdEmploye are parallel to mNamaConstanta and mNamaEmployee, so the same
     * index gives an ID and its label. They are null until their loaders succeed.
     */
    private Long[] mIdConstanta,mIdEmploye;
    private String[] mNamaEmployee;
    private Button mButtonSend;
    private SearchableSpinner spinnerSearchable;
    /**
     * Spinner labels built in the same order as mIdEmploye, so a spinner position can be used
     * directly as an index into that ID array.
     */
    private List<String> data;
    private ArrayAdapter<String> adapter;
    /**
     * Counts the spinner's first selection callback so it can be ignored. Only later callbacks are
     * taken as user choices.
     */
    private int check = 0;
    /**
     * The employee ID chosen through the spinner. Submission does not read it; mCreateHandover
     * sends mIdEmployee instead.
     */
    private Long idEmployee;
    private ImageView mImageView;
    /**
     * URI of the cropped image returned by the crop screen.
     */
    private Uri returnUri;
    private ImageView mImageChoose;
    private Boolean flag = false;


    /**
     * Results of the latest employee search. A search response replaces the whole list, and the
     * empty-label checks read it.
     */
    private List<DataFetchEmployeeItem> dataFetchEmployeeItems = new ArrayList<DataFetchEmployeeItem>();
    /**
     * String form of the employee ID that mCreateHandover sends. It is empty until a search-result
     * row is tapped.
     */
    private String mIdEmployee = "";
    private TableLayout tbLast;
    private TextView txtTanggalLast,txtKategoriLast,txtCreatorLast,txtCatatanLast,txtLastTitle;
    private LinearLayout llLast;

    /**
     * Builds a plain, untitled Dialog with a white background and a MATCH_PARENT window so it
     * fills the screen. The empty RelativeLayout is a placeholder: DialogFragment puts the view
     * returned by onCreateView into this dialog.
     */
    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout contentView = new RelativeLayout(getActivity());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must come before setContentView. Calling it after content has been
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;

    }

    /**
     * Inflates the handover layout, binds every view and attaches the listeners. It also prepares
     * the loading dialog and the two date formats. No data is fetched here; the loaders are public
     * methods.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_handover_aset, container, false);

        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mLayoutMulai = (TextInputLayout) view.findViewById(R.id.mLayoutMulai);
        mLayoutSelesai = (TextInputLayout) view.findViewById(R.id.mLayoutSelesai);
        mEdtSelesai = (EditText) view.findViewById(R.id.mEdtSelesai);
        mEdtMulai = (EditText) view.findViewById(R.id.mEdtMulai);
        mEdtNote = (EditText) view.findViewById(R.id.mEdtNote);
        txtCatatan = (EditText) view.findViewById(R.id.txtCatatan);
        mButtonSend = (Button) view.findViewById(R.id.mButtonSend);
        mImageView = (ImageView) view.findViewById(R.id.mImageView);
        mImageChoose = (ImageView) view.findViewById(R.id.mImageChoose);

        tbLast = (TableLayout) view.findViewById(R.id.tbLast);
        llLast = (LinearLayout) view.findViewById(R.id.llLast);
        // The last-reprimand section stays hidden until getLast reveals it.
        llLast.setVisibility(View.GONE);
        txtLastTitle = (TextView) view.findViewById(R.id.txtLastTitle);
        txtTanggalLast = (TextView) view.findViewById(R.id.txtTanggalLast);
        txtKategoriLast = (TextView) view.findViewById(R.id.txtKategoriLast);
        txtCreatorLast = (TextView) view.findViewById(R.id.txtCreatorLast);
        txtCatatanLast = (TextView) view.findViewById(R.id.txtCatatanLast);

        spinnerSearchable = (SearchableSpinner)view.findViewById(R.id.spinner1);
        spinnerSearchable.setTitle("Pilih Pegawai");
        // This fragment itself receives the spinner's selections; see onItemSelected for how the
        // first callback is skipped.
        spinnerSearchable.setOnItemSelectedListener(this);
        messageDialog = new MessageDialog();

        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Blocking cancellation keeps the user from dismissing the spinner and leaving a request
        // without visible progress.
        loading.setCancelable(false);


        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // Both TextInputLayouts and both EditTexts open the same range picker, so a tap anywhere
        // on either date field chooses the start and end together.
        mLayoutMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePicker();

            }
        });
        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePicker();

            }
        });
        mEdtSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePicker();

            }
        });
        mLayoutSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePicker();
            }
        });
        mKeperluan = (EditText) view.findViewById(R.id.mKeperluan);
        // Routed to the shared onClick, which either shows the category list or fetches it first.
        mKeperluan.setOnClickListener(this);
        mEdtNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means that if the next search fails, the empty-list label
                // reflects this empty list rather than results from an earlier search.
                dataFetchEmployeeItems.clear();
                showListEmployee();

            }
        });

        mButtonSend.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If read permission is missing, it is requested with code 2000 and the crop
                // screen is not opened on this tap. Once permission is granted, a further tap
                // reaches startCropImageActivity.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            2000);
                } else {
                    startCropImageActivity();
                }
            }
        });
        // The placeholder image shows before any photo is chosen and behaves exactly like
        // mImageView's listener above.
        mImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            2000);
                } else {
                    startCropImageActivity();
                }
            }
        });

        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        lParams.copyFrom(getActivity().getWindow().getAttributes());
        lParams.width = width - 30;
        // Keeps the soft keyboard hidden in the host activity's window when the dialog opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Passing this fragment to start() makes the crop result come back to this fragment's
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity() {
        CropImage.activity()
                .start(getActivity(), this);
    }

    void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle result of CropImageActivity
        if (requestCode ==  CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result object is read before the result code is checked, because both the
            // success branch (getUri) and the error branch (getError) need it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                returnUri = result.getUri();
                Bitmap bitmap = null;
                try {
                    // Decodes the cropped file from its URI. On IOException the message is logged
                    // and bitmap stays null.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), returnUri);
                } catch (IOException e) {
                    Log.v(TAG, String.valueOf(e.getMessage()));
                }
                // If decoding failed, the method returns and leaves the placeholder and the
                // preview as they were.
                if (bitmap == null) {
                    return;
                }
                Bitmap convertedImage = Utility.getScaledBitmap(512, bitmap);
                // The file path is worked out from the URI because BitmapImage.modifyOrientation
                // takes the path along with the scaled bitmap.
                final String realPath = Path.getRealPathFromURI(getActivity(), returnUri);
                try {
                    // Swaps the placeholder for the preview. If modifyOrientation throws, the
                    // preview is already visible but shows only the transparent fill set just
                    // before.
                    mImageChoose.setVisibility(android.view.View.GONE);
                    mImageView.setVisibility(android.view.View.VISIBLE);
                    mImageView.setImageResource(android.R.color.transparent);
                    mImageView.setImageBitmap(BitmapImage.modifyOrientation(convertedImage, realPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // mShowMessageErrorSave is used here rather than mShowMessageError so that a crop
                // error shows a message without navigating to another screen.
                mShowMessageErrorSave(getActivity(), "GAGAL", error.getMessage());
            }
        }
    }

    /**
     * Opens SublimePickerFragment with range selection on and only the date picker active.
     * Cancelling does nothing, so values chosen earlier stay in place.
     */
    private void openDateRangePicker() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // Both the stored strings and the displayed text come from the same selectedDate,
                // so the yyyy-MM-dd values always match what the fields show.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });

        long today = System.currentTimeMillis();
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(true);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        Bundle bundle = new Bundle();
        // The picker reads its options from the arguments bundle under the SUBLIME_OPTIONS key, so
        // they must be set before show().
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Fetches the category list and fills the parallel arrays mIdConstanta and mNamaConstanta,
     * which the category picker in onClick reads. Each label is built as the name, a space, the
     * note in parentheses with spaces inside. For example, name A and note B give A ( B ).
     */
    public void mGetConstanta(){
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();
            RegisterAPIInterface client = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseKategori> call = client.getCategory(token);
            call.enqueue(new Callback<ResponseKategori>() {
                @Override
                public void onResponse(Call<ResponseKategori> call, Response<ResponseKategori> response) {
                    if (response.isSuccessful()){
                        // In this file an errCode of 0 marks success. Any other code shows the
                        // server's errMessage through mShowMessageError, whose OK button opens
                        // WarningLetterActivity.
                        if (response.body().getErrCode() == 0){
                            // An empty list is handled like an error and shows the server message,
                            // so the arrays are never created with length zero.
                            if (response.body().getData().size() > 0) {
                                mIdConstanta = new Long[response.body().getData().size()];
                                mNamaConstanta = new String[response.body().getData().size()];
                                // The same index i fills both arrays, which keeps each category ID
                                // aligned with its label for the picker's click handler.
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    mIdConstanta[i] = ((DataKategori) response.body().getData().get(i)).getReprimandCategoryID();
                                    mNamaConstanta[i] = ((DataKategori) response.body().getData().get(i)).getName()+" ( "+((DataKategori) response.body().getData().get(i)).getNote()+" )";
                                }
                                loading.hide();
                            } else {
                                loading.hide();
                                mShowMessageError(getActivity(), "GAGAL", response.body().getErrMessage());
                            }
                        } else {
                            loading.hide();
                            mShowMessageError(getActivity(), "GAGAL", response.body().getErrMessage());
                        }
                    } else {
                        loading.hide();
                        // an unsuccessful response carries no body
                        mShowMessageError(getActivity(), "GAGAL", getResources().getString(R.string.loading_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseKategori> call, Throwable t) {

                }
            });
        } catch (final Exception e){}
    }

    /**
     * Adds nothing beyond the superclass start.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
    
    /**
     * Loads all employees into the parallel arrays and into the spinner's adapter, then chains
     * mGetConstanta. The loading dialog therefore stays up until the category request also
     * finishes. This method does not show the loading dialog itself; it only hides it on the error
     * paths.
     */
    public void mGetEmploye(){
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();
            RegisterAPIInterface client = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseEmploye> call = client.getEmploye(token);
            call.enqueue(new Callback<ResponseEmploye>() {
                @Override
                public void onResponse(Call<ResponseEmploye> call, Response<ResponseEmploye> response) {
                    if (response.isSuccessful()){
                        if (response.body().getErrCode() == 0){
                            if (response.body().getData().size() > 0) {
                                mIdEmploye = new Long[response.body().getData().size()];
                                mNamaEmployee = new String[response.body().getData().size()];
                                data = new ArrayList<String>();
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    mIdEmploye[i] = ((DataEmploye) response.body().getData().get(i)).getEmployeeID();
                                    // mNamaEmployee and data get the same
                                    // first-name-space-last-name label at the same index.
                                    mNamaEmployee[i] = ((DataEmploye) response.body().getData().get(i)).getFirstName()+" "+((DataEmploye) response.body().getData().get(i)).getLastName();
                                    data.add(((DataEmploye) response.body().getData().get(i)).getFirstName()+" "+((DataEmploye) response.body().getData().get(i)).getLastName());
                                }
                                // Installing the adapter selects position 0. The resulting first
                                // onItemSelected call is the one that check skips.
                                adapter = new ArrayAdapter<String>(getActivity(),R.layout.support_simple_spinner_dropdown_item,data);
                                spinnerSearchable.setAdapter(adapter);
                                // Categories are requested only after employees load successfully,
                                // so a failed employee request leaves the category arrays
                                // unloaded.
                                mGetConstanta();

                            } else {
                                loading.hide();
                                mShowMessageError(getActivity(), "GAGAL", response.body().getErrMessage());
                            }
                        } else {
                            loading.hide();
                            mShowMessageError(getActivity(), "GAGAL", response.body().getErrMessage());
                        }
                    } else {
                        loading.hide();
                        // an unsuccessful response carries no body
                        mShowMessageError(getActivity(), "GAGAL", getResources().getString(R.string.loading_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseEmploye> call, Throwable t) {
                    loading.hide();
                    mShowMessageError(getActivity(), "GAGAL", getResources().getString(R.string.loading_error));

                }
            });
        } catch (final Exception e){
            // Covers exceptions thrown while building or queueing the request, such as a resource
            // lookup failing once the fragment is detached.
            loading.hide();
            mShowMessageError(getActivity(), "GAGAL", getResources().getString(R.string.loading_error));

        }
    }


    /**
     * Sends the handover as text/plain request parts through a client whose connect, read and
     * write timeouts are AppConstants.TIMEOUT_REQUEST seconds each. No other request in this file
     * sets such timeouts. A success shows a confirmation dialog whose button leaves this screen.
     * Any other outcome shows a generic error with an empty subtitle.
     */
    public void mCreateHandover(){
        loading.show();
        // The process ID is read from preferences under pref_dayoff_idProses. When that key is
        // absent, the part is sent as an empty string.
        RequestBody mProcessID = RequestBody.create(MediaType.parse("text/plain"), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_idProses), ""));
        // Empty if the user never tapped a search-result row, for example when mEdtNote was filled
        // from the spinner instead.
        RequestBody mEmployeeId = RequestBody.create(MediaType.parse("text/plain"), mIdEmployee);
        RequestBody mCatatan = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(txtCatatan));

        String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        RegisterAPIInterface client = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseGeneral> call = client.createHandOver(token, mProcessID, mEmployeeId, mCatatan);
        call.enqueue(new Callback<ResponseGeneral>() {
            @Override
            public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                Log.v(TAG, response.toString());

                if (response.isSuccessful()) {
                    if (response.body().getErrCode() == 0) {
                        // Uses dismiss rather than hide because this path ends by leaving the
                        // screen, so the loading dialog is not needed again.
                        loading.dismiss();
                        final SweetAlertDialog dialog   = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText("SUKSES");
                        dialog.setContentText("");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // A missing flag reads as the empty string and goes to the else
                                // branch. Only the exact value 1 closes the whole app.
                                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_notif), "").equals("1")){
                                    closeApplication();
                                } else {
                                    getActivity().finish();
                                    Intent AssetNewActivity = new Intent(getActivity(), AssetNewActivity.class);
                                    // CLEAR_TOP together with NEW_TASK brings AssetNewActivity to
                                    // the front of its task, after the current activity has been
                                    // finished.
                                    AssetNewActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(AssetNewActivity);
                                }
                            }
                        });
                        dialog.show();
                        // The confirm button is looked up after show(), once the dialog's layout
                        // exists, and is then recoloured with the app's primary and white colours.
                        Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        btn.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        loading.hide();
                        messageDialog.mShowMessageError(getActivity(), "GAGAL", "");
                    }
                } else {
                    loading.hide();
                    messageDialog.mShowMessageError(getActivity(), "GAGAL", "");

                }
            }

            @Override
            public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                loading.hide();
                messageDialog.mShowMessageError(getActivity(), "GAGAL", "");

            }
        });
    }

    /**
     * finishAffinity finishes this activity and the activities below it in the task that share its
     * affinity. System.exit(0) then ends the process.
     */
    private void closeApplication() {
        getActivity().finishAffinity();
        System.exit(0);
    }

    /**
     * Clears earlier errors on five fields, but only txtCatatan and mEdtNote are required. When
     * both checks pass, the request is sent.
     */
    private void mAttemptCreateHandover(){
        mEdtMulai.setError(null);
        mEdtSelesai.setError(null);
        mKeperluan.setError(null);
        mEdtNote.setError(null);
        txtCatatan.setError(null);

        String mTanggalMulai =  mEdtMulai.getText().toString();
        String mTanggalSelesai =  mEdtSelesai.getText().toString();
        String mKeperluanKet =  mKeperluan.getText().toString();
        String edtNote =  mEdtNote.getText().toString();
        String txtCero = txtCatatan.getText().toString();


        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(txtCero)) {
            txtCatatan.setError("Catatan harus diisi");
            focusView = txtCatatan;
            cancel = true;
        }

        // mEdtNote is checked after txtCatatan. When both are empty, both show errors but the
        // focus goes to mEdtNote.
        if (TextUtils.isEmpty(edtNote)) {
            mEdtNote.setError("Nama harus diisi");
            focusView = mEdtNote;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the last field with an error.
            focusView.requestFocus();
        } else {
            mCreateHandover();
        }
    }

    /**
     * Dispatches by view ID. mKeperluan shows the category list, mButtonSend validates and
     * submits, and imgClose dismisses this dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mKeperluan){
            try {
                // While categories have not loaded, mIdConstanta is null. The length check then
                // throws, and the catch below starts a fetch instead of showing the list.
                if (mIdConstanta.length == 0) {
                    mGetConstanta();
                } else {
                    // Hides the keyboard before the list appears, then hides it again after a pick
                    // in case focus brought it back.
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(), 0);
                    new AlertDialog.Builder(getActivity())
                            .setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mKeperluan.setText(mNamaConstanta[i]);
                                    // The picked index i selects both the label and its ID from
                                    // the parallel arrays.
                                    constanta = mIdConstanta[i];
                                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(), 0);
                                }
                            })
                            .show();

                }
            }catch (Exception e){
                mGetConstanta();
            }
        } else if (v.getId() == R.id.mButtonSend){
            mAttemptCreateHandover();

        } else if (v.getId() == R.id.imgClose){
            dismiss();

        }
    }

    /**
     * Uses the spinner position directly as an index into mIdEmploye, which relies on data being
     * built in the same order. The first callback, caused by installing the adapter, only flips
     * check from 0 to 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String item = adapterView.getItemAtPosition(i).toString();
        if (check == 0){
            check = 1;
        }else {
            idEmployee = mIdEmploye[i];
            mEdtNote.setText(item);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Shows an error dialog whose OK button starts WarningLetterActivity with CLEAR_TOP and
     * NEW_TASK. The two loaders use it for their error paths.
     */
    public void mShowMessageError(Activity activity, String mTitle, String mSubTitle) {
        SweetAlertDialog dFailed = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(mTitle)
                .setContentText(mSubTitle)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Intent WarningLetterActivity = new Intent(getActivity(), WarningLetterActivity.class);
                        WarningLetterActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(WarningLetterActivity);

                    }
                });
        dFailed.show();

    }

    /**
     * Shows only a title and message. Unlike mShowMessageError, it attaches no navigation to the
     * button.
     */
    public void mShowMessageErrorSave(Activity activity, String mTitle, String mSubTitle) {
        SweetAlertDialog dFailed = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(mTitle)
                .setContentText(mSubTitle);
        dFailed.show();
    }


    /**
     * Reveals the last-reprimand section right away and then requests the latest reprimand for the
     * given employee. If data comes back, the table is filled. A null data field, a non-zero
     * errCode or an unsuccessful response all hide the table and set the title text to Tidak ada
     * data SP. Network and setup failures show a long MDToast instead.
     */
    @SuppressWarnings("deprecation")
    public void getLast(Long mIdEmp){
        loading.show();
        try {
            llLast.setVisibility(View.VISIBLE);
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");
            Map<String, String> params = new HashMap<String, String>();
            // mIdEmp is a Long, so String.valueOf(Object) is called, and a null ID is sent as the
            // four-letter text null.
            params.put("employeeId", String.valueOf(mIdEmp));
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();
            RegisterAPIInterface client = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataLastReprimand> call = client.getLastReprimand(token, params);
            call.enqueue(new Callback<ResponseDataLastReprimand>() {
                @Override
                public void onResponse(Call<ResponseDataLastReprimand> call, Response<ResponseDataLastReprimand> response) {
                    if (response.isSuccessful()){
                        if(response.body().getErrCode() == 0 ) {
                            if (response.body().getData() != null){
                                tbLast.setVisibility(View.VISIBLE);
                                txtLastTitle.setText("Surat Peringatan Terakhir");
                                // Only the date is checked for null. The category, issuer and note
                                // are read directly from the response.
                                if (response.body().getData().getDate() != null) {
                                    String mDate = DefaultFormatter.changeFormatDateWithOutHour(response.body().getData().getDate());
                                    txtTanggalLast.setText(mDate);
                                }
                                txtKategoriLast.setText(response.body().getData().getReprimandCategory().getName());
                                txtCreatorLast.setText(response.body().getData().getIssuer().getFirstName() + " " + response.body().getData().getIssuer().getLastName());
                                txtCatatanLast.setText(response.body().getData().getNote());

                            } else {
                                txtLastTitle.setText("Tidak ada data SP");
                                tbLast.setVisibility(View.GONE);

                            }
                            loading.hide();
                        } else {
                            loading.hide();
                            txtLastTitle.setText("Tidak ada data SP");
                            tbLast.setVisibility(View.GONE);
                        }
                    } else {
                        loading.hide();
                        txtLastTitle.setText("Tidak ada data SP");
                        tbLast.setVisibility(View.GONE);

                    }
                }
                @Override
                public void onFailure(Call<ResponseDataLastReprimand> call, Throwable t) {
                    loading.hide();
                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error) ,MDToast.LENGTH_LONG, 3);
                    mdToast.show();
                }
            });
        }catch (final Exception e) {
            loading.hide();
            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error) ,MDToast.LENGTH_LONG, 3);
            mdToast.show();
        }
    }

    /**
     * Builds the employee search dialog. Each tap on the search button clears the previous rows,
     * queries mGetListEmp and adds one tappable row per result. Tapping a row stores that
     * employee's ID in mIdEmployee, puts the row's label into mEdtNote and closes the dialog.
     */
    private void showListEmployee() {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        d.setCancelable(true);

        View overlayInfo = inflater.inflate(R.layout.dialog_choose_emp, null);
        final EditText edtSearch = (EditText) overlayInfo.findViewById(R.id.edtSearch);
        final Button btnSearch = (Button) overlayInfo.findViewById(R.id.btnSearch);
        final TextView txtEmptyList = (TextView) overlayInfo.findViewById(R.id.txtEmptyList);
        final ProgressBar loadingTemp = (ProgressBar) overlayInfo.findViewById(R.id.loadingTemp);
        loadingTemp.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        final LinearLayout containerDialogAddress = (LinearLayout)overlayInfo.findViewById(R.id.containerCleaner);

        btnSearch.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             try {
                                                 txtEmptyList.setVisibility(View.GONE);
                                                 loadingTemp.setVisibility(View.VISIBLE);
                                                 // Clearing both the list and the row container makes
                                                 // each search replace the earlier results rather
                                                 // than add to them.
                                                 dataFetchEmployeeItems.clear();
                                                 containerDialogAddress.removeAllViews();

                                                 Map<String, String> params = new HashMap<String, String>();
                                                 // The query is lowercased and trimmed before it is
                                                 // sent. An empty box sends an empty q.
                                                 params.put("q", edtSearch.getText().toString().toLowerCase().trim());
                                                 String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
                                                 Retrofit.Builder builder = new Retrofit.Builder()
                                                         .baseUrl(getResources().getString(R.string.base_url))
                                                         .addConverterFactory(GsonConverterFactory.create());
                                                 Retrofit retrofit = builder.build();
                                                 renteza.direksi.hras.APIInterface.RegisterAPIInterface client = retrofit.create(renteza.direksi.hras.APIInterface.RegisterAPIInterface.class);
                                                 Call<ResponseFetchEmployee> call = client.mGetListEmp(token, params);
                                                 call.enqueue(new Callback<ResponseFetchEmployee>() {
                                                     @Override
                                                     public void onResponse(Call<ResponseFetchEmployee> call, Response<ResponseFetchEmployee> response) {
                                                         if (response.isSuccessful()) {
                                                             int errCode = response.body().getErrCode();
                                                             loadingTemp.setVisibility(View.GONE);
                                                             if (errCode == 0) {
                                                                 Log.e(TAG, response.toString());
                                                                 // Swaps in the response's list object. The clear()
                                                                 // before the request emptied the old list, not this
                                                                 // one.
                                                                 dataFetchEmployeeItems = response.body().getDataFetchEmployee();
                                                                 for (int i = 0; i < dataFetchEmployeeItems.size(); i++) {
                                                                     LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                                     View row = inflater.inflate(R.layout.item_emp, null);
                                                                     final TextView mTxtName = (TextView) row.findViewById(R.id.mTxtName);
                                                                     final TextView mTxtHidden = (TextView) row.findViewById(R.id.mTxtHidden);
                                                                     mTxtName.setText(dataFetchEmployeeItems.get(i).getFullNameNik());
                                                                     // The employee ID is kept as text in a hidden view
                                                                     // on the row, so the click listener can read it back
                                                                     // as the string that becomes mIdEmployee.
                                                                     mTxtHidden.setText(Integer.toString(dataFetchEmployeeItems.get(i).getEmployeeID()));
                                                                     mTxtName.setOnClickListener(new View.OnClickListener() {
                                                                         @Override
                                                                         public void onClick(View view) {
                                                                             mIdEmployee = mTxtHidden.getText().toString();
                                                                             mEdtNote.setText(mTxtName.getText().toString());
                                                                             d.dismiss();
                                                                         }
                                                                     });
                                                                     containerDialogAddress.addView(row);
                                                                 }
                                                                 loadingTemp.setVisibility(View.GONE);
                                                                 // Shows the empty-list label only when the response
                                                                 // list has no items.
                                                                 txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                                                             } else {
                                                                 loadingTemp.setVisibility(View.GONE);
                                                                 // For a non-zero errCode the list was already
                                                                 // cleared before the request, so the empty label
                                                                 // appears.
                                                                 txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                                                             }
                                                         } else {
                                                             loadingTemp.setVisibility(View.GONE);
                                                             txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);

                                                         }
                                                     }

                                                     @Override
                                                     public void onFailure(Call<ResponseFetchEmployee> call, Throwable t) {
                                                         loadingTemp.setVisibility(View.GONE);
                                                         txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                                                     }
                                                 });
                                             } catch (Exception e) {
                                                 loadingTemp.setVisibility(View.GONE);
                                                 txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                                             }
                                         }
                                     }
        );
        d.setContentView(overlayInfo);
        int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        lParams.copyFrom(d.getWindow().getAttributes());
        lParams.width = width - 30;
        d.show();
        // Set after show() so that it applies to the search dialog's own window and keeps the
        // keyboard hidden until the search box is tapped.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
