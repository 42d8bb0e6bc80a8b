/*
 * Feeds a grid with tiles built from three parallel arrays. The tile count comes from labels
 * alone, so icons and shapes must be at least as long as labels.
 */
package agri.amrs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Menu grid tiles: tile i shows icons[i] and labels[i] on the shapes[i] background. The three
 * arrays are parallel.
 */
public class GridAdapter extends BaseAdapter {
    private Context context;
    private String[] labels;
    private int[] icons;
    private int[] shapes;

    public GridAdapter(Context context, String[] labels, int[] icons, int[] shapes) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.shapes = shapes;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the label text, and the id is simply the position.
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled tile is reused as it is. Its background, icon and label are all set again
        // below, so nothing carries over from the tile's previous position.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        view.setBackgroundResource(shapes[position]);
        ((ImageView) view.findViewById(R.id.grid_image)).setImageResource(icons[position]);
        ((TextView) view.findViewById(R.id.grid_text)).setText(labels[position]);
        return view;
    }
}
