/*
 * Shows a paged, scrollable list of claims fetched from the server with Retrofit, and opens a
 * detail screen when a row is tapped. onCreate sets up the list and requests page 1. The scroll
 * listener asks for the next page whenever the last row is fully visible and the list holds a
 * whole number of pages, adding a null placeholder row first. fetchDetailSummary and its callbacks
 * share the mutable results list, pageNumber, isLoading and scrollPosition. Refresh and
 * onUserSelectValue start over by replacing the list and adapter, so responses for the old list
 * are ignored.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.ClaimAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.model.DataClaim;
import renteza.direksi.hras.model.ResponseClaim;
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

/**
 * Activity holding all paging state as plain fields; every callback that changes it runs on the
 * main thread, because Retrofit on Android delivers enqueued callbacks there.
 */
public class SelectedReimburseActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Non-cancelable progress dialog, shown before the first load, on refresh and on reload; the
     * response and error paths dismiss it.
     */
    SweetAlertDialog loading;
    RecyclerView recyclerView;
    private ClaimAdapter cutiAdapter;
    /**
     * Rows backing the adapter; a null entry at the end stands for a page still being fetched. The
     * field is reassigned on reload, so code that must detect a reload compares references with
     * it.
     */
    private List<DataClaim> results = new ArrayList<DataClaim>();
    private static final String TAG = ListCutiActivity.class.getSimpleName();
    private Filter filter;
    FloatingActionButton fab;
    /**
     * 1-based page to request next; it only advances after a page returns at least one row, so a
     * failed or empty page is asked for again with the same number.
     */
    Integer pageNumber = 1;
    /**
     * Guards the scroll listener from starting a second page request while one is pending; cleared
     * by the response and failure paths.
     */
    boolean isLoading = false;
    /**
     * Index of the placeholder row just removed, passed to notifyItemRemoved; if the removal
     * throws, it keeps its previous value.
     */
    int scrollPosition = 0;
    private MessageDialog messageDialog;
    SwipeRefreshLayout swiperefresh;
    TextView txtEmptyList;
    FloatingActionMenu mFloat;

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

        // Keeps the soft keyboard hidden on entry, since the screen has no text input of its own.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The whole title string is made bold by spanning from 0 to its length.
        SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(getResources().getString(R.string.detailss));
        final int boldStart = 0;
        final int boldEnd = actionBarTitle.length();
        actionBarTitle.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(actionBarTitle);
        messageDialog = new MessageDialog();
        swiperefresh = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.my_recycler_view);
        fab = findViewById(R.id.fab);
        txtEmptyList = findViewById(R.id.txtEmptyList);
        mFloat = findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);
        loading = new SweetAlertDialog(SelectedReimburseActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        // Shown before the first fetch; pageNumber is set to 1 so the first response is not
        // treated as a load-more reply.
        loading.show();
        pageNumber = 1;
        // The adapter is built over the current results list; later code mutates results in place
        // and notifies this adapter, and replaces both together on reload.
        cutiAdapter = new ClaimAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new
                DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.setAdapter(cutiAdapter);
        ((DividerItemDecoration) itemDecoration).setDrawable(
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        // Taps are detected with a touch listener on the RecyclerView rather than inside the
        // adapter's rows.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // A null row is the loading placeholder, so tapping it does nothing.
                final DataClaim status = results.get(position);
                if (status == null) {
                    return;
                }
                // Stores the flag value "1" under pref_dayoff_flag before opening the detail
                // screen.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                Intent intents = new Intent(getApplicationContext(),DetailClaimActivity.class);
                // The tapped claim is passed whole, serialized to JSON by Gson under the "detail"
                // key.
                intents.putExtra("detail", new Gson().toJson(status));
                startActivity(intents);
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The first fetch runs before the scroll listener is attached, so page 1 never comes from
        // loadMore.
        fetchDetailSummary();
        initScrollListener();
    }
    /**
     * Attaches the infinite-scroll trigger; only onScrolled carries logic.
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
                    // Fires only when the list has rows and its last row is fully on screen; an
                    // empty list never pages.
                    if (linearLayoutManager != null && !results.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        // only a completely filled last page can be followed by another one
                        if (results.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0){

                        }else{
                            loadMore();
                            // Set after loadMore, which is safe because the request is enqueued
                            // and its callback cannot run before this handler returns.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }
    /**
     * Appends the null placeholder and notifies the adapter before fetching; every response path
     * with pageNumber above 1 removes the last row on the assumption it is this placeholder.
     */
    private void loadMore() {
        results.add(null);
        cutiAdapter.notifyItemInserted(results.size() - 1);
        fetchDetailSummary();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onRefresh() {
        loading.show();
        pageNumber = 1;
        // A new list, not clear(), so callbacks still pending for the old list see a different
        // reference and return without touching the new one.
        results = new ArrayList<DataClaim>();
        cutiAdapter = new ClaimAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    /**
     * Builds the page request from pageNumber and stored preferences, enqueues it, and in each
     * callback removes the load-more placeholder, appends rows or shows an error. A new OkHttp
     * client and Retrofit instance are built on every call. Any exception thrown while building or
     * enqueuing the request runs the same cleanup as a network failure.
     */
    private void fetchDetailSummary() {
        try{
            String token = "";
            SharedPreferences preferencess = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // A missing token yields an empty string, which is still passed as the first argument
            // of getClaimSelected.
            token = preferencess.getString(
                    getResources().getString(R.string.pref_token), "");

            Map<String, String> params = new HashMap<String, String>();
            params.put("page", pageNumber.toString());
            // Page size comes from the same count_paging resource the scroll listener divides by,
            // so both must agree for paging to stop on a short page.
            params.put("size", getResources().getString(R.string.count_paging));
            // Fixed filter value sent with every page; employeeId defaults to an empty string when
            // the preference is absent.
            params.put("Grab","approval");
            params.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.pref_employeeid_view),""));
            Log.v(TAG, params.toString());

            // All three timeouts use AppConstants.TIMEOUT_REQUEST, read as seconds.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseClaim> call = apiInterface.getClaimSelected(token, params);
            // Captures which list this request belongs to; onResponse and onFailure compare it
            // with the current field to drop replies that arrive after a reload.
            final List<DataClaim> requestResults = results;
            call.enqueue(new Callback<ResponseClaim>() {
                @Override
                public void onResponse(Call<ResponseClaim> call, Response<ResponseClaim> response) {
                    if (requestResults != results) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // pageNumber above 1 means this request came from loadMore, so the last
                        // row is the placeholder and is removed first.
                        if (pageNumber != 1){
                            try{
                                // If the list is empty, remove(-1) throws and is swallowed,
                                // leaving scrollPosition unchanged.
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            }catch (Exception e){

                            }
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // An error code of 0 in the body marks a good reply; any other code goes
                        // to the error branch below.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // Example, if count_paging were 10: after page 2 returns 10 rows
                                // the list holds 20 and pageNumber becomes 3.
                                if (response.body().getData().size() > 0) {
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber++;
                                    isLoading = false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);
                                }else {
                                    // An empty page after earlier pages leaves the list as it is;
                                    // only an empty first result shows the empty-list message.
                                    if (results.size()>0){

                                    }else{
                                        txtEmptyList.setText("Tidak ada data");
                                        txtEmptyList.setVisibility(View.VISIBLE);
                                    }
                                }
                                loading.dismiss();
                            } catch (Exception e) {
                                loading.dismiss();
                                try{
                                    // The toast itself is wrapped in try so a failure to show it
                                    // cannot escape the callback.
                                    MDToast mdToast = MDToast.makeText(SelectedReimburseActivity.this, e.toString(), MDToast.LENGTH_LONG, 3);
                                    mdToast.show();
                                }catch (Exception d){

                                }
                            }
                        } else {
                            // The server answered but reported an error code. The loading row was
                            // already removed above, so a last row is removed only if it is still
                            // the null placeholder.
                            if (pageNumber != 1 && !results.isEmpty() && results.get(results.size() - 1) == null){
                                try {
                                    results.remove(results.size() - 1);
                                    scrollPosition = results.size();
                                }catch (Exception i){

                                }
                                cutiAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try{
                                MDToast mdToast = MDToast.makeText(SelectedReimburseActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                                mdToast.show();
                            }catch (Exception o){

                            }
                            loading.dismiss();
                            isLoading = false;
                        }
                    } else {
                        // Non-2xx HTTP status: drop the placeholder, dismiss the dialog, show the
                        // generic load error and allow paging again.
                        if (pageNumber != 1){
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            }catch (Exception l){

                            }
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }
                        loading.dismiss();
                        try{
                            MDToast mdToast = MDToast.makeText(SelectedReimburseActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                            mdToast.show();
                        }catch (Exception q){

                        }
                        isLoading = false;
                    }
                }

                // Transport failures such as timeouts or no connection follow the same cleanup as
                // an HTTP error, and also make the list visible.
                @Override
                public void onFailure(Call<ResponseClaim> call, Throwable t) {
                    if (requestResults != results) {
                        return;
                    }
                    if (pageNumber != 1){
                        try {
                            results.remove(results.size() - 1);
                            scrollPosition = results.size();
                        }catch (Exception l){

                        }
                        cutiAdapter.notifyItemRemoved(scrollPosition);
                    }
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    try{
                        MDToast mdToast = MDToast.makeText(SelectedReimburseActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                        mdToast.show();
                    }catch (Exception e){

                    }
                    isLoading = false;
                }
            });

        }catch (Exception e){
            // Reached only by exceptions thrown synchronously while building or enqueuing the
            // request, for example a base_url that Retrofit rejects.
            if (pageNumber != 1){
                try {
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                }catch (Exception l){

                }
                cutiAdapter.notifyItemRemoved(scrollPosition);
            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            try{
                MDToast mdToast = MDToast.makeText(this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                mdToast.show();
            }catch (Exception o){

            }
            isLoading = false;
        }
    }

    /**
     * The floating menu and the fab both open the same CreateCutiFragment dialog with empty
     * arguments under the same tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment();
            Bundle args = new Bundle();
            dialogFragment.setArguments(args);
            dialogFragment.show(fm, "Image Dialog");
        } else if (v.getId() == R.id.fab) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment();
            Bundle args = new Bundle();
            dialogFragment.setArguments(args);
            dialogFragment.show(fm, "Image Dialog");
        }
    }

    public interface FragmentRefreshListener1{
        void onRefresh();
    }
    public interface FragmentRefreshListener2{
        void onRefresh();
    }
    /**
     * Reloads from page 1 like onRefresh, but only when the pref_CanViewAttendance preference is
     * exactly the string "true"; the argument is not read.
     */
    public void onUserSelectValue(String s) {
        if (PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .getString(
                        getResources().getString(
                                R.string.pref_CanViewAttendance), "").equals("true")) {
            loading.show();
            pageNumber = 1;
            results = new ArrayList<DataClaim>();
            cutiAdapter = new ClaimAdapter(results, getApplicationContext());
            recyclerView.setAdapter(cutiAdapter);
            swiperefresh.setRefreshing(false);
            fetchDetailSummary();
        } else {
            // Without that preference the current rows stay in place; only the no-access message
            // is shown and the dialog dismissed.
            txtEmptyList.setVisibility(View.VISIBLE);
            txtEmptyList.setText("Tidak ada hak akses");
            loading.dismiss();
        }
    }
}
