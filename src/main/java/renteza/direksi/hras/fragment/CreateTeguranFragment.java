/*
 * Runs a full-screen dialog form that submits a reprimand record to a REST backend through
 * Retrofit. On first start it loads the reprimand categories into parallel id/name arrays. The
 * user picks a category from those arrays and picks an employee in a search dialog, which also
 * fetches and shows that employee's latest reprimand. An image can be cropped, downscaled and
 * attached, and the send button validates the fields before posting a multipart request. All
 * requests share one progress dialog and read the token from default shared preferences, and most
 * failures end by opening WarningLetterActivity, either directly or from the error dialog's
 * confirm button.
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
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.R;
import renteza.direksi.hras.WarningLetterActivity;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataFetchEmployeeItem;
import renteza.direksi.hras.model.ResponseCreateTeguran;
import renteza.direksi.hras.model.ResponseDataLastReprimand;
import renteza.direksi.hras.model.ResponseEmploye;
import renteza.direksi.hras.model.ResponseFetchEmployee;
import renteza.direksi.hras.model.ResponseKategori;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own click listener for the category field, send button and close icon, and as the
 * item listener for the searchable spinner; other views get anonymous listeners in onCreateView.
 */
public class CreateTeguranFragment extends DialogFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener{
    private static final String TAG = CreateTeguranFragment.class.getSimpleName();
    TextInputLayout mLayoutMulai,mLayoutSelesai,mReason;
    EditText mKeperluan,mEdtSelesai,mEdtMulai,mEdtNote,txtCatatan;
    /**
     * Start and end of the picked range in yyyy-MM-dd form, set only by the date-range picker
     * callback; the fields show the same dates in a longer display format.
     */
    private String mStartDate = "";
    private String mEndDate = "";
    private DateFormat sdf,mViewSdf;
    /**
     * Index-aligned with the name arrays below: position i of mIdConstanta is the category id
     * whose label is mNamaConstanta[i], and likewise for employees. Both stay null until their
     * fetch succeeds with at least one item.
     */
    private Long[] mIdConstanta,mIdEmploye;
    private String[] mNamaConstanta,mNamaEmployee;
    private SweetAlertDialog loading;
    private MessageDialog messageDialog;
    private Button mButtonSend;
    /**
     * Category id chosen in the category list; mCreateTeguran calls toString on it, so a category
     * must have been picked from that list before sending.
     */
    private Long constanta;
    private Long idEmployee;
    private ImageView imgClose;
    private List<String> data;
    private SearchableSpinner spinnerSearchable;
    private ArrayAdapter<String> adapter;
    /**
     * Counts spinner selection callbacks so the first one, which the spinner delivers when its
     * adapter is first laid out rather than from a user tap, is ignored.
     */
    private int check = 0;
    private LinearLayout llLast;
    private TableLayout tbLast;
    private TextView txtLastTitle;
    /**
     * URI of the processed image to upload; null until a crop succeeds, and mCreateTeguran
     * attaches a file only when this is set.
     */
    private Uri returnUri;
    private TextView txtTanggalLast,txtKategoriLast,txtCreatorLast,txtCatatanLast;
    private ImageView mImageView,mImageChoose;
    /**
     * Holds the results of the latest employee search; it is cleared before each search and
     * replaced by the response list, and its emptiness drives the empty-list message.
     */
    private List<DataFetchEmployeeItem> dataFetchEmployeeItems = new ArrayList<>();
    /**
     * Set after the first category fetch in onStart, so the fetch runs once per fragment instance
     * even though onStart repeats each time the fragment becomes visible.
     */
    private Boolean flag =false;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the DialogFragment attaches it to
        // the dialog itself.
        View rootView = inflater.inflate(R.layout.dialog_teguran, container,
                false);
        imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
        mLayoutMulai = (TextInputLayout) rootView.findViewById(R.id.mLayoutMulai);
        mLayoutSelesai = (TextInputLayout) rootView.findViewById(R.id.mLayoutSelesai);
        mEdtSelesai = (EditText) rootView.findViewById(R.id.mEdtSelesai);
        mEdtMulai = (EditText) rootView.findViewById(R.id.mEdtMulai);
        mEdtNote = (EditText) rootView.findViewById(R.id.mEdtNote);
        txtCatatan = (EditText) rootView.findViewById(R.id.txtCatatan);
        mButtonSend = (Button) rootView.findViewById(R.id.mButtonSend);
        mImageView = (ImageView) rootView.findViewById(R.id.mImageView);
        mImageChoose = (ImageView) rootView.findViewById(R.id.mImageChoose);
        tbLast = (TableLayout) rootView.findViewById(R.id.tbLast);
        llLast = (LinearLayout) rootView.findViewById(R.id.llLast);
        // The last-reprimand panel stays hidden until getLast gets a response for a chosen
        // employee.
        llLast.setVisibility(View.GONE);
        txtLastTitle = (TextView) rootView.findViewById(R.id.txtLastTitle);
        txtTanggalLast = (TextView) rootView.findViewById(R.id.txtTanggalLast);
        txtKategoriLast = (TextView) rootView.findViewById(R.id.txtKategoriLast);
        txtCreatorLast = (TextView) rootView.findViewById(R.id.txtCreatorLast);
        txtCatatanLast = (TextView) rootView.findViewById(R.id.txtCatatanLast);

