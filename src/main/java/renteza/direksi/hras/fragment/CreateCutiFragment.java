/*
 * Shows a full-screen form dialog that collects a date range, a category picked from a
 * server-supplied list, a note and an optional gallery image, then submits them as one multipart
 * request. onCreateView wires the inputs and starts an asynchronous fetch of the category list
 * into two parallel arrays. The date picker callback fills the start date, end date and day count,
 * and the gallery result stores the chosen image URI. Pressing send runs mAttemptCreateDayOff,
 * which checks that the four text fields are filled and only then calls mCreateDayOff to post the
 * stored values. A reply with error code zero dismisses the dialog; any other outcome leaves it
 * open with an error toast.
 */
package renteza.direksi.hras.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.fxn.utility.Utility;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.R;
import renteza.direksi.hras.model.ResponseConstanta;
import renteza.direksi.hras.model.ResponseCreateCuti;
import renteza.direksi.hras.util.BitmapImage;
import renteza.direksi.hras.util.CompressImage;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.Path;
import renteza.direksi.hras.util.Validation;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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
 * Handles clicks for the category field and the send button itself; every other view gets its own
 * anonymous listener.
 */
public class CreateCutiFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "CreateCutiFragment";
    TextInputLayout mLayoutMulai, mLayoutSelesai, mReason;
    EditText mEdtSelesai, mEdtMulai, mKeperluan, mEdtNote;
    Button mButtonSend;
    ImageView mImageView, mImageChoose;

    private DateFormat sdf, mViewSdf;
    /**
     * Server-format dates set by the picker callback; both stay empty until a range is chosen.
     */
    private String mStartDate = "", mEndDate = "";
    /**
     * mHowManyDays holds the day count of the chosen range and constanta the ID of the chosen
     * category; both are null until the user picks them.
     */
    private Integer mHowManyDays, constanta;
    /**
     * Parallel arrays filled by mGetConstanta: index i of mIdConstanta is the ID for the name at
     * index i of mNamaConstanta, and both stay null until a fetch succeeds with a non-empty list.
     */
    private Integer[] mIdConstanta;
    private String[] mNamaConstanta;
    /**
     * Content URI of the picked image, used both for the preview and for locating the file to
     * upload.
     */
    private Uri returnUri;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(params);

        // The dialog starts with an empty placeholder layout; DialogFragment replaces its content
        // with the view returned by onCreateView, so only the window settings made here carry
        // over: no title, white background, full width and height.
        Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(view);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return builder;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cuti, container, false);
        mLayoutMulai = view.findViewById(R.id.mLayoutMulai);
        mLayoutSelesai = view.findViewById(R.id.mLayoutSelesai);
        mEdtSelesai = view.findViewById(R.id.mEdtSelesai);
        mEdtMulai = view.findViewById(R.id.mEdtMulai);
        mEdtNote = view.findViewById(R.id.mEdtNote);
        mButtonSend = view.findViewById(R.id.mButtonSend);
        mImageView = view.findViewById(R.id.mImageView);
        mImageChoose = view.findViewById(R.id.mImageChoose);

        // sdf gives the yyyy-MM-dd strings sent to the server, while mViewSdf gives day, full
        // month name and year for display, in the device's default locale.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");


        // The start and end fields and their layouts all open the same range picker, since one
        // pick sets both dates.
        mLayoutMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePicker();
            }
        });
        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePicker();
            }
        });
        mEdtSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePicker();
            }
        });
        mLayoutSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePicker();
            }
        });
        mKeperluan = view.findViewById(R.id.mKeperluan);
        // These two views route to the fragment's own onClick, which tells them apart by ID.
        mKeperluan.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);

        // The preview opens the gallery only when storage read permission is already granted;
        // otherwise this tap just requests it with code 2000.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
                } else {
                    startGallery();
                }
            }
        });

        // Same permission check as the preview, so the first pick can start from the placeholder
        // image.
        mImageChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
                } else {
                    startGallery();
                }
            }
        });


        // Fetched up front so the category list is usually loaded by the time the category field
        // is tapped.
        mGetConstanta();

        int width;
        width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width = width - 30;

        // Keeps the keyboard hidden when the form opens, since the first fields are filled through
        // pickers.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    /**
     * Asks an app that handles ACTION_PICK for an image from external media; request code 1000 is
     * what onActivityResult checks for.
     */
    void startGallery() {
        Intent cameraIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes fall through untouched, so any earlier image and
        // URI are kept.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // The URI is stored before decoding, so even if decoding fails below, mCreateDayOff
            // will still try to upload this image.
            returnUri = data.getData();
            Bitmap bitmapImage = null;
            try {
                bitmapImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), returnUri);
            } catch (IOException e) {
                Log.v(TAG, String.valueOf(e.getMessage()));
            }

            // A failed decode returns early, leaving the placeholder visible and no preview shown.
            if (bitmapImage == null) {
                return;
            }
            // The preview is a scaled copy, rotated using the file path; the upload later reads
            // the original file, not this bitmap.
            Bitmap photo = Utility.getScaledBitmap(512, bitmapImage);
            String imgPath = Path.getRealPathFromURI(getActivity(), returnUri);
            try {
                mImageChoose.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(android.R.color.transparent);
                mImageView.setImageBitmap(BitmapImage.modifyOrientation(photo, imgPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openDateRangePicker() {
        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            // Cancelling leaves the earlier range and field texts as they were.
            @Override
            public void onCancelled() {}

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // Server values use sdf while the fields show mViewSdf, so the visible text and
                // the sent value differ in format but come from the same pick.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                // The count is computed by DefaultFormatter from the same start and end times and
                // is what the request sends as its day count.
                mHowManyDays = DefaultFormatter.calculateNumberOfDaysExcludeWeekends(selectedDate.getStartDate().getTime(),
                        selectedDate.getEndDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });

        long minDate = System.currentTimeMillis();
        SublimeOptions options = new SublimeOptions();
        // Range mode lets one pick deliver both start and end date; only the date picker is
        // activated, with no time or recurrence view.
        options.setCanPickDateRange(true);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        Bundle bundle = new Bundle();
        // The options reach the picker fragment through its argument bundle under this key.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }


    /**
     * Runs asynchronously, so the arrays are not ready when this method returns; the stored token
     * is sent with the call, or an empty string if none is saved.
     */
    public void mGetConstanta() {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String mStringToken = preferences.getString(getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface client = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseConstanta> constanta = client.mGetConstanta(mStringToken);
            constanta.enqueue(new Callback<ResponseConstanta>() {
                @Override
                public void onResponse(Call<ResponseConstanta> call, Response<ResponseConstanta> response) {
                    // Only a successful reply with error code zero and at least one entry replaces
                    // the arrays; for example, three entries give both arrays length three.
                    // Anything else keeps whatever was loaded before.
                    if (response.isSuccessful() && response.body().getErrCode() == 0 && response.body().getDataConstanta().size() > 0) {
                        mIdConstanta = new Integer[response.body().getDataConstanta().size()];
                        mNamaConstanta = new String[response.body().getDataConstanta().size()];
                        for (int i = 0; i < response.body().getDataConstanta().size(); i++) {
                            mIdConstanta[i] = response.body().getDataConstanta().get(i).getConstantaID();
                            mNamaConstanta[i] = response.body().getDataConstanta().get(i).getName();
                        }
                    }
                }
                // Failures are dropped silently; the next tap on the category field tries the
                // fetch again.
                @Override
                public void onFailure(Call<ResponseConstanta> call, Throwable t) {}
            });
        }catch (Exception e){}
    }

    /**
     * Needs a category and a date range already picked, because constanta and mHowManyDays are
     * turned into strings with toString(); mAttemptCreateDayOff only checks that the field texts
     * are non-empty.
     */
    public void mCreateDayOff() {
        // Each value goes as a text/plain part; the employee ID comes from preferences and is
        // empty if none is stored.
        RequestBody rbConstanta = RequestBody.create(MediaType.parse("text/plain"), constanta.toString());
        RequestBody rbEmployeeId = RequestBody.create(MediaType.parse("text/plain"),
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), ""));
        RequestBody rbHowManyDays = RequestBody.create(MediaType.parse("text/plain"), mHowManyDays.toString());
        RequestBody rbStartDate = RequestBody.create(MediaType.parse("text/plain"), mStartDate);
        RequestBody rbReason = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));


        MultipartBody.Part fileToUpload = null;
        // The image part is optional: with no URI, or when the resolved path names no existing
        // file, fileToUpload stays null and the request is sent without it.
        if (returnUri != null) {
            File file = new File(CompressImage.getRealPathFromURI(returnUri, getActivity()));
            if (file.exists()) {
                // The content type is guessed from the file extension, for example a name ending
                // in .jpg gives image/jpeg; an unknown extension leaves the part with no media
                // type.
                String mFileType = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody mFile = RequestBody.create(mFileType == null ? null : MediaType.parse(mFileType), file);
                fileToUpload = MultipartBody.Part.createFormData("File", file.getName(), mFile);
            }
        }

        String mStringToken = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
        // A dedicated client sets this upload's timeouts: one minute to connect, 30 seconds per
        // read, 15 seconds per write, unlike the list fetch, which uses Retrofit's default client.
        OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RegisterAPIInterface client = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseCreateCuti> createCuti  = client.mCreateDayOffS(
                mStringToken,
                rbConstanta,
                rbEmployeeId,
                rbHowManyDays,
                rbStartDate,
                rbReason,
                fileToUpload
        );

        createCuti.enqueue(new Callback<ResponseCreateCuti>() {
            @Override
            public void onResponse(Call<ResponseCreateCuti> call, Response<ResponseCreateCuti> response) {
                Log.v(TAG, response.toString());
                // The reply can arrive after the dialog is gone; with no attached activity there
                // is no context for resources or a toast, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Only error code zero counts as success and dismisses the dialog; a non-zero
                    // code or an HTTP error keeps the form open with its entries so the user can
                    // resend.
                    if (response.body().getErrCode() == 0) {
                        dismiss();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.dayoff_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseCreateCuti> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void mAttemptCreateDayOff() {
        // Reset errors.
        mEdtMulai.setError(null);
        mEdtSelesai.setError(null);
        mKeperluan.setError(null);
        mEdtNote.setError(null);

        String _f_mulai = mEdtMulai.getText().toString();
        String _f_selesai = mEdtSelesai.getText().toString();
        String _reason = mKeperluan.getText().toString();
        String _note = mEdtNote.getText().toString();


        boolean cancel = false;
        View focusView = null;

        // Every check runs, so all blank fields get errors at once, and focus goes to the last
        // blank one in order; for example, with both dates and the note blank, the note field gets
        // focus.
        if (TextUtils.isEmpty(_f_mulai)) {
            mEdtMulai.setError(getString(R.string.start_date_blank));
            focusView = mEdtMulai;
            cancel = true;
        }
        if (TextUtils.isEmpty(_f_selesai)) {
            mEdtSelesai.setError(getString(R.string.end_date_blank));
            focusView = mEdtSelesai;
            cancel = true;
        }
        if (TextUtils.isEmpty(_reason)) {
            mKeperluan.setError(getString(R.string.reason_blank));
            focusView = mKeperluan;
            cancel = true;
        }
        if (TextUtils.isEmpty(_note)) {
            mEdtNote.setError(getString(R.string.note_blank));
            focusView = mEdtNote;
            cancel = true;
        }

        // focusView is set whenever cancel becomes true, so it is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            mCreateDayOff();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mKeperluan) {
            try {
                // mGetConstanta only ever assigns non-empty arrays, so until a fetch succeeds the
                // arrays are null and the refetch runs in the catch below; that tap shows no list.
                if (mIdConstanta.length == 0) {
                    mGetConstanta();
                } else {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(), 0);
                    // Tapping item i copies the name into the field and the matching ID into
                    // constanta; for example, the second entry sets mNamaConstanta[1] and
                    // mIdConstanta[1], which relies on both arrays keeping the same length and
                    // order.
                    new AlertDialog.Builder(getActivity())
                            .setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mKeperluan.setText(mNamaConstanta[i]);
                                    constanta = mIdConstanta[i];
                                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(), 0);
                                }
                            })
                            .show();
                }

            }catch (Exception e){
                // Constants not loaded yet: fetch them again
                mGetConstanta();
            }
        } else if (view.getId() == R.id.mButtonSend) {
            // Send always goes through validation first and never posts directly.
            mAttemptCreateDayOff();
        }
    }
}
