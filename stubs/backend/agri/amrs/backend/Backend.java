// Stand-in for the app's backend (its hosts can't be had here): an HTTPS server run inside the test JVM.
package agri.amrs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend replacement: an HTTPS server on 127.0.0.1:443 (the app's host names resolve there
 * through stubs/backend/hosts) that routes each path to the handler of its area. Started once per
 * JVM by {@link #startOnce()}.
 */
public final class Backend {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** A request: the path segments after the endpoint name, the form fields, the raw body and the host it was sent to. */
    static final class Req {
        final String[] args;
        String host;
        final Map<String, String> form = new HashMap<>();
        final byte[] body;

        Req(String[] args, byte[] body) {
            this.args = args;
            this.body = body;
            // Split on & and the first =; a value is URL-decoded as UTF-8 where it reads as such, else kept as sent.
            for (String p : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int i = p.indexOf('=');
                if (i > 0) form.put(p.substring(0, i), decode(p.substring(i + 1)));
            }
        }

        static String decode(String v) {
            try {
                return URLDecoder.decode(v, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return v;
            }
        }

        String arg(int i) { return i < args.length ? args[i] : null; }

        String f(String k) { return form.get(k); }
    }

    /** Starts the server unless this JVM already runs it (the flag is a System property, shared by Robolectric's class loaders). */
    public static synchronized void startOnce() {
        if (System.getProperty("amrs.backend.started") != null) return;
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/backend/backend.p12")) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", new org.conscrypt.OpenSSLProvider());
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", Backend::handle);
            Store.seed();
            server.start();
            System.setProperty("amrs.backend.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    static void handle(HttpExchange x) throws IOException {
        InputStream in = x.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String[] seg = x.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/", -1);
        String key = String.join("/", Arrays.copyOf(seg, Math.min(3, seg.length)));
        Req r = new Req(seg.length > 3 ? Arrays.copyOfRange(seg, 3, seg.length) : new String[0], body.toByteArray());
        r.host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        Object reply;
        int code = 200;
        // A test sets amrs.backend.fail to a path prefix to have its requests answered with status 500.
        String fail = System.getProperty("amrs.backend.fail");
        try {
            synchronized (Store.class) {
                if (fail != null && String.join("/", seg).startsWith(fail)) {
                    code = 500;
                    reply = "error";
                } else {
                    reply = route(key, r);
                }
            }
            if (reply == null) {
                code = 404;
                reply = "not found";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = String.valueOf(e);
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : ((String) reply).getBytes(StandardCharsets.UTF_8);
        String s = reply instanceof String ? (String) reply : "";
        x.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/jpeg"
                : s.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    static Object route(String key, Req r) {
        switch (key) {
            case "MRS/registration/login": return SessionApi.login(r);
            case "MRS/registration/getContact": return SessionApi.contacts();
            case "MRS/registration/rm_save": return RmApi.save(r);
            case "MRS/registration/comm_arrival_rep": return RmApi.arrivalsByVariety(day(r.f("date")), null, 1000);
            case "MRS/dist_report/dist_arrival_rep": return RmApi.arrivalsByVariety(today(), r.arg(0), 1);
            case "MRS/registration/comm_arrival_rep_dist": return RmApi.byDistrict(null, r.arg(0), day(r.arg(1)), false);
            case "MRS/dist_report/dist_arrival_rep_rm": return RmApi.byRm(r.arg(0), r.arg(1), today(), false);
            case "MRS/registration/comm_arrival_rep_rm": return RmApi.byRm(r.arg(0), r.arg(1), day(r.arg(2)), false);
            case "MRS/registration/comm_price_rep": return RmApi.pricesByVariety(day(r.f("date")), null);
            case "MRS/dist_report/dist_price_rep": return RmApi.pricesByVariety(today(), r.arg(0));
            case "MRS/registration/comm_arrival_price_rep_dist": return RmApi.byDistrict(null, r.arg(0), day(r.arg(1)), true);
            case "MRS/dist_report/dist_arrival_price_rep_rm": return RmApi.byDistrict(r.arg(0), r.arg(1), today(), true);
            case "MRS/registration/comm_arrival_price_rep_rm": return RmApi.byRm(r.arg(0), r.arg(1), day(r.arg(2)), true);
            case "MRS/registration/comm_market_fee": return RmApi.marketFee(day(r.f("date")), null);
            // One path, two screens: reports.example (COMMarketfeeActivity) gets the totals object, www.agrimark.tn.gov.in (COMMarketfeeRMActivity) the committee's RM rows.
            case "MRS/dist_report/comm_market_fee_rm":
                return "www.agrimark.tn.gov.in".equals(r.host) ? RmApi.marketFeeByRm(r.arg(0), today()) : RmApi.marketFee(today(), r.arg(0));
            case "MRS/registration/comm_market_fee_rm": return RmApi.marketFeeByRm(r.arg(0), day(r.arg(1)));
            case "MRS/registration/rm_not_report": return RmApi.notReported();
            case "MRS/registration/rm_not_report_comm": return RmApi.notReportedRms(r.arg(0));
            case "MRS/registration/approve_det_rm": return RmApi.pending("rm", r.arg(1));
            case "MRS/registration/approve_det_us": return RmApi.pending("us", r.arg(1));
            case "MRS/registration/check_approve_rm": return RmApi.decide(r.arg(0), r.arg(1));
            case "MRS/registration/ftp_report": return RmApi.visits(r.arg(0), day(r.arg(1)));
            case "MRS/registration/us_save": return UsApi.save(r);
            case "MRS/registration/us_report": return UsApi.report(r.f("us_id"));
            case "MRS/registration/comm_us_daily": return UsApi.daily(r.arg(0) == null ? day(r.f("date")) : today(), r.arg(0));
            case "MRS/registration/comm_us_daily_dist": return UsApi.byDistrict(day(r.f("date")));
            case "MRS/registration/comm_us_daily_us": return UsApi.byUs(r.arg(0), day(r.f("date")));
            case "MRS/registration/us_not_report": return UsApi.notReported();
            case "MRS/registration/us_not_report_dist": return UsApi.notReportedUss(r.arg(0));
            case "MRS/registration/get_cold_storage_report": return ColdApi.summary();
            case "MRS/registration/get_cold_wise_report": return ColdApi.coldWise(r.arg(0));
            case "MRS/registration/get_comm_wise_report": return ColdApi.commWise(r.arg(0));
            case "MRS/registration/get_cold_not_report": return ColdApi.notReported(r.arg(0));
            case "MRS/registration/cold_storage_save": return ColdApi.save(r);
            case "Building/Work/getDistrict": return ImsApi.districts();
            case "Building/Work/getWorkcode": return ImsApi.works(r.f("dist_ids"));
            case "Building/Work/getWorkdetail": return ImsApi.detail(r.arg(0));
            case "Building/Work/getWorksubstage": return ImsApi.subStages(r.arg(0));
            case "Building/Work/add_work_report": return ImsApi.report(r);
            case "Building/Work/upload_image": return ImsApi.upload(r.body);
            case "Building/Work/image": return ImsApi.image(r.arg(0));
            default: return Pages.page(key, r);
        }
    }

    static String today() { return LocalDate.now().format(DAY); }

    /** A date sent as d-M-yyyy or dd-MM-yyyy, as dd-MM-yyyy; none or an unreadable one is today. */
    static String day(String s) {
        try {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern("d-M-yyyy")).format(DAY);
        } catch (RuntimeException e) {
            return today();
        }
    }

    /** A JSON object of string values from key, value pairs. */
    static String o(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "," : "").append(q(kv[i])).append(':').append(q(kv[i + 1]));
        return b.append('}').toString();
    }

    /** A JSON array of already written items. */
    static String a(List<String> items) { return "[" + String.join(",", items) + "]"; }

    static String[] cat(String[] a, String... b) {
        String[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static String q(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** A number as text: whole numbers without a fraction, others to at most 3 places. */
    static String n(double d) {
        return new BigDecimal(d).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