        spinnerSearchable = (SearchableSpinner) rootView.findViewById(R.id.spinner1);
        spinnerSearchable.setTitle("Pilih Pegawai");
        spinnerSearchable.setOnItemSelectedListener(this);

        messageDialog = new MessageDialog();
        // One progress dialog shared by every request in this fragment; it is not cancelable, so
        // every response path must hide or dismiss it to return control to the user.
        loading = new SweetAlertDialog(getActivity(),SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        // sdf produces the yyyy-MM-dd strings kept in mStartDate and mEndDate, while mViewSdf
        // formats the same dates as day, full month name and year for display.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
        // The container layouts and both edit fields all open the same range picker, so one tap
        // anywhere on either date row sets both dates together.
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

        mKeperluan = (EditText) rootView.findViewById(R.id.mKeperluan);
        mKeperluan.setOnClickListener(this);
        // Clearing the previous results first means the empty-list logic in the search dialog
        // starts from no rows for each new dialog.
        mEdtNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataFetchEmployeeItems.clear();
                showListEmployee();
            }
        });

        mButtonSend.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the storage read permission is missing this tap only requests it with code
                // 2000, and the crop screen opens on a later tap once the permission is granted.
                if(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},2000);
                }else{
                    startCropImageActivity();
                }
            }
        });
        // The placeholder icon and the preview image share the same handler, so the user can
        // re-pick after an image is already shown.
        mImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},2000);
                }else{
                    startCropImageActivity();
                }
            }
        });
        //SIZE
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The width is computed from the default display in pixels, minus 30, into a fresh params
        // copy of the activity window's attributes.
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = width-30;

        getActivity().getWindow().setSoftInputMode(3);
        return rootView;
    }

    //CROP AND IMAGE CAMERA
    private void startCropImageActivity() {
        CropImage.activity()
                .start(getActivity(),this);
    }

    void startGallery(){
        // Launches the system picker for external images with request code 1000; onActivityResult
        // acts only on the crop request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the crop library's request code. A successful crop is decoded, downscaled
        // by a percentage that depends on its largest dimension, saved through CompressImage and
        // shown in the preview; returnUri then points at the saved copy.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == getActivity().RESULT_OK){
                int widthLimit,heightLimit;
                Bitmap bmp = CompressImage.loadBitmap(result.getUri().toString());
                try {
                    // Each branch uses the first threshold that either side exceeds: a 2400x1800
                    // image takes the SIZE_COMPRESS_1 branch, 1200x800 takes SIZE_COMPRESS_2,
                    // 600x400 takes SIZE_COMPRESS_3, and 400x300 keeps its own size. Integer
                    // division truncates, so with width 1200 and a percentage p the new width is
                    // the floor of 1200 times p over 100.
                    if (bmp.getWidth() > 2000 || bmp.getHeight() > 2000) {
                        widthLimit = (bmp.getWidth() * AppConstants.SIZE_COMPRESS_1) / 100;
                        heightLimit = (bmp.getHeight() * AppConstants.SIZE_COMPRESS_1) / 100;
                    } else if (bmp.getWidth() > 1000 || bmp.getHeight() > 1000) {
                        widthLimit = (bmp.getWidth() * AppConstants.SIZE_COMPRESS_2) / 100;
                        heightLimit = (bmp.getHeight() * AppConstants.SIZE_COMPRESS_2) / 100;
                    } else if (bmp.getWidth() > 500 || bmp.getHeight() > 500) {
                        widthLimit = (bmp.getWidth() * AppConstants.SIZE_COMPRESS_3) / 100;
                        heightLimit = (bmp.getHeight() * AppConstants.SIZE_COMPRESS_3) / 100;
                    } else {
                        widthLimit = bmp.getWidth();
                        heightLimit = bmp.getHeight();
                    }
                    Bitmap bmpCompressed = Bitmap.createScaledBitmap(bmp, widthLimit, heightLimit, true);
                    Uri uri = CompressImage.getImageUri(getActivity(), bmpCompressed);
                    mImageChoose.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageURI(uri);
                    returnUri = uri;
                }catch (Exception e){
                    try {
                        mImageChoose.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageURI(result.getUri());
                        returnUri = result.getUri();
                    }catch (Exception ex){
                        MDToast mdToast = MDToast.makeText(getActivity(), "failed",
                                MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    }
                }
            }else{
                // A cancelled crop returns neither OK nor the error code, so it leaves the current
                // image untouched without a message.
                if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                    result.getError();
                    MDToast.makeText(getActivity(), "failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
            }
        }
    }

    /**
     * Opens the picker with range selection enabled and only the date picker active. Cancelling
     * keeps the previously chosen dates; confirming overwrites the stored strings and both display
     * fields from the selected range's start and end.
     */
    private void openDateRangePicker() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {}

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {

                // For a single-day pick the start and end come from the same SelectedDate, so both
                // fields show the same day.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));

            }
        });
        long now = System.currentTimeMillis();

        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(true);
        int displayOptions = SublimeOptions.ACTIVATE_DATE_PICKER;

        options.setDisplayOptions(displayOptions);

        Bundle bundle = new Bundle();
        // The picker fragment reads its options from this argument key, so the key must match what
        // SublimePickerFragment expects.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    @Override
    public void onClick(View v) {
        // Opens the category list only once the arrays exist. Before the fetch has succeeded
        // mIdConstanta is null, the length check throws, and the catch starts another fetch
        // instead; the list then opens on a later tap. The chosen row index selects both the
        // displayed label and the id kept in constanta.
        if (v.getId() == R.id.mKeperluan) {
            try{
                if (mIdConstanta.length == 0) {
                    mGetConstanta();
                }
                else{
                    // The keyboard is hidden before and after the list so the tapped edit field
                    // does not leave it open behind the choice dialog.
                    final InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(),0);
                    new AlertDialog.Builder(getActivity())
                            .setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mKeperluan.setText(mNamaConstanta[which]);
                                    constanta = mIdConstanta[which];
                                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(),0);
                                }
                            }).show();
                }
            }catch (Exception e){
                mGetConstanta();

            }
        } else if (v.getId() == R.id.mButtonSend) {
            mAttemptCreateTeguran();
        }
        else if (v.getId() == R.id.imgClose) {
            dismiss();
        }
    }

    /**
     * Fetches categories and rebuilds both arrays in the same index order, labelling each as its
     * name followed by its note in parentheses, e.g. a name Ringan with note Lisan becomes "Ringan
     * ( Lisan )". An empty list, a non-zero error code, an HTTP error and a network failure all
     * hide the loader and show the error dialog, whose OK opens WarningLetterActivity. Exceptions
     * thrown while building the call are swallowed.
     */
    public void mGetConstanta() {
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseKategori> call = apiInterface.getCategory(token);
            call.enqueue(new Callback<ResponseKategori>() {
                @Override
                public void onResponse(Call<ResponseKategori> call, Response<ResponseKategori> response) {
                    if (response.isSuccessful()) {
                        // The backend reports failure inside a successful HTTP response through
                        // errCode, so zero is required as well as isSuccessful.
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                mIdConstanta = new Long[response.body().getData().size()];
                                mNamaConstanta= new String [response.body().getData().size()];
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    mIdConstanta[i] = response.body().getData().get(i).getReprimandCategoryID();
                                    mNamaConstanta[i] = response.body().getData().get(i).getName()+" ( "+response.body().getData().get(i).getNote()+" )";
                                }
                                loading.hide();
                            } else {
                                loading.hide();
                                mShowMessageError(getActivity(),"GAGAL",response.body().getErrMessage());
                            }
                        }else {
                            loading.hide();
                            mShowMessageError(getActivity(),"GAGAL",response.body().getErrMessage());
                        }
                    }else{
                        loading.hide();
                        // an unsuccessful response carries no parsed body
                        mShowMessageError(getActivity(),"GAGAL",response.body() != null ? response.body().getErrMessage() : getResources().getString(R.string.loading_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseKategori> call, Throwable t) {
                    loading.hide();
                    mShowMessageError(getActivity(),"GAGAL",getResources().getString(R.string.loading_error));
                }
            });
        }catch (Exception e){

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if(flag == false) {
            loading.show();
            mGetConstanta();
            flag = true;
        }
    }


    /**
     * Fills the employee arrays and the spinner's adapter from one response, keeping spinner
     * position i aligned with mIdEmploye[i]. On success it chains into mGetConstanta, so the
     * loader stays up until categories also arrive; each failure path hides the loader and shows
     * the error dialog.
     */
    public void mGetEmploye() {
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseEmploye> call = apiInterface.getEmploye(token);
            call.enqueue(new Callback<ResponseEmploye>() {
                @Override
                public void onResponse(Call<ResponseEmploye> call, Response<ResponseEmploye> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                mIdEmploye = new Long[response.body().getData().size()];
                                mNamaEmployee= new String [response.body().getData().size()];
                                data = new ArrayList<String>();
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    mIdEmploye[i] = response.body().getData().get(i).getEmployeeID();
                                    mNamaEmployee[i] = response.body().getData().get(i).getFirstName()+" "+response.body().getData().get(i).getLastName();
                                    data.add(response.body().getData().get(i).getFirstName()+" "+response.body().getData().get(i).getLastName());
                                }
                                adapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, data);
                                spinnerSearchable.setAdapter(adapter);
                                // Chaining here leaves hiding the loader to the category fetch's
                                // callbacks.
                                mGetConstanta();

                            } else {
                                loading.hide();
                                mShowMessageError(getActivity(),"GAGAL",response.body().getErrMessage());
                            }
                        }else {
                            loading.hide();
                            mShowMessageError(getActivity(),"GAGAL",response.body().getErrMessage());
                        }
                    }else{
                        loading.hide();
                        // an unsuccessful response carries no parsed body
                        mShowMessageError(getActivity(),"GAGAL",response.body() != null ? response.body().getErrMessage() : getResources().getString(R.string.loading_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseEmploye> call, Throwable t) {
                    loading.hide();
                    mShowMessageError(getActivity(),"GAGAL",getResources().getString(R.string.loading_error));
                }
            });
        }catch (Exception e){
            loading.hide();
            mShowMessageError(getActivity(),"GAGAL",getResources().getString(R.string.loading_error));

        }
    }

    /**
     * Clears any activities above an existing WarningLetterActivity in the task, or starts it in a
     * new task, so the user lands on that screen rather than stacking another copy.
     */
    void redirected(){
        Intent intent = new Intent(getActivity(), WarningLetterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Employee id as text, set only when a row in the search dialog is tapped and sent as-is in
     * the create request; it stays empty if no row was ever chosen.
     */
    private String mIdEmployee = "";

    /**
     * Posts one multipart request built from the chosen category id, the chosen employee id,
     * today's date, the note field and the optional image. The date sent is the current day in
     * yyyy-MM-dd form, not the range picked in the date fields. Success shows a confirmation whose
     * button opens WarningLetterActivity; any failure shows a toast and opens it at once.
     */
    public void mCreateTeguran() {
        loading.show();
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String anotherEndDate = dateFormat.format(c);
        // Throws if no category was picked, because constanta is only set by the category list.
        RequestBody mReprimandID = RequestBody.create(MediaType.parse("text/plain"), constanta.toString());


        RequestBody mEmployeID = RequestBody.create(MediaType.parse("text/plain"), mIdEmployee);
        RequestBody mDate = RequestBody.create(MediaType.parse("text/plain"), anotherEndDate);
        RequestBody mNote = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(txtCatatan));
        MultipartBody.Part bodyImg = null;
        // The image part stays null when no image was picked or when the resolved path no longer
        // points at an existing file, and the request is still sent in both cases.
        if (returnUri != null) {
            File file = new File(CompressImage.getRealPathFromURI(returnUri, getActivity()));
            if (file.exists()) {
                // The media type is guessed from the file extension, e.g. a .jpg name gives
                // image/jpeg.
                RequestBody requestBodyImage = RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(file.getName())), file);
                bodyImg = MultipartBody.Part.createFormData("reprimandFile", file.getName(), requestBodyImage);
            }
        }
        String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");
        // Only this upload uses a client with explicit connect, read and write timeouts from
        // AppConstants; the other requests in this file use Retrofit's default client.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
        RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseCreateTeguran> call = apiInterface.createTeguran(
                token,
                mReprimandID,
                mEmployeID,
                mDate,
                mNote,
                bodyImg
        );
        call.enqueue(new Callback<ResponseCreateTeguran>() {
            @Override
            public void onResponse(Call<ResponseCreateTeguran> call, Response<ResponseCreateTeguran> response) {
                Log.v(TAG, response.toString());
                if (response.isSuccessful()) {
                    if (response.body().getErrCode() == 0) {
                        // dismiss rather than hide here, since the fragment is expected to leave
                        // for WarningLetterActivity once the confirmation is closed.
                        loading.dismiss();
                        final SweetAlertDialog kk = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        kk.setTitleText("SUKSES");
                        kk.setContentText("");
                        kk.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent i = new Intent(getActivity(), WarningLetterActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        });
                        kk.show();
                        // The confirm button can only be found after show, because the dialog
                        // inflates its layout when first shown; recoloring it earlier would hit a
                        // null view.
                        Button btn = (Button) kk.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        btn.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        // Each error path is wrapped so that a callback arriving after the
                        // fragment has detached, when getActivity is null and getResources throws,
                        // fails silently instead of crashing.
                        try {
                            loading.hide();
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                    MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                            redirected();
                        }catch (Exception e){

                        }
                    }
                }else{
                    try {
                        loading.hide();
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                        redirected();
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseCreateTeguran> call, Throwable t) {
                try {
                    loading.hide();
                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                            MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                    redirected();
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Clears old errors, then checks category, note and name in that order. Each empty field gets
     * its own error and becomes the focus target, so the last failing check wins: with category
     * and name both empty, focus goes to the name field. Only when all three are filled does
     * mCreateTeguran run; the date fields are read but not checked.
     */
    private void mAttemptCreateTeguran() {
        mEdtMulai.setError(null);
        mEdtSelesai.setError(null);
        mKeperluan.setError(null);
        mEdtNote.setError(null);
        txtCatatan.setError(null);

        String mStart = mEdtMulai.getText().toString();
        String mEnd = mEdtSelesai.getText().toString();
        String mPeruntukan = mKeperluan.getText().toString();
        String mNama = mEdtNote.getText().toString();
        String mCatatan = txtCatatan.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(mPeruntukan)) {
            mKeperluan.setError("Kategori harap diisi");
            focusView = mKeperluan;
            cancel = true;
        }
        if (TextUtils.isEmpty(mCatatan)) {
            txtCatatan.setError("Keterangan harap diisi");
            focusView = txtCatatan;
            cancel = true;
        }
        if (TextUtils.isEmpty(mNama)) {
            mEdtNote.setError("Nama harap diisi");
            focusView = mEdtNote;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            mCreateTeguran();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String select = adapterView.getItemAtPosition(i).toString();
        if(check == 0){
            check = 1;
        }else {
            idEmployee =  mIdEmploye[i];
            mEdtNote.setText(select);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The dialog is built on the passed activity, but its confirm action uses getActivity to open
     * WarningLetterActivity, so callers here pass getActivity to keep both the same.
     */
    public void mShowMessageError(Activity c, String title, String body) {
        new SweetAlertDialog(c, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(body)
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent i = new Intent(getActivity(), WarningLetterActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                })
                .show();
    }

    /**
     * Shows an error dialog whose confirm button has no listener, so it closes without navigating.
     */
    public void mShowMessageErrorSave(Activity c,String title,String body){
        new SweetAlertDialog(c, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(body)
                .show();
    }

    /**
     * Loads the latest reprimand for the given employee id and fills the panel. A successful
     * response with data shows the table with date, category name, issuer full name and note,
     * while null data, a non-zero error code or an HTTP error shows the no-data title and hides
     * the table. A network failure only hides the loader and shows a toast, leaving the panel as
     * it was.
     */
    public void getLast(String id) {
        loading.show();
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");
            Map<String, String> data = new HashMap<>();
            data.put("employeeId", id);
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataLastReprimand> call = apiInterface.getLastReprimand( token, data);
            call.enqueue(new Callback<ResponseDataLastReprimand>() {
                @Override
                public void onResponse(Call<ResponseDataLastReprimand> call, Response<ResponseDataLastReprimand> response) {
                    if(response.isSuccessful()){
                        if(response.body().getErrCode() == 0){
                            llLast.setVisibility(View.VISIBLE);
                            if(response.body().getData() != null){
                                tbLast.setVisibility(View.VISIBLE);
                                txtLastTitle.setText("Surat Peringatan Terakhir");

                                // The date text is replaced only when a date is present; the
                                // remaining fields are set without null checks on category or
                                // issuer.
                                if(response.body().getData().getDate() != null) {
                                    txtTanggalLast.setText(DefaultFormatter.changeFormatDateWithOutHour(response.body().getData().getDate()));
                                }
                                txtKategoriLast.setText(response.body().getData().getReprimandCategory().getName());
                                txtCreatorLast.setText(response.body().getData().getIssuer().getFirstName() + " " + response.body().getData().getIssuer().getLastName());
                                txtCatatanLast.setText(response.body().getData().getNote());
                            }else{
                                txtLastTitle.setText("Tidak ada data SP");
                                tbLast.setVisibility(View.GONE);
                            }
                            loading.hide();
                        }else{
                            llLast.setVisibility(View.VISIBLE);
                            loading.hide();
                            txtLastTitle.setText("Tidak ada data SP");
                            tbLast.setVisibility(View.GONE);
                        }
                    }else{
                        llLast.setVisibility(View.VISIBLE);
                        loading.hide();
                        txtLastTitle.setText("Tidak ada data SP");
                        tbLast.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataLastReprimand> call, Throwable t) {
                    loading.hide();
                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                            MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();

                }
            });
        }catch (Exception e){
            loading.hide();
            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                    MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
            mdToast.show();

        }
    }


    /**
     * Shows a search dialog over the form. Each search clears earlier rows, sends the lowercased,
     * trimmed query, and adds one tappable row per result. Tapping a row copies its hidden id into
     * mIdEmployee, starts getLast for that id, puts the row label into the name field and closes
     * the dialog, so the employee name and id always come from the same row.
     */
    private void showListEmployee() {

        final Dialog overlayInfo = new Dialog(getActivity());
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);

        overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        overlayInfo.setCancelable(true);
        View view = inflater.inflate(R.layout.dialog_choose_emp, null);
        final EditText edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        Button button = (Button) view.findViewById(R.id.btnSearch);
        final TextView txtEmptyList = (TextView) view.findViewById(R.id.txtEmptyList);
        final ProgressBar loadingTemp = (ProgressBar) view.findViewById(R.id.loadingTemp);
        loadingTemp.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        final LinearLayout containerDialogAddress = (LinearLayout) view.findViewById(R.id.containerCleaner);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    txtEmptyList.setVisibility(View.GONE);
                    loadingTemp.setVisibility(View.VISIBLE);
                    // Clearing the list before the request makes a failed or empty search show the
                    // empty message instead of stale rows, because every callback path checks this
                    // list.
                    dataFetchEmployeeItems.clear();
                    containerDialogAddress.removeAllViews();
                    // For input "  Budi " the query sent is "budi".
                    String query = edtSearch.getText().toString().toLowerCase().trim();
                    Map<String, String> data = new HashMap<>();
                    data.put("q", query);
                    String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token),"");
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                            .addConverterFactory(GsonConverterFactory.create()).build();
                    RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
                    Call<ResponseFetchEmployee> call = apiInterface.mGetListEmpReprimands(token,data);
                    call.enqueue(new Callback<ResponseFetchEmployee>() {
                        @Override
                        public void onResponse(Call<ResponseFetchEmployee> call, final Response<ResponseFetchEmployee> response) {
                            if(response.isSuccessful()){
                                if(response.body().getErrCode() == 0){
                                    loadingTemp.setVisibility(View.GONE);
                                    Log.e(TAG,response.toString());
                                    // The field is replaced by the response's list, so the
                                    // row-building loop and the later emptiness checks both see
                                    // the new results.
                                    dataFetchEmployeeItems = response.body().getDataFetchEmployee();
                                    for(int i =0; i< dataFetchEmployeeItems.size();i++){
                                        LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        final View vv = inflater.inflate(R.layout.item_emp,null);
                                        final TextView mTxtName = (TextView) vv.findViewById(R.id.mTxtName);
                                        final TextView mTxtHidden = (TextView) vv.findViewById(R.id.mTxtHidden);
                                        // The label is the name-with-NIK text, a dash and the
                                        // organization name, and the same text later fills the
                                        // name field on the form.
                                        mTxtName.setText(dataFetchEmployeeItems.get(i).getFullNameNik()+" - "+dataFetchEmployeeItems.get(i).getOrganizationName());
                                        // The id is kept as text in a hidden view so each row's
                                        // click handler reads its own id without holding a loop
                                        // index.
                                        mTxtHidden.setText(Integer.toString(dataFetchEmployeeItems.get(i).getEmployeeID()));
                                        mTxtName.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                mIdEmployee = mTxtHidden.getText().toString();
                                                getLast(mIdEmployee);
                                                mEdtNote.setText(mTxtName.getText().toString());
                                                overlayInfo.dismiss();
                                            }
                                        });
                                        containerDialogAddress.addView(vv);
                                    }
                                    loadingTemp.setVisibility(View.GONE);
                                    txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty()?View.VISIBLE:View.GONE);
                                }else{
                                    loadingTemp.setVisibility(View.GONE);
                                    txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty()?View.VISIBLE:View.GONE);
                                }
                            }else{
                                loadingTemp.setVisibility(View.GONE);
                                txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty()?View.VISIBLE:View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseFetchEmployee> call, Throwable t) {
                            loadingTemp.setVisibility(View.GONE);
                            txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty()?View.VISIBLE:View.GONE);
                        }
                    });
                }catch (Exception e){
                    loadingTemp.setVisibility(View.GONE);
                    txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty()?View.VISIBLE:View.GONE);
                }
            }
        });

        // The dialog width is the display width in pixels minus 30, applied after show so the
        // adjusted attributes take effect on the visible window.
        overlayInfo.setContentView(view);
        //SIZE
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(overlayInfo.getWindow().getAttributes());
        lp.width = width - 30;
        overlayInfo.show();
        overlayInfo.getWindow().setAttributes(lp);
        overlayInfo.getWindow().setSoftInputMode(3);
    }

}
