/*
 * Binds contact items to card rows in a RecyclerView and filters them by a search string. The
 * adapter keeps the full list and a filtered list; every row index refers to the filtered one. A
 * long press records the row's position. The context menu opened on that row then uses that
 * position to place a phone call or start an email to that contact.
 */
package agri.amrs.Contacts;

import agri.amrs.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> implements Filterable {

    //Filtered List
    private ArrayList<ContactItem> filteredContacts = new ArrayList<>();
    /**
     * The full list, used as the source for every filter pass. filteredContacts is the one shown
     * and indexed by position.
     */
    private ArrayList<ContactItem> contacts = new ArrayList<>();
    Context context;
    /**
     * Written by a row's long-click listener and read by the CALL and EMAIL menu actions. It
     * indexes filteredContacts as it stood when the row was bound.
     */
    private int selectedPosition;


    /**
     * Both fields point to the caller's list. Until the first filter pass, the adapter shows that
     * same list object.
     */
    public ContactAdapter(ArrayList<ContactItem> contacts) {
        this.contacts = contacts;
        this.filteredContacts = contacts;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(v, parent.getContext());
    }

    @Override
    public int getItemCount() {
        // A null filtered list shows zero rows instead of throwing.
        return(filteredContacts !=null ?filteredContacts.size():0);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                // Both the query and each searched field are lower-cased, so the match ignores
                // case. A query of "AB" becomes "ab" and matches a name of "Abc".
                String searchText = constraint.toString().toLowerCase();
                ArrayList<ContactItem> filtered;

                // An empty query returns the full list object itself rather than a copy, which
                // restores every row.
                if (searchText.isEmpty()) {
                    filtered = contacts;
                } else {
                    ArrayList<ContactItem> filteredList = new ArrayList<>();
                    for (ContactItem contact :
                            contacts) {
                        // A contact matches if its name, phone or district contains the text.
                        // Email and designation are not searched.
                        if (contact.getName().toLowerCase().contains(searchText) || contact.getPhone().toLowerCase().contains(searchText)||contact.getDistrict().toLowerCase().contains(searchText)) {
                            filteredList.add(contact);
                        }
                    }
                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs on a worker thread and leaves the field alone. The field is
                // set here, on the UI thread, together with the list refresh.
                filteredContacts = (ArrayList<ContactItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        // position indexes the filtered list. The same value is captured for the long-click
        // listener below.
        final ContactItem contactItem = filteredContacts.get(position);
        holder.nameText.setText(contactItem.getName());
        holder.phoneText.setText(contactItem.getPhone());
        holder.emailText.setText(contactItem.getEmail());
        holder.designationText.setText(contactItem.getDesignation());
        holder.districtText.setText(contactItem.getDistrict());

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedPosition = position;
                // Returning false leaves the long press unconsumed. It only records which row the
                // context menu actions should use.
                return false;
            }
        });

    }


    //ContactViewHolder
    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public TextView nameText;
        public TextView phoneText;
        public TextView emailText,designationText,districtText;
        public CardView cardView;


        public ContactViewHolder(View itemView, Context ctx) {

            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_contact);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            phoneText = (TextView) itemView.findViewById(R.id.text_phone);
            emailText = (TextView) itemView.findViewById(R.id.text_email);
            designationText = (TextView) itemView.findViewById(R.id.text_Desg);
            districtText = (TextView) itemView.findViewById(R.id.text_dist);
            // The inner holder writes the adapter's shared context field, so each new holder
            // replaces the value left by the previous one.
            context = ctx;
            // Registering the holder here makes each row open the CALL and EMAIL menu built below
            // on a long press.
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Select The Action");
            // Both items use the pressed view's id as their item id. Each one is told apart by its
            // own click listener, not by that id.
            MenuItem phone = menu.add(Menu.NONE, v.getId(), Menu.NONE, "CALL");
            phone.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    Intent in = new Intent(Intent.ACTION_CALL);
                    // Builds a tel: URI from the phone of the row recorded in selectedPosition.
                    // For a phone of 12345, the URI is tel:12345.
                    in.setData(Uri.parse("tel:"+ (filteredContacts.get(selectedPosition)).getPhone().toString()));
                    // ACTION_CALL needs the CALL_PHONE permission. Without it the permission is
                    // requested with code 1 and this tap places no call.
                    if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) v.getContext(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return false;
                    }
                    v.getContext().startActivity(in);
                    return false;
                }
            });
            MenuItem email = menu.add(Menu.NONE, v.getId(), Menu.NONE, "EMAIL");
            email.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    Intent email = new Intent(Intent.ACTION_SEND);
                    // The recipient is the selected row's email, with a fixed subject line.
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{(filteredContacts.get(selectedPosition)).getEmail().toString()});
                    email.putExtra(Intent.EXTRA_SUBJECT, "MAIL FROM AMRS APP");
                    // The message/rfc822 type and the chooser limit the offered apps to email
                    // clients and let the user pick one.
                    email.setType("message/rfc822");
                    v.getContext().startActivity(Intent.createChooser(email, "Choose an Email client :"));
                    return false;
                }
            });


        }
    }
}
