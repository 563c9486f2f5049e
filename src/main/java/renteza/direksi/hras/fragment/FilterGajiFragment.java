/*
 * Shows a filter form with a search text, a status chosen from four fixed labels, and start and
 * end dates taken from a separate picker dialog, then saves the choice and asks the host to
 * reload. onCreateDialog builds an untitled white window sized to the screen, and onCreateView
 * fills it with the inflated form and restores each field from default shared preferences. Each
 * date is kept twice: as yyyy-MM-dd text in a field, for the order check, and as readable text in
 * its box. Search checks the dates, writes all six values in one apply, calls onRefresh on the
 * host and dismisses; Clear empties the fields and stored values but leaves the dialog open.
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
import renteza.direksi.hras.SalaryActivity;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Full-screen filter dialog whose host must be SalaryActivity. It keeps search text and start
 * and end dates in default shared preferences, so reopening shows the last filter that was
 * applied.
 */
public class FilterGajiFragment extends DialogFragment {
    private static final String TAG = FilterTeguranFragment.class.getSimpleName();

    /**
     * Machine format yyyy-MM-dd, used for mStartDate and mEndDate and for the order check;
     * mViewSdf gives the day, full month name and year shown to the user.
     */
    private DateFormat sdf;
    private DateFormat mViewSdf;
    /**
     * Start and end dates in yyyy-MM-dd form, set by the picker callbacks or reloaded from
     * preferences; empty until one of those happens.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    EditText mEdtSearch;
    EditText mEdtMulai;
    EditText mEdtSelesai;

    EditText mEdtStatus;
    TextInputLayout mLayoutStatus;
    /**
     * Index into mNamaConstanta of the chosen status; it is saved as its decimal string, so index
     * 2 is stored as "2".
     */
    private int mIdConstanta;

    /**
     * Status labels whose positions match the stored codes 0 to 3, filled in onCreateView.
     */
    private String[] mNamaConstanta;
    private Button mButtonClear;
    private Button mButtonSearch;

    private ImageView imgClose;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Placeholder content; DialogFragment later sets the view returned by onCreateView as the
        // dialog's content.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, otherwise the window
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Setting the window layout to match parent on both axes makes the dialog cover the
        // screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter_lembur, container, false);

        // Default status index, kept when the stored status is missing or not one of "0" to "3".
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

        // The machine-form dates are reloaded too, so pressing Search without picking again still
        // checks order against the last saved dates.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start),"");
        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end),"");

        // The boxes get the saved display text, not a reformatted mStartDate or mEndDate.
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1),""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end1),""));

        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search),""));
        String pref_status = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_status),"");
        // Maps the stored code back to its label and index; for example "2" gives "Disetujui" and
        // index 2. Any other value, including the empty default, leaves the box text from the
        // layout and the index at 0.
        if(pref_status.equals("0")){
            mEdtStatus.setText("Semua Status");
            mIdConstanta = 0;
        }else if(pref_status.equals("1")){
            mEdtStatus.setText("Menunggu");
            mIdConstanta = 1;
        }else if(pref_status.equals("2")){
            mEdtStatus.setText("Disetujui");
            mIdConstanta = 2;
        }else if(pref_status.equals("3")){
            mEdtStatus.setText("Ditolak");
            mIdConstanta = 3;
        }

        // Both formats are built here, before any picker can be opened from the click handlers
        // below.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the list appears, and imm is final so the item
                // callback can hide it again.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);

                new AlertDialog.Builder((getActivity()))
                        .setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The list item position is used directly as the status index,
                                // because the list is built from mNamaConstanta in the same order.
                                mIdConstanta = which;
                                mEdtStatus.setText(mNamaConstanta[which]);
                                imm.hideSoftInputFromWindow(mLayoutStatus.getWindowToken(), 0);
                            }
                        })
                        .show();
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
                // Save the filter and notify the parent Activity

                View focusView = null;
                boolean cancel1=false;
                boolean cancel2=false;

                // Old error marks are cleared first so a field fixed since the last press no
                // longer shows one.
                mEdtMulai.setError(null);
                String start = mEdtMulai.getText().toString();

                mEdtSelesai.setError(null);
                String end = mEdtSelesai.getText().toString();

                // A date box is empty when it was never picked or after Clear; the error text is
                // set and that box becomes the focus target.
                if (TextUtils.isEmpty(start)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    cancel1=true;
                }
                if (TextUtils.isEmpty(end)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    cancel2=true;
                }

                // When exactly one date is missing, focus moves to that box. When both are
                // present, the stored yyyy-MM-dd strings, not the display text, are checked for
                // order, and a start after the end shows a toast and keeps the dialog open.
                if(cancel1==true && cancel2==false){
                    focusView.requestFocus();
                }else if(cancel1==false && cancel2==true){
                    focusView.requestFocus();
                }else if(cancel1==false && cancel2==false && !Validation.mIsValidDateyyMMdd(mStartDate,mEndDate)){
                    MDToast mdToast = MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG, 2);
                    mdToast.show();
                }else{
                    // Both date forms are saved so the next opening can show the display text and
                    // still check order. The host is then notified and the dialog closes. A host
                    // that is not a SalaryActivity makes the cast fail.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .apply();
                    ((SalaryActivity) getActivity()).onRefresh();
                    dismiss();
                }

            }
        });

        // Clear resets the screen and the stored filter at once, but does not notify the host or
        // dismiss, so the host list stays as it is until the next Search.
        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty all selection
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta  = 0;
                // Status is stored as "0" rather than empty, so the next opening shows "Semua
                // Status" through the mapping above.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search),"")
                        .putString(getResources().getString(R.string.pref_dayoff_start),"")
                        .putString(getResources().getString(R.string.pref_dayoff_end),"")
                        .putString(getResources().getString(R.string.pref_dayoff_end1),"")
                        .putString(getResources().getString(R.string.pref_dayoff_start1),"")
                        .putString(getResources().getString(R.string.pref_dayoff_status),"0")
                        .apply();
                // The in-memory dates are emptied as well; otherwise a later Search would check
                // the order against dates picked before Clear.
                mStartDate = "";
                mEndDate = "";
            }
        });


        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getActivity().getWindow().getAttributes());
        params.width = width-30;
        // Keeps the soft keyboard hidden on the host activity's window when it gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Opens a single-date picker and, on confirmation, updates the start date in both forms;
     * cancelling leaves both unchanged.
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

                // getStartDate is converted twice from the same calendar, so the stored and shown
                // values always name the same day.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));

            }
        });


        // Options: single date picker only
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        // The picker reads its options from this argument key, so the key must match what
        // SublimePickerFragment expects.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Both pickers use the same fragment tag and the same fragment manager as this dialog.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }
    /**
     * Same as the start picker, except that it reads getEndDate and writes mEndDate and the end
     * box.
     */
    private void openDateRangePickerEnd() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {

                // The end date is kept in yyyy-MM-dd form for the order check on Search, and in
                // display form for the box.
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });


        // Options: single date picker only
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
