/*
 * Caches whether a network is connected. isAvailable and update use the value from the last
 * refresh, so a caller must call refresh to see a change.
 */
package agri.amrs.IMS;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells whether the device has a connected network. The state is read when the checker is made and
 * again on refresh().
 */
public class ConnectionChecker {
    Context context;
    boolean available;

    public ConnectionChecker(Context context) {
        this.context = context;
        refresh();
    }

    public boolean isAvailable() {
        return available;
    }

    public void refresh() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // available.
        available = info != null && info.isConnected();
    }

    /**
     * Tells the user when the last refresh found no network.
     */
    public void update() {
        if (!available) {
            handleUnavailable();
        }
    }

    public void handleUnavailable() {
        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
    }
}
