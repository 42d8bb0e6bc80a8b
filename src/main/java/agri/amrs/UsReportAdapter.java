/*
 * Shows UsReportItem rows in com_us_report_row_list, one row for each item in the list passed to
 * the constructor. Each holder finds six TextViews once, and onBindViewHolder copies the item's
 * title, vegetable and fruit arrivals, value, and farmer and consumer counts into them. The
 * adapter keeps the caller's list itself, so the caller changes that list and then notifies the
 * adapter.
 */
package agri.amrs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class UsReportAdapter extends RecyclerView.Adapter<UsReportAdapter.UsViewHolder> {
    private ArrayList<UsReportItem> items;

    /**
     * This holder has no click listeners, unlike the holders in the other adapters.
     */
    public class UsViewHolder extends RecyclerView.ViewHolder {
        public TextView consumers;
        public TextView farmers;
        public TextView fruitArrival;
        public TextView title;
        public TextView value;
        public TextView vegArrival;

        public UsViewHolder(View view, Context context) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.txt_title);
            this.vegArrival = (TextView) view.findViewById(R.id.veg_arrival);
            this.fruitArrival = (TextView) view.findViewById(R.id.fruit_arrival);
            this.value = (TextView) view.findViewById(R.id.value);
            this.farmers = (TextView) view.findViewById(R.id.no_of_farmers);
            this.consumers = (TextView) view.findViewById(R.id.no_of_consumers);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the constructor was given a null list.
        return this.items.size();
    }

    public UsReportAdapter(ArrayList<UsReportItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(UsViewHolder viewHolder, int index) {
        UsReportItem item = this.items.get(index);
        // Values are copied in unchanged, with none of the labels PriceReportAdapter adds. The
        // item's code is not shown.
        viewHolder.title.setText(item.getTitle());
        viewHolder.vegArrival.setText(item.getVegArrival());
        viewHolder.fruitArrival.setText(item.getFruitArrival());
        viewHolder.value.setText(item.getValue());
        viewHolder.farmers.setText(item.getFarmers());
        viewHolder.consumers.setText(item.getConsumers());
    }

    @Override
    public UsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_us_report_row_list, parent, false), parent.getContext());
    }
}
