/*
 * Shows a full-screen filter dialog for employee activity, with a search text, a date range and a
 * status chosen from four labels. It reads and writes the same pref_dayoff_* keys as the day-off
 * filter, so a value saved in either dialog is restored in the other. Both date fields open one
 * range picker, which sets start and end together. Search saves every value as it stands, passes
 * the search text to EmployeeAktivitasActivity.onUserSelectValue and dismisses. Clear only resets
 * the fields and the stored values.
 */
package renteza.direksi.hras.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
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

import renteza.direksi.hras.EmployeeAktivitasActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Must be hosted by EmployeeAktivitasActivity, because Search casts getActivity() to that type.
 */
public class FilterEmployeAktivitasFragment extends DialogFragment {

    private static final String TAG = FilterTeguranFragment.class.getSimpleName();

    EditText mEdtMulai, mEdtSelesai;
    private ImageView imgClose;
    private Button mButtonSearch, mButtonClear;
    TextInputLayout mLayoutStatus;
    EditText mEdtStatus, mEdtSearch;
    /**
     * Status code 0 to 3, the row index in mNamaConstanta. It is saved through String.valueOf, so
     * the "0".."3" restore checks map it back to the same label.
     */
    private int mIdConstanta;
    private String[] mNamaConstanta;
    /**
     * yyyy-MM-dd forms of the chosen range, saved under pref_dayoff_start/end. They stay empty
     * until a range is picked or restored.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    /**
     * sdf builds the stored yyyy-MM-dd value and mViewSdf the dd MMMM yyyy display text. Both
     * follow the default locale.
     */
    private DateFormat sdf, mViewSdf;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_filter_employee_activity, container, false);
        mIdConstanta = 0;
        mNamaConstanta = new String[4];
        mNamaConstanta[0] = "Semua Status";
        mNamaConstanta[1] = "Menunggu";
        mNamaConstanta[2] = "Disetujui";
        mNamaConstanta[3] = "Ditolak";

        mEdtSelesai = (EditText) view.findViewById(R.id.mEdtSelesai);
        mLayoutStatus = (TextInputLayout) view.findViewById(R.id.mLayoutStatus);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mEdtStatus = (EditText) view.findViewById(R.id.mEdtStatus);
        mEdtMulai = (EditText) view.findViewById(R.id.mEdtMulai);
        mEdtSearch = (EditText) view.findViewById(R.id.mEdtSearch);
        mButtonSearch = (Button) view.findViewById(R.id.mButtonSearch);
        mButtonClear = (Button) view.findViewById(R.id.mButtonClear);

        // Restored dates are read back into the fields here. Search saves them again.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_start), "");

        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_end), "");

        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_start1), ""));

        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_end1), ""));

        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_search), ""));

        // For example, a stored "3" shows "Ditolak" and sets mIdConstanta to 3. An empty or
        // unknown value leaves the layout text and index 0.
        String mCheck = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_status), "");

        if (mCheck.equals("0")) {
            mEdtStatus.setText("Semua Status");
        } else if (mCheck.equals("1")) {
            mEdtStatus.setText("Menunggu");
        } else if (mCheck.equals("2")) {
            mEdtStatus.setText("Disetujui");
        } else if (mCheck.equals("3")) {
            mEdtStatus.setText("Ditolak");
        }
        // The guard keeps Integer.parseInt away from empty or non-matching stored values, which
        // would make it throw.
        if (mCheck.matches("[0-3]")) {
            mIdConstanta = Integer.parseInt(mCheck);
        }

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // Hides the keyboard and lists the four labels. The tapped row index is the status code
        // stored by Search.
        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mIdConstanta = which;
                        mEdtStatus.setText(mNamaConstanta[which]);
                        imm.hideSoftInputFromWindow(mLayoutStatus.getWindowToken(), 0);
                    }
                }).show();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        // Both date fields open the same range picker, because one selection fills both fields.
        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePicker();
            }
        });

        mEdtSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePicker();
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search saves the search text, dates and status, and passes the search text to
                // the activity.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search),
                                Validation.mGetText(mEdtSearch))
                        .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                        .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                        .putString(getResources().getString(R.string.pref_dayoff_start1), mEdtMulai.getText().toString())
                        .putString(getResources().getString(R.string.pref_dayoff_end1), mEdtSelesai.getText().toString())
                        .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                        .apply();

                ((EmployeeAktivitasActivity) getActivity()).onUserSelectValue(Validation.mGetText(mEdtSearch));
                // No emptiness or order check runs before saving, so the dates are stored exactly
                // as picked or left empty.
                dismiss();
            }
        });

        // Resets the fields and the stored keys without dismissing the dialog or calling the
        // activity.
        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta = 0;

                // Clearing also resets the stored status to "0", so the next open of the dialog
                // shows "Semua Status".
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_status), "0")
                        .apply();

                // The hidden dates are cleared as well, so the next Search saves empty dates and
                // not the previous range.
                mStartDate = "";
                mEndDate = "";
            }
        });


        WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = screenWidth - 30;

        // This applies to the host activity's window, keeping its soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }


    /**
     * Opens the picker with range selection on. On confirm, the start and end of the selection
     * fill mStartDate/mEndDate (yyyy-MM-dd) and both fields (dd MMMM yyyy) in one step. Cancelling
     * leaves all four values unchanged.
     */
    private void openDateRangePicker() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay,
                                                int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());

                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });

        System.currentTimeMillis();

        // Configure the picker programmatically, rather than via xml.
        SublimeOptions options = new SublimeOptions();
        // Range picking lets a single picker session supply both the start and the end date.
        options.setCanPickDateRange(true);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }


}
