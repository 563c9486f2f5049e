/*
 * Loads the expired-contract list from the server and shows it in a RecyclerView, with
 * swipe-to-refresh, a blocking progress dialog and filtering by employee name. onCreate builds the
 * views and an adapter over the shared results list, shows the dialog and calls
 * fetchDetailSummary. The fetch callbacks append the returned rows, advance pageNumber, clear
 * isLoading and dismiss the dialog. When pageNumber is not 1, every outcome path first drops the
 * last row, which is the null placeholder that loadMore appends. onRefresh resets the page
 * counter, the list and the adapter before fetching again, and onUserSelectValue shows a filtered
 * copy through a separate adapter.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionMenu;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.ContractExpiredAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.fragment.FilterEmployeFragment;
import renteza.direksi.hras.model.DataContractExpired;
import renteza.direksi.hras.model.ResponseDataContractExpired;
import renteza.direksi.hras.util.TypefaceUtil;
import renteza.direksi.hras.util.Validation;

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

public class ContractExpiredActivity extends AppCompatActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ListCutiActivity.class.getSimpleName();
    FloatingActionButton fab;
    FloatingActionMenu mFloat;
    RecyclerView recyclerView;
    TextView txtEmptyList;
    SwipeRefreshLayout swiperefresh;
    private ContractExpiredAdapter cutiAdapter;
    /**
     * cutiAdapter holds this same list instance, so rows added here appear after a notify call;
     * onRefresh replaces both the list and the adapter together.
     */
    private List<DataContractExpired> results = new ArrayList<>();
    private NewsActivity.FragmentRefreshListener1 fragmentRefreshListener1;
    /**
     * Next page to request, starting at 1. The callbacks read pageNumber != 1 as a sign that
     * loadMore appended a placeholder row, and only a non-empty successful page increments it.
     */
    Integer pageNumber = 1;
    private NewsActivity.FragmentRefreshListener2 fragmentRefreshListener2;
    /**
     * Modal progress dialog created once in onCreate, shown before each fetch and dismissed on
     * every success, error and failure path.
     */
    SweetAlertDialog loading;
    /**
     * Set true by the scroll listener when the bottom of a full page is reached, and cleared only
     * after a non-empty page has been appended.
     */
    boolean isLoading = false;
    /**
     * Index of the placeholder row that was just removed, passed to notifyItemRemoved; if the
     * removal throws, it keeps its earlier value.
     */
    int scrollPosition = 0;
    private Filter filter;

    public NewsActivity.FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * Both setters have the same name and are chosen only by parameter type, the two NewsActivity
     * listener interfaces, so passing a bare null is ambiguous and needs a cast.
     */
    public void setFragmentRefreshListener(NewsActivity.FragmentRefreshListener1 fragmentRefreshListener1) {
        this.fragmentRefreshListener1 = fragmentRefreshListener1;
    }

    public NewsActivity.FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(NewsActivity.FragmentRefreshListener2 fragmentRefreshListener2) {
        this.fragmentRefreshListener2 = fragmentRefreshListener2;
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
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);

        // The dialog is not cancelable, so the user cannot dismiss it with back; it stays up until
        // a fetch callback or the outer catch in fetchDetailSummary dismisses it.
        loading = new SweetAlertDialog(ContractExpiredActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();

        // Starting at page 1 makes the first response count as a fresh page, so the callbacks
        // remove no trailing row.
        pageNumber = 1;
        cutiAdapter = new ContractExpiredAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration =  new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider look with the app's divider drawable between rows.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cutiAdapter);
        // Both handlers are empty, so tapping or long-pressing a row does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // First load. The dialog shown above is already visible and is dismissed by whichever
        // callback runs.
        fetchDetailSummary();

    }


    /**
     * Adds a scroll listener that marks a pending page when the last row is fully visible and the
     * row count is an exact multiple of count_paging. For example, with count_paging 10, 20 rows
     * leave remainder 0 and isLoading becomes true, while 25 rows leave 5 and are treated as the
     * last page. The listener only sets the flag; loadMore is a separate method.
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
                    // On an empty list, results.size() - 1 is -1, which is also what
                    // findLastCompletelyVisibleItemPosition returns when no row is fully visible.
                    // The test then passes, and 0 % n is 0, so isLoading is set.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        //bottom of list!
                        if (results.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0) {
                            // last page reached
                        } else {
                            isLoading = true;
                        }


                    }
                }
            }
        });
    }

    /**
     * The null entry is the placeholder row. It must stay the last element because the callbacks
     * remove index size - 1 whenever pageNumber is not 1.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                FragmentManager fm = getFragmentManager();
                FilterEmployeFragment alert = new FilterEmployeFragment();
                Bundle args = new Bundle();
                alert.setArguments(args);
                alert.show(fm, "Image Dialog");
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A new list and a new adapter are needed together, because the old adapter still holds the
     * old list instance. The swipe spinner is stopped at once because the modal dialog shows
     * progress instead.
     */
    @Override
    public void onRefresh() {
        loading.show();
        // mengosongkan array cuti
        pageNumber = 1;
        results = new ArrayList<>();
        cutiAdapter = new ContractExpiredAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        // stopping swipe refresh
        swiperefresh.setRefreshing(false);


        fetchDetailSummary();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();


    }


    /**
     * Each call builds its own OkHttp client, with connect, read and write timeouts of
     * AppConstants.TIMEOUT_REQUEST seconds, and its own Retrofit instance. The token comes from
     * default shared preferences and is "" when none is stored.
     */
    private void fetchDetailSummary() {

        try {
            String token = PreferenceManager.getDefaultSharedPreferences(ContractExpiredActivity.this)
                    .getString(getResources().getString(R.string.pref_token), "");

            // These paging values are written to the verbose log. The request built below passes
            // getContractExpired only the token.
            Map<String, String> params = new HashMap<>();
            params.put("page", pageNumber.toString());
            params.put("size", getResources().getString(R.string.count_paging));
            params.put("Grab", "approve");


            Log.v(TAG, params.toString());
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS).build();

            // retrofit
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url)).client(okClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            //rest api url declaration
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            //register call
            Call<ResponseDataContractExpired> simpleResultCall = service.getContractExpired(token);

            // Retrofit on Android runs these callbacks on the main thread, so they can touch views
            // and the results list directly.
            simpleResultCall.enqueue(new Callback<ResponseDataContractExpired>() {
                @Override
                public void onResponse(Call<ResponseDataContractExpired> call, Response<ResponseDataContractExpired> response) {
                    if (response.isSuccessful()) {

                        // A later page means loadMore appended a null, so it is removed first. For
                        // example, 10 rows plus the placeholder gives size 11: index 10 is removed
                        // and the adapter is notified at 10. On an empty list, remove(-1) throws
                        // and the exception is swallowed.
                        if (pageNumber != 1) {
                            //remove progress item

                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            } catch (Exception e) {

                            }


                            cutiAdapter.notifyItemRemoved(scrollPosition);

                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // errCode 0 marks a usable payload. Any other value shows the error toast
                        // and leaves the list as it is.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // A non-empty page is appended with a full redraw. An empty page
                                // shows the empty-list text only when nothing was loaded before;
                                // otherwise the list stays and pageNumber does not advance, so the
                                // next fetch asks for the same page.
                                if (response.body().getData().size() > 0) {
                                    results.addAll(response.body().getData());

                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber = pageNumber + 1;
                                    isLoading = false;
                                    loading.dismiss();

                                    txtEmptyList.setVisibility(View.GONE);
                                } else {
                                    if (!(results.size() > 0)) {
                                        txtEmptyList.setText("Tidak ada data");
                                        txtEmptyList.setVisibility(View.VISIBLE);
                                    }
                                }

                                loading.dismiss();


                            } catch (Exception e) {
                                // Reached if reading or appending the payload throws, for example
                                // when getData() returns null.
                                MDToast.makeText(ContractExpiredActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                                loading.dismiss();
                            }


                        } else {

                            MDToast.makeText(ContractExpiredActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                            loading.dismiss();


                        }
                    } else {
                        // An HTTP status outside 2xx shows a Snackbar on the decor view instead of
                        // the toast used on the other error paths.
                        loading.dismiss();
                        Snackbar.make(getWindow().getDecorView(), R.string.loading_error, Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataContractExpired> call, Throwable t) {

                    // Network or conversion failure. It performs the same placeholder cleanup as a
                    // successful response, so a failed later page leaves no stray null row.
                    if (pageNumber != 1) {
                        //remove progress item
                        try {
                            results.remove(results.size() - 1);
                            scrollPosition = results.size();
                        } catch (Exception e) {

                        }

                        cutiAdapter.notifyItemRemoved(scrollPosition);

                    }
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    MDToast.makeText(ContractExpiredActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();

                }
            });
        } catch (Exception E) {
            // Catches exceptions thrown while building or queuing the request, such as Retrofit
            // rejecting a base_url that does not end in "/". The cleanup matches onFailure.
            if (pageNumber != 1) {
                //remove progress item
                try {
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                } catch (Exception e) {

                }

                cutiAdapter.notifyItemRemoved(scrollPosition);

            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            MDToast.makeText(this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
        }


    }


    /**
     * Shows the loaded rows whose employee name holds the search text, ignoring case, through an
     * adapter of their own; results keeps every row, so an empty text shows them all again.
     */
    public void onUserSelectValue(String selectedValue) {
        List<DataContractExpired> shown = new ArrayList<>();
        for (DataContractExpired row : results) {
            if (Validation.replaceNull(row.getEmployeeName()).toLowerCase().contains(selectedValue.toLowerCase())) shown.add(row);
        }
        // Only the view gets the filtered adapter, while cutiAdapter keeps the full list;
        // onRefresh attaches a full-list adapter again. A null selectedValue would throw in
        // toLowerCase.
        recyclerView.setAdapter(new ContractExpiredAdapter(shown, getApplicationContext()));
    }

    /**
     * The floating menu and the fab open the same CreateCutiFragment dialog with empty arguments.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment alert = new CreateCutiFragment();
            Bundle args = new Bundle();
            alert.setArguments(args);
            alert.show(fm, "Image Dialog");
        } else if (v.getId() == R.id.fab) {

            FragmentManager fm = getFragmentManager();
            CreateCutiFragment alert = new CreateCutiFragment();
            Bundle args = new Bundle();
            alert.setArguments(args);
            alert.show(fm, "Image Dialog");
        }
    }


    /**
     * Single-method callback types nested in this class. The fields and setters above use the
     * same-named interfaces nested in NewsActivity.
     */
    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

    public interface FragmentRefreshListener1 {
        void onRefresh();
    }
}
