/*
 * Shows the signed-in employee's first organization membership (organization, company and a
 * leader/non-leader icon) and loads it from a Retrofit service only once per fragment instance.
 * onCreateView inflates the layout, hides the content and wires the holiday button;
 * onActivityCreated then calls fetchService through initRecyclerView. fetchService renders from
 * the cached dataListAll once existLoad has an entry. Otherwise it posts the stored token and
 * employee id to getEmployeeInfo and, on a successful reply, caches the data and marks existLoad.
 * Failed requests hide the spinner and show an error toast, leaving existLoad empty so a later
 * call retries.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.ListHolidayActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.model.EmployeeInfoData;
import renteza.direksi.hras.model.EmployeeInfoMembership;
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

public class OrganizationFragment extends Fragment{
    
    private SwipeRefreshLayout swiperefresh;
    private TextView txtOrg, textNoInternet;
    private TextView txtCompany;
    /**
     * Replaced only by a response whose membership list is non-empty; otherwise this initial
     * object stays in place for the cached path.
     */
    private EmployeeInfoData dataListAll = new EmployeeInfoData();
    // Non-empty once data has been fetched; later calls reuse dataListAll
    private List<String> existLoad = new ArrayList<String>();
    private ImageView mIconStatus3;
    private ScrollView sv1;
    private ProgressBar loading;
    private Button mButtonHoliday;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
        View root = inflater.inflate(R.layout.organization_fragment, container, false);
        textNoInternet = (TextView)root.findViewById(R.id.textNoInternet);
        txtOrg = (TextView) root.findViewById(R.id.txtOrg);
        txtCompany = (TextView) root.findViewById(R.id.txtCompany);
        mIconStatus3 = (ImageView) root.findViewById(R.id.mIconStatus3);
        sv1 = (ScrollView) root.findViewById(R.id.sv1);
        // Content stays hidden until fetchService has membership data to show.
        sv1.setVisibility(View.GONE);
        loading = (ProgressBar)root.findViewById(R.id.loading);
        mButtonHoliday = (Button)root.findViewById(R.id.mButtonHoliday);
        // Opens the holiday list screen with a plain intent that carries no extras.
        mButtonHoliday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getContext(),ListHolidayActivity.class);
                startActivity(mIntent);
            }
        });
    
        // Tints the indeterminate spinner with the primary colour using MULTIPLY blending.
        loading.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);
        return root;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetching starts here rather than in onCreateView, once the host activity exists, because
        // fetchService reads preferences through getActivity() and getContext().
        initRecyclerView();
    }
    
    private void initRecyclerView() {
        
        fetchService();
        
    }
    
    public static Fragment newInstance() {
         return new OrganizationFragment();
    }
    
    public void fetchService(){
        // Cached path: if the view is recreated while this fragment instance survives, it renders
        // from dataListAll without a network call.
        if (existLoad.size() > 0) {
            
            sv1.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            textNoInternet.setVisibility(View.GONE);
            // A null membership list shows the no-data text instead of the content.
            if(dataListAll.getMembership() == null){
                sv1.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                textNoInternet.setVisibility(View.VISIBLE);
            }else {
        
                // Only the first membership is shown; an empty list leaves the text views at their
                // layout defaults while the content stays visible.
                if (dataListAll.getMembership().size()>0) {
                    txtOrg.setText(dataListAll.getMembership().get(0).getOrganization());
                    txtCompany.setText(dataListAll.getMembership().get(0).getCompany());
    
                    // isLeader false selects the reject drawable and true selects the accept
                    // drawable.
                    if (dataListAll.getMembership().get(0).getIsLeader() == false) {
                        mIconStatus3.setBackgroundResource(R.drawable.status_reject);
                    } else {
                        mIconStatus3.setBackgroundResource(R.drawable.status_accept);
                    }
                }
            }
        } else {
            
            textNoInternet.setVisibility(View.GONE);
            try {
                // The token falls back to an empty string when absent and is passed as the first
                // argument of getEmployeeInfo.
                String muserPref = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
                Map<String, String> dataAll = new HashMap<>();
                // The request map carries one key, employeeId, read from the employee-view
                // preference with an empty-string default.
                dataAll.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));
                // A new Retrofit client is built on every network fetch, with its base URL taken
                // from a string resource.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
                (service.getEmployeeInfo(muserPref, dataAll)).enqueue(new Callback<ResponseDataDetailEmployeeInfo>() {
                    @Override
                    public void onResponse(Call<ResponseDataDetailEmployeeInfo> call, Response<ResponseDataDetailEmployeeInfo> response) {
                        if (response.isSuccessful()) {
                            // Only errCode 0 is treated as success; any other code just hides the
                            // spinner, and because existLoad stays empty the next fetchService
                            // call hits the network again.
                            if (response.body().getErrCode() == 0) {
                                
                                // A non-empty membership list is cached and rendered exactly as in
                                // the cached branch above.
                                if (response.body().getData().getMembership().size() > 0) {
                                    dataListAll = response.body().getData();
                                    sv1.setVisibility(View.VISIBLE);
                                    txtOrg.setText(dataListAll.getMembership().get(0).getOrganization());
                                    txtCompany.setText(dataListAll.getMembership().get(0).getCompany());
                                    
                                    if (response.body().getData().getMembership().get(0).getIsLeader() == false) {
                                        mIconStatus3.setBackgroundResource(R.drawable.status_reject);
                                    } else {
                                        mIconStatus3.setBackgroundResource(R.drawable.status_accept);
                                    }
                                    // Marking existLoad here makes every later fetchService call
                                    // take the cached path.
                                    existLoad.add("Reload");
                                    
                                } else {
                                    // An empty list still counts as loaded, so later calls skip
                                    // the network, and dataListAll keeps its earlier value.
                                    existLoad.add("Reload");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                                loading.setVisibility(View.GONE);
                            } else {
                                loading.setVisibility(View.GONE);
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            // The callback can arrive after the fragment has detached, when
                            // getResources() would throw, so the toast is shown only while the
                            // fragment is added.
                            if (isAdded()) {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            }
                            loading.setVisibility(View.GONE);
                            Log.v("DoneFragment", "tidak sukses");
                        }
                    }
                    
                    @Override
                    public void onFailure(Call<ResponseDataDetailEmployeeInfo> call, Throwable t) {
                        Log.v("DoneFragment", "on failure");
                        loading.setVisibility(View.GONE);
                        // The toast is wrapped in a try with an empty catch, so a detached
                        // fragment does not crash the failure callback.
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
                // Catches synchronous errors raised while building or enqueuing the request, such
                // as preference or resource lookups; asynchronous errors arrive in onFailure
                // instead.
                Log.v("DoneFragment", "masuk catch");
                // The spinner update and the toast are guarded by isAdded.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
            }
        }
    }
    
    
}
