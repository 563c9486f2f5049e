/*
 * Shows a full-window filter form for employee lists, pre-filled from default SharedPreferences,
 * where the user picks a status, a date range, a company and an organization and types search
 * text. Companies are fetched from the API each time the view is built, and organizations are
 * fetched for the chosen company's ID, either on restore or right after a company is picked. Each
 * fetch fills parallel ID and name arrays and rebuilds a SpinnerDialog whose click handler maps
 * the picked position back to an ID in the shared fields idCompanyPosition and
 * idOrganizationPosition. The search button writes every choice back under the same preference
 * keys and passes the search text to the host activity. Both fetches share one loading dialog,
 * shown before the request is queued.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.BirthdayActivity;
import renteza.direksi.hras.ContractExpiredActivity;
import renteza.direksi.hras.EmployeActivity;
import renteza.direksi.hras.NewsActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.model.ResponseDataListCompanies;
import renteza.direksi.hras.model.ResponseDataListOrgz;
import renteza.direksi.hras.util.Validation;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Full-screen filter dialog for the employee list. It restores the previous filter from default
 * SharedPreferences, loads companies and their organizations from the API, and hands the search
 * text back to its host: EmployeActivity, BirthdayActivity, ContractExpiredActivity or NewsActivity.
 */
public class FilterEmployeFragment extends DialogFragment {
    private static final String TAG = FilterTeguranFragment.class.getSimpleName();
    private ImageView imgClose;
    EditText mEdtStatus, mEdtMulai, mEdtSearch,mEdtOrg,
            mEdtCompany;
    EditText mEdtSelesai;
    TextInputLayout mLayoutStatus;
    /**
     * Index into mNamaConstanta, from 0 to 3; it is saved as the status string, so index 2
     * ("Disetujui") is stored as "2".
     */
    private int mIdConstanta;
    private String[] mNamaConstanta;
    /**
     * API-form dates (yyyy-MM-dd) that are saved next to the display text of mEdtMulai and
     * mEdtSelesai; they are empty until a range is picked or restored.
     */
    private String mStartDate = "", mEndDate = "";
    private SweetAlertDialog loading;
    private Button mButtonClear, mButtonSearch;
    private DateFormat sdf, mViewSdf;

    SpinnerDialog spinnerDialogCompany, spinnerDialogOrg;
    /**
     * Parallel arrays built from one API response, so index i of the ID array and of the name
     * array describe the same entry; they stay null until a fetch returns a non-empty list, and
     * the open methods use that null to decide between fetching and showing the list.
     */
    private Integer idCompany[], idOrg[];
    private String namaCompany[], namaOrg[];
    /**
     * Names given to the spinner dialogs, added in the same loop as the arrays, so a spinner
     * position also indexes the ID array.
     */
    ArrayList<String> itemsCompany = new ArrayList<>();
    ArrayList<String> itemsOrganization = new ArrayList<>();
    /**
     * Hold the IDs read from the arrays at the picked position, not list positions; 0 means
     * nothing chosen and matches the "0" default checked when the form is restored.
     */
    private Integer idCompanyPosition = 0, idOrganizationPosition = 0;

