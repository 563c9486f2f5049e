/*
 * Shows a full-screen filter form for the loan list, with a start date, an end date, free search
 * text and one of four statuses. On open it restores the last filter from the default shared
 * preferences. The search button validates the dates, writes the filter back under the same keys,
 * tells the hosting LoanActivity and closes. The clear button blanks both the form and the stored
 * values. Each date is held twice: as a yyyy-MM-dd string in mStartDate or mEndDate for validation
 * and storage, and as "dd MMMM yyyy" text in its field for display. The two date pickers set both
 * forms together.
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

import renteza.direksi.hras.LoanActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FilterLoanFragment extends DialogFragment {

    private static final String TAG = FilterTeguranFragment.class.getSimpleName();

    /**
     * Both formatters are created in onCreateView before any click listener can fire, so the
     * picker callbacks can rely on them being set.
     */
    private DateFormat sdf;
    private DateFormat mViewSdf;

    /**
     * The machine-format dates, empty until a date is picked or restored; the search button
     * validates and saves these, not the field text.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    // View
    EditText mEdtMulai, mEdtSelesai, mEdtSearch, mEdtStatus;
    TextInputLayout mLayoutStatus;
    private ImageView imgClose;
    private Button mButtonSearch, mButtonClear;
    /**
     * Index into mNamaConstanta of the chosen status, saved as its decimal string, so it runs from
     * 0 to 3 and 0 means all statuses.
     */
    private int mIdConstanta;
    private String[] mNamaConstanta;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_filter_loan, container, false);

        // The status labels are rebuilt on every view creation; their order must match the stored
        // codes "0" to "3" and the which index of the chooser list below.
        mIdConstanta = 0;
        mNamaConstanta = new String[4];
        mNamaConstanta[0] = "Semua Status";
        mNamaConstanta[1] = "Menunggu";
        mNamaConstanta[2] = "Disetujui";
        mNamaConstanta[3] = "Ditolak";

        // init view
        mEdtStatus = (EditText) view.findViewById(R.id.mEdtStatus);
        mLayoutStatus = (TextInputLayout) view.findViewById(R.id.mLayoutStatus);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mEdtSelesai = (EditText) view.findViewById(R.id.mEdtSelesai);
        mEdtMulai = (EditText) view.findViewById(R.id.mEdtMulai);
        mEdtSearch = (EditText) view.findViewById(R.id.mEdtSearch);
        mButtonSearch = (Button) view.findViewById(R.id.mButtonSearch);
        mButtonClear = (Button) view.findViewById(R.id.mButtonClear);

        // The machine-format dates are restored separately from the display text, so a search
        // without picking a new date still validates and saves the previously chosen range.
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

        // Maps the stored code back to its label; for example "2" gives the third label and sets
        // mIdConstanta to 2. An empty or other value, as on first use, leaves the field as laid
        // out and the index at 0.
        String mStatus = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_dayoff_status), "");
        if(mStatus.equals("0")) mEdtStatus.setText("Semua Status");
        else if(mStatus.equals("1")) mEdtStatus.setText("Menunggu");
        else if(mStatus.equals("2")) mEdtStatus.setText("Disetujui");
        else if(mStatus.equals("3")) mEdtStatus.setText("Ditolak");
        if (mStatus.matches("[0-3]")) mIdConstanta = Integer.parseInt(mStatus);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // The status field acts as a button: it hides the keyboard and opens a plain list dialog
        // whose tapped position becomes both the index and the shown label.
        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIdConstanta = which;
                        mEdtStatus.setText(mNamaConstanta[which]);
                        imm.hideSoftInputFromWindow(mLayoutStatus.getWindowToken(), 0);
                    }
                });
                builder.show();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // focusView ends on the last empty date field, so when only one is empty, that one
                // is the field focused.
                View focusView = null;

                // Reset errors.
                mEdtMulai.setError(null);
                String mMulaiStr = mEdtMulai.getText().toString();
                // Reset errors.
                mEdtSelesai.setError(null);
                String mSelesaiStr = mEdtSelesai.getText().toString();

                int mCancel1 = 0, mCancel2 = 0;
                // Both dates must be filled in.
                if (TextUtils.isEmpty(mMulaiStr)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    mCancel1 = 1;
                }
                if (TextUtils.isEmpty(mSelesaiStr)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    mCancel2 = 1;
                }
                // If exactly one field is empty, it is only focused. If both are filled,
                // mStartDate and mEndDate go to Validation.mIsValidDateyyMMdd and a long toast
                // shows when it returns false. If both are empty, the else branch runs, so the
                // filter is saved with no dates.
                if ((mCancel1 == 1 && mCancel2 == 0) || (mCancel1 == 0 && mCancel2 == 1)) {
                    focusView.requestFocus();
                } else if (mCancel1 == 0 && mCancel2 == 0 && !Validation.mIsValidDateyyMMdd(mStartDate, mEndDate)) {
                    MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG, 2).show();
                } else {
                    // Writes all six keys in one editor and applies them asynchronously; then the
                    // activity is notified and the dialog closed. The cast means the host must be
                    // a LoanActivity.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                            .apply();
                    ((LoanActivity) getActivity()).onUserSelectValue("insert selected value here");
                    dismiss();
                }
            }
        });

        // Clearing resets the form and the stored filter to no dates, no search text and status 0.
        // It keeps the dialog open and does not notify the activity, so the list changes only
        // after a later search.
        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta = 0;

                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                        .apply();
                mStartDate = "";
                mEndDate = "";
            }
        });

        android.view.WindowManager wm = (android.view.WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width = screenWidth - 30;
        // Sets the always-hidden keyboard mode on the host activity's window, not on this dialog's
        // window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Opens a single-date picker for the start date. On set, the chosen day is formatted both
     * ways, the machine form into mStartDate and the display form into the start field; cancelling
     * leaves both unchanged.
     */
    private void openDateRangePickerStart() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {

                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }

            @Override
            public void onCancelled() {

            }
        });

        // Options
        System.currentTimeMillis();

        // The options reach the picker fragment under the "SUBLIME_OPTIONS" argument key, with
        // range picking off and only the date picker shown.
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");

    }

    /**
     * Works like the start picker, but reads getEndDate and fills mEndDate and the end field; both
     * pickers are shown under the same fragment tag, "SUBLIME_PICKER".
     */
    private void openDateRangePickerEnd() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {

                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }

            @Override
            public void onCancelled() {

            }
        });

        // Options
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
