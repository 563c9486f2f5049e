/*
 * Lets the user pick and crop a photo, type a purpose text and upload both as a multipart request,
 * all inside a full-screen white dialog. Tapping either image view checks the storage and camera
 * permissions and then starts the cropper, whose results return to onActivityResult; that method
 * shrinks large crops, previews them and keeps the image URI in mCropImageUri. The send button
 * runs mAttemptCreateSnap, which checks the text and the stored URI, shows the loading dialog and
 * calls mCreateSnap. mCreateSnap posts the file with Retrofit and, on success, closes the dialog
 * and calls onUserSelectValue("") on the host ListSnapActivity.
 */
package renteza.direksi.hras.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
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

import com.theartofdev.edmodo.cropper.CropImage;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.ListSnapActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseCreateSnap;
import renteza.direksi.hras.permission.PermissionsActivity;
import renteza.direksi.hras.permission.PermissionsChecker;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CreateSnapFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = CreateSnapFragment.class.getSimpleName();
    /**
     * Checks the host activity's permissions; it is created in onCreateView, so the image click
     * handlers rely on that having run first.
     */
    PermissionsChecker checker;

    private Button mButtonCancel;
    private Button mButtonSend;

    private ImageView mImageView;
    private ImageView mImageChoose;

    private RelativeLayout mLayoutChoose;
    private RelativeLayout mLayoutImageView;

    /**
     * Purpose text field, checked for emptiness in mAttemptCreateSnap and placed in the upload
     * file name by mCreateSnap.
     */
    EditText mKeperluan;

    private String mStartDate = "";

    private SweetAlertDialog loading;

    /**
     * Holds the picked image's URI while a storage-permission request is pending, and later the
     * URI of the previewed crop; mAttemptCreateSnap treats null as no photo chosen, and
     * mCreateSnap uploads the file it points to.
     */
    private Uri mCropImageUri = null;
    /**
     * Request code for the storage permission asked in onActivityResult;
     * onRequestPermissionsResult acts only on this value.
     */
    private final static int PERMISSION_REQUEST_CODE = 201;

    private DateFormat sdf;
    private DateFormat mViewSdf;

    /**
     * Storage reading and camera are checked together, so lacking either one sends the user to the
     * permissions screen.
     */
    private static final String[] PERMISSIONS_READ_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Supplies a titleless dialog with a white background that fills the screen; its empty
     * RelativeLayout only holds the place until DialogFragment sets the view from onCreateView as
     * the dialog content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_snap, container, false);

        mLayoutChoose = (RelativeLayout) view.findViewById(R.id.mLayoutChoose);
        mButtonSend = (Button) view.findViewById(R.id.mButtonSend);

        mImageView = (ImageView) view.findViewById(R.id.mImageView);
        mImageChoose = (ImageView) view.findViewById(R.id.mImageChoose);
        mButtonCancel = (Button) view.findViewById(R.id.mButtonCancel);
        mLayoutImageView = (RelativeLayout) view.findViewById(R.id.mLayoutImageView);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMM yyyy");
        checker = new PermissionsChecker(getActivity());

        // The progress dialog is built once here and cannot be cancelled by the user, so it closes
        // only where mCreateSnap or its callbacks call dismiss on it.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        mKeperluan = (EditText) view.findViewById(R.id.mKeperluan);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mButtonSend.setOnClickListener(this);

        // Without the permissions, this opens the permissions screen and starts no crop; the
        // cropper opens only on a later tap, once checker reports nothing missing.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
                    startPermissionsActivity(PERMISSIONS_READ_STORAGE);
                } else {
                    startCropImageActivity();
                }
            }
        });

        // Same check as the preview image, so both the empty-state icon and the preview lead to
        // the cropper.
        mImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
                    startPermissionsActivity(PERMISSIONS_READ_STORAGE);
                } else {
                    startCropImageActivity();
                }
            }
        });

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        WindowManager.LayoutParams alertParams = new WindowManager.LayoutParams();

        alertParams.copyFrom(getActivity().getWindow().getAttributes());
        alertParams.width = width - 30;
        // Keyboard hiding is set on the host activity's window, not on the dialog's.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Opens the cropper on an already chosen image; passing this fragment sends the crop result to
     * this fragment's onActivityResult instead of the activity's.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri).start(getActivity(), this);
    }

    /**
     * Launches PermissionsActivity through the host activity with request code 0, so its result is
     * delivered to the activity.
     */
    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(getActivity(), 0, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Also forwards the result to EasyPermissions, with the activity as the receiver of its
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());

        // Resumes the flow paused in onActivityResult: with a stored URI and the first permission
        // granted, the crop starts; otherwise, including a denial or an empty result array, a
        // warning toast is shown.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                MDToast.makeText(getActivity(), "Cancelling, required permissions are not granted",
                        MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
            }
        }
    }

    /**
     * With no URI given, the cropper obtains the image itself; the result still reaches this
     * fragment's onActivityResult, as with the URI overload.
     */
    private void startCropImageActivity() {
        CropImage.activity().start(getActivity(), this);
    }

    @SuppressLint("NewApi")

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picked-image result: when the library reports that reading this URI needs the storage
        // permission, the URI is parked in mCropImageUri and the permission is requested, and
        // onRequestPermissionsResult later starts the crop; otherwise the crop starts at once.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(getActivity(), data);

            if (CropImage.isReadExternalStoragePermissionsRequired(getActivity(), imageUri)) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                startCropImageActivity(imageUri);
            }
        }

        // Crop result: the bitmap is reduced in steps according to which size threshold a side
        // exceeds, each side being multiplied by a percentage constant before dividing by 100, so
        // integer division comes last. For example, a 3000x1500 crop takes the first branch,
        // 1200x800 the second, 600x400 the third, and 400x300 keeps its full size.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = null;
                bitmap = CompressImage.loadBitmap(result.getUri().toString());

                // If loading or scaling throws, including when loadBitmap returns null, the catch
                // below previews and keeps the unscaled crop file instead; a failure toast appears
                // only if that also throws.
                try {
                    int width = 0, height = 0;
                    if (bitmap.getWidth() > 2000 || bitmap.getHeight() > 2000) {
                        width = bitmap.getWidth() * AppConstants.SIZE_COMPRESS_1 / 100;
                        height = bitmap.getHeight() * AppConstants.SIZE_COMPRESS_1 / 100;
                    } else if (bitmap.getWidth() > 1000 || bitmap.getHeight() > 1000) {
                        width = bitmap.getWidth() * AppConstants.SIZE_COMPRESS_2 / 100;
                        height = bitmap.getHeight() * AppConstants.SIZE_COMPRESS_2 / 100;
                    } else if (bitmap.getWidth() > 500 || bitmap.getHeight() > 500) {
                        width = bitmap.getWidth() * AppConstants.SIZE_COMPRESS_3 / 100;
                        height = bitmap.getHeight() * AppConstants.SIZE_COMPRESS_3 / 100;
                    } else {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }

                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    // The scaled copy is saved through CompressImage, and its URI replaces the
                    // crop's URI, so the upload sends the smaller image.
                    Uri uri = CompressImage.getImageUri(getActivity(), scaled);

                    // Hiding the chooser views and showing the preview switches the dialog from
                    // its empty state to its chosen-photo state.
                    mLayoutChoose.setVisibility(View.GONE);
                    mImageChoose.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    mLayoutImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageURI(uri);
                    mCropImageUri = uri;
                } catch (Exception e) {
                    try {
                        mLayoutChoose.setVisibility(View.GONE);
                        mImageChoose.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        mLayoutImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageURI(result.getUri());
                        mCropImageUri = result.getUri();
                    } catch (Exception e2) {
                        MDToast.makeText(getActivity(), "failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Only the crop library's error code shows this toast; a result that matches
                // neither branch leaves the current photo unchanged.
                MDToast.makeText(getActivity(), "Cropping failed", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        }
    }

    /**
     * The caller must show the loading dialog and set mCropImageUri first, since every path here
     * that finishes dismisses that dialog and the uploaded file is derived from that URI.
     */
    public void mCreateSnap() {
        // create part for file (photo, video, ...)

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // The text part comes from the value stored in default shared preferences under
        // pref_email, passed through Validation.getFirstString; a missing preference gives an
        // empty string.
        RequestBody fullname = RequestBody.create(MediaType.parse("text/plain"),
                Validation.getFirstString(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_email), "")));

        MultipartBody.Part body = null;
        // The content URI is turned into a file path by CompressImage, so that OkHttp can read the
        // file directly.
        final File mFile = new File(CompressImage.getRealPathFromURI(mCropImageUri, getActivity()));
        Log.v(TAG, mFile.getName());

        // If the file is gone, nothing is sent and an error is shown. The upload name is
        // the timestamp, "_", the purpose text and ".jpg", whatever the real type is.
        if (!mFile.exists()) {
            loading.dismiss();
            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            return;
        }
        if (mFile.exists()) {
            // create RequestBody instance from file
            String mimeType = URLConnection.guessContentTypeFromName(mFile.getName());
            // The content type is guessed from the file name's extension; when none is found, the
            // part is sent with no media type.
            RequestBody requestBody = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), mFile);

            // MultipartBody.Part is used to send also the actual filename
            body = MultipartBody.Part.createFormData("foto", timeStamp + "_" + Validation.mGetText(mKeperluan)+".jpg", requestBody);
        }

        // A new client is built for each upload, with connect, read and write timeouts all set to
        // AppConstants.TIMEOUT_REQUEST seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .build();

        // The base URL comes from the base_url_snap string resource, and Gson parses the reply
        // into ResponseCreateSnap.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url_snap))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseCreateSnap> call = service.mCreateSnap(fullname, body);
        // enqueue runs the request in the background and, on Android, Retrofit delivers the
        // callbacks on the main thread, so they may touch views and dialogs.
        call.enqueue(new Callback<ResponseCreateSnap>() {
            @Override
            public void onResponse(Call<ResponseCreateSnap> call, Response<ResponseCreateSnap> response) {

                try {
                    // The loading dialog is dismissed first, so it closes even if a later step
                    // throws; any exception in this handler is caught and dropped.
                    loading.dismiss();

                    if(response.isSuccessful()) {
                        // Success needs both an HTTP success code and a body status equal to the
                        // response_success string; any other outcome shows the generic
                        // loading_error toast.
                        if(response.body().getStatus().equals(getResources().getString(R.string.response_success))){
                            dismiss();
                            // The server's result text is shown, then the host is cast to
                            // ListSnapActivity and its onUserSelectValue is called with an empty
                            // string, so this dialog must be hosted by that activity.
                            MDToast.makeText(getActivity(), response.body().getResult(), MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                            ((ListSnapActivity) getActivity()).onUserSelectValue("");
                            dismiss();

                        } else {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                        }
                    } else {
                        loading.dismiss();
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                    }
                } catch (Exception ex){
                }
            }

            @Override
            public void onFailure(Call<ResponseCreateSnap> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                loading.dismiss();
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        });
    }

    /**
     * The empty-purpose check marks the field but does not stop; the missing-photo check comes
     * next and returns at once with a warning, so with both missing the field error shows but the
     * field gets no focus. Only when both pass is the loading dialog shown and mCreateSnap called.
     */
    private void mAttemptCreateSnap() {
        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(mKeperluan.getText().toString())) {
            mKeperluan.setError("Nama harap diisi");
            focusView = mKeperluan;
            cancel = true;
        }

        if (mCropImageUri == null) {
            MDToast.makeText(getActivity(), "Silakan pilih foto terlebih dahulu",
                    MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
            return;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            loading.show();
            mCreateSnap();
        }
    }

    @Override
    public void onClick(View view) {

        // Only the send button is routed here; the cancel button and the image views have their
        // own listeners.
        switch (view.getId()) {
            case R.id.mButtonSend:
                mAttemptCreateSnap();
                break;

        }

    }
}
