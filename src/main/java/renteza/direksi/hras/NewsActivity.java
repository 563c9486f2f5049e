/*
 * Shows a paged list of news items from a Retrofit endpoint, with swipe-to-refresh, paging
 * triggered by scrolling, and a tap that opens a detail screen. onCreate sets up the views and
 * adapter and makes the first fetchDetailSummary call. The scroll listener calls loadMore, which
 * appends a null placeholder row and fetches the next page. The results list, pageNumber and
 * isLoading are shared between the scroll listener and the response callbacks: a pageNumber above
 * 1 means a placeholder is expected at the tail, and isLoading blocks further paging until a
 * callback clears it. onRefresh and onUserSelectValue replace the list and adapter and restart
 * from page 1.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.Menu;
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
import renteza.direksi.hras.adapter.NewsAdapter;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.fragment.FilterEmployeFragment;
import renteza.direksi.hras.model.DataNews;
import renteza.direksi.hras.model.ResponseNews;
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

public class NewsActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private FragmentRefreshListener1 fragmentRefreshListener1;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * The two setters share a name and differ only by parameter type, so the listener's declared
     * type decides which of the two fields is filled.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener1 fragmentRefreshListener) {
        this.fragmentRefreshListener1 = fragmentRefreshListener;
    }

    public interface FragmentRefreshListener1{
        void onRefresh();
    }

    private FragmentRefreshListener2 fragmentRefreshListener2;

    public FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener2 fragmentRefreshListener) {
        this.fragmentRefreshListener2 = fragmentRefreshListener;
    }

    public interface FragmentRefreshListener2{
        void onRefresh();
    }

    private static final String TAG = ListCutiActivity.class.getSimpleName();
    private List<DataNews> results = new ArrayList<>();
    private NewsAdapter cutiAdapter;
    SwipeRefreshLayout swiperefresh;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    TextView txtEmptyList;
    SweetAlertDialog loading;
    FloatingActionMenu mFloat;
    /**
     * Next page to request, starting at 1; it advances only when a response brings back at least
     * one row.
     */
    Integer pageNumber = 1;
    /**
     * Set when the scroll listener starts a page load and cleared by the callbacks; while true,
     * scrolling to the bottom requests nothing.
     */
    boolean isLoading = false;
    /**
     * Index the tail placeholder had before it was removed, passed to notifyItemRemoved.
     */
    int scrollPosition = 0;
    private Filter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employe);

        if(getSupportActionBar() != null){
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);

            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");

        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.title_news));
        // The bold span covers the whole title string, from 0 to its length.
        SS.setSpan (new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);

        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);

        swiperefresh.setOnRefreshListener(this);

        // The dialog cannot be cancelled and is shown before the first fetch; only the fetch paths
        // dismiss it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();

        pageNumber = 1;
        // The adapter wraps this same list, so rows change by editing results and then calling a
        // notify method on the adapter.
        cutiAdapter = new NewsAdapter(results, getApplicationContext());

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        Drawable devider = ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider);
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(devider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(cutiAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The entry can be the null loading placeholder added by loadMore; tapping it does
                // nothing.
                DataNews detailCuti = results.get(position);
                if (detailCuti == null) {
                    return;
                }

                // The flag "1" is saved under pref_dayoff_flag before the detail screen opens.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources()
                        .getString(R.string.pref_dayoff_flag), "1").apply();

                Intent goNews = new Intent(getApplicationContext(), DetailNewsActivity.class);
                // The item is passed as a Gson JSON string under the "detail" key, so the detail
                // screen gets serialized data rather than the object itself.
                goNews.putExtra("detail", new Gson().toJson(detailCuti));
                startActivity(goNews);

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The first page is requested before the scroll listener is attached.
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

                // This cast relies on the LinearLayoutManager set in onCreate.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Paging triggers only when the last row in the list is fully on screen.
                    if (linearLayoutManager != null && !results.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size() - 1) {

                        // only request the next page when every loaded page was full
                        if ((double) (results.size() % Integer.parseInt(getResources().getString(R.string.count_paging))) > 0) {

                        } else {
                            // Example with a page size of 10: 20 loaded rows leave remainder 0, so
                            // page 3 is requested; 15 rows mean the last page was short, so
                            // nothing more is fetched.
                            loadMore();
                            // The request is asynchronous and Retrofit delivers callbacks on the
                            // main thread, so the flag is set before any callback can clear it.
                            isLoading = true;
                        }

                    }
                }


            }
        });
    }

    private void loadMore() {
        // null entry acts as the loading row until the next page arrives
        results.add(null);
        // The placeholder is announced as a single insert at the tail.
        cutiAdapter.notifyItemInserted(results.size() - 1);
        fetchDetailSummary();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_search) {
            // Search opens FilterEmployeFragment as a dialog.
            FragmentManager fm = getFragmentManager();
            FilterEmployeFragment dialog = new FilterEmployeFragment();
            Bundle b = new Bundle();
            dialog.setArguments(b);
            dialog.show(fm, "Image Dialog");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loading.show();
        pageNumber = 1;
        // A fresh list makes any response still in flight stale: its callback sees that results is
        // no longer its list and returns.
        results = new ArrayList<>();
        cutiAdapter = new NewsAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        // The swipe spinner stops at once, and the loading dialog shows progress instead.
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }

    @Override
    public void onBackPressed() {
        // finish() is called before the default back handling.
        finish();
        super.onBackPressed();
    }


    /**
     * Builds the query for pageNumber, sends one request, and on return removes the placeholder,
     * appends the rows or shows the empty or error state.
     */
    private void fetchDetailSummary() {
        // The list this request belongs to; a refresh or filter replaces the field.
        final List<DataNews> requestResults = results;
        try {
            // The saved token goes in as the first argument to getNews; if none is saved it is an
            // empty string.
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> params = new HashMap<>();
            params.put("page", pageNumber.toString());
            // The page size comes from the count_paging resource, the same value the scroll
            // listener uses as its modulus.
            params.put("size", getResources().getString(R.string.count_paging));

            params.put("Grab","approve");
            // The saved search text is sent only when non-empty.
            String search = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search), "");
            if (!search.isEmpty()) params.put("search", search);
            Log.v(TAG, params.toString());
            // A new client and Retrofit instance are built for every page request.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface request = retrofit.create(RegisterAPIInterface.class);
            request.getNews(token, params).enqueue(new Callback<ResponseNews>() {
                @Override
                public void onResponse(Call<ResponseNews> call, Response<ResponseNews> response) {
                    // This drops responses for a list that onRefresh or onUserSelectValue has
                    // since replaced, so old rows never land in the new list.
                    if (requestResults != results) return;
                    if(response.isSuccessful()) {
                            // When pageNumber is above 1, a page load was in progress and the tail
                            // entry is taken to be the placeholder. The try swallows the failure
                            // if the list is empty.
                            if (pageNumber != 1) {
                                try {
                                    results.remove(results.size() - 1);
                                    scrollPosition = results.size();
                                } catch (Exception e) {
                                }
                                cutiAdapter.notifyItemRemoved(scrollPosition);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            if (response.body().getErrCode() == 0) {
                                try {
                                    // A non-empty page is appended, pageNumber advances and
                                    // isLoading is cleared, which allows the next scroll-triggered
                                    // load.
                                    if(response.body().getData2().size() > 0) {
                                        results.addAll(response.body().getData2());
                                        cutiAdapter.notifyDataSetChanged();
                                        pageNumber = pageNumber + 1;
                                        isLoading = false;
                                        loading.dismiss();
                                        txtEmptyList.setVisibility(View.GONE);
                                    } else {

                                        // An empty page shows the empty-list message only when
                                        // nothing at all is loaded; earlier pages stay visible.
                                        if(results.size() <= 0) {
                                            txtEmptyList.setText("Tidak ada data");
                                            txtEmptyList.setVisibility(View.VISIBLE);
                                        }

                                    }
                                    loading.dismiss();

                                } catch (Exception e) {
                                    // Any exception while reading the body, such as a null data
                                    // list, ends in the same error toast.
                                    MDToast.makeText(NewsActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                    loading.dismiss();

                                }
                            } else {
                                // Unlike the other error paths, this one checks that the tail
                                // really is the null placeholder before removing it.
                                if (pageNumber != 1 && !results.isEmpty() && results.get(results.size() - 1) == null) {
                                    try {
                                        results.remove(results.size() - 1);
                                        scrollPosition = results.size();
                                    } catch (Exception e) {
                                    }
                                    cutiAdapter.notifyItemRemoved(scrollPosition);
                                }

                                MDToast.makeText(NewsActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                loading.dismiss();
                                isLoading = false;
                            }

                    } else {
                        if (pageNumber != 1) {
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            } catch (Exception e) {
                            }
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }
                        loading.dismiss();
                        MDToast.makeText(NewsActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(Call<ResponseNews> call, Throwable t) {
                    // This uses the same stale-list check as onResponse.
                    if (requestResults != results) return;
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
                    MDToast.makeText(NewsActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            // This catch covers exceptions thrown while building the request, before enqueue, and
            // cleans up the same way onFailure does.
            if (pageNumber != 1) {
                try {
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                } catch (Exception ex) {
                }
                cutiAdapter.notifyItemRemoved(scrollPosition);
            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            MDToast.makeText(NewsActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            isLoading = false;
        }
    }

    @Override
    public void onClick(View view) {

        // Both the floating menu and the fab open the same CreateCutiFragment dialog with an empty
        // argument bundle.
        if (view.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialog = new CreateCutiFragment();
            Bundle b = new Bundle();
            dialog.setArguments(b);
            dialog.show(fm, "Image Dialog");
        } else if (view.getId() == R.id.fab) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialog = new CreateCutiFragment();
            Bundle b = new Bundle();
            dialog.setArguments(b);
            dialog.show(fm, "Image Dialog");
        }

    }

    /**
     * The argument is not used: the saved search text is sent with the request. Choosing a value
     * reloads from page 1, the same way a swipe refresh does.
     */
    public void onUserSelectValue(String salut) {
        loading.show();
        pageNumber = 1;
        results = new ArrayList<>();
        cutiAdapter = new NewsAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }
}
