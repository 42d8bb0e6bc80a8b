/*
 * Shows PriceItem rows in com_price_report_row_list, with the crop name and three prices per row.
 * Each holder finds its four TextViews once, when it is created. onBindViewHolder fills them from
 * the item at the bound position and puts a label and unit above each price. As in CommityAdapter,
 * the adapter keeps the caller's list, so changes to it appear only after a notify call.
 */
package agri.amrs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PriceReportAdapter extends RecyclerView.Adapter<PriceReportAdapter.PriceViewHolder> {
    private ArrayList<PriceItem> items;

    public class PriceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView cropName;
        public TextView maxPrice;
        public TextView minPrice;
        public TextView modalPrice;

        public PriceViewHolder(View view, Context context) {
            super(view);
            this.cropName = (TextView) view.findViewById(R.id.crop_name);
            this.maxPrice = (TextView) view.findViewById(R.id.max_price);
            this.minPrice = (TextView) view.findViewById(R.id.min_price);
            this.modalPrice = (TextView) view.findViewById(R.id.modal_price);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor throws here.
        return this.items.size();
    }

    public PriceReportAdapter(ArrayList<PriceItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(PriceViewHolder viewHolder, int index) {
        PriceItem priceItem = this.items.get(index);
        viewHolder.cropName.setText(priceItem.getCropName());
        // The label, the unit and the value are split onto separate lines by "\n". A min price of
        // "1500" shows as "Min Price", "(Rs/Qtl)" and "1500" on three lines. Because of string
        // concatenation, a null price prints as "null".
        viewHolder.minPrice.setText("Min Price \n (Rs/Qtl) \n" +priceItem.getMinPrice());
        viewHolder.maxPrice.setText("Max Price \n (Rs/Qtl) \n" +priceItem.getMaxPrice());
        viewHolder.modalPrice.setText("Modal Price \n (Rs/Qtl) \n" +priceItem.getModalPrice());
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new PriceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_price_report_row_list, parent, false), parent.getContext());
    }
}
