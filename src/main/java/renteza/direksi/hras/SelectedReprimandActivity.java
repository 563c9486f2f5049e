/*
 * Shows a paged, pull-to-refresh list of reprimand records fetched for the employee id stored in
 * preferences, and opens a detail screen for a tapped row. onCreate wires the views and starts the
 * first fetch, and the scroll listener calls loadMore, which appends a null placeholder row before
 * asking for the next page. fetchDetailSummary is the network path for every load: its callbacks
 * remove that placeholder, append the page and advance pageNumber. onRefresh and onUserSelectValue
 * restart from page 1 with a new list and adapter, and requestCounter makes callbacks from
 * superseded requests return without touching the list.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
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
import renteza.direksi.hras.adapter.TeguranAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.model.DataReprimand;
import renteza.direksi.hras.model.ResponseDataReprimand;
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

public class SelectedReprimandActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Log tag used when the request header map is logged in fetchDetailSummary.
     */
    private static final String TAG = ListCutiActivity.class.getSimpleName();

    /**
     * Backing list for the adapter; it can hold a trailing null while a page is loading, and it is
     * replaced rather than cleared on refresh, so listeners read it through this field.
     */
    private List<DataReprimand> results = new ArrayList<>();
    private MessageDialog messageDialog;
    private TeguranAdapter cutiAdapter;
    SwipeRefreshLayout swiperefresh;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    private Filter filter;
    SweetAlertDialog loading;
    /**
     * Next page to request, starting at 1; it is incremented only after a page with at least one
     * item arrives, and every callback branch compares it with 1 to decide whether a placeholder
     * row is present.
     */
    Integer pageNumber = 1;
    /**
     * Set once a load-more starts so further scroll events do not queue duplicate page requests;
     * the response callbacks set it back to false.
     */
    boolean isLoading = false;
    /**
     * Index of the row last removed as a placeholder, passed to notifyItemRemoved.
     */
    int scrollPosition = 0;
    /**
     * Incremented by every fetchDetailSummary call; callbacks compare it with the id they captured
     * and return early if a newer request was started, for example a refresh during a load-more.
     */
    int requestCounter = 0;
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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder SS;
        SS = new SpannableStringBuilder(getResources().getString(R.string.detailss));
        // The bold span covers the whole title; with SPAN_EXCLUSIVE_INCLUSIVE, text appended at
        // the end would also be bold.
        SS.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu)   findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);
        // Modal progress dialog that cannot be cancelled; it is shown here before the first fetch
        // and dismissed by fetchDetailSummary's callbacks or its catch block.
        loading = new SweetAlertDialog(SelectedReprimandActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();
        pageNumber = 1;
        cutiAdapter = new TeguranAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cutiAdapter);
        // Taps open the detail screen for the row, while long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                DataReprimand obj = results.get(position);
                // The loading placeholder row is null, so tapping it is ignored.
                if (obj == null) {
                    return;
                }
                PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .apply();
                Intent intent = new Intent(getApplicationContext(), DetailTeguranKuActivity.class);
                // The whole record is passed as a JSON string under the "detail" extra for the
                // detail screen to read.
                String dataString = new Gson().toJson(obj);
                intent.putExtra("detail", dataString);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The first page is requested while pageNumber is 1, so the callbacks will not try to
        // remove a placeholder row.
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
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    if (linearLayoutManager != null && !results.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        // Another page is requested only when the loaded count is an exact
                        // multiple of the page size; with a page size of 10, 20 rows ask for page
                        // 3, while 25 rows mean the last page was short and nothing more is
                        // fetched.
                        if (!(results.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0)) {
                            loadMore();
                            isLoading = true;
                        }

                    }
                }
            }
        });
    }

    private void loadMore() {
        // A null entry is appended as a placeholder row while the next page loads. Every outcome
        // of the latest fetchDetailSummary request removes the last item when pageNumber is not 1, so nothing else
        // may be appended in between.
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
        // The toolbar up arrow just finishes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRefresh() {
        loading.show();
        pageNumber = 1;
        // The list is replaced rather than cleared and a new adapter is built from it; the tap and
        // scroll listeners read the field, so they follow the new list.
        results = new ArrayList<>();
        cutiAdapter = new TeguranAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        // The swipe spinner is stopped at once because progress is shown by the modal loading
        // dialog instead.
        swiperefresh.setRefreshing(false);
        // This call bumps requestCounter, so a load-more still in flight is ignored when it
        // returns.
        fetchDetailSummary();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on each call and requests the current
     * pageNumber asynchronously; on Android, Retrofit delivers the callbacks on the main thread,
     * where the list and views are changed.
     */
    private void fetchDetailSummary() {
        try {
            // The auth token and employee id come from default shared preferences and fall back to
            // empty strings when absent.
            String token = PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("page", pageNumber.toString());
            // The size sent is the same count_paging resource the scroll listener divides by, so a
            // full page keeps the loaded count an exact multiple.
            headerMap.put("size", getResources().getString(R.string.count_paging));
            headerMap.put("Grab", "approval");
            headerMap.put("employeeId",
                    PreferenceManager
                            .getDefaultSharedPreferences(this)
                            .getString(getResources().getString(R.string.pref_employeeid_view), ""));
            Log.v(TAG, headerMap.toString());
            // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            // The id is captured before enqueueing so each callback can tell whether it belongs to
            // the most recent request.
            final int requestId = ++requestCounter;
            Call<ResponseDataReprimand> call = apiInterface.getTeguranSelected(token, headerMap);
            call.enqueue(new Callback<ResponseDataReprimand>() {

                @Override
                public void onResponse(Call<ResponseDataReprimand> call, Response<ResponseDataReprimand> response) {
                    // A newer request owns the list now, so this stale response is dropped.
                    if (requestId != requestCounter) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // Any page after the first was preceded by loadMore's null row, which is
                        // removed here before new items are appended; pageNumber is read at
                        // response time, not when the request was made.
                        if (pageNumber != 1) {
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();

                            } catch (Exception ignored) {

                            }
                            // The removed index equals the list size after removal, which is the
                            // position the placeholder had.
                            cutiAdapter.notifyItemRemoved(scrollPosition);

                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // Only errCode 0 is treated as a usable result; any other value goes to
                        // the error branch below.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // Only a non-empty page advances pageNumber and clears isLoading;
                                // an empty page leaves both unchanged and shows the empty label
                                // only when nothing has been loaded at all.
                                if (response.body().getData().size() > 0) {
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber = pageNumber + 1;
                                    isLoading = false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);

                                } else {
                                    if (results.size() <= 0) {
                                        txtEmptyList.setText("Tidak ada data");
                                        txtEmptyList.setVisibility(View.VISIBLE);
                                    }
                                }
                                loading.dismiss();
                            } catch (Exception ex) {
                                loading.dismiss();
                                try {
                                    MDToast.makeText(SelectedReprimandActivity.this, ex.toString(), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                } catch (Exception ignore) {

                                }
                            }
                        } else {
                            // Non-zero errCode: the placeholder was already dropped above, so a
                            // last row is removed only if it is still null. Then a generic loading
                            // error is reported.
                            if (pageNumber != 1 && !results.isEmpty() && results.get(results.size() - 1) == null) {
                                try {
                                    results.remove(results.size() - 1);
                                    scrollPosition = results.size();

                                } catch (Exception ignored) {

                                }
                                cutiAdapter.notifyItemRemoved(scrollPosition);

                            }
                            try {
                                MDToast.makeText(SelectedReprimandActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception ignored) {

                            }
                            loading.dismiss();
                            isLoading = false;

                        }


                    } else {
                        // Non-2xx HTTP status: the same cleanup as a failure, dropping the
                        // placeholder, dismissing the dialog, showing the generic loading error
                        // and allowing the next load-more.
                        if (pageNumber != 1) {
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();

                            } catch (Exception ignored) {

                            }
                            cutiAdapter.notifyItemRemoved(scrollPosition);

                        }
                        loading.dismiss();
                        try {
                            MDToast.makeText(SelectedReprimandActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception ignored) {

                        }
                        isLoading = false;
                    }

                }

                @Override
                public void onFailure(Call<ResponseDataReprimand> call, Throwable t) {
                    if (requestId != requestCounter) {
                        return;
                    }
                    if (pageNumber != 1) {
                        try {
                            results.remove(results.size() - 1);
                            scrollPosition = results.size();
                        } catch (Exception ignored) {

                        }
                        cutiAdapter.notifyItemRemoved(scrollPosition);

                    }
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        MDToast.makeText(SelectedReprimandActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception ignored) {

                    }
                    isLoading = false;
                }
            });

        } catch (Exception ex) {
            if (pageNumber != 1) {
                try {
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                } catch (Exception ignored) {

                }
                cutiAdapter.notifyItemRemoved(scrollPosition);

            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            try {
                MDToast.makeText(SelectedReprimandActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            } catch (Exception ignored) {

            }
            isLoading = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The floating action menu and the single FAB both open the same CreateCutiFragment dialog
        // with an empty argument bundle, using the platform FragmentManager.
        if (v.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment();
            Bundle bundle = new Bundle();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "Image Dialog");
        }else if (v.getId() == R.id.fab) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment();
            Bundle bundle = new Bundle();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "Image Dialog");
        }
    }



    public interface FragmentRefreshListener1 {
        void onRefresh();
    }

    /**
     * Reloads from page 1, by the same steps as onRefresh, only when the pref_CanViewAttendance
     * preference holds the string "true"; otherwise it puts a no-access message in the empty-list
     * label and dismisses the loading dialog.
     */
    public void onUserSelectValue(String selectedValue) {
        String canView = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString(getResources().getString(R.string.pref_CanViewAttendance), "");
        if (canView.equals("true")) {
            loading.show();
            pageNumber = 1;
            results = new ArrayList<>();
            cutiAdapter = new TeguranAdapter(results, getApplicationContext());
            recyclerView.setAdapter(cutiAdapter);
            swiperefresh.setRefreshing(false);
            fetchDetailSummary();
        } else {
            txtEmptyList.setVisibility(View.VISIBLE);
            txtEmptyList.setText("Tidak ada hak akses");
            loading.dismiss();

        }
    }

    public interface FragmentRefreshListener2 {
        void onRefresh();
    }
}
