package renteza.direksi.hras.adapter;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import renteza.direksi.hras.DetailCutiActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataCuti;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows DataCuti rows plus a loading row. A null element in mItemList stands for the loading row,
 * and every non-null element is drawn as an item row.
 */
public class CutiLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after the
     * matching notify call.
     */
    public List<DataCuti> mItemList;
    private Context context = null;

    /*
     * Types of rows in the recyclerview Here we are going
     * to take two types of rows which includes an item
     * and loading(progress bar)
     */

    private final int VIEW_TYPE_ITEM = 0;
    /**
     * These values only need to differ from each other. getItemViewType returns them and
     * onCreateViewHolder checks them.
     */
    private final int VIEW_TYPE_LOADING = 1;

    public CutiLoadMoreAdapter(List<DataCuti> itemList, Context context) {
        this.mItemList = itemList;
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Checking the viewtype
        // if viewtype is item then return ItemviewHolder
        // otherwise return LoadingViewHolder

        if (viewType == VIEW_TYPE_ITEM) {
            // attachToRoot is false because RecyclerView attaches the row itself. Passing parent
            // still gives the row its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cuti, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Checking the view holder type
        // if it is itemviewholder call
        // populateItemRows method to bind the
        // data to the listitem
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            // Else it is loadingviewholder then call
            // showLoadingView method
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    // Method to return size of the
    // recyclerview item e.g. if
    // there are 10 items,
    // then it will return 10

    @Override
    public int getItemCount() {
        // A null list gives zero rows. getItemViewType and populateItemRows do no null check of
        // their own and rely on this.
        return mItemList == null ? 0 : mItemList.size();
    }

    // Method for returning the
    // item view type

    @Override
    public int getItemViewType(int position) {
        // Only null elements become loading rows, so populateItemRows only ever sees non-null
        // DataCuti.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private void populateItemRows(ItemViewHolder holder, int position) {

        // Get the current item
        // and populate the data
        // in the item row

        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");

        final DataCuti data = mItemList.get(position);

        holder.mTxtJudul.setText(data.getApproverID());

        // When start or end is null the text is cleared, so a recycled row does not keep whatever
        // it showed for its previous item.
        if(data.getStart() != null){
            holder.mTxtStart.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getStart()));
        }else{
            holder.mTxtStart.setText("");
        }

        if(data.getEnd() != null){
            holder.mTxtEnd.setText(DefaultFormatter.changeFormatDateWithOutHour(data.getEnd()));
        }else{
            holder.mTxtEnd.setText("");
        }

        holder.mTxtReason.setText(data.getConstanta().getName());
        holder.mTxtNote.setText(data.getNote());
        // The listener is replaced on every bind so it holds this position's data, not that of an
        // item the holder showed before.
        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so the flag is already readable when the next screen starts.
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString(context.getResources().getString(R.string.pref_dayoff_flag), "1")
                        .apply();
                Intent intent = new Intent(context, DetailCutiActivity.class);
                // The whole item is passed as Gson JSON under the key "detail".
                intent.putExtra("detail", new Gson().toJson(data));
                // This uses the context given to the constructor. Starting an activity from a
                // non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or it throws.
                context.startActivity(intent);
            }
        });

        // Three states: null is pending, true is approved and false is rejected. The null check
        // comes first so the unboxing below cannot throw.
        if(data.getIsApproved() == null){
            holder.mIconStatus.setBackgroundResource(R.drawable.status_pending);
            holder.mTxtStatus.setText("MENUNGGU");
            holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_gray);
            holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        }else{
            if(data.getIsApproved()){
                holder.mIconStatus.setBackgroundResource(R.drawable.status_accept);
                holder.mTxtStatus.setText("DISETUJUI");
                holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_green);
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }else{
                holder.mIconStatus.setBackgroundResource(R.drawable.status_reject);
                holder.mTxtStatus.setText("DITOLAK");
                holder.mTxtStatus.setBackgroundResource(R.drawable.rounded_red);
                holder.mTxtStatus.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        // ProgressBar would be displayed

    }

    /**
     * Row for the null placeholder. The progress bar is looked up but not changed here.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    // Initializing the views

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder and reused each time the holder is bound.
         */
        public TextView
                mTxtStatus,
                mTxtNote,
                mTxtReason,
                mTxtEnd,
                mTxtStart,
                mTxtJudul;

        public ConstraintLayout mMainLayout;
        public ImageView mIconStatus;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxtStatus = itemView.findViewById(R.id.mTxtStatus);
            mTxtNote = itemView.findViewById(R.id.mTxtNote);
            mTxtReason = itemView.findViewById(R.id.mTxtReason);
            mTxtEnd = itemView.findViewById(R.id.mTxtEnd);
            mTxtStart = itemView.findViewById(R.id.mTxtStart);
            mTxtJudul = itemView.findViewById(R.id.mTxtJudul);
            mMainLayout = itemView.findViewById(R.id.mMainLayout);
            mIconStatus = itemView.findViewById(R.id.mIconStatus);
        }
    }
}
