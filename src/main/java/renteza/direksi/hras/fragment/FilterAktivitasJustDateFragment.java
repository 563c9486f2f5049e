/*
 * Shows a full-screen filter dialog over the activity list where the user picks a start date, an
 * end date, a status label and search text, restoring earlier choices from the default shared
 * preferences when the view is built. Each date field opens a single-date picker whose callback
 * keeps two forms of the date: a yyyy-MM-dd value held in a field for storage and validation, and
 * a long display form written into the text field. For the end date it also keeps an exclusive
 * value one day later next to the picked day. The search button checks the fields, writes the
 * dates, display texts and search text back to the preferences, notifies the host activity and
 * closes. The clear button empties the fields, the in-memory dates and the same six preference
 * keys.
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

import renteza.direksi.hras.ListAktivitasActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Full-screen dialog for filtering the activity list by date range and search text.
 * The chosen filter is stored in the default shared preferences.
 */
public class FilterAktivitasJustDateFragment extends DialogFragment {

    private static final String TAG = FilterTeguranFragment.class.getSimpleName();

    EditText mEdtStatus,mEdtSelesai,mEdtMulai,mEdtSearch;
    private Button mButtonSearch,mButtonClear;
    /**
     * Status labels for the choice list; the tapped index is kept in mIdConstanta, with 0 meaning
     * the first label.
     */
    private String[] mNamaConstanta;
    private int mIdConstanta;
    TextInputLayout mLayoutStatus;

    private DateFormat sdf,mViewSdf;
    private ImageView imgClose;
    /**
     * Picked start date as yyyy-MM-dd; it is empty until a date is picked or restored from
     * preferences.
     */
    private String mStartDate ="";
    /**
     * Exclusive end bound: the day after the picked end date, as yyyy-MM-dd.
     */
    private String mEndDate ="";
    /**
     * The picked end day itself as yyyy-MM-dd, which is what the start date is validated against.
     */
    private String mEndDateShadow ="";

    public FilterAktivitasJustDateFragment() { }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Placeholder content only; DialogFragment later puts the view returned by onCreateView
        // into the dialog.
        RelativeLayout fragmentContainer = new RelativeLayout(getActivity());
        fragmentContainer.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog builder = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, because window features
        // can no longer change once content is added.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(fragmentContainer);
        builder.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Matching the parent in both directions makes the dialog fill the screen instead of
        // wrapping its content.
        builder.getWindow().setLayout( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);

        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mV = inflater.inflate(R.layout.dialog_filter_justdate, container, false);
        mIdConstanta=0;
        mNamaConstanta = new String[4];
        mNamaConstanta[0] = "Semua Status";
        mNamaConstanta[1] = "Menunggu";
        mNamaConstanta[2] = "Disetujui";
        mNamaConstanta[3] = "Ditolak";
        mEdtStatus = (EditText)mV.findViewById(R.id.mEdtStatus);
        mLayoutStatus = (TextInputLayout)mV.findViewById(R.id.mLayoutStatus);
        imgClose = (ImageView)mV.findViewById(R.id.imgClose);
        mEdtSelesai = (EditText)mV.findViewById(R.id.mEdtSelesai);
        mEdtMulai = (EditText)mV.findViewById(R.id.mEdtMulai);
        mEdtSearch = (EditText)mV.findViewById(R.id.mEdtSearch);
        mButtonSearch = (Button)mV.findViewById(R.id.mButtonSearch);
        mButtonClear = (Button)mV.findViewById((R.id.mButtonClear));

