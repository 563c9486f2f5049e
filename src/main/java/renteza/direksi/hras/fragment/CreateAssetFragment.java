/*
 * A full-screen dialog collects a purpose, a location, a note, a start date and a cropped photo,
 * then sends them as one multipart request to the server. Tapping either image view checks the
 * storage permission and opens the cropper. onActivityResult downscales the crop and stores its
 * uri in returnUri. The date picker callback fills mStartDate and mEdtMulai. The send button runs
 * mAttemptCreateAsset, which validates the fields, checks that returnUri is set, shows loading and
 * calls mCreateAsset. The response callbacks dismiss loading and either show a success dialog or
 * show an error toast and restart AssetNewActivity through redirected.
 */
package renteza.direksi.hras.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.AssetNewActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseCreateAsset;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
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

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * The form lives in its own full-screen dialog. Views are bound in onCreateView, and returnUri and
 * mStartDate carry the chosen photo and date from the picker callbacks to the upload.
 */
public class CreateAssetFragment extends DialogFragment implements View.OnClickListener {

    /**
     * mEdtMulai shows the readable form of the chosen date, while mStartDate keeps the
     * year-month-day form that is sent.
     */
    EditText mEdtNote, mEdtLast, mEdtMulai;
    /**
     * This stays an empty string until a date is picked, and mAttemptCreateAsset does not check
     * it, so the date part sent is whatever this holds at that moment.
     */
    private String mStartDate = "";

    /**
     * sdf formats with digits as year-month-day for the request; mViewSdf below formats as day,
     * full month name and year for display, and the month name follows the device locale.
     */
    private DateFormat sdf;
    TextInputLayout mLayoutMulai;
    private Button mButtonSend, mButtonCancel;
    private ImageView mImageView, mImageChoose;
    /**
     * Created once in onCreateView and shown by mAttemptCreateAsset. Every path of the request
     * callbacks dismisses it.
     */
    private SweetAlertDialog loading;
    private DateFormat mViewSdf;
    /**
     * Null until a crop succeeds or takePhoto runs. A non-null value lets mAttemptCreateAsset
     * proceed, and mCreateAsset resolves it to the file it uploads.
     */
    private Uri returnUri = null;

    EditText mKeperluan;

    private String[] mNamaConstanta;

    private static final String TAG = CreateAssetFragment.class.getSimpleName();

    private ImageView imgClose;

    /**
     * Builds a bare dialog with no title, a white background and a window that fills the screen.
     * The RelativeLayout is only a first content view: DialogFragment later sets the view returned
     * by onCreateView as the dialog's content.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        RelativeLayout pRLL = new RelativeLayout(getActivity());
        pRLL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // create the dialog with the custom layout
        Dialog pDialog = new Dialog(getActivity());
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(pRLL);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        return pDialog;
    }

    /**
     * Inflates the form and binds its views. It also creates both date formats and the loading
     * dialog before any listener can use them, and wires each click path.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_asset, container, false);

        mEdtNote = (EditText) view.findViewById(R.id.mEdtNote);
        mButtonSend = (Button) view.findViewById(R.id.mButtonSend);
        mImageView = (ImageView) view.findViewById(R.id.mImageView);
        mImageChoose = (ImageView) view.findViewById(R.id.mImageChoose);
        mButtonCancel = (Button) view.findViewById(R.id.mButtonCancel);
        mEdtLast = (EditText) view.findViewById(R.id.mEdtLast);
        mLayoutMulai = (TextInputLayout) view.findViewById(R.id.mLayoutMulai);
        mEdtMulai = (EditText) view.findViewById(R.id.mEdtMulai);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");


        // The dialog is not cancelable, so the user cannot close it while a request is in flight;
        // only the request callbacks dismiss it.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mKeperluan = (EditText) view.findViewById(R.id.mKeperluan);

        // mKeperluan is routed to this fragment's onClick, but that method only acts on the send
        // button and the close icon, so tapping this field triggers nothing here.
        mKeperluan.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        // Closes the dialog without validating or sending anything.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both the wrapping layout and the text field open the picker, so a tap on either area
        // works.
        mLayoutMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerStart();
            }
        });

        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerStart();
            }
        });

        // If the permission is missing, only the request (code 2000) is made and the cropper is
        // not launched by this tap. Once the permission is granted, a tap goes straight to the
        // cropper.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(getActivity() ,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
                } else {
                    //sudah ada
                    startCropImageActivity();
                }


            }
        });

        // Same logic as the preview image, so both the placeholder icon and the preview let the
        // user pick a photo.
        mImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(getActivity() ,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
                } else {
                    //sudah ada
                    startCropImageActivity();
                }
            }
        });

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LayoutParams lp = new LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = width - 30;
        // This sets the soft input mode on the host activity's window, not on this dialog's
        // window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Passing this fragment makes the cropper deliver its result to this fragment's
     * onActivityResult, under the cropper's request code 203, which is the only code that method
     * handles.
     */
    private void startCropImageActivity() {
        CropImage.activity()
                .start(getActivity(), this);
    }

