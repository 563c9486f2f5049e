/*
 * Binds the news rows of a paged list. LoadingRowAdapter routes null elements to the loading row
 * and sends item positions through onBindItemViewHolder to populateItemRows. That method writes
 * the title and date. It loads the picture with Glide from base_url plus the item's path. The
 * no_picture drawable is shown instead when the path is missing or the load fails.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public class NewsAdapter extends LoadingRowAdapter<DataNews> {
    /**
     * Needed for Glide requests and for reading the base_url string resource.
     */
    private Context context;

    public NewsAdapter(List<DataNews> mItemList, Context context) {
        super(mItemList);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because LoadingRowAdapter calls this only for holders made by
        // onCreateItemViewHolder.
        populateItemRows((ItemViewHolder) holder, position);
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

    /**
     * The picture path is relative to base_url, as on the detail screen. Without one the row
     * shows the no_picture placeholder.
     */
    private void populateItemRows(ItemViewHolder holder, int position) {
        DataNews data = mItemList.get(position);
        holder.mTxtJudul.setText(data.getTitle() != null ? data.getTitle() : "-");
        // The date is shown without the hour. A missing date leaves the text empty, while a
        // missing title shows "-".
        holder.txtDate.setText(data.getDate() != null ? DefaultFormatter.changeFormatDateWithOutHour(data.getDate()) : "");
        if (data.getPath() != null) {
            // Loading into the holder's ImageView replaces Glide's earlier request for that view,
            // so a recycled row does not receive a previous row's picture. The error request shows
            // no_picture when the URL fails.
            Glide.with(context)
                    .load(context.getResources().getString(R.string.base_url) + data.getPath())
                    .error(Glide.with(context).load(R.drawable.no_picture))
                    .into(holder.mImageView);
        } else {
            // Setting the drawable directly replaces whatever picture a recycled holder showed
            // before.
            holder.mImageView.setImageResource(R.drawable.no_picture);
        }
    }
}
