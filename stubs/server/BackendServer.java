/*
 * Stand-in for the app's backend portal (a replacement; the real portal cannot be reached here).
 * A small HTTP server, JDK only, run with Java's single-file launch:
 *     java stubs/server/BackendServer.java <port> <dataDir>      (port 0 picks a free port)
 * It answers the Retrofit ServerApi calls, the offline tool's hosts and internet check pages, the
 * geocoding call, the SBC files and the storage files (speed test) from the users, orders, config
 * and SBC files in <dataDir>, and keeps what the app sends (uploads, password changes, IVR calls,
 * sign-offs, ZTP associations, activations) in memory. Test beds in the config point back at this server.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class BackendServer {
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(Paths.get(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        backend.port = server.getAddress().getPort();
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("BackendServer listening on " + backend.port);
    }
}

/** The portal: its data, its state and one method per call. */
class Backend {
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter MDY_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    static final String[] SBC_COLUMNS = {"SBCUPLOADSEQID", "ATTACHSYSFILENAME", "SBCFTPLINK", "SBCSATELLITE", "SBCNSP",
            "SBCTERMINALMODEL", "SBCVERSION", "SWCOUNTRY", "SWREGION", "SBCREVISIONDATE", "SBCFORMATVERSION", "SBCSYSTEM",
            "SWDATECREATED", "SWCREATEDBY", "SWDATEMODIFIED", "SWMODIFIEDBY"};

    final Path dataDir;
    int port;
    final Map<String, Object> users, config, server, templates, sbc;
    final List<Object> orders, geocode;
    final SecureRandom random = new SecureRandom();
    final Map<String, Map<String, Object>> sessions = new LinkedHashMap<>();     // token -> user, expiry
    final Map<String, Map<String, Object>> orderState = new LinkedHashMap<>();   // SO_ID -> changed BASIC_INFO fields
    final Map<String, List<Object>> history = new LinkedHashMap<>();             // SO_ID -> uploads, attachments, IVR, GPS
    final Map<String, Map<String, Object>> ivSignOffs = new LinkedHashMap<>(), ovtSignOffs = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> ztp = new LinkedHashMap<>();          // SAN|serial -> association
    final Map<String, String> activations = new LinkedHashMap<>();               // SAN -> IDU ESN
    final Map<String, Integer> schedSyncs = new LinkedHashMap<>();               // user -> sync=SCHED calls
    int attachmentSeq = 1000;

    Backend(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        users = Json.m(Json.m(read("users.json")).get("USERS"));
        Map<String, Object> cfg = Json.m(read("config.json"));
        config = Json.m(cfg.get("DATA"));
        server = Json.m(cfg.get("SERVER"));
        Map<String, Object> ord = Json.m(read("orders.json"));
        templates = Json.m(ord.get("TEMPLATES"));
        orders = Json.l(ord.get("ORDERS"));
        geocode = Json.l(ord.get("GEOCODE"));
        sbc = Json.m(read("sbc.json"));
    }

