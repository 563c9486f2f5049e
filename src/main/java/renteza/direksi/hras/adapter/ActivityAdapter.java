/*
 * Feeds a RecyclerView from a list of DataAktivitas in which each non-null entry becomes an
 * activity row and each null entry becomes a loading row. getItemViewType picks the row type from
 * whether the entry is null, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * then dispatches on the holder's class, so only item rows are filled. Item rows show
 * organization, employee name, description and a date passed through DefaultFormatter.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataAktivitas;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public so outside code can add or remove rows directly, including a null entry as a loading
     * placeholder; RecyclerView only redraws after a notify call on this adapter.
     */
    public List<DataAktivitas> mItemList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;

    public ActivityAdapter(List<DataAktivitas> mItemList, Context context) {
        this.mItemList = mItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aktivitas, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the position; the two agree because
        // onCreateViewHolder builds an ItemViewHolder only for VIEW_TYPE_ITEM.
        if (holder instanceof ItemViewHolder) {

            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This null check is what keeps populateItemRows from receiving a null entry: null
        // positions get the loading type and therefore a LoadingViewHolder.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView txtOrganisasi;
        public TextView mTxtJudul;
        public TextView mTxtStatus;
        public TextView txtDesc;

        public ItemViewHolder(@NonNull View view) {
            super(view);

            txtOrganisasi = (TextView) view.findViewById(R.id.txtOrganisasi);
            mTxtJudul = (TextView) view.findViewById(R.id.mTxtJudul);
            mTxtStatus = (TextView) view.findViewById(R.id.mTxtStatus);
            txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }


    private void populateItemRows(ItemViewHolder holder, int position) {
        DecimalFormat kursIndonesia = new DecimalFormat("#,###,###");
        final DataAktivitas data = mItemList.get(position);


        // Holders are reused for other rows, so a null date clears the text instead of leaving the
        // previous row's date visible.
        if (data.getDate() != null) {
            holder.mTxtStatus.setText(DefaultFormatter.changeFormatDate(data.getDate()));
        } else {
            holder.mTxtStatus.setText("");
        }

        holder.txtOrganisasi.setText(data.getOrganization());
        holder.mTxtJudul.setText(data.getEmployeeName());
        holder.txtDesc.setText(data.getDescription());
    }

    private void showLoadingView(LoadingViewHolder holder, int position) {
        //ProgressBar would be displayed
    }


}
