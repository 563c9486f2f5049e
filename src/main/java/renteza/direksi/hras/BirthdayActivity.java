/*
 * Lists birthdays in a RecyclerView, filled by an asynchronous Retrofit call made when the screen
 * opens and again on each swipe-to-refresh. A blocking progress dialog is shown before each fetch
 * and closed by the callback. Rows accumulate in results, which the adapter cutiAdapter is built
 * over. pageNumber and isLoading track paging state between fetches. The search menu opens
 * FilterEmployeFragment, and onUserSelectValue filters the loaded rows locally without a new
 * request. The floating button and floating menu both open CreateCutiFragment.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.BirthdayAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.fragment.FilterEmployeFragment;
import renteza.direksi.hras.model.DataBirthday;
import renteza.direksi.hras.model.ResponseDataBirthday;
import renteza.direksi.hras.util.MessageDialog;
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

public class BirthdayActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ListCutiActivity.class.getSimpleName();

    SwipeRefreshLayout swiperefresh;
    private MessageDialog messageDialog;
    RecyclerView recyclerView;

    /**
     * Starts at 1 and goes up by one after each successful response that returns rows. Any value
     * other than 1 makes onResponse treat the last element of results as a placeholder row and
     * remove it first.
     */
    Integer pageNumber = 1;
    /**
     * Cleared only when a fetch returns at least one row.
     */
    boolean isLoading = false;
    int scrollPosition = 0;
    private BirthdayAdapter cutiAdapter;
    TextView txtEmptyList;
    /**
     * Always a list cutiAdapter was built over. onRefresh replaces the two together.
     */
    private List<DataBirthday> results = new ArrayList<>();
    /**
     * These listener slots take NewsActivity's interfaces, not the FragmentRefreshListener1 and
     * FragmentRefreshListener2 declared further down in this class, so registering fragments must
     * pass NewsActivity types. The two overloads are chosen by that type.
     */
    private NewsActivity.FragmentRefreshListener1 fragmentRefreshListener1;
    FloatingActionButton fab;
    SweetAlertDialog loading;

    public NewsActivity.FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    public void setFragmentRefreshListener(NewsActivity.FragmentRefreshListener1 fragmentRefreshListener) {
        this.fragmentRefreshListener1 = fragmentRefreshListener;
    }

    private NewsActivity.FragmentRefreshListener2 fragmentRefreshListener2;

    public NewsActivity.FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(NewsActivity.FragmentRefreshListener2 fragmentRefreshListener) {
        this.fragmentRefreshListener2 = fragmentRefreshListener;
    }

    private Filter filter;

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


        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.birthdays));
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(spannableStringBuilder);


        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);

        mFloat = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);


        // The dialog cannot be cancelled by the user. Each branch of fetchDetailSummary's response
        // and failure handling, and its outer catch, ends by dismissing it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();
        pageNumber = 1;

        // The adapter is created over results, so fetchDetailSummary can append into results and
        // then notify cutiAdapter.
        cutiAdapter = new BirthdayAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        Drawable dr = ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider);
        mDividerItemDecoration.setDrawable(dr);
        recyclerView.addItemDecoration(mDividerItemDecoration);

        recyclerView.setAdapter(cutiAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {


            }
        }));

        fetchDetailSummary();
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
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        //bottom of list!

                        double dd = results.size() % Integer.parseInt(getResources().getString(R.string.count_paging));
                        if (dd > 0)
                            return;
                        isLoading = true;
                    }
                }
            }
        });
    }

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

        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:

                FragmentManager fm = getFragmentManager();
                FilterEmployeFragment dialogFragment = new FilterEmployeFragment();

                Bundle args = new Bundle();

                dialogFragment.setArguments(args);
                dialogFragment.show(fm, "Image Dialog");
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A fresh list and a fresh adapter replace the old pair. This also replaces any filtered
     * adapter set by onUserSelectValue. pageNumber goes back to 1 so the next response skips the
     * placeholder removal. The swipe spinner is stopped at once because the progress dialog covers
     * the fetch.
     */
    @Override
    public void onRefresh() {
        loading.show();
        pageNumber = 1;
        results = new ArrayList<>();
        cutiAdapter = new BirthdayAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        swiperefresh.setRefreshing(false);

        fetchDetailSummary();
    }

    public interface FragmentRefreshListener1 {
        void onRefresh();
    }
    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

    /**
     * Shows the loaded rows whose employee name holds the search text, ignoring case, through an
     * adapter of their own; results keeps every row, so an empty text shows them all again.
     */
    public void onUserSelectValue(String a) {
        List<DataBirthday> shown = new ArrayList<>();
        for (DataBirthday row : results) {
            if (Validation.replaceNull(row.getEmployeeName()).toLowerCase().contains(a.toLowerCase())) shown.add(row);
        }
        recyclerView.setAdapter(new BirthdayAdapter(shown, getApplicationContext()));
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Reads the login token from preferences and fetches birthdays with it. A new OkHttp client is
     * built on every call, with AppConstants.TIMEOUT_REQUEST seconds each for connect, read and
     * write, plus a Retrofit instance that converts JSON with Gson. The page/size map is only
     * logged; getBirthday receives just the token.
     */
    private void fetchDetailSummary() {
        try {

            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> param = new HashMap<>();
            param.put("page", pageNumber.toString());
            param.put("size", getResources().getString(R.string.count_paging));
            param.put("Grab", "approve");
            Log.v(TAG,param.toString());

            OkHttpClient mClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDataBirthday> call = apiInterface.getBirthday(token);
            // enqueue returns at once. Retrofit delivers onResponse or onFailure later, on the
            // Android main thread, which lets the callbacks touch views directly.
            call.enqueue(new Callback<ResponseDataBirthday>() {
                @Override
                public void onResponse(Call<ResponseDataBirthday> call, Response<ResponseDataBirthday> response) {
                    if (response.isSuccessful()) {

                        // For pages after the first, the trailing placeholder is dropped before
                        // new rows are added. For example, 20 rows plus a placeholder (21 entries)
                        // loses index 20, and scrollPosition becomes 20. If results is empty, the
                        // removal throws and is swallowed, and scrollPosition keeps its earlier
                        // value.
                        if (pageNumber != 1) {
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            } catch (Exception e) {

                            }

                            cutiAdapter.notifyItemRemoved(scrollPosition);

                        }
                        recyclerView.setVisibility(View.VISIBLE);

                        // errCode 0 means the server accepted the request. Any other code shows
                        // the server's errMessage in an error dialog.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // If the data list is null, the size() call throws. The catch
                                // below then shows the server's errMessage instead of the list.
                                if (response.body().getData().size() > 0) {
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();

                                    // The page number advances only when rows arrive, so an empty
                                    // reply leaves it unchanged.
                                    pageNumber++;
                                    isLoading = false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);

                                } else if (results.size() > 0) {

                                } else {
                                    txtEmptyList.setText("Tidak ada data");
                                    txtEmptyList.setVisibility(View.VISIBLE);
                                }
                                loading.dismiss();
                            } catch (Exception e) {
                                messageDialog.mShowMessageError(BirthdayActivity.this, "GAGAL", response.body().getErrMessage());
                                loading.dismiss();
                            }
                        } else {
                            messageDialog.mShowMessageError(BirthdayActivity.this, "GAGAL", response.body().getErrMessage());
                            loading.dismiss();
                        }
                    } else {
                        loading.dismiss();
                        Snackbar.make(getWindow().getDecorView(), R.string.loading_error, Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataBirthday> call, Throwable t) {
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    messageDialog.mShowMessageError(BirthdayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                }
            });

        } catch (Exception e) {
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            messageDialog.mShowMessageError(BirthdayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
        }

    }

    @Override
    public void onClick(View v) {

        // Both the floating menu and the plain floating button open the same CreateCutiFragment,
        // with an empty argument bundle, on the framework FragmentManager.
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

}
