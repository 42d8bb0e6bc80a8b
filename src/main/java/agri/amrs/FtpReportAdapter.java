/*
 * Shows FtpReportItem records in a RecyclerView, one row per item. onCreateViewHolder inflates a
 * row and finds its five text views once, and onBindViewHolder fills them from the item at that
 * position.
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
 * Binds each FtpReportItem to a com_ftp_report_row_list row showing the committee, name, mobile
 * number, visited place and reason.
 */
public class FtpReportAdapter extends RecyclerView.Adapter<FtpReportAdapter.FtpViewHolder> {
    private ArrayList<FtpReportItem> items;

    /**
     * Holds the row's text views so a recycled row is bound without searching the layout again.
     */
    public class FtpViewHolder extends RecyclerView.ViewHolder {
        public TextView commName;
        public TextView name;
        public TextView mobileNumber;
        public TextView visitedPlace;
        public TextView reason;

        public FtpViewHolder(View view, Context context) {
            super(view);
            this.commName = (TextView) view.findViewById(R.id.comm_name);
            this.name = (TextView) view.findViewById(R.id.name);
            this.mobileNumber = (TextView) view.findViewById(R.id.mobile_number);
            this.visitedPlace = (TextView) view.findViewById(R.id.visited_place);
            this.reason = (TextView) view.findViewById(R.id.reason);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so it follows additions once the
        // adapter is notified.
        return this.items.size();
    }

    /**
     * Keeps the caller's list by reference. The caller must notify the adapter after changing it.
     */
    public FtpReportAdapter(ArrayList<FtpReportItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(FtpViewHolder viewHolder, int index) {
        // All five views are set on every bind, so a reused row never shows the previous item's
        // text.
        FtpReportItem item = this.items.get(index);
        viewHolder.commName.setText(item.getCommName());
        viewHolder.name.setText(item.getName());
        viewHolder.mobileNumber.setText(item.getMobileNumber());
        viewHolder.visitedPlace.setText(item.getVisitedPlace());
        viewHolder.reason.setText(item.getReason());
    }

    @Override
    public FtpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, and the parent
        // supplies the layout parameters.
        return new FtpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_ftp_report_row_list, parent, false), parent.getContext());
    }
}
