/*
 * A full-screen dialog fragment that lets the user filter claims by status, a start and end date,
 * and free search text. When its view is built, it restores the last filter from the default
 * SharedPreferences. It then lets the user choose a status from a list and each date from a
 * SublimePickerFragment. Search checks the dates, saves the filter back to those preferences,
 * calls onUserSelectValue on the host and closes. The host activity must be a ClaimActivity,
 * because Search casts it to that type. Each date is kept twice: as yyyy-MM-dd in a field for
 * checking and storage, and as long display text in its EditText.
 */
package renteza.direksi.hras.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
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

import renteza.direksi.hras.ClaimActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The filter lives in SharedPreferences rather than in the fragment, so the dialog can be rebuilt
 * from scratch each time it opens.
 */
public class FilterClaimFragment  extends DialogFragment {
    private static final String TAG = FilterTeguranFragment.class.getSimpleName();
    private ImageView imgClose;
    private Button mButtonSearch, mButtonClear;
    /**
     * These views are assigned in onCreateView, so none of them can be used before that method has
     * run.
     */
    EditText mEdtStatus, mEdtMulai, mEdtSelesai, mEdtSearch;
    TextInputLayout mLayoutStatus;
    /**
     * The labels are indexed by status code, so the chosen code is the array index itself.
     */
    private String[] mNamaConstanta;
    /**
     * This is the index of the selected status, from 0 to 3, and it is saved as its decimal
     * string, for example 2 becomes "2".
     */
    private int mIdConstanta;
    /**
     * sdf produces the yyyy-MM-dd text used for checking and saving. mViewSdf produces the dd MMMM
     * yyyy text shown to the user, with the month name in the default locale.
     */
    private DateFormat sdf, mViewSdf;
    /**
     * These hold the yyyy-MM-dd form of the chosen bounds, or "" when no bound has been chosen or
     * restored.
     */
    private String mStartDate = "", mEndDate = "";
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The empty root is only the first content of the dialog. DialogFragment later sets the
        // view returned by onCreateView as the dialog's content.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, or Android throws at runtime.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        // A white background with a MATCH_PARENT layout makes the dialog cover the whole screen
        // instead of sitting in a small framed box.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_filter_claim, container, false);
        // The status choice is reset on every view creation, so a stored code that does not match
        // leaves it at 0, "Semua Status".
        mIdConstanta = 0;
        mNamaConstanta = new String[4];
        mNamaConstanta[0] = "Semua Status";
        mNamaConstanta[1] = "Menunggu";
        mNamaConstanta[2] = "Disetujui";
        mNamaConstanta[3] = "Ditolak";
        mEdtSelesai = (EditText)view.findViewById(R.id.mEdtSelesai);
        mLayoutStatus = (TextInputLayout)view.findViewById(R.id.mLayoutStatus);
        imgClose = (ImageView)view.findViewById(R.id.imgClose) ;
        mEdtStatus = (EditText)view.findViewById(R.id.mEdtStatus);
        mEdtMulai = (EditText)view.findViewById(R.id.mEdtMulai);
        mEdtSearch = (EditText)view.findViewById(R.id.mEdtSearch);
        mButtonSearch = (Button)view.findViewById(R.id.mButtonSearch);
        mButtonClear = (Button)view.findViewById(R.id.mButtonClear);

