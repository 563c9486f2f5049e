/*
 * Shows an employee's education records in a list with pull-to-refresh. The employee id and token
 * are read from default preferences, and the first 50 records are requested through
 * getEducationEmploye. fetchService loads only when nothing has been loaded yet, using existLoad
 * as a marker. RefreshService always reloads after the swipe handler swaps in a new empty list and
 * adapter. Both methods fill dataList and notify the adapter on success, show an empty-state text
 * when no data comes back, and show an error toast on failure.
 */
package renteza.direksi.hras.fragment;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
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
import renteza.direksi.hras.adapter.EducationEmployeAdapter;
import renteza.direksi.hras.model.DataEducationEmploye;
import renteza.direksi.hras.model.ResponseEducationEmploye;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EducationEmployeFragment extends Fragment {

    /**
     * Backing list handed to the adapter; the request callbacks fill whichever list this field
     * points to when the response arrives.
     */
    private List<DataEducationEmploye> dataList = new ArrayList<>();
    private RecyclerView mRootView;
    private EducationEmployeAdapter cAdapter;
    private TextView textNoInternet;
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Marker of completed loads: an entry is added after each errCode 0 response, and only whether
     * the list is empty matters.
     */
    private List<String> existLoad = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nul_list, container, false);
        mRootView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) rootView.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        // Tints the indeterminate progress drawable with the primary color.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        return rootView;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    /**
     * Wires the adapter, layout, divider and refresh listener, then starts the first load.
     */
    private void initRecyclerView(){
        cAdapter = new EducationEmployeAdapter(dataList,getActivity());
        mRootView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(),
                R.drawable.divider));
        mRootView.addItemDecoration(mDividerItemDecoration);
        mRootView.setAdapter(cAdapter);

        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new list and adapter are installed before RefreshService runs, so the reload
                // fills the list held by the new adapter, not the old one.
                dataList = new ArrayList<>();
                cAdapter = new EducationEmployeAdapter(dataList,getActivity());
                mRootView.setAdapter(cAdapter);
                // The swipe spinner stops at once; RefreshService shows the fragment's own
                // ProgressBar instead.
                swiperefresh.setRefreshing(false);
                RefreshService();
            }
        });

        fetchService();
    }

    /**
     * Creates the fragment without arguments; the employee id comes from preferences, not from a
     * bundle.
     */
    public static android.support.v4.app.Fragment newInstance() {
        return new EducationEmployeFragment();
    }

    public void fetchService(){
        // Requests only when nothing is shown and no earlier load succeeded. For example, the
        // first call sends a request, while a call after a successful empty response skips to the
        // else branch and shows the empty-state text.
        if(dataList.size() <= 0 && existLoad.size() <= 0) {
            textNoInternet.setVisibility(View.GONE);
            try {
                Log.v("DoneFragment", "masuk try");
                Map<String, String> map = new HashMap<>();
                // Always asks for page 1 with size 50, so at most one page of records is shown.
                map.put("page", "1");
                map.put("size", "50");
                SharedPreferences spId = PreferenceManager.getDefaultSharedPreferences(getContext());
                String id = spId.getString(getResources().getString(R.string.pref_employeeid_view), "");
                map.put("employeeId", id);

                SharedPreferences spToken = PreferenceManager.getDefaultSharedPreferences(getContext());
                String header = spToken.getString(getResources().getString(R.string.pref_token), "");
                // No client is given, so Retrofit uses a default OkHttp client with its default
                // timeouts.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
                Call<ResponseEducationEmploye> call = service.getEducationEmploye(header, map);
                call.enqueue(new Callback<ResponseEducationEmploye>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseEducationEmploye> call, @NonNull Response<ResponseEducationEmploye> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getErrCode() == 0) {
                                // The list is cleared before new data is added, so a repeated load
                                // does not duplicate rows.
                                if (response.body().getData().size() > 0) {
                                    dataList.clear();
                                    existLoad.add("Reload");
                                    dataList.addAll(response.body().getData());
                                    cAdapter.notifyDataSetChanged();
                                } else {
                                    existLoad.add("Reload");
                                    // The text view doubles as the empty-state message when the
                                    // server returns no records.
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                                loading.setVisibility(View.GONE);
                            } else {
                                loading.setVisibility(View.GONE);
                                // The error toast appears only while the fragment is attached,
                                // because getResources needs an attached activity.
                                if (isAdded()) {
                                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            if (isAdded()) {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            }
                            loading.setVisibility(View.GONE);
                            Log.v("DoneFragment", "tidak sukses");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseEducationEmploye> call, @NonNull Throwable t) {
                        Log.v("DoneFragment", "on failure");
                        loading.setVisibility(View.GONE);
                        // Failure callbacks can arrive after the fragment has been detached, so
                        // the toast is wrapped instead of checked.
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception f) {
                        }
                    }
                });

            } catch (Exception e) {
                Log.v("DoneFragment", "masuk catch");
                // The view and the toast are touched only while the fragment is attached.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
            }
        } else {
            // Nothing is requested in this branch; only the visibility left from the earlier load
            // is restored.
            if(dataList.size() > 0){
                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.GONE);
            } else {
                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike fetchService it has no guard, so each call sends a request and shows the progress bar
     * first. On an error the list stays as the swipe handler left it.
     */
    public void RefreshService(){
        loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");
            Map<String,String> map = new HashMap<>();
            map.put("page","1");
            map.put("size","50");
            SharedPreferences spId = PreferenceManager.getDefaultSharedPreferences(getContext());
            String id = spId.getString(getResources().getString(R.string.pref_employeeid_view), "");
            map.put("employeeId",id);

            SharedPreferences spToken = PreferenceManager.getDefaultSharedPreferences(getContext());
            String header =  spToken.getString(getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseEducationEmploye> call = service.getEducationEmploye(header,map);
            call.enqueue(new Callback<ResponseEducationEmploye>() {
                @Override
                public void onResponse(@NonNull Call<ResponseEducationEmploye> call, @NonNull Response<ResponseEducationEmploye> response) {
                    if(response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                dataList.clear();
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                            } else {
                                existLoad.add("Reload");
                                textNoInternet.setVisibility(View.VISIBLE);
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            loading.setVisibility(View.GONE);
                            if (isAdded()) {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            }
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        if (isAdded()) {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        }
                        loading.setVisibility(View.GONE);
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseEducationEmploye> call, @NonNull Throwable t) {
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                    } catch (Exception f){
                    }
                }
            });

        } catch (Exception e){
            Log.v("DoneFragment", "masuk catch");
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
            }
        }
    }

    /**
     * Holder that keeps only the row view; it binds no data.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter that reports a fixed number of rows, each inflated from item_relative_employe and
     * left unbound.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {

        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(v);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {

        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }
}
