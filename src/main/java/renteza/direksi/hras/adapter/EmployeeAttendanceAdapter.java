/*
 * Binds a list of DataEmployee entries into a RecyclerView, where a null entry is drawn as a
 * loading row instead of an employee card. getItemViewType picks the row kind from whether the
 * entry is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands real
 * entries to populateItemRows. The list is kept by reference in the public mItemList, so callers
 * that add or remove entries, including a null placeholder, must then notify the adapter before
 * the change appears. Profile photos load through Glide with caching off and fall back to the
 * bundled profile drawable.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataEmployee;

import java.text.DecimalFormat;
import java.util.List;

public class EmployeeAttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for an employee row; getItemViewType returns it for any non-null entry, and
     * onCreateViewHolder treats every other value as a loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * Shared with the caller by reference; a null element marks the position where the loading row
     * is shown.
     */
    public List<DataEmployee> mItemList;
    private Context context;
    private final int VIEW_TYPE_LOADING = 1;
    public EmployeeAttendanceAdapter(List<DataEmployee> list, Context context) {
        this.mItemList = list;
        this.context = context;

    }

    /**
     * Looks up the item_employe views once per inflated row, so a recycled row is rebound without
     * repeating findViewById.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtJudul;
        public ConstraintLayout mMainLayout;
        public TextView txtEmail;
        public ImageView profile_image;
        public TextView profil_role;
        public TextView txtPhone;
        public TextView txtOrganisasi;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtOrganisasi = itemView.findViewById(R.id.txtOrganisasi);
            profil_role = itemView.findViewById(R.id.profil_role);
            mTxtJudul = itemView.findViewById(R.id.mTxtJudul);
            txtEmail = itemView.findViewById(R.id.txtEmail);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            mMainLayout = itemView.findViewById(R.id.mMainLayout);
            profile_image = itemView.findViewById(R.id.profile_image);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_employe, parent, false);

            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);

            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }

    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows instead of an exception.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Called only for positions below getItemCount, so the list is non-null here, and the
        // element's nullness alone decides the layout.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Fills one employee row from the entry at this position. A null NIK shows a single space, and
     * a null email or phone shows empty text, so a recycled row never keeps the previous
     * employee's values.
     */
    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        DataEmployee item = mItemList.get(position);
        viewHolder.profil_role.setText(item.getNik() != null ? item.getNik() : " ");
        viewHolder.mTxtJudul.setText(item.getFirstName() + " " + item.getLastName());
        viewHolder.txtEmail.setText(item.getEmail() != null ? item.getEmail() : "");
        viewHolder.txtPhone.setText(item.getPhone() != null ? item.getPhone() : "");
        // Only the organization's name is null-checked here; a null name shows empty text.
        viewHolder.txtOrganisasi.setText(item.getOrganization().getName() != null ? item.getOrganization().getName() : "");


        // A photo URL equal to the bare server address means no photo was uploaded
        if (item.getPhotoUrl() != null && !item.getPhotoUrl().equals("http://attendance.example")) {
            // These options ask Glide for no disk caching and to skip the memory cache, so the
            // photo is fetched again on each bind.
            RequestOptions myOptions = new RequestOptions();
            myOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            myOptions.skipMemoryCache(true);
            Glide.with(context)
                    .load(item.getPhotoUrl())
                    .apply(myOptions)
                    .error(Glide.with(viewHolder.profile_image).load(R.drawable.profile))
                    .into(viewHolder.profile_image);

        }else{
            // With no usable photo URL the bundled profile drawable is loaded directly, with the
            // same drawable as the error fallback.
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.profile))
                    .error(Glide.with(viewHolder.profile_image).load(R.drawable.profile))
                    .into(viewHolder.profile_image);

        }


    }

    /**
     * Loading rows need no data, so the inflated progress bar layout is shown unchanged.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }
}
