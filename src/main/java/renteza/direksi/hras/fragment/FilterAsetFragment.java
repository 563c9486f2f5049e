/*
 * Builds a full-screen filter dialog for the asset list: a status picker, a start and end date,
 * and a search text, all seeded from default SharedPreferences. Tapping a date field opens a
 * single-date SublimePickerFragment, and its callback fills both the stored yyyy-MM-dd field and
 * the visible text. Search checks that the date fields are filled and that the two dates pass
 * Validation before writing every value back under the same preference keys. It then notifies an
 * AssetNewActivity host and closes. Clear resets the fields, the preferences and the cached dates
 * together.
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

import renteza.direksi.hras.AssetNewActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.util.Validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FilterAsetFragment extends DialogFragment {
    private final static String TAG = FilterTeguranFragment.class.getSimpleName();
    /**
     * Index into mNamaConstanta of the chosen status, and also the value saved as the status
     * preference, so "0" to "3" round-trip through the string read in onCreateView.
     */
    private int mIdConstanta;
    /**
     * Status labels in picker order; the saved index depends on this order matching the "0".."3"
     * checks in onCreateView.
     */
    private String[] mNamaConstanta;
    EditText mEdtStatus;
    TextInputLayout mLayoutStatus;
    private ImageView imgClose;
    EditText mEdtSelesai;
    EditText mEdtMulai;
    EditText mEdtSearch;
    private Button mButtonSearch;
    private Button mButtonClear;
    /**
     * Cached dates in yyyy-MM-dd form, set by the picker callbacks or loaded from preferences;
     * these, not the visible text, are what Validation compares and what is saved under the start
     * and end keys.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    /**
     * sdf formats the stored machine date; mViewSdf formats the displayed date with the full month
     * name in the default locale.
     */
    private DateFormat sdf;
    private DateFormat mViewSdf;
    /**
     * Creates a plain dialog with no title bar, a white background and a window stretched to match
     * the parent in both directions; DialogFragment later replaces the empty RelativeLayout
     * content with the view returned from onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_filter_aset, container, false);
        // Reset to 0 before reading preferences, so a missing or unrecognised status string leaves
        // "Semua Status" selected.
        mIdConstanta = 0;
        mNamaConstanta = new String[]{"Semua Status",
                "Menunggu",
                "Disetujui",
                "Ditolak"};

        mEdtStatus = (EditText) rootView.findViewById(R.id.mEdtStatus);
        mLayoutStatus = (TextInputLayout) rootView.findViewById(R.id.mLayoutStatus);
        imgClose=(ImageView)rootView.findViewById(R.id.imgClose);
        mEdtSelesai=(EditText)rootView.findViewById(R.id.mEdtSelesai);
        mEdtMulai=(EditText)rootView.findViewById(R.id.mEdtMulai);
        mEdtSearch=(EditText)rootView.findViewById(R.id.mEdtSearch);
        mButtonSearch=(Button)rootView.findViewById(R.id.mButtonSearch);
        mButtonClear=(Button)rootView.findViewById(R.id.mButtonClear);
        // Restores the previous filter: the raw dates go into the fields used for validation and
        // saving, while the start1 and end1 keys hold the display text shown in the two date
        // fields.
        mStartDate= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start),"");
        mEndDate= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end),"");
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_start1),""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_end1),""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_search),""));
        // The empty default matches none of the branches below, so the status field keeps its
        // layout text and mIdConstanta stays 0; for example "2" shows "Disetujui" and sets the
        // index to 2.
        String status=  PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_dayoff_status),"");
        if(status.equals("0")){
            mEdtStatus.setText("Semua Status");
        }else if(status.equals("1")){
            mEdtStatus.setText("Menunggu");
            mIdConstanta = 1;
        }else if(status.equals("2")){
            mEdtStatus.setText("Disetujui");
            mIdConstanta = 2;
        }else if(status.equals("3")){
            mEdtStatus.setText("Ditolak");
            mIdConstanta = 3;
        }

        // Both formats are created here, before any listener can fire, because the picker
        // callbacks use them to format the chosen day.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the list dialog opens so that tapping the
                // EditText does not leave it raised.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);
                new AlertDialog.Builder(getActivity())
                        .setItems(mNamaConstanta, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the position of the tapped item, so it doubles as the
                                // index into mNamaConstanta and as the saved status code.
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
                // Old errors are cleared first so that only fields that are still empty show the
                // message after this click.
                mEdtMulai.setError(null);
                String tanggalMulai=mEdtMulai.getText().toString();
                mEdtSelesai.setError(null);
                String tanggalSelesai=mEdtSelesai.getText().toString();
                View focusView = null;
               boolean cancelTanggalMulai=false;
               boolean cancelTanggalSelesai=false;
                if (TextUtils.isEmpty(tanggalMulai)) {
                    mEdtMulai.setError("Tanggal harus diisi");
                    focusView = mEdtMulai;
                    cancelTanggalMulai = true;
                }
                if (TextUtils.isEmpty(tanggalSelesai)) {
                    mEdtSelesai.setError("Tanggal harus diisi");
                    focusView = mEdtSelesai;
                    cancelTanggalSelesai = true;
                }
                // When exactly one field is empty, focus moves to it. When both are empty,
                // focusView points at the end field but no branch requests focus, and control
                // falls through to the final else.
                if (cancelTanggalMulai == true && cancelTanggalSelesai == false) {
                    focusView.requestFocus();
                } else if (cancelTanggalMulai == false && cancelTanggalSelesai == true) {
                    focusView.requestFocus();
                } else if (cancelTanggalMulai == false && cancelTanggalSelesai == false
                        && !Validation.mIsValidDateyyMMdd(mStartDate,mEndDate)) {
                    MDToast.makeText(getActivity(),"Tanggal mulai lebih besar dari tanggal selesai", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING).show();
                } else {
                    // Both dates filled and in order, or both left empty: store the filter
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch))
                            .putString(getResources().getString(R.string.pref_dayoff_status), String.valueOf(mIdConstanta))
                            .putString(getResources().getString(R.string.pref_dayoff_start), mStartDate)
                            .putString(getResources().getString(R.string.pref_dayoff_end), mEndDate)
                            .putString(getResources().getString(R.string.pref_dayoff_start1), Validation.mGetText(mEdtMulai))
                            .putString(getResources().getString(R.string.pref_dayoff_end1), Validation.mGetText(mEdtSelesai))
                            .apply();
                    // The host is notified only if it is an AssetNewActivity; under any other
                    // activity the preferences are still saved and the dialog still closes.
                    if (getActivity() instanceof AssetNewActivity) ((AssetNewActivity)getActivity()).onUserSelectValue("insert selected value here");
                    dismiss();
                }

            }
        });
        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible fields, the index, the preferences and the cached dates are all
                // reset, so a later Search without new picks stores empty dates and status "0".
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta=0;
                // Besides the keys that Search writes, this also blanks pref_dayoff_end_shadow,
                // which nothing in this class reads.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search),"")
                        .putString(getResources().getString(R.string.pref_dayoff_start),"")
                        .putString(getResources().getString(R.string.pref_dayoff_end),"")
                        .putString(getResources().getString(R.string.pref_dayoff_end1),"")
                        .putString(getResources().getString(R.string.pref_dayoff_start1),"")
                        .putString(getResources().getString(R.string.pref_dayoff_end_shadow),"")
                        .putString(getResources().getString(R.string.pref_dayoff_status),"0")
                        .apply();
                // The cached dates must be cleared too; otherwise a later Search would validate
                // and save the previous dates even though the fields look empty.
                mStartDate="";
                mEndDate="";

            }
        });
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getActivity().getWindow().getAttributes());


        params.width = (int) (width - 30);

        // Sets the host activity window, not the dialog window, to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;
    }
    /**
     * Opens the date picker for the start field. The chosen day replaces mStartDate and the start
     * text, while cancelling leaves both as they were.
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
                // The same picked instant is formatted twice: once as yyyy-MM-dd for storage and
                // comparison, and once as day, month name and year for display.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });
        System.currentTimeMillis();
        // Single date picking only
        SublimeOptions sublimeOptions = new SublimeOptions();
        // Range selection is off and only the date picker is enabled, so each tap yields one day
        // with no time or recurrence; the hour, minute and recurrence arguments are ignored.
        sublimeOptions.setCanPickDateRange(false);
        sublimeOptions.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", sublimeOptions);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");

    }

    /**
     * Mirrors openDateRangePickerStart for the end field but reads getEndDate from the result.
     * Both pickers are shown under the same fragment tag.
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
                // Only mEndDate and the end text change, so the start value picked earlier stays
                // in place for the order check run by Search.
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));
            }
        });
        System.currentTimeMillis();
        // Single date picking only
        SublimeOptions sublimeOptions = new SublimeOptions();
        sublimeOptions.setCanPickDateRange(false);
        sublimeOptions.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", sublimeOptions);
        pickerFrag.setArguments(bundle);
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");

    }

}
