// Stand-in for the app's backend (its hosts can't be had here): its master data.
package agri.amrs.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Master data (districts, which are also the committees, RMs, USs, crops, varieties, capacities,
 * schemes) read from src/main/db/AMRS9b.sql, the SQL the app's asset database is made from: one
 * {@code INSERT INTO <table> VALUES (...);} per line. The first column is the id, the last the name.
 */
final class Master {
    private static final Map<String, List<String[]>> TABLES = new HashMap<>();

    static {
        try {
            for (String line : Files.readAllLines(Paths.get("src/main/db/AMRS9b.sql"), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.startsWith("INSERT INTO ")) continue;
                String table = line.substring(12).split("[\\s(]")[0];
                String v = line.substring(line.indexOf('(', line.indexOf("VALUES")) + 1, line.lastIndexOf(')'));
                List<String> cols = new ArrayList<>();
                StringBuilder c = new StringBuilder();
                boolean quoted = false;
                for (int i = 0; i < v.length(); i++) {
                    char ch = v.charAt(i);
                    if (ch == '\'' && quoted && i + 1 < v.length() && v.charAt(i + 1) == '\'') c.append(v.charAt(++i));
                    else if (ch == '\'') quoted = !quoted;
                    else if (ch == ',' && !quoted) {
                        cols.add(c.toString().trim());
                        c.setLength(0);
                    } else c.append(ch);
                }
                cols.add(c.toString().trim());
                TABLES.computeIfAbsent(table, k -> new ArrayList<>()).add(cols.toArray(new String[0]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("no master data", e);
        }
    }

    static List<String[]> rows(String table) {
        List<String[]> l = TABLES.get(table);
        return l == null ? new ArrayList<>() : l;
    }

    /** The row of table whose first column is id, or null. */
    static String[] row(String table, String id) {
        for (String[] r : rows(table)) if (r[0].equals(id)) return r;
        return null;
    }

    /** The name (last column) of the row with this id, or null. */
    static String name(String table, String id) {
        String[] r = row(table, id);
        return r == null ? null : r[r.length - 1];
    }

    /** The district (= committee) of an RM or a US, or null. */
    static String dist(String table, String id) {
        String[] r = row(table, id);
        return r == null ? null : r[1];
    }

    /** comm_name of the committee whose comm_code is this district id. */
    static String commName(String id) {
        for (String[] r : rows("tbl_comm")) if (r[1].equals(id)) return r[2];
        return null;
    }
}
