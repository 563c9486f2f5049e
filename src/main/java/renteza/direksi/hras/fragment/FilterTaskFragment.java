/*
 * Shows a full-screen dialog where the user sets a task-list filter: a free-text search, a start
 * date, an end date and one of four statuses. Each time the view is created it reloads the last
 * saved filter from the default SharedPreferences. It loads both the yyyy-MM-dd strings used for
 * querying and the longer display strings shown in the fields. The date fields open a single-date
 * SublimePickerFragment whose callbacks fill both kinds of value. Search checks the dates, writes
 * the whole filter back to preferences, calls into the hosting TaskActivity and dismisses; Clear
 * empties the fields and preferences but leaves the dialog open.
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
import renteza.direksi.hras.TaskActivity;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FilterTaskFragment extends DialogFragment {

    private ImageView imgClose;
    /**
     * View references bound in onCreateView; mEdtStatus is filled only through the status list
     * dialog, and the two date fields only through the pickers.
     */
    EditText mEdtSelesai, mEdtMulai, mEdtSearch,mEdtStatus;
    /**
     * sdf produces the yyyy-MM-dd strings that are stored and compared, while mViewSdf produces
     * the "dd MMMM yyyy" text shown in the date fields.
     */
    private DateFormat sdf;
    private DateFormat mViewSdf;
    /**
     * Position of the chosen status in mNamaConstanta, saved to preferences as its decimal string,
     * so 0 is "Semua Status" and 1 to 3 are the other labels.
     */
    private int mIdConstanta;
    private String[] mNamaConstanta;
    /**
     * yyyy-MM-dd of the chosen start day, or empty when none has been picked or after Clear.
     */
    private String mStartDate = "";
    /**
     * yyyy-MM-dd of the day after the chosen end day, which is what Search saves as the end of the
     * range.
     */
    private String mEndDate = "";
    TextInputLayout mLayoutStatus;
    private Button mButtonSearch,mButtonClear;
    /**
     * yyyy-MM-dd of the chosen end day itself, used by Search to compare against the start day and
     * saved alongside mEndDate.
     */
    private String mEndDateShadow = "";



    private static final String TAG = FilterTeguranFragment.class.getSimpleName();

    /**
     * Builds a bare Dialog with no title, a white background and a window filling the screen;
     * DialogFragment later replaces the placeholder RelativeLayout with the view returned from
     * onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use a custom layout to avoid the extra padding above the dialog title
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);

        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature has to come before setContentView, since Android refuses window
        // features once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because DialogFragment attaches the returned view to its
            // dialog itself.
            View view = inflater.inflate(R.layout.dialog_filter_task, container, false);
        // Reset to 0 on every view creation, then set from the stored status below. It always
        // indexes mNamaConstanta, so it stays in 0..3.
        mIdConstanta = 0;
        // The array order is the status code: the list dialog's position, the stored preference
        // value and this index all use the same numbering.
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
        // Query strings are restored separately from the field text, since the fields hold the
        // long display form and these hold yyyy-MM-dd; an empty default covers the first use.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_start),
                "");
        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_end),
                "");
        mEndDateShadow = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_end_shadow),
                "");
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_start1),
                ""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_end1),
                ""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_search),
                ""));
        // Status is stored as a string; an empty or unexpected value leaves mIdConstanta at 0 and
        // the field with its layout text.
        String status_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_status),
                "");
        // The regex guard keeps parseInt away from empty or non-numeric strings; for example "2"
        // sets index 2 and the next branch shows "Disetujui", while "" changes neither.
        if (status_id.matches("[0-3]")) mIdConstanta = Integer.parseInt(status_id);
        if (status_id.equals("0")){
            mEdtStatus.setText("Semua Status");
        } else if (status_id.equals("1")){
            mEdtStatus.setText("Menunggu");
        } else if (status_id.equals("2")){
            mEdtStatus.setText("Disetujui");
        } else if (status_id.equals("3")){
            mEdtStatus.setText("Ditolak");
        }
        // Both formatters are created before any listener can fire, so the picker callbacks always
        // find them set.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the list appears and again after a choice; imm is
                // final so the inner listener can use it.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position in mNamaConstanta, so mIdConstanta
                        // stays in 0..3.
                        mIdConstanta = which;
                        mEdtStatus.setText(mNamaConstanta[which]);
                        imm.hideSoftInputFromWindow(mLayoutStatus.getWindowToken(), 0);
                    }
                });
                mBuilder.show();
            }
        });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing discards unsaved edits; preferences are untouched, and the next
                    // opening reloads the last saved filter.
                    dismiss();
                }
            });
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
                // Old errors are cleared first so a field fixed since the previous tap no longer
                // shows its message.
                mEdtMulai.setError(null);
                String sDateStart = mEdtMulai.getText().toString();
                mEdtSelesai.setError(null);
                String sDateEnd = mEdtSelesai.getText().toString();
                boolean cancelStart = false;
                boolean cancelEnd = false;
                View focusView = null;

                if (TextUtils.isEmpty(sDateStart)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    cancelStart = true;
                }
                // When both dates are empty, focusView ends on mEdtSelesai but is not used,
                // because the branch below that needs it is not taken.
                if (TextUtils.isEmpty(sDateEnd)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    cancelEnd = true;
                }
                // Only one of the two dates filled in: ask for the other one.
                // Both empty saves the filter without a date range.
                if (cancelStart && !cancelEnd || !cancelStart && cancelEnd) {
                    focusView.requestFocus();
                } else if (!cancelStart && !cancelEnd && !Validation.mIsValidDateyyMMdd(mStartDate, mEndDateShadow)) {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
                    mdToast.show();
                } else {
                    // All seven keys are written in one editor; apply updates the in-memory
                    // preferences at once, so TaskActivity sees the new filter during the call
                    // that follows. The string passed to onUserSelectValue is constant and carries
                    // none of the filter values, which sit in these preferences.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search),Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end_shadow), mEndDateShadow)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                            .apply();
                    ((TaskActivity) getActivity())
                            .onUserSelectValue("insert selected value here");
                    // Dismissal happens only on this branch, so a failed check leaves the dialog
                    // open with its errors or warning showing.
                    dismiss();
                }
            }
        });
        // Clear resets fields and preferences but neither dismisses the dialog nor calls
        // TaskActivity; the status is saved as "0".
        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta = 0;

                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search),"")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end_shadow), "")
                        .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                        .apply();
                // The in-memory query dates must be reset too: otherwise tapping Search right
                // after Clear, with both date fields empty, skips the checks and saves the old
                // dates again.
                mStartDate = "";
                mEndDate = "";
                mEndDateShadow = "";
            }
        });
            int width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getWidth();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.copyFrom(getActivity().getWindow().getAttributes());
            params.width = width - 30;
            // Keeps the soft keyboard hidden for the activity window while this dialog is up.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            return view;
    }

    /**
     * Opens a single-day picker; on confirm the chosen day fills mStartDate and the visible start
     * field, and cancelling changes nothing.
     */
    private void openDateRangePickerStart() {
        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
                // Optional method
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // Both values come from the same picked day, once as yyyy-MM-dd and once as the
                // day, spelled-out month name and year.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });
        System.currentTimeMillis();
        SublimeOptions options = new SublimeOptions();
        // Range picking is off, so the user chooses one day per picker, and the date picker is the
        // only view shown.
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        // The options reach the picker fragment through its arguments under the "SUBLIME_OPTIONS"
        // key.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Both pickers are shown under the same "SUBLIME_PICKER" tag.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }
    /**
     * Opens the same kind of single-day picker for the end date, but its callback derives three
     * values from the selection.
     */
    private void openDateRangePickerEnd() {
        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
                // Optional method
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // Calendar.add rolls over month and year borders, so a picked last day of a month
                // gives mEndDate the first day of the next month, and the last day of a year gives
                // the first day of the next year.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate.getStartDate().getTime());
                calendar.add(Calendar.DATE, 1);

                // mEndDateShadow keeps the picked day itself for the start/end check, while
                // mEndDate holds the following day for the saved range.
                mEndDateShadow = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(calendar.getTime());
                // The visible text is taken from the selection's end date, while both stored
                // strings are taken from its start date.
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });
        System.currentTimeMillis();
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }
}
