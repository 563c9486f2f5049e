/*
 * Fragment that shows one employee's job list in a RecyclerView. The list is loaded through
 * Retrofit, using the employee id and token stored in the default shared preferences. After the
 * activity is created, initRecyclerView sets up the list and the swipe handler and calls
 * fetchService once. fetchService goes to the network only while both dataList and existLoad are
 * empty; otherwise it just sets the progress and empty-state views. A swipe installs a new list
 * and adapter and calls RefreshService, which always sends a request. Both requests ask for page 1
 * with size 50 and handle the response the same way.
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
import renteza.direksi.hras.adapter.JobEmployeAdapter;
import renteza.direksi.hras.model.DataJobEmploye;
import renteza.direksi.hras.model.ResponseJobEmploye;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JobEmployeFragment extends Fragment {

    private RecyclerView mRootView;
    /**
     * Backing list given to the adapter. Response handlers clear and refill it in place so the
     * current adapter sees the change. A swipe refresh replaces both the list and the adapter.
     */
    private List<DataJobEmploye> dataList = new ArrayList<DataJobEmploye>();
    private JobEmployeAdapter cAdapter;
    private TextView textNoInternet;
    private ProgressBar loading;
    /**
     * Load marker: one "Reload" entry is added after each response with errCode 0, whether or not
     * it held rows. Once it has any entry, fetchService stops requesting.
     */
    private List<String> existLoad = new ArrayList<String>();
    private SwipeRefreshLayout swiperefresh;

    /**
     * Adapter that reports numItems rows, inflates item_relative_employe for each and binds no
     * data.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(row);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
            // no op, it's a fake page
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates nul_list, which holds the recycler, the empty-state text, the progress bar and
        // the swipe layout. These views are bound here because onActivityCreated and the callbacks
        // use them.
        View v = inflater.inflate(R.layout.nul_list, container, false);
        mRootView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        textNoInternet= (TextView) v.findViewById(R.id.textNoInternet);
        loading= (ProgressBar) v.findViewById(R.id.loading);
        swiperefresh=(SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        // Tints the indeterminate spinner with colorPrimary using MULTIPLY blending.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views bound there exist when the list is configured.
        initRecyclerView();
    }

    private void initRecyclerView() {
        cAdapter = new JobEmployeAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        mRootView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration listDecorator = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecorator);
        mRootView.setAdapter(cAdapter);

        // Both callbacks are empty, so taps and long presses on rows do nothing.
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A fresh list and adapter clear the old rows at once. The swipe indicator
                        // stops immediately, and RefreshService shows the progress bar instead.
                        dataList=new ArrayList<>();
                        cAdapter = new JobEmployeAdapter(dataList, getActivity());
                        mRootView.setAdapter(cAdapter);
                        swiperefresh.setRefreshing(false);
                        RefreshService();
                    }
                }
        );
        // First load; fetchService decides from dataList and existLoad whether a request is
        // needed.
        fetchService();
    }

    public static Fragment newInstance() {
        JobEmployeFragment jf = new JobEmployeFragment();
        return jf;
    }


    public void fetchService() {
        // Requests only when no rows are held and no response has been recorded. E.g. on a call
        // after any errCode 0 response, existLoad has an entry, so only the views are updated.
        if (dataList.size() <= 0 && existLoad.size() <= 0) {
            textNoInternet.setVisibility(View.GONE);

            try {
                Log.v("DoneFragment", "masuk try");

                // Query parameters: page 1, up to 50 rows, for the id stored under
                // pref_employeeid_view. An absent id is sent as an empty string.
                Map<String, String> data2 = new HashMap<>();
                data2.put("page","1");
                data2.put("size","50");
                data2.put("employeeId",PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));

                // The stored token is passed to getJobEmploye; an absent token is sent as an empty
                // string.
                String token= PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

                // A new Retrofit client is built per request, with the base URL from resources and
                // Gson to parse the JSON body into ResponseJobEmploye.
                Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
                RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
                Call<ResponseJobEmploye> call = service.getJobEmploye(token, data2);

                // enqueue sends the request on a background thread. On Android, Retrofit delivers
                // onResponse and onFailure on the main thread, so the callbacks can touch views.
                call.enqueue(new Callback<ResponseJobEmploye>() {
                    @Override
                    public void onResponse(Call<ResponseJobEmploye> call, final Response<ResponseJobEmploye> response) {
                        // HTTP success is checked first, then the errCode field in the body; 0 is
                        // the only success code.
                        if (response.isSuccessful()) {
                            // errCode 0 means success. Any other code hides the progress bar and
                            // shows the loading error.
                            if (response.body().getErrCode() == 0) {
                                // Rows replace the current list and refresh the adapter. An empty
                                // data list shows textNoInternet as the empty state instead. Both
                                // cases record a load in existLoad.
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
                                if (isAdded())
                                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                            }
                            // The progress bar is hidden on every path of a successful HTTP
                            // response.
                            loading.setVisibility(View.GONE);
                        } else {
                            // Non-2xx status: the toast needs getResources(), which throws when
                            // the fragment is not added, so it is shown only while added.
                            if (isAdded())
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                            loading.setVisibility(View.GONE);
                            Log.v("DoneFragment", "tidak sukses");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseJobEmploye> call, Throwable t) {
                        Log.v("DoneFragment", "on failure");
                        loading.setVisibility(View.GONE);
                        // getResources() throws once the fragment is detached; the empty catch
                        // drops the toast in that case, after the progress bar is already hidden.
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {
                // Reached when building or queuing the request throws, for example from
                // getResources() or getContext() use while detached.
                Log.v("DoneFragment", "masuk catch");
                // The progress bar and the toast are touched only while the fragment is added.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                }
            }
        } else {
            // Already loaded: the progress bar is hidden, and the empty text shows only when the
            // earlier response had no rows.
            if (dataList.size() > 0) {

                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.GONE);
            } else {
                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same request and response handling as fetchService, but without the dataList/existLoad
     * guard, so every swipe sends a request. It shows the progress bar and hides the empty text
     * first. Each errCode 0 response adds another existLoad entry.
     */
    public void RefreshService() {

        loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);

        try {
            Log.v("DoneFragment", "masuk try");

            Map<String, String> data2 = new HashMap<>();
            data2.put("page","1");
            data2.put("size","50");
            data2.put("employeeId",PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));

            String token= PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseJobEmploye> call = service.getJobEmploye(token, data2);

            call.enqueue(new Callback<ResponseJobEmploye>() {
                @Override
                public void onResponse(Call<ResponseJobEmploye> call, final Response<ResponseJobEmploye> response) {
                    // On success the new rows fill the list that the swipe handler just installed,
                    // so the adapter set there shows them.
                    if (response.isSuccessful()) {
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
                            if (isAdded())
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        if (isAdded())
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                        loading.setVisibility(View.GONE);
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseJobEmploye> call, Throwable t) {
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            Log.v("DoneFragment", "masuk catch");
            // As in fetchService, the progress bar and toast are touched only while the fragment
            // is added.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),MDToast.LENGTH_LONG,MDToast.TYPE_ERROR).show();
            }
        }

    }

}
