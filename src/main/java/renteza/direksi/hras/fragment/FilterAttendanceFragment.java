/*
 * Edits the name and date filter of the attendance screen and keeps it in the default
 * SharedPreferences. onCreateView loads the saved values into the fields. Tapping the date field
 * opens a SublimePickerFragment, and its callback fills in both the request-format date and the
 * text on screen. Search saves all three preferences, passes the name to
 * AttendanceActivity.onUserSelectValue and closes. Clear empties the fields and the preferences
 * but leaves the dialog open. Because Search casts the host, this dialog must be shown from an
 * AttendanceActivity.
 */
package renteza.direksi.hras.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import renteza.direksi.hras.AttendanceActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Full-screen filter dialog of AttendanceActivity. The employee name goes to pref_dayoff_search,
 * which the team list searches by, and the date to pref_dayoff_start, the day the user's own
 * attendance is shown for.
 */
public class FilterAttendanceFragment extends DialogFragment {

    private ImageView imgClose;
    EditText mEdtSearch, mEdtMulai;
    private Button mButtonSearch, mButtonClear;
    /**
     * The yyyy-MM-dd form of the chosen date, kept apart from the dd MMMM yyyy text shown in
     * mEdtMulai; empty means no date was chosen.
     */
    private String mStartDate = "";
    /**
     * Created in onCreateView before the date field's listener is set, so the picker callback
     * always finds them ready.
     */
    private DateFormat sdf, mViewSdf;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter_attendance, container, false);

        imgClose = view.findViewById(R.id.imgClose);
        mEdtSearch = view.findViewById(R.id.mEdtSearch);
        mEdtMulai = view.findViewById(R.id.mEdtMulai);
        mButtonSearch = view.findViewById(R.id.mButtonSearch);
        mButtonClear = view.findViewById(R.id.mButtonClear);

        // Restores the last filter: the yyyy-MM-dd date for the request and its display text for
        // the field.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start), "");
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1), ""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search), ""));

        // SimpleDateFormat uses the device's default locale, so the month names in the dd MMMM
        // yyyy text follow the device language.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are optional: an empty name searches everyone and an empty date
                // means today.
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                        .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                        .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                        .apply();

                ((AttendanceActivity) getActivity()).onUserSelectValue(Validation.mGetText(mEdtSearch));
                // onUserSelectValue runs before dismiss, while getActivity() still returns the
                // host.
                dismiss();
            }
        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear does not call onUserSelectValue or dismiss, so the activity is not told
                // about the emptied filter.
                mEdtSearch.setText("");
                mEdtMulai.setText("");
                mStartDate = "";
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .apply();
            }
        });

        return view;
    }

    /**
     * Opens a single-date picker for the date field.
     */
    private void openDatePicker() {
        // A new picker is made on every tap, and its callback writes straight into this dialog's
        // fields.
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
                // Both values are formatted from the same start Calendar, so the saved date and
                // the shown text always refer to the same day.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });

        SublimeOptions options = new SublimeOptions();
        // Single-day picking, and only the date picker is activated, so no time or recurrence
        // screen is offered.
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // getFragmentManager() is the manager holding this dialog, so the picker opens on top of
        // it.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }
}
