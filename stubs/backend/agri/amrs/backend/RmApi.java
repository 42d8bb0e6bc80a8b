// Stand-in for the app's backend (its hosts can't be had here): regulated markets.
package agri.amrs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static agri.amrs.backend.Backend.a;
import static agri.amrs.backend.Backend.n;
import static agri.amrs.backend.Backend.num;
import static agri.amrs.backend.Backend.o;

/**
 * Regulated-market (RM) calls: the arrivals and prices RM staff save, the reports computed from
 * them by variety, district and RM, market fees, RMs not reported, registrations to approve and
 * field visits. A district id is also its committee id. Arrivals are kept in Kg; state-wide
 * reports by variety and district give MT.
 */
final class RmApi {
    static String save(Backend.Req r) {
        String rm = r.f("rm_id"), var = r.f("var_id");
        String[] v = Master.row("master_variety", var);
        if (Master.row("tbl_rm", rm) == null || v == null || !v[1].equals(r.f("crop_id")) || num(r.f("arrival")) < 0) return "error";
        try {
            Integer.parseInt(r.f("modal"));
            Integer.parseInt(r.f("min"));
            Integer.parseInt(r.f("max"));
        } catch (NumberFormatException e) {
            return "error";
        }
        Map<String, String> e = Store.row("date,reg_id,rm_id,crop_id,var_id,arrival,modal,min,max",
                Backend.today(), r.f("reg_id"), rm, v[1], var, r.f("arrival"), r.f("modal"), r.f("min"), r.f("max"));
        return Store.replace("rm_arrivals", e, "date", "rm_id", "var_id") ? "rmupdate" : "rmsave";
    }

