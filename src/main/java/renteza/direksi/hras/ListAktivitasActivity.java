/*
 * Shows a paginated, pull-to-refresh list of activity records for one employee, whose data arrives
 * as JSON in the "detail" extra. onCreate builds the list and starts the first request.
 * fetchDetailSummary sends the page, the page size, a fixed "Grab" value, the employee id and
 * optional start/end dates from shared preferences, and its callback appends the returned rows.
 * The results list, pageNumber and isLoading are shared between the scroll listener, the reset
 * paths (onRefresh, onUserSelectValue) and the callbacks. Leaving through home or back clears the
 * stored date-filter preferences.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import renteza.direksi.hras.adapter.ActivityAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.fragment.FilterAktivitasJustDateFragment;
import renteza.direksi.hras.model.DataAktivitas;
import renteza.direksi.hras.model.DataEmployee;
import renteza.direksi.hras.model.ResponseDataAktivitas;
import renteza.direksi.hras.util.DefaultFormatter;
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

public class ListAktivitasActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = ListCutiActivity.class.getSimpleName();
    SwipeRefreshLayout swiperefresh;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    TextView txtEmptyList;
    SweetAlertDialog loading;
    /**
     * Backing list shared with the adapter. While a page after the first is loading, it ends with
     * a null placeholder. Resets replace this list with a new one instead of clearing it, and
     * callbacks compare list identity to drop stale responses.
     */
    private List<DataAktivitas> results = new ArrayList<>();
    private ActivityAdapter cutiAdapter;
    DataEmployee dataAktivitas;
    FloatingActionMenu mFloat;
    private FragmentRefreshListener1 fragmentRefreshListener1;
    private FragmentRefreshListener2 fragmentRefreshListener2;
    /**
     * Next page to request, starting at 1. It advances only after a successful non-empty page, and
     * is compared with equals(1) because it is a boxed Integer.
     */
    Integer pageNumber = 1;
    /**
     * Guard that stops the scroll listener from starting overlapping requests. It is set true
     * before each fetch and set false when a callback finishes, except after an empty successful
     * page, which leaves it true until the next reset.
     */
    boolean isLoading = false;
    /**
     * Index of the row just removed as a placeholder, passed to notifyItemRemoved.
     */
    int scrollPosition = 0;
    private Filter filter;
    private MessageDialog messageDialog;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * Overloaded with the method below. Java picks the setter from the static type of the
     * argument, so each listener type is stored in its own field.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener1 fragmentRefreshListener1) {
        this.fragmentRefreshListener1 = fragmentRefreshListener1;
    }

    public FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener2 fragmentRefreshListener2) {
        this.fragmentRefreshListener2 = fragmentRefreshListener2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared employee layout, which supplies the swipe refresh, recycler, empty-text,
        // FAB and floating menu views looked up below.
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
        // The bold span covers the whole title, from index 0 to its length.
        SpannableStringBuilder s = new SpannableStringBuilder(getResources().getString(R.string.list_activity));
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        Gson gson = new Gson();
        // Every request takes its employee id from this object. If the extra is missing, Gson
        // returns null, and the first fetch fails inside its try block, which shows the error
        // toast.
        dataAktivitas = gson.fromJson(getIntent().getStringExtra("detail"), DataEmployee.class);

        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);
        // Blocking, non-cancelable progress dialog, shown before the first fetch. Every callback
        // path dismisses it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();

        pageNumber = 1;
        // The adapter holds the same list instance as results, so appending to results and
        // notifying the adapter updates the screen.
        cutiAdapter = new ActivityAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        // Only this divider, with the custom drawable, is attached to the list.
        final DividerItemDecoration dividerItem = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItem);
        recyclerView.setAdapter(cutiAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The null check skips taps on the loading placeholder row that loadMore appends.
                DataAktivitas cuti = results.get(position);
                if (cuti == null) {
                    return;
                }
                // Sets the day-off flag preference to "1" before opening the detail screen. The
                // tapped record is passed to that screen as JSON under "detail".
                PreferenceManager.getDefaultSharedPreferences(ListAktivitasActivity.this).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .apply();
                Intent i = new Intent(ListAktivitasActivity.this, DetailAktivitasActivity.class);
                i.putExtra("detail", new Gson().toJson(cuti));
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Marked as loading before the first fetch, so early scroll events cannot start a second
        // page-1 request.
        isLoading = true;
        fetchDetailSummary();
        initScrollListener();
    }

    /**
     * Attaches the infinite-scroll trigger. A new page is requested only when no load is in
     * flight, the list is non-empty, the last row is fully visible, and the row count is an exact
     * multiple of the page size.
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
                    // findLastCompletelyVisibleItemPosition equals size - 1 only when the final
                    // row is fully on screen.
                    if (linearLayoutManager != null && !results.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        // a partial last page means there is nothing more to load
                        if (results.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0) {

                        } else {
                            // Example: with a page size of 10, 20 rows leave remainder 0 and page
                            // 3 is requested, while 25 rows leave 5 and nothing loads. Retrofit
                            // delivers callbacks on the main thread, so isLoading is already true
                            // before any response is handled.
                            loadMore();
                            isLoading = true;
                        }
                        //bottom of list!
                    }
                }
            }
        });
    }

    /**
     * For pages after the first, appends a null placeholder row and notifies the adapter. The
     * callback removes that entry before adding real rows.
     */
    private void loadMore() {
        if (!pageNumber.equals(1)) {
            results.add(null);
            cutiAdapter.notifyItemInserted(results.size() - 1);
        }
        fetchDetailSummary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Home finishes the screen and blanks five date-filter preference keys, so an old filter does
     * not apply the next time the list opens. Search opens the date-only filter dialog with empty
     * arguments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                sharedPreferences.edit()
                        .putString(getResources().getString(R.string.pref_dayoff_start), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                        .putString(getResources().getString(R.string.pref_dayoff_end_shadow), "")
                        .apply();
                return true;
            case R.id.action_search:
                FragmentManager manager = getFragmentManager();
                FilterAktivitasJustDateFragment dialog = new FilterAktivitasJustDateFragment();
                Bundle bundle = new Bundle();
                dialog.setArguments(bundle);
                dialog.show(manager, "Image Dialog");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Pull-to-refresh restarts at page 1. A new list and adapter are created instead of clearing
     * the old ones, so a response still in flight for the old list fails the identity check in the
     * callback and is ignored. The swipe spinner stops at once, and the progress dialog shows
     * progress instead.
     */
    @Override
    public void onRefresh() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String name = sharedPreferences.getString(getResources().getString(R.string.pref_CanViewAttendance), "");
        loading.show();
        pageNumber = 1;
        results = new ArrayList<>();
        cutiAdapter = new ActivityAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        swiperefresh.setRefreshing(false);
        isLoading = true;
        fetchDetailSummary();
    }

    /**
     * Clears the same five date-filter keys as the home button before leaving.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit()
                .putString(getResources().getString(R.string.pref_dayoff_start), "")
                .putString(getResources().getString(R.string.pref_dayoff_end), "")
                .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                .putString(getResources().getString(R.string.pref_dayoff_end_shadow), "")
                .apply();
        finish();
        super.onBackPressed();
    }

    /**
     * Builds and enqueues one page request. Every outcome (success, error code, HTTP error,
     * network failure or a thrown exception while building the request) removes the placeholder
     * for pages after the first, dismisses the progress dialog and, apart from the empty-page
     * case, clears isLoading.
     */
    private void fetchDetailSummary() {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // An empty string is sent when no token is stored.
            final String token = sharedPreferences.getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> parameter = new HashMap<>();
            parameter.put("page", pageNumber.toString());
            // The page size comes from the same count_paging string the scroll listener parses as
            // an integer, so both must agree.
            parameter.put("size", getResources().getString(R.string.count_paging));
            parameter.put("Grab", "approval");
            parameter.put("employeeid", dataAktivitas.getEmployeeID().toString());
            // The start and end dates are sent only when their preferences are non-empty, so a
            // cleared filter returns unfiltered results.
            if((!sharedPreferences.getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()))
                parameter.put("start", sharedPreferences.getString(getResources().getString(R.string.pref_dayoff_start), ""));
            if((!sharedPreferences.getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()))
                parameter.put("end", sharedPreferences.getString(getResources().getString(R.string.pref_dayoff_end), ""));
            Log.v(TAG, parameter.toString());
            // A new client is built for each call, with connect, read and write timeouts of
            // AppConstants.TIMEOUT_REQUEST seconds.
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

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            // The token is passed separately from the query map, as the first argument of the
            // interface method.
            Call<ResponseDataAktivitas> call = service.getAktivitasByEmployee(token,parameter);
            // Captures which list this request belongs to, so a response that arrives after a
            // reset can be recognised.
            final List<DataAktivitas> requestResults = results;
            call.enqueue(new Callback<ResponseDataAktivitas>() {
                @Override
                public void onResponse(Call<ResponseDataAktivitas> call, Response<ResponseDataAktivitas> response) {
                    // Drops the response if a reset has since replaced results, so old rows never
                    // mix into the new list.
                    if (requestResults != results) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        if(!pageNumber.equals(1)){
                            try {
                                // Removes the last entry, which loadMore added as the null
                                // placeholder. The try covers an empty list.
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            }catch (Exception e){}
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        // An error code of 0 means the body carries data. Any other code falls
                        // through to the error toast.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // A non-empty page is appended and pageNumber advanced. An empty
                                // page changes nothing, and shows "Tidak ada data" only if the
                                // list is still empty.
                                if(response.body().getData().size()>0){
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber = pageNumber+1;
                                    isLoading = false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);
                                }else
                                if(results.size()<=0){
                                    txtEmptyList.setText("Tidak ada data");
                                    txtEmptyList.setVisibility(View.VISIBLE);
                                }
                                loading.dismiss();
                            }catch (Exception e){
                                loading.dismiss();
                                try {
                                    MDToast mdToast = MDToast.makeText(ListAktivitasActivity.this, e.toString(), MDToast.LENGTH_LONG, com.valdesekamdem.library.mdtoast.MDToast.TYPE_ERROR);
                                    mdToast.show();
                                }catch (Exception ex){}
                            }
                        }else {
                            // This branch removes the last entry only if it really is the null
                            // placeholder.
                            if(!pageNumber.equals(1) && !results.isEmpty() && results.get(results.size() - 1) == null){
                                try {
                                    results.remove(results.size() - 1);
                                    scrollPosition = results.size();
                                }catch (Exception e){}
                                cutiAdapter.notifyItemRemoved(scrollPosition);
                            }

                            try {
                                MDToast mdToast = MDToast.makeText(ListAktivitasActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, com.valdesekamdem.library.mdtoast.MDToast.TYPE_ERROR);
                                mdToast.show();
                            }catch (Exception ex){}
                            loading.dismiss();
                            isLoading = false;
                        }
                    }else {
                        // HTTP error status: drops the placeholder, then shows the generic loading
                        // error.
                        if(!pageNumber.equals(1)){
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            }catch (Exception e){}
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }

                        loading.dismiss();
                        try {
                            MDToast mdToast = MDToast.makeText(ListAktivitasActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, com.valdesekamdem.library.mdtoast.MDToast.TYPE_ERROR);
                            mdToast.show();
                        }catch (Exception ex){}
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataAktivitas> call, Throwable t) {
                    if (requestResults != results) {
                        return;
                    }
                    if(!pageNumber.equals(1)){
                        try {
                            results.remove(results.size() - 1);
                            scrollPosition = results.size();
                        }catch (Exception e){}
                        cutiAdapter.notifyItemRemoved(scrollPosition);
                    }
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        MDToast mdToast = MDToast.makeText(ListAktivitasActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, com.valdesekamdem.library.mdtoast.MDToast.TYPE_ERROR);
                        mdToast.show();
                    }catch (Exception ex){}
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            if(!pageNumber.equals(1)){
                try {
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                }catch (Exception ex){}
                cutiAdapter.notifyItemRemoved(scrollPosition);
            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            try {
                MDToast mdToast = MDToast.makeText(ListAktivitasActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, com.valdesekamdem.library.mdtoast.MDToast.TYPE_ERROR);
                mdToast.show();
            }catch (Exception ex){}
            isLoading = false;
        }
    }

    /**
     * Both the floating menu and the FAB open the create dialog with empty arguments.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager manager = getFragmentManager();
            CreateCutiFragment dialog = new CreateCutiFragment();
            Bundle bundle = new Bundle();
            dialog.setArguments(bundle);
            dialog.show(manager, "Image Dialog");
        } else if (view.getId() == R.id.fab) {
            FragmentManager manager = getFragmentManager();
            CreateCutiFragment dialog = new CreateCutiFragment();
            Bundle bundle = new Bundle();
            dialog.setArguments(bundle);
            dialog.show(manager, "Image Dialog");
        }
    }

    /**
     * Callback with a single onRefresh, stored through setFragmentRefreshListener and read back
     * through its getter.
     */
    public interface FragmentRefreshListener1 {
        void onRefresh();
    }

    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

    /**
     * ArrayAdapter that inflates a new item_aktivitas row on every getView call, without reusing
     * convertView. Tapping a row stores the day-off flag and the row's employee id in preferences,
     * then opens the employee detail screen with the row as JSON.
     */
    private class EmployeAdapter extends ArrayAdapter<DataAktivitas> {
        private Context context;
        ViewHolder holder = null;

        public EmployeAdapter(Context context, int resource, int textViewResourceId, List<DataAktivitas> list) {
            super(context, resource, textViewResourceId, list);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DataAktivitas data = getItem(position);
            View rowView = getLayoutInflater().inflate(R.layout.item_aktivitas, null);
            holder = new ViewHolder();

            rowView.setTag(holder);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    sharedPreferences.edit()
                            .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                            .putString(getResources().getString(R.string.pref_employeeid_view), data.getEmployeeID().toString())
                            .apply();
                    Intent intent = new Intent(getApplicationContext(), DetailEmployeActivity.class);
                    intent.putExtra("detail", new Gson().toJson(data));
                    startActivity(intent);
                }
            });
            // The date is formatted only when present.
            if(data.getDate()!=null){
                holder.mTxtStatus.setText(DefaultFormatter.changeFormatDate(data.getDate()));
            }

            holder.mTxtJudul.setText(data.getEmployeeName());
            holder.txtDesc.setText(data.getDescription());

            return rowView;
        }

        private class ViewHolder {
            public TextView mTxtStatus,mTxtJudul;
            public ConstraintLayout mMainLayout;
            public TextView txtDesc;

        }
    }

    /**
     * Resets to page 1 with a new list and adapter, like onRefresh, then fetches again. The fetch
     * reads whatever start and end dates are now stored in preferences.
     */
    public void onUserSelectValue(String name) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String token = sharedPreferences.getString(getResources().getString(R.string.pref_CanViewAttendance), "");
        loading.show();
        pageNumber = 1;
        results = new ArrayList<>();
        cutiAdapter = new ActivityAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        swiperefresh.setRefreshing(false);
        isLoading = true;
        fetchDetailSummary();
    }

}