    Object read(String name) throws IOException {
        return Json.parse(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static final class Req {
        String method, path, base, body = "";
        byte[] raw = new byte[0];
        final Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();

        String p(String key) {
            String v = form.containsKey(key) ? form.get(key) : query.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] bytes;

        Reply(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int code, String type, String s) {
        return new Reply(code, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host == null ? "127.0.0.1:" + port : host) + "/";
            r.raw = ex.getRequestBody().readAllBytes();
            r.body = new String(r.raw, StandardCharsets.UTF_8);
            decode(ex.getRequestURI().getRawQuery(), r.query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) decode(r.body, r.form);
            r.path = stripTestBed(ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", ""));
            synchronized (this) {
                reply = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "text/plain", "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    static void decode(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(urlDecode(k), urlDecode(v));
        }
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Test beds other than the first live under their own first path segment; the rest of the path is the same. */
    String stripTestBed(String path) {
        for (Object country : Json.l(Json.m(config.get("URL")).get("IP_BASE")))
            for (Object lang : Json.l(Json.m(country).get("LANG")))
                for (Object bed : Json.l(Json.m(lang).get("TESTBED"))) {
                    String prefix = Json.s(Json.m(bed).get("PATH"));
                    if (!prefix.isEmpty() && path.startsWith(prefix)) return path.substring(prefix.length());
                }
        return path;
    }

    Reply route(Req r) throws Exception {
        switch (r.path) {
            case "mobile/ajax/native/MblGetCfg.jsp": return config(r);
            case "mobile/ajax/native/MblAuth.jsp": return login(r);
            case "mobile/ajax/native/MblPing.jsp": return json(Json.obj("STATUS", "SUCCESS"));
            case "mobile/ajax/native/MblGetOrders.jsp": return orders(r);
            case "mobile/ajax/native/MblForgotPassword.jsp": return password(r);
            case "mobile/ajax/native/MblGetSbcConfig.jsp": return sbcConfig(r);
            case "mobile/ajax/native/MblGetBeam.jsp": return beam(r);
            case "mobile/ajax/native/MblGetTargetSqf.jsp": return targetSqf(r);
            case "mobile/ajax/MblGetETA.jsp": return eta(r);
            case "mobile/ajax/MblPostGps.jsp": return postGps(r);
            case "mobile/ajax/native/MblIvr.jsp": return ivr(r);
            case "mobile/ajax/native/MblIvCheck.jsp": return ivCheck(r);
            case "mobile/ajax/MblPostWorkFlow.jsp": return workflowUpload(r);
            case "xml/Msg.jsp": return attachment(r);
            case "mobile/ajax/MblZTPAccess.jsp": return ztp(r);
            case "mobile/ajax/MblJupActivate.jsp": return activate(r);
            case "mobile/ajax/native/MblOvtSignOff.jsp": return signOffs(r);
            case "mobile/ajax/edge/MblOvtSignOff.jsp": return liteSignOff(r);
            case "ovt.jsp": return ovtPage(r);
            case "forms/viewservice.jsp": return servicePage(r);
            case "mobile/ajax/edge/MblGetFso.jsp": return liteFso(r);
            case "mobile/ajax/edge/MblGetFsoDetail.jsp": return liteFsoDetail(r);
            case "maps/api/geocode/json": return geocode(r);
            case "start/login.jsp": return portalHome(r);
            case "CROF/PopChat.jsp": return supportPage(r);
            case "mobile/download/oasis.jsp": return downloadPage(r);
            case "google/": return page(r, "Google", "<p>Internet check page.</p>");   // the lite internet check's pages
            case "msn/": return page(r, "MSN", "<p>Internet check page.</p>");
            default: return file(r);
        }
    }

    /** SBC files (sbc/<seq>/<name>) and storage files (for example speed_test/download/sample.zip). */
    Reply file(Req r) throws IOException {
        Path file = null;
        if (r.path.startsWith("sbc/")) {
            String[] parts = r.path.split("/");
            Map<String, Object> row = parts.length == 3 ? sbcRow(parts[1]) : null;
            if (row != null && Json.s(row.get("ATTACHSYSFILENAME")).equals(parts[2])) file = dataDir.resolve(Json.s(row.get("FILE")));
        } else {
            Path storage = dataDir.resolve("storage").normalize();
            Path candidate = storage.resolve(r.path).normalize();
            if (candidate.startsWith(storage)) file = candidate;
        }
        if (file == null || !Files.isRegularFile(file)) return text(404, "text/plain", "Not found: " + r.path);
        return new Reply(200, r.path.endsWith(".zip") ? "application/zip" : "application/octet-stream", Files.readAllBytes(file));
    }

    // ------------------------------------------------------------------ users and sessions

    Map<String, Object> user(String name) {
        for (Map.Entry<String, Object> e : users.entrySet())
            if (e.getKey().equalsIgnoreCase(name)) return Json.m(e.getValue());
        return null;
    }

    String userName(String name) {
        for (String key : users.keySet()) if (key.equalsIgnoreCase(name)) return key;
        return name;
    }

    /** The app's MD5-derived password form: the 16 digest bytes written as decimal numbers, one after another. */
    static String md5Decimal(String password) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) sb.append(b & 0xFF);
        return sb.toString();
    }

    /** Session of a token; TOKEN_STATUS/TOKEN_MSG go into the answer when the token is not good. */
    String session(Req r, Map<String, Object> answer) {
        Map<String, Object> s = sessions.get(r.p("token"));
        String status, msg;
        if (s == null) {
            status = "NOT_FOUND";
            msg = "Your session was not found. Please log in again.";
        } else if (LocalDateTime.now().isAfter((LocalDateTime) s.get("expires"))) {
            status = "NOT_FOUND";
            msg = "Your session has ended. Please log in again.";
        } else if ("Y".equals(Json.s(user((String) s.get("user")).get("PASSWORD_EXPIRED")))) {
            status = "EXPIRED";
            msg = "Your password has expired. Please change it.";
        } else {
            answer.put("TOKEN_STATUS", "GOOD");
            answer.put("TOKEN_MSG", "");
            return (String) s.get("user");
        }
        answer.put("TOKEN_STATUS", status);
        answer.put("TOKEN_MSG", msg);
        return null;
    }

    Reply login(Req r) throws Exception {
        String name = r.p("username"), auth = r.p("AuthSystem");
        Map<String, Object> u = user(name);
        Map<String, Object> a = Json.obj("STATUS", "ERROR");
        boolean ok = false;
        if (u != null && auth.equals(Json.s(u.get("AUTH")))) {
            String pwd = Json.s(u.get("PASSWORD"));
            ok = "HNS".equals(auth) ? md5Decimal(pwd).equals(r.p("md5pwd")) : pwd.equals(r.p("password"));
        }
        if (!ok) {
            a.put("STATUS_MSG", u != null && !auth.equals(Json.s(u.get("AUTH")))
                    ? "This user does not sign in with " + auth + "." : "Invalid user name or password.");
            return json(a);
        }
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "@" + md5Decimal(Json.s(u.get("PASSWORD")));
        LocalDateTime expires = LocalDateTime.now().plusDays(Json.i(server.get("SESSION_DAYS")));
        sessions.put(token, Json.obj("user", userName(name), "expires", expires));
        boolean expired = "Y".equals(Json.s(u.get("PASSWORD_EXPIRED")));
        String version = r.p("appversion");
        a.put("STATUS", "SUCCESS");
        a.put("STATUS_MSG", "Welcome " + Json.s(u.get("FIRST_NAME")) + ".");
        a.put("TOKEN", token);
        a.put("TOKEN_EXP_DD", expires.format(MDY_TIME));
        a.put("TOKEN_STATUS", expired ? "EXPIRED" : "GOOD");
        a.put("TOKEN_MSG", expired ? "Your password has expired. Please change it." : "");
        a.put("UPGRADE_WARNING_ENABLE", compareVersions(version, latestVersion()) < 0 ? "1" : "0");
        a.put("FORCE_UPGRADE_ENABLE", compareVersions(version, Json.s(server.get("MIN_VERSION"))) < 0 ? "1" : "0");
        for (String k : new String[]{"PER_ID", "FIRST_NAME", "LAST_NAME", "CO_NAME"}) a.put(k, Json.s(u.get(k)));
        return json(a);
    }

    String latestVersion() {
        return Json.s(Json.m(config.get("GENERAL")).get("APP_VERSION_NUM"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Json.i(x[i]) : 0, q = i < y.length ? Json.i(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** ReqType=reset: a temporary password is mailed and must be changed; ReqType=change: old for new. */
    Reply password(Req r) throws Exception {
        Map<String, Object> u = user(r.p("UserName"));
        Map<String, Object> a = Json.obj("STATUS", "ERROR");
        if ("reset".equals(r.p("ReqType"))) {
            String email = r.p("VerEmail"), phone = r.p("VerPhone").replaceAll("\\D", "");
            if (u == null || !(!email.isEmpty() && email.equalsIgnoreCase(Json.s(u.get("EMAIL")))
                    || !phone.isEmpty() && phone.equals(Json.s(u.get("PHONE")).replaceAll("\\D", "")))) {
                a.put("STATUS_MSG", "The user name does not match the e-mail address or phone number on file.");
                return json(a);
            }
            StringBuilder temporary = new StringBuilder();
            while (temporary.length() < 10) temporary.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
            u.put("PASSWORD", temporary.toString());
            u.put("PASSWORD_EXPIRED", "Y");
            System.out.println("BackendServer mail to " + u.get("EMAIL") + ": temporary password for "
                    + userName(r.p("UserName")) + " is " + temporary);
            a.put("STATUS", "SUCCESS");
            a.put("STATUS_MSG", "A temporary password has been sent to " + Json.s(u.get("EMAIL")).replaceAll("(?<=.).(?=[^@]*@)", "*") + ".");
        } else if ("change".equals(r.p("ReqType"))) {
            String old = r.p("OldPassword"), neu = r.p("NewPassword");
            int min = Json.i(server.get("MIN_PASSWORD_LENGTH"));
            if (u == null || !old.equals(Json.s(u.get("PASSWORD")))) a.put("STATUS_MSG", "The old password is not correct.");
            else if (neu.length() < min) a.put("STATUS_MSG", "The new password must have at least " + min + " characters.");
            else if (neu.equals(old)) a.put("STATUS_MSG", "The new password must differ from the old one.");
            else {
                u.put("PASSWORD", neu);
                u.remove("PASSWORD_EXPIRED");
                a.put("STATUS", "SUCCESS");
                a.put("STATUS_MSG", "Your password has been changed. Please log in with the new password.");
            }
        } else a.put("STATUS_MSG", "Unknown request type " + r.p("ReqType") + ".");
        return json(a);
    }

    // ------------------------------------------------------------------ config

    Map<String, Object> urls(String base) {
        Map<String, Object> url = Json.m(Json.copy(config.get("URL")));
        for (Object country : Json.l(url.get("IP_BASE")))
            for (Object lang : Json.l(Json.m(country).get("LANG")))
                for (Object bed : Json.l(Json.m(lang).get("TESTBED"))) {
                    Map<String, Object> b = Json.m(bed);
                    b.put("URL", base + Json.s(b.remove("PATH")));
                }
        return url;
    }

    Reply config(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "SUCCESS", "STATUS_MSG", "");
        String cfg = r.p("cfg");
        if (!cfg.equals("ALL") && !cfg.equals("ANNOUNCEMENTS")) {
            a.put("STATUS", "ERROR");
            a.put("STATUS_MSG", "Unknown configuration " + cfg + ".");
            return json(a);
        }
        if (r.p("token").isEmpty()) {                 // before login: only the addresses
            a.put("DATA", Json.obj("URL", urls(r.base)));
            return json(a);
        }
        if (session(r, a) == null) return json(a);
        Map<String, Object> data = new LinkedHashMap<>();
        if (cfg.equals("ANNOUNCEMENTS")) data.put("ANNOUNCEMENTS", config.get("ANNOUNCEMENTS"));
        else {
            for (Map.Entry<String, Object> e : config.entrySet()) if (!e.getKey().equals("URL")) data.put(e.getKey(), e.getValue());
            data.put("URL", urls(r.base));
        }
        a.put("DATA", data);
        return json(a);
    }

    // ------------------------------------------------------------------ orders

    Map<String, Object> order(String soId) {
        for (Object o : orders) if (Json.s(Json.m(o).get("SO_ID")).equals(soId.trim())) return Json.m(o);
        return null;
    }

    Map<String, Object> order(String soId, String user) {
        Map<String, Object> o = order(soId);
        return o != null && Json.s(o.get("OWNER")).equalsIgnoreCase(user) ? o : null;
    }

    Object section(Map<String, Object> o, String key) {
        return o.containsKey(key) ? o.get(key) : Json.m(templates.get(Json.s(o.get("TEMPLATE")))).get(key);
    }

    LocalDate scheduleDate(Map<String, Object> o) {
        return LocalDate.now().plusDays(Json.i(o.get("DAY")));
    }

    double[] location(Map<String, Object> o) {
        Map<String, Object> b = Json.m(o.get("BASIC_INFO"));
        return new double[]{Double.parseDouble(Json.s(b.get("ESRI_LAT"))), Double.parseDouble(Json.s(b.get("ESRI_LONG")))};
    }

    /** Template fields, then the order's own, then what the server works out and what has happened to the order. */
    Map<String, Object> basicInfo(Map<String, Object> o) {
        Map<String, Object> b = Json.m(Json.copy(Json.m(templates.get(Json.s(o.get("TEMPLATE")))).get("BASIC_INFO")));
        b.putAll(Json.m(o.get("BASIC_INFO")));
        String date = scheduleDate(o).format(MDY);
        b.put("CUST_FULL_ADDRESS", fullAddress(b));
        b.put("FULL_NAME", b.get("FIRST_NAME") + " " + b.get("LAST_NAME"));
        for (String p : new String[]{"DAY", "ALT", "DEAL"})
            b.put(p + "_FULL_PH_NUM", b.containsKey(p + "_PH_NUM") ? "(" + b.get(p + "_PH_AREA") + ") " + b.get(p + "_PH_NUM") : "NA");
        b.put("CONF_SCHD_DD", date);
        b.put("TENT_SCHD_DD", date);
        b.put("CONF_SCHD_TIME", Json.s(o.get("CAL_SCHD_AMPM")).equals("PM") ? "13:00" : "08:00");
        b.put("EST_SCHD_BEG_HR", Json.s(o.get("CAL_SCHD_AMPM")).equals("PM") ? "13" : "8");
        b.put("EST_SCHD_END_HR", Json.s(o.get("CAL_SCHD_AMPM")).equals("PM") ? "17" : "12");
        b.put("INSTALLER_ID", Json.s(user(Json.s(o.get("OWNER"))).get("PER_ID")));
        b.put("LOC_ID", o.get("LOC_ID"));
        b.put("DRUPAL_LINK", "forms/viewservice.jsp");              // a path: the app puts its web base in front
        double[] at = location(o);
        b.put("LATLANG", at[0] + "," + at[1]);
        int sat = satelliteIndex(Json.s(b.get("SATELLITE")));
        int beam = beamId(at[0], at[1], sat);
        if (beam > 0) {
            b.put("BEAM", String.valueOf(beam));
            b.put("TARGET_SQF", String.valueOf(targetSqf(at[0], at[1], sat)));
        }
        Map<String, Object> state = orderState.get(Json.s(o.get("SO_ID")));
        if (state != null) b.putAll(state);
        return b;
    }

    static String fullAddress(Map<String, Object> b) {
        String add2 = Json.s(b.get("ADD2"));
        return b.get("ADD1") + (add2.isEmpty() ? "" : " " + add2) + ", " + b.get("CITY") + ", " + b.get("STATE") + " " + b.get("ZIP");
    }

    Map<String, Object> orderHead(Map<String, Object> o) {
        Map<String, Object> e = new LinkedHashMap<>();
        for (String k : new String[]{"SO_ID", "SAN", "LOC_ID", "MASTER_FSOID", "IS_NEP", "IS_ENT", "HEIRARCHY_ORDER", "CAL_SCHD_AMPM"})
            e.put(k, Json.s(o.get(k)));
        e.put("CAL_SCHD_DD", scheduleDate(o).format(MDY));
        return e;
    }

    Map<String, Object> detail(Map<String, Object> o) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"QUESTION", "PHOTO", "BOM", "ASSET"}) d.put(k, section(o, k));
        return d;
    }

    /** sync=SCHED: the user's orders scheduled from yesterday to schdDays ahead; sync=DETAIL: details of fsolist. */
    Reply orders(Req r) throws Exception {
        Map<String, Object> a = Json.obj("STATUS", "SUCCESS", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) return json(a);
        List<Object> list = new ArrayList<>();
        if (r.p("sync").equals("SCHED")) {
            schedSyncs.merge(user, 1, Integer::sum);
            int days = r.p("schdDays").isEmpty() ? 7 : Json.i(r.p("schdDays"));
            LocalDate today = LocalDate.now();
            for (Object x : orders) {
                Map<String, Object> o = Json.m(x);
                LocalDate d = scheduleDate(o);
                if (!Json.s(o.get("OWNER")).equalsIgnoreCase(user) || d.isBefore(today.minusDays(1)) || d.isAfter(today.plusDays(days)))
                    continue;
                Map<String, Object> e = orderHead(o);
                e.put("DATA", Json.obj("BASIC_INFO", basicInfo(o), "FORM_INFO", section(o, "FORM_INFO"),
                        "WORKFLOW", section(o, "WORKFLOW"), "SATELLITE", section(o, "SATELLITE")));
                list.add(e);
            }
        } else if (r.p("sync").equals("DETAIL")) {
            String[] ids = r.p("fsolist").split(","), hashes = r.p("hashlist").split(",");
            for (int i = 0; i < ids.length; i++) {
                Map<String, Object> o = order(ids[i], user);
                if (o == null) continue;
                Map<String, Object> d = detail(o);
                String hash = md5Hex(Json.write(d));
                if (i < hashes.length && hash.equals(hashes[i].trim())) continue;   // the app holds this version
                Map<String, Object> e = orderHead(o);
                e.put("DATA", d);
                e.put("DATA_HASH", hash);
                list.add(e);
            }
        } else {
            a.put("STATUS", "ERROR");
            a.put("STATUS_MSG", "Unknown sync type " + r.p("sync") + ".");
            return json(a);
        }
        a.put("DATA", list);
        return json(a);
    }

    static String md5Hex(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    void record(String soId, String kind, Map<String, Object> what) {
        what.put("KIND", kind);
        what.put("TIME", LocalDateTime.now().format(MDY_TIME));
        history.computeIfAbsent(soId, k -> new ArrayList<>()).add(what);
    }

    void setState(String soId, String key, String value) {
        orderState.computeIfAbsent(soId, k -> new LinkedHashMap<>()).put(key, value);
    }

    // ------------------------------------------------------------------ satellites, beams, SQF, ETA

    int satelliteIndex(String name) {
        Map<String, Object> sat = Json.m(config.get("SAT_INFO"));
        List<Object> columns = Json.l(sat.get("COLUMN_NAME"));
        List<Object> rows = Json.l(sat.get("COLUMN_DATA"));
        for (int i = 0; i < rows.size(); i++) {
            List<Object> row = Json.l(rows.get(i));
            if (name.equalsIgnoreCase(Json.s(row.get(columns.indexOf("SATELLITENAME"))))
                    || name.equals(Json.s(row.get(columns.indexOf("SATELLITEID"))))) return i;
        }
        return -1;
    }

    double satelliteLongitude(int index) {
        Map<String, Object> sat = Json.m(config.get("SAT_INFO"));
        List<Object> row = Json.l(Json.l(sat.get("COLUMN_DATA")).get(index));
        return Double.parseDouble(Json.s(row.get(Json.l(sat.get("COLUMN_NAME")).indexOf("LONGITUDE"))));
    }

    /** Spot beams are cells of 2 degrees latitude by 3 degrees longitude over the covered area, numbered per satellite. */
    static int beamId(double lat, double lon, int sat) {
        if (sat < 0 || lat < 15 || lat >= 55 || lon < -130 || lon >= -58) return -1;
        return (sat + 1) * 1000 + (int) ((lat - 15) / 2) * 24 + (int) ((lon + 130) / 3) + 1;
    }

    /** Expected signal quality: what a well-pointed dish reaches there (the terminal stand-in's peak), in whole points. */
    int targetSqf(double lat, double lon, int sat) {
        double cosG = Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lon - satelliteLongitude(sat)));
        double elevation = Math.toDegrees(Math.atan((cosG - 0.1512) / Math.sqrt(1 - cosG * cosG)));
        return (int) (60 + 40 * Math.sin(Math.toRadians(elevation)));
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static double number(String s, double fallback) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    Reply beam(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "ERROR", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) return json(a);
        int sat = satelliteIndex(r.p("satelliteID"));
        double lat = number(r.p("lat"), 999), lon = number(r.p("long"), 999);
        int beam = beamId(lat, lon, sat);
        if (order(r.p("fso"), user) == null) a.put("STATUS_MSG", "FSO " + r.p("fso") + " is not assigned to you.");
        else if (sat < 0) a.put("STATUS_MSG", "Unknown satellite " + r.p("satelliteID") + ".");
        else if (beam < 0) a.put("STATUS_MSG", "The location " + r.p("lat") + ", " + r.p("long") + " is outside the satellite's coverage.");
        else {
            a.put("STATUS", "SUCCESS");
            a.put("DATA", Json.obj("Beam_ID", String.valueOf(beam)));
        }
        return json(a);
    }

    Reply targetSqf(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "ERROR", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) return json(a);
        Map<String, Object> o = order(r.p("fso"), user);
        if (o == null) {
            a.put("STATUS_MSG", "FSO " + r.p("fso") + " is not assigned to you.");
            return json(a);
        }
        double[] at = location(o);
        double lat = number(r.p("lat"), at[0]), lon = number(r.p("long"), at[1]);
        int sat = satelliteIndex(Json.s(basicInfo(o).get("SATELLITE")));
        if (beamId(lat, lon, sat) < 0) a.put("STATUS_MSG", "The location is outside the satellite's coverage.");
        else {
            a.put("STATUS", "SUCCESS");
            a.put("TARGET_SQF", String.valueOf(targetSqf(lat, lon, sat)));
        }
        return json(a);
    }

    Reply eta(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "ERROR", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) return json(a);
        Map<String, Object> o = order(r.p("fso"), user);
        double lat = number(r.p("lat"), 999), lon = number(r.p("long"), 999);
        if (o == null) a.put("STATUS_MSG", "FSO " + r.p("fso") + " is not assigned to you.");
        else if (Math.abs(lat) > 90 || Math.abs(lon) > 180) a.put("STATUS_MSG", "The current location is not valid.");
        else {
            double[] to = location(o);
            double road = km(lat, lon, to[0], to[1]) * 1.3, miles = road / 1.609;         // roads are longer than the straight line
            long minutes = Math.max(1, Math.round(road / Json.i(server.get("AVERAGE_SPEED_KMH")) * 60));
            a.put("STATUS", "SUCCESS");
            a.put("SO_ID", o.get("SO_ID"));
            a.put("CURRENT_GPS", lat + "," + lon);
            a.put("DESTINATION_GPS", to[0] + "," + to[1]);
            a.put("ETA", String.valueOf(minutes));
            a.put("ETA_TEXT", (minutes >= 60 ? minutes / 60 + " hr " : "") + minutes % 60 + " min");
            a.put("ETA_DISTANCE", String.format("%.1f", miles));
            a.put("ETA_DISTANCE_TEXT", String.format("%.1f mi", miles));
        }
        return json(a);
    }

