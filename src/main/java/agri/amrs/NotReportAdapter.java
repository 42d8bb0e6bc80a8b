/*
 * Lists the not-reported entries in a RecyclerView. onCreateViewHolder inflates a
 * com_not_report_row_list row whose four text views are found once in the holder. onBindViewHolder
 * fills them from the NotReportItem at each position, and the row count follows the caller's list
 * directly.
 */
package agri.amrs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Binds each NotReportItem to a com_not_report_row_list row showing the name, district, mobile
 * number and report note.
 */
public class NotReportAdapter extends RecyclerView.Adapter<NotReportAdapter.NotReportViewHolder> {
    /**
     * Only its size and get are used, so an empty list gives an empty RecyclerView.
     */
    private ArrayList<NotReportItem> items;

    public class NotReportViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView district;
        public TextView mobileNumber;
        public TextView reportNote;

        public NotReportViewHolder(View view, Context context) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.name);
            this.district = (TextView) view.findViewById(R.id.district);
            this.mobileNumber = (TextView) view.findViewById(R.id.mobile_number);
            this.reportNote = (TextView) view.findViewById(R.id.report_note);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Keeps the caller's list by reference. The caller must notify the adapter after changing it.
     */
    public NotReportAdapter(ArrayList<NotReportItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(NotReportViewHolder viewHolder, int index) {
        // index is the position RecyclerView asks for, below getItemCount as long as the list
        // matches what the adapter was last told.
        NotReportItem item = this.items.get(index);
        viewHolder.name.setText(item.getName());
        viewHolder.district.setText(item.getDistrict());
        viewHolder.mobileNumber.setText(item.getMobileNumber());
        // Every field is set on each bind, so a reused row shows nothing of its previous item.
        viewHolder.reportNote.setText(item.getReportNote());
    }

    @Override
    public NotReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        return new NotReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_not_report_row_list, parent, false), parent.getContext());
    }
}
