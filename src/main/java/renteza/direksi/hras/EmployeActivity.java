/*
 * Shows a paged, filterable list of employees fetched from a REST endpoint through Retrofit, but
 * only when the stored CanViewAttendance preference equals "true". onCreate, onRefresh and
 * onUserSelectValue all call fetchDetailSummary; the last two first reset the page counter, the
 * list and the adapter. The scroll listener reaches the same fetch through loadMore, which first
 * appends a null row as a loading placeholder. The asynchronous callback removes that placeholder
 * on pages after the first, appends the new page, advances pageNumber and clears isLoading.
 * Tapping a row saves the employee id to preferences and opens DetailEmployeActivity with the row
 * serialized as JSON.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import renteza.direksi.hras.fragment.FilterEmployeFragment;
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

/**
 * The activity is its own click listener for the floating buttons and its own swipe-refresh
 * listener, so onClick and onRefresh below are wired to those views in onCreate.
 */
public class EmployeActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener  {
    private static final String TAG = ListCutiActivity.class.getSimpleName();
    private MessageDialog messageDialog;
    private EmployeeAdapter cutiAdapter;
    private Filter filter;
    /**
     * Backing list of the current adapter. A refresh or filter change replaces it rather than
     * clearing it, and a trailing null entry marks a page request in flight.
     */
    private List<DataEmployee> results = new ArrayList<>();
    FloatingActionMenu mFloat;
    SwipeRefreshLayout swiperefresh;
    SweetAlertDialog loading;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    TextView txtEmptyList;
    /**
     * Next page to request, starting at 1. Any other value tells the callbacks that loadMore
     * appended a null placeholder, which they must remove.
     */
    Integer pageNumber = 1;
    /**
     * True while a next-page request is outstanding, so the scroll listener neither appends a
     * second placeholder nor sends a duplicate request.
     */
    boolean isLoading = false;
    /**
     * Index of the placeholder just removed, reported to the adapter through notifyItemRemoved.
     */
    int scrollPosition = 0;
    /**
     * The most recent request, kept so a reset can cancel it. The callbacks return early for
     * cancelled calls, so a late response cannot append an old page to the new list.
     */
    private Call<ResponseDataEmployee> pendingCall;
    private FragmentRefreshListener1 fragmentRefreshListener1;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * This overload and the one taking FragmentRefreshListener2 differ only in parameter type, and
     * both interfaces have the same single method. A lambda argument would therefore be ambiguous,
     * so callers must pass an object typed as one interface.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener1 fragmentRefreshListener) {
        this.fragmentRefreshListener1 = fragmentRefreshListener;
    }

    /**
     * Callback contract a fragment can register through setFragmentRefreshListener. This class
     * only stores the listener and exposes it through the getter.
     */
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
        // The bold span covers the whole title string, from index 0 to its length, so the action
        // bar shows the entire title in bold.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.employe));
        SS.setSpan (new StyleSpan(Typeface.BOLD), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        messageDialog = new MessageDialog();
        swiperefresh = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.my_recycler_view);
        fab = findViewById(R.id.fab);
        txtEmptyList = findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);
        // Modal, non-cancelable progress dialog, shown before the first fetch. Each non-cancelled
        // callback branch dismisses it, as does the no-access branch.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();
        pageNumber = 1;

        // The adapter gets the same list object that results points to, so adding to results and
        // notifying the adapter is how rows appear.
        cutiAdapter = new EmployeeAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);

        // Only this divider, using the custom drawable, is added to the list.
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration1.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration1);

        recyclerView.setAdapter(cutiAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // results is read when the click happens, so after a reset the position resolves
                // against the new list. A null entry is the loading placeholder, and tapping it
                // does nothing.
                DataEmployee Act = results.get(position);
                if (Act == null) {
                    return;
                }
                // The flag "1" and the employee id go into the default preferences before the
                // detail screen starts. The detail screen also receives the whole record as a Gson
                // JSON string under "detail".
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .putString(getResources().getString(R.string.pref_employeeid_view), Act.getEmployeeID().toString())
                        .apply();
                Intent i = new Intent(getApplicationContext(), DetailEmployeActivity.class);
                i.putExtra("detail",  new Gson().toJson(Act));
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, final int position) {

            }
        }));

        // Access is granted only when the stored string is exactly "true". A missing preference
        // reads as "", which shows the no-access text instead of loading.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_CanViewAttendance), "").equals("true")) {
            fetchDetailSummary();
            // The scroll listener is installed only when access is granted, so paging never starts
            // otherwise.
            initScrollListener();
        } else {
            txtEmptyList.setVisibility(View.VISIBLE);
            txtEmptyList.setText("Tidak ada hak akses");
            loading.dismiss();
        }

    }

    // Paging Loop
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager newLLM = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // Load the next page only when the last item is visible and the last page was full
                    if (newLLM != null && !results.isEmpty() && newLLM.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        // A remainder above zero means the last page came back short, so nothing
                        // more is requested. With a page size of 10, 30 rows give 30 % 10 = 0 and
                        // trigger loadMore, while 27 rows give 7 and stop. A total that is an
                        // exact multiple still triggers one more request, which may return an
                        // empty page.
                        if ((results.size()) % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0) {

                        } else {
                            loadMore();
                            // Marks a request as in flight so further scroll events are ignored
                            // until a callback clears the flag. The enqueued request completes
                            // later, after this handler has returned.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }
    /**
     * Appends a null entry as the placeholder for the next page, reports its insertion at the new
     * last index, then requests pageNumber. The callbacks remove that entry again.
     */
    private void loadMore() {
        results.add(null);
        cutiAdapter.notifyItemInserted(results.size() - 1);
        fetchDetailSummary();
    }
    // Options Menu Item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates menu_search, whose action_search item opens the filter dialog in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:

                // Opens FilterEmployeFragment with empty arguments. The filter values themselves
                // are read from preferences by fetchDetailSummary.
                FragmentManager fm = getFragmentManager();
                FilterEmployeFragment dialog = new FilterEmployeFragment();
                dialog.setArguments(new Bundle());
                dialog.show(fm, "Image Dialog");
                return true;
            // The home arrow closes the activity.
            case android.R.id.home:
                EmployeActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Swipe to Refresh
    @Override
    public void onRefresh() {
        // Uses the same access gate as onCreate, re-read on every refresh.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_CanViewAttendance), "").equals("true")) {
            loading.show();

            // Cancels the previous request so its callback returns early instead of writing into
            // the list created below.
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            isLoading = false;
            pageNumber = 1;
            // A new list and a new adapter are used instead of clearing the old ones. This drops
            // any rows or placeholder left by the cancelled request, and the adapter now shares
            // the list that results points to.
            results = new ArrayList<>();
            cutiAdapter = new EmployeeAdapter(results, getApplicationContext());
            recyclerView.setAdapter(cutiAdapter);
            // Stops the swipe spinner at once, because the modal loading dialog shows progress
            // from here on.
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
        // Finishes the activity before the default back handling runs.
        this.finish();
        super.onBackPressed();
    }

    // Request Data API
    private void fetchDetailSummary() {
        try {
            // The token is sent with every request; it is an empty string if it was never stored.
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> param = new HashMap<>();
            // Add Param
            param.put("page", pageNumber.toString());
            // size is the same count_paging value the scroll listener uses to decide whether a
            // page was full, so the two must stay the same. page is the 1-based pageNumber.
            param.put("size", getResources().getString(R.string.count_paging));
            param.put("Grab", "approval");

            // The company and organization filters are left out only when the stored value is "0".
            // Any other value, including "" when nothing was stored, is sent as is.
            String idCompany = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search_idCompany), "");
            if (! idCompany.equals("0")) {
                param.put("CompanyId", idCompany);
            }
            String idOrganizasi2 = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search_idOrganization), "");
            if (! idOrganizasi2.equals("0")) {
                param.put("OrganizationId", idOrganizasi2);
            }

            // Search text is added only when it is non-empty.
            if (! PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()) {
                param.put("search", PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }
            Log.v(TAG, param.toString());

            // A new client and Retrofit instance are built on every fetch. Each uses connect, read
            // and write timeouts of AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            //Creating the Retrofit
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            //Pemanggilan API lewat interface
            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
            // The call is stored before it is enqueued, so a reset that arrives before the
            // response can cancel it.
            pendingCall = apiService.getEmployee(token, param);
            pendingCall.enqueue(new Callback<ResponseDataEmployee>() {
                @Override
                public void onResponse(Call<ResponseDataEmployee> call, Response<ResponseDataEmployee> response) {
                    // A cancelled call belongs to a list that has since been replaced. Returning
                    // here leaves the new list and the loading dialog to the newer request.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (response.isSuccessful()) {

                        // Only pages after the first were preceded by loadMore, so only then is
                        // the last entry the null placeholder. Example: 20 rows plus the
                        // placeholder make 21 entries; removing index 20 leaves 20, and index 20
                        // is reported as removed.
                        if (pageNumber != 1) {
                            try {
                                results.remove(results.size() - 1);
                                scrollPosition = results.size();
                            } catch (Exception e) {
                            }
                            cutiAdapter.notifyItemRemoved(scrollPosition);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // An errCode of 0 counts as success at the application level. Any other
                        // code is handled like a failed request in the else branch.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // A non-empty page is appended, pageNumber advances and isLoading
                                // is cleared, so scrolling to the new end can request the next
                                // page.
                                if (response.body().getData().size() > 0) {
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber = pageNumber + 1;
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
                                loading.dismiss();
                                try {
                                    MDToast longToast = MDToast.makeText(EmployeActivity.this, e.toString(), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                    longToast.show();
                                } catch (Exception e2) {
                                }
                            }
                        } else {
                            // This branch checks that the last entry really is null before
                            // removing it, so a first-page error, or a list without a placeholder,
                            // is left intact.
                            if (pageNumber != 1 && !results.isEmpty() && results.get(results.size() - 1) == null) {
                                try {
                                    results.remove(results.size() - 1);
                                    scrollPosition = results.size();
                                } catch (Exception e) {
                                }
                                cutiAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                MDToast longToast = MDToast.makeText(EmployeActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                longToast.show();
                            } catch (Exception e2) {
                            }
                            loading.dismiss();
                            // Clearing the flag lets the next scroll to the end retry the same
                            // page, since pageNumber was not advanced.
                            isLoading = false;
                        }
                    } else {
                        // An HTTP status outside the success range gets the same cleanup: the
                        // placeholder is removed on later pages, an error toast is shown, and
                        // isLoading is cleared so a later scroll can retry.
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
                            MDToast longToast = MDToast.makeText(EmployeActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            longToast.show();
                        } catch (Exception e2) {
                        }
                        isLoading = false;
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataEmployee> call, Throwable t) {
                    // onFailure covers network errors and timeouts. Cancelled calls are dropped
                    // for the same reason as in onResponse.
                    if (call.isCanceled()) {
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
                        MDToast longToast = MDToast.makeText(EmployeActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        longToast.show();
                    } catch (Exception e2) {
                    }
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            // Handles an exception thrown while the request is being built, before anything is
            // enqueued, with the same placeholder removal, dialog dismissal and toast.
            if (pageNumber != 1) {
                try {
                    results.remove(results.size() - 1);
                    scrollPosition = results.size();
                } catch (Exception e2) {
                }
                cutiAdapter.notifyItemRemoved(scrollPosition);
            }
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            try {
                MDToast longToast = MDToast.makeText(EmployeActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                longToast.show();
            } catch (Exception e2) {
            }
            isLoading = false;
        }
    }


    // Onclick Action
    @Override
    public void onClick(View view) {
        // Both the floating action menu and the standalone fab open CreateCutiFragment with empty
        // arguments.
        if (view.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialog = new CreateCutiFragment();
            dialog.setArguments(new Bundle());
            dialog.show(fm, "Image Dialog");
        } else if (view.getId() == R.id.fab) {
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialog = new CreateCutiFragment();
            dialog.setArguments(new Bundle());
            dialog.show(fm, "Image Dialog");
        }
    }

    /**
     * Public entry point; the selectedValue argument is not read. It runs the same reset and
     * first-page fetch as onRefresh, so changed filter preferences take effect. In the no-access
     * branch it does not stop the swipe spinner, unlike onRefresh.
     */
    public void onUserSelectValue(String selectedValue) {
        if (PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_CanViewAttendance), "").equals("true")) {
            loading.show();

            if (pendingCall != null) {
                pendingCall.cancel();
            }
            isLoading = false;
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
     * Row adapter built on ArrayAdapter. getView inflates a new row on every call without reusing
     * convertView, and the shared holder field is overwritten each time.
     */
    private class EmployeAdapter extends ArrayAdapter<DataEmployee> {
        private Context context;
        ViewHolder holder = null;


        /**
         * Passes both integers and the list to the four-argument ArrayAdapter constructor, whose
         * order is context, resource, textViewResourceId and list.
         */
        public EmployeAdapter(Context c, int textViewResourceId, int objects, List<DataEmployee> myList) {
            super(c, textViewResourceId, objects, myList);
            this.context = c;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // getItem reads from the list passed to the constructor, and position indexes into it.
            final DataEmployee data = getItem(position);
            LayoutInflater inflater = getLayoutInflater();
            View convertView2 = inflater.inflate(R.layout.item_employe, null);
            holder = new ViewHolder();
            convertView2.setTag(holder);
            // Both the whole row and its mMainLayout open the detail screen the same way as the
            // recycler click in onCreate: they store the flag and employee id first, then pass the
            // record as JSON.
            convertView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                            .putString(getResources().getString(R.string.pref_employeeid_view), data.getEmployeeID().toString())
                            .apply();
                    Intent i = new Intent(getApplicationContext(), DetailEmployeActivity.class);
                    i.putExtra("detail",  new Gson().toJson(data));
                    startActivity(i);
                }
            });

            holder.profil_role = (TextView) convertView2.findViewById(R.id.profil_role);
            holder.mTxtJudul = (TextView) convertView2.findViewById(R.id.mTxtJudul);
            holder.txtEmail = (TextView) convertView2.findViewById(R.id.txtEmail);
            holder.txtPhone = (TextView) convertView2.findViewById(R.id.txtPhone);
            holder.mMainLayout = (ConstraintLayout) convertView2.findViewById(R.id.mMainLayout);

            // A missing NIK shows a single space; a missing email or phone shows an empty string.
            holder.profil_role.setText(data.getNik() != null ? data.getNik() : " ");
            holder.mTxtJudul.setText(data.getFirstName() + " " + data.getLastName());
            holder.txtEmail.setText(data.getEmail() != null ? data.getEmail() : "");
            holder.txtPhone.setText(data.getPhone() != null ? data.getPhone() : "");
            holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                            .putString(getResources().getString(R.string.pref_employeeid_view), data.getEmployeeID().toString())
                            .apply();
                    Intent i = new Intent(getApplicationContext(), DetailEmployeActivity.class);
                    i.putExtra("detail",  new Gson().toJson(data));
                    startActivity(i);
                }
            });

            return convertView2;
        }

        /**
         * Holds one row's looked-up views and is stored as that row's tag.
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
