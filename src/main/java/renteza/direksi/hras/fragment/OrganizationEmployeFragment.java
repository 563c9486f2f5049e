/*
 * Lists the organization's employees for the id stored under pref_employeeid_view, as one page of
 * up to 50 rows from getOrganizationEmploye. onActivityCreated wires the list and pull-to-refresh,
 * then calls fetchService, which requests only while nothing has loaded yet. Pull-to-refresh swaps
 * in a new list and adapter, then calls RefreshService, which requests every time. Both paths
 * share dataList, cAdapter and existLoad, and their callbacks read those fields when the response
 * arrives, so each response fills whichever list is current at that moment. No permission
 * preference is checked.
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
import renteza.direksi.hras.adapter.OrganizationEmployeAdapter;
import renteza.direksi.hras.model.DataOrganizationEmploye;
import renteza.direksi.hras.model.ResponseOrganizationEmploye;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrganizationEmployeFragment extends Fragment {

    private RecyclerView mRootView;
    private OrganizationEmployeAdapter cAdapter;
    /**
     * Changed only by the callbacks, which clear it before adding a non-empty page, so it holds
     * the rows of one response at a time.
     */
    private List<DataOrganizationEmploye> dataList = new ArrayList<>();
    private TextView textNoInternet;
    private ProgressBar loading;
    /**
     * Only its emptiness is read: fetchService treats a non-empty list as proof that a response
     * with error code 0 already came back. Each such response adds one more "Reload".
     */
    private List<String> existLoad = new ArrayList<>();
    private SwipeRefreshLayout swiperefresh;

    public OrganizationEmployeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates nul_list, which must contain every view id bound below.
        View rootView = inflater.inflate(R.layout.nul_list, container, false);
        mRootView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) rootView.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        // Tints the spinner with colorPrimary; MULTIPLY keeps the drawable's shading.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the views bound in onCreateView and an attached activity.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter shares the list object that the callbacks fill, so notifyDataSetChanged
        // shows their rows.
        cAdapter = new OrganizationEmployeAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(layoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration);
        mRootView.setAdapter(cAdapter);

        // Taps and long presses on rows are caught but do nothing.
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A new list and adapter replace the old ones. Callbacks read dataList and
                        // cAdapter when they arrive, so a response from the first load that comes
                        // in after this fills the new list.
                        dataList = new ArrayList<>();
                        cAdapter = new OrganizationEmployeAdapter(dataList, getActivity());
                        mRootView.setAdapter(cAdapter);
                        // Stops the swipe spinner at once; RefreshService shows the ProgressBar
                        // instead.
                        swiperefresh.setRefreshing(false);
                        // RefreshService has none of fetchService's guard, which would refuse the
                        // request once existLoad holds an entry.
                        RefreshService();
                    }
                }
        );

        // First load, guarded so it requests only when nothing has loaded yet.
        fetchService();
    }


    public static Fragment newInstance() {
        OrganizationEmployeFragment fragment = new OrganizationEmployeFragment();
        return fragment;
    }


    /**
     * Unlike RefreshService, this does not make the loader visible; it keeps whatever state the
     * layout or an earlier call left.
     */
    public void fetchService() {
        // Requests only when no rows are shown and no error-code-0 response has come back. For
        // example, after a response with an empty page, dataList is empty but existLoad holds one
        // "Reload", so the next call takes the else branch and shows the message instead of asking
        // again.
        if (dataList.size() <= 0 && existLoad.size() <= 0) {
            textNoInternet.setVisibility(View.GONE);
            try {
                Log.v("DoneFragment", "masuk try");
                Map<String, String> map = new HashMap<>();
                // Always asks for page 1 with size 50; no later pages are ever fetched.
                map.put("page", "1");
                map.put("size", "50");
                map.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));
                // The employee id and token default to "" when the preferences are missing; the
                // token goes to the call as its first argument.
                String myVal = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();


                RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
                final Call<ResponseOrganizationEmploye> jsonCall = apiService.getOrganizationEmploye(myVal, map);
                // Retrofit delivers these callbacks on the Android main thread, so they update
                // views directly.
                jsonCall.enqueue(new Callback<ResponseOrganizationEmploye>() {
                    @Override
                    public void onResponse(Call<ResponseOrganizationEmploye> jsonCall, Response<ResponseOrganizationEmploye> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getErrCode() == 0) {
                                if (response.body().getData().size() > 0) {
                                    // Clearing first makes a response replace the current rows.
                                    // With two requests in flight, each non-empty response wipes
                                    // the list before adding its own rows, so the list ends with
                                    // the later response only, not both.
                                    dataList.clear();
                                    existLoad.add("Reload");
                                    dataList.addAll(response.body().getData());
                                    cAdapter.notifyDataSetChanged();
                                } else {
                                    // On an empty page the rows are left as they were, and
                                    // textNoInternet appears with its current text.
                                    existLoad.add("Reload");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                                loading.setVisibility(View.GONE);
                            }else {
                                loading.setVisibility(View.GONE);
                                if (isAdded()) {
                                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                    mdToast.show();
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            // The try stops a failure while making or showing the toast from
                            // escaping the callback.
                            try {
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {
                            }
                            loading.setVisibility(View.GONE);
                            Log.v("DoneFragment", "tidak sukses");
                        }
                    }

                    // A failure leaves dataList and existLoad untouched, so a later fetchService
                    // call still passes the guard and requests again; the same holds after an HTTP
                    // error or a non-zero error code.
                    @Override
                    public void onFailure(Call<ResponseOrganizationEmploye> jsonCall, Throwable t) {
                        Log.v("DoneFragment", "on failure");
                        loading.setVisibility(View.GONE);
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
                Log.v("DoneFragment", "masuk catch");
                // loading and the toast are touched only while the fragment is attached to its
                // activity.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                    mdToast.show();
                }

            }

        } else {
            // The guard failed, so nothing is requested. With rows present, the loader and the
            // message are both hidden; otherwise the message is shown because the last finished
            // load returned no rows.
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
     * Same request and callback as fetchService but with no guard, and it shows the loading bar
     * first; pull-to-refresh calls it after swapping in an empty list.
     */
    public void RefreshService() {
        loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");
            Map<String, String> map = new HashMap<>();
            map.put("page", "1");
            map.put("size", "50");
            map.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));


            String myVal = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
            final Call<ResponseOrganizationEmploye> jsonCall = apiService.getOrganizationEmploye(myVal, map);
            jsonCall.enqueue(new Callback<ResponseOrganizationEmploye>() {
                @Override
                public void onResponse(Call<ResponseOrganizationEmploye> jsonCall, Response<ResponseOrganizationEmploye> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                // The callback reads the dataList field when it arrives, so after
                                // repeated pulls an earlier request's response clears and fills
                                // the newest list, and the clear keeps rows from doubling.
                                dataList.clear();
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                            } else {
                                // existLoad still grows on an empty page, which keeps
                                // fetchService's guard closed afterwards.
                                existLoad.add("Reload");
                                textNoInternet.setVisibility(View.VISIBLE);
                            }
                            loading.setVisibility(View.GONE);

                        }else {
                            // A non-zero error code hides the loader and shows a toast only while
                            // the fragment is attached.
                            loading.setVisibility(View.GONE);
                            if (isAdded()) {
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            }
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {
                        }
                        loading.setVisibility(View.GONE);
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                // onRefresh already swapped in an empty list before this request, so after a
                // failure the list stays empty until a later pull succeeds.
                @Override
                public void onFailure(Call<ResponseOrganizationEmploye> jsonCall, Throwable t) {
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Log.v("DoneFragment", "masuk catch");
            // Same attachment guard as fetchService's catch, since the failure may come while
            // building the request after detachment.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            }

        }
    }

    /**
     * Plain holder with no bound fields, built only by FakePageAdapter.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        public FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reports numItems rows, each inflated from item_relative_employe and never bound, so every
     * row shows the layout's static content.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            super();
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            View itemView = from.inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(itemView);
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
