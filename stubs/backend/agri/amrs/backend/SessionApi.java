// Stand-in for the app's backend (its hosts can't be had here): login and contacts.
package agri.amrs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static agri.amrs.backend.Backend.a;
import static agri.amrs.backend.Backend.o;

/** Login (the session object of a seeded user, or {@code error}) and the contact list built from the users. */
final class SessionApi {
    private static final String[] SESSION = {"name", "desg_id", "registration_id", "committee_id", "comm_name", "rm_name",
            "master_rm_id", "us_name", "master_us_id", "district_id", "District_Name", "user_id", "user_type", "dist_ids"};

    static String login(Backend.Req r) {
        Map<String, String> u = Store.first("users", "username", r.f("username"));
        if (u == null || !u.get("password").equals(r.f("password"))) return "error";
        List<String> kv = new ArrayList<>();
        for (String k : SESSION) {
            if (u.get(k) == null) continue;
            kv.add(k);
            kv.add(u.get(k));
        }
        return o(kv.toArray(new String[0]));
    }

    static String contacts() {
        List<String> l = new ArrayList<>();
        for (Map<String, String> u : Store.t("users")) {
            String d = u.get("District_Name");
            if (d == null) d = Master.name("master_district", u.get("district_id") != null ? u.get("district_id") : u.get("dist_ids"));
            l.add(o("name", u.get("name"), "mobile_number", u.get("mobile_number"), "email", u.get("email"),
                    "desg_abb", u.get("desg_abb"), "District_Name", d));
        }
        return a(l);
    }
}
