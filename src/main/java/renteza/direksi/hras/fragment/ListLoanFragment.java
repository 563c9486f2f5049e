/*
 * Shows a paginated list of loans for approval inside a host that must be a LoanActivity, and
 * opens DetailLoanActivity when a row is tapped. Access depends on the pref_CanApproveLoan
 * preference being "true"; without it only a no-access message is shown. initRecyclerView, the
 * swipe gesture and the activity's refresh callback each start fetchService, which enqueues one
 * Retrofit request for page pageNumber. The scroll listener asks for the next page through
 * loadMore. dataList is shared with the adapter, and a null entry in it marks the row shown while
 * the next page loads.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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

import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.DetailLoanActivity;
import renteza.direksi.hras.LoanActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.LoanAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataLoan;
import renteza.direksi.hras.model.ResponseLoan;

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


public class ListLoanFragment extends Fragment  {
	/**
	 * Recreated on every refresh so that it wraps the fresh dataList.
	 */
	private LoanAdapter         cAdapter;
	private RecyclerView mRootView;
	/**
	 * Backing list for the adapter; a trailing null is the loading row added by loadMore, which is
	 * why the click handler and the response callbacks test for null.
	 */
	private List<DataLoan> dataList = new ArrayList<>();
	/**
	 * Gets a "Reload" entry for each response that has error code 0, whether or not it carried
	 * rows.
	 */
	private List<String> existLoad = new ArrayList<>();
	FloatingActionButton fab;
	/**
	 * Blocks the scroll listener from asking for another page while one is in flight; each
	 * response path clears it again.
	 */
	boolean isLoading = false;
	private ProgressBar loading;
	/**
	 * Next page to request; it starts at 1, is reset to 1 on refresh and only advances after a
	 * non-empty page arrives, so an empty or failed page is asked for again on the next scroll.
	 */
	private int pageNumber = 1;
	private TextView textNoInternet;
	/**
	 * Index of the removed loading row, passed to notifyItemRemoved.
	 */
	int scrollPosition = 0;


	private SwipeRefreshLayout swiperefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		View rootView = inflater.inflate(R.layout.all_list, container, false);

		mRootView =  (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
		textNoInternet = (TextView) rootView.findViewById(R.id.textNoInternet);
		loading = (ProgressBar) rootView.findViewById(R.id.loading);
		swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
		loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);

		((LoanActivity)getActivity()).setFragmentRefreshListener(new LoanActivity.FragmentRefreshListener1() {
			@Override
			public void onRefresh() {

				if ((PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveLoan), "")).equals("true")) {
					pageNumber = 1;

					// A new list instead of clear(), so the callbacks of requests already in
					// flight see a different list and drop their results.
					dataList = new ArrayList<>();
					cAdapter = new LoanAdapter(dataList, getActivity());

					mRootView.setAdapter(cAdapter);
					swiperefresh.setRefreshing(false);

					fetchService();
					// Reattached so that only one scroll listener is active.
					initScrollListener();

				}else {
					swiperefresh.setRefreshing(false);
					textNoInternet.setVisibility(View.VISIBLE);
					textNoInternet.setText("Tidak ada hak akses");
					loading.setVisibility(View.GONE);
				}

			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here rather than in onCreateView, which has already set up the views it uses.
		initRecyclerView();
	}

	private void initRecyclerView() {
		cAdapter = new LoanAdapter(dataList, getActivity());
		mRootView.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		mRootView.setLayoutManager(llm);
		mRootView.setItemAnimator(new DefaultItemAnimator());

//		for divider (line between items)
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		Drawable horizontalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
		dividerItemDecoration.setDrawable(horizontalDivider);
		mRootView.addItemDecoration(dividerItemDecoration);
		mRootView.setAdapter(cAdapter);

		mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Null is the loading row, which must not open a detail screen.
				DataLoan data = dataList.get(position);
				if (data == null) {
					return;
				}
				// Sets pref_dayoff_flag to "1" before opening the detail screen.
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();


				Intent myIntent = new Intent(getContext(), DetailLoanActivity.class);
				// The loan is passed to DetailLoanActivity as JSON under the "detail" extra.
				myIntent.putExtra("detail", new Gson().toJson(data));
				startActivity(myIntent);
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));

		// Same reset-and-reload as the activity refresh callback: page 1, new list and adapter,
		// spinner stopped at once, then a new fetch.
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if ((PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveLoan), "")).equals("true")) {
					pageNumber = 1;

					dataList = new ArrayList<>();
					cAdapter = new LoanAdapter(dataList, getActivity());

					mRootView.setAdapter(cAdapter);
					swiperefresh.setRefreshing(false);

					fetchService();
					initScrollListener();

				}else {
					swiperefresh.setRefreshing(false);
					textNoInternet.setVisibility(View.VISIBLE);
					textNoInternet.setText("Tidak ada hak akses");
					loading.setVisibility(View.GONE);
				}

			}
		});

		// First load when the view is built, under the same permission check as the refresh
		// handlers.
		if ((PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveLoan), "")).equals("true")){
			fetchService();
			initScrollListener();

		}else {
			textNoInternet.setVisibility(View.VISIBLE);
			textNoInternet.setText("Tidak ada hak akses");
			loading.setVisibility(View.GONE);
		}

	}

	private void initScrollListener(){
		// Clears earlier listeners so repeated refreshes do not stack duplicate listeners that
		// would each call loadMore.
		mRootView.clearOnScrollListeners();
		mRootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				LinearLayoutManager linearLayoutManager  = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (!isLoading) {
					// Fires only when the last row is completely visible, the list is not empty
					// and no page is loading.
					if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size()-1) {
						//bottom of list!
						double check = dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging));

						// only a full last page means more data may follow
						if (check > 0) {
						} else {
							loadMore();
							// Set after loadMore returns; this still blocks repeats because
							// fetchService only enqueues the request.
							isLoading = true;
						}
					}

				}

			}
		});
	}

	private void loadMore() {
		// Adds the loading row as a null item; the response callbacks remove it when pageNumber is
		// not 1.
		dataList.add(null);

		cAdapter.notifyItemInserted(dataList.size() - 1);
		fetchService();
	}

	public static Fragment newInstance() {
		return new ListLoanFragment();
	}

	public void fetchService(){
		// The full-screen spinner is shown only for an empty list; later pages rely on the loading
		// row instead.
		if (dataList.size() > 0){

		}else {
			loading.setVisibility(View.VISIBLE);
		}
		textNoInternet.setVisibility(View.GONE);

		try {
			Log.v("DoneFragment", "masuk try");

			String token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

			Map<String, String> map = new HashMap<>();
			// Pagination and the fixed "Grab" value always go in the query; start, end and search
			// are added only when their stored preference is not empty.
			map.put("page", String.valueOf(pageNumber));
			map.put("size", getResources().getString(R.string.count_paging));
			map.put("Grab", "approval");

			if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()) {
				map.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
			}
			if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()) {
				map.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
			}
			if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()) {
				map.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
			}

			// Maps the stored status code to the API value: 1 inreview, 2 approved, 3 rejected, 4
			// mine. "0", an empty value or any other code sends no status filter.
			String statusData = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");
			if (!statusData.equals("0")){
				if (statusData.equals("1")) {
					map.put("status", "inreview");
				}else if (statusData.equals("2")){
					map.put("status", "approved");

				}else if (statusData.equals("3")){
					map.put("status", "rejected");
					
				}else if (statusData.equals("4")){
					map.put("status", "mine");

				}
			}

			OkHttpClient.Builder builder =
					new OkHttpClient.Builder()
							.connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
							.readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
							.writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS);
			OkHttpClient client = builder.build();

			// A new OkHttp client and Retrofit instance are built for each call, using
			// AppConstants.TIMEOUT_REQUEST seconds for each timeout.
			Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).client(client).addConverterFactory(GsonConverterFactory.create()).build();
			Call<ResponseLoan> call = retrofit.create(RegisterAPIInterface.class).getLoan(token, map);
			// Captures the list this request belongs to, so that a response arriving after a
			// refresh can be recognised by identity and ignored.
			final List<DataLoan> requestList = dataList;

			call.enqueue(new Callback<ResponseLoan>() {
				@Override
				public void onResponse(Call<ResponseLoan> call, Response<ResponseLoan> response) {
					if (requestList != dataList) return;
					if (response.isSuccessful()) {

						// Past page 1 the last entry is taken to be the loading row, so it is
						// removed before new rows are appended.
						if (pageNumber != 1){

							try {
								dataList.remove(dataList.size() - 1);
								scrollPosition = dataList.size();
							}catch (Exception e){

							}
							cAdapter.notifyItemRemoved(scrollPosition);
						}

						// An HTTP success can still carry a non-zero error code, which is handled
						// as a failure.
						if (response.body().getErrCode() == 0) {
							if (response.body().getData().size() > 0) {
								existLoad.add("Reload");
								// Appends the page and advances pageNumber; isLoading is cleared
								// only here and in the error paths.
								dataList.addAll(response.body().getData());
								cAdapter.notifyDataSetChanged();
								pageNumber +=1;
								isLoading = false;
							}else{
								existLoad.add("Reload");

								// "Tidak ada data" is shown only when the list has no rows at all;
								// an empty later page leaves the existing rows in place.
								if (dataList.size() > 0){

								}else{
									textNoInternet.setText("Tidak ada data");
									textNoInternet.setVisibility(View.VISIBLE);
								}

							}
							loading.setVisibility(View.GONE);
						}else{

							// Unlike the other paths, this one checks that the last entry really
							// is null before removing it.
							if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null){

								try {
									dataList.remove(dataList.size() - 1);
									scrollPosition = dataList.size();
								}catch (Exception e){

								}
								cAdapter.notifyItemRemoved(scrollPosition);
							}

							try {
								MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
							}catch (Exception e){

							}

							loading.setVisibility(View.GONE);
							isLoading = false;
						}
						loading.setVisibility(View.GONE);
					}else {

						// On an HTTP error the loading row is removed, a toast is shown and
						// isLoading is cleared so that the next scroll can try the same page
						// again.
						if (pageNumber != 1){

							try {
								dataList.remove(dataList.size() - 1);
								scrollPosition = dataList.size();
							}catch (Exception e){

							}
							cAdapter.notifyItemRemoved(scrollPosition);
						}

						try {
							MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
						}catch (Exception e){

						}
						loading.setVisibility(View.GONE);
						isLoading = false;
						Log.v("DoneFragment", "tidak sukses");

					}
				}

				@Override
				public void onFailure(Call<ResponseLoan> call, Throwable t) {
					// Network failure: the same stale-request check and cleanup as the HTTP error
					// path.
					if (requestList != dataList) return;

					if (pageNumber != 1){

						try {
							dataList.remove(dataList.size() - 1);
							scrollPosition = dataList.size();
						}catch (Exception e){

						}
						cAdapter.notifyItemRemoved(scrollPosition);
					}

					Log.v("DoneFragment", "on failure");
					loading.setVisibility(View.GONE);
					try {
						MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
					}catch (Exception e){

					}
					isLoading = false;
				}
			});
		} catch (Exception ignored) {
			// Reached when building or enqueuing the request throws; the loading row is removed
			// just as in the callbacks.
			if (pageNumber != 1){

				try {
					dataList.remove(dataList.size() - 1);
					scrollPosition = dataList.size();
				}catch (Exception e){

				}
				cAdapter.notifyItemRemoved(scrollPosition);
			}

			Log.v("DoneFragment", "masuk catch");

			// The spinner and the toast are touched only while the fragment is attached.
			if (isAdded()) {
				loading.setVisibility(View.GONE);
				MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
			}

			isLoading = false;

		}
	}
	/**
	 * Holder with no fields, used by FakePageAdapter.
	 */
	private static class FakePageVH extends RecyclerView.ViewHolder {
		public FakePageVH(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Adapter that creates numItems rows from item_relative_employe and binds no data to them, so
	 * every row keeps its layout's default content.
	 */
	private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
		private final int numItems;

		FakePageAdapter(int numItems) {
			this.numItems = numItems;
		}

		@Override
		public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_employe, parent, false);
			return new FakePageVH(view);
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
