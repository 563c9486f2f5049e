/*
 * Full-screen filter dialog where the user picks a status, a start date, an end date and a search
 * text, then saves them to the default shared preferences for the hosting WarningLetterActivity.
 * onCreateView restores the last saved filter from preferences and then wires the click handlers.
 * The status field opens a list dialog, and each date field opens its own SublimePickerFragment.
 * Search validates the dates, saves and notifies the activity; Clear wipes the fields and the
 * saved keys. Each date is kept twice: mStartDate and mEndDate in yyyy-MM-dd for storage and
 * comparison, and the text field in a readable form for display. The host must be a
 * WarningLetterActivity, because Search casts getActivity() to it.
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

import renteza.direksi.hras.R;
import renteza.direksi.hras.WarningLetterActivity;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FilterTeguranFragment extends DialogFragment {

    private static final String TAG = FilterTeguranFragment.class.getSimpleName();
    /**
     * Status labels in list order. A row index picked in the status dialog (0 to 3) lines up with
     * the stored status codes "0" to "3" that onCreateView maps back to these labels.
     */
    private String[] mNamaConstanta;
    EditText mEdtStatus,mEdtMulai,mEdtSelesai,mEdtSearch;
    TextInputLayout mLayoutStatus;
    /**
     * Index of the chosen status in mNamaConstanta; set to 0 on each onCreateView and again by
     * Clear.
     */
    private int mIdConstanta;
    /**
     * Picked dates as yyyy-MM-dd strings, written by the picker callbacks through sdf; empty means
     * no date. Search validates and saves these values, not the visible text.
     */
    private String mStartDate="", mEndDate="";
    /**
     * sdf gives the stored yyyy-MM-dd form; mViewSdf gives the display form (day, full month name,
     * year) shown in the date fields.
     */
    private DateFormat sdf,mViewSdf;
    private ImageView imgClose;
    private Button mButtonSearch,mButtonClear;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The empty RelativeLayout only gives the dialog a content view so its window can be
        // sized. DialogFragment later sets the view returned by onCreateView as the dialog
        // content, so the form appears in this white, full-screen window.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());

        // hide dialog default title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // this line of code makes the dialog full screen
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_filter_teguran, container, false);

        // Reset on each view creation, so the status index starts at the first label whatever was
        // picked in an earlier view.
        mIdConstanta=0;
        mNamaConstanta = new String[]{"Semua Status", "Menunggu", "Disetujui","Ditolak"};


        mEdtStatus=(EditText)rootView.findViewById(R.id.mEdtStatus);
        mLayoutStatus=(TextInputLayout)rootView.findViewById(R.id.mLayoutStatus);
        imgClose=(ImageView)rootView.findViewById(R.id.imgClose);
        mEdtSelesai=(EditText)rootView.findViewById(R.id.mEdtSelesai);
        mEdtMulai=(EditText)rootView.findViewById(R.id.mEdtMulai);
        mEdtSearch=(EditText)rootView.findViewById(R.id.mEdtSearch);
        mButtonSearch=(Button)rootView.findViewById(R.id.mButtonSearch);
        mButtonClear=(Button)rootView.findViewById(R.id.mButtonClear);

        //get start date and end date
        mStartDate= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start), "");
        // Together with the line above, restores the yyyy-MM-dd dates from the last Search into
        // fields. They stay empty when nothing was saved, and the order check in Search uses them
        // rather than the visible text.
        mEndDate=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end), "");

        //set start date and end date preference to view
        mEdtMulai.setText( PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1), ""));
        // The visible dates come from the separate pref_dayoff_start1/end1 keys, which hold the
        // display-formatted text, so the stored and shown forms are restored independently.
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end1), ""));
        mEdtSearch.setText( PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search), ""));

        //get status preference
        String status=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_status), "");
        // Maps the stored code to the matching label, e.g. "2" shows the third label. An empty or
        // unknown code leaves the field as the layout defines it, and mIdConstanta stays 0 in
        // every case.
        if (status.equals("0")){
            mEdtStatus.setText("Semua Status");
        }else if (status.equals("1")){
            mEdtStatus.setText("Menunggu");
        }else if (status.equals("2")){
            mEdtStatus.setText("Disetujui");
        }else if (status.equals("3")){
            mEdtStatus.setText("Ditolak");}


        // Both formatters must exist before any date picker callback runs, since the callbacks
        // format through them.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status field is an EditText, so a tap can focus it and raise the keyboard.
                // The keyboard is hidden before the list opens and again after a choice.
                final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);

                new AlertDialog.Builder(getActivity()).setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, 0 to 3, so the label lookup on the next
                        // line stays in range.
                        mIdConstanta=which;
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
                // Empty checks run on the visible text. If both dates are empty, both errors are
                // set, but the else branch below still saves and dismisses, so a search without
                // dates goes through.
                String mstart = mEdtMulai.getText().toString();
                mEdtSelesai.setError(null);
                String mend = mEdtSelesai.getText().toString();
                boolean startEmpty = false;
                boolean endEmpty = false;
                View focusView = null;
                // Check valid start date
                if (TextUtils.isEmpty(mstart)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    startEmpty = true;
                }
                if (TextUtils.isEmpty(mend)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    endEmpty = true;
                }

                // only one of the two dates is filled in
                if (startEmpty != endEmpty){
                    // Exactly one date is empty here, so focusView is non-null and points at that
                    // field; nothing is saved.
                    focusView.requestFocus();
                }else if (!startEmpty && !endEmpty && !Validation.mIsValidDateyyMMdd(mStartDate, mEndDate)){
                    MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai",MDToast.LENGTH_LONG,MDToast.TYPE_WARNING).show();
                }else{
                    //save date period
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .apply();
                    ((WarningLetterActivity)getActivity()).onUserSelectValue("insert selected value here");
                    // Closes the dialog only after the preferences are written and the activity is
                    // notified. apply() updates the in-memory preference values at once, so the
                    // activity can read the new filter when it is notified.
                    dismiss();
                }

            }
        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the visible fields, every saved filter key and the in-memory dates. The
                // dialog stays open, so the user can pick a new filter.
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta=0;
                //clear date period
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1),"")
                        .apply();
                // Without this reset, a later Search with both fields empty would skip validation
                // but save the dates picked before Clear.
                mStartDate="";
                mEndDate="";
            }
        });


        Display display = ((WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();  // deprecated

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getActivity().getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width=width-30;
        // Sets the host activity window's soft input mode so its keyboard stays hidden; the dialog
        // window is not changed here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;

    }

    /**
     * Opens a single-date picker for the start. On confirm, the date is kept in two forms:
     * yyyy-MM-dd in mStartDate and the display form in mEdtMulai. Cancelling leaves both
     * unchanged.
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
                mStartDate=sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });
        System.currentTimeMillis();

        SublimeOptions options = new SublimeOptions();
        // Range picking is off and only the date picker is activated, so the user chooses a single
        // day.
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Each call shows a new picker instance with its own callback, under the same tag that the
        // end picker uses.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }
    /**
     * Works like the start picker, but reads getEndDate() of the selection and writes mEndDate and
     * mEdtSelesai.
     */
    private void openDateRangePickerEnd() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
                // Do nothing
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                mEndDate=sdf.format(selectedDate.getEndDate().getTime());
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
