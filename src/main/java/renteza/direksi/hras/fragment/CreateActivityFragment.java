/*
 * Shows a full-screen form where the user picks a date range, chooses a reason from a list loaded
 * from the server, writes a note and may attach a gallery image, then submits it all as one
 * multipart request. The date picker, reason list and gallery result each store their result in
 * fields: the start date, the day count, the reason id and the image Uri. mCreateActivity later
 * reads all of these to build the request. The reason list is loaded lazily: the first tap on the
 * reason field fetches it and a later tap shows it. Submitting goes through
 * mAttemptCreateActivity, which calls mCreateActivity only when all four text fields are
 * non-empty.
 */
package renteza.direksi.hras.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class CreateActivityFragment extends DialogFragment implements View.OnClickListener{

    private static final String TAG = CreateCutiFragment.class.getSimpleName();

    private Button mButtonSend;
    EditText mKeperluan, mEdtMulai, mEdtNote, mEdtSelesai;
    TextInputLayout mLayoutMulai, mLayoutSelesai;
    /**
     * Ids and display names of the reasons, filled at matching indexes by mGetConstanta. Both stay
     * null until a fetch succeeds with at least one entry.
     */
    private Integer[] mIdConstanta;
    private String[] mNamaConstanta;
    /**
     * Id of the chosen reason, null until the user picks one from the list dialog in onClick.
     */
    private Integer constanta;
    /**
     * Day count from DefaultFormatter for the picked range, sent as text in the request.
     */
    private Integer mHowManyDays;
    /**
     * Dates in request format (yyyy-MM-dd), set only by the range picker callback.
     */
    private String mStartDate = "", mEndDate = "";
    /**
     * sdf formats dates for the request; mViewSdf formats them for the two date fields as day,
     * full month name and year.
     */
    private DateFormat sdf, mViewSdf;
    TextInputLayout mReason;
    private ImageView mImageView, mImageChoose;
    /**
     * Uri of the picked gallery image. While it is null, no file part is attached.
     */
    private Uri returnUri;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Bare placeholder root; the DialogFragment later makes the view from onCreateView the
        // dialog's content.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog builder = new Dialog(getActivity());
        // With no title, a white background and match_parent in both directions, the dialog fills
        // the screen.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(root);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        builder.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_create_aktivitas, container,
                false);
        mKeperluan = view.findViewById(R.id.mKeperluan);
        mEdtMulai = view.findViewById(R.id.mEdtMulai);
        mEdtSelesai = view.findViewById(R.id.mEdtSelesai);
        mEdtNote = view.findViewById(R.id.mEdtNote);
        mImageView = view.findViewById(R.id.mImageView);
        mImageChoose = view.findViewById(R.id.mImageChoose);
        mButtonSend = view.findViewById(R.id.mButtonSend);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // Either date field opens the same range picker, which sets both dates.
        mEdtMulai.setOnClickListener(v -> openDateRangePicker());
        mEdtSelesai.setOnClickListener(v -> openDateRangePicker());
        mImageChoose.setOnClickListener(v -> startGallery());
        mKeperluan.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);
        return view;
    }

    void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1000 must match the check in onActivityResult, or the picked image is
        // ignored.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Context context = getActivity();
        // Only a successful pick with code 1000 is handled. A cancelled pick leaves the earlier
        // preview and returnUri unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // returnUri is stored before decoding, so it stays set even when the decode below
            // fails and the method returns.
            returnUri = data.getData();
            Bitmap inlineBitmap = null;
            try {
                inlineBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), returnUri);
            } catch (IOException e) {
                Log.v(TAG, String.valueOf(e.getMessage()));
                return;
            }
            // This bitmap is only the preview. The upload in mCreateActivity reads the file behind
            // returnUri, so the original image is sent, not this 512 version.
            Bitmap scaledPict = Utility.getScaledBitmap(512, inlineBitmap);
            // The file path goes to modifyOrientation along with the scaled bitmap.
            String mImageSource = Path.getRealPathFromURI(getActivity(), returnUri);
            try {
                // The chooser icon is hidden before modifyOrientation runs. If that call throws,
                // the preview stays transparent and the chooser stays hidden.
                mImageChoose.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(android.R.color.transparent);
                mImageView.setImageBitmap(BitmapImage.modifyOrientation(scaledPict, mImageSource));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openDateRangePicker() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            // Cancelling keeps the earlier dates and field texts as they were.
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // Each picked date is formatted twice: in sdf form for the request fields and in
                // mViewSdf form for the visible text.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                // The count comes from DefaultFormatter applied to the start and end times.
                mHowManyDays = DefaultFormatter.calculateNumberOfDaysExcludeWeekends(selectedDate.getStartDate().getTime(), selectedDate.getEndDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });

        long start = System.currentTimeMillis();

        SublimeOptions options = new SublimeOptions();
        // Range picking is turned on, and only the date picker flag is set in the display options.
        options.setCanPickDateRange(true);

        int displayOptions = 0;
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;

        options.setDisplayOptions(displayOptions);

        Bundle bundle = new Bundle();
        // The options reach the picker fragment as a Parcelable argument under the key
        // SUBLIME_OPTIONS.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    public void mGetConstanta() {
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // If no token is stored, an empty string is sent.
            String token = mPrefs.getString(this.getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(this.getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseConstanta> create = service.mGetConstanta(token);

            create.enqueue(new Callback<ResponseConstanta>() {
                @Override
                public void onResponse(Call<ResponseConstanta> call, Response<ResponseConstanta> response) {
                    // The arrays are filled only on an HTTP success with errCode 0 and a non-empty
                    // list. Otherwise they keep their old value, null at first, so the next tap on
                    // the reason field fetches again.
                    if (response.isSuccessful() && response.body().getErrCode() == 0) {
                        if (response.body().getDataConstanta().size() > 0) {
                            // Both arrays are sized to the list, so index i names the same reason
                            // in each. The list dialog relies on this pairing when it maps a
                            // picked row to its id.
                            mIdConstanta = new Integer[response.body().getDataConstanta().size()];
                            mNamaConstanta = new String[response.body().getDataConstanta().size()];
                            for (int i = 0; i < response.body().getDataConstanta().size(); i ++) {
                                mIdConstanta[i] = response.body().getDataConstanta().get(i).getConstantaID();
                                mNamaConstanta[i] = response.body().getDataConstanta().get(i).getName();
                            }
                        }
                    }
                }

                // A failed call shows nothing; the user only notices that tapping the reason field
                // opens no list.
                @Override
                public void onFailure(Call<ResponseConstanta> call, Throwable t) {

                }
            });

        } catch (Exception e) {

        }
    }

    public void mCreateActivity() {
        // Each value becomes its own text/plain multipart part. Reading constanta and mHowManyDays
        // needs a reason and a date range chosen beforehand.
        RequestBody isConstanta = RequestBody.create(MediaType.parse("text/plain"), constanta.toString());
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String employeeId = mPrefs.getString(this.getResources().getString(R.string.pref_employeeid), "");
        RequestBody isEmployeeId = RequestBody.create(MediaType.parse("text/plain"), employeeId);
        RequestBody isHowManyDays = RequestBody.create(MediaType.parse("text/plain"), mHowManyDays.toString());
        RequestBody isStartDate = RequestBody.create(MediaType.parse("text/plain"), mStartDate);
        RequestBody isDescription = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtNote));
        RequestBody isFile = null;
        MultipartBody.Part isThumbnail = null;
        // A file is attached only when an image was picked and its resolved path points to an
        // existing file; otherwise isThumbnail stays null.
        if (returnUri != null) {
            File file = new File(CompressImage.getRealPathFromURI(returnUri, getActivity()));
            if (file.exists()) {
                // The type is guessed from the file name's extension; for example, a name ending
                // in .jpg gives image/jpeg. An unknown extension gives null, and the body is
                // created with no media type.
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                isFile = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), file);
                // The file goes under the form field name "File" and keeps its own file name.
                isThumbnail = MultipartBody.Part.createFormData("File", file.getName(), isFile);
            }
        }
        String token = mPrefs.getString(this.getResources().getString(R.string.pref_token), "");

        // Unlike mGetConstanta, this call uses its own client, with a one-minute connect timeout,
        // 30 seconds to read and 15 seconds to write the upload.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.getResources().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

        Call<ResponseCreateCuti> create = service.mCreateDayOffS(token, isConstanta, isEmployeeId, isHowManyDays, isStartDate, isDescription, isThumbnail);

        create.enqueue(new Callback<ResponseCreateCuti>() {
            @Override
            public void onResponse(Call<ResponseCreateCuti> call, Response<ResponseCreateCuti> response) {
                Log.v(TAG, response.toString());
                // There are three outcomes: errCode 0 closes the form, a non-zero errCode shows
                // the server's message, and a non-2xx status shows the generic loading error.
                if (response.isSuccessful()) {
                    if (response.body().getErrCode() == 0) {
                        // The toast uses getActivity after dismiss, so it relies on the fragment
                        // still being attached when the response arrives.
                        dismiss();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.dayoff_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response.body().getErrMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseCreateCuti> call, Throwable t) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void mAttemptCreateActivity() {

        // Reset errors.
        mEdtMulai.setError(null);
        mEdtSelesai.setError(null);
        mKeperluan.setError(null);
        mEdtNote.setError(null);

        // Store values at the time of the submit attempt.
        String start = mEdtMulai.getText().toString();
        String end = mEdtSelesai.getText().toString();
        String reason = mKeperluan.getText().toString();
        String note = mEdtNote.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check that every field is filled in.
        if (TextUtils.isEmpty(start)) {
            mEdtMulai.setError(getString(R.string.start_date_blank));
            focusView = mEdtMulai;
            cancel = true;
        }

        if (TextUtils.isEmpty(end)) {
            mEdtSelesai.setError(getString(R.string.end_date_blank));
            focusView = mEdtSelesai;
            cancel = true;
        }

        if (TextUtils.isEmpty(reason)) {
            mKeperluan.setError(getString(R.string.reason_blank));
            focusView = mKeperluan;
            cancel = true;
        }

        if (TextUtils.isEmpty(note)) {
            mEdtNote.setError(getString(R.string.note_blank));
            focusView = mEdtNote;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            // There was an error; don't submit and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
            mCreateActivity();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mKeperluan) {
            try {
                // mIdConstanta is null until a fetch succeeds, so this length check throws and the
                // catch below starts the fetch. The list only opens on a later tap.
                if (mIdConstanta.length == 0) {
                    mGetConstanta();
                } else {
                    // The keyboard is hidden before the list shows and again after a choice, so it
                    // doesn't cover the form.
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(), 0);
                    new AlertDialog.Builder(getActivity())
                            .setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mKeperluan.setText(mNamaConstanta[which]);
                                    // constanta gets its value only here. mCreateActivity sends it,
                                    // so a reason must be picked from this list.
                                    constanta = mIdConstanta[which];
                                    imm.hideSoftInputFromWindow(mKeperluan.getWindowToken(), 0);
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                // Constants not loaded yet: fetch them.
                mGetConstanta();
            }
        } else if (v.getId() == R.id.mButtonSend) {
            // Tapping send only validates here; the request is built and sent in mCreateActivity.
            mAttemptCreateActivity();
        }
    }
}
