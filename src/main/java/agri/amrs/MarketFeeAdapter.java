/*
 * Shows market fee figures in a RecyclerView. onCreateViewHolder inflates one
 * com_marketfee_row_list row, and the holder looks up its four text views once. onBindViewHolder
 * then copies one PriceItem into them whenever a row is reused for a new index, and the size of
 * the shared list decides how many rows exist.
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
 * Binds each PriceItem to a com_marketfee_row_list row: the district or RM name (placeName), the
 * inside collection and the outside collection. cropName is shown too, because
 * the "No Data Found" row sets only that field.
 */
public class MarketFeeAdapter extends RecyclerView.Adapter<MarketFeeAdapter.MarketFeeViewHolder> {
    /**
     * Read on every getItemCount and bind call, so an empty list shows no rows at all.
     */
    private ArrayList<PriceItem> items;

    public class MarketFeeViewHolder extends RecyclerView.ViewHolder {
        public TextView cropName;
        public TextView placeName;
        public TextView inside;
        public TextView outside;

        public MarketFeeViewHolder(View view, Context context) {
            super(view);
            // Each view is looked up once here, so binding a recycled row needs no further view
            // searches.
            this.cropName = (TextView) view.findViewById(R.id.crop_name);
            this.placeName = (TextView) view.findViewById(R.id.place_name);
            this.inside = (TextView) view.findViewById(R.id.inside_collection);
            this.outside = (TextView) view.findViewById(R.id.outside_collection);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Keeps the caller's list by reference. The caller must notify the adapter after changing it.
     */
    public MarketFeeAdapter(ArrayList<PriceItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MarketFeeViewHolder viewHolder, int index) {
        PriceItem priceItem = this.items.get(index);
        viewHolder.cropName.setText(priceItem.getCropName());
        // All four fields are overwritten on every bind, so a recycled row keeps nothing from the
        // item it showed before.
        viewHolder.placeName.setText(priceItem.getPlaceName());
        // The same labels as the totals above the list, with the value on the third line.
        viewHolder.inside.setText("INSIDE COLLECTION \n (Rs) \n" + priceItem.getInsideCollection());
        // The value is appended after the label and unit lines; for example, an outside collection
        // of 2500 shows as OUTSIDE COLLECTION, (Rs) and 2500 on three lines.
        viewHolder.outside.setText("OUTSIDE COLLECTION \n (Rs) \n" + priceItem.getOutsideCollection());
    }

    @Override
    public MarketFeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets its layout params from it.
        return new MarketFeeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_marketfee_row_list, parent, false), parent.getContext());
    }
}
