/*
 * Shows a full-screen filter dialog for the request-attendance list and stores the chosen filter
 * in the app's default SharedPreferences. On opening, it loads the last saved status, start and
 * end dates and search text into the fields. The status comes from a list dialog, and each date
 * comes from its own single-date picker. Each date is kept twice: as yyyy-MM-dd text in fields and
 * as dd MMMM yyyy text in the edit boxes. Search checks the fields, saves every value, notifies
 * the host activity and closes; Clear empties the fields and the saved date and search values.
 */
package renteza.direksi.hras.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.R;
import renteza.direksi.hras.RequestAttendanceActivity;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FilterRequestAttendanceFragment extends DialogFragment {


    private static final String TAG = FilterTeguranFragment.class.getSimpleName();

    private ImageView imgClose;
    private String[] mNamaConstanta;
    EditText mEdtStatus;
    TextInputLayout mLayoutStatus;
    private int mIdConstanta;

    EditText mEdtMulai;
    EditText mEdtSearch;
    EditText mEdtSelesai;
    private Button mButtonSearch;
    private Button mButtonClear;

    /**
     * Machine-format dates (yyyy-MM-dd) used for validation and saved under the non-display
     * preference keys; empty means no date has been picked.
     */
    private String mStartDate = "";
    private String mEndDate = "";
    /**
     * Holds the end day as picked, while mEndDate holds the day after it; validation compares the
     * start against this value.
     */
    private String mEndDateShadow = "";

    /**
     * sdf produces the stored yyyy-MM-dd form, and mViewSdf produces the dd MMMM yyyy text shown
     * in the edit boxes.
     */
    private DateFormat sdf;
    private DateFormat mViewSdf;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog body is an empty RelativeLayout; DialogFragment places the view returned by
        // onCreateView into this dialog, so the full-screen, untitled, white window set here
        // frames that layout.
        final RelativeLayout root;
        root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter_request_attendance, container, false);

        // The label array is indexed by status code, so index i must match stored code i in the
        // branches below and in the picker callback.
        mIdConstanta = 0;
        mNamaConstanta = new String[4];
        mNamaConstanta[0] = "Semua Status";
        mNamaConstanta[1] = "Menunggu";
        mNamaConstanta[2] = "Disetujui";
        mNamaConstanta[3] = "Ditolak";


        mEdtStatus = view.findViewById(R.id.mEdtStatus);
        mLayoutStatus = view.findViewById(R.id.mLayoutStatus);

        imgClose = view.findViewById(R.id.imgClose);
        mEdtSelesai = view.findViewById(R.id.mEdtSelesai);
        mEdtMulai = view.findViewById(R.id.mEdtMulai);
        mEdtSearch = view.findViewById(R.id.mEdtSearch);


        mButtonSearch = view.findViewById(R.id.mButtonSearch);
        mButtonClear = view.findViewById(R.id.mButtonClear);

        // Display text comes from the start1/end1 keys, and the yyyy-MM-dd values come from the
        // plain keys, so reopening restores both forms without reparsing.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start), "");
        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end), "");
        mEndDateShadow = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end_shadow), "");
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1), ""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end1), ""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search), ""));

        String status = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_status), "");
        if(status.equals("0")) {
            mEdtStatus.setText("Semua Status");
        } else if(status.equals("1")) {
            mEdtStatus.setText("Menunggu");
        } else if(status.equals("2")) {
            mEdtStatus.setText("Disetujui");
        } else if(status.equals("3")) {
            mEdtStatus.setText("Ditolak");
        }
        // Only a single digit from 0 to 3 is parsed. An empty or unexpected value leaves
        // mIdConstanta at 0 and the status box blank; for example, "2" selects label index 2 and
        // id 2.
        if (status.matches("[0-3]")) mIdConstanta = Integer.parseInt(status);



        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the list dialog opens, so it does not cover
                // the choices when the status box gets focus.
                final InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);

                new AlertDialog.Builder(getActivity())
                        .setItems(mNamaConstanta,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The tapped row index becomes the status code saved on
                                        // Search, which keeps the code and label in step.
                                        mIdConstanta = which;
                                        mEdtStatus.setText(mNamaConstanta[which]);

                                        imm.hideSoftInputFromWindow(mLayoutStatus.getWindowToken(), 0);
                                    }
                                }).show();
            }
        });


        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePickerStart();
            }
        });

        mEdtSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePickerEnd();
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtMulai.setError(null);
                String mulai = mEdtMulai.getText().toString();
                mEdtSelesai.setError(null);
                String selesai = mEdtSelesai.getText().toString();


                boolean cancel = false;
                boolean cancel2 = false;
                View focusView = null;

                // cancel marks a missing start and cancel2 a missing end; focusView ends on the
                // last empty field found.
                if (TextUtils.isEmpty(mulai)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    cancel = true;
                }

                if (TextUtils.isEmpty(selesai)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    cancel2 = true;
                }


                // If exactly one date is empty, focus moves to it and nothing is saved. If both
                // are empty, neither this branch nor the next matches, so the filter is saved with
                // no date range while both error markers remain shown.
                if((cancel == true && cancel2 == false) || (cancel == false && cancel2 == true)) {
                    focusView.requestFocus();
                } else if (cancel == false && cancel2 == false
                        && !Validation.mIsValidDateyyMMdd(mStartDate, mEndDateShadow)) {
                    MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
                } else {
                    // Saves every field, with the status stored as its index text, so onCreateView
                    // can restore it through the digit check above. apply updates the in-memory
                    // preferences before returning, so the activity call that follows already sees
                    // the new values.
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end_shadow), mEndDateShadow)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                            .apply();

                    ((RequestAttendanceActivity) getActivity()).onUserSelectValue("insert selected value here");

                    // getActivity() must be a RequestAttendanceActivity, or the cast above throws
                    // before the dialog is dismissed.
                    dismiss();
                }
            }
        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the UI, the in-memory dates and the saved date and search keys. The
                // status preference is not written here, so the old stored status stays until the
                // next Search saves index 0.
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta = 0;

                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end_shadow), "")
                        .apply();

                mStartDate = "";
                mEndDate = "";
                mEndDateShadow = "";

            }
        });



        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width =  width - 30;
        // Tells the host activity's window to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        return view;
    }

    /**
     * Opens a picker limited to one date. A picked date sets mStartDate in yyyy-MM-dd form and the
     * start box in display form; cancelling changes nothing.
     */
    private void openDateRangePickerStart() {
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
                // Both forms come from the same Calendar, so the stored and shown start dates
                // always describe the same day.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));

            }
        });

        long now = System.currentTimeMillis();

        // Options
        SublimeOptions options = new SublimeOptions();


        // Range picking is turned off and only the date picker is enabled, so the picker returns a
        // single day rather than a span or time.
        options.setCanPickDateRange(false);

        int displayOptions = SublimeOptions.ACTIVATE_DATE_PICKER;

        options.setDisplayOptions(displayOptions);

        Bundle bundle = new Bundle();
        // The options go into the fragment's arguments under this key before show, so they are in
        // place when the picker builds itself.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Works like the start picker, but fills the end-date fields from the picked day.
     */
    private void openDateRangePickerEnd() {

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

                // Adds one day to the picked day; Calendar.add rolls over month and year, so
                // picking the last day of a month gives mEndDate as the first day of the next
                // month. mEndDateShadow keeps the picked day itself.
                Calendar calOpen = Calendar.getInstance();
                calOpen.setTime(selectedDate.getStartDate().getTime());
                calOpen.add(Calendar.DATE, 1);

                mEndDateShadow = sdf.format(selectedDate.getStartDate().getTime());

                mEndDate = sdf.format(calOpen.getTime());
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));


            }
        });

        long now = System.currentTimeMillis();

        // Options
        SublimeOptions options = new SublimeOptions();


        options.setCanPickDateRange(false);

        int displayOptions = SublimeOptions.ACTIVATE_DATE_PICKER;

        options.setDisplayOptions(displayOptions);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Both pickers use the same fragment tag, so each opening adds a new picker under that tag
        // rather than reusing an earlier one.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }



}
