/*
 * Shows two lists of rules for the employee whose id is in the default shared preferences: general
 * rules and organization rules, both read from one Retrofit employee-info response.
 * onActivityCreated builds both RecyclerViews and calls fetchService, which requests data only
 * while existLoad is empty and otherwise re-renders the cached lists. The response fills
 * dataListGR and dataListOR in place, notifies their adapters and toggles each list's label. The
 * ScrollView sv1, hidden in onCreateView, is shown only once at least one list has rules.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.GeneralRuleAdapter;
import renteza.direksi.hras.adapter.OrganizationRuleAdapter;
import renteza.direksi.hras.model.EmployeeInfoGeneralRule;
import renteza.direksi.hras.model.EmployeeInfoOrganizationRule;
import renteza.direksi.hras.model.ResponseDataDetailEmployeeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RuleEmployeFragment extends Fragment{
    private RecyclerView recyclerViewGeneral,recyclerViewOrganization;
    private List<EmployeeInfoGeneralRule> dataListGR = new ArrayList<>();
    private List<EmployeeInfoOrganizationRule> dataListOR = new ArrayList<>();
    private GeneralRuleAdapter GRAdapter;
    private OrganizationRuleAdapter ORAdapter;
    private TextView lblGeneralRule,lblOrgRule,textNoInternet;
    private ScrollView sv1;
    /**
     * Only its size is read. Every HTTP-successful response adds to it, including one with a
     * non-zero errCode, so after that fetchService never requests again for this instance.
     */
    private List<String> existLoad = new ArrayList<>();

    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rule_fragment, container, false);
        recyclerViewGeneral = (RecyclerView) view.findViewById(R.id.recyclerViewGeneral);
        recyclerViewOrganization = (RecyclerView) view.findViewById(R.id.recyclerViewOrganization);

        lblOrgRule = (TextView) view.findViewById(R.id.lblOrgRule);
        lblGeneralRule = (TextView) view.findViewById(R.id.lblGeneralRule);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);

        sv1 = (ScrollView) view.findViewById(R.id.sv1);

        // Stays hidden until a response or cached data provides at least one rule.
        sv1.setVisibility(View.GONE);
        loading = (ProgressBar) view.findViewById(R.id.loading);

        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    private void initRecyclerView() {
        GRAdapter = new GeneralRuleAdapter(dataListGR, getActivity());
        ORAdapter = new OrganizationRuleAdapter(dataListOR, getActivity());

        recyclerViewGeneral.setHasFixedSize(true);
        recyclerViewOrganization.setHasFixedSize(true);
        // Each RecyclerView needs its own LinearLayoutManager, because a layout manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
        recyclerViewGeneral.setLayoutManager(mLayoutManager);
        recyclerViewOrganization.setLayoutManager(mLayoutManager1);
        recyclerViewGeneral.setItemAnimator(new DefaultItemAnimator());
        recyclerViewOrganization.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        // This one decoration, drawing R.drawable.divider, is added to both RecyclerViews below.
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));

        recyclerViewGeneral.addItemDecoration(decoration);
        recyclerViewGeneral.setAdapter(GRAdapter);
        // Empty handlers, here and on the organization list, so tapping a rule row has no effect.
        recyclerViewGeneral.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerViewGeneral, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerViewOrganization.addItemDecoration(decoration);
        recyclerViewOrganization.setAdapter(ORAdapter);
        recyclerViewOrganization.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerViewOrganization, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // On a recreated view, the lists and existLoad survive, so this call usually only restores
        // visibility instead of requesting.
        fetchService();
    }

    public static Fragment newInstance() {
        return new RuleEmployeFragment();
    }

    /**
     * Decides between the cached path and a network request by existLoad alone, not by the list
     * sizes. A handled empty or error result is therefore never retried here.
     */
    public void fetchService() {
        if(existLoad.size() > 0 ) {
            // Both lists are empty after a handled response, so the empty message is shown and sv1
            // stays hidden.
            if(dataListGR.size() <= 0 && dataListOR.size() <= 0){
                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.VISIBLE);
            }else{
                sv1.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.GONE);

                // Each label follows its own list, so a section with no rules shows no label.
                if(dataListGR.size() > 0) {
                    lblGeneralRule.setVisibility(View.VISIBLE);
                }else{
                    lblGeneralRule.setVisibility(View.GONE);
                }

                if(dataListOR.size() > 0) {
                    lblOrgRule.setVisibility(View.VISIBLE);
                }else{
                    lblOrgRule.setVisibility(View.GONE);
                }
            }
        }else{
            textNoInternet.setVisibility(View.GONE);
            try {
                // The token and employee id both come from default shared preferences. Only
                // employeeId goes into the parameter map; the token is passed to getEmployeeInfo
                // separately.
                String tknClient = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                RegisterAPIInterface restClient1 = retrofit.create(RegisterAPIInterface.class);

                Call<ResponseDataDetailEmployeeInfo> call = restClient1.getEmployeeInfo(tknClient, parameters);
                call.enqueue(new Callback<ResponseDataDetailEmployeeInfo>() {
                    @Override
                    public void onResponse(Call<ResponseDataDetailEmployeeInfo> call, Response<ResponseDataDetailEmployeeInfo> response) {
                        if (response.isSuccessful()) {
                            // `&&` stops at a non-zero errCode, so getData() and the rule lists are
                            // read only when errCode is 0. The branch runs only for errCode
                            // 0 with at least one non-empty list.
                            if (response.body().getErrCode() == 0 && (response.body().getData().getRules().size() > 0 || response.body().getData().getOrgRules().size() > 0)) {
                                sv1.setVisibility(View.VISIBLE);

                                // A list is cleared and refilled only when the response has rules
                                // for it. An empty section keeps its previous contents while its
                                // label is hidden.
                                if (response.body().getData().getRules().size()>0) {
                                    dataListGR.clear();
                                    // Each branch adds one entry, so existLoad grows by two per
                                    // such response. Only whether it is non-empty matters.
                                    existLoad.add("Reload");
                                    dataListGR.addAll(response.body().getData().getRules());
                                    GRAdapter.notifyDataSetChanged();
                                    lblGeneralRule.setVisibility(View.VISIBLE);
                                }else {
                                    existLoad.add("Reload");
                                    lblGeneralRule.setVisibility(View.GONE);
                                }

                                if (response.body().getData().getOrgRules().size()>0) {
                                    dataListOR.clear();
                                    existLoad.add("Reload");
                                    dataListOR.addAll(response.body().getData().getOrgRules());
                                    ORAdapter.notifyDataSetChanged();
                                    lblOrgRule.setVisibility(View.VISIBLE);
                                }else {
                                    existLoad.add("Reload");
                                    lblOrgRule.setVisibility(View.GONE);
                                }

                                loading.setVisibility(View.GONE);
                            }else {
                                // Reached for a non-zero errCode or when both lists are empty.
                                // Either way the response counts as loaded and textNoInternet is
                                // shown.
                                existLoad.add("Reload");
                                textNoInternet.setVisibility(View.VISIBLE);

                                loading.setVisibility(View.GONE);
                            }
                            loading.setVisibility(View.GONE);

                        } else {
                            // An HTTP failure adds nothing to existLoad, so the next fetchService
                            // call retries the request.
                            if (isAdded()) {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            }
                            loading.setVisibility(View.GONE);
                            Log.v("DoneFragment", "tidak sukses");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseDataDetailEmployeeInfo> call, Throwable t) {
                        Log.v("DoneFragment", "on failure");
                        loading.setVisibility(View.GONE);

                        // Exceptions from the toast, such as a detached fragment, are swallowed so
                        // the failure path cannot crash.
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        }catch(Exception e){

                        }
                    }
                });
            } catch (Exception ex) {
                Log.v("DoneFragment", "masuk catch");

                // The view and the toast are touched only while the fragment is still added.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                }
            }

        }
    }
}
