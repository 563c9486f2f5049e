/*
 * Keeps a list of editable text lines in step with its rows. Each holder's TextWatcher writes the
 * typed text back into the StringClass at the holder's current adapter position. Its delete icon
 * removes that element and redraws the list. onBindViewHolder numbers rows from 1 and loads the
 * stored text into the EditText. The list is shared by reference, so its owner sees every edit and
 * removal.
 */
package renteza.direksi.hras.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import renteza.direksi.hras.R;
import renteza.direksi.hras.model.StringClass;

import java.util.List;

/**
 * The editable task lines of the create-task form. Each row writes what is typed straight into
 * its StringClass, so the form reads dataList when it sends; the delete icon removes the row.
 */
public class StringAdapter extends RecyclerView.Adapter<StringAdapter.MyViewHolder> {

    /**
     * Changed in place by typing and deleting, so it must be a mutable list.
     */
    private List<StringClass> dataList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNomer;
        public EditText mEdtItem;
        public ImageView imgDelete;

        public MyViewHolder(View view) {
            super(view);
            txtNomer = (TextView) view.findViewById(R.id.txtNomer);
            mEdtItem = (EditText) view.findViewById(R.id.mEdtItem);
            imgDelete = (ImageView) view.findViewById(R.id.imgDelete);

            // One watcher per holder; it writes into the line the holder shows at typing time.
            mEdtItem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is read at typing time, so the watcher follows the row the
                    // holder shows now. NO_POSITION during a pending layout change skips the
                    // write, and the size check guards against a position past the end after a
                    // removal.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && position < dataList.size()) {
                        dataList.get(position).setString(s.toString());
                    }
                }
            });

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder deletes the row it
                    // currently shows.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        dataList.remove(position);
                        // Rebinds every row so the numbers follow the new order.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public StringAdapter(List<StringClass> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_string, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StringClass data = dataList.get(position);
        // Numbers start at 1, so the first line reads "1.".
        holder.txtNomer.setText(String.valueOf(position + 1) + ".");
        // setText also fires this holder's watcher. That watcher writes the text back through the
        // position check in afterTextChanged.
        holder.mEdtItem.setText(data.getString());
    }

    @Override
    public int getItemCount() {
        // Shrinks as lines are deleted.
        return dataList.size();
    }
}
