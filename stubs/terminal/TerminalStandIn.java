/*
 * Stand-in for the satellite terminal: the modem on the installer's LAN that the app reaches at
 * http://192.168.0.1/ (setting oasis.url.terminal). A plain JDK-only program, not the device's own
 * software and not part of the app: it keeps one terminal's state in memory and answers the app's
 * calls (services/api/TerminalApi, the Volley and HttpURLConnection callers of the lite part, the
 * page install.html) in the shapes the app parses.
 *
 * Start:  java stubs/terminal/TerminalStandIn.java <port>      (prints "TerminalStandIn listening on <port>")
 * and run the app with -Doasis.url.terminal=http://127.0.0.1:<port>/
 * The terminal: ESN 10024736, AdapterType HT2000, software 6_8_0_12, satellites SAT-16, SAT-17,
 * SAT-19, SAT-20 (api/install/user_input/1), SBC header formatversion 3, nsp NAD, version 1.0.0,
 * revisiondate 2019-01-15.
 *
 * State (terminalStateCode of QueryPointingStatistics and "<code> <text>" of the registration status):
 *   22.1.1 Waiting for installation information    at start and after cgi-bin/install.cgi?Command=4
 *   22.1.2 No beam available at this location      install parameters for a place no beam reaches
 *   22.2.1 Antenna pointing in progress            after SendInstallInfo or POST api/install/beam_ort_choice
 *   21.1.0 Pointing complete, not registered       once the SQF has reached its peak (or skipAntennaPoint=1)
 *   21.1.1 Registration started                    StartTerminalRegistration, accepted only once pointed;
 *   21.1.2 Ranging in progress                       each GetTerminalRegistrationStatus then moves one step
 *   21.1.3 Downloading configuration
 *   21.2.5 Terminal registered and online          after the third status read; it stays there
 * SQF: 0 before pointing; each QueryPointingStatistics while pointing raises it by 16 up to the peak
 * the place allows (60 + 40 * sin(elevation), 6 less per beam choice away from the best beam); at
 * the peak the pointing is validated. Beams, azimuth, elevation and tilt are computed from the
 * installation place and the chosen satellite's orbital longitude.
 * SBC upload (api/install/sbc_bin/sbc.bin, sbc.cfg, cgi-bin/install.cgi?Command=19, multipart part
 * with a file name): the file is kept; it is read as a header of "key=value" lines after any "#" comment lines (formatversion,
 * version, nsp, revisiondate). The first api/install/sbccfg_upload read after an upload reports the
 * parse running; the next one the checks: header present (sig_check_ok), same formatversion and nsp
 * as the terminal's, another revisiondate. When all pass, api/install/sbccfghdr shows the new file.
 * Reboot (cgi-bin/command.cgi?Command=998): the terminal stops listening for 5 seconds; a running
 * registration and the upload status are lost.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TerminalStandIn {

    static final String ESN = "10024736";
    static final String MODEL = "HT2000";
    static final String SOFTWARE = "6_8_0_12";
    static final String[] SATELLITES = {"SAT-16", "SAT-17", "SAT-19", "SAT-20"};
    static final double[] SATELLITE_LONGITUDES = {-99.0, -107.0, -97.0, -95.0};
    static final String[][] REGISTRATION_STEPS = {
            {"21.1.1", "Registration started"}, {"21.1.2", "Ranging in progress"}, {"21.1.3", "Downloading configuration"}};
    static final int SQF_STEP = 16;
    static final long REBOOT_MILLIS = 5000;
    static final byte[] DOWNLOAD_TEST = new byte[1 << 20];

    enum Phase { INSTALL_WAIT, NO_BEAM, POINTING, POINTED, REGISTERING, REGISTERED }

    record Beam(int id, int choice, int rxPol) {
        String outroute(int index) { return "OR" + id + "-" + (index + 1); }
        String uplinkPol() { return rxPol == 0 ? "LH" : "RH"; }
    }

    final int port;
    volatile HttpServer server;
    volatile ExecutorService pool;

    Phase phase = Phase.INSTALL_WAIT;
    int registrationStep;
    Double latitude, longitude;
    int satIndex;
    boolean skipPointing;
    Beam beam;
    int outrouteIndex;
    int sqf, maxSqf, minSqf = -1, pointingSqf;
    String validation = "Not performed";

    int formatVersion = 3;
    String sbcVersion = "1.0.0", nsp = "NAD", revisionDate = "2019-01-15";
    final Map<String, byte[]> sbcFiles = new LinkedHashMap<>();
    Map<String, String> uploadedHeader;
    boolean parsePending;
    int sigCheckOk, formatMatch, nspMatch, dateCheck, parseDone, uploadStatus, installStatus;

    TerminalStandIn(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        for (int i = 0; i < DOWNLOAD_TEST.length; i++) {
            DOWNLOAD_TEST[i] = (byte) (i % 64 == 63 ? '\n' : 'A' + (i * 7 + i / 64) % 26);
        }
        TerminalStandIn terminal = new TerminalStandIn(Integer.parseInt(args[0]));
        terminal.listen();
        System.out.println("TerminalStandIn listening on " + terminal.port);
    }

    void listen() throws IOException {
        // Binds only to the loopback address, so only programs on the same machine can reach it.
        // The terminal itself answers on the installer's LAN at 192.168.0.1.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.start();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            // Taken from the request text, not URI.getPath(): a doubled slash ("//api/...") is a path here.
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            String path = target[0].replaceAll("/+", "/");
            Map<String, String> q = query(target.length > 1 ? target[1] : null);
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                route(ex, path, q, body);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "Bad request: " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    void route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        switch (path) {
            case "/cgi-bin/witcmd.cgi" -> witcmd(ex, q);
            case "/cgi-bin/install.cgi" -> {
                if (ex.getRequestMethod().equals("POST") && "19".equals(q.get("Command"))) {
                    upload(ex, "sbc.cfg", body);
                } else if ("4".equals(q.get("Command"))) {
                    reinstall();
                    send(ex, 200, "application/json", "\"Installation restarted\"");
                } else {
                    send(ex, 400, "text/plain", "Unknown install command");
                }
            }
            case "/cgi-bin/command.cgi" -> {
                if ("998".equals(q.get("Command"))) {
                    send(ex, 200, "text/plain", "Rebooting");
                    reboot();
                } else if ("_COM_LAN_SPEED_DOWNLOAD_TEST_HDLR?=".equals(q.get("CommandStr"))) {
                    send(ex, 200, "text/plain", DOWNLOAD_TEST);
                } else {
                    send(ex, 400, "text/plain", "Unknown command");
                }
            }
            case "/getdeviceinfo/info.bin" -> send(ex, 200, "application/octet-stream",
                    "AdapterType=" + MODEL + "\nSerialNumber=" + ESN + "\nSoftwareVersion=" + SOFTWARE.replace('_', '.') + "\n");
            case "/api/system/terminal_info" -> send(ex, 200, "application/json", obj("version", SOFTWARE));
            case "/api/install/sbccfghdr" -> send(ex, 200, "application/json",
                    obj("formatversion", formatVersion, "version", sbcVersion, "nsp", nsp, "revisiondate", revisionDate));
            case "/api/install/sbccfg_upload" -> send(ex, 200, "application/json", uploadStatus());
            case "/api/install/sbc_bin/sbc.bin" -> upload(ex, "sbc.bin", body);
            case "/api/install/sbc_bin/sbc.cfg" -> upload(ex, "sbc.cfg", body);
            case "/api/install/user_input/1" -> send(ex, 200, "application/json",
                    obj("satellites", List.of(SATELLITES), "input_sat_index", satIndex));
            case "/api/install/pointing_parms" -> send(ex, 200, "application/json", pointingParams());
            case "/api/install/input_data" -> inputData(ex, body);
            case "/api/install/beam_ort_choice" -> beamChoice(ex, body);
            case "/", "/install.html" -> send(ex, 200, "text/html", page());
            default -> send(ex, 404, "text/plain", "Not found");
        }
    }

    void witcmd(HttpExchange ex, Map<String, String> q) throws IOException {
        String command = String.valueOf(q.get("Command"));
        String answer = switch (command) {
            case "PingTerminal" -> obj("status", "OK", "end", command);
            case "GetTerminalInfo" -> obj("iduesn", ESN, "end", command);
            case "QueryPointingStatistics" -> {
                pointingStep();
                yield qps();
            }
            case "GetPointingResults" -> obj("currentSQFValue", str(sqf), "maxSQFValue", str(maxSqf),
                    "pointingSQFValue", str(pointingSqf), "status", validation, "end", command);
            case "StartTerminalRegistration" -> {
                if (phase == Phase.POINTED || phase == Phase.REGISTERING) {
                    phase = Phase.REGISTERING;
                    registrationStep = 0;
                }
                yield obj("status", String.join(" ", state()), "end", command);
            }
            case "GetTerminalRegistrationStatus" -> {
                if (phase == Phase.REGISTERING && ++registrationStep >= REGISTRATION_STEPS.length) {
                    phase = Phase.REGISTERED;
                }
                yield obj("status", String.join(" ", state()), "end", command);
            }
            case "SendInstallInfo" -> sendInstallInfo(q);
            case "QueryUserBeamSelectionResults" -> beamSelection(q);
            default -> null;
        };
        if (answer == null) {
            send(ex, 400, "text/plain", "Unknown command " + command);
        } else {
            send(ex, 200, "application/json", answer);
        }
    }

    String[] state() {
        return switch (phase) {
            case INSTALL_WAIT -> new String[]{"22.1.1", "Waiting for installation information"};
            case NO_BEAM -> new String[]{"22.1.2", "No beam available at this location"};
            case POINTING -> new String[]{"22.2.1", "Antenna pointing in progress"};
            case POINTED -> new String[]{"21.1.0", "Pointing complete, not registered"};
            case REGISTERING -> REGISTRATION_STEPS[registrationStep];
            case REGISTERED -> new String[]{"21.2.5", "Terminal registered and online"};
        };
    }

    /** One pointing sample: the SQF climbs towards the peak, and the pointing is validated there. */
    void pointingStep() {
        if (phase != Phase.POINTING) {
            return;
        }
        sqf = Math.min(peakSqf(), sqf + SQF_STEP);
        maxSqf = Math.max(maxSqf, sqf);
        minSqf = minSqf < 0 ? sqf : Math.min(minSqf, sqf);
        if (sqf >= peakSqf()) {
            pointed("Passed");
        }
    }

    void pointed(String result) {
        phase = Phase.POINTED;
        sqf = peakSqf();
        maxSqf = Math.max(maxSqf, sqf);
        minSqf = minSqf < 0 ? sqf : minSqf;
        pointingSqf = sqf;
        validation = result;
    }

    int peakSqf() {
        double el = elevation(latitude, longitude, SATELLITE_LONGITUDES[satIndex]);
        return (int) Math.round(60 + 40 * Math.sin(Math.toRadians(el))) - 6 * (beam.choice() - 1);
    }

    String qps() {
        String[] s = state();
        boolean selected = beam != null;
        return obj("currentSQFValue", str(sqf), "maxSQFValue", str(maxSqf), "pointingSQFValue", str(pointingSqf),
                "downlinkEsno", f1(sqf / 8.0),
                "lastOutrouteCenterFrequency", selected ? f1(1100.0 + 40 * (beam.id() % 10) + 20 * outrouteIndex) : "0.0",
                "hardwareType", MODEL, "lastAntennaPointingValidation", validation,
                "outrouteStLeftTracking", "0", "terminalStateCode", s[0], "terminalStateText", s[1],
                "selectedUserBeamID", selected ? str(beam.id()) : "NA",
                "selectedOutrouteName", selected ? beam.outroute(outrouteIndex) : "NA",
                "selectedPolarization", selected ? beam.uplinkPol() : "NA", "end", "QueryPointingStatistics");
    }

    /** The beams that reach a place: the place's own grid cell first, then its east and north neighbours. */
    static List<Beam> beams(double lat, double lon, int sat) {
        List<Beam> list = new ArrayList<>();
        if (Math.abs(lat) > 70 || elevation(lat, lon, SATELLITE_LONGITUDES[sat]) < 5) {
            return list;
        }
        int row = (int) Math.floor((lat + 90) / 4), col = (int) Math.floor((lon + 180) / 4);
        for (int n = 0; n < 3; n++) {
            int id = 1 + ((row + (n == 2 ? 1 : 0)) * 90 + col + (n == 1 ? 1 : 0)) % 400;
            list.add(new Beam(id, n + 1, id % 2));
        }
        return list;
    }

    String sendInstallInfo(Map<String, String> q) {
        latitude = degrees(q.get("latDegrees"), q.get("latMinutes"), q.get("dirNS"));
        longitude = degrees(q.get("longDegrees"), q.get("longMinutes"), q.get("dirEW"));
        satIndex = satellite(q.get("satelliteName"));
        boolean override = "1".equals(q.get("beamOverride"));
        select(override ? Integer.parseInt(q.get("userBeam")) : 0, override ? Integer.parseInt(q.get("userOutroute")) : 0,
                "1".equals(q.get("skipAntennaPoint")));
        double satLon = SATELLITE_LONGITUDES[satIndex];
        return obj("azimuth", f1(azimuth(latitude, longitude, satLon)),
                "elevation", f1(elevation(latitude, longitude, satLon)),
                "tilt", f1(tilt(latitude, longitude, satLon)),
                "polarization", beam != null ? beam.uplinkPol() : "NA",
                "selectedUserBeamId", beam != null ? str(beam.id()) : "0",
                "selectedOutrouteName", beam != null ? beam.outroute(outrouteIndex) : "NA",
                "status", String.join(" ", state()), "end", "SendInstallInfo");
    }

    /** Chooses a beam and outroute for the stored place and starts the pointing (or skips it). */
    void select(int beamIndex, int outroute, boolean skip) {
        List<Beam> beams = beams(latitude, longitude, satIndex);
        maxSqf = 0;
        minSqf = -1;
        pointingSqf = 0;
        sqf = 0;
        if (beams.isEmpty()) {
            beam = null;
            phase = Phase.NO_BEAM;
            validation = "Not performed";
            return;
        }
        if (beamIndex < 0 || beamIndex >= beams.size() || outroute < 0 || outroute > 1) {
            throw new IllegalArgumentException("no such beam or outroute choice");
        }
        beam = beams.get(beamIndex);
        outrouteIndex = outroute;
        if (skip) {
            pointed("Skipped");
        } else {
            phase = Phase.POINTING;
            validation = "In progress";
        }
    }

    String beamSelection(Map<String, String> q) {
        double lat = degrees(q.get("latDegrees"), q.get("latMin"), q.get("dirNS"));
        double lon = degrees(q.get("longDegrees"), q.get("longMin"), q.get("dirEW"));
        List<Object> kv = new ArrayList<>();
        for (Beam b : beams(lat, lon, satellite(q.get("satelliteName")))) {
            kv.addAll(List.of("selectedUserBeamIdChoice" + b.choice(), str(b.id())));
            for (int m = 0; m < 2; m++) {
                kv.addAll(List.of("beam" + b.choice() + "SelectedOutrouteNameChoice" + (m + 1), b.outroute(m)));
            }
        }
        kv.addAll(List.of("end", "QueryUserBeamSelectionResults"));
        return obj(kv.toArray());
    }

    /** POST api/install/input_data: a new installation place (and satellite); answers the beams for it. */
    void inputData(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> in = loose(body);
        reinstall();
        latitude = Double.parseDouble(in.get("input_lat_deg"));
        longitude = Double.parseDouble(in.get("input_lon_deg"));
        if (in.containsKey("input_sat_index")) {
            satIndex = satellite(in.get("input_sat_index"));
        }
        skipPointing = "1".equals(in.get("skip_pointing"));
        List<Beam> beams = beams(latitude, longitude, satIndex);
        if (beams.isEmpty()) {
            phase = Phase.NO_BEAM;
            send(ex, 200, "application/json", obj("beamSelectionErr", "No beam available at this location"));
            return;
        }
        StringBuilder sb = new StringBuilder("[");
        for (Beam b : beams) {
            for (int m = 0; m < 2; m++) {
                sb.append(sb.length() > 1 ? "," : "").append(obj("beam", str(b.id()), "beamChoice", str(b.choice()),
                        "outroute", b.outroute(m), "outrouteIndex", str(m), "rxPol", str(b.rxPol())));
            }
        }
        send(ex, 200, "application/json", sb.append("]").toString());
    }

    /** POST api/install/beam_ort_choice: beam_choice as answered in beamChoice, outroute_choice as outrouteIndex. */
    void beamChoice(HttpExchange ex, byte[] body) throws IOException {
        if (latitude == null) {
            send(ex, 409, "text/plain", "No installation place given");
            return;
        }
        Map<String, String> in = loose(body);
        select(Integer.parseInt(in.get("beam_choice")) - 1, Integer.parseInt(in.get("outroute_choice")), skipPointing);
        send(ex, 200, "application/json", obj("beam", beam == null ? "0" : str(beam.id()),
                "status", String.join(" ", state())));
    }

    String pointingParams() {
        boolean selected = beam != null;
        double satLon = SATELLITE_LONGITUDES[satIndex];
        return obj("antenna_tilt", selected ? f1(tilt(latitude, longitude, satLon)) : "NA",
                "az", selected ? f1(azimuth(latitude, longitude, satLon)) : "NA",
                "el", selected ? f1(elevation(latitude, longitude, satLon)) : "NA",
                "beam_selected", selected ? str(beam.id()) : "NA",
                "cableLoss_avr", "9.4", "cableLoss_max", "10.2", "cableLoss_min", "8.7", "is_board_linear", "0",
                "max_scaled_sqf", str(maxSqf), "min_scaled_sqf", str(Math.max(minSqf, 0)),
                "outroute_num", selected ? str(outrouteIndex + 1) : "NA", "sat_name", SATELLITES[satIndex],
                "uplink_pol", selected ? beam.uplinkPol() : "NA");
    }

    void reinstall() {
        phase = Phase.INSTALL_WAIT;
        beam = null;
        sqf = maxSqf = pointingSqf = 0;
        minSqf = -1;
        validation = "Not performed";
    }

    void upload(HttpExchange ex, String name, byte[] body) throws IOException {
        byte[] file = filePart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (file == null) {
            send(ex, 400, "text/plain", "No file part");
            return;
        }
        sbcFiles.put(name, file);
        uploadedHeader = new HashMap<>();
        for (String line : new String(file, StandardCharsets.ISO_8859_1).split("\r?\n", 20)) {
            if (line.startsWith("#")) {
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                break;
            }
            uploadedHeader.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
        }
        sigCheckOk = formatMatch = nspMatch = dateCheck = parseDone = installStatus = 0;
        uploadStatus = 1;
        parsePending = true;
        send(ex, 200, "application/json", obj("file", name, "size", file.length));
    }

    /** Answers the upload status; the read after an upload still finds the parse running and then finishes it. */
    String uploadStatus() {
        String answer = obj("date_check", dateCheck, "format_match", formatMatch, "install_status", installStatus,
                "nsp_match", nspMatch, "parse_done", parseDone, "sbc_cfg_upload_status", uploadStatus, "sig_check_ok", sigCheckOk);
        if (parsePending) {
            parsePending = false;
            Map<String, String> h = uploadedHeader;
            sigCheckOk = h.keySet().containsAll(List.of("formatversion", "version", "nsp", "revisiondate")) ? 1 : 0;
            formatMatch = sigCheckOk == 1 && h.get("formatversion").equals(String.valueOf(formatVersion)) ? 1 : 0;
            nspMatch = sigCheckOk == 1 && h.get("nsp").equalsIgnoreCase(nsp) ? 1 : 0;
            dateCheck = sigCheckOk == 1 && !h.get("revisiondate").equals(revisionDate) ? 1 : 0;
            parseDone = 1;
            boolean ok = sigCheckOk + formatMatch + nspMatch + dateCheck == 4;
            uploadStatus = ok ? 0 : 2;
            installStatus = ok ? 1 : 0;
            if (ok) {
                sbcVersion = h.get("version");
                revisionDate = h.get("revisiondate");
            }
        }
        return answer;
    }

    /** Stops listening for a while, as the device does while it restarts. */
    void reboot() {
        if (phase == Phase.REGISTERING) {
            phase = Phase.POINTED;
        }
        parsePending = false;
        sigCheckOk = formatMatch = nspMatch = dateCheck = parseDone = uploadStatus = installStatus = 0;
        HttpServer old = server;
        ExecutorService oldPool = pool;
        new Thread(() -> {
            try {
                Thread.sleep(200);
                old.stop(0);
                oldPool.shutdown();
                Thread.sleep(REBOOT_MILLIS);
                listen();
                System.out.println("TerminalStandIn back after reboot on " + port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    String page() {
        String[] s = state();
        StringBuilder rows = new StringBuilder();
        Object[] kv = {"ESN", ESN, "Model", MODEL, "Software", SOFTWARE.replace('_', '.'), "State", s[0] + " " + s[1],
                "Satellite", SATELLITES[satIndex], "Beam", beam == null ? "-" : beam.id() + " / " + beam.outroute(outrouteIndex),
                "Polarization", beam == null ? "-" : beam.uplinkPol(), "SQF (current / max / pointed)", sqf + " / " + maxSqf + " / " + pointingSqf,
                "Pointing validation", validation, "SBC configuration", nsp + " " + sbcVersion + " (" + revisionDate + ")",
                "SBC files received", sbcFiles.isEmpty() ? "-" : sbcFiles.keySet() + " " + sbcFiles.values().stream().map(f -> f.length + " bytes").toList()};
        for (int i = 0; i < kv.length; i += 2) {
            rows.append("<tr><th>").append(kv[i]).append("</th><td>").append(html(String.valueOf(kv[i + 1]))).append("</td></tr>\n");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Terminal installation</title></head>\n"
                + "<body><h1>Terminal installation</h1>\n<table>\n" + rows + "</table></body></html>\n";
    }

    // ---- geometry of a geostationary satellite seen from the place ----

    static double elevation(double lat, double lon, double satLon) {
        double c = Math.cos(Math.toRadians(satLon - lon)) * Math.cos(Math.toRadians(lat));
        return Math.toDegrees(Math.atan((c - 0.1512) / Math.sqrt(1 - c * c)));
    }

    static double azimuth(double lat, double lon, double satLon) {
        double a = 180 - Math.toDegrees(Math.atan2(Math.tan(Math.toRadians(satLon - lon)), Math.sin(Math.toRadians(lat))));
        return (a + 360) % 360;
    }

    static double tilt(double lat, double lon, double satLon) {
        return Math.toDegrees(Math.atan(Math.sin(Math.toRadians(satLon - lon)) / Math.tan(Math.toRadians(lat))));
    }

    // ---- small helpers ----

    static double degrees(String deg, String min, String dir) {
        double d = Double.parseDouble(deg) + Double.parseDouble(min) / 60;
        return "1".equals(dir) ? -d : d;
    }

    static int satellite(String index) {
        int i = Integer.parseInt(index.trim());
        if (i < 0 || i >= SATELLITES.length) {
            throw new IllegalArgumentException("no satellite " + index);
        }
        return i;
    }

    static String f1(double d) {
        return String.format(Locale.ROOT, "%.1f", d);
    }

    static String str(int i) {
        return String.valueOf(i);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** Reads "key":value pairs the way the app writes them (values unquoted, not always valid JSON). */
    static Map<String, String> loose(byte[] body) {
        Map<String, String> m = new HashMap<>();
        Matcher matcher = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^,\"}]*)").matcher(new String(body, StandardCharsets.UTF_8));
        while (matcher.find()) {
            m.put(matcher.group(1), matcher.group(2).trim());
        }
        return m;
    }

    /** The content of the first multipart part that carries a file name. */
    static byte[] filePart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (end < 0) {
                return null;
            }
            if (new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1).contains("filename=")) {
                return Arrays.copyOfRange(body, headersEnd + 4, end);
            }
            start = end + 2;
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A JSON object from key/value pairs: numbers stay numbers, lists become string arrays. */
    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(quote(String.valueOf(kv[i]))).append(':');
            Object v = kv[i + 1];
            if (v instanceof Number) {
                sb.append(v);
            } else if (v instanceof List<?> list) {
                sb.append('[');
                for (int j = 0; j < list.size(); j++) {
                    sb.append(j > 0 ? "," : "").append(quote(String.valueOf(list.get(j))));
                }
                sb.append(']');
            } else {
                sb.append(quote(String.valueOf(v)));
            }
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
