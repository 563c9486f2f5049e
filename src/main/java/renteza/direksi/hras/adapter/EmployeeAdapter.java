/*
 * Feeds an employee list with a load-more footer: a null entry in mItemList marks a loading row,
 * and any other entry is an employee. getItemViewType maps each position to the item or loading
 * type, and onCreateViewHolder inflates item_employe or item_loading to match. onBindViewHolder
 * sends item holders to populateItemRows, which fills the NIK, name, email, phone, organisation
 * and photo. mItemList is public, so the caller can append pages and add or remove the null
 * placeholder directly before notifying the adapter.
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
import com.bumptech.glide.request.RequestOptions;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataEmployee;

import java.text.DecimalFormat;
import java.util.List;

public class EmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DataEmployee> mItemList;
    private Context context = null;

    /*
     * Types of rows in the recyclerview Here we are going
     * to take two types of rows which includes an item
     * and loading(progress bar)
     */

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public EmployeeAdapter(List<DataEmployee> itemList, Context context) {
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employe, parent, false);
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
        // A null list gives zero rows, which also keeps getItemViewType from touching it, since
        // RecyclerView asks for types only at positions below this count.
        return mItemList == null ? 0 : mItemList.size();
    }

    // Method for returning the
    // item view type

    @Override
    public int getItemViewType(int position) {
        // Loading rows are recognised only here: the caller marks one by inserting null, so
        // populateItemRows is never reached for it.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private void populateItemRows(ItemViewHolder holder, int position) {

        // Get the current item
        // and populate the data
        // in the item row

        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");

        final DataEmployee data = mItemList.get(position);

        // A missing NIK shows a single space rather than an empty string.
        holder.profil_role.setText(data.getNik() != null ? data.getNik() : " ");
        holder.mTxtJudul.setText(data.getFirstName()+ " " + data.getLastName());
        holder.txtEmail.setText(data.getEmail() != null ? data.getEmail() : "");
        holder.txtPhone.setText(data.getPhone() != null ? data.getPhone() : "");
        // getOrganization() is dereferenced directly, so each employee needs an organisation
        // object, and only its name may be null.
        holder.txtOrganisasi.setText(data.getOrganization().getName() != null ? data.getOrganization().getName() : "");

        // Three cases pick the image: no photo URL, a URL equal to base_url, or a path appended to
        // base_url. The first two show the bundled profile drawable.
        if(data.getPhotoUrl() == null){
            Glide.with(context)
                    .load(context.getResources().getDrawable(R.drawable.profile))
                    .error(Glide.with(holder.profile_image).load(R.drawable.profile))
                    .into(holder.profile_image);
        }else{
            // A photo URL equal to base_url is handled like a missing one and gets the placeholder
            // rather than being appended to base_url.
            if(data.getPhotoUrl().equals(context.getResources().getString(R.string.base_url))){
                Glide.with(context)
                        .load(context.getResources().getDrawable(R.drawable.profile))
                        .error(Glide.with(holder.profile_image).load(R.drawable.profile))
                        .into(holder.profile_image);
            }else{
                RequestOptions requestOptions = new RequestOptions();
                // Otherwise the URL is taken as relative to base_url, so a path p loads base_url
                // followed by p, and if that load fails the error request shows the bundled
                // profile drawable.
                Glide.with(context).load(context.getResources().getString(R.string.base_url) + data.getPhotoUrl()).error(Glide.with(holder.profile_image).load(R.drawable.profile)).into(holder.profile_image);
            }
        }

    }

    /**
     * Nothing needs binding for the loading row, because the progress bar in item_loading shows as
     * inflated.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        // ProgressBar would be displayed

    }

    /**
     * Holder for the null placeholder row, which only keeps a reference to its progress bar.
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

        public TextView
                txtOrganisasi,
                profil_role,
                txtPhone,
                txtEmail,
                mTxtJudul;

        public ImageView
                profile_image;

        public ConstraintLayout mMainLayout;

        /**
         * Views are looked up once per inflated row, so populateItemRows can reuse them on every
         * bind.
         */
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
}
