package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import renteza.direksi.hras.model.AssetMyAssetList;
import renteza.direksi.hras.model.DataMyAssetList;

import java.util.List;

/**
 * Rows of the assets the user holds. A null element in mItemList is drawn with item_loading, anything
 * else with item_aset.
 */
public class MyAssetAdapter extends LoadingRowAdapter<DataMyAssetList> {
    private Context context;

    public MyAssetAdapter(List<DataMyAssetList> mItemList, Context context) {
        super(mItemList);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new AsetViewHolder(parent);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The asset itself is nested under "asset" of each held-asset row.
        AssetMyAssetList data = mItemList.get(position).getAsset();
        ((AsetViewHolder) holder).bind(data.getName(), data.getLastLocation(), data.getDateCreated());
    }
}
