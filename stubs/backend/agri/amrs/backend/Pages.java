// Stand-in for the app's backend (its hosts can't be had here): the pages the app shows in a WebView or opens.
package agri.amrs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static agri.amrs.backend.Backend.n;
import static agri.amrs.backend.Backend.num;

/**
 * Minimal HTML pages built from the stored data: FPO list, state price summary (SCM), works, the
 * monthly arrival report (download_pdf), US and cold storage short notes and lists.
 */
final class Pages {
    static String page(String key, Backend.Req r) {
        List<String[]> rows = new ArrayList<>();
        String today = Backend.today();
        switch (key) {
            case "MRS/registration/fpo_list":
                for (Map<String, String> f : Store.t("fpos")) rows.add(new String[]{f.get("name"), Master.name("master_district", f.get("dist_id"))});
                return html("FPO List", rows, "FPO", "District");
            case "MRS/scm_webservice/scm_state":
                for (String[] v : Master.rows("master_variety")) {
                    List<Map<String, String>> es = RmApi.of(today, null, null, v[0]);
                    if (es.isEmpty()) continue;
                    String[] p = RmApi.prices(es, "modal");
                    rows.add(new String[]{Master.name("master_crop", v[1]) + " (" + v[2] + ")", n(RmApi.sum(es, "arrival")), p[1], p[3], p[5]});
                }
                return html("State Prices " + today, rows, "Crop", "Arrival (Kg)", "Min", "Max", "Modal");
            case "Building/mobile_report/getWorks":
                for (Map<String, String> w : Store.t("works"))
                    rows.add(new String[]{w.get("work_code"), Master.name("master_district", w.get("dist_id")), w.get("Loc_name"),
                            Store.first("stages", "id", w.get("stage")).get("name"), Store.first("sub_stages", "id", w.get("sub_stage")).get("name"),
                            String.valueOf(Store.where("work_reports", "work_id", w.get("id")).size())});
                return html("Works", rows, "Work", "District", "Location", "Stage", "Sub-stage", "Reports");
            case "MRS/registration/download_pdf":
                String month = String.format("-%02d-%s", (int) num(r.arg(1)), r.arg(0));
                for (Map<String, String> e : Store.t("rm_arrivals"))
                    if (e.get("date").endsWith(month) && e.get("crop_id").equals(r.arg(2)) && (r.arg(3) == null || r.arg(3).equals(e.get("rm_id"))))
                        rows.add(new String[]{e.get("date"), Master.name("tbl_rm", e.get("rm_id")), Master.name("master_variety", e.get("var_id")),
                                e.get("arrival"), e.get("min"), e.get("max"), e.get("modal")});
                return html("Arrivals " + Master.name("master_crop", r.arg(2)) + " " + month.substring(1), rows, "Date", "RM", "Variety", "Arrival (Kg)", "Min", "Max", "Modal");
            case "MRS/registration/short_notes":
                if ("US".equals(r.arg(0))) {
                    int all = Master.rows("tbl_us").size(), done = UsApi.of(today, null, null).size();
                    String[] f = UsApi.figures(UsApi.of(today, null, null), true);
                    rows.add(new String[]{String.valueOf(all), String.valueOf(done), String.valueOf(all - done), f[1], f[3], f[5]});
                    return html("US " + today, rows, "USs", "Reported", "Not reported", "Veg (MT)", "Fruit (MT)", "Value (Lakhs)");
                }
                if (!"CS".equals(r.arg(0))) return null;
                String[] s = ColdApi.summaryKv();
                rows.add(new String[]{s[1], String.valueOf(Store.t("cold_storages").size()), s[3], s[7], s[9], s[13]});
                return html("Cold Storages", rows, "Week", "Storages", "Reported", "Not reported", "Qty up to week (MT)", "Qty this week (MT)");
            case "MRS/registration/us_list":
                for (String[] u : Master.rows("tbl_us"))
                    rows.add(new String[]{u[2], Master.name("master_district", u[1]), UsApi.of(today, null, u[0]).isEmpty() ? "No" : "Yes"});
                return html("USs", rows, "US", "District", "Reported today");
            case "MRS/registration/cold_storage":
                for (Map<String, String> c : Store.t("cold_storages"))
                    rows.add(new String[]{c.get("cold_storage_name"), Master.commName(c.get("committee_id")), Master.name("tbl_amrs_scheme", c.get("scheme_id")),
                            Master.name("tbl_amrs_capacity", c.get("capacity_id")), c.get("years_of_cons")});
                return html("Cold Storages", rows, "Name", "Committee", "Scheme", "Capacity", "Year");
            default:
                return null;
        }
    }

    static String html(String title, List<String[]> rows, String... head) {
        StringBuilder b = new StringBuilder("<html><body><h3>").append(esc(title)).append("</h3><table border=\"1\"><tr>");
        for (String h : head) b.append("<th>").append(esc(h)).append("</th>");
        b.append("</tr>");
        for (String[] row : rows) {
            b.append("<tr>");
            for (String c : row) b.append("<td>").append(esc(c)).append("</td>");
            b.append("</tr>");
        }
        return b.append(rows.isEmpty() ? "</table><p>No Data Found</p>" : "</table>").append("</body></html>").toString();
    }

    static String esc(String s) { return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