        // The stored yyyy-MM-dd bounds are restored, so the user can press Search again without
        // picking dates and the check still has values to compare.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start), "");
        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end), "");
        // The display text is stored under separate keys, because it cannot be turned back into
        // yyyy-MM-dd here.
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1), ""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end1), ""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
        String keterangan = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_status), "");
        // For example, a stored "2" sets the text to "Disetujui" and, two steps on, sets
        // mIdConstanta to 2. An empty or unknown value leaves the field text unchanged.
        if(keterangan.equals("0")){
            mEdtStatus.setText("Semua Status");
        }else if(keterangan.equals("1")){
            mEdtStatus.setText("Menunggu");
        }else if(keterangan.equals("2")) {
            mEdtStatus.setText("Disetujui");
        }else if(keterangan.equals("3")) {
            mEdtStatus.setText("Ditolak");
        }
        // The regex ensures that parseInt only ever sees a single digit from 0 to 3, so it cannot
        // throw and the index always fits mNamaConstanta.
        if (keterangan.matches("[0-3]")) mIdConstanta = Integer.parseInt(keterangan);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it does not cover the status list.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The list position i matches the label index, so choosing "Ditolak" at
                        // position 3 stores 3.
                        mIdConstanta = i;
                        mEdtStatus.setText(mNamaConstanta[i]);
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
                // Reset errors.
                mEdtMulai.setError(null);
                // The start and end texts are read after clearing old errors, so only the problems
                // found in this press are shown.
                String awal = mEdtMulai.getText().toString();

                // Reset errors.
                mEdtSelesai.setError(null);
                String akhir = mEdtSelesai.getText().toString();

                boolean cancel = false;
                View focusView = null;

                // Check that a start date was entered.
                if (TextUtils.isEmpty(awal)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    cancel = true;
                }

                // Check that an end date was entered.
                if (TextUtils.isEmpty(akhir)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    cancel = true;
                }

                // When only one date is missing, focusView points at the empty field, and the
                // first two branches move focus there.
                if (cancel && !TextUtils.isEmpty(awal)) {
                    // Only the end date is missing; focus it.
                    focusView.requestFocus();
                } else if (cancel && !TextUtils.isEmpty(akhir)) {
                    // Only the start date is missing; focus it.
                    focusView.requestFocus();
                } else if (!cancel && !Validation.mIsValidDateyyMMdd(mStartDate, mEndDate)) {
                    // This branch runs only when both fields are filled. It passes
                    // Validation.mIsValidDateyyMMdd the yyyy-MM-dd fields, not the display text.
                    MDToast.makeText(getActivity(), "Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG, 2).show();
                } else {
                    // All six filter keys are saved together with apply(). The status is saved as
                    // its index string, which the regex check parses back the next time the dialog
                    // opens.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                            .apply();
                    ((ClaimActivity) getActivity()).onUserSelectValue("insert selected value here");
                    // The host is notified before dismissing, so it can reload its list while this
                    // fragment is still attached.
                    dismiss();
                }
            }
        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear empties the fields on screen and resets the status to index 0. The dialog
                // stays open.
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta = 0;
                // This writes "" to the search key and to both forms of each date. The status key
                // is not written here.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .apply();
                // The in-memory bounds are cleared as well, so a later Search cannot reuse dates
                // picked before Clear.
                mStartDate = "";
                mEndDate = "";
            }
        });

        int wid = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());

        lp.width = wid - 30;
        // Sets the host activity's window to keep the soft keyboard hidden, because dates and
        // status are chosen through pickers rather than typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Opens a single-date picker. Its callback fills only the start bound and leaves the end bound
     * untouched.
     */
    private void openDateRangePickerStart() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
                // no-op
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // One picked instant gives both forms. sdf turns it into text such as yyyy-MM-dd
                // for storage, and mViewSdf into dd MMMM yyyy for the field.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });
        System.currentTimeMillis();
        // Options: single date, date picker only
        SublimeOptions options = new SublimeOptions();
        // Range picking is turned off and only the date picker is shown, so the user chooses
        // exactly one day.
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        // SublimePickerFragment reads its options from the arguments under the key
        // "SUBLIME_OPTIONS".
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The picker is shown on this fragment's FragmentManager under the tag "SUBLIME_PICKER".
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Mirrors openDateRangePickerStart but writes only the end bound, taken from the selection's
     * end date.
     */
    private void openDateRangePickerEnd() {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
                // no-op
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                // Both forms of the end date come from the same instant, so mEndDate and the shown
                // text always refer to the same day.
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });
        System.currentTimeMillis();
        // Options: single date, date picker only
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(false);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Both picker methods use the same tag.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }
}
