/*
 * Presents a full-screen form for creating a task for a chosen employee: a header, a note, an
 * optional start date and an ordered list of text items that can be added and reordered by
 * dragging. Tapping the employee field opens a search overlay that asks the server for matches and
 * stores the tapped employee's ID in mIdEmployee. The date pickers each write a yyyy-MM-dd string
 * into a field and a display string into a text box. Send runs mAttemptCreateTask, which checks
 * the fields and items, shows the shared loading dialog and then calls mCreateTask. mCreateTask
 * posts a PostTask with the stored token and shows a success dialog or an error toast; both lead
 * to TaskActivity. A radio group picks one of three modes that show or hide the date range row and
 * the day buttons.
 */
package renteza.direksi.hras.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.R;
import renteza.direksi.hras.TaskActivity;
import renteza.direksi.hras.adapter.StringAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataFetchEmployeeItem;
import renteza.direksi.hras.model.PostTask;
import renteza.direksi.hras.model.ResponseFetchEmployee;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.model.StringClass;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A framework DialogFragment that is also the click listener for imgClose; other widgets get their
 * own anonymous listeners in onCreateView.
 */
public class CreateTaskFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = CreateCutiFragment.class.getSimpleName();

    private ImageView imgClose;
    EditText mHeader, mEdtCatatan, mEdtMulai, mEdtSelesai, mEdtNote, mKeperluan, txtDateMulai, txtDateSelesai;
    TextInputLayout mReason, mLayoutMulai, mLayoutSelesai;
    private Button mButtonCancel, mButtonSend;
    /**
     * Selection flags for the seven day buttons, one per button, where true means the button is
     * drawn as selected. They change only inside the matching click method, so each flag and its
     * button's colours stay in step.
     */
    private Boolean bMinggu = false, bSenin = false, bSelasa = false, bRabu = false, bKamis = false, bJumat = false, bSabtu = false;
    private Button btnMinggu, btnSenin, btnSelasa, btnRabu, btnKamis, btnJumat, btnSabtu;
    private RadioGroup rbtipe;
    private LinearLayout llAdd, llBtn, llDateStartEnd;
    RecyclerView recyclerView;
    private StringAdapter cAdapter;
    /**
     * Rows of the item list. The same list object is given to StringAdapter and to PostTask, and
     * the add row, the drag callback and validation all read or change it.
     */
    private List<StringClass> dataList = new ArrayList<>();
    /**
     * Results of the latest employee search. It is cleared before each search and replaced by the
     * server's list on success, and whether it is empty decides if the empty-list message shows.
     */
    private List<DataFetchEmployeeItem> dataFetchEmployeeItems = new ArrayList<>();
    private Date dStart, dEnd;
    /**
     * mStartDate holds the picked start date as yyyy-MM-dd, or stays empty when none was picked,
     * which mCreateTask checks. mIdEmployee is set only by tapping a search result and must parse
     * as an integer when the task is sent.
     */
    private String mStartDate = "", mStartDateType = "", mEndDateType = "", mIdEmployee = "";
    /**
     * mViewSdf formats mStartDate for mEdtMulai with the full month name; mViewSdfType gives the
     * shorter day, short month and two-digit year text used in the two range boxes.
     */
    private DateFormat mViewSdf, mViewSdfType;
    /**
     * Request format yyyy-MM-dd, used for every date that is stored in a field rather than shown.
     */
    private DateFormat sdf;
    private ImageView mImageChoose, mImageView;
    private Uri returnUri = null;
    private SweetAlertDialog loading;
    private String jamServer = "";
    private ScrollView scrollView;
    private Integer constanta, mHowManyDays;

    private Integer[] mIdConstanta;
    private String[] mNamaConstanta, valueConstanta;
    private TextView txtLastTitle;
    private LinearLayout llLast;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Both optional rows start hidden, which is the same state the radio listener sets for
        // index 0.
        View view = inflater.inflate(R.layout.dialog_create_task, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
        llDateStartEnd = (LinearLayout) view.findViewById(R.id.llDateStartEnd);
        llDateStartEnd.setVisibility(View.GONE);
        llBtn = (LinearLayout) view.findViewById(R.id.llBtn);
        llBtn.setVisibility(View.GONE);
        mButtonSend = (Button) view.findViewById(R.id.mButtonSend);
        mEdtNote = (EditText) view.findViewById(R.id.mEdtNote);
        mHeader = (EditText) view.findViewById(R.id.mHeader);
        scrollView = (ScrollView)  view.findViewById(R.id.scrollView);
        mButtonCancel = (Button)view.findViewById(R.id.mButtonCancel);
        imgClose = (ImageView)view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
        mEdtCatatan = (EditText)view.findViewById(R.id.mEdtCatatan);
        mEdtMulai = (EditText) view.findViewById(R.id.mEdtMulai);
        // Opens a single-date picker whose result becomes the task's start date (mStartDate) and
        // the text of this field.
        mEdtMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerStart();
            }
        });
        txtDateMulai = (EditText)  view.findViewById(R.id.txtDateMulai);
        // The two range boxes write mStartDateType and mEndDateType through their own pickers;
        // ClearTanggal empties them again.
        txtDateMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerStartType();
            }
        });
        txtDateSelesai = (EditText)  view.findViewById(R.id.txtDateSelesai);
        txtDateSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePickerEndType();
            }
        });
        // Each day button toggles only its own flag and colours through its click method; nothing
        // else here reads the flags.
        btnMinggu = (Button) view.findViewById(R.id.btnMinggu);
        btnMinggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMinggu();
            }
        });
        btnSenin = (Button) view.findViewById(R.id.btnSenin);
        btnSenin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSenin();
            }
        });
        btnSelasa = (Button) view.findViewById(R.id.btnSelasa);
        btnSelasa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelasa();
            }
        });
        btnRabu = (Button) view.findViewById(R.id.btnRabu);
        btnRabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRabu();
            }
        });
        btnKamis = (Button) view.findViewById(R.id.btnKamis);
        btnKamis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickKamis();
            }
        });
        btnJumat = (Button) view.findViewById(R.id.btnJumat);
        btnJumat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickJumat();
            }
        });
        btnSabtu = (Button) view.findViewById(R.id.btnSabtu);
        btnSabtu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSabtu();
            }
        });
        rbtipe = (RadioGroup) view. findViewById(R.id.rbtipe);
        rbtipe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The mode comes from the checked button's position among rbtipe's children, so
                // the order of children in the layout decides the mode. If the check is cleared,
                // checkedId is -1, no view is found, the index is -1 and the else branch runs.
                View radioButton = rbtipe.findViewById(checkedId);
                int index = rbtipe.indexOfChild(radioButton);
                // Index 0 hides both the date range row and the day buttons.
                if(index == 0){
                    llDateStartEnd.setVisibility(View.GONE);
                    llBtn.setVisibility(View.GONE);
                    ClearDay();
                    ClearTanggal();
                }else if(index == 1){
                    llDateStartEnd.setVisibility(View.VISIBLE);
                    llBtn.setVisibility(View.GONE);
                    ClearDay();
                    ClearTanggal();
                }else{
                    llDateStartEnd.setVisibility(View.VISIBLE);
                    llBtn.setVisibility(View.VISIBLE);
                    ClearDay();
                    ClearTanggal();
                }
            }
        });

        cAdapter = new StringAdapter(dataList, getActivity());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getActivity(),
                DividerItemDecoration.VERTICAL);
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        // Only this decoration, drawn with R.drawable.divider, is attached to the list.
        dividerItemDecoration1.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration1);
        recyclerView.setAdapter(cAdapter);

        // The form opens with one empty row. That satisfies the at-least-one-item check, but the
        // row still has to be filled before the task can be sent.
        StringClass sc = new StringClass("");
        dataList.add(sc);
        cAdapter.notifyDataSetChanged();


        // Adds another empty row to the end of the list and refreshes the adapter.
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringClass sc = new StringClass("");
                dataList.add(sc);
                cAdapter.notifyDataSetChanged();
                // Scrolls to the bottom so the new row is visible. The keyboard is then hidden and
                // requested again for the form's root view.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The employee field acts as a button: it clears old results and opens the search overlay,
        // and its text is filled from the row the user taps there.
        mEdtNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataFetchEmployeeItems.clear();
                showListEmployee();
            }
        });

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAttemptCreateTask();
            }
        });
        // Reorders items by drag. Each move swaps two neighbouring entries in dataList, so
        // dragging a row from position 0 to 2 performs swaps 0↔1 and then 1↔2.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The data is swapped before the adapter is told about the move, so the adapter
                // positions refer to the same entries in both calls.
                Collections.swap(dataList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                cAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only drag flags are given, in all four directions. Swipe flags are zero, so
                // swiping never starts and onSwiped stays empty.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
            }
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Once a drag ends, every row is rebound from dataList in its new order.
                cAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // All three formats use the device's default locale, so month names follow the device
        // language.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mViewSdf = new SimpleDateFormat("dd MMMM yyyy");
        mViewSdfType = new SimpleDateFormat("dd MMM yy");

        // Not cancelable, so the user cannot close it while a request is running. The callbacks in
        // mCreateTask dismiss it.
        loading = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        // Starts the form scrolled to the top.
        scrollView.smoothScrollTo(0,0);
        return view;
    }

    /**
     * Empties both range boxes and their yyyy-MM-dd values. mStartDate and mEdtMulai are left as
     * they are.
     */
    private void ClearTanggal(){
        txtDateMulai.setText("");
        txtDateSelesai.setText("");
        mStartDateType = "";
        mEndDateType = "";
    }

    /**
     * Sets every flag to true first, so each click method that follows takes its else branch: it
     * sets the flag to false and paints the button as unselected. The result is all seven days
     * deselected, whatever their state was before.
     */
    private void ClearDay() {
        bMinggu = true;bSenin = true;bSelasa = true;bRabu = true;bKamis = true;bJumat = true;bSabtu = true;
        clickMinggu();
        clickSenin();
        clickSelasa();
        clickRabu();
        clickKamis();
        clickJumat();
        clickSabtu();
    }

    /**
     * Toggles one day: when the flag is false the button gets white text and the selected
     * background and the flag becomes true; otherwise it gets gray text and the unselected
     * background and the flag becomes false. The six methods that follow do the same for their own
     * button and flag.
     */
    private void clickMinggu() {
        if(bMinggu == false) {
            btnMinggu.setTextColor(getResources().getColor(R.color.colorWhite));
            btnMinggu.setBackground(getResources().getDrawable(R.drawable.square_selected_day));
            bMinggu = true;
        }else{
            btnMinggu.setTextColor(getResources().getColor(R.color.text_gray));
            btnMinggu.setBackground(getResources().getDrawable(R.drawable.square_unselected_day));
            bMinggu = false;
        }
    }

    private void clickSenin() {
        if(bSenin == false) {
            btnSenin.setTextColor(getResources().getColor(R.color.colorWhite));
            btnSenin.setBackground(getResources().getDrawable(R.drawable.square_selected_day));
            bSenin = true;
        }else{
            btnSenin.setTextColor(getResources().getColor(R.color.text_gray));
            btnSenin.setBackground(getResources().getDrawable(R.drawable.square_unselected_day));
            bSenin = false;
        }
    }

    private void clickSelasa() {
        if(bSelasa == false) {
            btnSelasa.setTextColor(getResources().getColor(R.color.colorWhite));
            btnSelasa.setBackground(getResources().getDrawable(R.drawable.square_selected_day));
            bSelasa = true;
        }else{
            btnSelasa.setTextColor(getResources().getColor(R.color.text_gray));
            btnSelasa.setBackground(getResources().getDrawable(R.drawable.square_unselected_day));
            bSelasa = false;
        }
    }

    private void clickRabu() {
        if(bRabu == false) {
            btnRabu.setTextColor(getResources().getColor(R.color.colorWhite));
            btnRabu.setBackground(getResources().getDrawable(R.drawable.square_selected_day));
            bRabu = true;
        }else{
            btnRabu.setTextColor(getResources().getColor(R.color.text_gray));
            btnRabu.setBackground(getResources().getDrawable(R.drawable.square_unselected_day));
            bRabu = false;
        }
    }

    private void clickKamis() {
        if(bKamis == false) {
            btnKamis.setTextColor(getResources().getColor(R.color.colorWhite));
            btnKamis.setBackground(getResources().getDrawable(R.drawable.square_selected_day));
            bKamis = true;
        }else{
            btnKamis.setTextColor(getResources().getColor(R.color.text_gray));
            btnKamis.setBackground(getResources().getDrawable(R.drawable.square_unselected_day));
            bKamis = false;
        }
    }

    private void clickJumat() {
        if(bJumat == false) {
            btnJumat.setTextColor(getResources().getColor(R.color.colorWhite));
            btnJumat.setBackground(getResources().getDrawable(R.drawable.square_selected_day));
            bJumat = true;
        }else{
            btnJumat.setTextColor(getResources().getColor(R.color.text_gray));
            btnJumat.setBackground(getResources().getDrawable(R.drawable.square_unselected_day));
            bJumat = false;
        }
    }

    private void clickSabtu() {
        if(bSabtu == false) {
            btnSabtu.setTextColor(getResources().getColor(R.color.colorWhite));
            btnSabtu.setBackground(getResources().getDrawable(R.drawable.square_selected_day));
            bSabtu = true;
        }else{
            btnSabtu.setTextColor(getResources().getColor(R.color.text_gray));
            btnSabtu.setBackground(getResources().getDrawable(R.drawable.square_unselected_day));
            bSabtu = false;
        }
    }

    /**
     * Shows a picker for a single date. When the user confirms, it stores the date as yyyy-MM-dd
     * in mStartDate and shows it in mEdtMulai. Cancelling keeps the earlier value.
     */
    private void openDateRangePickerStart(){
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

                // With range picking turned off, the start date of SelectedDate is the only date
                // picked. The time values passed to the callback are ignored.
                mStartDate = sdf.format(selectedDate.getStartDate().getTime());
                mEdtMulai.setText(mViewSdf.format(selectedDate.getStartDate().getTime()));
            }
        });
        long millis = System.currentTimeMillis();
        SublimeOptions options = new SublimeOptions();

        // Range picking is off and only the date picker is shown, so the callback always gets one
        // day.
        options.setCanPickDateRange(false);

        // Show only the date picker
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        // The options go to the picker fragment in its argument bundle under this key.
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // All three pickers use the same fragment tag and show through this fragment's
        // FragmentManager.
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Same picker setup as openDateRangePickerStart, but the result goes to mStartDateType and
     * txtDateMulai in the shorter display format.
     */
    private void openDateRangePickerStartType(){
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

                // Only the yyyy-MM-dd value is kept as a field; the shown text comes from
                // mViewSdfType.
                mStartDateType = sdf.format(selectedDate.getStartDate().getTime());
                txtDateMulai.setText(mViewSdfType.format(selectedDate.getStartDate().getTime()));
            }
        });
        long millis = System.currentTimeMillis();
        SublimeOptions options = new SublimeOptions();

        options.setCanPickDateRange(false);

        // Show only the date picker
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Same picker setup again, writing the end of the range to mEndDateType and txtDateSelesai.
     */
    private void openDateRangePickerEndType(){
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

                mEndDateType = sdf.format(selectedDate.getStartDate().getTime());
                txtDateSelesai.setText(mViewSdfType.format(selectedDate.getStartDate().getTime()));
            }
        });
        long millis = System.currentTimeMillis();
        SublimeOptions options = new SublimeOptions();

        options.setCanPickDateRange(false);

        // Show only the date picker
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Opens a cancelable overlay with a search box and a result list. Each search button press
     * clears the list and calls mGetListEmpTask with the query. One row is added per employee
     * returned, and tapping a row fills mIdEmployee and mEdtNote and closes the overlay.
     */
    private void showListEmployee() {
        final Dialog overlayInfo = new Dialog(getActivity());
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layout = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        overlayInfo.setCancelable(true);
        final View view = layout.inflate(R.layout.dialog_choose_emp, null);
        final EditText edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        Button button = (Button) view.findViewById(R.id.btnSearch);
        final TextView txtEmptyList = (TextView) view.findViewById(R.id.txtEmptyList);
        final ProgressBar loadingTemp = (ProgressBar)view.findViewById(R.id.loadingTemp);
        loadingTemp.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        final LinearLayout containerDialogAddress = (LinearLayout) view.findViewById(R.id.containerCleaner);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                try{
                    txtEmptyList.setVisibility(View.GONE);
                    loadingTemp.setVisibility(View.VISIBLE);
                    // Clears both the stored results and the shown rows, so a failed search leaves
                    // an empty list and shows the empty message.
                    dataFetchEmployeeItems.clear();
                    containerDialogAddress.removeAllViews();

                    Map<String, String> data = new HashMap<>();
                    // The query is sent as "q", lower-cased and trimmed; for example "  Budi " is
                    // sent as "budi".
                    data.put("q", edtSearch.getText().toString().toLowerCase().trim());
                    // The token comes from default shared preferences. If none is stored, an empty
                    // string is sent.
                    String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");

                    // This client uses the library's default timeouts, unlike mCreateTask, which
                    // sets AppConstants.TIMEOUT_REQUEST on all three.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(getResources().getString(R.string.base_url))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
                    Call<ResponseFetchEmployee> call = service.mGetListEmpTask(token, data);
                    call.enqueue(new Callback<ResponseFetchEmployee>() {
                        @Override
                        public void onResponse(Call<ResponseFetchEmployee> call, Response<ResponseFetchEmployee> response) {
                            // Rows are added only for a successful HTTP response whose errCode is
                            // 0. Every other outcome hides the spinner and shows the empty message
                            // if nothing is listed.
                            if (response.isSuccessful()) {
                                int errCodeData = response.body().getErrCode();
                                loadingTemp.setVisibility(View.GONE);
                                if (errCodeData == 0) {
                                    Log.e(TAG, response.toString());
                                    // Replaces the stored list with the server's list. The next
                                    // clear() before a search then empties that list.
                                    dataFetchEmployeeItems = response.body().getDataFetchEmployee();
                                    for(int x = 0; x < dataFetchEmployeeItems.size(); x++){
                                        LayoutInflater inflater = (LayoutInflater)getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        final View newview = inflater.inflate(R.layout.item_emp, null);
                                        final TextView mTxtName = (TextView) newview.findViewById(R.id.mTxtName);
                                        final TextView mTxtHidden = (TextView) newview.findViewById(R.id.mTxtHidden);
                                        // The row text is the employee's full name and NIK
                                        // followed by the organization name, and the same text
                                        // goes into mEdtNote when the row is tapped.
                                        mTxtName.setText(dataFetchEmployeeItems.get(x).getFullNameNik() + " " + dataFetchEmployeeItems.get(x).getOrganizationName());
                                        // The employee ID is kept in a hidden TextView on the row,
                                        // so the tap handler reads it back as text.
                                        mTxtHidden.setText(Integer.toString(dataFetchEmployeeItems.get(x).getEmployeeID()));
                                        mTxtName.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // This tap is the only place that sets mIdEmployee,
                                                // which mCreateTask later parses as an integer.
                                                mIdEmployee = mTxtHidden.getText().toString();
                                                mEdtNote.setText(mTxtName.getText().toString());
                                                overlayInfo.dismiss();
                                            }
                                        });
                                        containerDialogAddress.addView(newview);
                                    }
                                    loadingTemp.setVisibility(View.GONE);
                                    txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                                } else {
                                    loadingTemp.setVisibility(View.GONE);
                                    txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                                }
                            } else {
                                loadingTemp.setVisibility(View.GONE);
                                txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseFetchEmployee> call, Throwable t) {
                            loadingTemp.setVisibility(View.GONE);
                            txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    });
                }catch (Exception e){
                    // Runs only if building or queueing the request throws. The callbacks run
                    // later and are not covered by this try.
                    loadingTemp.setVisibility(View.GONE);
                    txtEmptyList.setVisibility(dataFetchEmployeeItems.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
        overlayInfo.setContentView(view);
        Object systemService = getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        // The overlay is made 30 pixels narrower than the display width in the framework's raw
        // display units.
        final int width = ((WindowManager) systemService).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(overlayInfo.getWindow().getAttributes());
        layoutParams.width = width - 30;
        overlayInfo.getWindow().setAttributes(layoutParams);

        overlayInfo.show();
        // Set after show() so the keyboard stays hidden when the overlay appears.
        overlayInfo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgClose) {
            dismiss();
        }
    }

    /**
     * Needs loading to be showing already: every path of the callbacks dismisses it. Builds a
     * PostTask from the current form and posts it with the stored token. On a successful response
     * with errCode 0, a success dialog opens whose confirm button opens TaskActivity. Every other
     * outcome shows an error toast and calls redirected.
     */
    public void mCreateTask() {
        // The logged-in employee's ID comes from preferences, and Integer.valueOf needs it to be a
        // numeric string.
        String strIdEmp = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), "");
        PostTask postTask;
        // When no start date was picked, mStartDate is still empty and the fixed literal is sent
        // in its place; otherwise the yyyy-MM-dd value is sent.
        if(mStartDate.equals("")){
            postTask = new PostTask(mEdtCatatan.getText().toString(),
                    "0001-01-01 00:00:00.0000000",
                    Integer.valueOf(strIdEmp),
                    Integer.valueOf(mIdEmployee),
                    mHeader.getText().toString(), dataList);
        }else{
            postTask = new PostTask(mEdtCatatan.getText().toString(),
                    mStartDate,
                    Integer.valueOf(strIdEmp),
                    Integer.valueOf(mIdEmployee),
                    mHeader.getText().toString(), dataList);
        }



        postTask.toString();
        String token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
        // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseGeneral> call = service.PostTask(token, postTask);
        call.enqueue(new Callback<ResponseGeneral>() {
            @Override
            public void onResponse(Call<ResponseGeneral> call, Response<ResponseGeneral> response) {
                // The success path returns from inside this try. Any exception here, such as a
                // null body reaching getErrCode, goes to the catch, which shows the same error
                // toast and redirects.
                try{
                    loading.dismiss();
                    if (response.isSuccessful()) {
                        if(response.body().getErrCode() == 0){
                            SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                            sDialog.setTitleText(("SUKSES"));
                            sDialog.setContentText("");
                            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // NEW_TASK with CLEAR_TOP brings up TaskActivity, and if an
                                    // instance is already in the task, the activities above it are
                                    // cleared.
                                    Intent intent = new Intent(getActivity(), TaskActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                            sDialog.show();
                            Button btn = (Button) sDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                            // Returning here skips the error block below, so the error toast
                            // appears only when the response failed or errCode was not 0.
                            return;
                        }
                    }
                }catch (Exception e){
                    try{
                        // Wrapped in its own try so that an exception in the error handling, such
                        // as from getActivity() returning null, is swallowed.
                        loading.dismiss();
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                        redirected();
                    }catch (Exception e1){}
                    return;
                }
                try{
                    // Reached when the HTTP response failed or errCode was not 0. It shows a
                    // generic error toast and leaves the form by opening TaskActivity.
                    loading.dismiss();
                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                    redirected();
                }catch (Exception e){}

            }
            @Override
            public void onFailure(Call<ResponseGeneral> call, Throwable t) {
                try{
                    // A network failure or timeout takes the same path: dismiss, show the error
                    // toast and redirect.
                    loading.dismiss();
                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                    redirected();
                }catch (Exception e){}
            }
        });
    }

    /**
     * Checks the form in a fixed order, then sends. Missing fields get inline errors. An empty
     * list or an empty item stops with a toast before any focus change or request. Only when all
     * checks pass does it show loading and call mCreateTask.
     */
    private void mAttemptCreateTask() {
        // Reset errors.
        mHeader.setError(null);
        mEdtNote.setError(null);
        mEdtCatatan.setError(null);

        // Store values at the time of the submit attempt.
        String mHeaderStr = mHeader.getText().toString();
        String mEdtNoteStr = mEdtNote.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The note, header and employee fields are checked in that order and each one that fails
        // overwrites focusView, so the last failing field gets focus. If all three are empty,
        // mEdtNote is focused.
        if (TextUtils.isEmpty(mEdtCatatan.getText().toString())) {
            mEdtCatatan.setError("Catatan harap diisi");
            focusView = mEdtCatatan;
            cancel = true;
        }

        if (TextUtils.isEmpty(mHeaderStr)) {
            mHeader.setError("Nama harap diisi");
            focusView = mHeader;
            cancel = true;
        }

        if (TextUtils.isEmpty(mEdtNoteStr)) {
            mEdtNote.setError("Pegawai harap diisi");
            focusView = mEdtNote;
            cancel = true;
        }

        // The item check comes before the focus step. For example, with an empty header and items
        // ["a", ""], the header error is set and the item toast shows, but nothing is focused and
        // no request is sent.
        if(dataList.size() > 0){
            for(int i = 0; i < dataList.size(); i++){
                // An item counts as empty when its string is null or exactly ""; whitespace-only
                // text passes.
                if(dataList.get(i).getString() == null || dataList.get(i).getString().equals("")){
                    MDToast mdToast = MDToast.makeText(getActivity(), "Item tidak boleh kosong", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
                    mdToast.show();

                    return;
                }
            }
            // cancel and focusView are set together, so focusView is never null when cancel is
            // true.
            if (cancel) {
                // There was an error; don't submit and focus the last
                // form field with an error.
                focusView.requestFocus();
            } else {
                // Shown before the request starts. Every callback path of mCreateTask dismisses
                // it.
                loading.show();
                mCreateTask();
            }
        }else{
            // Reached only when every row has been removed from dataList, since the form starts
            // with one row and only adds them.
            MDToast mdToast = MDToast.makeText(getActivity(), "Minimal harus ada 1 item", MDToast.LENGTH_LONG, MDToast.TYPE_WARNING);
            mdToast.show();
            return;
        }
    }

    /**
     * Opens TaskActivity with NEW_TASK and CLEAR_TOP. It is called after every failed create, so
     * the user leaves the form even when sending fails.
     */
    void redirected() {
        Intent intent = new Intent(getActivity(), TaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
