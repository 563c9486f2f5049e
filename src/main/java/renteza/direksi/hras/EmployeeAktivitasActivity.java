/*
 * Shows a paged list of employees loaded from a remote endpoint, but only when the stored
 * preference pref_CanViewActivity equals "true"; otherwise an access message is shown. onCreate
 * wires the RecyclerView to the shared results list, shows a blocking loading dialog, and, if
 * allowed, calls fetchDetailSummary and installs the scroll listener. Scrolling to the last fully
 * visible row appends a null placeholder via loadMore and fetches the next page, with isLoading
 * blocking repeat triggers. onRefresh and onUserSelectValue swap in a new list and adapter and
 * restart at page 1; callbacks compare the list they captured with the current one and drop stale
 * replies. Leaving through home or back clears six stored filter preferences.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.EmployeeAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.fragment.FilterEmployeAktivitasFragment;
import renteza.direksi.hras.model.DataEmployee;
import renteza.direksi.hras.model.ResponseDataEmployee;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.util.ArrayList;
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

public class EmployeeAktivitasActivity extends AppCompatActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener{
    /**
     * Used only as the log tag for the request parameters in fetchDetailSummary.
     */
    private static final String TAG = ListCutiActivity.class.getSimpleName();
    private EmployeeAdapter cutiAdapter;
    private Filter filter;
    SweetAlertDialog loading;
    SwipeRefreshLayout swiperefresh;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    FloatingActionMenu mFloat;
    TextView txtEmptyList;
    private MessageDialog messageDialog;
    /**
     * Shared by the adapter, the click listener and the callbacks. It holds the loaded rows plus,
     * while a next page is loading, one trailing null placeholder. Refreshes assign a new list
     * instead of clearing this one, which lets pending callbacks detect that they are stale.
     */
    private List<DataEmployee> results = new ArrayList<>();
    /**
     * One-based page index sent as "page". It rises only after a successful non-empty page, so any
     * value other than 1 also means loadMore appended a placeholder that the response handlers
     * must remove.
     */
    Integer pageNumber = 1;
    /**
     * Set after loadMore and reset by the response handlers, so the scroll listener fires at most
     * one next-page request at a time.
     */
    boolean isLoading=false;
    /**
     * Index the placeholder had before removal; passed to notifyItemRemoved so the adapter drops
     * that row.
     */
    int scrollPosition =0;


    /**
     * Two listener slots with separate getters; the two setFragmentRefreshListener overloads are
     * told apart at compile time by the argument's interface type.
     */
    private EmployeActivity.FragmentRefreshListener1 fragmentRefreshListener1;

    public EmployeActivity.FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    public void setFragmentRefreshListener(EmployeActivity.FragmentRefreshListener1 fragmentRefreshListener) {
        this.fragmentRefreshListener1 = fragmentRefreshListener;
    }

    private EmployeActivity.FragmentRefreshListener2 fragmentRefreshListener2;

    public EmployeActivity.FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(EmployeActivity.FragmentRefreshListener2 fragmentRefreshListener) {
        this.fragmentRefreshListener2 = fragmentRefreshListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employe);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Makes the whole title bold by spanning from index 0 to the full length of the string.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.employe));
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu)findViewById(R.id.material_design_android_floating_action_menu);

        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);
        // Non-cancelable progress dialog; it stays up until a fetch handler or the denied branch
        // dismisses it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();

        pageNumber = 1;

        // The adapter gets the same list reference as results, so rows added to results appear
        // after the notify calls below.
        cutiAdapter = new EmployeeAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        // Only this second decoration, with the custom divider drawable, is added to the list.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(cutiAdapter);
        // Taps read results directly; the null check ignores the loading placeholder row appended
        // by loadMore.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                DataEmployee model = results.get(position);
                if (model == null) {
                    return;
                }
                // Stores a flag and the tapped employee's ID in default preferences before opening
                // ListAktivitasActivity, and sends the full row as the JSON string extra "detail".
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .putString(getResources().getString(R.string.pref_employeeid_view), model.getEmployeeID().toString())
                        .apply();
                Intent intent = new Intent(getApplicationContext(), ListAktivitasActivity.class);
                intent.putExtra("detail", new Gson().toJson(model));
                startActivity(intent);
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The permission is a string preference; a missing key yields "", so only the exact value
        // "true" grants access.
        String CanViewEmployee = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_CanViewActivity), "");
        if (CanViewEmployee.equals("true")) {
            fetchDetailSummary();
            initScrollListener();
        } else {
            txtEmptyList.setVisibility(View.VISIBLE);
            txtEmptyList.setText("Tidak ada hak akses");
            loading.dismiss();
        }



    }
    /**
     * Installed only when access is granted, so without permission scrolling never requests more
     * pages.
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // Fires when the last row, including a placeholder, is fully visible and the
                    // list is not empty. The remainder check treats a partial page as the end:
                    // with a page size of 10, 20 rows give 20 % 10 = 0 and load more, while 23
                    // rows give 3 and stop.
                    if (linearLayoutManager != null && !results.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        double xx = results.size() % Integer.parseInt(getResources().getString(R.string.count_paging));
                        if (!(xx>0)) {
                            //bottom of list!
                            loadMore();
                            // Set after loadMore returns; the request is enqueued asynchronously
                            // and Retrofit delivers callbacks on the main thread, so no handler
                            // can reset the flag before this line runs.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }
    /**
     * Appends a null placeholder as the last row and tells the adapter, then requests the page in
     * pageNumber. Each response handler removes this placeholder when pageNumber is not 1.
     */
    private void loadMore() {
        results.add(null);
        cutiAdapter.notifyItemInserted(results.size() - 1);
        fetchDetailSummary();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                // finish() only schedules the close, so the preference edits below still run.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_search), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end_shadow), "").apply();
                return true;
            case R.id.action_search:
                FragmentManager fm = getFragmentManager();
                FilterEmployeAktivitasFragment editNameDialogFragment = new FilterEmployeAktivitasFragment();
                editNameDialogFragment.setArguments(new Bundle());
                editNameDialogFragment.show(fm, "Image Dialog");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRefresh() {
        String CanViewDayOff = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_CanViewActivity), "");
        if (CanViewDayOff.equals("true")) {
            loading.show();
            pageNumber = 1;
            results = new ArrayList<>();
            cutiAdapter = new EmployeeAdapter(results, getApplicationContext());
            recyclerView.setAdapter(cutiAdapter);
            swiperefresh.setRefreshing(false);
            fetchDetailSummary();
        } else {
            swiperefresh.setRefreshing(false);
            txtEmptyList.setVisibility(View.VISIBLE);
            txtEmptyList.setText("Tidak ada hak akses");
            loading.dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getResources().getString(R.string.pref_dayoff_search), "")
                .putString(getResources().getString(R.string.pref_dayoff_start), "")
                .putString(getResources().getString(R.string.pref_dayoff_end), "")
                .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                .putString(getResources().getString(R.string.pref_dayoff_end_shadow), "").apply();
        super.onBackPressed();
    }
    /**
     * Builds query parameters from pageNumber and preferences, creates a new OkHttp client and
     * Retrofit instance per call, and enqueues the request. Each callback path removes a pending
     * placeholder, dismisses the dialog and, on error paths, resets isLoading.
     */
    private void fetchDetailSummary() {
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> params = new HashMap<>();
            // "size" uses the same count_paging value the scroll listener uses to detect a partial
            // last page; "search" is sent only when the stored search text is not empty.
            params.put("page", pageNumber.toString());
            params.put("size", getResources().getString(R.string.count_paging));
            params.put("Grab", "approval");
            if (!(PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty())) {
                params.put("search", PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }
            Log.v(TAG, params.toString());
            // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST, in seconds.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataEmployee> call = service.getEmployeeActivity(token, params);
            // Captures the list that was current when the request started; the callbacks compare
            // it with results to ignore replies that arrive after a refresh.
            final List<DataEmployee> requestResults = results;
            call.enqueue(new Callback<ResponseDataEmployee>() {
                @Override
                public void onResponse(Call<ResponseDataEmployee> call, Response<ResponseDataEmployee> response) {
                    if (requestResults != results) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // Page 1 never has a placeholder. Otherwise the last element is removed:
                        // 20 rows plus a placeholder is 21 items, index 20 is removed and
                        // scrollPosition becomes 20.
                        if(pageNumber!=1){
                            try{
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            }catch (Exception ex){}
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }
                        recyclerView.setVisibility(View.VISIBLE);

                        // An error code of 0 means the body carries data; any other code takes the
                        // error branch below.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // A non-empty page is appended and pageNumber advanced. An empty
                                // page leaves isLoading unchanged, so after an empty next page the
                                // scroll listener makes no further requests until a refresh.
                                if (response.body().getData().size() > 0) {
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber=pageNumber+1;
                                    isLoading=false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);
                                }else{
                                    // With rows already shown, an empty page changes nothing
                                    // visible; the empty-list message appears only when nothing
                                    // has loaded.
                                    if(results.size()>0){
                                    }else{
                                        txtEmptyList.setText("Tidak ada data");
                                        txtEmptyList.setVisibility(View.VISIBLE);
                                    }

                                }

                                loading.dismiss();
                            } catch (Exception ex) {
                                loading.dismiss();

                                try {
                                    MDToast.makeText(EmployeeAktivitasActivity.this, ex.toString(),
                                            MDToast.LENGTH_LONG, 3)
                                            .show();
                                } catch (Exception ex1) {

                                }
                            }
                        } else {
                            // This branch also checks that the last element is a null placeholder
                            // before removing it.
                            if(pageNumber!=1 && !results.isEmpty() && results.get(results.size() - 1) == null){
                                try{
                                    results.remove(results.size() - 1);
                                    scrollPosition = results.size();
                                }catch (Exception ex){}
                                cutiAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                MDToast.makeText(EmployeeAktivitasActivity.this, getResources().getString(R.string.loading_error),
                                        MDToast.LENGTH_LONG, 3)
                                        .show();
                            } catch (Exception ex) {

                            }
                            loading.dismiss();
                            isLoading=false;
                        }
                    } else {
                        // Non-2xx HTTP status: same cleanup as a failure, with a generic
                        // loading-error toast.
                        if(pageNumber!=1){
                            try{
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            }catch (Exception ex){}
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }
                        loading.dismiss();
                        try {
                            MDToast.makeText(EmployeeAktivitasActivity.this, getResources().getString(R.string.loading_error),
                                    MDToast.LENGTH_LONG, 3)
                                    .show();
                        } catch (Exception ex) {

                        }
                        isLoading=false;

                    }
                }
                @Override
                public void onFailure(Call<ResponseDataEmployee> call, Throwable t) {
                    if (requestResults != results) {
                        return;
                    }
                    if(pageNumber!=1){
                        try{
                            results.remove(results.size() - 1);
                            scrollPosition = results.size();
                        }catch (Exception ex){}
                        cutiAdapter.notifyItemRemoved(scrollPosition);
                    }
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        MDToast.makeText(EmployeeAktivitasActivity.this, getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, 3)
                                .show();
                    } catch (Exception e) {
                    }
                    isLoading=false;
                }
            });
        } catch (Exception ex) {
            // Handles exceptions thrown while building or enqueuing the request, with the same
            // placeholder removal and state reset as onFailure.
            if(pageNumber!=1){
                try{
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                }catch (Exception exx){}
                cutiAdapter.notifyItemRemoved(scrollPosition);
            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            try {
                MDToast.makeText(EmployeeAktivitasActivity.this, getResources().getString(R.string.loading_error),
                        MDToast.LENGTH_LONG, 3)
                        .show();
            } catch (Exception exe) {
            }
            isLoading=false;
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment editNameDialogFragment = new CreateCutiFragment();
            editNameDialogFragment.setArguments(new Bundle());
            editNameDialogFragment.show(fm, "Image Dialog");
        }else if (v.getId() == R.id.fab) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment editNameDialogFragment = new CreateCutiFragment();
            editNameDialogFragment.setArguments(new Bundle());
            editNameDialogFragment.show(fm, "Image Dialog");
        }
    }
    /**
     * Repeats onRefresh's reset, minus stopping the swipe spinner in the denied branch: page 1, a
     * new list and adapter, then a fetch, which uses whatever search text is stored in preferences
     * at that moment.
     */
    public void onUserSelectValue(String message) {
        String CanViewDayOff = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_CanViewActivity), "");
        if (CanViewDayOff.equals("true")) {
            loading.show();
            pageNumber = 1;
            results = new ArrayList<>();
            cutiAdapter = new EmployeeAdapter(results, getApplicationContext());
            recyclerView.setAdapter(cutiAdapter);
            swiperefresh.setRefreshing(false);
            fetchDetailSummary();
        } else {
            txtEmptyList.setVisibility(View.VISIBLE);
            txtEmptyList.setText("Tidak ada hak akses");
            loading.dismiss();
        }

    }
    /**
     * Nested listener types; the fields and setters above use EmployeActivity's interfaces, not
     * these.
     */
    public interface FragmentRefreshListener1 {
        void onRefresh();
    }
    public interface FragmentRefreshListener2 {
        void onRefresh();
    }
    /**
     * Array-based row adapter for DataEmployee; a tap on the row or its main layout opens
     * DetailEmployeActivity with the row as JSON, after storing the same preferences the
     * RecyclerView tap stores.
     */
    private class EmployeAdapter extends ArrayAdapter<DataEmployee> {
        ViewHolder holder=null;
        private Context context;
        public EmployeAdapter(Context context, int resource, int textViewResourceId,
                              List <DataEmployee> items) {
            super(context, resource, textViewResourceId, items);
            this.context=context;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DataEmployee data = getItem(position);
            // convertView is ignored, so every call inflates a new row view and a new holder.
            View mView = getLayoutInflater().inflate(R.layout.item_employe, null);
            holder = new ViewHolder();
            mView.setTag(holder);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                            .putString(getResources().getString(R.string.pref_employeeid_view), data.getEmployeeID().toString())
                            .apply();
                    Intent intent = new Intent(getApplicationContext(), DetailEmployeActivity.class);
                    intent.putExtra("detail", new Gson().toJson(data));
                    startActivity(intent);
                }
            });
            holder.profil_role = (TextView) mView.findViewById(R.id.profil_role);
            holder.mTxtJudul = (TextView) mView.findViewById(R.id.mTxtJudul);
            holder.txtEmail = (TextView) mView.findViewById(R.id.txtEmail);
            holder.txtPhone = (TextView) mView.findViewById(R.id.txtPhone);
            holder.mMainLayout = (ConstraintLayout) mView.findViewById(R.id.mMainLayout);

            // Null NIK, email and phone fall back to a space or empty text; Java string
            // concatenation prints a null first or last name as "null".
            holder.profil_role.setText((data.getNik()!=null? data.getNik():" "));
            holder.mTxtJudul.setText(data.getFirstName() + " " + data.getLastName());
            holder.txtEmail.setText(data.getEmail()!=null? data.getEmail():"");
            holder.txtPhone.setText(data.getPhone()!=null? data.getPhone():"");

            // The inner layout gets the same click action as the row, so taps on it also open the
            // detail screen.
            holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                            .putString(getResources().getString(R.string.pref_employeeid_view), data.getEmployeeID().toString())
                            .apply();
                    Intent intent = new Intent(getApplicationContext(), DetailEmployeActivity.class);
                    intent.putExtra("detail", new Gson().toJson(data));
                    startActivity(intent);
                }
            });
            return mView;
        }
        /**
         * Holds the views found in one inflated row; each getView creates a new holder rather than
         * reusing one.
         */
        private class ViewHolder {
            public TextView profil_role;
            public TextView mTxtJudul;
            public TextView txtEmail;
            public TextView txtPhone;
            public ConstraintLayout mMainLayout;
        }
    }
}
