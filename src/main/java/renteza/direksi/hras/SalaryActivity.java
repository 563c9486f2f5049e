/*
 * Shows a paged list of salary records fetched from a REST endpoint and lets the user open one
 * record in a detail screen. Each request reads the login token and the optional start, end and
 * search filters from default shared preferences, asks for one page of 50 records, and appends the
 * returned items to the adapter. A reload from page 1 is started by onResume or by the swipe
 * gesture, and later pages load when the list comes to rest near its end. A string flag in
 * preferences is set to "1" when a row is tapped, which lets onResume skip one reload when the
 * user comes back from the detail screen.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.fragment.FilterGajiFragment;
import renteza.direksi.hras.model.DataGaji;
import renteza.direksi.hras.model.ResponseGaji;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own scroll listener, swipe-refresh listener and click listener for both
 * floating buttons, so all of these paths share the paging fields below.
 */
public class SalaryActivity extends AppCompatActivity implements Serializable, View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swiperefresh;
    FloatingActionButton fab;
    SweetAlertDialog loading;
    FloatingActionMenu mFloat;
    ListView recyclerView;
    /**
     * Used only as the tag when the query map is logged in fetchDetailSummary.
     */
    private static final String TAG = ListCutiActivity.class.getSimpleName();
    /**
     * Starts as the list handed to the adapter, but fetchDetailSummary later points it at each
     * response's data list.
     */
    private List<DataGaji> results = new ArrayList<DataGaji>();
    private GajiAdapter cutiAdapter;
    /**
     * True when no page request is waiting; it is set false before a scroll-triggered fetch and
     * set back to true in both callbacks and in the catch block of fetchDetailSummary.
     */
    private boolean loadmoreProcessComplete;

    /**
     * Next page to request, starting at 1 and sent as the "page" query parameter.
     */
    Integer pageNumber = 1;
    private MessageDialog messageDialog;

    /**
     * Boolean set by onScroll: true when the last visible row is within two rows of the end of the
     * list.
     */
    private boolean currentVisibleItemCount;
    /**
     * Last scroll state reported by the list, compared with SCROLL_STATE_IDLE before a page is
     * fetched.
     */
    private int currentScrollState;
    private Filter filter;
    TextView txtEmptyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.title_salary));
        // The bold span covers the whole title string, from 0 to its length.
        SS.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, SS.length(), android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= 11) {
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

        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (ListView) findViewById(R.id.recyclerView);
        recyclerView.setOnScrollListener(this);
        // onResume replaces it when it reloads; it is here for a refresh after a skipped reload.
        cutiAdapter = new GajiAdapter(getApplicationContext(), R.layout.item_cuti, R.id.txtName, results);
        recyclerView.setAdapter(cutiAdapter);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);
        // The dialog cannot be cancelled by the user, so it stays up until a callback of
        // fetchDetailSummary calls hide().
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        // Starts true so the first stop near the end of the list is allowed to fetch a page.
        loadmoreProcessComplete = true;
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
        // Reload the list unless the flag was set when opening a detail screen
        if(PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_flag), "").equals("0")){
            // A fresh dialog and a fresh adapter over a new empty list are built, so the reload
            // starts from page 1 with no rows left from earlier loads.
            loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
            loading.setTitleText(getResources().getString(R.string.loading));
            loading.setCancelable(false);
            loading.show();
            pageNumber = 1;
            results = new ArrayList<DataGaji>();
            cutiAdapter = new GajiAdapter(getApplicationContext(), R.layout.item_cuti, R.id.txtName, results);
            cutiAdapter.setNotifyOnChange(true);
            recyclerView.setAdapter(cutiAdapter);
            cutiAdapter.clear();
            results.clear();
            fetchDetailSummary();
        }else{
            // Any flag value other than "0" skips this one reload and resets the flag to "0", so
            // the next resume reloads again.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the salary filter dialog with an empty argument bundle.
            case R.id.action_search:
                FragmentManager fm = getFragmentManager();
                FilterGajiFragment alertDialog = new FilterGajiFragment();
                Bundle bun = new Bundle();
                alertDialog.setArguments(bun);
                alertDialog.show(fm, "Image Dialog");
                return true;
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // Restarts paging at page 1 over an emptied adapter; the swipe spinner is turned off right
        // away and the loading dialog serves as the progress sign until a callback hides it.
        loading.show();
        pageNumber = 1;
        cutiAdapter.clear();
        results.clear();
        fetchDetailSummary();
        swiperefresh.setRefreshing(false);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackPressed() {
        finish();
        // Sets the open-scale and close-translate animations for leaving this screen.
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_translate);
        super.onBackPressed();
    }

    /**
     * Sends one page request and appends its results to the adapter; it returns at once and the
     * outcome is handled in the enqueued callback on the main thread.
     */
    private void fetchDetailSummary() {
        try {

            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(
                    getResources().getString(R.string.pref_token), "" );

            Map<String, String> queryParams = new HashMap<String, String>();

            queryParams.put("page", pageNumber.toString());
            // Page size is fixed at 50 records per request.
            queryParams.put("size", "50");

            // Each filter is added only when its preference is non-empty, so an unset filter sends
            // no parameter at all.
            if(!PreferenceManager.getDefaultSharedPreferences(this).getString(
                    getResources().getString(R.string.pref_dayoff_start), "" ).isEmpty()) {
                queryParams.put("start", PreferenceManager.getDefaultSharedPreferences(this).getString(
                        getResources().getString(R.string.pref_dayoff_start), ""));
            }

            if(!PreferenceManager.getDefaultSharedPreferences(this).getString(
                    getResources().getString(R.string.pref_dayoff_end), "" ).isEmpty()) {
                queryParams.put("end", PreferenceManager.getDefaultSharedPreferences(this).getString(
                        getResources().getString(R.string.pref_dayoff_end), ""));
            }

            if(!PreferenceManager.getDefaultSharedPreferences(this).getString(
                    getResources().getString(R.string.pref_dayoff_search), "" ).isEmpty()) {
                queryParams.put("search", PreferenceManager.getDefaultSharedPreferences(this).getString(
                        getResources().getString(R.string.pref_dayoff_search), ""));
            }
            Log.v(TAG, queryParams.toString());
            // A new Retrofit client is built on every call from the base_url string resource, with
            // Gson turning the JSON body into ResponseGaji.
            RegisterAPIInterface apiInterface = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RegisterAPIInterface.class);

            // The stored token is passed as the first argument to getGaji together with the query
            // map.
            Call<ResponseGaji> call = apiInterface.getGaji( token, queryParams);

            call.enqueue(new Callback<ResponseGaji>() {
                @Override
                public void onResponse(Call<ResponseGaji> call, Response<ResponseGaji> response) {
                    // Cleared first so the next scroll-triggered load can run whatever the outcome
                    // of this one.
                    loadmoreProcessComplete = true;
                    if (response.isSuccessful()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // An error code of 0 in the body means success; any other code shows the
                        // server's error message in a dialog.
                        if (response.body().getErrCode() == 0L) {
                            try {
                                // From here on, results refers to this page's data, not to the
                                // list the adapter was built with.
                                results = response.body().getData();
                                // An empty page leaves pageNumber unchanged, so the next stop near
                                // the end asks for the same page again; after two full pages
                                // pageNumber is 3, and it stays 3 if page 3 comes back empty.
                                if (results.size() > 0) {
                                    cutiAdapter.addAll(results);
                                    cutiAdapter.notifyDataSetChanged();
                                    recyclerView.invalidateViews();
                                    pageNumber++;
                                    // The empty-list text shows only when the adapter holds no
                                    // rows at all, not merely when this page is empty.
                                    txtEmptyList.setVisibility(cutiAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                                    loading.hide();
                                }

                                cutiAdapter.notifyDataSetChanged();
                                txtEmptyList.setVisibility(cutiAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                                loading.hide();
                            } catch (Exception e) {
                                messageDialog.mShowMessageError(SalaryActivity.this, "GAGAL", response.body().getErrMessage());
                                loading.hide();
                            }
                        } else {
                            messageDialog.mShowMessageError(SalaryActivity.this, "GAGAL", response.body().getErrMessage());
                            loading.hide();
                        }
                    } else {
                        loading.hide();
                        Snackbar.make(getWindow().getDecorView(), R.string.loading_error, Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseGaji> call, Throwable t) {
                    loadmoreProcessComplete = true;
                    loading.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    messageDialog.mShowMessageError(SalaryActivity.this, "GAGAL", getResources().getString(R.string.loading_error));

                }
            });
        } catch (Exception e) {
            // Covers failures while the request is being built, before anything is enqueued.
            loadmoreProcessComplete = true;
            loading.hide();
            recyclerView.setVisibility(View.VISIBLE);
            messageDialog.mShowMessageError(this, "GAGAL", getResources().getString(R.string.loading_error));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        // For example, with firstVisibleItem 40, visibleItemCount 8 and totalItemCount 50, 48 is
        // at least 48, so the flag becomes true.
        currentVisibleItemCount = (firstVisibleItem + visibleItemCount) >= (totalItemCount - 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        // Checks after every state change, so a fetch can fire as soon as the list comes to rest.
        isScrollCompleted();
    }
    /**
     * Fetches the next page only when all three hold: no request is pending, the list is within
     * two rows of its end, and scrolling has stopped.
     */
    private void isScrollCompleted() {
        try {
            // loadmoreProcessComplete is false while a page is on its way, so a second stop near
            // the end does not ask for the same page again.
            if (loadmoreProcessComplete)
                if (currentVisibleItemCount && currentScrollState == SCROLL_STATE_IDLE) {
                    // do pagination of recyclerview list
                    loadmoreProcessComplete = false;
                    fetchDetailSummary();
                }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment alertDialog = new CreateCutiFragment();
            Bundle bun = new Bundle();
            alertDialog.setArguments(bun);
            alertDialog.show(fm, "Image Dialog");
        } else if (v.getId() == R.id.fab) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment alertDialog = new CreateCutiFragment();
            Bundle bun = new Bundle();
            alertDialog.setArguments(bun);
            alertDialog.show(fm, "Image Dialog");
        }
    }

    /**
     * Renders each DataGaji as a row with employee ID, date and formatted total salary; tapping a
     * row opens DetailGajiActivity with that record.
     */
    private class GajiAdapter extends ArrayAdapter<DataGaji> {

        private Context context;
        /**
         * Shared by all rows and replaced with a new holder on each getView call.
         */
        ViewHolder holder = null;

        public GajiAdapter(Context context, int resource, int textViewResourceId, List<DataGaji> list) {
            super(context, resource, textViewResourceId, list);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DataGaji data = getItem(position);
            // A new row is inflated on every call and the passed convertView is not reused.
            convertView = getLayoutInflater().inflate(R.layout.item_gaji, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the flag to "1" makes onResume skip the reload once on return, so
                    // the list keeps its loaded rows.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                    Intent intent = new Intent(getApplicationContext(), DetailGajiActivity.class);
                    Gson gson = new Gson();
                    // The whole record is serialized with Gson and sent as the "detail" extra.
                    String json = gson.toJson(data);
                    intent.putExtra("detail", json);
                    startActivity(intent);
                }
            });

            // For example, a total of 1500000 is formatted as "1,500,000" and shown as "Rp
            // 1,500,000"; a null total leaves the field empty.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            holder.mTxtJudul = (TextView) convertView.findViewById(R.id.mTxtJudul);
            holder.txtTangal = (TextView) convertView.findViewById(R.id.txtTangal);
            holder.txtTotal = (TextView) convertView.findViewById(R.id.txtTotal);
            holder.mMainLayout = (ConstraintLayout) convertView.findViewById(R.id.mMainLayout);

            holder.mTxtJudul.setText(data.getEmployeeID().toString());
            holder.txtTotal.setText(
                    data.getPayroll().getTotalSalary() != null ?
                            "Rp " + formatter.format(data.getPayroll().getTotalSalary()) : "");

            // A null date leaves the date field blank instead of calling the formatter.
            if (data.getDate() != null) {
                holder.txtTangal.setText(DefaultFormatter.changeFormatDateWithOutDay(data.getDate()));
            } else {
                holder.txtTangal.setText("");
            }

            // The inner layout gets the same handler as the row itself, so a tap on either opens
            // the detail screen.
            holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                    Intent intent = new Intent(getApplicationContext(), DetailGajiActivity.class);
                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    intent.putExtra("detail", json);
                    startActivity(intent);
                }
            });


            return convertView;
        }

        /**
         * Holds the row's views, looked up once in each getView call.
         */
        private class ViewHolder {
            public TextView mTxtJudul, txtTangal, txtTotal;
            public ConstraintLayout mMainLayout;
        }
    }


}
