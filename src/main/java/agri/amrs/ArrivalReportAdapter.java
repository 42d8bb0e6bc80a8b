/*
 * Shows a list of PriceItem records in a RecyclerView: onCreateViewHolder inflates a row and looks
 * up its three text views once, and onBindViewHolder copies one item's values into them each time
 * a row is shown or reused.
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
 * Binds each PriceItem to a com_arrival_row_list row: the crop, district or RM name (cropName), the
 * variety name and the arrival with its unit.
 */
public class ArrivalReportAdapter extends RecyclerView.Adapter<ArrivalReportAdapter.ArrivalViewHolder> {
    private ArrayList<PriceItem> items;

    /**
     * Caches the row's text views so a recycled row is bound without searching its view tree
     * again.
     */
    public class ArrivalViewHolder extends RecyclerView.ViewHolder {
        public TextView cropName;
        public TextView marketName;
        public TextView variety;

        public ArrivalViewHolder(View view, Context context) {
            super(view);
            this.cropName = (TextView) view.findViewById(R.id.crop_name);
            this.marketName = (TextView) view.findViewById(R.id.market_name);
            this.variety = (TextView) view.findViewById(R.id.variety);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Keeps the caller's list by reference. The caller must notify the adapter after changing it.
     */
    public ArrivalReportAdapter(ArrayList<PriceItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ArrivalViewHolder viewHolder, int index) {
        // All three views are set on every bind, so a reused row never keeps text from the item it
        // showed before.
        PriceItem priceItem = this.items.get(index);
        viewHolder.cropName.setText(priceItem.getCropName());
        viewHolder.marketName.setText(priceItem.getVarietyName());
        viewHolder.variety.setText(priceItem.getArrival());
    }

    @Override
    public ArrivalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, and the parent still
        // supplies the row's layout parameters.
        return new ArrivalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_arrival_row_list, parent, false), parent.getContext());
    }
}