    /**
     * Builds a titleless Dialog with a white background stretched to the full window;
     * DialogFragment then places the view returned by onCreateView into it, so this layout only
     * provides the window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout lay = new RelativeLayout(getActivity());
        lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(lay);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Inflates the form, restores the saved filter into the fields and cached IDs, wires every
     * click handler and starts the company fetch; the fields must be bound before the restore
     * calls below use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_filter_employe, container, false);
        // The status names are in code order, so a picked list position equals the status code
        // that is saved.
        mIdConstanta = 0;
        mNamaConstanta = new String[4];
        mNamaConstanta[0] = "Semua Status";
        mNamaConstanta[1] = "Menunggu";
        mNamaConstanta[2] = "Disetujui";
        mNamaConstanta[3] = "Ditolak";
        mEdtSelesai = view.findViewById(R.id.mEdtSelesai);
        mLayoutStatus = view.findViewById(R.id.mLayoutStatus);
        imgClose = view.findViewById(R.id.imgClose);
        mEdtStatus = view.findViewById(R.id.mEdtStatus);
        mEdtMulai = view.findViewById(R.id.mEdtMulai);
        mEdtSearch = view.findViewById(R.id.mEdtSearch);
        mButtonSearch = view.findViewById(R.id.mButtonSearch);
        mButtonClear = view.findViewById(R.id.mButtonClear);
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        mEdtCompany = view.findViewById(R.id.mEdtCompany);
        mEdtOrg = view.findViewById(R.id.mEdtOrg);
        // The API-form dates and the display-form dates are kept under separate keys, so both are
        // restored and neither has to be parsed back from the other.
        mStartDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_start), "");
        mEndDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_end), "");
        mEdtMulai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_start1), ""));
        mEdtSelesai.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_end1), ""));
        mEdtSearch.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_search), ""));

        String mStat = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_status), "");
        // The saved status code is turned back into its label; with nothing saved the string is
        // empty, so the field stays blank and mIdConstanta stays 0.
        if (mStat.equals("0")) mEdtStatus.setText("Semua Status");
        else if (mStat.equals("1")) mEdtStatus.setText("Menunggu");
        else if (mStat.equals("2")) mEdtStatus.setText("Disetujui");
        else if (mStat.equals("3")) mEdtStatus.setText("Ditolak");
        // The pattern admits exactly one digit from 0 to 3, so parseInt only sees a valid index;
        // "2", for example, sets mIdConstanta to 2.
        if (mStat.matches("[0-3]")) mIdConstanta = Integer.parseInt(mStat);

        // The default "0" stands for no company chosen, so the name and ID are restored only when
        // a real company ID was saved.
        if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_search_idCompany), "0").equals("0")) {
            mEdtCompany.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                    getResources().getString(R.string.pref_dayoff_search_namaCompany), ""));
            // The value read here is the company ID that the search button stored with
            // String.valueOf, and it is later sent as CompanyId.
            idCompanyPosition = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                    getResources().getString(R.string.pref_dayoff_search_idCompany), ""));
        }
        if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                getResources().getString(R.string.pref_dayoff_search_idOrganization), "0").equals("0")
                ) {
            mEdtOrg.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                    getResources().getString(R.string.pref_dayoff_search_namaOrganization), ""));
            idOrganizationPosition = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                    getResources().getString(R.string.pref_dayoff_search_idOrganization), ""));

            // The organization list is fetched only when an organization was saved, and it relies
            // on idCompanyPosition having been restored just above, since mGetOrg sends that ID.
            mGetOrg();
        }

        // sdf produces the API form stored in mStartDate and mEndDate; mViewSdf produces the text
        // shown in the date fields, and because no Locale is given its month names follow the
        // device's default locale.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");

        mEdtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the status list opens, and again after a choice,
                // using the status layout's window token.
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtStatus.getWindowToken(), 0);
                AlertDialog.Builder dialogSex = new AlertDialog.Builder(getActivity())
                        .setItems(
                                mNamaConstanta,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // which is the tapped position in mNamaConstanta, so the
                                        // label and the code stay in step.
                                        mIdConstanta = which;
                                        mEdtStatus.setText(mNamaConstanta[which]);
                                        imm.hideSoftInputFromWindow(mLayoutStatus.getWindowToken(), 0);

                                    }
                                });
                dialogSex.show();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mEdtCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterCompany();
            }
        });

        mEdtOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterOrg();
            }
        });

        // Both date fields open the same range picker, which fills the start and the end together.
        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePicker();
            }
        });

        mEdtSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDateRangePicker();
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each empty check below overwrites focusView, so it points at the field that
                // failed last.
                View focusView = null;
                mEdtCompany.setError(null);
                String mCompany = mEdtCompany.getText().toString();
                mEdtOrg.setError(null);
                String mOrg = mEdtOrg.getText().toString();

                // A flag of 1 marks that field as empty.
                int validCompany = 0, validOrg = 0;
                if (TextUtils.isEmpty(mCompany)) {
                    validCompany = 1;
                    mEdtCompany.setError("Perusahaan harus diisi");
                    focusView = mEdtCompany;

                }
                if (TextUtils.isEmpty(mOrg)) {
                    validOrg = 1;
                    mEdtOrg.setError("Organisasi harus diisi");
                    focusView = mEdtOrg;
                }
                // Only one empty field blocks the search; both empty saves the filter as it is
                if ((validCompany == 1 && validOrg == 0) || (validCompany == 0 && validOrg == 1)) {
                    // focusView cannot be null here, because exactly one of the two checks set it.
                    focusView.requestFocus();
                } else {
                    // The search text, the dates, the status and the company and organization IDs
                    // and names are written here.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(
                            R.string.pref_dayoff_search), Validation.mGetText(mEdtSearch)).putString(getResources().getString(
                            R.string.pref_dayoff_start), mStartDate).putString(getResources().getString(
                            R.string.pref_dayoff_end), mEndDate).putString(getResources().getString(
                            R.string.pref_dayoff_start1), mEdtMulai.getText().toString()).putString(getResources().getString(
                            R.string.pref_dayoff_end1), mEdtSelesai.getText().toString()).putString(getResources().getString(
                            R.string.pref_dayoff_status), String.valueOf(mIdConstanta)).putString(getResources().getString(
                            R.string.pref_dayoff_search_idCompany), String.valueOf(idCompanyPosition)).putString(getResources().getString(
                            R.string.pref_dayoff_search_idOrganization), String.valueOf(idOrganizationPosition)).putString(getResources().getString(
                            R.string.pref_dayoff_search_namaCompany), Validation.mGetText(mEdtCompany)).putString(getResources().getString(
                            R.string.pref_dayoff_search_namaOrganization), Validation.mGetText(mEdtOrg)
                    ).apply();

                    // The search text goes to the host's onUserSelectValue; any host other than
                    // the first three is cast to NewsActivity, so this dialog has to be shown from
                    // one of these four activities or the cast throws ClassCastException.
                    if (getActivity() instanceof EmployeActivity) ((EmployeActivity) getActivity()).onUserSelectValue(Validation.mGetText(mEdtSearch));
                    else if (getActivity() instanceof BirthdayActivity) ((BirthdayActivity) getActivity()).onUserSelectValue(Validation.mGetText(mEdtSearch));
                    else if (getActivity() instanceof ContractExpiredActivity) ((ContractExpiredActivity) getActivity()).onUserSelectValue(Validation.mGetText(mEdtSearch));
                    else ((NewsActivity) getActivity()).onUserSelectValue(Validation.mGetText(mEdtSearch));
                    // The dialog closes only after the preferences have been written, so the host
                    // can read the new filter from them.
                    dismiss();
                }
            }
        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the visible form and in-memory choices, then writes the same defaults the
                // restore code treats as empty ("0" for status and IDs, "" for text), so reopening
                // shows a blank form; the host is not told and the dialog stays open.
                mEdtCompany.setText("");
                mEdtOrg.setText("");
                mEdtMulai.setText("");
                mEdtSelesai.setText("");
                mEdtSearch.setText("");
                mEdtStatus.setText("Semua Status");
                mIdConstanta = 0;
                idCompanyPosition = 0;
                idOrganizationPosition = 0;
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getResources().getString(
                        R.string.pref_dayoff_search), "").putString(getResources().getString(
                        R.string.pref_dayoff_start), "").putString(getResources().getString(
                        R.string.pref_dayoff_end), "").putString(getResources().getString(
                        R.string.pref_dayoff_end1), "").putString(getResources().getString(
                        R.string.pref_dayoff_start1), "").putString(getResources().getString(
                        R.string.pref_dayoff_status), "0").putString(getResources().getString(
                        R.string.pref_dayoff_search_idCompany), "0").putString(getResources().getString(
                        R.string.pref_dayoff_search_idOrganization), "0").putString(getResources().getString(
                        R.string.pref_dayoff_search_namaCompany), "").putString(getResources().getString(
                        R.string.pref_dayoff_search_namaOrganization), ""
                ).apply();
                // The API-form dates are cleared as well, so a later search without picking a
                // range saves empty dates.
                mStartDate = "";
                mEndDate = "";
            }
        });

        int displayWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getActivity().getWindow().getAttributes());
        layoutParams.width = displayWidth - 30;
        // Asks for the soft keyboard to start hidden on the host activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Fetching companies when the form opens lets the company list be ready before the user
        // taps the company field.
        mGetCompany();
        return view;
    }


    /**
     * Opens a SublimePickerFragment set up for date ranges only; its callback writes the chosen
     * range in both date formats, and a cancel leaves the current values untouched.
     */
    private void openDateRangePicker() {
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

                // getStartDate and getEndDate give Calendar values; getTime turns them into Date
                // for the two formatters.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEndDate = sdf.format(selectedDate.getEndDate().getTime());

                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
                mEdtSelesai.setText(mViewSdf.format(selectedDate.getEndDate().getTime()));

            }
        });

        long mNow = System.currentTimeMillis();

        // Date range picker only
        SublimeOptions options = new SublimeOptions();
        options.setCanPickDateRange(true);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
        // The picker is shown through the fragment manager under the tag "SUBLIME_PICKER".
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * A null ID array means no company list has arrived yet (first load still running, failed or
     * empty), so the fetch is repeated instead of showing a dialog; mGetCompany only builds the
     * spinner, so the user has to tap again once it finishes.
     */
    private void openFilterCompany() {
        if (idCompany == null) {
            mGetCompany();
        } else {
            spinnerDialogCompany.showSpinerDialog();
        }
    }

    /**
     * Organizations depend on a company, so the list opens only when the company field has text,
     * and otherwise a warning toast asks for a company first; a null org array triggers a fetch in
     * the same way as for companies.
     */
    private void openFilterOrg() {
        if (!TextUtils.isEmpty(mEdtCompany.getText().toString())) {
            if (idOrg == null) {
                mGetOrg();
            } else {
                spinnerDialogOrg.showSpinerDialog();
            }
        } else {
            MDToast mdToast = MDToast.makeText(getActivity(), "Harap pilih Perusahaan dahulu", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
            mdToast.show();
        }

    }

    /**
     * Fetches the company list with the saved token through a Retrofit client on base_url with a
     * Gson converter, and on success replaces the company arrays and spinner.
     */
    public void mGetCompany() {
        try {
            loading.show();
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                    getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataListCompanies> call = service.getCompanies(token);
            call.enqueue(new Callback<ResponseDataListCompanies>() {
                @Override
                public void onResponse(Call<ResponseDataListCompanies> call, Response<ResponseDataListCompanies> response) {
                    // Three outcomes are told apart: an HTTP error, a body whose error code is not
                    // 0, and a good body; only the last one touches the cached lists.
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            // An empty list leaves the previous arrays and spinner untouched, so
                            // on first load idCompany stays null and a tap on the company field
                            // fetches again.
                            if (response.body().getData().size() > 0) {
                                // The arrays and names are rebuilt from scratch, so entries from
                                // an earlier response never mix with the new one.
                                idCompany = null;
                                namaCompany = null;
                                itemsCompany = new ArrayList<>();
                                idCompany = new Integer[response.body().getData().size()];
                                namaCompany = new String[response.body().getData().size()];

                                for (int idNumb = 0; idNumb < response.body().getData().size(); idNumb++) {

                                    idCompany[idNumb] = response.body().getData().get(idNumb).getCompanyID();
                                    namaCompany[idNumb] = response.body().getData().get(idNumb).getCompanyName();
                                    itemsCompany.add(response.body().getData().get(idNumb).getCompanyName());
                                }
                                spinnerDialogCompany = new SpinnerDialog(getActivity(), itemsCompany, "Pilih Perusahaan", "Tutup");
                                spinnerDialogCompany.setCancellable(true);
                                spinnerDialogCompany.setShowKeyboard(false);
                                spinnerDialogCompany.bindOnSpinerListener(new OnSpinerItemClick() {
                                    @Override
                                    public void onClick(String item, int position) {
                                        // Because itemsCompany was filled in the same order as
                                        // idCompany, the position picks the matching ID; for
                                        // example, the third name gives idCompany[2].
                                        idCompanyPosition = idCompany[position];
                                        // The organization cache and text are dropped, so an
                                        // organization from the previously chosen company cannot
                                        // be submitted with the new one, and mGetOrg then loads
                                        // the list for the new company ID.
                                        idOrg = null;
                                        namaOrg = null;
                                        itemsOrganization = new ArrayList<>();
                                        mEdtOrg.setText("");
                                        mEdtCompany.setText(item);
                                        mGetOrg();
                                    }
                                });
                            }
                        } else {
                            // Fragment.getResources throws IllegalStateException once the fragment
                            // is detached, so the toast is wrapped to keep a late callback from
                            // crashing the app.
                            try {
                                loading.dismiss();
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {

                            }
                        }
                        // The loading dialog is closed here for the successful-body path,
                        // including the empty-list case.
                        loading.dismiss();
                    } else {
                        // A non-2xx response shows the same generic loading error as the other
                        // failures.
                        try {
                            loading.dismiss();
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {

                        }
                    }
                }

                // Network or conversion failures end with the same dismissal and error toast.
                @Override
                public void onFailure(Call<ResponseDataListCompanies> call, Throwable t) {
                    try {
                        loading.dismiss();
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception mE) {
            // Errors thrown while building or queuing the request, for example when the fragment
            // is not attached, end the same way so the loading dialog does not stay open.
            try {
                loading.dismiss();
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches the organizations of the company in idCompanyPosition and rebuilds the organization
     * arrays and spinner, following the same response handling as mGetCompany.
     */
    public void mGetOrg() {
        try {
            loading.show();
            String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                    getResources().getString(R.string.pref_token), "");
            Map<String, String> mMap = new HashMap<>();
            // The company ID is sent as a string under "CompanyId"; with no company chosen it is
            // "0".
            mMap.put("CompanyId", String.valueOf(String.valueOf(idCompanyPosition)));
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            // The query map and the saved token are passed together to getOrg.
            Call<ResponseDataListOrgz> call = service.getOrg(mMap, token);
            call.enqueue(new Callback<ResponseDataListOrgz>() {
                @Override
                public void onResponse(Call<ResponseDataListOrgz> call, Response<ResponseDataListOrgz> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            // As with companies, an empty list keeps idOrg null, so the next tap
                            // on the organization field retries the fetch.
                            if (response.body().getData().size() > 0) {
                                idOrg = null;
                                namaOrg = null;
                                itemsOrganization = new ArrayList<>();
                                idOrg = new Integer[response.body().getData().size()];
                                namaOrg = new String[response.body().getData().size()];

                                for (int idNumb = 0; idNumb < response.body().getData().size(); idNumb++) {

                                    idOrg[idNumb] = response.body().getData().get(idNumb).getOrganizationID();
                                    namaOrg[idNumb] = response.body().getData().get(idNumb).getName();
                                    itemsOrganization.add(response.body().getData().get(idNumb).getName());
                                }
                                spinnerDialogOrg = new SpinnerDialog(getActivity(), itemsOrganization, "Pilih Organisasi", "Tutup");
                                spinnerDialogOrg.setCancellable(true);
                                spinnerDialogOrg.setShowKeyboard(false);
                                spinnerDialogOrg.bindOnSpinerListener(new OnSpinerItemClick() {
                                    @Override
                                    public void onClick(String item, int position) {
                                        mEdtOrg.setText(item);
                                        // itemsOrganization and idOrg share indexes, so the picked
                                        // position maps to that organization's ID, which the
                                        // search button saves.
                                        idOrganizationPosition = idOrg[position];
                                    }
                                });
                            }
                        } else {
                            try {
                                loading.dismiss();
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {

                            }
                        }
                        // Closes the loading dialog once a successful body has been handled,
                        // whether or not it held any organizations.
                        loading.dismiss();
                    } else {
                        try {
                            loading.dismiss();
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataListOrgz> call, Throwable t) {
                    // A failed request shows the generic error toast; the try block guards against
                    // the fragment being detached when the callback runs.
                    try {
                        loading.dismiss();
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception mE) {
            // A failure while setting up the request is reported the same way as a failed
            // response.
            try {
                loading.dismiss();
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            } catch (Exception e) {

            }
        }
    }


}
