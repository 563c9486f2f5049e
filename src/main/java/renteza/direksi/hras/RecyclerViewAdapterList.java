/*
 * Binds a list of DataCuti records into item_cuti rows for a RecyclerView. Each row shows the
 * comment, the formatted start and end dates, the note, and an icon and label chosen by the
 * approval flag. The adapter keeps a reference to the caller's list rather than a copy, so after
 * changing it the caller has to call a notify method before rows update.
 */
package renteza.direksi.hras;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import renteza.direksi.hras.model.DataCuti;
import renteza.direksi.hras.util.DefaultFormatter;

import java.util.List;

public class RecyclerViewAdapterList extends RecyclerView.Adapter<RecyclerViewAdapterList.ViewHolder> {

    private Context context;

    private List<DataCuti> results;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTxtJudul, mTxtStart, mTxtEnd, mTxtReason, mTxtNote, mTxtStatus;
        public ImageView mIconStatus;

        public ConstraintLayout mMainLayout;

        public ViewHolder(View view) {
            super(view);

            mTxtStatus = (TextView) view.findViewById(R.id.mTxtStatus);
            mTxtNote = (TextView) view.findViewById(R.id.mTxtNote);
            mTxtReason = (TextView) view.findViewById(R.id.mTxtReason);
            mTxtEnd = (TextView) view.findViewById(R.id.mTxtEnd);
            mTxtStart = (TextView) view.findViewById(R.id.mTxtStart);
            mTxtJudul = (TextView) view.findViewById(R.id.mTxtJudul);
            mIconStatus = (ImageView) view.findViewById(R.id.mIconStatus);

            mMainLayout = view.findViewById(R.id.mMainLayout);

        }
    }

    /**
     * The context is kept for loading the status drawables in onBindViewHolder.
     */
    public RecyclerViewAdapterList(Context context, List<DataCuti> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cuti, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The position indexes straight into the list, so entries are expected to be non-null.
        DataCuti cuti = results.get(position);

        // The title and the reason view both show getComment().
        holder.mTxtJudul.setText(cuti.getComment());
        // Dates are formatted only when present. A null start or end clears the view.
        if(cuti.getStart() != null) {
            holder.mTxtStart.setText(DefaultFormatter.changeFormatDate(cuti.getStart()));
        } else {
            holder.mTxtStart.setText("");
        }
        if(cuti.getEnd() != null) {
            holder.mTxtEnd.setText(DefaultFormatter.changeFormatDate(cuti.getEnd()));
        } else {
            holder.mTxtEnd.setText("");
        }
        holder.mTxtReason.setText(cuti.getComment());
        holder.mTxtNote.setText(cuti.getNote());

        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Context.getDrawable(int) needs API 21, so older devices load the same drawables through
        // Resources and set them with setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            holder.mIconStatus.setBackground(cuti.getIsApproved() ? context.getDrawable(R.drawable.icon_play) : context.getDrawable(R.drawable.icon_stop));

        } else {
            holder.mIconStatus.setBackgroundDrawable(cuti.getIsApproved() ? context.getResources().getDrawable(R.drawable.icon_play) : context.getResources().getDrawable(R.drawable.icon_stop));
        }

        // The label uses the same getIsApproved() flag as the icon: icon_play goes with the first
        // text and icon_stop with the second.
        holder.mTxtStatus.setText(cuti.getIsApproved() ? "Disetujui" : "Menunggu");

    }

    @Override
    public int getItemCount() {
        // The count reads the shared list on each call, so it reflects changes the caller makes to
        // that list.
        return results.size();
    }


}