    Reply postGps(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "ERROR", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) return json(a);
        Map<String, Object> o = order(r.p("fso"), user);
        if (o == null || !Json.s(o.get("SAN")).equals(r.p("san"))) {
            a.put("STATUS_MSG", "FSO " + r.p("fso") + " with SAN " + r.p("san") + " is not assigned to you.");
            return json(a);
        }
        String action = r.p("action");
        record(r.p("fso"), "GPS", Json.obj("ACTION", action, "LAT", r.p("lat"), "LONG", r.p("long"), "ETA", r.p("eta"),
                "NOTE", r.p("note"), "REASON", r.p("reasoncode"), "LOC_ID", r.p("locid")));
        if (action.startsWith("Abort")) {
            setState(r.p("fso"), "SCHD_STAT", "SCHEDULED");
            a.put("STATUS_MSG", "En route cancelled for FSO " + r.p("fso") + ".");
        } else if (action.equals("En Route")) {
            setState(r.p("fso"), "SCHD_STAT", "ENROUTE");
            a.put("STATUS_MSG", "The customer of FSO " + r.p("fso") + " has been told you arrive in about " + r.p("eta") + " minutes.");
        } else a.put("STATUS_MSG", "Position recorded for FSO " + r.p("fso") + ".");
        a.put("STATUS", "SUCCESS");
        return json(a);
    }

    // ------------------------------------------------------------------ IVR, IV and OVT sign-offs

    /** Arrival and departure calls: fsocount entries fsoN/sanN/reaCodeN/noteN/ivrCodeN. */
    Reply ivr(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "SUCCESS", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) {
            a.put("IVR_STATUS", "ERROR");
            return json(a);
        }
        int count = Json.i(r.p("fsocount"));
        List<String> bad = new ArrayList<>(), done = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Map<String, Object> o = order(r.p("fso" + i), user);
            if (o == null || !Json.s(o.get("SAN")).equals(r.p("san" + i))) bad.add(r.p("fso" + i));
            else done.add(r.p("fso" + i));
        }
        if (count == 0 || !bad.isEmpty()) {
            a.put("IVR_STATUS", "ERROR");
            a.put("IVR_MSG", count == 0 ? "No FSO was sent." : "Not assigned to you: " + String.join(", ", bad) + ".");
            a.put("FSO_DETAIL_ENUM", "BAD");
            return json(a);
        }
        String last = "";
        for (int i = 1; i <= count; i++) {
            String code = r.p("ivrCode" + i), fso = r.p("fso" + i);
            record(fso, "IVR", Json.obj("IVR_CODE", code, "REASON", r.p("reaCode" + i), "NOTE", r.p("note" + i), "LAT", r.p("lat"), "LONG", r.p("long")));
            setState(fso, "SCHD_STAT", code.equals("Departure Complete") ? "DEPARTURECOMPLETE" : code.equals("Departure Incomplete") ? "INCOMPLETE" : "ONSITE");
            last = code + " " + LocalDateTime.now().format(MDY_TIME);
            setState(fso, "LAST_IVR", last);
        }
        a.put("IVR_STATUS", "IVR_COMPLETE");
        a.put("IVR_MSG", "Recorded for " + String.join(", ", done) + ".");
        a.put("IVR_LAST", last);
        a.put("FSO_DETAIL_ENUM", "GOOD");
        return json(a);
    }

    /** Before departure: PASS for each FSO whose installation verification has a sign-off. */
    Reply ivCheck(Req r) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> a = Json.obj("FSO_LIST", list);
        String user = session(r, a);
        if (user == null) return json(a);
        for (String fso : r.p("fsolist").split(",")) {
            if (fso.trim().isEmpty()) continue;
            Map<String, Object> f = Json.obj("SO_ID", fso.trim(), "STATUS", "SUCCESS", "STATUS_MSG", "");
            if (order(fso, user) == null) {
                f.put("STATUS", "ERROR");
                f.put("STATUS_MSG", "FSO " + fso.trim() + " is not assigned to you.");
                f.put("IV_STATUS", "FAIL");
            } else if (ivSignOffs.containsKey(fso.trim())) {
                f.put("IV_STATUS", "PASS");
                f.put("MSG", "IV sign-off " + ivSignOffs.get(fso.trim()).get("IV_SIGN_OFF") + " found.");
            } else {
                f.put("IV_STATUS", "FAIL");
                f.put("MSG", "No installation verification sign-off was found for FSO " + fso.trim() + ".");
                f.put("REASON_CODE", Json.s(Json.m(config.get("GENERAL")).get("IV_SIGNOFF_MISS_REACODE")));
            }
            list.add(f);
        }
        return json(a);
    }

    static String signOffNumber(String prefix, String... parts) {
        CRC32 crc = new CRC32();
        crc.update(String.join("|", parts).getBytes(StandardCharsets.UTF_8));
        return prefix + String.format("%08d", crc.getValue() % 100000000L);
    }

    /** Runs the verification for an FSO: IV always signs off, OVT needs the terminal's ESN. */
    String verify(Map<String, Object> o, String source, String esn, String by) {
        String soId = Json.s(o.get("SO_ID")), now = LocalDateTime.now().format(MDY_TIME);
        if (source.equals("IV")) {
            Map<String, Object> s = Json.obj("SO_ID", soId, "IV_BY", by, "IV_DT", now, "IV_SIGN_OFF",
                    signOffNumber("IV", soId, Json.s(o.get("SAN")), now), "IV_SIGN_OFF_TYPE", "Installation Verification");
            ivSignOffs.put(soId, s);
            return (String) s.get("IV_SIGN_OFF");
        }
        if (!esn.matches("[0-9A-Za-z-]{6,}")) return null;
        Map<String, Object> old = ovtSignOffs.get(soId);
        int count = old == null ? 1 : Json.i(old.get("OVT_SOA_CNT")) + 1;
        Map<String, Object> s = Json.obj("SO_ID", soId, "OVT_BY", by, "OVT_DT", now, "OVT_SIGN_OFF",
                signOffNumber("OVT", soId, Json.s(o.get("SAN")), esn, now), "OVT_SOA_CNT", String.valueOf(count),
                "OVT_TYPE", "Online Verification", "OVT_TYPE_ENUM", "OVT", "ESN", esn);
        ovtSignOffs.put(soId, s);
        return (String) s.get("OVT_SIGN_OFF");
    }

    /** The OVT/IV page: with a token (app) for fso+san, without one (offline tool) for san+pin. */
    Reply ovtPage(Req r) {
        Map<String, Object> o = null, a = new LinkedHashMap<>();
        String by;
        if (!r.p("token").isEmpty()) {
            String user = session(r, a);
            if (user == null) return page(r, "Verification", "<p>" + a.get("TOKEN_MSG") + "</p>");
            o = order(r.p("fso"), user);
            if (o != null && !Json.s(o.get("SAN")).equals(r.p("san"))) o = null;
            by = user;
        } else {
            o = orderBySan(r.p("san"));
            if (o != null && !Json.s(Json.m(o.get("BASIC_INFO")).get("PIN")).equals(r.p("pin"))) o = null;
            by = "offline tool";
        }
        if (o == null) return page(r, "Verification", "<p>No order matches FSO " + esc(r.p("fso")) + " / SAN " + esc(r.p("san")) + ".</p>");
        String source = r.p("f_Source").equals("IV") ? "IV" : "OVT";
        String esn = r.p("esn").isEmpty() ? r.p("repIduEsn") : r.p("esn");
        record(Json.s(o.get("SO_ID")), source, Json.obj("ESN", esn, "ANTENNA", r.p("antPn"), "MOUNT", r.p("mntType"),
                "REPLACED_IDU", r.p("repIduEsn"), "REPLACED_ODU", r.p("repOduEsn"), "LAUNCH", r.p("launch")));
        if (r.p("launch").equals("pre"))           // the diagnosis step's pre-check looks at the terminal and signs nothing off
            return page(r, "OVT pre-check", "<p>FSO " + o.get("SO_ID") + ", SAN " + o.get("SAN") + ": terminal ESN '" + esc(esn) + "' "
                    + (esn.matches("[0-9A-Za-z-]{6,}") ? "found" : "is not valid") + "; a pre-check gives no sign-off.</p>");
        String number = verify(o, source, esn, by);
        return page(r, source.equals("IV") ? "Installation verification" : "Online verification",
                number == null ? "<p>The terminal ESN '" + esc(esn) + "' is not valid; no sign-off was given.</p>"
                        : "<p>FSO " + o.get("SO_ID") + ", SAN " + o.get("SAN") + ": verification passed.</p><p>Sign-off number <b>" + number + "</b></p>");
    }

    Map<String, Object> orderBySan(String san) {
        for (Object x : orders) if (Json.s(Json.m(x).get("SAN")).equalsIgnoreCase(san.trim())) return Json.m(x);
        return null;
    }

    static final String[] IV_COLUMNS = {"SO_ID", "IV_BY", "IV_DT", "IV_SIGN_OFF", "IV_SIGN_OFF_TYPE"};
    static final String[] OVT_COLUMNS = {"SO_ID", "OVT_BY", "OVT_DT", "OVT_SIGN_OFF", "OVT_SOA_CNT", "OVT_TYPE", "OVT_TYPE_ENUM"};

    static Map<String, Object> table(String[] columns, List<String> ids, Map<String, Map<String, Object>> from) {
        List<Object> rows = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> s = from.get(id);
            List<Object> row = new ArrayList<>();
            for (String c : columns) row.add(c.equals("SO_ID") ? id : s == null ? "" : Json.s(s.get(c)));
            rows.add(row);
        }
        return Json.obj("COLUMN_NAME", List.of((Object[]) columns), "COLUMN_DATA", rows);
    }

    Reply signOffs(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "SUCCESS", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) return json(a);
        List<String> ids = new ArrayList<>();
        String[] fsos = r.p("currFsoList").split(","), sans = r.p("currSanList").split(",");
        for (int i = 0; i < fsos.length; i++) {
            Map<String, Object> o = order(fsos[i], user);
            if (o != null && (i >= sans.length || Json.s(o.get("SAN")).equals(sans[i].trim()))) ids.add(fsos[i].trim());
        }
        a.put("FSO_DETAIL_ENUM", ids.isEmpty() ? "BAD" : "GOOD");
        a.put("IV_SIGNOFF_INFO", table(IV_COLUMNS, ids, ivSignOffs));
        a.put("OVT_SIGNOFF_INFO", table(OVT_COLUMNS, ids, ovtSignOffs));
        return json(a);
    }

    Reply liteSignOff(Req r) {
        Map<String, Object> o = orderBySan(r.p("san"));
        if (o == null || !Json.s(Json.m(o.get("BASIC_INFO")).get("PIN")).equals(r.p("pin")))
            return json(Json.obj("STATUS", "ERROR", "STATUS_MSG", "The SAN and PIN do not match an order."));
        Map<String, Object> s = ovtSignOffs.get(Json.s(o.get("SO_ID")));
        return json(Json.obj("STATUS", "SUCCESS", "SO_ID", o.get("SO_ID"), "OVT_SIGN_OFF", s == null ? "" : s.get("OVT_SIGN_OFF")));
    }

    // ------------------------------------------------------------------ uploads

    Reply workflowUpload(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "ERROR", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) return json(a);
        Map<String, Object> o = order(r.p("fso"), user);
        if (o == null || !Json.s(o.get("SAN")).equals(r.p("san"))) {
            a.put("STATUS_MSG", "FSO " + r.p("fso") + " with SAN " + r.p("san") + " is not assigned to you.");
            return json(a);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        decode(r.body, fields);
        if (fields.isEmpty()) {
            a.put("STATUS_MSG", "No workflow data was sent.");
            return json(a);
        }
        record(r.p("fso"), "WORKFLOW", Json.obj("DT", r.p("dt"), "TZ", r.p("tz"), "APP_VERSION", r.p("appVer"), "FIELDS", new LinkedHashMap<String, Object>(fields)));
        a.put("STATUS", "SUCCESS");
        a.put("STATUS_MSG", fields.size() + " values saved for FSO " + r.p("fso") + ".");
        return json(a);
    }

    static String tag(String xml, String name) {
        int s = xml.indexOf("<" + name + ">"), e = xml.indexOf("</" + name + ">");
        return s < 0 || e < s ? "" : xml.substring(s + name.length() + 2, e).trim();
    }

    Reply attachment(Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        String user = session(r, a), error = null;
        Map<String, Object> o = user == null ? null : order(tag(r.body, "SO_ID"), user);
        byte[] bytes = new byte[0];
        try {
            bytes = Base64.getMimeDecoder().decode(tag(r.body, "ATT_BASE64"));
        } catch (IllegalArgumentException e) {
            error = "The attachment is not valid base64.";
        }
        if (user == null) error = Json.s(a.get("TOKEN_MSG"));
        else if (!"MSG_ATTACHMENT".equals(r.p("msg"))) error = "Unknown message " + r.p("msg") + ".";
        else if (o == null || !Json.s(o.get("SAN")).equals(tag(r.body, "SAN"))) error = "The order is not assigned to you.";
        else if (error == null && bytes.length == 0) error = "The attachment is empty.";
        String reply;
        if (error != null) reply = "<ERROR code=\"1\" message=\"" + esc(error) + "\"/>";
        else {
            String key = "ATT" + (++attachmentSeq);
            record(tag(r.body, "SO_ID"), "ATTACHMENT", Json.obj("KEY", key, "TYPE", tag(r.body, "ATT_TYPE"), "NAME", tag(r.body, "ATT_NAME"),
                    "DESC", tag(r.body, "ATT_DESC"), "BYTES", bytes.length));
            reply = "<SUCCESS key=\"" + key + "\"/>";
        }
        return text(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Output>" + reply + "</HNS_Output>");
    }

    // ------------------------------------------------------------------ ZTP and activation

    /** command=assoc|deassoc starts a change of the device's association with the SAN; checkstatus follows it. */
    Reply ztp(Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        String user = session(r, a);
        Map<String, Object> o = user == null ? null : order(r.p("fso"), user);
        String san = r.p("san"), serial = r.p("serialnum"), command = r.p("command"), key = san + "|" + serial;
        String params = "Part " + r.p("partnum") + ", " + r.p("devicetype") + ", serial " + serial
                + (r.p("imei").isEmpty() ? "" : ", IMEI " + r.p("imei")) + (r.p("iccids").isEmpty() ? "" : ", ICCID " + r.p("iccids"))
                + (r.p("mac").isEmpty() ? "" : ", MAC " + r.p("mac"));
        Map<String, Object> z = ztp.get(key);
        String status, note;
        int percent;
        if (o == null || !Json.s(o.get("SAN")).equals(san)) {
            status = "Error";
            note = user == null ? Json.s(a.get("TOKEN_MSG")) : "FSO " + r.p("fso") + " with SAN " + san + " is not assigned to you.";
            percent = 0;
        } else if (serial.isEmpty()) {
            status = "Error";
            note = "No serial number was sent.";
            percent = 0;
        } else if (command.equals("assoc") || command.equals("deassoc")) {
            String taken = null;
            for (Map.Entry<String, Map<String, Object>> e : ztp.entrySet())
                if (e.getKey().endsWith("|" + serial) && !e.getKey().equals(key) && "ASSOCIATED".equals(e.getValue().get("STATE")))
                    taken = e.getKey().split("\\|")[0];
            if (command.equals("assoc") && taken != null) {
                status = "Error";
                note = "Serial " + serial + " is associated with SAN " + taken + ".";
                percent = 0;
            } else if (command.equals("deassoc") && z == null) {
                status = "Error";
                note = "Serial " + serial + " is not associated with SAN " + san + ".";
                percent = 0;
            } else {
                z = Json.obj("ACTION", command, "STATE", command.equals("assoc") ? "ASSOCIATING" : "DEASSOCIATING", "POLLS", 0, "PARAMS", params);
                ztp.put(key, z);
                status = command.equals("assoc") ? "Association requested" : "Removal requested";
                note = status + " for serial " + serial + " on SAN " + san + ".";
                percent = 10;
            }
        } else if (command.equals("checkstatus")) {
            if (z == null) {
                status = "Not associated";
                note = "Serial " + serial + " has no association with SAN " + san + ".";
                percent = 0;
            } else {
                int polls = Json.i(z.get("POLLS")) + 1;
                z.put("POLLS", polls);
                percent = Math.min(100, 10 + polls * 30);
                boolean assoc = "assoc".equals(z.get("ACTION"));
                if (percent == 100) {
                    z.put("STATE", assoc ? "ASSOCIATED" : "REMOVED");
                    if (!assoc) ztp.remove(key);
                }
                status = percent < 100 ? "In progress" : assoc ? "Associated" : "Removed";
                note = status + " (" + percent + "%) for serial " + serial + ".";
            }
        } else {
            status = "Error";
            note = "Unknown command " + command + ".";
            percent = 0;
        }
        a.put("ZTP_STATUS", status);
        a.put("ZTP_PERCENT", percent + "%");
        a.put("ZTP_SHORTNOTE", status);
        a.put("ZTP_LONGNOTE", LocalDateTime.now().format(MDY_TIME) + " " + esc(note));
        a.put("ZTP_PARAMNOTE", esc(params));
        a.put("ZTP_REPOLL_RECOMMEND", String.valueOf(command.equals("checkstatus") && percent > 0 && percent < 100));
        return json(a);
    }

    Reply activate(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "ERROR", "STATUS_MSG", "");
        String user = session(r, a);
        if (user == null) {
            a.put("STATUS_MSG", a.get("TOKEN_MSG"));
            return json(a);
        }
        Map<String, Object> o = order(r.p("fso"), user);
        String san = r.p("san"), esn = r.p("iduesn");
        if (o == null || !Json.s(o.get("SAN")).equals(san)) a.put("STATUS_MSG", "FSO " + r.p("fso") + " with SAN " + san + " is not assigned to you.");
        else if (!Json.s(Json.m(o.get("BASIC_INFO")).get("PIN")).equals(r.p("pin"))) a.put("STATUS_MSG", "The PIN does not match SAN " + san + ".");
        else if (!esn.matches("[0-9A-Za-z-]{6,}")) a.put("STATUS_MSG", "The terminal ESN '" + esn + "' is not valid.");
        else {
            String before = activations.put(san, esn);
            a.put("STATUS", "SUCCESS");
            a.put("TERMINAL_CODE", before == null ? "ACT_REQUESTED" : before.equals(esn) ? "ACT_PENDING" : "ACT_REPLACED");
            a.put("TERMINAL_DESC", before == null ? "Activation requested for ESN " + esn
                    : before.equals(esn) ? "Activation already requested for ESN " + esn : "ESN " + before + " replaced by " + esn);
            a.put("STATUS_MSG", "SAN " + san + " will be activated on terminal " + esn + ". Keep the terminal powered on.");
            record(r.p("fso"), "ACTIVATION", Json.obj("ESN", esn));
        }
        return json(a);
    }

    // ------------------------------------------------------------------ SBC

    Map<String, Object> sbcRow(String seq) {
        for (Object row : Json.l(sbc.get("FILES"))) if (Json.s(Json.m(row).get("SBCUPLOADSEQID")).equals(seq)) return Json.m(row);
        return null;
    }

    /** The app sends a user token, the offline tool the API token it names; nsp ALL gives every file. */
    Reply sbcConfig(Req r) {
        Map<String, Object> a = Json.obj("STATUS", "SUCCESS", "STATUS_MSG", "");
        if (!r.p("token").equals(Json.s(server.get("OFFLINE_TOOL_API_TOKEN"))) && session(r, a) == null) return json(a);
        a.put("TOKEN_STATUS", "GOOD");
        a.put("TOKEN_MSG", "");
        String nsp = r.p("nsp");
        List<Object> rows = new ArrayList<>();
        for (Object x : Json.l(sbc.get("FILES"))) {
            Map<String, Object> f = Json.m(x);
            if (!nsp.equals("ALL") && !nsp.equals(Json.s(f.get("SBCNSP")))) continue;
            List<Object> row = new ArrayList<>();
            for (String c : SBC_COLUMNS)
                row.add(c.equals("SBCFTPLINK") ? r.base + "sbc/" + f.get("SBCUPLOADSEQID") + "/" + f.get("ATTACHSYSFILENAME") : Json.s(f.get(c)));
            rows.add(row);
        }
        a.put("DATA", Json.obj("COLUMN_NAME", List.of((Object[]) SBC_COLUMNS), "COLUMN_DATA", rows));
        return json(a);
    }

    // ------------------------------------------------------------------ offline tool FSO lookups

    Reply liteFso(Req r) {
        List<Object> list = new ArrayList<>();
        for (Object x : orders) {
            Map<String, Object> o = Json.m(x);
            if (!Json.s(o.get("SAN")).equalsIgnoreCase(r.p("san"))) continue;
            boolean pin = Json.s(Json.m(o.get("BASIC_INFO")).get("PIN")).equals(r.p("pin"));
            list.add(Json.obj("FSO_NUM", pin ? o.get("SO_ID") : "", "FSO_DETAIL_ENUM", pin ? "GOOD" : "BAD_PIN",
                    "FSO_STAUTS_MSG", pin ? "" : "The PIN does not match the SAN."));
        }
        if (list.isEmpty()) list.add(Json.obj("FSO_NUM", "", "FSO_DETAIL_ENUM", "NOT_FOUND", "FSO_STAUTS_MSG", "No order has SAN " + r.p("san") + "."));
        return json(Json.obj("STATUS", "SUCCESS", "STATUS_MSG", "", "FSO_ARRAY", list));
    }

    Reply liteFsoDetail(Req r) {
        List<Object> list = new ArrayList<>();
        for (String id : r.p("fsoList").split(",")) {
            Map<String, Object> o = id.trim().isEmpty() ? null : order(id);
            if (o == null) continue;
            Map<String, Object> b = basicInfo(o), d = new LinkedHashMap<>();
            double[] at = location(o);
            d.put("FSO_SCHD_SORT", scheduleDate(o).format(DateTimeFormatter.BASIC_ISO_DATE) + o.get("CAL_SCHD_AMPM"));
            d.put("SO_ID", o.get("SO_ID"));
            d.put("SAN", o.get("SAN"));
            d.put("FSO_DETAIL_ENUM", "GOOD");
            for (String k : new String[]{"PIN", "FIRST_NAME", "LAST_NAME", "DAY_PH_AREA", "DAY_PH_NUM", "ALT_PH_AREA", "ALT_PH_NUM", "EMAIL",
                    "CITY", "STATE", "ZIP", "COUNTRY", "ADD1", "ADD2", "DEAL_NAME", "DEAL_EMAIL", "DEAL_PH_AREA", "DEAL_PH_NUM",
                    "SO_SITE_TYPE", "ORD_TYPE", "ORD_SUB_TYPE", "SALE_CHNL", "SATELLITE", "POL", "ESRI_LAT", "ESRI_LONG"})
                d.put(k, Json.s(b.get(k)));
            d.put("NOC_LAT_DEG", String.valueOf(at[0]));
            d.put("NOC_LONG_DEG", String.valueOf(at[1]));
            d.put("SAT_NO", String.valueOf(satelliteIndex(Json.s(b.get("SATELLITE"))) + 1));
            d.put("FENCE_LAT1", String.format("%.4f", at[0] - 0.005));
            d.put("FENCE_LONG1", String.format("%.4f", at[1] - 0.005));
            d.put("FENCE_LAT2", String.format("%.4f", at[0] + 0.005));
            d.put("FENCE_LONG2", String.format("%.4f", at[1] + 0.005));
            d.put("BEAM_ID", Json.s(b.get("BEAM")));
            d.put("TARGETSQF", Json.s(b.get("TARGET_SQF")));
            list.add(d);
        }
        return json(Json.obj("STATUS", list.isEmpty() ? "ERROR" : "SUCCESS", "STATUS_MSG", list.isEmpty() ? "No order found." : "", "FSO_ARRAY", list));
    }

    // ------------------------------------------------------------------ geocoding

    static String norm(String address) {
        return address.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** Addresses of the orders and of the address table; anything else has no result. */
    Reply geocode(Req r) {
        // Any non-empty key is accepted here, while the Google Geocoding API also answers
        // REQUEST_DENIED for a key it does not recognise.
        if (r.p("key").isEmpty())
            return json(Json.obj("results", List.of(), "status", "REQUEST_DENIED", "error_message", "The request has no API key."));
        // A missing or empty address ends in ZERO_RESULTS here; Google answers INVALID_REQUEST
        // when no address is given.
        String wanted = norm(r.p("address"));
        List<Object> results = new ArrayList<>();
        List<Object> known = new ArrayList<>(geocode);
        for (Object x : orders) {
            Map<String, Object> b = basicInfo(Json.m(x));
            known.add(Json.obj("ADDRESS", b.get("CUST_FULL_ADDRESS"), "LAT", b.get("ESRI_LAT"), "LNG", b.get("ESRI_LONG")));
        }
        for (Object x : known) {
            Map<String, Object> g = Json.m(x);
            // Only an address that equals a known one after lowercasing and collapsing
            // non-alphanumerics matches, and the loop stops at the first, so there is at most one
            // result; Google also returns partial and approximate matches and can return several.
            if (!wanted.isEmpty() && norm(Json.s(g.get("ADDRESS"))).equals(wanted)) {
                // Each result carries only formatted_address and geometry.location, without the
                // address_components, place_id and other fields Google's results hold.
                results.add(Json.obj("formatted_address", g.get("ADDRESS"), "geometry", Json.obj("location",
                        Json.obj("lat", Double.parseDouble(Json.s(g.get("LAT"))), "lng", Double.parseDouble(Json.s(g.get("LNG")))))));
                break;
            }
        }
        return json(Json.obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    // ------------------------------------------------------------------ web pages

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A browser or web view (GET) gets the page; the app's lenient client (POST) gets its text as a JSON string. */
    static Reply page(Req r, String title, String html) {
        if (r.method.equals("POST")) return json(title + ": " + html.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        return text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + html + "</body></html>");
    }

    Reply servicePage(Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        String user = session(r, a);
        if (user == null) return page(r, "Service view", "<p>" + a.get("TOKEN_MSG") + "</p>");
        String id = r.p("id").isEmpty() ? r.p("fso") : r.p("id"), group = r.p("mfso") + r.p("hnslocid");   // one-click link of a group
        Map<String, Object> o = null;
        for (Object x : orders) {
            Map<String, Object> c = Json.m(x);
            if (Json.s(c.get("OWNER")).equalsIgnoreCase(user) && (id.equals(c.get("SO_ID")) || id.equals(Json.s(c.get("SO_ID")) + c.get("SAN"))
                    || id.isEmpty() && !group.isEmpty() && (group.equals(c.get("MASTER_FSOID")) || group.equals(c.get("LOC_ID"))))) o = c;
        }
        if (o == null) return page(r, "Service view", "<p>No order " + esc(id.isEmpty() ? group : id) + " is assigned to you.</p>");
        String soId = Json.s(o.get("SO_ID"));
        Map<String, Object> b = basicInfo(o);
        StringBuilder sb = new StringBuilder("<p>FSO " + soId + ", SAN " + o.get("SAN") + ", " + esc(Json.s(b.get("FULL_NAME"))) + ", "
                + esc(Json.s(b.get("CUST_FULL_ADDRESS"))) + "</p><p>Status " + b.get("SCHD_STAT") + "</p>");
        if (ivSignOffs.containsKey(soId)) sb.append("<p>IV sign-off ").append(ivSignOffs.get(soId).get("IV_SIGN_OFF")).append("</p>");
        if (ovtSignOffs.containsKey(soId)) sb.append("<p>OVT sign-off ").append(ovtSignOffs.get(soId).get("OVT_SIGN_OFF")).append("</p>");
        List<Object> events = history.getOrDefault(soId, List.of());
        sb.append("<p>").append(events.size()).append(" records</p><ul>");
        for (Object e : events) {
            Map<String, Object> m = new LinkedHashMap<>(Json.m(e));
            sb.append("<li>").append(m.remove("TIME")).append(" ").append(m.remove("KIND")).append(":");
            for (Map.Entry<String, Object> f : m.entrySet())
                sb.append(" ").append(f.getKey()).append("=").append(esc(f.getValue() instanceof Map ? Json.m(f.getValue()).size() + " values" : Json.s(f.getValue())));
            sb.append("</li>");
        }
        return page(r, "Service view", sb.append("</ul>").toString());
    }

    Reply portalHome(Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        String user = session(r, a);
        if (user == null) return page(r, "Installer portal", "<p>" + a.get("TOKEN_MSG") + "</p>");
        StringBuilder sb = new StringBuilder("<p>" + esc(Json.s(user(user).get("FIRST_NAME")) + " " + Json.s(user(user).get("LAST_NAME"))) + "</p><p>"
                + schedSyncs.getOrDefault(user, 0) + " schedule downloads</p><ul>");
        for (Object x : orders) {
            Map<String, Object> o = Json.m(x);
            if (Json.s(o.get("OWNER")).equalsIgnoreCase(user))
                sb.append("<li>").append(scheduleDate(o).format(MDY)).append(" FSO ").append(o.get("SO_ID")).append(" ")
                        .append(esc(Json.s(basicInfo(o).get("CUST_FULL_ADDRESS")))).append("</li>");
        }
        return page(r, "Installer portal", sb.append("</ul>").toString());
    }

    Reply supportPage(Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        String user = session(r, a);
        if (user == null) return page(r, "Support", "<p>" + a.get("TOKEN_MSG") + "</p>");
        Map<String, Object> o = order(r.p("fso"), user);
        return page(r, "Support", o == null ? "<p>Support chat for " + esc(user) + ".</p>"
                : "<p>Support chat for FSO " + o.get("SO_ID") + " (SAN " + o.get("SAN") + "). Call " + esc(Json.s(server.get("SUPPORT_PHONE"))) + ".</p>");
    }

    Reply downloadPage(Req r) {
        return page(r, "Download", "<p>The latest version of the app is " + esc(latestVersion()) + ".</p>");
    }
}

/** A small JSON reader and writer (objects keep their key order). */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.ws();
        if (p.i != p.s.length()) throw new IllegalArgumentException("Extra text at " + p.i);
        return v;
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private Object value() {
        ws();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            ws();
            if (s.charAt(i) == '}') {
                i++;
                return m;
            }
            while (true) {
                ws();
                String k = string();
                ws();
                expect(':');
                m.put(k, value());
                ws();
                if (s.charAt(i++) == '}') return m;
                if (s.charAt(i - 1) != ',') throw new IllegalArgumentException("Expected , at " + (i - 1));
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            ws();
            if (s.charAt(i) == ']') {
                i++;
                return l;
            }
            while (true) {
                l.add(value());
                ws();
                if (s.charAt(i++) == ']') return l;
                if (s.charAt(i - 1) != ',') throw new IllegalArgumentException("Expected , at " + (i - 1));
            }
        }
        if (c == '"') return string();
        for (String word : new String[]{"true", "false", "null"})
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        int start = i;
        while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        if (n.isEmpty()) throw new IllegalArgumentException("Unexpected " + c + " at " + start);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private void expect(char c) {
        if (s.charAt(i++) != c) throw new IllegalArgumentException("Expected " + c + " at " + (i - 1));
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = s.charAt(i++);
            if (c == '"') return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(i++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                default: sb.append(e);
            }
        }
    }

    static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    private static void write(Object o, StringBuilder sb) {
        if (o == null) sb.append("null");
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (int k = 0; k < ((List<?>) o).size(); k++) {
                if (k > 0) sb.append(',');
                write(((List<?>) o).get(k), sb);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    static Object copy(Object o) {
        return o == null ? null : parse(write(o));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> m(Object o) {
        return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> l(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    static String s(Object o) {
        return o == null ? "" : o.toString();
    }

    static int i(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(s(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
