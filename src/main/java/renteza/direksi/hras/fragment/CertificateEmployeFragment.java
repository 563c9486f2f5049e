/*
 * Shows an employee's certificate records, fetched from a remote API, in a swipe-to-refresh list.
 * onCreateView binds the views, then onActivityCreated calls initRecyclerView, which sets up the
 * adapter and the refresh gesture and finally calls fetchService. fetchService sends a request
 * only while both dataList and existLoad are empty, while RefreshService always sends one. Both
 * read the employee id and token from default shared preferences and build a Retrofit client for
 * each call. Their callbacks fill the shared dataList and notify cAdapter, and they set the
 * loading bar and the empty message.
 */
package renteza.direksi.hras.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.CertificateEmployeAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataCertificateEmploye;
import renteza.direksi.hras.model.ResponseCertificateEmploye;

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

public class CertificateEmployeFragment extends Fragment {
    /**
     * Uses the views found in onCreateView, so every method that touches them needs onCreateView
     * to have run first.
     */
    private RecyclerView mRootView;
    private TextView textNoInternet;
    private ProgressBar loading;
    private CertificateEmployeAdapter cAdapter;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Works as a flag: each successful response with errCode 0 appends an entry and nothing here
     * removes one, so only whether it is empty matters.
     */
    private List<String> existLoad = new ArrayList<>();
    /**
     * Holds the rows shown by cAdapter; the response callbacks clear and refill it in place, then
     * call notifyDataSetChanged.
     */
    private List<DataCertificateEmploye> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The returned view is also kept in the fields below, which the network callbacks use
        // later.
        final View view = inflater.inflate(R.layout.nul_list, container, false);
        mRootView = view.findViewById(R.id.my_recycler_view);
        textNoInternet = view.findViewById(R.id.textNoInternet);
        loading = view.findViewById(R.id.loading);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        // Tints the indeterminate spinner with colorPrimary by multiplying it with the drawable's
        // own colours.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs here and not in onCreateView because the adapter, the dividers and the touch
        // listener are all built with getActivity().
        initRecyclerView();
    }

    private void initRecyclerView() {
        //Mengatur Recycler Adapter
        cAdapter = new CertificateEmployeAdapter(dataList, getActivity());
        // Lets RecyclerView skip measuring itself again when items change, since its size does not
        // depend on the adapter's content.
        mRootView.setHasFixedSize(true);
        //Mengatur Layout Manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        //Mengatur Divider Recycler
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecorB = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Only this decoration, with the custom divider drawable, is added to the list.
        itemDecorB.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecorB);
        mRootView.setAdapter(cAdapter);

        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position)
            {

            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts from a new empty list and a new adapter, so old rows disappear at once
                // while the new request runs.
                dataList = new ArrayList<DataCertificateEmploye>();
                cAdapter = new CertificateEmployeAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                // Stops the swipe spinner straight away; RefreshService then shows the ProgressBar
                // as the indicator instead.
                swiperefresh.setRefreshing(false);
                // Calls RefreshService rather than fetchService because the guard in fetchService
                // would skip the request once existLoad is non-empty.
                RefreshService();
            }
        });
        // The first load happens as part of setting up the list, so it runs each time the activity
        // is created.
        fetchService();
    }
    /**
     * Fragments need a public no-argument constructor so the framework can create them again after
     * a configuration change or process restart.
     */
    public CertificateEmployeFragment() { }

    public static Fragment newInstance() { return new CertificateEmployeFragment(); }

    public void fetchService()
    {
        // For example, on the first call both lists are empty and a request is sent. After a
        // success with three rows, dataList has 3 and existLoad 1, so a later call takes the
        // second branch and sends nothing.
        if(dataList.size() <= 0 && existLoad.size() <= 0)
        {
            textNoInternet.setVisibility(View.GONE);
            try
            {
                Log.v("DoneFragment", "masuk try");
                final Map<String, String> parameter = new HashMap<String, String>();
                // Asks only for page 1 with size 50; no other page is requested anywhere in this
                // class.
                parameter.put("page", "1");
                parameter.put("size", "50");
                // A missing preference falls back to the given default instead of null, so the map
                // always gets a value.
                parameter.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view),""));

                final String token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token),"");

                // Connect, read and write each get their own timeout of
                // AppConstants.TIMEOUT_REQUEST seconds.
                OkHttpClient okClient = new OkHttpClient.Builder()
                        .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                        .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                        .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                        .client(okClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
                // The token and the parameter map are passed separately; how they go into the HTTP
                // request is decided by RegisterAPIInterface.
                Call<ResponseCertificateEmploye> call = apiService.getCertificateEmploye(token, parameter);
                // enqueue returns at once, and on Android Retrofit runs the callbacks on the main
                // thread, which lets them change views directly.
                call.enqueue(new Callback<ResponseCertificateEmploye>() {
                    @Override
                    public void onResponse(Call<ResponseCertificateEmploye>call, final Response<ResponseCertificateEmploye> response)
                    {
                        // isSuccessful covers only HTTP status codes from 200 to 299; other
                        // statuses go to the else branch with an error toast.
                        if(response.isSuccessful())
                        {
                            // A non-zero error code hides the loading bar and shows the loading
                            // error. existLoad is left unchanged, so a later fetchService call tries
                            // again.
                            if(response.body().getErrCode() == 0) {
                                if(response.body().getData().size() > 0)
                                {
                                    dataList.clear();
                                    // Marking the load before the rows are added means even an
                                    // empty result counts as loaded, so fetchService will not ask
                                    // again.
                                    existLoad.add("Reload");
                                    dataList.addAll(response.body().getData());
                                    cAdapter.notifyDataSetChanged();
                                }else {
                                    existLoad.add("Reload");
                                    // An empty list with errCode 0 shows the message text instead
                                    // of leaving a blank screen.
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                                loading.setVisibility(View.GONE);
                            }
                            else {
                                loading.setVisibility(View.GONE);
                                if(isAdded())
                                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            }
                            loading.setVisibility(View.GONE);
                        }
                        else
                        {
                            if(isAdded())
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            loading.setVisibility(View.GONE);
                            Log.v("DoneFragment", "tidak sukses");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCertificateEmploye>call, Throwable t)
                    {
                        Log.v("DoneFragment", "on failure");
                        loading.setVisibility(View.GONE);
                        try
                        {
                            // Any exception thrown while building or showing the toast is
                            // swallowed, so this failure callback never throws.
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        }catch(Exception e){}
                    }
                });
            }catch(Exception e)
            {
                Log.v("DoneFragment", "masuk catch");
                // The loading bar and the toast are touched only while the fragment is attached.
                if(this.isAdded())
                {
                    loading.setVisibility(View.GONE);
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
            }
        }
        else if(dataList.size() > 0 )
        {
            loading.setVisibility(View.GONE);
            textNoInternet.setVisibility(View.GONE);
        }
        else
        {
            // Reached when an earlier load succeeded with no rows (existLoad non-empty, dataList
            // empty), so the empty message shows again.
            loading.setVisibility(View.GONE);
            textNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the same request as fetchService but has no guard, so it always asks the server and
     * shows the loading bar first.
     */
    public void RefreshService()
    {
        loading.setVisibility(View.VISIBLE);
        // Hides any earlier empty message while the new result is awaited; the callback shows it
        // again if the list comes back empty.
        textNoInternet.setVisibility(View.GONE);
        try
        {
            Log.v("DoneFragment", "masuk try");
            final Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("page", "1");
            parameter.put("size", "50");
            parameter.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view),""));

            final String token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token),"");

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseCertificateEmploye> call = apiService.getCertificateEmploye(token, parameter);
            call.enqueue(new Callback<ResponseCertificateEmploye>() {
                @Override
                public void onResponse(Call<ResponseCertificateEmploye>call, final Response<ResponseCertificateEmploye> response)
                {
                    if(response.isSuccessful())
                    {
                        // Handles errCode the same way as fetchService: 0 loads the rows or the
                        // empty message, any other value shows the error toast.
                        if(response.body().getErrCode() == 0) {
                            if(response.body().getData().size() > 0)
                            {
                                dataList.clear();
                                // Each successful refresh appends one more entry, so existLoad
                                // only grows; fetchService only checks whether it is empty.
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                            }else {
                                existLoad.add("Reload");
                                textNoInternet.setVisibility(View.VISIBLE);
                            }
                            loading.setVisibility(View.GONE);
                        }
                        else {
                            loading.setVisibility(View.GONE);
                            if(isAdded())
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        }
                        loading.setVisibility(View.GONE);
                    }
                    else
                    {
                        if(isAdded())
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        loading.setVisibility(View.GONE);
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseCertificateEmploye>call, Throwable t)
                {
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try
                    {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }catch(Exception e){}
                }
            });
        }catch(Exception e)
        {
            Log.v("DoneFragment", "masuk catch");
            if(this.isAdded())
            {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        }
    }

    /**
     * A plain holder that only wraps the inflated row view and keeps no references to its
     * children.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View view) {
            super(view);
        }
    }

    /**
     * Reports a fixed item count set at construction and binds no data, so each row shows
     * item_relative_employe exactly as inflated.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout parameters but does not attach, since
            // RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(view);
        }

        @Override public void onBindViewHolder(FakePageVH holder, int position) {}

        @Override public int getItemCount() {
            return numItems;
        }
    }
}
