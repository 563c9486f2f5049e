/*
 * Adapter that inflates one item_detail_struktur row per DetailAsetHistory entry in the caller's
 * list. onCreateViewHolder wraps each inflated row in a MyViewHolder, onBindViewHolder reads the
 * entry at the bound position, and getItemCount follows the list's current size.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.DetailAsetHistory;

import java.text.DecimalFormat;
import java.util.List;

public class DetailStrukturAdapter extends RecyclerView.Adapter<DetailStrukturAdapter.MyViewHolder> {

    private List<DetailAsetHistory> dataList;
    private Context context = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView
                txtTanggal,
                txtName;
        public ImageView profile_image;
        public MyViewHolder(View view) {
            super(view);
        }
    }

    public DetailStrukturAdapter(List<DetailAsetHistory> dataIDList, Context context) {
        this.dataList = dataIDList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_struktur, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        final DetailAsetHistory data = dataList.get(position);

    }

    @Override
    public int getItemCount() {
        // The list comes from the constructor and is read on every call, so it must be non-null,
        // and the caller has to notify the adapter after changing it.
        return dataList.size();
    }
}
