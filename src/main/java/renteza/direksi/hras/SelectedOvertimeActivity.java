/*
 * Shows a paged list of DataLembur records fetched from the getLemburSelected endpoint, with
 * pull-to-refresh, scroll-triggered paging and a tap that opens DetailLemburActivity. All paths
 * share the results list, the adapter bound to it, pageNumber and isLoading. onCreate, onRefresh
 * and onUserSelectValue reset pageNumber to 1 and start fetchDetailSummary. The scroll listener
 * calls loadMore, which appends a null placeholder before fetching the next page. The asynchronous
 * callback removes that placeholder, appends the new records and advances pageNumber. Callbacks
 * compare the list they were started with against the current results and drop responses that
 * belong to a replaced list.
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
import renteza.direksi.hras.adapter.LemburAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.model.DataLembur;
import renteza.direksi.hras.model.ResponseLembur;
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

public class SelectedOvertimeActivity extends AppCompatActivity
        implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    SweetAlertDialog loading;
    SwipeRefreshLayout swiperefresh;
    RecyclerView recyclerView;
    TextView  txtEmptyList;
    /**
     * The log tag is taken from ListCutiActivity, so this screen's request parameters are logged
     * under that class's simple name.
     */
    private static final String TAG = ListCutiActivity.class.getSimpleName();

    /**
     * Shared by reference with the adapter. While a later page is loading it ends with a null
     * placeholder. Refreshes replace the list instead of clearing it, so in-flight callbacks can
     * recognise it as stale.
     */
    private List<DataLembur> results = new ArrayList<DataLembur>(); //Response from query
    private LemburAdapter cutiAdapter;
    private Filter filter;


    FloatingActionMenu mFloat;
    FloatingActionButton fab;


    /**
     * Guards the scroll listener against starting a second page request. It is set after loadMore
     * and cleared by the callbacks.
     */
    boolean isLoading = false;
    /**
     * One-based number of the next page to request. It is reset to 1 on reload and incremented
     * only when a non-empty page arrives, so a value above 1 means a placeholder was appended
     * before the request.
     */
    Integer  pageNumber = 1;

    /**
     * Index at which the placeholder was removed, used for the adapter's removal notification.
     */
    int scrollPosition = 0;

    private MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employe);
        if (getSupportActionBar() != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TypefaceUtil.overrideFont(getApplicationContext(),"SERIF","fonts/Avenir.otf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.detailss));
        // Bolds the whole title; the span covers index 0 through the string's length.
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(str);




        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        fab =(FloatingActionButton)findViewById(R.id.fab);

        txtEmptyList =(TextView)findViewById(R.id.txtEmptyList);


        mFloat =(FloatingActionMenu)findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);

        swiperefresh.setOnRefreshListener(this);
        // A non-cancelable progress dialog is shown before the first fetch. Every fetch outcome
        // dismisses it.
        loading = new SweetAlertDialog(SelectedOvertimeActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();

        pageNumber = 1;

        cutiAdapter = new LemburAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cutiAdapter);

        // Taps are delivered with the adapter position, which can point at the null placeholder
        // row.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                DataLembur data=results.get(position);
                // A tap on the placeholder while a page loads finds null here and is ignored.
                if (data == null) {
                    return;
                }

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Stores the flag as "1" before the detail screen starts. The record travels as
                // Gson JSON under the "detail" extra.
                pref.edit().putString(getResources().getString(R.string.pref_dayoff_flag),
                        "1").apply();
                Intent intent = new Intent(getApplicationContext(), DetailLemburActivity.class);
                intent.putExtra("detail", new Gson().toJson(data));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The first fetch runs with pageNumber 1 and no placeholder, so its callback removes
        // nothing.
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
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                // load the next page only when the last item is visible and the last page was full
                if (!isLoading ){
                    // The page size comes from the same count_paging resource sent as "size". A
                    // full final page means more may exist. Example with count_paging 10: 20 items
                    // gives 20 % 10 == 0, so page 3 is requested once item 19 is fully visible. 23
                    // items gives a remainder of 3, so the list is treated as complete.
                    if (null != layout && !results.isEmpty() && layout.findLastCompletelyVisibleItemPosition() == results.size() - 1
                            && !(results.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0)) {
                        loadMore();
                        // fetchDetailSummary only enqueues the request, so this flag is set before
                        // any callback can clear it.
                        isLoading = true;
                    }
                }

            }
        });

    }
    private void loadMore() {
        // The null entry marks the pending page. Callbacks for pages above 1 remove the last entry
        // before adding results.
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
            case android.R.id.home:
                // app icon in action bar clicked; close this screen.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onRefresh() {
        loading.show();

        pageNumber = 1;

        // A fresh list instance makes requestResults in pending callbacks differ from results, so
        // their late responses are discarded instead of mixing into this reload.
        results = new ArrayList<DataLembur>(); //Response from query
        cutiAdapter = new LemburAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);

        // The swipe spinner is stopped at once because the loading dialog shows progress instead.
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }
    @Override
    public void onBackPressed(){
        this.finish();
        super.onBackPressed();

    }
    /**
     * Sends the page number, page size, the fixed "Grab" value and the viewed employee id from
     * preferences, with the stored token (empty if absent). It builds a new OkHttp client with
     * AppConstants timeouts and a Retrofit instance on every call, then enqueues the request
     * asynchronously. Setup errors fall into the outer catch, which applies the same cleanup as a
     * failed response.
     */
    private void fetchDetailSummary(){
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String token = pref.getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> params = new HashMap<>();

            params.put("page", pageNumber.toString());
            params.put("size", getResources().getString(R.string.count_paging));


            params.put("Grab", "approval");

            params.put("employeeId", PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(getResources().getString(R.string.pref_employeeid_view), ""));
            Log.v(TAG, params.toString());


            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)

                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // Captures the list this request belongs to, for the staleness checks in both
            // callbacks.
            final List<DataLembur> requestResults = results;
            RegisterAPIInterface apiLogin = retrofit.create(RegisterAPIInterface.class);
            apiLogin.getLemburSelected(token, params).enqueue(new retrofit2.Callback<ResponseLembur>() {
                @Override
                public void onResponse(Call<ResponseLembur> call, Response<ResponseLembur> response) {
                    if (requestResults != results) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // For pages after the first, the trailing placeholder is removed first so
                        // the new records follow the existing ones directly. An empty list makes
                        // remove throw, which is swallowed.
                        if (pageNumber != 1) {
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            } catch (Exception e) {
                            }

                            cutiAdapter.notifyItemRemoved(scrollPosition);

                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        // An error code of 0 is the only case that adds records; any other code is
                        // handled as a load error.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // A non-empty page is appended and pageNumber advances. An empty
                                // page leaves pageNumber unchanged.
                                if (response.body().getData().size() > 0) {
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber = pageNumber + 1;
                                    isLoading = false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);
                                }else if (results.size() <= 0){
                                    txtEmptyList.setText("Tidak ada data");
                                    txtEmptyList.setVisibility(View.VISIBLE);
                                }
                                loading.dismiss();

                            } catch (Exception e) {
                                loading.dismiss();
                                try {
                                    MDToast.makeText(SelectedOvertimeActivity.this, e.toString(), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                } catch (Exception e2) {
                                }
                            }
                        } else {
                            // Unlike the other error branches, this one first checks that the last
                            // entry really is the null placeholder before removing it.
                            if (pageNumber != 1 && !results.isEmpty() && results.get(results.size() - 1) == null) {
                                try {
                                    results.remove(results.size() - 1);
                                    scrollPosition = results.size();
                                } catch (Exception e) {
                                }

                                cutiAdapter.notifyItemRemoved(scrollPosition);

                            }
                            try {
                                MDToast.makeText(SelectedOvertimeActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                        MDToast.TYPE_ERROR).show();
                            } catch (Exception e) {
                            }
                            loading.dismiss();
                            isLoading = false;
                        }
                    } else {
                        // A non-2xx HTTP status gets the same placeholder cleanup and generic
                        // error toast, and re-enables paging.
                        if (pageNumber != 1) {
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            } catch (Exception e) {
                            }

                            cutiAdapter.notifyItemRemoved(scrollPosition);

                        }
                        loading.dismiss();
                        try {
                            MDToast.makeText(SelectedOvertimeActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                    MDToast.TYPE_ERROR).show();
                        } catch (Exception e) {
                        }
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(Call<ResponseLembur> call, Throwable t) {
                    // The request succeeded or failed for a list that a refresh has since
                    // replaced, so it must not touch the current list or dialog.
                    if (requestResults != results) {
                        return;
                    }
                    if (pageNumber != 1) {
                        try {
                            results.remove(results.size() - 1);
                            scrollPosition = results.size();
                        } catch (Exception e) {
                        }

                        cutiAdapter.notifyItemRemoved(scrollPosition);

                    }
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        MDToast.makeText(SelectedOvertimeActivity.this, getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception e) {
                    }
                    isLoading = false;
                }
            });

        } catch (Exception e) {
            if (pageNumber != 1) {
                try {
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                } catch (Exception errr) {
                }

                cutiAdapter.notifyItemRemoved(scrollPosition);

            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            try {
                MDToast.makeText(SelectedOvertimeActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                        MDToast.TYPE_ERROR).show();

            } catch (Exception e2) {
            }
            isLoading = false;
        }
    }
    @Override
    public void onClick(View v) {
        // The action menu and the fab both open the same CreateCutiFragment with empty arguments
        // through the platform fragment manager.
        if (v.getId() == R.id.material_design_android_floating_action_menu) {

            FragmentManager manager = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment();

            Bundle args = new Bundle();
            dialogFragment.setArguments(args);
            dialogFragment.show(manager, "Image Dialog");
        }


        else if (v.getId() == R.id.fab) {
            FragmentManager manager = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment();

            Bundle args = new Bundle();
            dialogFragment.setArguments(args);
            dialogFragment.show(manager, "Image Dialog");
        }



    }
    /**
     * Reloads from page 1 only when the stored CanViewAttendance preference is exactly "true";
     * selectedValue itself is not read. Otherwise it shows a fixed message in the empty-list view
     * and closes the loading dialog.
     */
    public void onUserSelectValue(String selectedValue) {
        if ( PreferenceManager.getDefaultSharedPreferences(SelectedOvertimeActivity.this).getString(getResources().getString(R.string.pref_CanViewAttendance), "").equals("true")) {
            loading.show();

            pageNumber = 1;

            results = new ArrayList<DataLembur>(); //Response from query
            cutiAdapter = new LemburAdapter(results, getApplicationContext());
            recyclerView.setAdapter(cutiAdapter);

            swiperefresh.setRefreshing(false);
            fetchDetailSummary();


        }
        else {
            txtEmptyList.setVisibility(View.VISIBLE);
            txtEmptyList.setText("Tidak ada hak akses");
            loading.dismiss();
        }
    }






    /**
     * Each of these two contracts declares a single onRefresh method. This activity implements
     * neither; its own onRefresh comes from SwipeRefreshLayout.OnRefreshListener.
     */
    public interface FragmentRefreshListener1 {
        void onRefresh();
    }
    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

}
