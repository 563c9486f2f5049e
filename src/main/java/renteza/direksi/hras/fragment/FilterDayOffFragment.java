/*
 * Shows a full-screen filter dialog for the day-off list, with a free-text search, a start date,
 * an end date and a status chosen from four labels. onCreateView restores every value from the
 * default SharedPreferences. Each date picker callback updates a hidden yyyy-MM-dd value
 * (mStartDate or mEndDate) and the visible field text together. Search checks the two dates,
 * writes every value back to the same preference keys, calls ListCutiActivity.onUserSelectValue
 * and dismisses. Clear empties the fields and the stored values but keeps the dialog open.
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

import renteza.direksi.hras.ListCutiActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Must be shown from a ListCutiActivity, because Search casts getActivity() to that type before
 * calling it.
 */
public class FilterDayOffFragment extends DialogFragment {

    private static final String TAG = FilterDayOffFragment.class.getSimpleName();


    /**
     * Visible date texts in dd MMMM yyyy form. They are saved under their own keys, separate from
     * mStartDate/mEndDate, so a reopened dialog shows the same text without reformatting.
     */
    EditText mEdtMulai, mEdtSelesai;
    private ImageView imgClose;
    private Button mButtonSearch, mButtonClear;
    TextInputLayout mLayoutStatus;
    EditText mEdtStatus, mEdtSearch;
    /**
     * Index of the chosen status in mNamaConstanta, 0 to 3. It is saved as its decimal string, so
     * the label order must stay in step with the "0".."3" checks in onCreateView.
     */
    private int mIdConstanta;
    private String[] mNamaConstanta;

    /**
     * Selected dates in yyyy-MM-dd form, used by the order check and saved under
     * pref_dayoff_start/end. An empty string means no date. They change only through the picker
     * callbacks, the restore in onCreateView and Clear; typing in the fields does not change them.
     */
    private String mStartDate = "";
    private String mEndDate = "";
    /**
     * sdf builds the stored yyyy-MM-dd value and mViewSdf the dd MMMM yyyy display text. Both use
     * the default locale, so the month names follow the device language.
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
        final View view = inflater.inflate(R.layout.dialog_filter_dayoff, container, false);
        mIdConstanta = 0;
        mNamaConstanta = new String[4];
        mNamaConstanta[0] = "Semua Status";
        mNamaConstanta[1] = "Menunggu";
        mNamaConstanta[2] = "Disetujui";
        mNamaConstanta[3] = "Ditolak";

        mEdtStatus = (EditText) view.findViewById(R.id.mEdtStatus);
        mLayoutStatus = (TextInputLayout) view.findViewById(R.id.mLayoutStatus);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        mEdtSelesai = (EditText) view.findViewById(R.id.mEdtSelesai);
        mEdtMulai = (EditText) view.findViewById(R.id.mEdtMulai);
        mEdtSearch = (EditText) view.findViewById(R.id.mEdtSearch);
        mButtonSearch = (Button) view.findViewById(R.id.mButtonSearch);
        mButtonClear = (Button) view.findViewById(R.id.mButtonClear);

        // The hidden and visible forms of each date sit under separate keys (for example
        // pref_dayoff_start and pref_dayoff_start1), so both are restored here. A missing key
        // gives an empty string, which means no date.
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

        // Status code saved by Search or Clear. For example, a stored "2" sets the text to
        // "Disetujui" and mIdConstanta to 2. An empty or unexpected value leaves the field with
        // its layout text and mIdConstanta at 0.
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
        // The regex guard stops Integer.parseInt from throwing on an empty or malformed stored
        // value.
        if (mCheck.matches("[0-3]")) mIdConstanta = Integer.parseInt(mCheck);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        // Tapping the status field hides the keyboard and offers the four labels. The index of the
        // tapped row becomes mIdConstanta, so a label's position in mNamaConstanta is its status
        // code.
        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(getActivity().INPUT_METHOD_SERVICE);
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

        // Closing throws away unsaved edits, because nothing is written to the preferences here.
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        // The start and end fields each open their own single-date picker, one for each hidden
        // value.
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
                // Here the fields are only checked for being empty. The date order check below
                // uses mStartDate/mEndDate, not the field text.
                View focusView = null;
                boolean cancel1 = false;
                boolean cancel2 = false;

                //Reset error
                mEdtMulai.setError(null);
                String mTglMulai = mEdtMulai.getText().toString();
                mEdtSelesai.setError(null);
                String mTglSelesai = mEdtSelesai.getText().toString();

                if (TextUtils.isEmpty(mTglMulai)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    cancel1 = true;
                }
                if (TextUtils.isEmpty(mTglSelesai)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    cancel2 = true;
                }
                // If exactly one field is empty, focus moves to it and nothing is saved. If both
                // are empty, none of the first three branches matches, so the filter is saved with
                // no dates.
                if (cancel1 == true && cancel2 == false) {
                    focusView.requestFocus();
                } else if (cancel1 == false && cancel2 == true) {
                    focusView.requestFocus();
                } else if (cancel1 == false && cancel2 == false
                        && !Validation.mIsValidDateyyMMdd(mStartDate, mEndDate)) {
                    // Both fields are filled, but Validation.mIsValidDateyyMMdd rejects the stored
                    // pair, so the toast is shown and the dialog stays open with nothing saved.
                    MDToast mdToast = MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai",
                            MDToast.LENGTH_LONG, 2);
                    mdToast.show();
                } else {
                    // Both dates filled and valid, or both left empty
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search),
                                    Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_start),
                                    mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end),
                                    mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_start1),
                                    Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1),
                                    Validation.mGetText(mEdtSelesai))
                            .putString(getResources().getString(R.string.pref_dayoff_status),
                                    String.valueOf(mIdConstanta))
                            .apply();

                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .getString(getResources().getString(R.string.pref_dayoff_search), "");

                    ((ListCutiActivity) getActivity()).onUserSelectValue("insert selected value here");
                    // apply() updates the in-memory preferences at once, so any reader after the
                    // callback and this dismiss already sees the new filter, even before the disk
                    // write finishes.
                    dismiss();
                }
            }
        });

        // Clear resets the fields, the hidden dates and the stored keys, but it neither dismisses
        // the dialog nor calls the activity.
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
                        .putString(getResources().getString(R.string.pref_dayoff_status), "0")
                        .apply();

                // The hidden dates are reset too. Otherwise a Search right after Clear, with both
                // fields empty, would save the old yyyy-MM-dd values.
                mStartDate = "";
                mEndDate = "";
            }
        });

        WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = screenWidth - 30;

        // This changes the soft-input mode of the host activity's window, not this dialog's, so
        // the keyboard stays hidden there.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Opens a single-date picker. On confirm, the chosen start date goes to mStartDate as
     * yyyy-MM-dd and to the start field as display text. Cancelling leaves both as they were.
     */
    private void openDateRangePickerStart() {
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
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });

        System.currentTimeMillis();

        // Configure the picker programmatically, rather than via xml.
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        // STYLE_NO_TITLE with theme 0 drops the title bar and keeps the default dialog theme.
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Works like openDateRangePickerStart, but reads the selection's end date into mEndDate and
     * the end field.
     */
    private void openDateRangePickerEnd() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay,
                                                int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });

        System.currentTimeMillis();

        // Configure the picker programmatically, rather than via xml.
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