        // Restoring the yyyy-MM-dd values lets a search without re-picking dates still validate
        // and save the earlier choice; missing keys give empty strings.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start), "");
        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end), "");
        mEndDateShadow = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end_shadow), "");

        // The text fields get the display forms, which are stored under keys separate from the
        // yyyy-MM-dd values.
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1), ""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end1), ""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
        String s = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_status), "");

        // Stored codes 0 to 3 map to the label at the same index of mNamaConstanta; any other
        // value, including the empty default, leaves the field as the layout set it.
        if(s.equals("0"))
            mEdtStatus.setText("Semua Status");
        else if(s.equals("1"))
            mEdtStatus.setText("Menunggu");
        else if(s.equals("2"))
            mEdtStatus.setText("Disetujui");
        else if(s.equals("3"))
            mEdtStatus.setText("Ditolak");

        // Neither pattern is given a locale, so the device default applies and the month name in
        // the display form follows the device language.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the choice list opens so it does not cover it; the
                // same manager hides it again after a choice.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, so it also indexes mNamaConstanta
                        // directly.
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
            public void onClick(View view) {
                // k and m flag a missing start and end date, with 1 meaning the field is empty.
                int k=0;
                int m =0;

                View focusView = null;

                // Reset errors.
                mEdtMulai.setError(null);
                String dateFrom = mEdtMulai.getText().toString();

                mEdtSelesai.setError(null);
                String dateTo = mEdtSelesai.getText().toString();

                if (TextUtils.isEmpty(dateFrom)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    k = 1;
                }

                if (TextUtils.isEmpty(dateTo)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    m = 1;
                }


                if ((k == 1 && m==0) || (k==0 && m ==1)) {
                    // Only one of the dates is missing; focus the field with the error.
                    focusView.requestFocus();
                }else {
                    // With both dates present, the start is checked against mEndDateShadow, the
                    // picked end day, not the exclusive mEndDate; a failed check shows a warning
                    // toast and keeps the dialog open.
                    if ( k==0 && m ==0 && !Validation.mIsValidDateyyMMdd(mStartDate,mEndDateShadow)) {
                        MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG,
                                MDToast.TYPE_WARNING).show();
                    } else {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the activity reading them right after sees the new
                        // values.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch)).putString(
                                getResources().getString(R.string.pref_dayoff_start), mStartDate).putString(
                                getResources().getString(R.string.pref_dayoff_end), mEndDate).putString(
                                getResources().getString(R.string.pref_dayoff_end_shadow), mEndDateShadow).putString(
                                getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai)).putString(
                                getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai)
                        ).apply();

                        ((ListAktivitasActivity) getActivity()).onUserSelectValue("insert selected value here");
                        // The host is notified before dismissing; the cast above needs the host to
                        // be a ListAktivitasActivity, otherwise it throws ClassCastException and
                        // the dialog stays open.
                        dismiss();
                    }


                }
            }
        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing leaves the dialog open so the user can pick new values right away.
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta =0;
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_dayoff_search), "").putString(
                        getResources().getString(R.string.pref_dayoff_start), "").putString(
                        getResources().getString(R.string.pref_dayoff_end), "").putString(
                        getResources().getString(R.string.pref_dayoff_end1), "").putString(
                        getResources().getString(R.string.pref_dayoff_start1), "").putString(
                        getResources().getString(R.string.pref_dayoff_end_shadow), ""
                ).apply();

                // Emptying these keeps the in-memory dates in line with the cleared fields and
                // preferences.
                mStartDate ="";
                mEndDate ="";
                mEndDateShadow ="";
            }
        });



        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width = width-30;
        // This applies to the host activity's window: the soft keyboard is kept hidden whenever
        // that window gains focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return mV;
    }

    /**
     * Opens a single-date picker for the start date; on confirm the day goes into mStartDate as
     * yyyy-MM-dd and into mEdtMulai in the long form, and cancelling changes nothing.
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

                // Only the start of the selection is read, as range picking is turned off below.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());

                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });

        // Configuration for the date picker

        System.currentTimeMillis();

        SublimeOptions options = new SublimeOptions();

        // Single-date mode with only the date picker active, so no time or recurrence picker is
        // shown.
        options.setCanPickDateRange(false);

        int displayOptions = 0;
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        options.setDisplayOptions(displayOptions);


        // Pass options to picker
        Bundle bundle = new Bundle();
        // Passing the options as fragment arguments means they survive the picker fragment being
        // recreated.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Both date pickers use this same tag in the fragment manager.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Same picker setup as the start picker; the callback fills the end values instead.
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
                // The stored end date is exclusive (one day after the picked date);
                // the shadow keeps the picked date itself for validation.
                Calendar calStart = Calendar.getInstance();
                calStart.setTime(selectedDate.getStartDate().getTime());
                // Calendar.add rolls over month and year ends: picking the 31st of a 31-day month
                // stores the 1st of the next month in mEndDate, while mEndDateShadow keeps the
                // 31st.
                calStart.add(Calendar.DATE, 1);
                mEndDateShadow = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(calStart.getTime());
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });

        // Configuration for the date picker

        System.currentTimeMillis();

        SublimeOptions options = new SublimeOptions();

        // Range picking is off here too, so each pick is a single day.
        options.setCanPickDateRange(false);

        int displayOptions = 0;
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        options.setDisplayOptions(displayOptions);


        // Pass options to picker
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");


    }

}
