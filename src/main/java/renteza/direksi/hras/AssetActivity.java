/*
 * Shows a paged list of assets fetched with Retrofit, 50 rows per request, filtered by optional
 * start, end and search values read from shared preferences. onResume loads page 1 into a fresh
 * adapter unless the user is returning from a detail screen, and swipe-to-refresh reloads from
 * page 1. Stopping a scroll within two rows of the end appends the next page, and
 * loadmoreProcessComplete keeps a second scroll-triggered request from starting while one is
 * pending. Each row opens the asset's detail screen with the item as JSON and sets
 * pref_dayoff_flag so the list survives the return. The menu and the floating buttons open create,
 * filter or new-asset screens.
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
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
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
import renteza.direksi.hras.fragment.CreateAssetFragment;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.fragment.FilterAsetFragment;
import renteza.direksi.hras.model.DataAset;
import renteza.direksi.hras.model.ResponseAset;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AssetActivity extends AppCompatActivity implements Serializable, View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log output from this class is tagged with ListCutiActivity's simple name.
     */
    private static final String TAG = ListCutiActivity.class.getSimpleName();
    ListView recyclerView;
    TextView txtEmptyList;
    FloatingActionMenu mFloat;
    FloatingActionButton fab;
    private MessageDialog messageDialog;
    /**
     * Starts as the list that backs the adapter. Each response reassigns it to that page's data,
     * so afterwards the full set of rows is reached only through cutiAdapter.
     */
    private List<DataAset> results = new ArrayList<>();
    SweetAlertDialog loading;
    private AsetAdapter cutiAdapter;
    private Filter filter;
    SwipeRefreshLayout swiperefresh;

    /**
     * The 1-based page to request next. It advances only when a page returns at least one row, so
     * after an empty page the next scroll asks for the same page again.
     */
    Integer pageNumber = 1;

    /**
     * True when the last visible row is within two rows of the end; for example, with 50 rows,
     * first visible 40 and 9 visible, 49 >= 48 gives true.
     */
    private boolean currentVisibleItemCount;
    private int currentScrollState;
    /**
     * Set false only when a scroll starts a load, and reset by every response, failure or build
     * error. onResume and onRefresh load without checking it.
     */
    private boolean loadmoreProcessComplete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aset);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // The keyboard stays hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.aset));
        final StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        sb.setSpan(bss, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(sb);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (ListView) findViewById(R.id.recyclerView);
        recyclerView.setOnScrollListener(this);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        mFloat = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        mFloat.setOnClickListener(this);
        fab.setOnClickListener(this);
        swiperefresh.setOnRefreshListener(this);
        // The dialog is built here so onRefresh always has one to show; onResume replaces it
        // before each full reload.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_aseet, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // pref_dayoff_flag is "1" after a row has opened TrackingActivity. Once a list is shown,
        // resuming with any value other than "0" keeps the loaded rows and scroll position and
        // only resets the flag, so the next resume reloads from page 1.
        if (cutiAdapter == null || PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_flag), "").equals("0")) {
            // A new progress dialog is created for each full reload.
            loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
            loading.setTitleText(getResources().getString(R.string.loading));
            loading.setCancelable(false);
            loading.show();
            pageNumber = 1;
            results = new ArrayList<>();
            cutiAdapter = new AsetAdapter(getApplicationContext(), R.layout.item_cuti, R.id.txtName, results);
            cutiAdapter.setNotifyOnChange(true);
            recyclerView.setAdapter(cutiAdapter);

            cutiAdapter.clear();
            results.clear();
            // Loads page 1; the dialog shown above is dismissed by whichever callback completes
            // the request.
            fetchDetailSummary();
        } else {
            // Writing "0" means the next resume takes the reload branch, unless a row click sets
            // "1" again first.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "0").apply();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_asset:
                startActivity(new Intent(getApplicationContext(), AssetNewActivity.class));
                return true;
            // Any filter values must already be in the start, end and search preferences when
            // fetchDetailSummary runs to affect the request.
            case R.id.action_search:
                FragmentManager fm = this.getFragmentManager();
                FilterAsetFragment dialogEditPhoto = new FilterAsetFragment();
                Bundle bundle = new Bundle();
                dialogEditPhoto.setArguments(bundle);
                dialogEditPhoto.show(fm, "Image Dialog");
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Resets to page 1 and empties the adapter before fetching. loading and cutiAdapter are
     * non-null here because onCreate and onResume have already run.
     */
    @Override
    public void onRefresh() {

        loading.show();

        pageNumber = 1;
        cutiAdapter.clear();
        results.clear();

        fetchDetailSummary();
        // Runs right after the request is queued, so the swipe spinner hides at once and the
        // progress dialog covers the wait.
        swiperefresh.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The custom transition is set after finish so it applies to this screen's exit.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        super.onBackPressed();
    }

    /**
     * Builds the query map from page, a fixed size of 50 and each filter preference that is
     * non-empty; for example page 3 with only search set sends page, size and search. The token is
     * sent as the first argument to getAset. The request is queued asynchronously, so results are
     * applied in the callbacks.
     */
    private void fetchDetailSummary() {
        try {

            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> aMap = new HashMap<String, String>();
            aMap.put("page", pageNumber.toString());
            aMap.put("size", "50");
            if (!PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()) {
                aMap.put("start", PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }
            if (!PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()) {
                aMap.put("end", PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }

            if (!PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()) {
                aMap.put("search", PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }


            Log.v(TAG, aMap.toString());
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseAset> call = apiInterface.getAset(token, aMap);
            call.enqueue(new Callback<ResponseAset>() {

                @Override
                public void onResponse(Call<ResponseAset> call, Response<ResponseAset> response) {
                    // Cleared first so scroll loading is allowed again whatever the outcome.
                    loadmoreProcessComplete = true;
                    if (response.isSuccessful()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // errCode 0 marks success; any other code shows the server's message
                        // instead of rows.
                        if (response.body().getErrCode() == 0) {
                            try {
                                results = response.body().getData();
                                // Only a non-empty page is appended and moves pageNumber forward.
                                if (results.size() > 0) {
                                    cutiAdapter.addAll(results);
                                    cutiAdapter.notifyDataSetChanged();
                                    recyclerView.invalidateViews();
                                    pageNumber++;
                                    txtEmptyList.setVisibility(cutiAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                                    loading.dismiss();
                                }
                                // Also runs for an empty page, so the empty-list text appears only
                                // when the adapter holds no rows at all; for example, page 1
                                // returning 0 rows shows it, while page 3 returning 0 rows after
                                // 100 loaded keeps it hidden.
                                cutiAdapter.notifyDataSetChanged();
                                txtEmptyList.setVisibility(cutiAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                                loading.dismiss();
                            } catch (Exception e) {
                                messageDialog.mShowMessageError(AssetActivity.this, "GAGAL", response.body().getErrMessage());
                                loading.dismiss();
                            }

                        } else {

                            messageDialog.mShowMessageError(AssetActivity.this, "GAGAL", response.body().getErrMessage());
                            loading.dismiss();
                        }

                    } else {
                        // A non-2xx HTTP status leaves the list as it was and shows a snackbar.
                        loading.dismiss();
                        Snackbar.make(getWindow().getDecorView(), R.string.loading_error, Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseAset> call, Throwable t) {
                    // Network or parsing failures reopen scroll loading and show a generic error
                    // dialog.
                    loadmoreProcessComplete = true;
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    messageDialog.mShowMessageError(AssetActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                }

            });
        } catch (Exception e) {
            // Errors while building the request are handled the same way as a failed call.
            loadmoreProcessComplete = true;
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            messageDialog.mShowMessageError(this, "GAGAL", getResources().getString(R.string.loading_error));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        currentVisibleItemCount = firstVisibleItem + visibleItemCount >= (totalItemCount - 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.currentScrollState = scrollState;
        this.isScrollCompleted();
    }

    private void isScrollCompleted() {
        try {
            // Checked only when the scroll state changes, so a load starts once scrolling comes to
            // rest near the end, not during the fling.
            if (this.loadmoreProcessComplete && (this.currentVisibleItemCount) && this.currentScrollState == SCROLL_STATE_IDLE) {
                this.loadmoreProcessComplete = false;
                fetchDetailSummary();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        // The floating menu opens the leave-request dialog and the single fab opens the
        // create-asset dialog, both on the framework FragmentManager with empty arguments.
        if (view.getId() == R.id.material_design_android_floating_action_menu) {
            FragmentManager fm = this.getFragmentManager();
            CreateCutiFragment dialogEditPhoto = new CreateCutiFragment();
            Bundle bundle = new Bundle();
            dialogEditPhoto.setArguments(bundle);
            dialogEditPhoto.show(fm, "Image Dialog");
        } else if (view.getId() == R.id.fab) {
            FragmentManager fm = this.getFragmentManager();
            CreateAssetFragment dialogEditPhoto = new CreateAssetFragment();
            Bundle bundle = new Bundle();
            dialogEditPhoto.setArguments(bundle);
            dialogEditPhoto.show(fm, "Image Dialog");
        }
    }

    /**
     * An inner class, so it uses the activity's inflater, resources and startActivity directly.
     */
    private class AsetAdapter extends ArrayAdapter<DataAset> {
        /**
         * One holder field is shared and overwritten on each getView call.
         */
        ViewHolder holder = null;
        private Context context;

        public AsetAdapter(Context context, int resource, int textViewResourceId, List<DataAset> objects) {
            super(context, resource, textViewResourceId, objects);
            this.context = context;
        }

        private class ViewHolder {
            public TextView mTxtJudul, txtLastLocation, txtDateCreated;
            public ConstraintLayout mMainLayout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DataAset data = getItem(position);
            LayoutInflater mInflater = getLayoutInflater();
            // A new row view is inflated on every call, so its holder and listeners always belong
            // to this position's item.
            convertView = mInflater.inflate(R.layout.item_aset, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before the detail screen starts, so onResume on return
                    // finds "1" and keeps the loaded pages and scroll position.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                    Intent intent = new Intent(getApplicationContext(), DetailTrackingAsetActivity.class);
                    // The item travels as a Gson JSON string under the "detail" key.
                    intent.putExtra("detail", new Gson().toJson(data));
                    startActivity(intent);
                }
            });
            holder.mTxtJudul = (TextView) convertView.findViewById(R.id.mTxtJudul);
            holder.txtDateCreated = (TextView) convertView.findViewById(R.id.txtDateCreated);
            holder.txtLastLocation = (TextView) convertView.findViewById(R.id.txtLastLocation);
            holder.mMainLayout = (ConstraintLayout) convertView.findViewById(R.id.mMainLayout);
            holder.mTxtJudul.setText(data.getName());
            // A null last location shows as blank text rather than reaching setText as null.
            holder.txtLastLocation.setText(data.getLastLocation() != null ? data.getLastLocation() : "");
            if (data.getDateCreated() != null) {
                // A non-null creation date is shown in the date-only format; a null date leaves
                // the field blank.
                holder.txtDateCreated.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getDateCreated()));
            } else {
                holder.txtDateCreated.setText("");
            }

            // Taps inside mMainLayout go to this listener instead of the row's; both set the flag
            // and open the same detail screen.
            holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                    Intent intent = new Intent(getApplicationContext(), DetailTrackingAsetActivity.class);
                    intent.putExtra("detail", new Gson().toJson(data));
                    startActivity(intent);

                }
            });
            return convertView;
        }
    }
}
