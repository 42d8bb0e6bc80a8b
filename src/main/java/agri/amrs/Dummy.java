/*
 * Shows one of five fixed topics, each a title, a text and an image. The caller puts an int under
 * "val", and that int picks the entry at the same position in three parallel arrays. The screen is
 * filled once in onCreate; nothing is loaded from or saved anywhere.
 */
package agri.amrs;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class Dummy extends BaseActivity {

    TextView titleView;
    TextView descriptionView;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dummy);

        // The extras bundle holds the topic index that the launching screen put there.
        Bundle bundle = getIntent().getExtras();
        // getInt gives 0 when "val" is absent, so the first topic shows; the index must lie in 0
        // to 4 to match the arrays below.
        Integer key = bundle.getInt("val");

        // The titles, descriptions and images arrays are matched by position, so adding, removing
        // or moving an entry in one needs the same change in the other two; key 3, for example,
        // picks the fourth title, the fourth description and the fourth image.
        String[] titles = {"Farmer Producer Organization", "Supply Chain Management", "IAMWARM", "eNAM",
                "Food processing"};
        String[] descriptions = {"Department of Agriculture and Cooperation, Ministry of Agriculture, Govt. of India has identified farmer producer organisation registered under the special provisions of the Companies Act, 1956 as the most appropriate institutional form around which to mobilize farmers and build their capacity to collectively leverage ...",
                "In commerce, supply chain management (SCM), the management of the flow of goods and services, involves the movement and storage of raw materials, of work-in-process inventory, and of finished goods from point of origin to point of consumption.",
                "In an agrarian state like Tamil Nadu,there is need for intensifying efforts to improve productivity, and income. Growth in agriculture depends on increasing the efficiency and productive use of water. To achieve this, there is a need for strengthening and integrating institutional",
                "The NAM Portal provides a single window service for all APMC related information and services. This includes commodity arrivals & prices, buy & sell trade offers, provision to respond to trade offers, among other services. While material flow (agriculture produce) continue to happen through mandis, an online market reduces transaction costs and information asymmetry.",
                "Food processing is the transformation of raw ingredients, by physical or chemical means into food, " +
                        "or of food into other forms. Food processing combines raw food ingredients to produce marketable food " +
                        "products that can be easily prepared and served by the consumer."};
        // Mipmap resource ids, kept in the same order as the titles.
        Integer[] images = {R.mipmap.fpo2, R.mipmap.scm2, R.mipmap.imwarm2, R.mipmap.enam2, R.mipmap.food2};

        titleView = findViewById(R.id.txtTitle);
        titleView.setText(titles[key].toString());

        descriptionView = findViewById(R.id.txtData);
        descriptionView.setText(descriptions[key].toString());

        imageView = findViewById(R.id.imgDummy);
        imageView.setImageResource(images[key]);
    }
}
