/*
 * Shows the signed-in user's snap files as a list fetched from a remote service, with search,
 * pull-to-refresh and a dialog for creating a snap. onCreate, onRefresh and onUserSelectValue each
 * reset the page counter and lists, then start two requests to the same endpoint: mGetSnaps
 * appends its result to the adapter for display, and mGetAllResult stores its result in mArrayList
 * for search. Search swaps in a new adapter over mFilteredList, filled with the entries whose file
 * path contains the query, and an empty query restores the full stored list. The shared modal
 * loading dialog is shown before each reload and dismissed by mGetSnaps' callbacks. Scroll
 * callbacks can start another mGetSnaps once the list bottom is reached.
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
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.fragment.CreateReimbursementFragment;
import renteza.direksi.hras.fragment.CreateSnapFragment;
import renteza.direksi.hras.model.ResponseSnap;
import renteza.direksi.hras.model.ResultItem;
import renteza.direksi.hras.util.MessageDialog;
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

public class ListSnapActivity extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * List the adapter is built over in onCreate and onUserSelectValue, so adapter add and clear
     * calls change it directly. mGetSnaps later points this field at the response list, after
     * which the adapter no longer uses it.
     */
    private List<ResultItem> results = new ArrayList<>();
    /**
     * Search source, replaced by mGetAllResult's result. It stays empty until that request
     * answers, so a search before then matches nothing.
     */
    private List<ResultItem> mArrayList = new ArrayList<>();
    private List<ResultItem> mFilteredList = new ArrayList<>();
    private Filter filter;

    SwipeRefreshLayout swiperefresh;
    /**
     * Reset to 1 on each reload and increased after each non-empty result. It is not sent to the
     * server; here it only decides whether mLayoutAnimation is shown and hidden.
     */
    Integer pageNumber = 1;

    ListView recyclerView;

    private MessageDialog messageDialog;
    SweetAlertDialog loading;
    private LinearLayout mLayoutAnimation;
    private SnapAdapter snapAdapter;

    TextView txtEmptyList;
    /**
     * Gate for load-more: set true after a reload and false once a search runs, so server results
     * are not appended to a filtered list.
     */
    private boolean isScroll = false;
    /**
     * Must be true before a scroll starts another mGetSnaps. It is set true only when a submitted
     * search throws, and set false again when that load-more request starts.
     */
    private boolean loadmoreProcessComplete = false;
    private int currentScrollState;
    /**
     * True when the last visible row is within two rows of the end of the list, as computed in
     * onScroll.
     */
    private boolean currentVisibleItemCount;
    FloatingActionButton floatingActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
        {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The bold span covers the whole title string, from 0 to its length.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.snap));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ssb.setSpan(boldSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(ssb);

        setContentView(R.layout.activity_snap);

        messageDialog = new MessageDialog();

        swiperefresh = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        recyclerView = (ListView) findViewById(R.id.recyclerView);
        recyclerView.setDividerHeight(0);
        recyclerView.setOnScrollListener(this);
        txtEmptyList = (TextView)findViewById(R.id.txtEmptyList);
        mLayoutAnimation = (LinearLayout)findViewById(R.id.mLayoutAnimation);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateSnapFragment().show(getFragmentManager(),"");
            }
        });

        swiperefresh.setOnRefreshListener(this);

        // One dialog instance is reused for every reload, so repeated show and dismiss calls act
        // on the same window.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // The dialog cannot be dismissed by the user. Only mGetSnaps' callbacks and error paths
        // dismiss it.
        loading.setCancelable(false);
        loading.show();

        // Lists and adapter are rebuilt empty before the first fetch, so results only ever come
        // from the two requests started below.
        pageNumber = 1;
        results = new ArrayList<>();
        snapAdapter = new SnapAdapter(getApplicationContext(), R.layout.item_snap,
                R.id.mTxtName, results);
        snapAdapter.setNotifyOnChange(true);
        recyclerView.setAdapter(snapAdapter);
        snapAdapter.clear();
        mArrayList.clear();
        results.clear();
        mFilteredList.clear();
        // Both calls hit the same endpoint with the same body. mGetSnaps fills the visible list and
        // mGetAllResult keeps the copy used for search. They complete in either order.
        mGetSnaps();
        mGetAllResult();
        // Set after both requests have been started, so load-more can only fire once the first
        // fetch is underway.
        isScroll = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item's SearchView gets its listeners from search(), so filtering works only
        // after the menu has been created.
        getMenuInflater().inflate(R.menu.menu_news, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        search(searchView);
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A submitted query filters the stored list. Returning false from submit leaves the
     * SearchView's default handling in place. While typing, only an empty query acts, restoring
     * everything; any other text waits for submit. A query of exactly "all" also shows the full
     * list.
     */
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                try {
                    mFilterCategory(s);
                }
                catch (Exception e) {
                    loadmoreProcessComplete = true;
                    Snackbar mSnackBar = Snackbar
                            .make(getWindow().getDecorView(), R.string.loading_error, Snackbar.LENGTH_LONG);
                    mSnackBar.show();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (s.isEmpty())
                    mFilterCategory("all");
                return true;
            }
        });
    }

    /**
     * Turns off load-more and gives the list a new adapter over a fresh mFilteredList before
     * mFilter fills it. The adapter keeps that fresh list even after mFilter points the field
     * elsewhere.
     */
    void mFilterCategory(String name) {
        isScroll = false;
        pageNumber = 1;
        mFilteredList = new ArrayList<>();
        snapAdapter = new SnapAdapter(getApplicationContext(), R.layout.item_snap,
                R.id.mTxtName, mFilteredList);
        snapAdapter.setNotifyOnChange(true);
        recyclerView.setAdapter(snapAdapter);
        snapAdapter.clear();
        mFilteredList.clear();
        mFilter(name);
    }

    /**
     * Matches are case-insensitive substrings of the file path: the query "JPG" matches the path
     * "dir/a.jpg". For "all", mFilteredList becomes the same object as mArrayList, so clearing
     * either afterwards clears both.
     */
    public void mFilter(String name) {
        if(name.equals("all"))
            mFilteredList = mArrayList;
        else {
            ArrayList<ResultItem> filteredList = new ArrayList<>();
            for (ResultItem snap : mArrayList) {
                // Both the stored path and the query are lowercased before matching. A null path
                // is passed through Validation.replaceNull before matching.
                if (Validation.replaceNull(snap.getFilePath()).toLowerCase().contains(name.toLowerCase()))
                    filteredList.add(snap);
            }
            mFilteredList = filteredList;
        }

        // addAll copies the matches into the adapter's own list. When nothing matches, nothing is
        // added and the empty-list text becomes visible.
        if(mFilteredList.size() > 0){
            snapAdapter.addAll(mFilteredList);
            snapAdapter.notifyDataSetChanged();
            recyclerView.invalidateViews();
            pageNumber++;
            txtEmptyList.setVisibility(snapAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
        snapAdapter.notifyDataSetChanged();
        txtEmptyList.setVisibility(snapAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        snapAdapter.clear();
        results.clear();
        mArrayList.clear();
        mFilteredList.clear();
        mGetSnaps();
        mGetAllResult();
        isScroll = true;
        // The spinner is stopped at once, and the modal loading dialog shown next indicates
        // progress until mGetSnaps answers.
        swiperefresh.setRefreshing(false);
        loading.show();
    }

    @Override
    public void onBackPressed()
    {
        // finish() marks the activity to close before the default back handling runs.
        finish();
        super.onBackPressed();

    }

    /**
     * Posts the stored email, passed through Validation.getFirstString, to the snap endpoint,
     * using a new OkHttp client and Retrofit instance on every call with connect, read and write
     * timeouts of AppConstants.TIMEOUT_REQUEST seconds. A missing preference yields an empty
     * string. The response is handled asynchronously in the callback below.
     */
    private void mGetSnaps() {
        try {
            if(pageNumber == 1) {
                mLayoutAnimation.setVisibility(View.VISIBLE);
            }

            Map<String, String> map = new HashMap<>();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String email = prefs.getString(getResources().getString(R.string.pref_email), "");

            map.put("email", Validation.getFirstString(email));

            OkHttpClient okClient = new OkHttpClient().newBuilder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofitClient = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url_snap))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();

            RegisterAPIInterface apiInterface = retrofitClient.create(RegisterAPIInterface.class);
            Call<ResponseSnap> call = apiInterface.mGetSnap(map);
            call.enqueue(new Callback<ResponseSnap>() {
                @Override
                public void onResponse(Call<ResponseSnap> call, Response<ResponseSnap> response) {
                    try {
                        // The loading animation is hidden only for the first page, since it was
                        // only shown when pageNumber was 1.
                        if (pageNumber == 1) {
                            mLayoutAnimation.setVisibility(View.GONE);
                        }
                        recyclerView.setVisibility(View.VISIBLE);

                        if (response.isSuccessful()) {
                            loading.dismiss();
                            // The HTTP call can succeed while the body reports another status.
                            // Only a status equal to the success string resource fills the list.
                            if(response.body().getStatus().equals(getResources().getString(R.string.response_success))) {
                                // Errors while showing the result are ignored
                                try {
                                    results = response.body().getResult();

                                    // A non-empty result is appended after any rows already in the
                                    // adapter, and only then does pageNumber grow.
                                    if( results.size() > 0)
                                    {
                                        snapAdapter.addAll(results);
                                        snapAdapter.notifyDataSetChanged();
                                        recyclerView.invalidateViews();
                                        pageNumber++;
                                        txtEmptyList.setVisibility(snapAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                                    }
                                    snapAdapter.notifyDataSetChanged();
                                    txtEmptyList.setVisibility(snapAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                                } catch (Exception ignore) {}

                            }
                            else {
                                // Non-success status: the dialog is already dismissed above, so
                                // only the empty-list text is updated.
                                txtEmptyList.setVisibility(snapAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            loading.dismiss();
                            txtEmptyList.setVisibility(snapAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    } catch (Exception e) {
                        loading.dismiss();
                        txtEmptyList.setVisibility(snapAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseSnap> call, Throwable t) {
                    loading.dismiss();
                    if (pageNumber == 1) {
                        mLayoutAnimation.setVisibility(View.GONE);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    MDToast mdToast = MDToast.makeText(ListSnapActivity.this,
                            getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                }
            });
        }
        catch (Exception e) {
            loading.dismiss();
            if (pageNumber == 1) {
                mLayoutAnimation.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            MDToast mdToast = MDToast.makeText(this,
                    getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
            mdToast.show();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        currentVisibleItemCount = ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 2));
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The new state is stored before checking, so a load-more starts only once the list stops
        // scrolling (idle) near the bottom.
        currentScrollState = scrollState;
        isScrollCompleted();
    }

    private void isScrollCompleted()
    {
        try {
            // All four conditions must hold, and the flag is cleared before the request so later
            // scroll events do not start it again.
            if(loadmoreProcessComplete && currentVisibleItemCount && (currentScrollState== SCROLL_STATE_IDLE) && isScroll){
                loadmoreProcessComplete = false;
                mGetSnaps();
            }
        }
        catch (Exception ignore) {}
    }

    @Override
    public void onClick(View view) {
        FragmentManager manager=null;
        Bundle bundle = new Bundle();
        CreateReimbursementFragment dialogFragment;

        switch (view.getId()) {
            case R.id.material_design_android_floating_action_menu:
                manager = getFragmentManager();
                dialogFragment = new CreateReimbursementFragment ();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(manager, "Image Dialog");
                break;

            case R.id.fab:
                manager = getFragmentManager();
                dialogFragment = new CreateReimbursementFragment ();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(manager, "Image Dialog");
                break;
        }
    }

    /**
     * Standard ArrayAdapter over the list passed in, so its add, addAll and clear calls change
     * that list.
     */
    private class SnapAdapter extends ArrayAdapter<ResultItem> {

        /**
         * One holder field is shared by the adapter and overwritten by each getView call.
         */
        ViewHolder holder = null;

        public SnapAdapter(Context context, int resource, int textViewResourceId, List<ResultItem> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ResultItem dss = getItem(position);

            // A new row is inflated on every call and convertView is not reused, so each row gets
            // a fresh holder and fresh listeners.
            convertView = getLayoutInflater().inflate(R.layout.item_snap, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.mMainLayout = (ConstraintLayout) convertView.findViewById(R.id.mMainLayout);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.mTxtName);

            convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url= Validation.replaceNull(dss.getFilePath()).replace("www.", "http://");
                Intent viewIntent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("image", url.replace("\\", "/"));
                viewIntent.putExtras(mBundle);
                startActivity(viewIntent);
            }
            });

            holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url= Validation.replaceNull(dss.getFilePath()).replace("www.", "http://");
                    Intent viewIntent = new Intent(getApplicationContext(), ZoomPhotoActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("image", url.replace("\\", "/"));
                    viewIntent.putExtras(mBundle);
                    startActivity(viewIntent);
                }
            });

            // Only the file name is displayed; the path is used solely for the click and for
            // search.
            holder.mTxtName.setText(dss.getFileName());

            return convertView;
        }

        private class ViewHolder {

            public TextView mTxtName;
            public ConstraintLayout mMainLayout;
        }

    }

    /**
     * Fetches the same data as mGetSnaps but only stores it for search. Failures are silent and
     * leave mArrayList unchanged.
     */
    private void mGetAllResult() {
        try {
            // The animation shown here is hidden by mGetSnaps' callbacks, not by this method.
            if(pageNumber == 1) {
                mLayoutAnimation.setVisibility(View.VISIBLE);
            }

            Map<String, String> map = new HashMap<>();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String email = prefs.getString(getResources().getString(R.string.pref_email), "");

            map.put("email", Validation.getFirstString(email));

            OkHttpClient okClient = new OkHttpClient().newBuilder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofitClient = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url_snap))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();

            RegisterAPIInterface apiInterface = retrofitClient.create(RegisterAPIInterface.class);
            Call<ResponseSnap> call = apiInterface.mGetSnap(map);
            call.enqueue(new Callback<ResponseSnap>() {
                @Override
                public void onResponse(Call<ResponseSnap> call, Response<ResponseSnap> response) {
                    try {
                        if (response.isSuccessful()) {
                            if(response.body().getStatus().equals(getResources().getString(R.string.response_success))) {
                                // The field is pointed at the response list rather than filled, so
                                // lists cleared earlier are not affected.
                                mArrayList = response.body().getResult();
                            }
                        }

                    } catch (Exception ignore) {}
                }

                @Override
                public void onFailure(Call<ResponseSnap> call, Throwable t) {

                }
            });
        }
        catch (Exception ignore) {}
    }

    /**
     * Shows the dialog first, then resets everything as in onCreate, including a new adapter over
     * a new results list, and fetches again.
     */
    public void onUserSelectValue(String text)
    {
        loading.show();

        pageNumber = 1;
        results = new ArrayList<>();
        snapAdapter = new SnapAdapter(getApplicationContext(), R.layout.item_snap,
                R.id.mTxtName, results);
        snapAdapter.setNotifyOnChange(true);
        recyclerView.setAdapter(snapAdapter);
        snapAdapter.clear();
        mArrayList.clear();
        results.clear();
        mFilteredList.clear();
        mGetSnaps();
        mGetAllResult();
        isScroll = true;
    }

}
