/*
 * Presents a full-screen dialog form for filing a reimbursement: a category, a date and time
 * bounded by the server clock, an amount, a note, a cropped and downscaled photo, and either an
 * activity or, for category 7, a kasbon entry. onCreateView wires the views and starts two
 * background fetches, the category list and the server time, and both results must arrive before
 * the category list and the date picker will open. The date picker leads into a time picker that
 * sets dtStartPost and jmStart, which the activity list and the upload both read. Sending runs
 * mAttemptCreateReimbursement to check the fields and photo, then mCreateReimbursement posts a
 * multipart request and opens ClaimActivity, at once on failure or after the success dialog is
 * confirmed.
 */
package renteza.direksi.hras.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.ClaimActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataGetActivityForReimburse;
import renteza.direksi.hras.model.DataKasbon;
import renteza.direksi.hras.model.ResponseCreateReimbursement;
import renteza.direksi.hras.model.ResponseGetActivityForReimburse;
import renteza.direksi.hras.model.ResponseGetKasbon;
import renteza.direksi.hras.model.ResponseReimbursCategory;
import renteza.direksi.hras.model.ResponseServerTime;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
 * Acts as the click listener for the category, date, activity, kasbon, send and close views and
 * tells them apart by view id in onClick. The photo views and the cancel button have their own
 * anonymous listeners.
 */
public class CreateReimbursementFragment extends DialogFragment implements View.OnClickListener{
    private static final String TAG = "CreateReimbursementFragment";
    private ImageView imgClose;
    private EditText mEdtMulai;
    /**
     * Written only by openDateRangePicker, in yyyy-MM-dd form; the upload reads dtStartPost
     * instead.
     */
    private String mStartDate="";
    private String mEndDate="";
    /**
     * sdf gives the yyyy-MM-dd form sent to the server and mViewSdf the dd MMM yyyy form shown in
     * mEdtMulai. Both are created in onCreateView, so no date can be formatted before the view
     * exists.
     */
    private DateFormat sdf;
    private DateFormat mViewSdf;
    private Button mButtonSend;
    private Button mButtonCancel;
    private EditText mEdtCategory;
    /**
     * Parallel arrays filled by mGetConstanta: the name at index i belongs to the id at the same
     * index, and the category list in onClick relies on that pairing. Both stay null until a fetch
     * succeeds.
     */
    private Integer[] mIdCategory;
    private String[] mNamaCategory;
    private ImageView mImageView;
    private ImageView mImageChoose;
    /**
     * Selected category id, null until a category is picked from the list; the value 7 shows the
     * kasbon field instead of the activity field and makes kasbon required.
     */
    private Integer category;
    private Integer activity;
    /**
     * dtStart holds the shown date and starts as null, so concatenating it before a date is parsed
     * writes the text null into mEdtMulai; the checks on that field reject such text.
     */
    private String dtStart,dtEnd,fullStart,fullEnd;
    /**
     * dtStartPost (yyyy-MM-dd) and jmStart (HH:mm) are set together in the time picker callback
     * and joined into the posted reimbursement date; dtStartPost is also the query date for the
     * activity list.
     */
    private String dtStartPost,dtEndPost,jmStart;
    private EditText mEdtNote,mEdtActivity,mEdtKasbon;
    private EditText mJumlah;
    /**
     * Blocking progress dialog, shown just before the upload and dismissed on each path of the
     * upload callback; setCancelable(false) in onCreateView keeps the back key from closing it.
     */
    private SweetAlertDialog loading;
    private TextInputLayout mActivityLayout,mKasbonLayout;
    /**
     * A public no-argument constructor lets the framework re-create the fragment after a
     * configuration change.
     */
    public CreateReimbursementFragment(){}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a bare white full-screen dialog with no title bar; DialogFragment places the view
        // returned by onCreateView into it.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog= new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the form views, wires every listener and starts the category and server-time
        // fetches. Those answers arrive asynchronously, so the category list and date picker
        // cannot open until they land.
        View view = inflater.inflate(R.layout.dialog_create_reimbursement, container, false);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mEdtMulai = (EditText) view.findViewById(R.id.mEdtMulai);
        mActivityLayout=(TextInputLayout) view.findViewById(R.id.mActivityLayout);
        mKasbonLayout=(TextInputLayout) view.findViewById(R.id.mKasbonLayout);

