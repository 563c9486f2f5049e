/*
 * Shows a plain list of strings. LoadingRowAdapter handles the null loading row, so this class
 * only creates and binds the text rows, each in the platform's one-line list item layout.
 */
package renteza.direksi.hras.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text rows for LoadMoreActivity. A null element is the loading row shown while more rows are
 * being added.
 */
public class LoadMoreAdapter extends LoadingRowAdapter<String> {

    public LoadMoreAdapter(ArrayList<String> itemList) {
        super(itemList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        // The platform's simple_list_item_1 layout is a single TextView with id text1, which
        // ItemViewHolder looks up once per inflated row.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).tvItem.setText(mItemList.get(position));
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(android.R.id.text1);
        }
    }
}