    /** Arrivals of one day, of a district (null: all), an RM (null: all) and a variety (null: all). */
    static List<Map<String, String>> of(String day, String dist, String rm, String var) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> e : Store.where("rm_arrivals", "date", day))
            if ((dist == null || dist.equals(Master.dist("tbl_rm", e.get("rm_id")))) && (rm == null || rm.equals(e.get("rm_id")))
                    && (var == null || var.equals(e.get("var_id")))) l.add(e);
        return l;
    }

    static double sum(List<Map<String, String>> es, String k) {
        double s = 0;
        for (Map<String, String> e : es) s += num(e.get(k));
        return s;
    }

    /** The entry with the lowest min price (low) or the highest max price. */
    static Map<String, String> extreme(List<Map<String, String>> es, boolean low) {
        Map<String, String> best = es.get(0);
        for (Map<String, String> e : es)
            if (low ? num(e.get("min")) < num(best.get("min")) : num(e.get("max")) > num(best.get("max"))) best = e;
        return best;
    }

    /** min_price, max_price and the modal price (the whole mean of the modal prices) of entries. */
    static String[] prices(List<Map<String, String>> es, String modalKey) {
        return new String[]{"min_price", extreme(es, true).get("min"), "max_price", extreme(es, false).get("max"),
                modalKey, String.valueOf(Math.round(sum(es, "modal") / es.size()))};
    }

    static String arrivalsByVariety(String day, String dist, double unit) {
        List<String> l = new ArrayList<>();
        for (String[] v : Master.rows("master_variety")) {
            List<Map<String, String>> es = of(day, dist, null, v[0]);
            if (!es.isEmpty()) l.add(o("crop", Master.name("master_crop", v[1]), "variety_name", v[2], "var_id", v[0],
                    "arrival", n(sum(es, "arrival") / unit)));
        }
        return a(l);
    }

    static String pricesByVariety(String day, String dist) {
        List<String> l = new ArrayList<>();
        for (String[] v : Master.rows("master_variety")) {
            List<Map<String, String>> es = of(day, dist, null, v[0]);
            if (es.isEmpty()) continue;
            Map<String, String> lo = extreme(es, true), hi = extreme(es, false);
            l.add(o("crop", Master.name("master_crop", v[1]), "variety", v[2], "var_id", v[0],
                    "min_price", lo.get("min"), "min_rm_name", Master.name("tbl_rm", lo.get("rm_id")),
                    "max_price", hi.get("max"), "max_rm_name", Master.name("tbl_rm", hi.get("rm_id"))));
        }
        return "{\"result\":" + a(l) + "}";
    }

    /** One row per district (only: that one district) with arrivals of the variety: the arrival in MT, or prices. */
    static String byDistrict(String only, String var, String day, boolean price) {
        List<String> l = new ArrayList<>();
        for (String[] d : Master.rows("master_district")) {
            List<Map<String, String>> es = of(day, d[0], null, var);
            if (es.isEmpty() || only != null && !only.equals(d[0])) continue;
            String[] head = {"District_Name", d[1], "dist_id", d[0]};
            l.add(o(price ? Backend.cat(head, prices(es, "model_price")) : Backend.cat(head, "arrival", n(sum(es, "arrival") / 1000))));
        }
        return a(l);
    }

    /** One row per RM of a district with arrivals of the variety: the arrival in Kg, or prices. */
    static String byRm(String dist, String var, String day, boolean price) {
        List<String> l = new ArrayList<>();
        for (String[] m : Master.rows("tbl_rm")) {
            List<Map<String, String>> es = of(day, dist, m[0], var);
            if (es.isEmpty()) continue;
            String[] head = {"rm_name", m[2]};
            l.add(o(price ? Backend.cat(head, prices(es, "modal_price")) : Backend.cat(head, "arrival", n(sum(es, "arrival")))));
        }
        return a(l);
    }

    static List<Map<String, String>> fees(String day, String dist, String rm) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> f : Store.where("market_fees", "date", day))
            if ((dist == null || dist.equals(Master.dist("tbl_rm", f.get("rm_id")))) && (rm == null || rm.equals(f.get("rm_id")))) l.add(f);
        return l;
    }

    static String[] collection(List<Map<String, String>> fs) {
        return new String[]{"inside_collection", n(sum(fs, "inside")), "outside_collection", n(sum(fs, "outside"))};
    }

    /** Totals and one row per district (dist: only that committee's) of the day's market fees. */
    static String marketFee(String day, String dist) {
        List<Map<String, String>> all = fees(day, dist, null);
        List<String> total = new ArrayList<>(), rows = new ArrayList<>();
        if (!all.isEmpty()) total.add(o(collection(all)));
        for (String[] d : Master.rows("master_district")) {
            List<Map<String, String>> fs = fees(day, d[0], null);
            if (!fs.isEmpty() && (dist == null || dist.equals(d[0])))
                rows.add(o(Backend.cat(new String[]{"District_Name", d[1], "id", d[0]}, collection(fs))));
        }
        return "{\"total\":" + a(total) + ",\"district_wise\":" + a(rows) + "}";
    }

    static String marketFeeByRm(String dist, String day) {
        List<String> l = new ArrayList<>();
        for (String[] m : Master.rows("tbl_rm")) {
            List<Map<String, String>> fs = fees(day, dist, m[0]);
            if (!fs.isEmpty()) l.add(o(Backend.cat(new String[]{"rm_name", m[2]}, collection(fs))));
        }
        return a(l);
    }

    /** The RMs of a committee with no arrival saved today. */
    static List<String[]> silent(String comm) {
        List<String[]> l = new ArrayList<>();
        for (String[] m : Master.rows("tbl_rm"))
            if (m[1].equals(comm) && of(Backend.today(), null, m[0], null).isEmpty()) l.add(m);
        return l;
    }

    /** One row per committee with RMs not reported today: its secretary (the desg "1" user, else the committee) and the count. */
    static String notReported() {
        List<String> l = new ArrayList<>();
        for (String[] c : Master.rows("tbl_comm")) {
            int count = silent(c[1]).size();
            if (count == 0) continue;
            Map<String, String> u = null;
            for (Map<String, String> x : Store.where("users", "committee_id", c[1])) if ("1".equals(x.get("desg_id"))) u = x;
            l.add(o("name", u == null ? c[2] : u.get("name"), "comm_name", c[2], "mobile_number", u == null ? "" : u.get("mobile_number"),
                    "comm_id", c[1], "tot_count", String.valueOf(count)));
        }
        return a(l);
    }

    static String notReportedRms(String comm) {
        List<String> l = new ArrayList<>();
        for (String[] m : silent(comm)) l.add(o("rm_name", m[2]));
        return a(l);
    }

    /** Pending RM or US registrations of a committee/district (0 or none: all). */
    static String pending(String type, String place) {
        boolean rm = type.equals("rm");
        List<String> l = new ArrayList<>();
        for (Map<String, String> g : Store.where("registrations", "status", "pending")) {
            String[] unit = Master.row(rm ? "tbl_rm" : "tbl_us", g.get("unit_id"));
            if (!g.get("type").equals(type) || unit == null || !(place == null || place.equals("0") || place.equals(unit[1]))) continue;
            l.add(o("registration_id", g.get("registration_id"), "name", g.get("name"), "mobile_number", g.get("mobile_number"),
                    rm ? "committee_id" : "district_id", unit[1], "place", unit[2]));
        }
        return a(l);
    }

    /** Approves (1) or rejects (2) a pending registration. */
    static String decide(String id, String action) {
        Map<String, String> g = Store.first("registrations", "registration_id", id);
        if (g == null || !g.get("status").equals("pending") || !("1".equals(action) || "2".equals(action))) return "error";
        g.put("status", action.equals("1") ? "approved" : "rejected");
        return g.get("status");
    }

    /** Field visits of a day in a status (1 visited, 2 not visited, 0 not reported). */
    static String visits(String status, String day) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> v : Store.where("visits", "date", day))
            if (v.get("status").equals(status)) l.add(o("comm_name", Master.commName(v.get("comm_id")), "name", v.get("name"),
                    "mobile_number", v.get("mobile_number"), "visited_place", v.get("visited_place"), "reason", v.get("reason")));
        return a(l);
    }
}