    /**
     * Opens the system image picker with request code 1000. onActivityResult does not handle that
     * code, so the picked image is not used.
     */
    void startGallery() {
        Intent cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, 1000);
    }

    /**
     * Sets returnUri before the camera returns, so it is non-null from here on whatever the
     * capture result. Request code 100 is not among the codes onActivityResult handles.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(),
                "Pic.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        returnUri = Uri.fromFile(file);
        startActivityForResult(intent, 100);
        Log.v(TAG, "takePhoto 100");
    }

    /**
     * Opens the picker for a single date only. Its callback writes the same chosen day in two
     * forms: mStartDate for the request and mEdtMulai for display.
     */
    private void openDateRangePickerStart() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();

        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate mSelectedDate, int hourOfDay,
                                                int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                // Date ranges are turned off below, so the range's start date is simply the day
                // the user picked.
                mStartDate = sdf.format(mSelectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(mSelectedDate.getStartDate().getTime()));

            }
        });




        System.currentTimeMillis();

        // Options
        SublimeOptions options = new SublimeOptions();

        // The only flag in the bitmask is the date picker, so no time or recurrence picker is
        // shown.
        int displayOptions = 0;

        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        options.setCanPickDateRange(false);

        options.setDisplayOptions(displayOptions);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);



        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);



        // Uses the platform fragment manager, which matches this class extending
        // android.app.DialogFragment.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Only the cropper's result (203) is processed. A cancelled crop matches neither result
     * branch, so returnUri and the preview stay as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            getActivity();
            if (resultCode == Activity.RESULT_OK) {

                // Loads the cropped image as a bitmap so it can be scaled before upload.
                Bitmap original = CompressImage.loadBitmap(result.getUri().toString());
                try {
                    Bitmap scaled;
                    // The tier is chosen by whichever side is larger. A 2400x1800 crop uses
                    // SIZE_COMPRESS_1, 1200x900 uses SIZE_COMPRESS_2, 800x600 uses
                    // SIZE_COMPRESS_3, and 400x300 is kept at full size. Both sides are multiplied
                    // by the same percent and then divided by 100 with integer division, so the
                    // aspect ratio holds and fractions are truncated; with a hypothetical 50
                    // percent, 1200x900 becomes 600x450.
                    if (original.getWidth() > 2000 || original.getHeight() > 2000) {
                        scaled = Bitmap.createScaledBitmap(original, original.getWidth() * AppConstants.SIZE_COMPRESS_1 / 100, original.getHeight() * AppConstants.SIZE_COMPRESS_1 / 100, true);
                    } else if (original.getWidth() > 1000 || original.getHeight() > 1000) {

                        scaled = Bitmap.createScaledBitmap(original, original.getWidth() * AppConstants.SIZE_COMPRESS_2 / 100, original.getHeight() * AppConstants.SIZE_COMPRESS_2 / 100, true);
                    } else if (original.getWidth() > 500 || original.getHeight() > 500) {
                        scaled = Bitmap.createScaledBitmap(original, original.getWidth() * AppConstants.SIZE_COMPRESS_3 / 100, original.getHeight() * AppConstants.SIZE_COMPRESS_3 / 100, true);
                    } else {
                        // At 500 pixels or less on both sides, this makes a same-size copy.
                        scaled = Bitmap.createScaledBitmap(original, original.getWidth(), original.getHeight(), true);

                    }
                    // The uri that CompressImage returns for the scaled bitmap is used for both
                    // the preview and the later upload.
                    Uri imageUri = CompressImage.getImageUri(getActivity(), scaled);

                    // Hides the placeholder and shows the preview in its place.
                    mImageChoose.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageURI(imageUri);

                    // returnUri is both the file uploaded by mCreateAsset and the value
                    // mAttemptCreateAsset requires to be non-null.
                    returnUri = imageUri;

                } catch (Exception ex4) {
                    // fall back to the uncompressed cropped image
                    try {

                        // Reached when loading or scaling throws. The preview and returnUri then
                        // use the crop's own uri.
                        mImageChoose.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageURI(result.getUri());
                        returnUri = result.getUri();

                    } catch (Exception ex) {
                        // If even the fallback fails, returnUri keeps its earlier value and only
                        // an error toast is shown.
                        MDToast.makeText(getActivity(), "failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop error the library's exception is logged and returnUri is left
                // untouched.
                Exception error = result.getError();
                Log.e(TAG, "crop failed", error);
                MDToast.makeText(getActivity(), "failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        }


    }


    /**
     * Expects loading to be showing already, since every callback path dismisses it. Each call
     * builds a new OkHttp client and Retrofit instance, sends four text parts, the optional file
     * part and the stored token, and handles the result asynchronously.
     */
    public void mCreateAsset() {

        Date tDates = Calendar.getInstance().getTime();


        RequestBody mRequestKeperluan = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mKeperluan));
        RequestBody mRequestLokasi = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtLast));
        RequestBody mRequestNote = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));
        RequestBody mRequestTanggal = RequestBody.create(MediaType.parse("text/plain"), mStartDate);



        // The request uses the file path that CompressImage resolves from returnUri. If no file
        // exists at that path, mFileUpload stays null and is passed to the service as null.
        File mFile = new File(CompressImage.getRealPathFromURI(returnUri, getActivity()));
        MultipartBody.Part mFileUpload = null;
        if (mFile.exists()) {
            RequestBody mReqImage = RequestBody.create(
                    MediaType.parse(URLConnection.guessContentTypeFromName(mFile.getName())), mFile);

            mFileUpload = MultipartBody.Part.createFormData("File", mFile.getName(), mReqImage);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to an empty token when none is stored in preferences.
        String mToken = prefs.getString(getResources().getString(R.string.pref_token), "");

        // The connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST seconds.
        OkHttpClient.Builder mClientBuild = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS);

        OkHttpClient mClient = mClientBuild.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseCreateAsset> call = service.mCreateAsset(mToken, mRequestKeperluan, mRequestLokasi, mRequestNote,
                mRequestTanggal, mFileUpload);
        call.enqueue(new Callback<ResponseCreateAsset>() {
            @Override
            public void onResponse(Call<ResponseCreateAsset> call, Response<ResponseCreateAsset> response) {
                // Any exception here, such as a null body or resources that can't be reached after
                // the fragment detaches, goes to the catch path, which repeats the error handling.
                try {
                    loading.dismiss();
                    if (response.isSuccessful()) {

                        // The code treats an error code of 0 in the body as success and anything
                        // else as failure.
                        if (response.body().getErrCode() == 0) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("SUKSES");
                            pDialog.setContentText("");

                            // Confirming restarts AssetNewActivity with the same flags that
                            // redirected uses.
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent mFoto = new Intent(getActivity(), AssetNewActivity.class);
                                    mFoto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(mFoto);
                                }
                            });
                            pDialog.show();
                            // The button is looked up only after show(), because the library
                            // dialog builds its views when it is shown.
                            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));

                        } else {
                            // The server answered but reported an error: the user sees a toast and
                            // is sent back to AssetNewActivity.
                            loading.dismiss();
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                            redirected();
                        }
                    } else {
                        // Reached for a response with a status outside the 2xx range.
                        loading.dismiss();
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                        redirected();
                    }
                } catch (Exception e) {
                    // The inner try keeps a second failure, for example with no activity attached,
                    // from escaping the callback; such a failure is ignored.
                    try {
                        loading.dismiss();
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                        redirected();
                    } catch (Exception e2) {

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseCreateAsset> call, Throwable t) {
                // Handles network errors and timeouts the same way as a failed response.
                try {
                    loading.dismiss();
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                    redirected();
                } catch (Exception e) {

                }

            }
        });


    }



    /**
     * Checks the three text fields in order: mKeperluan, mEdtLast, mEdtNote. focusView ends on the
     * last empty one, so if all three are empty, the error marks stay on all three and focus goes
     * to mEdtNote.
     */
    private void mAttemptCreateAsset() {

        // Reset errors.
        mKeperluan.setError(null);
        mEdtNote.setError(null);
        mEdtLast.setError(null);

        // Store values at the time of the attempt.
        String mStrKeperluan = mKeperluan.getText().toString();
        String mStrNote = mEdtNote.getText().toString();
        String mStrLast = mEdtLast.getText().toString();


        boolean cancel = false;
        View focusView = null;


        // Check that the name is filled in.
        if (TextUtils.isEmpty(mStrKeperluan)) {
            mKeperluan.setError("Nama harap diisi");
            focusView = mKeperluan;
            cancel = true;
        }

        if (TextUtils.isEmpty(mStrLast)) {
            mEdtLast.setError(getString(R.string.location_blank));
            focusView = mEdtLast;
            cancel = true;
        }

        if (TextUtils.isEmpty(mStrNote)) {
            mEdtNote.setError(getString(R.string.note_blank));
            focusView = mEdtNote;
            cancel = true;
        }

        // This check runs after the field checks. Without a photo, the error marks set above still
        // show, but the method returns before focus is moved and before anything is sent.
        if(returnUri == null) {
            MDToast.makeText(getActivity(), "Silakan pilih foto terlebih dahulu", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
            return;
        }



        if (cancel) {

            focusView.requestFocus();
        } else {


            // Loading must be showing before the request starts, because the callbacks dismiss it.
            loading.show();
            mCreateAsset();


        }
    }



    /**
     * Only the send button and the close icon are handled; clicks from any other view fall through
     * with no effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mButtonSend) {
            mAttemptCreateAsset();
        } else if (v.getId() == R.id.imgClose) {
            dismiss();
        }
    }

    /**
     * CLEAR_TOP finishes any activities above an existing AssetNewActivity in its task. This
     * method does not dismiss the dialog itself.
     */
    void redirected() {
        Intent mFoto = new Intent(getActivity(), AssetNewActivity.class);
        mFoto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mFoto);
    }
}