        mEdtKasbon=(EditText) view.findViewById(R.id.mEdtKasbon);
        mEdtActivity=(EditText) view.findViewById(R.id.mEdtActivity);
        mEdtNote=(EditText) view.findViewById(R.id.mEdtNote);
        mButtonSend=(Button) view.findViewById(R.id.mButtonSend);
        mImageView=(ImageView) view.findViewById(R.id.mImageView);
        mImageChoose=(ImageView) view.findViewById(R.id.mImageChoose);
        mButtonCancel=(Button) view.findViewById(R.id.mButtonCancel);
        mJumlah=(EditText) view.findViewById(R.id.mJumlah);
        imgClose.setOnClickListener(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf=new SimpleDateFormat("dd MMM yyyy");
        // Built here but only shown by mAttemptCreateReimbursement; the title comes from the
        // loading string resource.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Reformats the amount field on every edit: it drops a leading zero, caps the text at 11
        // characters and groups digits with commas.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // A leading zero is removed and a warning toast shown, so typing 05 leaves 5. The
                // setText call runs this watcher again with the shortened text.
                if(text.startsWith("0")){
                    MDToast.makeText(getActivity(),"Tidak bisa dimulai dengan nol (0)",MDToast.LENGTH_LONG,MDToast.TYPE_WARNING).show();
                    if(text.length()>0){
                        mJumlah.setText(text.substring(1));
                    }else{
                        mJumlah.setText("");
                    }
                }
                // The cap counts the grouping commas too: 123,456,789 is 11 characters, so one
                // more digit giving 123,456,7890 is cut back to 123,456,789 with the cursor moved
                // to the end.
                if(text.length()>=12){
                    text=text.substring(0,11);
                    mJumlah.setText(text);
                    mJumlah.setSelection(text.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the Editable passed in matches the field's current text. The
                // watcher then detaches itself so its own setText calls below do not run it again,
                // and it is attached again once formatting is done.
                if (mJumlah.getText().hashCode() == s.hashCode()) {
                    mJumlah.removeTextChangedListener(this);
                    String plainNumber = null;
                    plainNumber = s.toString();
                    DecimalFormat formatter =
                            (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

                    symbols.setGroupingSeparator(',');
                    String formattedString = null;
                    try {
                        // Commas from the previous pass are removed before parsing and the number
                        // is regrouped, so 1234567 becomes 1,234,567. Text that does not parse,
                        // such as an empty field after deleting everything, goes to the catch,
                        // which writes it back without commas.
                        plainNumber = plainNumber.replace(",", "");
                        Double myNumber = Double.parseDouble("" + plainNumber);
                        formattedString = formatter.format(myNumber);
                        mJumlah.setText(formattedString);
                        mJumlah.setSelection(mJumlah.getText().toString().length());
                    } catch (Exception e) {
                        mJumlah.setText(s.toString().replace(",", ""));
                        mJumlah.setSelection(mJumlah.getText().toString().length());
                    }
                    mJumlah.addTextChangedListener(this);
                }
            }
        };

        mJumlah.addTextChangedListener(textWatcher);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The category field opens a list picker in onClick instead of taking typed text.
        mEdtCategory=(EditText)view.findViewById(R.id.mEdtCategory);
        mEdtCategory.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);
        mEdtMulai.setOnClickListener(this);
        mEdtActivity.setOnClickListener(this);
        mEdtKasbon.setOnClickListener(this);
        // Both the preview and the placeholder image start the crop flow. Without storage read
        // permission they request it with code 2000 and do not start cropping on that tap.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
                } else {
                    startCropImageActivity();
                }
            }
        });
        mImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
                } else {
                    startCropImageActivity();
                }
            }
        });
        // Both calls are fire-and-forget. A failure leaves mIdCategory null or jamServer empty,
        // and the category and date taps in onClick then fetch again.
        mGetConstanta();
        mGetServerTim();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getActivity().getWindow().getAttributes());
        params.width = width-30;
        // Keeps the soft keyboard hidden when the form appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    /**
     * Starts the cropper with this fragment as the target, so the result returns to
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity() {
        CropImage.activity()
                .start(getActivity(), this);
    }
    /**
     * Opens the system image picker under request code 1000.
     */
    void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1000);
    }
    /**
     * The image to upload. A null value means no photo is chosen, which stops submission in
     * mAttemptCreateReimbursement; mCreateReimbursement turns it into a file path.
     */
    Uri returnUri=null;
    /**
     * Asks the camera app to write Pic.jpg in the external storage root, and stores that file's
     * uri in returnUri before the camera starts.
     */
    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String fileName = "Pic.jpg";
        File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory(), fileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdImageMainDirectory));
        returnUri = Uri.fromFile(sdImageMainDirectory);
        startActivityForResult(intent, 100);
        Log.v(TAG, "takePhoto 100");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Cropping Picture
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Only the crop result is handled here. On success the cropped image is loaded, scaled
            // down by size band and passed through CompressImage.getImageUri, and the resulting
            // uri becomes both the preview and the upload source.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == getActivity().RESULT_OK) {
                Bitmap b = CompressImage.loadBitmap(result.getUri().toString());
                //Compressing Picture
                try {
                    int compressWidth=0;
                    int compressHeight=0;
                    // The first matching band wins, and each test looks at the larger side:
                    // 2400x1800 takes SIZE_COMPRESS_1, 1200x800 takes SIZE_COMPRESS_2, 600x400
                    // takes SIZE_COMPRESS_3, and 500x500 or smaller keeps its size. Each side is
                    // multiplied by the percentage before the integer division by 100.
                    if(b.getWidth()>2000||b.getHeight()>2000){
                        compressWidth = b.getWidth() * AppConstants.SIZE_COMPRESS_1 / 100;
                        compressHeight = b.getHeight() * AppConstants.SIZE_COMPRESS_1 / 100;
                    }else if(b.getWidth()>1000||b.getHeight()>1000){
                        compressWidth = b.getWidth() * AppConstants.SIZE_COMPRESS_2 / 100;
                        compressHeight = b.getHeight() * AppConstants.SIZE_COMPRESS_2 / 100;
                    }else if(b.getWidth()>500||b.getHeight()>500){
                        compressWidth = b.getWidth() * AppConstants.SIZE_COMPRESS_3 / 100;
                        compressHeight = b.getHeight() * AppConstants.SIZE_COMPRESS_3 / 100;
                    }else{
                        compressWidth = b.getWidth();
                        compressHeight = b.getHeight();
                    }
                    // Both sides share one percentage, so the aspect ratio is kept up to integer
                    // rounding; the true flag turns on filtering.
                    Bitmap bMap = Bitmap.createScaledBitmap(b, compressWidth, compressHeight, true);
                    Uri uri= CompressImage.getImageUri(getActivity(),bMap);
                    // The placeholder is hidden and the preview shown, and the same preview view
                    // later restarts the crop flow when tapped.
                    mImageChoose.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageURI(uri);
                    returnUri=uri;

                } catch (Exception e) {
                    // If loading or scaling throws, the unscaled crop output is shown and uploaded
                    // instead; only when that fails too does the failure toast appear.
                    try {
                        mImageChoose.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageURI(result.getUri());
                        returnUri=result.getUri();
                    }catch (Exception e2){
                        MDToast.makeText(getActivity(),"failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop error only a toast is shown; returnUri is left as it was, so an
                // earlier photo stays selected.
                Exception error = result.getError();
                MDToast.makeText(getActivity(),"failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        }
    }

    private void openDateRangePicker() {
        // Opens the library's picker with date-range selection and only the date picker active;
        // cancelling changes nothing.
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
                // Only the start of the chosen range is kept, stored as yyyy-MM-dd and shown as dd
                // MMM yyyy.
                CreateReimbursementFragment.this.mStartDate= sdf.format(selectedDate.getStartDate().getTime());
                CreateReimbursementFragment.this.mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));

            }
        });

        long startDateInMillis = System.currentTimeMillis();
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(true);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Fetches the reimbursement categories with the saved token. Exceptions thrown while building
     * the call are swallowed, and so is a failed request.
     */
    public void mGetConstanta(){
        try{
            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String token=sharedPreference.getString(getResources().getString(R.string.pref_token),"");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface flictionAPIInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseReimbursCategory> call=flictionAPIInterface.mGetCategoryReimburse(token);
            call.enqueue(new Callback<ResponseReimbursCategory>() {
                @Override
                public void onResponse(Call<ResponseReimbursCategory> call, Response<ResponseReimbursCategory> response) {
                    // The arrays are replaced only for a successful response with error code 0 and
                    // at least one category; any other answer leaves the earlier arrays, or null,
                    // in place.
                    if (response.isSuccessful() && response.body().getErrCode()==0&&response.body().getDataReimbursCategory().size()>0) {
                        mIdCategory=new Integer[response.body().getDataReimbursCategory().size()];
                        mNamaCategory=new String[response.body().getDataReimbursCategory().size()];
                        // Copies each category's id and name into the same index of the two
                        // arrays.
                        for(int i=0;i<response.body().getDataReimbursCategory().size();i++){
                            mIdCategory[i]=response.body().getDataReimbursCategory().get(i).getReimbursementCategoryID();
                            mNamaCategory[i]=response.body().getDataReimbursCategory().get(i).getName();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseReimbursCategory> call, Throwable t) {
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Builds a multipart request from the form and posts it. It expects category, dtStartPost,
     * jmStart and returnUri to be set already; mAttemptCreateReimbursement checks the text fields and the
     * photo before calling this.
     */
    public void mCreateReimbursement(){
        // Every form value goes as its own text/plain part, and the order of the parts in the
        // mCreateReimburse call below must match the interface's parameters.
        RequestBody category_id = RequestBody.create(okhttp3.MediaType.parse("text/plain"), category.toString());
        // kasbon_id and activity_id hold "0" unless an item was picked; choosing a category resets
        // both to "0".
        RequestBody kasbon_id = RequestBody.create(okhttp3.MediaType.parse("text/plain"), mIdKasbon);
        RequestBody activity_id = RequestBody.create(okhttp3.MediaType.parse("text/plain"),mIdActivity);
        RequestBody employee_id = RequestBody.create(okhttp3.MediaType.parse("text/plain"),  PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), ""));
        // Joins the date and time with a T: a 09:05 pick sends the date as yyyy-MM-dd followed by
        // T09:05.
        RequestBody reimbursementDate = RequestBody.create(okhttp3.MediaType.parse("text/plain"), dtStartPost+"T"+jmStart);
        RequestBody reimbursementDescription = RequestBody.create(okhttp3.MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));
        // The display commas are stripped before sending, so 1,250,000 is posted as 1250000.
        RequestBody amount = RequestBody.create(okhttp3.MediaType.parse("text/plain"), Validation.mGetText(mJumlah).replaceAll(",",""));
        MultipartBody.Part multipartImage = null;
        // The crop-step uri is turned into a file path. The image part is built only when that
        // file exists; otherwise null goes in its place. The content type is guessed from the file
        // name, so a .jpg name gives image/jpeg.
        File imageFile = new File(CompressImage.getRealPathFromURI(returnUri,getActivity()));
        if (imageFile.exists()) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(imageFile.getName())), imageFile);
            multipartImage =
                    MultipartBody.Part.createFormData("reimbursementFile", imageFile.getName(), requestFile);
        }
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String token=sharedPreference.getString(getResources().getString(R.string.pref_token),"");
        // Connect, read and write each time out after AppConstants.TIMEOUT_REQUEST seconds; this
        // client is used only for the upload.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST,TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RegisterAPIInterface register_api = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseCreateReimbursement> call=register_api.mCreateReimburse(token,category_id,reimbursementDate,amount,reimbursementDescription,employee_id,kasbon_id,activity_id,multipartImage);
        call.enqueue(new Callback<ResponseCreateReimbursement>() {
            @Override
            public void onResponse(Call<ResponseCreateReimbursement> call, Response<ResponseCreateReimbursement> response) {
                try{
                    // loading was shown by mAttemptCreateReimbursement, so every branch below
                    // dismisses it.
                    loading.dismiss();
                    if(response.isSuccessful()){
                        // Error code 0 means the server accepted the claim, and a success dialog
                        // is shown.
                        if(response.body().getErrCode()==0){
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("SUKSES");
                            pDialog.setContentText("");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Confirming opens ClaimActivity with NEW_TASK and CLEAR_TOP,
                                    // which clears any activities above a running ClaimActivity.
                                    Intent intent=new Intent(getActivity(), ClaimActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            pDialog.show();
                            // The library's confirm button is recoloured with the app's primary
                            // and white colours after the dialog is shown.
                            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        }else {
                            // A nonzero error code, an HTTP error and an exception while reading
                            // the response all end the same way: loading is dismissed, an error
                            // toast is shown and redirected() opens ClaimActivity. The inner try
                            // blocks swallow any exception from those steps.
                            try{
                                loading.dismiss();
                                MDToast.makeText(getActivity(),getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                redirected();
                            }catch (Exception e){
                            }
                        }
                    }else {
                        try{
                            loading.dismiss();
                            MDToast.makeText(getActivity(),getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            redirected();
                        }catch (Exception e){
                        }
                    }
                }catch (Exception e){
                    try{
                        loading.dismiss();
                        MDToast.makeText(getActivity(),getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        redirected();
                    }catch (Exception e2){
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseCreateReimbursement> call, Throwable t) {
                try{
                    loading.dismiss();
                    MDToast.makeText(getActivity(),getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    redirected();
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Clears earlier field errors, then checks the date, note, category, amount and, for category
     * 7, the kasbon field before any upload is started.
     */
    private void mAttemptCreateReimbursement() {
        mEdtMulai.setError(null);
        mEdtNote.setError(null);
        mJumlah.setError(null);
        mEdtCategory.setError(null);
        mEdtKasbon.setError(null);

        String mulai = mEdtMulai.getText().toString();
        String note = mEdtNote.getText().toString();
        String categoryName = mEdtCategory.getText().toString();
        String amount=mJumlah.getText().toString();
        String kasbon=mEdtKasbon.getText().toString();

        // Each failing check overwrites focusView, so focus goes to the last failing field in the
        // order date, note, category, amount, kasbon.
        View focusView = null;
        boolean cancel = false;
        // Text containing null comes from a time pick made while dtStart was still null, as in
        // null   09:05, and counts as an empty date.
        if (TextUtils.isEmpty(mulai)||mulai.contains("null")) {
            mEdtMulai.setError(getString(R.string.start_date_blank));
            focusView = mEdtMulai;
            cancel = true;
        }
        if (TextUtils.isEmpty(note)) {
            mEdtNote.setError(getString(R.string.note_blank));
            focusView = mEdtNote;
            cancel = true;
        }
        if (TextUtils.isEmpty(categoryName)) {
            mEdtCategory.setError(getString(R.string.category_blank));
            focusView = mEdtCategory;
            cancel = true;
        }

        if (TextUtils.isEmpty(amount)) {
            mJumlah.setError(getString(R.string.amount_blank));
            focusView = mJumlah;
            cancel = true;
        }
        // Kasbon is required only when the chosen category is 7; with no category picked the check
        // is skipped.
        if(category!=null){
           if(category.intValue()==7&TextUtils.isEmpty(kasbon)){
               mEdtKasbon.setError("Kasbon harap disi");
               focusView = mEdtKasbon;
               cancel = true;
           }
        }
        // The photo check comes first. Without a photo only a toast appears: field errors are
        // still set, but no field gets focus and nothing is sent.
        if(returnUri==null){
            MDToast.makeText(getActivity(),"Silakan pilih foto terlebih dahulu",MDToast.LENGTH_LONG,MDToast.TYPE_WARNING).show();
        }else{
            if (cancel) {
                focusView.requestFocus();
            } else {
                // loading is shown before the request starts, and the upload callback dismisses
                // it.
                loading.show();
                mCreateReimbursement();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Category: shows the loaded names as a list, or fetches them again when they are not
        // there yet.
        if (v.getId() == R.id.mEdtCategory) {
            try{
                // Before any category list has arrived mIdCategory is null, so reading its length
                // throws and the catch below starts a new fetch; an empty array is never stored.
                if(mIdCategory.length==0){
                    mGetConstanta();
                }else{
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdtCategory.getWindowToken(),0);
                    new AlertDialog.Builder(getActivity())
                            .setItems(mNamaCategory, new DialogInterface.OnClickListener() {
                                // which is the tapped row, and the same index selects the id from
                                // the parallel array. Changing the category clears both the kasbon
                                // and the activity selection.
                                public void onClick(DialogInterface dialog, int which) {
                                    mEdtCategory.setText(mNamaCategory[which]);
                                    category = mIdCategory[which];
                                    imm.hideSoftInputFromWindow(mEdtCategory.getWindowToken(),0);
                                    CreateReimbursementFragment.this.mIdKasbon="0";
                                    CreateReimbursementFragment.this.mEdtKasbon.setText("");
                                    CreateReimbursementFragment.this.mIdActivity="0";
                                    CreateReimbursementFragment.this.mEdtActivity.setText("");
                                    // Category 7 shows the kasbon field and hides the activity
                                    // field; every other category does the opposite.
                                    if(category.intValue()==7){
                                        mKasbonLayout.setVisibility(View.VISIBLE);
                                        mActivityLayout.setVisibility(View.GONE);
                                    }else{
                                        mKasbonLayout.setVisibility(View.GONE);
                                        mActivityLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            })
                            .show();
                }
            }catch (Exception e){
                mGetConstanta();
            }

        }else if (v.getId() == R.id.mEdtMulai) {
            // The date picker's limits come from the server time, so until it has arrived a tap
            // only fetches it again and the user must tap once more.
            if(jamServer.equals("")){
                mGetServerTim();
            }else {
                openDateRangePickerStart();
            }
        }else if (v.getId() == R.id.mButtonSend) {
             mAttemptCreateReimbursement();
        }else if (v.getId() == R.id.imgClose) {
            dismiss();
        }else if(v.getId()==R.id.mEdtActivity){
            // The activity list is queried by the chosen date, so a date must be set first; text
            // containing null counts as unset.
            if (!TextUtils.isEmpty(mEdtMulai.getText().toString())&&!mEdtMulai.getText().toString().contains("null")) {
                dataFetchActivityItems.clear();
                showListActivity();
            }else{
                MDToast.makeText(getActivity(),"Tanggal harus diisi dulu",MDToast.LENGTH_LONG,MDToast.TYPE_WARNING).show();
            }
        }else if(v.getId()==R.id.mEdtKasbon){
            // The old kasbon list is cleared first, so a failed request shows the empty-list
            // message.
            dataFetchKasbonItems.clear();
            showListKasbon();
        }
    }
    /**
     * Last chosen date and time. hour1 and minutes1 start at 0, so the first time picker opens at
     * 00:00 and later ones at the previous pick.
     */
    int cYear,cMonth,cDay,hour1,minutes1;
    private void openDateRangePickerStart() {
        // If jamServer does not parse, calendar, minDate and maxDate all stay at the device's
        // current time, so the picker allows only today.
        Calendar calendar = Calendar.getInstance(), maxDate = Calendar.getInstance(), minDate = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The server time is read in yyyy-MM-dd'T'HH:mm:ss form.
            Date dateObj = simpleDateFormat.parse(jamServer);
            calendar = Calendar.getInstance();
            calendar.setTime(dateObj);

            minDate.setTime(dateObj);
            maxDate.setTime(dateObj);
            // The allowed range is the server date shifted by addMindaysReimburse days for the
            // lower bound and addMaxdaysReimburse days for the upper bound.
            minDate.add(Calendar.DAY_OF_YEAR, AppConstants.addMindaysReimburse);
            maxDate.add(Calendar.DAY_OF_YEAR,AppConstants.addMaxdaysReimburse);
        }catch (Exception e){

        }
        // The picker opens on the server date; Calendar.MONTH is zero-based, as DatePickerDialog
        // expects.
        cDay = calendar.get(Calendar.DAY_OF_MONTH);
        cMonth = calendar.get(Calendar.MONTH);
        cYear = calendar.get(Calendar.YEAR);

        // Picking a date builds a yyyy-MM-dd string and then opens a time picker; the form fields
        // change only once a time is set.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so one is added; single digits get a leading
                // zero, so day 5 of month index 2 becomes 05 and 03.
                int month=monthOfYear+1;
                String date="";
                String day="";
                String sMonth="";
                if(dayOfMonth>9){
                    day=""+String.valueOf(dayOfMonth);
                }else{
                    day="0"+String.valueOf(dayOfMonth);
                }
                if(month>9){
                    sMonth=""+String.valueOf(month);
                }else{
                    sMonth="0"+String.valueOf(month);
                }


                date=""+String.valueOf(year)+"-"+sMonth+"-"+day;
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                Date newDate = null;
                try {
                    // Parsing here and formatting once the time is set yields both the posted
                    // form (sdf) and the shown form (mViewSdf) from one value.
                    newDate = spf.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A final copy lets the time callback read the parsed date; it stays null if
                // parsing failed.
                final Date pickedDate = newDate;

                // These keep the picked values, but cMonth here is one-based and is recomputed
                // from the server time the next time the date picker opens.
                cYear=year;
                cMonth=month;
                cDay=dayOfMonth;
                // The time picker is 24-hour and opens at the last picked time.
                timePickerDialog=new TimePickerDialog(getActivity(),R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String jam1="";
                        String jam2="";
                        // Hours and minutes are padded to two digits, so 9:05 becomes 09:05.
                        if(hourOfDay>9){
                            jam1=""+String.valueOf(hourOfDay);
                        }else{
                            jam1="0"+String.valueOf(hourOfDay);
                        }
                        if(minute>9){
                            jam2=""+String.valueOf(minute);
                        }else{
                            jam2="0"+String.valueOf(minute);
                        }

                        hour1=hourOfDay;
                        minutes1=minute;
                        // If the date failed to parse, the earlier dtStartPost and dtStart are
                        // kept.
                        if (pickedDate != null) {
                            dtStartPost=sdf.format(pickedDate.getTime());
                            dtStart=mViewSdf.format(pickedDate.getTime());
                        }
                        jmStart=jam1+":"+jam2;
                        // Shows the date and time separated by three spaces.
                        mEdtMulai.setText(dtStart + "   " + jmStart);
                        // A new date clears any picked activity, since the activity list depends
                        // on the date.
                        mIdActivity="0";
                        mEdtActivity.setText("");
                    }
                }, hour1, minutes1, true);
                timePickerDialog.show();
            }

        }, cYear, cMonth, cDay);
        // Restricts selection to the range computed from the server time.
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        datePickerDialog.show();
    }



    /**
     * Returns a date shifted by a number of days through Calendar, so months roll over: day 30 of
     * a 31-day month plus 3 gives day 2 of the next month, and a negative count moves back.
     */
    public static class DateUtil {
        public static Date addDays(Date date, int days) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, days);
            return cal.getTime();
        }
    }

    /**
     * Kept as a field so the date callback can create and show the time picker.
     */
    TimePickerDialog timePickerDialog;
    /**
     * Server time string; empty until mGetServerTim succeeds, and while empty the date field only
     * fetches it again.
     */
    private String jamServer="";

    /**
     * Fetches the server time with the saved token and the shared timeout settings; exceptions and
     * failures leave jamServer unchanged.
     */
    private void mGetServerTim() {
        try {
            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String token = sharedPreference.getString(getResources().getString(R.string.pref_token), "");
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            RegisterAPIInterface flictionAPIInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseServerTime> call = flictionAPIInterface.getServerTime(token);
            call.enqueue(new Callback<ResponseServerTime>() {
                @Override
                public void onResponse(Call<ResponseServerTime> call, Response<ResponseServerTime> response) {
                    try {
                        // Only error code 0 stores the time; an exception while reading the body
                        // is swallowed.
                        if (response.body().getErrCode() == 0) {
                            jamServer = response.body().getData();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseServerTime> call, Throwable t) {
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Opens ClaimActivity with NEW_TASK and CLEAR_TOP; used on every failed upload path.
     */
    void redirected() {
        Intent intent=new Intent(getActivity(), ClaimActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Activities returned for the chosen date; each server reply replaces the list.
     */
    private List<DataGetActivityForReimburse> dataFetchActivityItems = new ArrayList<DataGetActivityForReimburse>();
    /**
     * Id of the picked activity as text, "0" when none; reset by a category change or a new date.
     */
    private String mIdActivity="0";
    /**
     * Opens a cancelable overlay with a spinner and fills it with the activities for dtStartPost;
     * tapping a row picks it and closes the overlay.
     */
    private void showListActivity() {

        final Dialog overlayInfo = new Dialog(getActivity());
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayInfo.setCancelable(true);
        // The same layout serves the activity and kasbon lists: a row container, a spinner and an
        // empty-list message.
        View myView = inflater.inflate(R.layout.dialog_choose_activity, null);
        final TextView txtEmptyList=(TextView)myView.findViewById(R.id.txtEmptyList);
        final ProgressBar loadingTemp=(ProgressBar)myView.findViewById(R.id.loadingTemp);
        loadingTemp.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        final LinearLayout containerDialogAddress=(LinearLayout)myView.findViewById(R.id.containerCleaner);
        overlayInfo.setContentView(myView);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(overlayInfo.getWindow().getAttributes());
        params.width = width - 30;
        overlayInfo.show();
        overlayInfo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Clears the old rows and the old list before the request, so a failure shows the empty
        // message.
        try{
            txtEmptyList.setVisibility(View.GONE);
            loadingTemp.setVisibility(View.VISIBLE);
            dataFetchActivityItems.clear();
            containerDialogAddress.removeAllViews();
            Map<String, String> map = new HashMap<>();
            // The query sends dtStartPost under the key tanggal.
            map.put("tanggal",String.valueOf(dtStartPost));

            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String token=sharedPreference.getString(getResources().getString(R.string.pref_token),"");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface flictionAPIInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseGetActivityForReimburse> call=flictionAPIInterface.mGetActivityForReimburse(token,map);
            call.enqueue(new Callback<ResponseGetActivityForReimburse>() {
                @Override
                public void onResponse(Call<ResponseGetActivityForReimburse> call, Response<ResponseGetActivityForReimburse> response) {
                    if (response.isSuccessful()) {
                        long errorCode = response.body().getErrCode();
                        loadingTemp.setVisibility(View.GONE);
                        if (errorCode == 0) {
                            Log.e(TAG, response.toString());
                            // The server's list replaces the field, and one row is inflated per
                            // item.
                            dataFetchActivityItems = response.body().getData();

                            for (int idx = 0; idx < dataFetchActivityItems.size(); idx++) {
                                View myView2 = ((LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_emp, null);
                                final TextView mTxtName = (TextView) myView2.findViewById(R.id.mTxtName);
                                final TextView mTxtHidden = (TextView) myView2.findViewById(R.id.mTxtHidden);
                                mTxtName.setText(dataFetchActivityItems.get(idx).getDescription());
                                // The hidden text view carries the activity id, so the row's click
                                // handler can read it without an index.
                                mTxtHidden.setText(Integer.toString(dataFetchActivityItems.get(idx).getActivityID()));
                                mTxtName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Stores the id, shows the description in the field and
                                        // closes the overlay.
                                        mIdActivity=mTxtHidden.getText().toString();
                                        mEdtActivity.setText(mTxtName.getText().toString());
                                        overlayInfo.dismiss();
                                    }
                                });
                                containerDialogAddress.addView(myView2);
                            }
                            loadingTemp.setVisibility(View.GONE);
                            // The empty message shows when the server returned no activities.
                            txtEmptyList.setVisibility(dataFetchActivityItems.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            loadingTemp.setVisibility(View.GONE);
                            txtEmptyList.setVisibility(dataFetchActivityItems.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        loadingTemp.setVisibility(View.GONE);
                        txtEmptyList.setVisibility(dataFetchActivityItems.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
                @Override
                public void onFailure(Call<ResponseGetActivityForReimburse> call, Throwable t) {
                    loadingTemp.setVisibility(View.GONE);
                    txtEmptyList.setVisibility(dataFetchActivityItems.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        }catch (Exception e2) {
            loadingTemp.setVisibility(View.GONE);
            txtEmptyList.setVisibility(dataFetchActivityItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Kasbon entries from the latest reply; onClick clears it before each opening.
     */
    private List<DataKasbon> dataFetchKasbonItems = new ArrayList<DataKasbon>();
    /**
     * Id of the picked kasbon entry as text, "0" when none; reset by a category change.
     */
    private String mIdKasbon="0";
    /**
     * Same overlay flow as showListActivity, but the request takes no date and rows show each
     * entry's note and amount.
     */
    private void showListKasbon() {

        final Dialog overlayInfo = new Dialog(getActivity());
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayInfo.setCancelable(true);
        View myView = inflater.inflate(R.layout.dialog_choose_activity, null);
        final TextView txtEmptyList=(TextView)myView.findViewById(R.id.txtEmptyList);
        final ProgressBar loadingTemp=(ProgressBar)myView.findViewById(R.id.loadingTemp);
        loadingTemp.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        final LinearLayout containerDialogAddress=(LinearLayout)myView.findViewById(R.id.containerCleaner);
        overlayInfo.setContentView(myView);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(overlayInfo.getWindow().getAttributes());
        params.width = width - 30;
        overlayInfo.show();
        overlayInfo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try{
            txtEmptyList.setVisibility(View.GONE);
            loadingTemp.setVisibility(View.VISIBLE);
            dataFetchActivityItems.clear();
            containerDialogAddress.removeAllViews();
            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String token=sharedPreference.getString(getResources().getString(R.string.pref_token),"");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface flictionAPIInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseGetKasbon> call=flictionAPIInterface.mGetKasbonForReimburse(token);
            call.enqueue(new Callback<ResponseGetKasbon>() {
                @Override
                public void onResponse(Call<ResponseGetKasbon> call, Response<ResponseGetKasbon> response) {
                    if (response.isSuccessful()) {
                        long errorCode = response.body().getErrCode();
                        loadingTemp.setVisibility(View.GONE);
                        if (errorCode == 0) {
                            Log.e(TAG, response.toString());
                            dataFetchKasbonItems = response.body().getData();
                            // Groups the amount with commas, so 1500000 shows as Rp 1,500,000
                            // under the note.
                            DecimalFormat formatter = new DecimalFormat("#,###,###");
                            for (int idx = 0; idx < dataFetchKasbonItems.size(); idx++) {
                                View myView2 = ((LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_emp, null);
                                final TextView mTxtName = (TextView) myView2.findViewById(R.id.mTxtName);
                                final TextView mTxtHidden = (TextView) myView2.findViewById(R.id.mTxtHidden);
                                mTxtName.setText(dataFetchKasbonItems.get(idx).getNote()+"\n"+"Rp "+formatter.format(dataFetchKasbonItems.get(idx).getAmount()));
                                // The hidden text view carries the entry's getReimbursementID
                                // value, which becomes the posted kasbon id.
                                mTxtHidden.setText(dataFetchKasbonItems.get(idx).getReimbursementID().toString());
                                mTxtName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The field shows the whole row text, note and amount,
                                        // while only the id is posted.
                                        mIdKasbon=mTxtHidden.getText().toString();
                                        mEdtKasbon.setText(mTxtName.getText().toString());
                                        overlayInfo.dismiss();
                                    }
                                });
                                containerDialogAddress.addView(myView2);
                            }
                            loadingTemp.setVisibility(View.GONE);
                            txtEmptyList.setVisibility(dataFetchKasbonItems.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            loadingTemp.setVisibility(View.GONE);
                            txtEmptyList.setVisibility(dataFetchKasbonItems.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        loadingTemp.setVisibility(View.GONE);
                        txtEmptyList.setVisibility(dataFetchKasbonItems.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
                @Override
                public void onFailure(Call<ResponseGetKasbon> call, Throwable t) {
                    loadingTemp.setVisibility(View.GONE);
                    txtEmptyList.setVisibility(dataFetchKasbonItems.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        }catch (Exception e2) {
            loadingTemp.setVisibility(View.GONE);
            txtEmptyList.setVisibility(dataFetchKasbonItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
