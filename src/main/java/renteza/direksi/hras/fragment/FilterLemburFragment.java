/*
 * Shows a full-screen filter dialog for the overtime list, with a status, a start date, an end
 * date and a search text, all restored from and saved to the default shared preferences. Each date
 * is kept in two forms: a yyyy-MM-dd string in mStartDate/mEndDate, used for validation and stored
 * under the plain keys, and a "dd MMMM yyyy" text in the fields, stored under the keys ending in
 * 1. Search checks the dates, writes every value in one edit, calls back into OvertimeActivity and
 * dismisses. Clear resets the fields and the stored values but leaves the dialog open.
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
import android.view.Display;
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

import renteza.direksi.hras.OvertimeActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The host activity must be an OvertimeActivity, because a successful search casts getActivity()
 * to it.
 */
public class FilterLemburFragment extends DialogFragment {

    private static final String TAG = FilterTeguranFragment.class.getSimpleName();

    private Button mButtonSearch, mButtonClear;
    private ImageView imgClose;
    /**
     * sdf gives the stored, comparable form and mViewSdf the display form; both are created in
     * onCreateView before any click listener that opens a picker is registered.
     */
    private DateFormat sdf, mViewSdf;
    EditText mEdtSelesai, mEdtMulai, mEdtStatus, mEdtSearch;
    /**
     * Empty means no date picked; these strings, not the field texts, go to the date check and to
     * the plain start/end keys.
     */
    private String mStartDate = "", mEndDate = "";
    /**
     * Index into mNamaConstanta; the same number is saved as the status string, so position 2 is
     * stored as "2".
     */
    private int mIdConstanta;
    private String[] mNamaConstanta;
    TextInputLayout mLayoutStatus;


    /**
     * Builds a bare untitled Dialog with a white background that fills the screen; the
     * RelativeLayout is only placeholder content, which DialogFragment replaces with the view from
     * onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout layout = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(layout);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return builder;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_filter_lembur, container, false);

        // The selected status index starts at 0 ("Semua Status"), then takes the stored status below.
        mIdConstanta = 0;
        // The label order must match the stored status codes "0" to "3", since the position picked
        // in the list is saved directly as the code.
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

        // mengambil nilai filter terakhir
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start), "");
        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end), "");
        // The fields get their display texts from the keys ending in 1; search and clear always
        // write both key pairs together, so they stay matched.
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1), ""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end1), ""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
        String mStatus = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_status), "");
        // An empty or unknown stored status, as on first use, matches no branch and leaves the
        // field's layout default, with mIdConstanta still 0.
        if (mStatus.equals("0"))
            mEdtStatus.setText("Semua Status");
        else if (mStatus.equals("1"))
            mEdtStatus.setText("Menunggu");
        else if (mStatus.equals("2"))
            mEdtStatus.setText("Disetujui");
        else if (mStatus.equals("3"))
            mEdtStatus.setText("Ditolak");
        // The regex keeps parseInt from throwing on "" or other text; for example "3" gives index
        // 3, "Ditolak".
        if (mStatus.matches("[0-3]")) mIdConstanta = Integer.parseInt(mStatus);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The status field is an EditText, so the keyboard is hidden before the list opens
                // and again after a choice.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);
                new AlertDialog.Builder(getActivity())
                        .setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                // which is the list position, so it is already the status code
                                // that search will save.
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
                // Closes without saving, so any changes made since the last search are lost.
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

                // One flag per date field; each is set when that field is empty.
                boolean cancelStart = false;
                boolean cancelEnd = false;
                View focusView = null;

                // Reset errors.
                mEdtMulai.setError(null);
                String mFromTimess = mEdtMulai.getText().toString();

                mEdtSelesai.setError(null);
                String mToTimess = mEdtSelesai.getText().toString();

                // When both dates are empty, focusView ends up on mEdtSelesai, but neither branch
                // below uses it in that case.
                if (TextUtils.isEmpty(mFromTimess)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    cancelStart = true;
                }

                if (TextUtils.isEmpty(mToTimess)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    cancelEnd = true;
                }

                // only one of the two dates filled in; with both empty the filter is saved without dates
                if (cancelStart && !cancelEnd || !cancelStart && cancelEnd) {
                    // focusView is non-null here, because exactly one of the two flags is set.
                    focusView.requestFocus();
                } else if (!cancelStart && !cancelEnd && !Validation.mIsValidDateyyMMdd(mStartDate, mEndDate)) {
                    MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
                } else {
                    // All filter values are written in one edit with apply, which saves in the
                    // background; the status is stored as its index string.
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                            .apply();

                    ((OvertimeActivity) getActivity()).onUserSelectValue("insert selected value here");

                    // Reached only after saving, so the activity reads the new values before the
                    // dialog closes.
                    dismiss();
                }

            }
        });


        // Resets to the same state as a first run with status "0", but it neither dismisses the
        // dialog nor notifies the activity.
        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta = 0;

                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start),"")
                        .putString(getResources().getString(R.string.pref_dayoff_end),"")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_status), "0")
                        .apply();

                // The date strings are reset too, so a later search with empty fields saves empty
                // dates instead of earlier picks.
                mStartDate = "";
                mEndDate = "";
            }
        });

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        WindowManager.LayoutParams params = new  WindowManager.LayoutParams();
        params.copyFrom(getActivity().getWindow().getAttributes());
        params.width = (int)(width)-30;
        // Keeps the soft keyboard hidden on the host window, because every field except search is
        // filled by a picker or a list.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Opens a single-date picker for the start date; a cancel leaves the earlier start date and
     * text unchanged.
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

                // The picked Calendar is formatted twice: once for the stored and compared value,
                // and once for the visible text.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });

        long now = System.currentTimeMillis();

        // date picker only
        SublimeOptions options = new SublimeOptions();
        // With range picking off, the user picks one day, and the date picker is the only view the
        // picker activates.
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Works like openDateRangePickerStart but writes the end fields, reading the date from
     * getEndDate.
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

                // mEndDate is the value compared against mStartDate when search is pressed.
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });

        long now = System.currentTimeMillis();

        // date picker only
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
