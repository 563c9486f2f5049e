/*
 * Collects an overtime request in a full-screen dialog and uploads it as a multipart form. When
 * the view is created it fetches the server clock into jamServer. The start and end fields then
 * open a date picker bounded around that clock, followed by a time picker, and store a
 * request-format date, a display date and an HH:mm time for each side. Tapping the image opens a
 * cropper whose result is scaled down and kept in returnUri. Sending checks the fields, the photo
 * and the time order, then enqueues the upload, whose callbacks dismiss the loader and lead back
 * to OvertimeActivity.
 */
package renteza.direksi.hras.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.theartofdev.edmodo.cropper.CropImage;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.OvertimeActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseCreateOvertimes;
import renteza.direksi.hras.model.ResponseServerTime;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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

public class CreateOvertimeFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CreateOvertimeFragment.class.getSimpleName();

    private Button mButtonSend, mButtonCancel;
    private ImageView mImageView,imgClose;
    TextInputLayout mLayoutMulai, mLayoutSelesai, mReason;
    EditText mEdtMulai, mEdtSelesai, mEdtNote;
    private ImageView mImageChoose;
    private DateFormat sdf,mViewSdf;

    /**
     * Progress dialog built in onCreateView, shown just before the upload and dismissed by every
     * branch of the upload callbacks.
     */
    private SweetAlertDialog loading;
    private String mStartDate = "",mEndDate = "";
    private Integer mHowManyDays;
    /**
     * Image to upload, set from the crop result; mAttemptCreateOvertime refuses to send while it
     * is null, and mCreateOvertime resolves it to a file path.
     */
    private Uri returnUri = null;
    /**
     * Server timestamp in yyyy-MM-dd'T'HH:mm:ss form, empty until the server-time call succeeds;
     * while empty, tapping a date field retries the fetch instead of opening a picker.
     */
    private String jamServer = "";

    TimePickerDialog timePickerDialog;
    /**
     * Last hour and minute picked. The start and end time pickers share these, so the end picker
     * opens at whatever time was chosen last on either side.
     */
    int hour1;
    int minutes1;

    /**
     * Per side: the *Post dates are yyyy-MM-dd for the request, dtStart/dtEnd are dd MMM yyyy for
     * display, and jm* hold the zero-padded HH:mm time; all are written together in the time
     * picker callback.
     */
    private String dtStartPost,dtEndPost,dtStart,dtEnd,fullStart,fullEnd,jmStart,jmEnd;

    private String[] mNamaConstanta;
    private Integer[] mIdConstanta;
    private Integer constanta;

    /**
     * Initial position of the date picker, reset from the server date each time a picker opens.
     */
    int cYear;
    int cMonth;
    int cDay;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(root);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and wires the listeners. The send button, the close icon and both date
        // fields go through this class's onClick, and the cancel button dismisses directly.
        View rootView = inflater.inflate(R.layout.dialog_create_overtime, container, false);

        mLayoutMulai = (TextInputLayout) rootView.findViewById(R.id.mLayoutMulai);
        mLayoutSelesai = (TextInputLayout) rootView.findViewById(R.id.mLayoutSelesai);
        mEdtSelesai = (EditText) rootView.findViewById(R.id.mEdtSelesai);
        mEdtMulai = (EditText) rootView.findViewById(R.id.mEdtMulai);
        mEdtNote = (EditText) rootView.findViewById(R.id.mEdtNote);
        mButtonSend = (Button) rootView.findViewById(R.id.mButtonSend);
        mImageView = (ImageView) rootView.findViewById(R.id.mImageView);
        mImageChoose = (ImageView) rootView.findViewById(R.id.mImageChoose);
        mButtonCancel = (Button) rootView.findViewById(R.id.mButtonCancel);
        imgClose =(ImageView)rootView.findViewById(R.id.imgClose);


        imgClose.setOnClickListener(this);
        mEdtMulai.setOnClickListener(this);
        mEdtSelesai.setOnClickListener(this);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateOvertimeFragment.this.dismiss();
            }
        });

        // sdf yields the yyyy-MM-dd request date and mViewSdf the dd MMM yyyy text shown in the
        // fields; both pickers reuse them.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMM yyyy");


        loading = new SweetAlertDialog(getActivity(),  SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);


        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateOvertimeFragment.this.dismiss();
            }
        });

        mButtonSend.setOnClickListener(this);

        // Both the preview and the placeholder image open the cropper. Without storage read
        // permission, a tap only requests the permission, and the user must tap again once it is
        // granted.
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



        // Works out a width 15 pixels short of the screen on each side, e.g. a 1080-wide display
        // gives 1050.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int margin = 15;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = width - (margin * 2);

        // Keeps the soft keyboard hidden when the dialog appears, because the date fields are
        // filled through pickers rather than typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Starts the server-time fetch early so jamServer is usually ready by the first tap on a
        // date field.
        mGetServerTim();

        return rootView;
    }

    private void startCropImageActivity() {
        // Starts the cropper with this fragment as the result target, so the result arrives in
        // onActivityResult below rather than only in the activity.
        CropImage.activity()
                .start(getActivity(), this);
    }

    void startGallery() {
        Intent cameraIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, 1000);
    }

    public void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photo = new File(Environment.getExternalStorageDirectory(),  "Pic.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(photo));
        returnUri = Uri.fromFile(photo);

        startActivityForResult(cameraIntent, 100);
        Log.v(TAG,"takePhoto 100");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under request code 203 are read as crop results; other request codes are
        // ignored.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Bitmap selectedImage = CompressImage.loadBitmap(resultUri.toString());
                int width, height;
                try {
                    // Scale large images down before upload
                    if (selectedImage.getWidth() > 2000 || selectedImage.getHeight() > 2000) {
                        width = selectedImage.getWidth() * AppConstants.SIZE_COMPRESS_1 / 100;
                        height = selectedImage.getHeight() * AppConstants.SIZE_COMPRESS_1 / 100;
                    } else if (selectedImage.getWidth() > 1000 || selectedImage.getHeight() > 1000) {
                        width = selectedImage.getWidth() * AppConstants.SIZE_COMPRESS_2 / 100;
                        height = selectedImage.getHeight() * AppConstants.SIZE_COMPRESS_2 / 100;
                    } else if (selectedImage.getWidth() > 500 || selectedImage.getHeight() > 500) {
                        width = selectedImage.getWidth() * AppConstants.SIZE_COMPRESS_3 / 100;
                        height = selectedImage.getHeight() * AppConstants.SIZE_COMPRESS_3 / 100;
                    } else {
                        width = selectedImage.getWidth();
                        height = selectedImage.getHeight();
                    }

                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(selectedImage, width, height, true);
                    // The scaled bitmap is written out through CompressImage and its new URI
                    // replaces the crop URI, so the upload sends the smaller image.
                    Uri tempUri = CompressImage.getImageUri(getActivity(), resizedBitmap);

                    mImageChoose.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageURI(tempUri);
                    returnUri = tempUri;
                }catch (Exception ex){
                    try {
                        mImageChoose.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageURI(result.getUri());
                        returnUri = result.getUri();
                    }catch (Exception ex1){
                        MDToast.makeText(getActivity(), "failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }
                }



            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                MDToast.makeText(getActivity(), "failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        }
    }

    private void openDateRangePicker() {

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                DateFormat formatter;
                formatter = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    Date date = formatter.parse(selectedday+"/"+selectedmonth+"/"+selectedyear);

                    mStartDate = formatter.format(date.getTime());
                    mEdtMulai.setText(mViewSdf.format(date.getTime()));
                } catch (ParseException e) {
                }

            }
        }, cYear, cMonth, cDay);
        mDatePicker.show();
    }

    private void openDateRangePickerStart() {

        // If jamServer fails to parse, all three calendars stay at device time, so the minimum and
        // maximum are both roughly now and only the current day can be picked.
        Calendar mcurrentDate1 = Calendar.getInstance();

        Calendar mCurMin = Calendar.getInstance();
        Calendar mCurMax = Calendar.getInstance();

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = dateFormat.parse(jamServer);
            mcurrentDate1 = Calendar.getInstance();
            mcurrentDate1.setTime(date);

            mCurMin.setTime(date);
            mCurMax.setTime(date);
            // The selectable window runs from the server date plus addMindaysLembur days to the
            // server date plus addMaxdaysLembur days.
            mCurMin.add(Calendar.DAY_OF_YEAR, AppConstants.addMindaysLembur);
            mCurMax.add(Calendar.DAY_OF_YEAR, AppConstants.addMaxdaysLembur);

        } catch (Exception ex) {

        }

        Calendar c = Calendar.getInstance();

        cYear = mcurrentDate1.get(Calendar.YEAR);
        cMonth = mcurrentDate1.get(Calendar.MONTH);
        cDay = mcurrentDate1.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // DatePicker months are zero-based
                selectedmonth = selectedmonth + 1;

                String d1 = "", d2 = "";

                // Zero-pads day and month to two digits, e.g. day 5 and picker month 2 (March
                // after the +1) give "05" and "03", so the string matches yyyy-MM-dd.
                if (selectedday > 9) {
                    d1 = String.valueOf(selectedday);
                } else {
                    d1 = "0" + String.valueOf(selectedday);
                }

                if (selectedmonth > 9) {
                    d2 = String.valueOf(selectedmonth);
                } else {
                    d2 = "0" + String.valueOf(selectedmonth);
                }

                String TimeClick = String.valueOf(selectedyear) + "-" + (d2) + "-" + (d1);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String postDate = null, viewDate = null;
                // On a ParseException both strings stay null, and the time callback would store
                // null dates, which the send check later rejects by looking for "null" in the
                // field text.
                try {
                    Date mDt = dateFormat.parse(TimeClick);

                    // dtStartPost uses yyyy-MM-dd for the request, while dtStart uses dd MMM yyyy
                    // for display. Both are stored once a time is chosen.
                    postDate = sdf.format(mDt.getTime());
                    viewDate = mViewSdf.format(mDt.getTime());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                final String fPostDate = postDate, fViewDate = viewDate;

                cYear = selectedyear;
                cMonth = selectedmonth;
                cDay = selectedday;

                // The time picker opens only after a date is picked and uses the 24-hour clock,
                // starting at the shared hour1/minutes1.
                timePickerDialog = new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                        String d1 = "", d2 = "";

                        // Pads the time the same way, e.g. 9:05 becomes "09:05", so it fits the
                        // HH:mm part of the request timestamp.
                        if (hourOfDay > 9) {
                            d1 = String.valueOf(hourOfDay);
                        } else {
                            d1 = "0" + String.valueOf(hourOfDay);
                        }

                        if (minutes > 9) {
                            d2 = String.valueOf(minutes);
                        } else {
                            d2 = "0" + String.valueOf(minutes);
                        }

                        hour1 = hourOfDay;
                        minutes1 = minutes;
                        jmStart = d1 + ":" + d2;
                        dtStartPost = fPostDate;
                        dtStart = fViewDate;


                        // The field shows the date only after a time is chosen. Cancelling the
                        // time picker leaves the old text and the old date fields.
                        mEdtMulai.setText(dtStart + "   " + jmStart);

                    }
                }, hour1, minutes1, true);
                timePickerDialog.show();

            }
        }, cYear, cMonth, cDay);
        mDatePicker.getDatePicker().setMinDate(mCurMin.getTimeInMillis());
        mDatePicker.getDatePicker().setMaxDate(mCurMax.getTimeInMillis());
        mDatePicker.show();
    }

    private void openDateRangePickerEnd() {

        // Mirrors openDateRangePickerStart, with the same server-based window and the same
        // fallback to device time, but it writes the end fields and mEdtSelesai instead.
        Calendar mcurrentDate1 = Calendar.getInstance();

        Calendar mCurMin = Calendar.getInstance();
        Calendar mCurMax = Calendar.getInstance();

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = dateFormat.parse(jamServer);
            mcurrentDate1 = Calendar.getInstance();
            mcurrentDate1.setTime(date);

            mCurMin.setTime(date);
            mCurMax.setTime(date);
            mCurMin.add(Calendar.DAY_OF_YEAR, AppConstants.addMindaysLembur);
            mCurMax.add(Calendar.DAY_OF_YEAR, AppConstants.addMaxdaysLembur);

        } catch (Exception ex) {

        }

        Calendar c = Calendar.getInstance();

        cYear = mcurrentDate1.get(Calendar.YEAR);
        cMonth = mcurrentDate1.get(Calendar.MONTH);
        cDay = mcurrentDate1.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // DatePicker months are zero-based
                selectedmonth = selectedmonth + 1;

                String d1 = "", d2 = "";

                // Zero-pads day and month to two digits so the string parses as yyyy-MM-dd.
                if (selectedday > 9) {
                    d1 = String.valueOf(selectedday);
                } else {
                    d1 = "0" + String.valueOf(selectedday);
                }

                if (selectedmonth > 9) {
                    d2 = String.valueOf(selectedmonth);
                } else {
                    d2 = "0" + String.valueOf(selectedmonth);
                }

                String TimeClick = String.valueOf(selectedyear) + "-" + (d2) + "-" + (d1);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String postDate = null, viewDate = null;
                try {
                    Date mDt = dateFormat.parse(TimeClick);

                    // dtEndPost uses yyyy-MM-dd for the request, while dtEnd uses dd MMM yyyy for
                    // display. Both are stored once a time is chosen.
                    postDate = sdf.format(mDt.getTime());
                    viewDate = mViewSdf.format(mDt.getTime());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                final String fPostDate = postDate, fViewDate = viewDate;

                cYear = selectedyear;
                cMonth = selectedmonth;
                cDay = selectedday;

                // Stores the end date and time together only when a time is set; cancelling leaves
                // the previous end values and text in place.
                timePickerDialog = new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                        String d1 = "", d2 = "";

                        if (hourOfDay > 9) {
                            d1 = String.valueOf(hourOfDay);
                        } else {
                            d1 = "0" + String.valueOf(hourOfDay);
                        }

                        if (minutes > 9) {
                            d2 = String.valueOf(minutes);
                        } else {
                            d2 = "0" + String.valueOf(minutes);
                        }

                        hour1 = hourOfDay;
                        minutes1 = minutes;
                        jmEnd = d1 + ":" + d2;
                        dtEndPost = fPostDate;
                        dtEnd = fViewDate;


                        // Shows the display date and time, separated by three spaces, in the end
                        // field.
                        mEdtSelesai.setText(dtEnd + "   " + jmEnd);

                    }
                }, hour1, minutes1, true);
                timePickerDialog.show();

            }
        }, cYear, cMonth, cDay);
        mDatePicker.getDatePicker().setMinDate(mCurMin.getTimeInMillis());
        mDatePicker.getDatePicker().setMaxDate(mCurMax.getTimeInMillis());
        mDatePicker.show();
    }

    public static class DateUtil {
        public static Date addDays(Date date, int days) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, days); //minus number would decrement the days
            return cal.getTime();
        }
    }

    /**
     * Builds each text part as text/plain: the employee id from preferences (defaulting to "0"),
     * the start and end as yyyy-MM-dd'T'HH:mm, and the note text passed in the duration slot. The
     * photo is attached only if the resolved file exists.
     */
    public void mCreateOvertime() {

        String key = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), "0");
        RequestBody pEmployeeId = RequestBody.create(MediaType.parse("text/plain"), key);
        RequestBody pStartDate = RequestBody.create(MediaType.parse("text/plain"), dtStartPost+"T"+jmStart);
        RequestBody pEndDate = RequestBody.create(MediaType.parse("text/plain"), dtEndPost+"T"+jmEnd);
        RequestBody pDuration = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));

        MultipartBody.Part body = null;
        RequestBody requestFile = null;
        // Resolves returnUri to a file path through CompressImage; when no file exists at that
        // path, body stays null and the request is sent with no OvertimeFile part.
        File imageFileTemp = new File(CompressImage.getRealPathFromURI(returnUri, getActivity()));
        if (imageFileTemp.exists()) {
            requestFile =
                    RequestBody.create(
                            MediaType.parse(URLConnection.guessContentTypeFromName(imageFileTemp.getName())),
                            imageFileTemp
                    );
            body = MultipartBody.Part.createFormData("OvertimeFile", imageFileTemp.getName(), requestFile);
        }

        // The stored token, empty if none is stored, is passed as the first argument of the API
        // call.
        String KEY = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");

        // Connect, read and write share one timeout of AppConstants.TIMEOUT_REQUEST seconds; a new
        // client and Retrofit instance are built on every send.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        final RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseCreateOvertimes> call = apiService.mCreateOvertime(KEY, pStartDate, pEndDate, pDuration, pEmployeeId, body);
        call.enqueue(new Callback<ResponseCreateOvertimes>() {
            @Override
            public void onResponse(Call<ResponseCreateOvertimes> call, Response<ResponseCreateOvertimes> resp) {
                try {
                    loading.dismiss();
                    // Success requires both an HTTP 2xx status and an errCode of 0 in the body. A
                    // null body throws here and falls into the catch below, which reports an
                    // error.
                    if (resp.isSuccessful() && resp.body().getErrCode() == 0) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText("SUKSES");
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // After confirming success, the user goes to OvertimeActivity with
                                // CLEAR_TOP, which brings an existing instance forward instead of
                                // stacking a new one.
                                Intent mIntent = new Intent(getActivity(), OvertimeActivity.class);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mIntent);

                            }
                        });
                        sweetAlertDialog.show();
                        // Restyles the confirm button, which only exists after show() has inflated
                        // the alert.
                        Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        return;
                    }
                } catch (Exception ex) {
                    try {
                        loading.dismiss();
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        redirected();
                    } catch (Exception ex1) {

                    }
                    return;
                }

                // Reached when the status is not successful or errCode is nonzero: shows the error
                // toast and redirects right away. The try guards against the fragment being
                // detached by now.
                try {
                    loading.dismiss();
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    redirected();
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(Call<ResponseCreateOvertimes> call, Throwable t) {
                // A network or conversion failure gets the same treatment as a rejected response:
                // the loader is dismissed, an error toast is shown and the user is redirected.
                try {
                    loading.dismiss();
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    redirected();
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Checks the start field, the end field and the note, and marks each blank field with an
     * error. A missing photo returns at once with a toast, before any field gets focus.
     */
    private void mAttemptCreateOvertime() {

        // Reset errors.
        mEdtMulai.setError(null);
        mEdtSelesai.setError(null);
        mEdtNote.setError(null);



        String shiftStart = mEdtMulai.getText().toString();
        String shiftEnd = mEdtSelesai.getText().toString();
        String dxNote = mEdtNote.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // The "null" check catches text built from null dates or times, which shows up when a date
        // failed to parse.
        if (TextUtils.isEmpty(shiftStart) || shiftStart.contains("null")) {
            mEdtMulai.setError(getString(R.string.start_date_blank));
            focusView = mEdtMulai;
            cancel = true;
        }

        if (TextUtils.isEmpty(shiftEnd) || shiftEnd.contains("null")) {
            mEdtSelesai.setError(getString(R.string.end_date_blank));
            focusView = mEdtSelesai;
            cancel = true;
        }
        if (TextUtils.isEmpty(dxNote)) {
            mEdtNote.setError(getString(R.string.note_blank));
            focusView = mEdtNote;
            cancel = true;
        }

        // This check returns before the cancel flag is looked at, so a missing photo hides the
        // field errors' focus move.
        if(returnUri==null){
            MDToast.makeText(getActivity(), "Silakan pilih foto terlebih dahulu", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
            return;
        }

        // The start gets :59 seconds and the end gets :01, so equal times are rejected: 10:00 to
        // 10:00 compares 10:00:59 with 10:00:01, and the start is after the end. An end one minute
        // later (10:01:01) passes.
        String mStDm=dtStartPost+"T"+jmStart+":59";
        String mEndDm=dtEndPost+"T"+jmEnd+":01";


        SimpleDateFormat mFormattr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date mDtStartDm = null;
        Date mDtEndDm = null;
        try {
            mDtStartDm = mFormattr.parse(mStDm);
            mDtEndDm = mFormattr.parse(mEndDm);


            if (mDtStartDm.after(mDtEndDm)) {
                MDToast.makeText(getActivity(), "Waktu selesai harus lebih besar dari waktu mulai", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
                return;
            }

        }catch (ParseException ex){
            ex.printStackTrace();
        }



        // With several invalid fields, focus goes to the last one checked, because each check
        // overwrites focusView.
        if (cancel) {
            focusView.requestFocus();
        } else {
            loading.show();
            mCreateOvertime();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes the send button, the close icon and both date fields. A date field whose server
        // time is not loaded yet triggers a new fetch instead of a picker, so that tap opens
        // nothing.
        if (view.getId() == R.id.mButtonSend) {
            mAttemptCreateOvertime();
        }else if(view.getId() == R.id.imgClose){
            this.dismiss();
        }else if(view.getId()==R.id.mEdtMulai){

            if(jamServer.equals("")){
                mGetServerTim();
            }else {
                openDateRangePickerStart();
            }

        }else if(view.getId()==R.id.mEdtSelesai){
            if(jamServer.equals("")){
                mGetServerTim();
            }else {
                openDateRangePickerEnd();
            }
        }
    }

    /**
     * Fetches the server time with the stored token and keeps it only when errCode is 0. Failures,
     * and a null body, are swallowed silently, leaving jamServer empty so the next date-field tap
     * retries.
     */
    private void mGetServerTim(){


        try {
            String KEY = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build();
            final RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseServerTime> call = apiService.getServerTime(KEY);
            call.enqueue(new Callback<ResponseServerTime>() {
                @Override
                public void onResponse(Call<ResponseServerTime> call, Response<ResponseServerTime> response) {
                    try {

                        if (response.body().getErrCode() == 0) {


                            jamServer = response.body().getData();

                        }


                    }catch (Exception ex){

                    }
                }

                @Override
                public void onFailure(Call<ResponseServerTime> call, Throwable t) {

                }
            });


        }catch (Exception ex) {

        }
    }

    /**
     * Returns to OvertimeActivity with NEW_TASK and CLEAR_TOP; every upload error path uses it.
     */
    void redirected(){
        Intent mIntent=new Intent(getActivity(), OvertimeActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
    }
}
