package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DataNews;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

/**
 * News rows. A null element is drawn as a loading row with item_loading. Row taps are handled by
 * NewsActivity.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<DataNews> mItemList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;

    public NewsAdapter(List<DataNews> mItemList, Context context) {
        this.mItemList = mItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTxtJudul;
        public TextView txtDate;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.mImageView);
            mTxtJudul = (TextView) view.findViewById(R.id.mTxtJudul);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * The picture path is relative to base_url, as on the detail screen. Without one the row
     * shows the no_picture placeholder.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        DataNews data = mItemList.get(position);
        holder.mTxtJudul.setText(data.getTitle() != null ? data.getTitle() : "-");
        holder.txtDate.setText(data.getDate() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDate()) : "");
        if (data.getPath() != null) {
            Glide.with(context)
                    .load(context.getResources().getString(R.string.base_url) + data.getPath())
                    .error(Glide.with(context).load(R.drawable.no_picture))
                    .into(holder.mImageView);
        } else {
            holder.mImageView.setImageResource(R.drawable.no_picture);
        }
    }
}
