// Stand-in for the app's backend (its hosts can't be had here): the USs (farmers' markets).
package agri.amrs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static agri.amrs.backend.Backend.a;
import static agri.amrs.backend.Backend.n;
import static agri.amrs.backend.Backend.num;
import static agri.amrs.backend.Backend.o;

/**
 * US calls: the day's figures US staff save (Kg, Rs) and the reports computed from them: one US's
 * own figures as saved, totals by state, district and US in MT and lakhs of Rs, USs not reported.
 */
final class UsApi {
    static String save(Backend.Req r) {
        String[] k = {"veg_arr", "fruit_arr", "value", "no_of_farmer", "no_of_consumer"};
        for (String f : k) if (num(r.f(f)) < 0) return "error";
        if (Master.row("tbl_us", r.f("us_id")) == null) return "error";
        Map<String, String> e = Store.row("date,reg_id,us_id,veg_arr,fruit_arr,value,no_of_farmer,no_of_consumer", Backend.today(),
                r.f("reg_id"), r.f("us_id"), r.f(k[0]), r.f(k[1]), r.f(k[2]), r.f(k[3]), r.f(k[4]));
        return Store.replace("us_arrivals", e, "date", "us_id") ? "rmupdate" : "ussave";
    }

    /** Figures of a day, of a district (null: all) and a US (null: all). */
    static List<Map<String, String>> of(String day, String dist, String us) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> e : Store.where("us_arrivals", "date", day))
            if ((dist == null || dist.equals(Master.dist("tbl_us", e.get("us_id")))) && (us == null || us.equals(e.get("us_id")))) l.add(e);
        return l;
    }

    /** The summed figures, in MT and lakhs (scaled) or as saved. */
    static String[] figures(List<Map<String, String>> es, boolean scaled) {
        double t = scaled ? 1000 : 1;
        return new String[]{"veg_arr", n(RmApi.sum(es, "veg_arr") / t), "fru_arr", n(RmApi.sum(es, "fruit_arr") / t),
                "value", n(RmApi.sum(es, "value") / (scaled ? 100000 : 1)), "farmers_no", n(RmApi.sum(es, "no_of_farmer")),
                "consum_no", n(RmApi.sum(es, "no_of_consumer"))};
    }

    static String report(String us) {
        if (Master.row("tbl_us", us) == null) return "error";
        List<Map<String, String>> es = of(Backend.today(), null, us);
        return es.isEmpty() ? "[]" : "[" + o(figures(es, false)) + "]";
    }

    static String daily(String day, String dist) {
        List<Map<String, String>> es = of(day, dist, null);
        return es.isEmpty() ? "[]" : "[" + o(figures(es, true)) + "]";
    }

    static String byDistrict(String day) {
        List<String> l = new ArrayList<>();
        for (String[] d : Master.rows("master_district")) {
            List<Map<String, String>> es = of(day, d[0], null);
            if (!es.isEmpty()) l.add(o(Backend.cat(new String[]{"District_Name", d[1], "dist_id", d[0]}, figures(es, true))));
        }
        return a(l);
    }

    static String byUs(String dist, String day) {
        List<String> l = new ArrayList<>();
        for (String[] u : Master.rows("tbl_us")) {
            List<Map<String, String>> es = of(day, dist, u[0]);
            if (!es.isEmpty()) l.add(o(Backend.cat(new String[]{"us_name", u[2]}, figures(es, true))));
        }
        return a(l);
    }

    /** The USs of a district with no figures saved today. */
    static List<String[]> silent(String dist) {
        List<String[]> l = new ArrayList<>();
        for (String[] u : Master.rows("tbl_us")) if (u[1].equals(dist) && of(Backend.today(), null, u[0]).isEmpty()) l.add(u);
        return l;
    }

    /** One row per district with USs not reported today: its officer (the desg "6" user, else the committee's desg "1" user, else the district) and the count. */
    static String notReported() {
        List<String> l = new ArrayList<>();
        for (String[] d : Master.rows("master_district")) {
            int count = silent(d[0]).size();
            if (count == 0) continue;
            Map<String, String> u = null;
            for (Map<String, String> x : Store.where("users", "district_id", d[0])) if ("6".equals(x.get("desg_id")) || u == null && "1".equals(x.get("desg_id"))) u = x;
            l.add(o("name", u == null ? d[1] : u.get("name"), "dist_name", d[1], "mobile_number", u == null ? "" : u.get("mobile_number"),
                    "dist_id", d[0], "tot_count", String.valueOf(count)));
        }
        return a(l);
    }

    static String notReportedUss(String dist) {
        List<String> l = new ArrayList<>();
        for (String[] u : silent(dist)) l.add(o("us_name", u[2]));
        return a(l);
    }
}
