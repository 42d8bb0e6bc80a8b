/*
 * Shows the contact list stored in Realm and refreshes it from a web service. In onCreate, if the
 * PrefsHelper flag is unset, fetchContacts starts an asynchronous OkHttp request, and the screen
 * is built at once from whatever contacts are already stored. When the response arrives,
 * parseContacts runs on the UI thread. It replaces every stored record, numbers the new ones and
 * sets the flag. It then restarts the activity so the list is rebuilt from the new data. The
 * search view filters the adapter as the user types, and the update_contact menu item starts a
 * fetch again whatever the flag says.
 */
package agri.amrs.Contacts;

import agri.amrs.BaseActivity;
import agri.amrs.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity {

    /**
     * The list handed to the adapter. It holds ContactItem copies made from the stored Realm
     * records, not the Realm objects themselves.
     */
    ArrayList<ContactItem> contacts = new ArrayList<>();
    private RecyclerView recyclerView;
    private ContactAdapter contactAdapter;
    SearchView searchView;


    /**
     * The Realm instance from the RealmHelper singleton. parseContacts writes the new records into
     * it.
     */
    private Realm realm;

    //Data Fetch link
    public String contactsUrl = "https://www.portal.example/MRS/registration/getContact";

    //Convert RealmResult to ArrayList
    private ArrayList<ContactItem> toContactItems(final RealmResults<RealmContact> realmContacts) {
        // An empty result gives an empty list. Each stored record becomes one ContactItem in the
        // same order, so three stored contacts give three items.
        ArrayList<ContactItem> items = new ArrayList<>();
        RealmList<RealmContact> realmContactsList = new RealmList<>();
        realmContactsList.addAll(realmContacts.subList(0, realmContacts.size()));

        for (int i = 0; i < realmContactsList.size(); i++) {
            ContactItem contactItem = new ContactItem();
            contactItem.setName(realmContactsList.get(i).getName());
            // The stored mobile field is shown as the item's phone, which is the field the
            // adapter's search and CALL action read.
            contactItem.setPhone(realmContactsList.get(i).getMobile());
            contactItem.setEmail(realmContactsList.get(i).getEmail());
            contactItem.setDesignation(realmContactsList.get(i).getDesignation());
            contactItem.setDistrict(realmContactsList.get(i).getDistrict());
            items.add(contactItem);
        }

        return items;
    }

    //Parse contacts from the JSON array response
    private void parseContacts(String response) {
        // A local list that shadows the field of the same name. It collects every parsed record
        // before anything is written, so a parse error partway through stores nothing.
        ArrayList<RealmContact> contacts = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(response);
            Integer arrayLength = jsonArray.length();

            // An empty array skips the loop but does not return. Execution still reaches the
            // clear, so a response of [] deletes all stored contacts and sets the flag.
            if (arrayLength.intValue() != 0) {
                for (Integer i = 0; i < arrayLength; i++) {

                    // getString throws when a key is absent, which ends the loop. Then nothing
                    // is saved and the stored contacts stay.
                    JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).toString());
                    RealmContact contact = new RealmContact();
                    contact.setName(jsonObject.getString("name").toString());
                    contact.setMobile(jsonObject.getString("mobile_number").toString());
                    contact.setEmail(jsonObject.getString("email").toString());
                    contact.setDesignation(jsonObject.getString("desg_abb").toString());
                    contact.setDistrict(jsonObject.getString("District_Name").toString());
                    contacts.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here skips the clear, the writes, the flag and the restart.
            return;
        }

        // Cleared only once the whole response has parsed, so a failed fetch keeps the stored
        // contacts and leaves the flag unset.
        RealmHelper.getInstance(this).clearContacts();
        //Add Contacts To REALM
        Integer serialNumber = 1;
        // Serial numbers restart at 1 on every successful parse. Four parsed contacts get 1, 2, 3
        // and 4 in response order.
        for (RealmContact realmContact : contacts) {
            realmContact.setSerialNumber(serialNumber);
            // Each contact is written between its own beginTransaction and commitTransaction calls, one pair per record.
            realm.beginTransaction();
            realm.copyToRealm(realmContact);
            realm.commitTransaction();
            serialNumber++;
        }

        // The flag must be set before the restart. The new activity's onCreate then sees it and
        // does not fetch again, so it shows the freshly stored contacts instead of looping. finish
        // followed by starting the same intent rebuilds the screen.
        PrefsHelper.getInstance(this).setPreLoaded(true);
        Intent intent = getIntent();
        finish();
        startActivity(intent); //refresh
    }

    //Fetch all Contacts
    void fetchContacts() throws IOException {
        // A new client is built on every call. The request is a plain GET to contactsUrl, and the
        // reply is expected to be a JSON array.
        OkHttpClient client = new OkHttpClient();
        Request.Builder request = new Request.Builder()
                .url(contactsUrl);
        client.newCall(request.build()).enqueue(
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on OkHttp's worker thread. Parsing is posted to the UI
                        // thread because the Realm instance was opened there, Realm instances are
                        // tied to their thread, and the restart must run on the main thread.
                        final String myResponse = response.body().string();
                        ContactActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseContacts(myResponse);
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure nothing is stored and the flag stays unset, so the
                        // next onCreate tries the fetch again.
                        call.cancel();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // The realm is taken from the helper here so that parseContacts, which runs later, has an
        // instance to write to.
        realm = RealmHelper.getInstance(this).getRealm();


        //To avoid duplicate entry
        if (!PrefsHelper.getInstance(this).isPreLoaded()) {
            try {
                fetchContacts();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        RealmHelper.getInstance(this).closeRealm();

        //Get ArrayList from Database

        contacts = toContactItems(RealmHelper.getInstance(this).getContacts());

        // The list reflects only what is already stored. On a first launch it may be empty until
        // the fetch completes and the activity restarts.
        recyclerView = findViewById(R.id.recycler);
        contactAdapter = new ContactAdapter(contacts);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();

        //Search Bar
        searchView = findViewById(R.id.idsearchview);
        // The search box drives the adapter's filter, which matches on name, phone or district.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Every call re-filters the list with the given text. onQueryTextSubmit returns false and does
                // nothing itself.
                contactAdapter.getFilter().filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // A manual refresh ignores the preload flag. On success it replaces every stored
            // contact and restarts the activity, exactly as the first load does.
            case R.id.update_contact:
                try {
                    fetchContacts();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }


    }
}
