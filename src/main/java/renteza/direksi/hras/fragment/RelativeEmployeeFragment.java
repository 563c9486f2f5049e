/*
 * Shows the relatives of the employee whose id is in the default shared preferences as a list,
 * fetched from the server with Retrofit. After the view is inflated, onActivityCreated builds the
 * RecyclerView and calls fetchService, which sends the request only while nothing has loaded yet.
 * A swipe to refresh swaps in a fresh list and adapter and calls RefreshService, which always
 * sends it. Both callbacks fill the shared dataRelativeEmployesList and add to existLoad, whose
 * size alone records that a response with errCode 0 has arrived; textNoInternet doubles as the
 * empty-result message.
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
import renteza.direksi.hras.adapter.RelativeEmployeAdapter;
import renteza.direksi.hras.model.DataRelativeEmploye;
import renteza.direksi.hras.model.ResponseRelativeEmploye;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RelativeEmployeeFragment extends Fragment {

    /**
     * Holds the RecyclerView found inside the inflated layout, not the inflated root view itself.
     */
    private RecyclerView mRootView;
    private RelativeEmployeAdapter cAdapter;
    /**
     * The list object handed to the adapter. The response callbacks clear and refill it in place,
     * and only a swipe to refresh replaces it together with a new adapter.
     */
    private List<DataRelativeEmploye> dataRelativeEmployesList = new ArrayList<>();
    /**
     * Only its size is read: non-empty means a response with errCode 0 has been handled, so
     * fetchService skips the network. Entries are added on each such response and never removed,
     * so it stays non-empty for the life of this fragment instance.
     */
    private List<String> existLoad = new ArrayList<>();
    /**
     * Made visible both for an empty result and for a cached empty state, not only when a request
     * fails.
     */
    private TextView textNoInternet;
    private ProgressBar loading;

    private SwipeRefreshLayout swiperefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nul_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        // Tints the indeterminate spinner with colorPrimary; MULTIPLY blends that color with the
        // drawable's own pixels.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the view is created. The fields outlive the view, so a fragment coming
        // back from the back stack rebinds the already loaded list, and fetchService then skips
        // the request.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Built over whatever list the field holds now, which after a refresh is the one created
        // in onRefresh.
        cAdapter = new RelativeEmployeAdapter(dataRelativeEmployesList, getActivity());

        mRootView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Rows are separated with the R.drawable.divider drawable rather than the default divider.
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(decoration);

        mRootView.setAdapter(cAdapter);
        // Both handlers are empty, so tapping or long-pressing a row has no effect.
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new list and adapter replace the old ones so the rows vanish at once. The
                // callbacks read the fields when the response arrives, so they fill this new list
                // and notify this new adapter.
                dataRelativeEmployesList = new ArrayList<>();
                cAdapter = new RelativeEmployeAdapter(dataRelativeEmployesList, getActivity());
                mRootView.setAdapter(cAdapter);
                // The swipe indicator stops right away; RefreshService shows the loading
                // ProgressBar instead while the request runs.
                swiperefresh.setRefreshing(false);
                // RefreshService is used instead of fetchService because existLoad stays non-empty
                // after the first load, and fetchService would then skip the request.
                RefreshService();
            }
        });

        // First load. If rows or a load marker survive from an earlier view, this only sets the
        // visibility of loading and textNoInternet.
        fetchService();
    }

    public static Fragment newInstance() {
        return new RelativeEmployeeFragment();
    }

    /**
     * Sends the request only when both the list and existLoad are empty; otherwise it renders the
     * existing state with no call. Unlike RefreshService, it does not change loading's visibility
     * before the request.
     */
    public void fetchService() {
        if(dataRelativeEmployesList.size() <= 0 && existLoad.size() <= 0 ) {
            textNoInternet.setVisibility(View.GONE);
            try {
                Log.v("DoneFragment", "masuk try");

                // Only page 1 with size 50 is ever requested, so rows beyond the server's first
                // page of 50 are never fetched.
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("page", "1");
                parameters.put("size", "50");
                parameters.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));
                String tknClient = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

                // A new Retrofit instance and client are built for every call. An exception thrown
                // while building or enqueuing, for example from a malformed base_url, is handled
                // by the catch below.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                RegisterAPIInterface restClient1 = retrofit.create(RegisterAPIInterface.class);

                Call<ResponseRelativeEmploye> call = restClient1.getRelativeEmployee(tknClient,parameters);
                // enqueue returns at once, and Retrofit on Android runs the callback later on the
                // main thread. By then the fragment may be detached, which is why the toasts check
                // isAdded().
                call.enqueue(new Callback<ResponseRelativeEmploye>() {
                    @Override
                    public void onResponse(Call<ResponseRelativeEmploye> call, Response<ResponseRelativeEmploye> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getErrCode() == 0) {
                                if (response.body().getData().size() > 0) {
                                    // clear followed by addAll keeps the same list object that was
                                    // given to the adapter's constructor, then
                                    // notifyDataSetChanged redraws every row.
                                    dataRelativeEmployesList.clear();
                                    existLoad.add("Reload");
                                    dataRelativeEmployesList.addAll(response.body().getData());
                                    cAdapter.notifyDataSetChanged();
                                }else{
                                    // An empty result still counts as loaded, so a later
                                    // fetchService call shows textNoInternet without retrying.
                                    existLoad.add("Reload");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }

                                loading.setVisibility(View.GONE);
                            } else {
                                // A non-zero errCode adds nothing to existLoad, so the next
                                // fetchService call sends the request again.
                                loading.setVisibility(View.GONE);
                                if (isAdded()) {
                                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            // HTTP errors also leave existLoad untouched. The toast is guarded
                            // because getResources() throws when the fragment is not attached.
                            if (isAdded()) {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            }
                            loading.setVisibility(View.GONE);
                            Log.v("DoneFragment", "tidak sukses");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseRelativeEmploye> call, Throwable t) {
                        Log.v("DoneFragment", "on failure");
                        loading.setVisibility(View.GONE);

                        // Exceptions from building the toast, such as a detached fragment, are
                        // swallowed so the failure path cannot crash.
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        }catch(Exception e){

                        }
                    }
                });
            } catch (Exception ex) {
                Log.v("DoneFragment", "masuk catch");

                // The catch can run after detach, so the view and the toast are touched only
                // while the fragment is added.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                }
            }
        }else{
            // Cached path: previously loaded rows hide both indicators, while an empty cached
            // result shows textNoInternet.
            if(dataRelativeEmployesList.size()>0){
                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.GONE);
            }else{
                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same request and response handling as fetchService, but without the guard, and with loading
     * shown and textNoInternet hidden first. A refresh therefore always reaches the network, even
     * after existLoad is set.
     */
    public void RefreshService() {
        loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("page", "1");
            parameters.put("size", "50");
            parameters.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));
            String tknClient = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface restClient1 = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseRelativeEmploye> call = restClient1.getRelativeEmployee(tknClient,parameters);
            call.enqueue(new Callback<ResponseRelativeEmploye>() {
                @Override
                public void onResponse(Call<ResponseRelativeEmploye> call, Response<ResponseRelativeEmploye> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                dataRelativeEmployesList.clear();
                                existLoad.add("Reload");
                                dataRelativeEmployesList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                            } else {
                                existLoad.add("Reload");
                                textNoInternet.setVisibility(View.VISIBLE);
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            loading.setVisibility(View.GONE);
                            if (isAdded()) {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            }
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        if (isAdded()) {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        }
                        loading.setVisibility(View.GONE);
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseRelativeEmploye> call, Throwable t) {
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);

                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                    }catch(Exception e){

                    }
                }
            });

        } catch (Exception ex) {
            Log.v("DoneFragment", "masuk catch");

            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
            }
        }
    }

    /**
     * Bare holder that keeps no references to child views.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder
    {

        FakePageVH(View itemView)
        {
            super(itemView);
        }

    }

    /**
     * Reports numItems rows, each inflated from item_relative_employe. onBindViewHolder is empty,
     * so rows show only what the layout itself contains.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH>
    { private final int numItems;

        FakePageAdapter(final int numItems)
        { this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(final ViewGroup parent, final int viewType)
        { final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(itemView);
        }

        @Override
        public int getItemCount()
        {
            return numItems;
        }

        @Override
        public void onBindViewHolder(final FakePageVH fpVH, final int i)
        {

        }
    }
}
