/*
 * Shows a full-screen filter dialog for an activity list with a status choice, a start date, an
 * end date and a search text, all restored from and saved back to default SharedPreferences.
 * onCreateView reads the saved values, wires the views and attaches click handlers. The two date
 * pickers write both display text and machine-format dates into shared fields. The search button
 * validates those fields, persists them and notifies the host AktivitasActivity. The clear button
 * wipes both the fields and the stored preferences.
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

import renteza.direksi.hras.AktivitasActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Must be shown from an AktivitasActivity, because the search handler casts getActivity() to that
 * type.
 */
public class FilterAktivitasFragment extends DialogFragment {
    private static final String TAG = renteza.direksi.hras.fragment.FilterTeguranFragment.class.getSimpleName();
    EditText mEdtStatus;
    EditText mEdtSelesai;
    EditText mEdtMulai;
    EditText mEdtSearch;
    TextInputLayout mLayoutStatus;
    private Button mButtonSearch;
    private Button mButtonClear;

    /**
     * Index of the chosen status, 0 to 3, matching the position in mNamaConstanta and saved as its
     * decimal string.
     */
    private int mIdConstanta;

    /**
     * Labels for the status picker; the array index is the status code stored in preferences.
     */
    private String[] mNamaConstanta;

    /**
     * Selected start day as yyyy-MM-dd for storage and validation, or "" when none has been picked
     * or restored.
     */
    private String mStartDate = "";
    private String mEndDate = "";
    /**
     * mEndDate holds the day after the picked end day, while mEndDateShadow holds the picked day
     * itself and is what validation compares against.
     */
    private String mEndDateShadow = "";

    /**
     * sdf produces the stored yyyy-MM-dd form; mViewSdf produces the dd MMMM yyyy text shown in
     * the fields.
     */
    private DateFormat sdf, mViewSdf;

    private ImageView imgClose;

