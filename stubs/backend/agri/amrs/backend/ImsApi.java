// Stand-in for the app's backend (its hosts can't be had here): building works (IMS).
package agri.amrs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static agri.amrs.backend.Backend.a;
import static agri.amrs.backend.Backend.o;

/**
 * IMS calls: districts, works with their details and current stage, stages and sub-stages, the
 * work reports the app saves (each moves its work to the reported stage) and uploaded pictures.
 */
final class ImsApi {
    static String districts() {
        List<String> l = new ArrayList<>();
        for (String[] d : Master.rows("master_district")) l.add(o("id", d[0], "District_Name", d[1]));
        return "{\"district\":" + a(l) + "}";
    }

    static String works(String distIds) {
        List<String> codes = new ArrayList<>(), stages = new ArrayList<>();
        for (String d : String.valueOf(distIds).split(","))
            for (Map<String, String> w : Store.where("works", "dist_id", d.trim())) codes.add(o("id", w.get("id"), "work_code", w.get("work_code")));
        for (Map<String, String> s : Store.t("stages")) stages.add(o("id", s.get("id"), "name", s.get("name")));
        return "{\"work_code\":" + a(codes) + ",\"work_stage\":" + a(stages) + "}";
    }

    static String detail(String id) {
        Map<String, String> w = Store.first("works", "id", id);
        if (w == null) return "[]";
        return "[" + o("Build_type", w.get("Build_type"), "Scheme_name", w.get("Scheme_name"),
                "Dist_name", Master.name("master_district", w.get("dist_id")), "Loc_name", w.get("Loc_name"),
                "Contractor_name", w.get("Contractor_name"), "est_value", w.get("est_value"),
                "date_commencement", w.get("date_commencement"), "proj_period", w.get("proj_period"), "exe_name", w.get("exe_name"),
                "stage_name", Store.first("stages", "id", w.get("stage")).get("name"),
                "sub_stage_name", Store.first("sub_stages", "id", w.get("sub_stage")).get("name")) + "]";
    }

    static String subStages(String stage) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> s : Store.where("sub_stages", "stage_id", stage)) l.add(o("id", s.get("id"), "name", s.get("name")));
        return a(l);
    }

    static String report(Backend.Req r) {
        Map<String, String> w = Store.first("works", "id", r.f("work_id")), sub = Store.first("sub_stages", "id", r.f("sub_stage"));
        if (w == null || sub == null || !sub.get("stage_id").equals(r.f("stage"))) return "error";
        Store.add("work_reports", "date,work_id,stage,sub_stage,remarks,image_url,image_url2,image_url3,user_id,user_type",
                Backend.today(), r.f("work_id"), r.f("stage"), r.f("sub_stage"), r.f("remarks"), r.f("image_url"),
                r.f("image_url2"), r.f("image_url3"), r.f("user_id"), r.f("user_type"));
        w.put("stage", r.f("stage"));
        w.put("sub_stage", r.f("sub_stage"));
        return "inserted";
    }

    /** Keeps a JPEG and answers the URL it is served at. */
    static String upload(byte[] jpeg) {
        if (jpeg.length == 0) return "error";
        Store.IMAGES.add(jpeg);
        return "https://portal.example/Building/Work/image/" + Store.IMAGES.size() + ".jpg";
    }

    static byte[] image(String name) {
        try {
            return Store.image(Integer.parseInt(String.valueOf(name).replace(".jpg", "")));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
