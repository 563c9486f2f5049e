/*
 * Shows a paged, swipe-refreshable list of DataCuti records that it fetches with Retrofit for the
 * employee id stored in shared preferences. onCreate builds the views, shows a blocking progress
 * dialog and requests page 1. Scrolling to the last fully visible row calls loadMore, which
 * appends a null placeholder row and requests the next page. The fields results, pageNumber and
 * isLoading hold the paging state shared by the scroll listener and the callbacks. Every callback
 * first checks that the list it captured is still the current one, so replies for a list that
 * refresh replaced are dropped.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Intent;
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
import renteza.direksi.hras.adapter.CutiAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.model.DataCuti;
import renteza.direksi.hras.model.ResponseCuti;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectedDayoffActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * The tag is taken from ListCutiActivity, so this activity's log lines appear under that
     * class's simple name.
     */
    private static final String TAG = ListCutiActivity.class.getSimpleName();
    SwipeRefreshLayout swiperefresh;
    RecyclerView recyclerView;
    private CutiAdapter cutiAdapter;
    /**
     * One-based number of the next page to request. It goes back to 1 on refresh or reselect and
     * advances only when a successful reply brings a non-empty page.
     */
    Integer pageNumber = 1;
    /**
     * Set after loadMore starts a request so further scroll events cannot queue another one. The
     * reply and failure paths that reset it clear it again.
     */
    boolean isLoading;
    private Filter filter;
    SweetAlertDialog loading;
    private  MessageDialog messageDialog;
    FloatingActionButton fab;
    FloatingActionMenu mFloat;
    TextView txtEmptyList;
    /**
     * Backing list shared with the adapter. While a later page loads, it may end with a null
     * placeholder row. Refresh replaces the list object rather than clearing it, because pending
     * callbacks compare list identity.
     */
    private List<DataCuti> results = new ArrayList<>();
    /**
     * Index of the placeholder row just removed, passed to notifyItemRemoved. If the removal
     * threw, it keeps its previous value.
     */
    int scrollPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employe);
        if (getSupportActionBar() != null) {
            // The Up arrow and its white icon are set only on Honeycomb or later. The plain
            // setDisplayHomeAsUpEnabled call below repeats it without the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        // set back arrow in left side
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // make Action Bar title bold using Spannable string
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detailss));
        // The bold span covers the whole title string, from 0 to its length.
        SS.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        //instantiate message dialog
        messageDialog = new MessageDialog();
        // load view
        swiperefresh = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.my_recycler_view);
        fab = findViewById(R.id.fab);
        txtEmptyList = findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        //set onclick listener
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        //on swipe refresh listener
        swiperefresh.setOnRefreshListener(this);
        //loading dialog
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        // The dialog is not cancelable and stays up until one of fetchDetailSummary's callbacks or
        // its catch block dismisses it.
        loading.show();
        //rest count page number
        pageNumber = 1;
        // adapter
        cutiAdapter = new CutiAdapter(results, getApplicationContext());
        //recyclerview related
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        // Only this decoration, with its custom divider drawable, is added to the list.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cutiAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions index results directly, because the adapter was built over that same
                // list.
                DataCuti data = results.get(position);
                // A tap on the null loading placeholder does nothing.
                if (data == null) {
                    return;
                }
                // Stores "1" under the dayoff flag preference before the detail screen opens.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                Intent go = new Intent(getApplicationContext(), DetailCutiActivity.class);
                // The whole record goes to DetailCutiActivity as a Gson JSON string under the
                // "detail" extra.
                go.putExtra("detail", new Gson().toJson(data));
                startActivity(go);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Requests page 1 right after the adapter is attached, so the first reply has a list to
        // fill.
        fetchDetailSummary();
        initScrollListener();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // Loading starts only when the last row is fully visible and the list is not
                    // empty.
                    if (lm != null && !results.isEmpty() && lm.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        // With count_paging at 10, a size of 20 leaves 0 and fetches page 3, while
                        // 15 leaves 5, meaning the last page was partial and nothing more is
                        // requested.
                        if (results.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0) {
                            // tidak load
                        } else {
                            loadMore();
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // The null entry serves as the loading row. The reply handlers remove it before appending
        // data.
        results.add(null);
        cutiAdapter.notifyItemInserted(results.size() - 1);
        // Uses the pageNumber already advanced by the previous successful reply.
        fetchDetailSummary();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRefresh() {
        // Replaces the list and adapter instead of clearing them, so any in-flight reply sees that
        // its captured list is no longer current and returns.
        loading.show();
        //rest count page number
        pageNumber = 1;
        // adapter
        results = new ArrayList<>();
        cutiAdapter = new CutiAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        // The swipe spinner is stopped at once because the blocking progress dialog shows progress
        // instead.
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }
    @Override
    public void onBackPressed() {
        finish();
        // call super class to finish activity
        super.onBackPressed();
    }
    private void fetchDetailSummary() {
        try {
            // Bearer value from preferences, or an empty string if none is stored, passed as the
            // first argument of the API call.
            String bearer = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> parameter = new HashMap<>();
            parameter.put("page", pageNumber.toString());
            parameter.put("size", getResources().getString(R.string.count_paging));
            // Fixed "Grab" value of "approval" sent with every page request.
            parameter.put("Grab", "approval");
            // Selects whose records are listed, using the employee id stored under
            // pref_employeeid_view, or an empty string.
            parameter.put("employeeId", PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_employeeid_view), ""));
            Log.v(TAG, parameter.toString());
            // A new client and Retrofit instance is built on each call, with connect, read and
            // write timeouts of AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS).build();
            Retrofit retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseCuti> summaryCall = apiInterface.mGetListCutiListSelected(bearer, parameter);
            // Captures the list this request belongs to, for the staleness check in both
            // callbacks.
            final List<DataCuti> requestResults = results;
            summaryCall.enqueue(new retrofit2.Callback<ResponseCuti>() {
                @Override
                public void onResponse(Call<ResponseCuti> call,
                                       Response<ResponseCuti> response) {
                    // onRefresh or onUserSelectValue replaced the list after this request was
                    // sent, so the reply is discarded.
                    if (requestResults != results) {
                        return;
                    }
                    if (response.isSuccessful()){
                        // Past page 1, loadMore appended a null placeholder, which is removed
                        // here. The catch absorbs removal from an empty list.
                        if (pageNumber != 1) {
                            try {
                                //remove loading view
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            } catch (Exception e) {
                            }
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // An error code of 0 means the body holds data. Any other value takes the
                        // error branch below.
                        if (response.body().getErrCode()==0){
                            try{
                                // A non-empty page is appended, the page number advances and
                                // loading is re-enabled. An empty page changes neither pageNumber
                                // nor isLoading.
                                if (response.body().getData().size()>0) {
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber++;
                                    isLoading = false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);
                                } else {
                                    // The empty-state text appears only when no rows were loaded
                                    // at all, not when a later page comes back empty.
                                    if (results.size()<=0){
                                        txtEmptyList.setText("Tidak ada data");
                                        txtEmptyList.setVisibility(View.VISIBLE);
                                    }
                                }
                                loading.dismiss();
                            } catch (Exception e) {
                                loading.dismiss();
                                try{
                                    MDToast.makeText(SelectedDayoffActivity.this, e.toString(), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                }catch (Exception ex){
                                }
                            }
                        } else {
                            // Unlike the other branches, this one also checks that the last entry
                            // really is the null placeholder before removing it.
                            if (pageNumber != 1 && !results.isEmpty() && results.get(results.size() - 1) == null) {
                                try {
                                    //remove loading view
                                    results.remove(results.size() - 1);
                                    scrollPosition = results.size();
                                } catch (Exception e) {
                                }
                                cutiAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try{
                                // The toast is wrapped in its own try, so a failure to show it
                                // cannot skip the dismiss and reset below.
                                MDToast.makeText(SelectedDayoffActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            }catch (Exception ex){
                            }
                            loading.dismiss();
                            isLoading = false;
                        }
                    } else {
                        // Handles HTTP error statuses: removes any placeholder, then dismisses and
                        // reports, as in the branch above.
                        if (pageNumber != 1) {
                            try {
                                //remove loading view
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            } catch (Exception e) {
                            }
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }
                        loading.dismiss();
                        try{
                            MDToast.makeText(SelectedDayoffActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        }catch (Exception ex){
                        }
                        isLoading = false;
                    }
                }
                @Override
                public void onFailure(Call<ResponseCuti> call, Throwable t) {
                    // Failures for a replaced list are also ignored, so they cannot remove rows
                    // from the new list.
                    if (requestResults != results) {
                        return;
                    }
                    // Network or conversion failure. The placeholder cleanup is the same as in
                    // onResponse, and the list is made visible again.
                    if (pageNumber != 1) {
                        try {
                            //remove loading view
                            results.remove(results.size() - 1);
                            scrollPosition = results.size();
                        } catch (Exception e) {
                        }
                        cutiAdapter.notifyItemRemoved(scrollPosition);
                    }
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    try{
                        MDToast.makeText(SelectedDayoffActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }catch (Exception ex){
                    }
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            // Handles exceptions thrown while building or enqueuing the request, before any
            // callback runs, and repeats the failure cleanup.
            if (pageNumber != 1) {
                try {
                    //remove loading view
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                } catch (Exception ex) {
                }
                cutiAdapter.notifyItemRemoved(scrollPosition);
            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            try{
                MDToast.makeText(SelectedDayoffActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }catch (Exception ex){
            }
            isLoading = false;
        }
    }
    // handle menu click event
    @Override
    public void onClick(View view) {
        // The floating menu and the fab both open the same CreateCutiFragment dialog, with an
        // empty argument bundle, through the framework fragment manager.
        if (view.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment();
            dialogFragment.setArguments(new Bundle());
            dialogFragment.show(fm, "Image Dialog");
        } else if (view.getId() == R.id.fab) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment();
            dialogFragment.setArguments(new Bundle());
            dialogFragment.show(fm, "Image Dialog");
        }
    }
    public interface FragmentRefreshListener1 {
        void onRefresh();
    }
    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

    /**
     * Reloads from page 1 only when the stored CanViewAttendance preference is exactly the string
     * "true". A missing preference reads as an empty string and takes the no-access path.
     */
    public void onUserSelectValue(String selectedValue) {
        String canViewAttendance = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_CanViewAttendance), "");
        if (canViewAttendance.equals("true")) {
            loading.show();
            //rest count page number
            pageNumber = 1;
            // adapter
            results = new ArrayList<>();
            // Performs the same reset as onRefresh: a new list and adapter, so replies to earlier
            // requests are discarded.
            cutiAdapter = new CutiAdapter(results, getApplicationContext());
            recyclerView.setAdapter(cutiAdapter);
            swiperefresh.setRefreshing(false);
            fetchDetailSummary();
        } else {
            // Shows the no-access text and dismisses the progress dialog without clearing the rows
            // already in the list.
            txtEmptyList.setVisibility(View.VISIBLE);
            txtEmptyList.setText("Tidak ada hak akses");
            loading.dismiss();
        }
    }
}
