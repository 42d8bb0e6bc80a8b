// Stand-in for the app's backend (its hosts can't be had here): its data, kept in memory.
package agri.amrs.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's data: named tables of rows (column → text) plus the uploaded pictures, with a small
 * seed. Handlers run under this class's lock; tests read copies through {@link #table(String)}.
 * Tables: users, rm_arrivals, us_arrivals, market_fees, registrations, visits, cold_storages,
 * cold_weeks, works, stages, sub_stages, work_reports, fpos.
 */
public final class Store {
    private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();
    static final List<byte[]> IMAGES = new ArrayList<>();

    /** The rows of a table, copied. */
    public static synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : t(name)) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    /** An uploaded picture (1-based, as in its URL), or null. */
    public static synchronized byte[] image(int n) { return n > 0 && n <= IMAGES.size() ? IMAGES.get(n - 1) : null; }

    static List<Map<String, String>> t(String name) { return TABLES.computeIfAbsent(name, k -> new ArrayList<>()); }

    /** A row: keys comma-separated, then the values in the same order. */
    static Map<String, String> row(String keys, String... values) {
        Map<String, String> r = new LinkedHashMap<>();
        String[] k = keys.split(",");
        for (int i = 0; i < k.length; i++) r.put(k[i], values[i]);
        return r;
    }

    static void add(String table, String keys, String... values) { t(table).add(row(keys, values)); }

    /** Puts r in place of the row that has the same values in keys (true), or adds it (false). */
    static boolean replace(String table, Map<String, String> r, String... keys) {
        List<Map<String, String>> l = t(table);
        for (int i = 0; i < l.size(); i++) {
            boolean same = true;
            for (String k : keys) same &= r.get(k).equals(l.get(i).get(k));
            if (same) {
                l.set(i, r);
                return true;
            }
        }
        l.add(r);
        return false;
    }

    /** The rows of table whose column equals value. */
    static List<Map<String, String>> where(String table, String column, String value) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : t(table)) if (value != null && value.equals(r.get(column))) l.add(r);
        return l;
    }

    /** The first row of table whose column equals value, or null. */
    static Map<String, String> first(String table, String column, String value) {
        List<Map<String, String>> l = where(table, column, value);
        return l.isEmpty() ? null : l.get(0);
    }

    static synchronized void seed() {
        if (!TABLES.isEmpty()) return;
        String today = Backend.today();
        String u = "username,password,mobile_number,email,desg_abb,name,desg_id,registration_id,committee_id,comm_name,"
                + "rm_name,master_rm_id,us_name,master_us_id,district_id,District_Name,user_id,user_type,dist_ids";
        add("users", u, "committee", "amrs123", "9840000501", "committee@amrs.example", "SEC", "K. Ramesh", "1", "501", "1",
                Master.commName("1"), null, null, null, null, "1", Master.name("master_district", "1"), null, null, null);
        add("users", u, "rmstaff", "amrs123", "9840000502", "rmstaff@amrs.example", "RMS", "S. Priya", "2", "502", "1",
                Master.commName("1"), Master.name("tbl_rm", "101"), "101", null, null, "1", null, null, null, null);
        add("users", u, "rmstaff2", "amrs123", "9840000506", "rmstaff2@amrs.example", "RMS", "N. Gopal", "3", "506", "2",
                Master.commName("2"), Master.name("tbl_rm", "103"), "103", null, null, "2", null, null, null, null);
        add("users", u, "district", "amrs123", "9840000503", "district@amrs.example", "DDM", "M. Karthik", "6", "503", "2",
                Master.commName("2"), null, null, null, null, "2", Master.name("master_district", "2"), null, null, null);
        add("users", u, "state", "amrs123", "9840000504", "state@amrs.example", "JDA", "R. Lakshmi", "12", "504", "0",
                "State", null, null, null, null, "0", "Tamil Nadu", "604", "state", "1,2,3,4");
        add("users", u, "usstaff", "amrs123", "9840000505", "usstaff@amrs.example", "USO", "P. Anand", "8", "505", null,
                null, null, null, Master.name("tbl_us", "201"), "201", "1", Master.name("master_district", "1"), null, null, null);
        add("users", u, "usstaff2", "amrs123", "9840000507", "usstaff2@amrs.example", "USO", "A. Jothi", "8", "507", null,
                null, null, null, Master.name("tbl_us", "202"), "202", "1", Master.name("master_district", "1"), null, null, null);
        add("users", u, "ims", "amrs123", "9840000601", "ims@amrs.example", "AE", "V. Selvam", null, null, null,
                null, null, null, null, null, null, null, "601", "engineer", "1");

        String rm = "date,reg_id,rm_id,crop_id,var_id,arrival,modal,min,max";
        add("rm_arrivals", rm, today, "510", "102", "1", "11", "2500", "2000", "1800", "2200");
        add("rm_arrivals", rm, today, "511", "103", "1", "11", "1200", "2100", "1900", "2300");
        add("rm_arrivals", rm, today, "512", "105", "3", "31", "800", "1650", "1500", "1800");
        add("us_arrivals", "date,reg_id,us_id,veg_arr,fruit_arr,value,no_of_farmer,no_of_consumer",
                today, "513", "203", "450", "120", "30000", "25", "300");

        String fee = "date,rm_id,inside,outside";
        add("market_fees", fee, today, "101", "15000", "4000");
        add("market_fees", fee, today, "102", "8000", "2500");
        add("market_fees", fee, today, "103", "12000", "3000");
        add("market_fees", fee, today, "105", "6000", "1500");

        String reg = "registration_id,type,unit_id,name,mobile_number,status";
        add("registrations", reg, "701", "rm", "101", "A. Kumar", "9840000701", "pending");
        add("registrations", reg, "702", "rm", "102", "B. Devi", "9840000702", "pending");
        add("registrations", reg, "703", "rm", "103", "C. Mohan", "9840000703", "pending");
        add("registrations", reg, "711", "us", "202", "D. Rani", "9840000711", "pending");
        add("registrations", reg, "712", "us", "203", "E. Suresh", "9840000712", "pending");

        String visit = "date,status,comm_id,name,mobile_number,visited_place,reason";
        add("visits", visit, today, "1", "1", "K. Ramesh", "9840000501", Master.name("tbl_rm", "101"), "Price check");
        add("visits", visit, today, "2", "2", "T. Vijay", "9840000802", "", "On leave");
        add("visits", visit, today, "0", "3", "G. Meena", "9840000803", "", "");

        String cold = "id,committee_id,cold_storage_name,scheme_id,capacity_id,years_of_cons";
        add("cold_storages", cold, "1", "1", "Pollachi Cold Storage", "1", "1", "2015");
        add("cold_storages", cold, "2", "2", "Madurai Cold Storage", "2", "2", "2018");
        add("cold_storages", cold, "3", "3", "Salem Cold Storage", "1", "1", "2020");
        String week = "cold_id,week,qty,rs";
        add("cold_weeks", week, "1", "0", "120", "24000");
        add("cold_weeks", week, "1", "1", "80", "16000");
        add("cold_weeks", week, "2", "0", "60", "12000");

        String[] stages = {"Foundation", "Basement", "Superstructure", "Roof", "Plastering", "Finishing", "Work Completed"};
        for (int i = 0; i < stages.length; i++) add("stages", "id,name", String.valueOf(i + 1), stages[i]);
        String sub = "id,stage_id,name";
        String[] subs = {"1,1,Excavation", "2,1,Footing", "3,2,Plinth Beam", "4,2,Filling", "5,3,Brick Work", "6,3,Lintel",
                "7,4,Centering", "8,4,Roof Slab", "9,5,Inner Plastering", "10,5,Outer Plastering", "11,6,Flooring",
                "12,6,Painting", "24,7,Work Completed"};
        for (String s : subs) add("sub_stages", sub, s.split(","));
        String work = "id,dist_id,work_code,Build_type,Scheme_name,Loc_name,Contractor_name,est_value,date_commencement,"
                + "proj_period,exe_name,stage,sub_stage";
        add("works", work, "1", "1", "CBE-GD-01", "Godown", "NABARD RIDF", Master.name("tbl_rm", "101"),
                "Sri Murugan Constructions", "4500000", "2024-06-10 00:00:00", "12 Months", "V. Selvam", "2", "4");
        add("works", work, "2", "1", "CBE-DY-02", "Drying Yard", "State Fund", Master.name("tbl_rm", "102"),
                "Kongu Builders", "1800000", "2023-08-01 00:00:00", "6 Months", "V. Selvam", "7", "24");

        add("fpos", "name,dist_id", "Pollachi Coconut FPO", "1");
        add("fpos", "name,dist_id", "Madurai Millet FPO", "2");
    }
}
