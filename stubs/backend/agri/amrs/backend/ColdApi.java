// Stand-in for the app's backend (its hosts can't be had here): cold storages.
package agri.amrs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static agri.amrs.backend.Backend.a;
import static agri.amrs.backend.Backend.n;
import static agri.amrs.backend.Backend.num;
import static agri.amrs.backend.Backend.o;

/**
 * Cold storages (seeded and saved) and their weekly figures (quantity in MT, charges in Rs) per
 * week number, the position of the app's week spinner. "During" is the asked week, "up to" the sum
 * of that week and the ones before. The summary is for the latest week that has figures.
 */
final class ColdApi {
    static String save(Backend.Req r) {
        String comm = r.f("committee_id"), name = r.f("cold_storage_name");
        if (Master.commName(comm) == null || name == null || name.isEmpty()) return "error";
        Store.add("cold_storages", "id,committee_id,cold_storage_name,scheme_id,capacity_id,years_of_cons",
                String.valueOf(Store.t("cold_storages").size() + 1), comm, name, r.f("scheme_id"), r.f("capacity_id"), r.f("years_of_cons"));
        return "cold_save";
    }

    /** Figures of the given storages in the week (during) or up to it. */
    static List<Map<String, String>> weeks(List<Map<String, String>> storages, double week, boolean upto) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> s : storages)
            for (Map<String, String> w : Store.where("cold_weeks", "cold_id", s.get("id")))
                if (upto ? num(w.get("week")) <= week : num(w.get("week")) == week) l.add(w);
        return l;
    }

    static String[] figures(List<Map<String, String>> storages, double week) {
        List<Map<String, String>> up = weeks(storages, week, true), during = weeks(storages, week, false);
        return new String[]{"upto_this_week_qty", n(RmApi.sum(up, "qty")), "upto_this_week_rs", n(RmApi.sum(up, "rs")),
                "during_this_week_qty", n(RmApi.sum(during, "qty")), "during_this_week_rs", n(RmApi.sum(during, "rs"))};
    }

    /** The storages that have (reported) or lack figures for the week. */
    static List<Map<String, String>> reported(double week, boolean reported) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> s : Store.t("cold_storages")) {
            List<Map<String, String>> one = new ArrayList<>();
            one.add(s);
            if (weeks(one, week, false).isEmpty() != reported) l.add(s);
        }
        return l;
    }

    static String summary() { return o(summaryKv()); }

    /** The summary's keys and values. */
    static String[] summaryKv() {
        double week = 0;
        for (Map<String, String> w : Store.t("cold_weeks")) week = Math.max(week, num(w.get("week")));
        List<Map<String, String>> done = reported(week, true);
        List<String> comms = new ArrayList<>();
        for (Map<String, String> s : done) if (!comms.contains(s.get("committee_id"))) comms.add(s.get("committee_id"));
        return Backend.cat(new String[]{"fn_name", "Week " + n(week), "cold_count", String.valueOf(done.size()),
                "comm_count", String.valueOf(comms.size()), "not_report_count", String.valueOf(reported(week, false).size())},
                figures(Store.t("cold_storages"), week));
    }

    static String coldWise(String week) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> s : reported(num(week), true)) {
            List<Map<String, String>> one = new ArrayList<>();
            one.add(s);
            l.add(o(Backend.cat(new String[]{"cold_storage_name", s.get("cold_storage_name"),
                    "capacity", Master.name("tbl_amrs_capacity", s.get("capacity_id"))}, figures(one, num(week)))));
        }
        return a(l);
    }

    static String commWise(String week) {
        List<String> l = new ArrayList<>();
        List<Map<String, String>> done = reported(num(week), true);
        for (String[] c : Master.rows("tbl_comm")) {
            List<Map<String, String>> mine = new ArrayList<>();
            for (Map<String, String> s : done) if (s.get("committee_id").equals(c[1])) mine.add(s);
            if (!mine.isEmpty()) l.add(o(Backend.cat(new String[]{"comm_name", c[2]}, figures(mine, num(week)))));
        }
        return a(l);
    }

    static String notReported(String week) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> s : reported(num(week), false))
            l.add(o("cold_storage_name", s.get("cold_storage_name"), "comm_name", Master.commName(s.get("committee_id"))));
        return a(l);
    }
}