    /**
     * Builds a title-less dialog on an empty RelativeLayout with a white window background
     * stretched to match the parent; the fragment's own view from onCreateView supplies the
     * visible content.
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

    /**
     * Inflates the layout, restores the last saved filter and attaches every handler, so all
     * fields are ready before any click can occur.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_filter_aktivitas, container, false);

        // Defaults to "Semua Status" (index 0) before the stored status, if any, overrides it
        // below.
        mIdConstanta = 0;
        this.mNamaConstanta = new String[4];
        this.mNamaConstanta[0] = "Semua Status";
        this.mNamaConstanta[1] = "Menunggu";
        this.mNamaConstanta[2] = "Disetujui";
        this.mNamaConstanta[3] = "Ditolak";

        mEdtStatus = (EditText) rootView.findViewById(R.id.mEdtStatus);
        mLayoutStatus = (TextInputLayout) rootView.findViewById(R.id.mLayoutStatus);

        imgClose = (ImageView) rootView.findViewById(R.id.imgClose);

        mEdtSelesai = (EditText) rootView.findViewById(R.id.mEdtSelesai);
        mEdtMulai = (EditText) rootView.findViewById(R.id.mEdtMulai);

        mEdtSearch = (EditText) rootView.findViewById(R.id.mEdtSearch);

        mButtonSearch = (Button) rootView.findViewById(R.id.mButtonSearch);
        mButtonClear = (Button) rootView.findViewById(R.id.mButtonClear);

        // Restores the machine-format dates, so a search without new picks reuses the previous
        // range for validation and saving.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start), "");
        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end), "");
        mEndDateShadow = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end_shadow), "");

        // The human-readable dates and the search text are kept under separate keys and are put
        // straight back into the fields.
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1), ""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end1), ""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search), ""));

        // Maps the stored code "0" to "3" onto label and index; "" (as written by clear) or any
        // other value matches no branch, leaving index 0 and the layout's own text.
        String status = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_status), "");
        if(status.equals("0")) {
            mEdtStatus.setText("Semua Status");
        } else if(status.equals("1")) {
            mEdtStatus.setText("Menunggu");
            mIdConstanta = 1;
        } else if(status.equals("2")) {
            mEdtStatus.setText("Disetujui");
            mIdConstanta = 2;
        } else if(status.equals("3")) {
            mEdtStatus.setText("Ditolak");
            mIdConstanta = 3;
        }

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before the list dialog opens, so it does not cover the
                // choices.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);
                // The list's which argument is the tapped position, so it doubles as the status
                // code and as the index into the label array.
                new AlertDialog.Builder(getActivity()).setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mIdConstanta = which;
                        mEdtStatus.setText(mNamaConstanta[which]);
                        imm.hideSoftInputFromWindow(mLayoutStatus.getWindowToken(), 0);
                    }
                }).show();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Date fields open pickers on tap instead of accepting typed dates; the picker callbacks
        // fill both the field and the stored-format field.
        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerStart();
            }
        });

        mEdtSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerEnd();
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset errors.
                mEdtMulai.setError(null);
                // Errors are cleared first so that a field which is now filled loses any message
                // left from an earlier attempt.
                String mStartDates = mEdtMulai.getText().toString();

                mEdtSelesai.setError(null);
                String mEndDates = mEdtSelesai.getText().toString();

                View focusView = null;
                // Check if the user entered one.
                boolean cancel1 = false;

                // Each empty date field is flagged; when both are empty, focusView ends up
                // pointing at the end field.
                if (TextUtils.isEmpty(mStartDates)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    cancel1 = true;
                }

                boolean cancel2 = false;
                if (TextUtils.isEmpty(mEndDates)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    cancel2 = true;
                }

                // Exactly one empty date blocks the search and focuses that field. With both
                // filled, the start must pass the date check against the picked end day, not the
                // day after it. With both empty, the else branch runs and a filter without dates
                // is saved.
                if ((cancel1 == true && cancel2 == false) || (cancel1 == false && cancel2 == true)) {
                    focusView.requestFocus();
                } else if (cancel1 == false && cancel2 == false && !Validation.mIsValidDateyyMMdd(mStartDate, mEndDateShadow)) {
                    MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG, 2).show();
                } else {
                    // All filter values go into one editor and apply() writes them asynchronously;
                    // the status is stored as its index string, such as "2" for "Disetujui".
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end_shadow), mEndDateShadow)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                            .apply();

                    ((AktivitasActivity)getActivity()).onUserSelectValue("insert selected value here");

                    // Dismissed only after the host has been notified, so the filter remains
                    // visible whenever validation fails.
                    dismiss();
                }
            }
        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the visible fields and the status index to "Semua Status" without closing
                // the dialog.
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta = 0;

                // The status is stored as "", not "0"; on the next open this matches no mapping
                // branch, so the index stays at its default of 0.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end_shadow), "")
                        .putString(getResources().getString(R.string.pref_dayoff_status), "")
                        .apply();

                // The date fields are cleared too, so a later search cannot reuse the old range
                // for validation or saving.
                mStartDate = "";
                mEndDate = "";
                mEndDateShadow = "";
            }
        });

        WindowManager wm = (WindowManager) getActivity().getSystemService("window");
        int width = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window v = getActivity().getWindow();
        params.copyFrom(v.getAttributes());
        params.width = width - 30;

        // Keeps the keyboard hidden on the host window, since every field except the search text
        // is filled by a picker.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;
    }

    /**
     * Opens a single-date picker whose result sets mStartDate in yyyy-MM-dd form and shows the
     * same day in the start field in long form.
     */
    private void openDateRangePickerStart() {

        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // getStartDate() is the day that was picked, because range picking is turned off
                // below.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });

        System.currentTimeMillis();

        // Options: single date, date picker only
        SublimeOptions mOpts = new SublimeOptions();
        // Range selection is disabled and only the date picker is activated, so the user picks
        // exactly one day with no time or recurrence.
        mOpts.setCanPickDateRange(false);
        mOpts.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", mOpts);
        pickerFrag.setArguments(bundle);

        // Both pickers use the same fragment tag; they are opened from separate taps, so each one
        // is shown on its own.
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Opens the same single-date picker for the end field, but stores the result as two values:
     * the picked day and the following day.
     */
    private void openDateRangePickerEnd() {

        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // Calendar.add rolls over month and year ends, so picking the last day of a month
                // yields the first day of the next month for mEndDate.
                Calendar c = Calendar.getInstance();
                c.setTime(selectedDate.getStartDate().getTime());
                c.add(Calendar.DATE, 1);

                // The picked day itself, used by the search button to check that the start does
                // not come after it.
                mEndDateShadow = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(c.getTime());

                // Displays the selection's end date in long form; with range picking off, this is
                // the same single chosen day.
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });

        System.currentTimeMillis();

        // Options: single date, date picker only
        SublimeOptions mOpts = new SublimeOptions();
        mOpts.setCanPickDateRange(false);
        mOpts.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", mOpts);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }
}
