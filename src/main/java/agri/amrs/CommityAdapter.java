/*
 * Shows PriceItem rows in a RecyclerView, with one TextView per row holding the item's RM name.
 * onCreateViewHolder inflates commity_row_list and finds the rm_name view once for each holder.
 * onBindViewHolder then writes the name of the item at the bound position into that view. The
 * constructor keeps the caller's list object itself, so the caller changes that list and then
 * notifies the adapter.
 */
package agri.amrs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CommityAdapter extends RecyclerView.Adapter<CommityAdapter.CommityViewHolder> {
    private ArrayList<PriceItem> items;

    public class CommityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView rmNameView;

        public CommityViewHolder(View view, Context context) {
            super(view);
            this.rmNameView = (TextView) view.findViewById(R.id.rm_name);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false marks the long press as not consumed, so it can go on to other
            // handling.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list that was passed to the constructor, so a null list throws here.
        return this.items.size();
    }

    public CommityAdapter(ArrayList<PriceItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CommityViewHolder viewHolder, int index) {
        PriceItem item = this.items.get(index);
        viewHolder.rmNameView.setText(item.getRmName());
    }

    @Override
    public CommityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new CommityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.commity_row_list, parent, false), parent.getContext());
    }
}
