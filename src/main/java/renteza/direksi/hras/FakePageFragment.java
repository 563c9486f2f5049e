/*
 * Shows a placeholder page. The fragment inflates fragment_page, whose root must be a RecyclerView
 * because the result is cast to one. Once the Activity is created, it attaches an adapter with
 * exactly one row. That row inflates item_cuti and binds nothing to it, so the page shows only
 * that layout's static content.
 */
package renteza.direksi.hras;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FakePageFragment extends Fragment {

    private RecyclerView mRootView;

    public FakePageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = (RecyclerView) inflater.inflate(R.layout.fragment_page, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here, after onCreateView has already assigned mRootView.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The count is fixed at 1, so the list always holds a single placeholder row.
        mRootView.setAdapter(new FakePageAdapter(1));
    }

    public static Fragment newInstance() {
        return new FakePageFragment();
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {

        public FakePageVH(View itemView) {
            super(itemView);
        }
    }

    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {

        private final int numItems;

        public FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cuti, parent, false);
            return new FakePageVH(v);
        }

        /**
         * There is no data to bind, so the row shows item_cuti exactly as inflated.
         */
        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }

}
