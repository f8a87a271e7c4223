/*
 * A small working replacement of the app's servers (README "Servers"), on this machine: the cloud
 * API (accounts, family members, temperatures, real-time temperature, events, files, feedback,
 * push binding), the partner service's signed calls, the fever evaluation (a plain stand-in that
 * answers from the values sent), the firmware, update and notice files, the domain file, the log
 * upload and the IP lookup. State is kept in memory; files go to the folder it is given. SMS codes
 * and mails that would go out are printed on the console, as is every request.
 * errcode goes out as a JSON string: the callers that cast it to a String after a fastjson parse
 * need that, and org.json's getInt, which every other caller uses, reads "0" as 0.
 * Run alone: java -cp <the build's class path> server.CloudServer [port] [folder]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wellatec.pudding.api.constants.ApiEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a small HTTP server on the loopback address with one handler for every path. exchange reads
 * each request and, holding this object's lock, sends GETs to get, multipart bodies to multipart,
 * and other POSTs to partner (paths under patient_app/ or ithermonitor_app/) or to cloud. cloud
 * checks the signature and app key before call dispatches by path. All state is kept in in-memory
 * maps that are read and written only inside that lock, so only the files written under folder
 * outlast a restart. Cloud calls answer with errcode "0" and an optional value; a refusal is
 * thrown as Refused and turned into an errcode answer, while partner answers carry a numeric code.
 */
public class CloudServer {

    /**
     * A week in seconds (604800). auth compares it with now() minus the token's creation second,
     * and login reports it as token_valid_time.
     */
    static final long TOKEN_VALID_SECONDS = 7 * 24 * 3600;
    /**
     * Ten minutes (600 s). An SMS code older than this fails checkSms with 20057 even when its
     * digits match.
     */
    static final long SMS_VALID_SECONDS = 10 * 60;

    private final HttpServer http;
    private final File folder;
    public final String url;

    /**
     * register keys an account by its e-mail when that is not empty and otherwise by its mobile;
     * user/resetMobile adds the account under its new mobile.
     */
    private final Map<String, Account> accounts = new HashMap<>(); // e-mail or mobile -> account
    /**
     * Used by e-mail activation and the partner login, which both arrive with only the account
     * uuid.
     */
    private final Map<String, Account> byUuid = new HashMap<>();
    /**
     * auth casts both elements, so every entry must keep the shape {Account, Long}.
     */
    private final Map<String, Object[]> tokens = new HashMap<>(); // token -> {account, created s}
    /**
     * A key looks like "register:5551234"; a later sendSms for the same type and mobile replaces
     * the older code.
     */
    private final Map<String, Object[]> smsCodes = new HashMap<>(); // type:mobile -> {code, sent s}
    /**
     * The Boolean is true for a refresh token and false for an access token; the partner calls
     * check it, so neither kind of token is accepted in place of the other.
     */
    private final Map<String, Object[]> partnerTokens = new HashMap<>(); // token -> {account uuid, refresh?}
    /**
     * The user_list of the latest register_wt_sensor call for each account_uuid; a new call
     * replaces the earlier list.
     */
    private final Map<String, JSONArray> sensors = new HashMap<>();
    private final Random random = new Random();

    /**
     * An account's uuid is also the v_uuid of its own member entry, which register creates and
     * user/delete refuses to remove.
     */
    static class Account {
        String uuid = UUID.randomUUID().toString(), email = "", mobile = "", password;
        int emailActive;
        /**
         * Insertion order is kept, so listIthermonitor returns members in the order they were
         * added.
         */
        final Map<String, JSONObject> members = new LinkedHashMap<>();
        /**
         * Per member, rows are keyed by their element 0. Uploading a row with the same key
         * replaces the older row, and values() comes back in ascending key order.
         */
        final Map<String, TreeMap<Long, JSONArray>> temperatures = new HashMap<>();
        /**
         * Per member, event_uuid to event. event/delete only sets status 2, so events stay in this
         * map.
         */
        final Map<String, Map<String, JSONObject>> events = new HashMap<>();
        /**
         * Per member, the last record sent to setRealtimeTemperature.
         */
        final Map<String, JSONObject> realtime = new HashMap<>();
        final List<JSONObject> kept = new ArrayList<>(); // locations, push bindings
    }

    /** A refused call: the errcode (or partner code) it answers with. */
    static class Refused extends RuntimeException {
        /**
         * Sent back by refused as the errcode string, e.g. 20006 becomes "20006".
         */
        final int code;

        Refused(int code) {
            super(String.valueOf(code));
            this.code = code;
        }
    }

    /**
     * Both arguments are optional: the port (8080 when absent) and then the folder ("server-files"
     * in the working directory when absent).
     */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "server-files"));
    }

    /** Starts on 127.0.0.1:port (0: a free port), keeping files in folder. */
    public static CloudServer start(int port, File folder) throws Exception {
        // Returns once the server is listening; stop() shuts it down.
        return new CloudServer(port, folder);
    }

    private CloudServer(int port, File folder) throws Exception {
        this.folder = folder;
        // Bound to the loopback address only; a backlog of 0 lets the system choose its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // mkdirs also creates folder itself, which the writeIfMissing calls below write into.
        new File(folder, "files").mkdirs();
        // Seed files are written only when absent, so edits made to them in the folder survive
        // restarts. This one announces version 1 and points its url at files/app.apk on this
        // server.
        writeIfMissing("update.json", new JSONObject().put("app_version", 1).put("app_id", "com.wellatec.thermometer")
                .put("title", lang("Update")).put("content", lang("No new version"))
                .put("url", url + "files/app.apk").put("dispose_type", new JSONObject().put("default", 400)).toString());
        writeIfMissing("notice.json", new JSONObject().put("version", "1").put("subclass", new JSONArray()).toString());
        // The firmware file names come from ApiEndpoints so that they match the paths the app asks
        // for; GET's default case then serves them from folder.
        writeIfMissing(ApiEndpoints.FIRMWARE_01_20_FILE, new JSONObject().put("file_version", "01.20")
                .put("firmwares", new JSONArray()).toString());
        writeIfMissing(ApiEndpoints.FIRMWARE_705_FILE, "[]");
        // A single context for "/" receives every path; the switches below route by the path
        // string.
        http.createContext("/", this::exchange);
        // Four threads accept requests, but exchange does all its work on the maps while holding
        // this object's monitor, so two requests never change the plain HashMaps at the same time.
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("[server] " + url + " files in " + folder.getAbsolutePath());
    }

    public void stop() {
        http.stop(0);
    }

    private static JSONObject lang(String text) throws JSONException {
        return new JSONObject().put("zh_cn", text).put("en_us", text).put("default", text);
    }

    private void writeIfMissing(String name, String text) throws IOException {
        File file = new File(folder, name);
        if (!file.exists()) {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            // Dropping the leading slash turns "/user/login" into "user/login", the form every
            // switch below uses.
            String path = ex.getRequestURI().getPath().substring(1);
            // The body is read before the lock is taken and the reply is written after it is
            // released, so a slow client does not hold up other requests.
            byte[] body = readAll(ex.getRequestBody());
            // A missing header becomes the string "null", so the startsWith test below has a
            // string to test instead of a null.
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] reply;
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod())) {
                    System.out.println("[server] GET " + ex.getRequestURI());
                    reply = get(path, ex);
                } else if (type.startsWith("multipart/")) {
                    reply = multipart(path, parts(body, type)).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    String text = new String(body, StandardCharsets.UTF_8);
                    // An empty body is read as {}; a body that is not JSON throws and ends in a
                    // 500.
                    JSONObject request = new JSONObject(text.isEmpty() ? "{}" : text);
                    System.out.println("[server] POST " + path + " " + shown(request));
                    // The two groups use different signature schemes: partner checks the
                    // x-signature header over the raw body, and cloud checks keys inside the JSON.
                    JSONObject answer = path.startsWith("patient_app/") || path.startsWith("ithermonitor_app/")
                            ? partner(path, request, text, ex.getRequestHeaders().getFirst("x-signature"))
                            : cloud(path, request);
                    reply = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            // get returns null for an unknown path, a missing file or an unknown activation uuid;
            // the -1 length sends a 404 with no body.
            if (reply == null) {
                System.out.println("[server]   404");
                ex.sendResponseHeaders(404, -1);
            } else {
                String text = new String(reply, StandardCharsets.UTF_8);
                // Only replies that look like JSON are echoed, cut to 300 characters, so file
                // bytes are never printed.
                if (text.startsWith("{") || text.startsWith("[")) {
                    System.out.println("[server]   -> " + (text.length() > 300 ? text.substring(0, 300) + "…" : text));
                }
                ex.sendResponseHeaders(200, reply.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply);
                }
            }
        } catch (Exception e) {
            // Any exception that reaches this point, such as a JSON parse error or a failed file
            // write, gives a 500 with no body.
            System.out.println("[server]   500 " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            // Closing in finally ends the exchange on every path, including after an error.
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the body in 8 KB chunks until read no longer returns a positive count.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The request's own keys (common keys left out, passwords hidden, long values cut). */
    private static String shown(JSONObject request) {
        StringBuilder line = new StringBuilder();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // String.matches must match the whole key, so only these exact common keys are left
            // out of the printed line.
            if (!key.matches("version|language|device_number|device_type|app_ver|random_str|time_zone|oem|nonce"
                    + "|app_type|signature|current_time|app_key|appid|timezone|timestamp|app_version")) {
                // The password fields are shown as "***" so that they are not printed in clear on
                // the console.
                String value = key.matches("password|new_pwd|old_pwd") ? "***" : String.valueOf(request.opt(key));
                line.append(key).append('=').append(value.length() > 80 ? value.substring(0, 80) + "…" : value).append(' ');
            }
        }
        return line.toString();
    }

    // ---- GET: the domain file, IP lookup, fever evaluation, network check, e-mail activation, files

    private byte[] get(String path, HttpExchange ex) throws Exception {
        Map<String, List<String>> query = query(ex.getRequestURI().getRawQuery());
        String host = url.substring(0, url.length() - 1);
        JSONObject answer = null;
        switch (path) {
            case "domain.json":
                answer = new JSONObject().put("cloudx", host).put("applog", host).put("static", host);
                break;
            case "ip.json":
                // The country comes from the JVM's default locale, and "US" is used when the
                // locale has none.
                String country = Locale.getDefault().getCountry();
                answer = new JSONObject().put("ip", ex.getRemoteAddress().getAddress().getHostAddress())
                        .put("hostname", ex.getRemoteAddress().getHostString()).put("city", "Local")
                        .put("region", "Local").put("country", country.isEmpty() ? "US" : country)
                        .put("loc", "0.000000,0.000000").put("org", "this machine");
                break;
            case "thermiaAPI.php":
                answer = evaluateFever(query);
                break;
            case "test/http.json":
                answer = new JSONObject();
                break;
            // An unknown uuid gives a 404; a known one sets emailActive to 1, which later logins
            // and user/activeState report.
            case "email/activate":
                Account account = byUuid.get(first(query, "uuid"));
                if (account == null) {
                    return null;
                }
                account.emailActive = 1;
                return ("E-mail " + account.email + " is active.").getBytes(StandardCharsets.UTF_8);
            default:
                File file = new File(folder, path);
                // Only regular files whose canonical path begins with folder's canonical path are
                // served; anything else gives a 404.
                return file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())
                        ? Files.readAllBytes(file.toPath()) : null;
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> query(String raw) throws Exception {
        Map<String, List<String>> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                // Splitting with a limit of 2 keeps any '=' inside the value, and a pair without
                // '=' gets the value "".
                String[] kv = pair.split("=", 2);
                // A repeated name collects all its values in order, e.g.
                // "symptoms[]=a&symptoms[]=b" gives [a, b].
                query.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        // An absent key gives "", and only the first of several values is returned.
        return values == null ? "" : values.get(0);
    }

    /** The fever evaluation: an answer in the shape SymptomPresenter reads, from the values sent. */
    private static JSONObject evaluateFever(Map<String, List<String>> query) throws JSONException {
        double celsius;
        try {
            // Both temperature and age must parse as numbers; if either does not, the answer is
            // only a status message.
            celsius = Double.parseDouble(first(query, "temperature"));
            Double.parseDouble(first(query, "age"));
        } catch (NumberFormatException e) {
            return new JSONObject().put("status", "temperature and age are required");
        }
        // 39 and above is "high fever", 37.5 up to 39 is "fever", and anything lower is "no
        // fever"; for example, 38.2 gives "fever".
        String level = celsius >= 39 ? "high fever" : celsius >= 37.5 ? "fever" : "no fever";
        JSONObject medicine = new JSONObject().put("intro", "Doses for the weight given");
        String weightText = first(query, "weight");
        if (!weightText.isEmpty()) {
            // A unit starting with "l" is taken as pounds: 20 lb becomes 9.072 kg, which gives 136
            // mg of Paracetamol and 91 mg of Ibuprofen. A weight that does not parse as a number
            // throws and ends in a 500.
            double kg = Double.parseDouble(weightText) * (first(query, "weight-units").startsWith("l") ? 0.4536 : 1);
            medicine.put("med1", dose("Paracetamol", 15 * kg, "4", "6"))
                    .put("med2", dose("Ibuprofen", 10 * kg, "6", "8"));
        }
        // Locale.US keeps a dot as the decimal sign, e.g. "38.2 °C: fever".
        JSONObject symptoms = new JSONObject().put("fever", String.format(Locale.US, "%.1f °C: %s", celsius, level));
        List<String> sent = query.get("symptoms[]");
        // Each symptom sent becomes its own key, with the level found above as its text.
        for (String symptom : sent == null ? new ArrayList<String>() : sent) {
            symptoms.put(symptom, "Reported with " + level);
        }
        return new JSONObject().put("version", "1.0")
                .put("dosing", new JSONObject().put("fever", level).put("medicine", medicine))
                .put("other", new JSONObject().put("immunization", "Immunization: " + first(query, "immunization"))
                        .put("condition", "Condition: " + first(query, "condition")))
                .put("symptomInfo", symptoms);
    }

    private static JSONObject dose(String name, double mg, String minHours, String maxHours) throws JSONException {
        // The dose is rounded to whole milligrams and sent as a string; the intervals are hours,
        // also sent as strings.
        return new JSONObject().put("name", name).put("dosage", String.valueOf(Math.round(mg))).put("warning", "")
                .put("minInterval", minHours).put("maxInterval", maxHours);
    }

    // ---- multipart POST: avatar, file upload, log upload

    private static Map<String, Object[]> parts(byte[] body, String type) {
        // ISO-8859-1 maps each byte to one char and back, so binary file content survives being
        // split as a String.
        Map<String, Object[]> parts = new HashMap<>(); // name -> {file name or null, bytes}
        // The boundary is taken from after "boundary=" in the Content-Type, with any quotes
        // removed.
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            // This skips the preamble before the first boundary (it has no blank line) and the
            // "--" tail after the last boundary.
            if (headEnd < 0 || part.startsWith("--")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String name = attribute(head, "name");
            // Content starts after the blank line and ends before the CRLF that comes just before
            // the next boundary marker.
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            // If two parts share a name, the later one replaces the earlier.
            parts.put(name, new Object[]{attribute(head, "filename"), content});
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        // The space or semicolon before the name means that looking up "name" does not match
        // inside filename="; an attribute that is absent gives null.
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        // name.length() + 3 skips the separator, the name, '=' and the opening quote.
        return at < 0 ? null : head.substring(at + name.length() + 3, head.indexOf('"', at + name.length() + 3));
    }

    private String keep(byte[] content, String name) throws IOException {
        // The file is written under files/ and overwrites any file of the same name; the returned
        // link is served by GET's default case.
        Files.write(new File(folder, "files/" + name).toPath(), content);
        return url + "files/" + name;
    }

    private Object multipart(String path, Map<String, Object[]> parts) throws Exception {
        // The log upload needs no signature or token; the file is stored under logs/ with only the
        // last path segment of the file name it was sent with.
        if (path.equals("uplog.php")) {
            new File(folder, "logs").mkdirs();
            Object[] log = parts.get("logFile");
            System.out.println("[server] POST uplog.php logFile=" + (log == null ? null : log[0]));
            if (log == null) {
                return new JSONObject().put("code", 1);
            }
            Files.write(new File(folder, "logs/" + new File(String.valueOf(log[0])).getName()).toPath(), (byte[]) log[1]);
            return new JSONObject().put("code", 0);
        }
        // Every other multipart call must carry a "request" part holding the JSON with the token;
        // if that part is missing, the null lookup throws and the call ends in a 500.
        JSONObject request = new JSONObject(new String((byte[]) parts.get("request")[1], StandardCharsets.UTF_8));
        Object[] file = parts.get("file");
        System.out.println("[server] POST " + path + " " + shown(request) + "file=" + (file == null ? null : file[0]));
        try {
            Account account = auth(request);
            if (file == null) {
                // A call with no "file" part is refused with 20048.
                throw new Refused(20048);
            }
            // Both uploads store the file as fid + ".jpg", whatever type of file was sent;
            // file/delete later looks for that same name.
            String fid = UUID.randomUUID().toString();
            if (path.equals("user/uploadAvatar")) {
                // The v_uuid must belong to this account, or the call is refused with 20013.
                JSONObject member = member(account, request.optString("v_uuid"));
                member.put("user_img", keep((byte[]) file[1], fid + ".jpg"));
                return ok(new JSONObject().put("user_img", member.get("user_img")));
            } else if (path.equals("file/upload")) {
                return ok(new JSONObject().put("fid", fid).put("url", keep((byte[]) file[1], fid + ".jpg")));
            }
            // Any other multipart path that passes the token check is refused with 40001.
            throw new Refused(40001);
        } catch (Refused r) {
            return refused(r.code);
        }
    }

    // ---- the cloud API (POST JSON with the common keys)

    private static JSONObject ok(Object value) throws JSONException {
        // errcode is the string "0"; value is added only when the call returned something, so a
        // call that returns null gets a bare errcode.
        JSONObject answer = new JSONObject().put("errcode", "0");
        return value == null ? answer : answer.put("value", value);
    }

    private static JSONObject refused(int code) throws JSONException {
        System.out.println("[server]   refused " + code);
        return new JSONObject().put("errcode", String.valueOf(code));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * SHA-256 gives Base64 text, as the partner x-signature uses; any other algorithm gives
     * lowercase hex, e.g. 40 characters for SHA-1.
     */
    private static String sha(String algorithm, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        if (algorithm.equals("SHA-256")) {
            return Base64.getEncoder().encodeToString(digest);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The account the request's token belongs to: 20006 unknown token, 20007 expired, 20013 other uuid. */
    private Account auth(JSONObject request) {
        // A missing access_token is read as "", which is never a stored token, so the call is
        // refused with 20006.
        Object[] token = tokens.get(request.optString("access_token"));
        if (token == null) {
            throw new Refused(20006);
        }
        // An expired token is refused here but stays in the map until revoke or logout removes it.
        if (now() - (Long) token[1] > TOKEN_VALID_SECONDS) {
            throw new Refused(20007);
        }
        Account account = (Account) token[0];
        // The uuid is checked only when the request sends one.
        if (request.has("uuid") && !account.uuid.equals(request.optString("uuid"))) {
            throw new Refused(20013);
        }
        return account;
    }

    private static JSONObject member(Account account, String vUuid) {
        JSONObject member = account.members.get(vUuid);
        if (member == null) {
            // A v_uuid that is not among the account's members is refused with the same 20013 that
            // auth uses for a mismatched uuid.
            throw new Refused(20013);
        }
        return member;
    }

    private JSONObject login(Account account) throws JSONException {
        // Each login adds a new token; older tokens of the same account stay valid until revoke or
        // expiry.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Object[]{account, now()});
        return new JSONObject().put("access_token", token).put("uuid", account.uuid)
                .put("email_active", account.emailActive).put("token_create_time", now())
                .put("token_valid_time", TOKEN_VALID_SECONDS);
    }

    private void revoke(Account account) {
        // Removes every token held by this Account object; the password changes use it so that old
        // sessions end.
        tokens.values().removeIf(t -> t[0] == account);
    }

    private Account register(JSONObject request, String email, String mobile) throws JSONException {
        String password = request.optString("password");
        // A password must be 6 to 16 characters long, or the call is refused with 20019.
        if (password.length() < 6 || password.length() > 16) {
            throw new Refused(20019);
        }
        Account account = new Account();
        account.email = email;
        account.mobile = mobile;
        account.password = password;
        // The account's own member entry uses the account uuid as its v_uuid and starts with a
        // JSON null image.
        account.members.put(account.uuid, new JSONObject().put("v_uuid", account.uuid)
                .put("nick", request.optString("nick")).put("user_img", JSONObject.NULL).put("status", 1)
                .put("permission_id", 1));
        accounts.put(email.isEmpty() ? mobile : email, account);
        byUuid.put(account.uuid, account);
        return account;
    }

    private void sendSms(String type, String mobile) {
        // Six digits with leading zeros kept, e.g. 4213 becomes "004213".
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + mobile, new Object[]{code, now()});
        System.out.println("[server] SMS to " + mobile + ": your " + type + " code is " + code);
    }

    /** Checks (and with use, spends) the last code sent to mobile for type: 20057 when wrong or old. */
    private void checkSms(String type, JSONObject request, boolean use) {
        String key = type + ":" + request.optString("mobile");
        Object[] sent = smsCodes.get(key);
        // The code must match the stored string exactly and be no older than SMS_VALID_SECONDS.
        if (sent == null || !sent[0].equals(request.optString("code")) || now() - (Long) sent[1] > SMS_VALID_SECONDS) {
            throw new Refused(20057);
        }
        // sms/verify passes use as false, so the same code can still be spent by a later register,
        // resetPwd or resetMobile.
        if (use) {
            smsCodes.remove(key);
        }
    }

    private void mail(String to, String subject, String text) {
        System.out.println("[server] MAIL to " + to + " · " + subject + " · " + text);
    }

    private JSONObject cloud(String path, JSONObject request) throws Exception {
        try {
            // The expected signature is the hex SHA-1 of an ApiEndpoints constant followed by
            // nonce and current_time. The app_key must equal another ApiEndpoints constant, and a
            // mismatch in either gives 40003.
            if (!sha("SHA-1", ApiEndpoints.SECRET_VALUE_ONE + request.optString("nonce") + request.optString("current_time"))
                    .equals(request.optString("signature"))
                    || !ApiEndpoints.SECRET_VALUE_TWO.equals(request.optString("app_key"))) {
                throw new Refused(40003);
            }
            // call's result goes out as value; a null result gives an answer with errcode only.
            return ok(call(path, request));
        } catch (Refused r) {
            return refused(r.code);
        }
    }

    /**
     * The first switch holds the calls that need no token. Every other path goes on to auth, so an
     * unknown path with a bad token gets a token errcode rather than 40001.
     */
    private Object call(String path, JSONObject request) throws Exception {
        String mobile = request.optString("mobile");
        String email = request.optString("email");
        Account account;
        switch (path) {
            case "user/login":
                // The lookup uses the e-mail when the request has an email key and the mobile
                // otherwise; an unknown e-mail gives 20004, an unknown mobile 20052 and a wrong
                // password 20003.
                account = accounts.get(request.has("email") ? email : mobile);
                if (account == null) {
                    throw new Refused(request.has("email") ? 20004 : 20052);
                }
                if (!account.password.equals(request.optString("password"))) {
                    throw new Refused(20003);
                }
                return login(account);
            case "user/registerForForeign":
                // The address needs exactly one @, a dot after it and no whitespace; otherwise the
                // call is refused with 20001.
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Refused(20001);
                }
                if (accounts.containsKey(email)) {
                    throw new Refused(20002);
                }
                account = register(request, email, "");
                account.members.get(account.uuid).put("email", email).put("mobile", "");
                // The activation link is printed on the console; opening it marks the e-mail as
                // active.
                mail(email, "Activate your account", url + "email/activate?uuid=" + account.uuid);
                return login(account);
            case "user/register":
                // The code is spent before the duplicate check, so a call refused with 20051 has
                // still used up its code.
                checkSms("register", request, true);
                if (accounts.containsKey(mobile)) {
                    throw new Refused(20051);
                }
                account = register(request, "", mobile);
                account.members.get(account.uuid).put("email", "").put("mobile", mobile);
                return login(account);
            case "sms/register":
            case "sms/update":
            case "sms/password":
                // The mobile must be 5 to 15 digits, or the call is refused with 20050.
                if (!mobile.matches("\\d{5,15}")) {
                    throw new Refused(20050);
                }
                // sms/password needs an existing account (else 20052), while register and update
                // need the mobile to be free (else 20051); for example, sms/register with a known
                // mobile gives true != false and is refused.
                if (accounts.containsKey(mobile) != path.equals("sms/password")) {
                    throw new Refused(path.equals("sms/password") ? 20052 : 20051);
                }
                // The type is the part after "sms/", e.g. "update", the name that checkSms is
                // later called with.
                sendSms(path.substring(4), mobile);
                return null;
            case "sms/verify":
                checkSms(request.optString("code_type"), request, false);
                return null;
            case "user/resetPwd":
                account = accounts.get(mobile);
                if (account == null) {
                    throw new Refused(20052);
                }
                checkSms("password", request, true);
                // Every token of the account is dropped after the change, so existing sessions
                // must log in again.
                account.password = request.optString("new_pwd");
                revoke(account);
                return null;
            case "email/sendThermia":
                mail(request.optString("contact_mail"), "Fever evaluation of " + request.optString("baby_name"),
                        request.toString());
                // signup: "1" the address has an account (the page offers log-in), "2" it has none (register)
                return new JSONObject().put("signup", accounts.containsKey(request.optString("contact_mail")) ? "1" : "2");
            case "thirdParty/thermiaResult": // sent without a token (server-api.md): logged only
                return null;
        }
        // From here on, every call needs a valid token.
        account = auth(request);
        String vUuid = request.optString("v_uuid");
        // One second per request serves as sync_time and as the stored upload and update times.
        long now = now();
        switch (path) {
            case "user/listIthermonitor": {
                JSONArray list = new JSONArray();
                for (JSONObject member : account.members.values()) {
                    list.put(member);
                }
                // The list holds the same member objects, so this value also appears in the answer
                // now being built.
                account.members.get(account.uuid).put("email_active", account.emailActive);
                return list;
            }
            case "user/resetMobile":
                // The update code is spent first, and the new mobile must not already belong to an
                // account (20051).
                checkSms("update", request, true);
                if (accounts.containsKey(mobile)) {
                    throw new Refused(20051);
                }
                // The account is removed under its old mobile and stored again under the new one,
                // so logins by mobile use the new number.
                accounts.remove(account.mobile);
                account.mobile = mobile;
                accounts.put(mobile, account);
                account.members.get(account.uuid).put("mobile", mobile);
                return null;
            case "user/activeState":
                return new JSONObject().put("email_active", String.valueOf(account.emailActive));
            case "email/reSendActive":
                mail(account.email, "Activate your account", url + "email/activate?uuid=" + account.uuid);
                return null;
            case "user/updatePwd":
                if (!account.password.equals(request.optString("old_pwd"))) {
                    throw new Refused(20003);
                }
                account.password = request.optString("new_pwd");
                revoke(account);
                // revoke runs before login, so the token returned here is the only one that stays
                // valid.
                return new JSONObject().put("access_token", login(account).get("access_token"));
            case "user/logout":
                // Only the token sent is removed; other sessions of the account remain.
                tokens.remove(request.optString("access_token"));
                return null;
            case "user/createIthermonitor": {
                // A member without a nick is refused with 20012.
                if (request.optString("nick").isEmpty()) {
                    throw new Refused(20012);
                }
                // The client may choose the v_uuid; otherwise a random one is used. An id that
                // already exists is replaced by the new member.
                String id = vUuid.isEmpty() ? UUID.randomUUID().toString() : vUuid;
                // copy runs after the defaults are set, so keys sent in the request override them.
                account.members.put(id, copy(request, new JSONObject().put("v_uuid", id).put("user_img", JSONObject.NULL)
                        .put("status", 1).put("permission_id", 1)));
                return new JSONObject().put("v_uuid", id);
            }
            case "user/updateIthermonitor":
                // Keys sent in the request are merged into the existing member; keys that are not
                // sent stay as they were.
                copy(request, member(account, vUuid));
                return null;
            case "user/delete":
                member(account, vUuid);
                // The account's own member cannot be deleted (20009).
                if (vUuid.equals(account.uuid)) {
                    throw new Refused(20009);
                }
                account.members.remove(vUuid);
                return null;
            case "user/updateLocation":
            case "user/gps":
            case "push/bind":
            case "push/unbind":
                // A copy of the request with the path added under "call" is appended to the
                // account's list.
                account.kept.add(new JSONObject(request.toString()).put("call", path));
                return null;
            case "data/uploadIthermonitor": {
                JSONArray rows = request.optJSONArray("data");
                member(account, vUuid);
                // The member is checked first, so an unknown member gives 20013 before an empty
                // upload gives 30001.
                if (rows == null || rows.length() == 0) {
                    throw new Refused(30001);
                }
                TreeMap<Long, JSONArray> kept = account.temperatures.computeIfAbsent(vUuid, k -> new TreeMap<>());
                for (int i = 0; i < rows.length(); i++) {
                    // Each row is copied, so the stored row does not share its array with the
                    // request.
                    JSONArray row = new JSONArray(rows.getJSONArray(i).toString());
                    // put at index 8 pads a shorter row with JSON nulls, e.g. [t, v] becomes [t,
                    // v, six nulls, now]; the second becomes the row's upload time.
                    kept.put(row.getLong(0), row.put(8, now));
                }
                return new JSONObject().put("sync_time", now);
            }
            case "data/listIthermonitor": {
                member(account, vUuid);
                List<JSONArray> window = new ArrayList<>();
                for (JSONArray row : account.temperatures.getOrDefault(vUuid, new TreeMap<>()).values()) {
                    // Rows are filtered by their upload second at index 8, with both bounds
                    // inclusive; a bound that is not sent reads as 0.
                    if (row.getLong(8) >= request.optLong("start_time") && row.getLong(8) <= request.optLong("end_time")) {
                        window.add(row);
                    }
                }
                // Pages hold 72 rows by default, starting from page 1.
                return page(window, request.optInt("count", 72), request.optInt("page", 1), now);
            }
            case "statistic/uploadIthermonitor":
            case "statistic/uploadIthermonitorForBroadcast":
                member(account, vUuid);
                // The MIME decoder accepts Base64 with line breaks; the file is named from v_uuid,
                // time and unique_key, so resending the same three overwrites it.
                keep(Base64.getMimeDecoder().decode(request.optString("data")),
                        "statistic_" + vUuid + "_" + request.optString("time") + "_" + request.optString("unique_key"));
                return null;
            case "data/setRealtimeTemperature":
                member(account, vUuid);
                JSONObject record = new JSONObject();
                // Only these keys are stored; opt gives null for a key that was not sent, and
                // putting null leaves that key out of the record.
                for (String key : new String[]{"data_from", "device_serial", "phone_serial", "temperature_time",
                        "temperature_value", "wear_quality", "disconnect_time"}) {
                    record.put(key, request.opt(key));
                }
                account.realtime.put(vUuid, record);
                return null;
            case "data/getRealtimeTemperature":
                member(account, vUuid);
                // A member with no record yet gets an empty object.
                return account.realtime.getOrDefault(vUuid, new JSONObject());
            case "file/delete":
                // getName keeps only the last path segment of fid, and ".jpg" is added to match
                // the name that keep used.
                new File(folder, "files/" + new File(request.optString("fid")).getName() + ".jpg").delete();
                return null;
            case "email/contact":
                // The feedback mail is printed with the account's e-mail and mobile joined as the
                // sender.
                mail("feedback", request.optString("title"), account.email + account.mobile + ": " + request.optString("content"));
                return null;
            case "event/upload":
            case "event/update":
            case "event/delete": {
                member(account, vUuid);
                Map<String, JSONObject> events = account.events.computeIfAbsent(vUuid, k -> new LinkedHashMap<>());
                JSONArray data = request.optJSONArray("data");
                // Items are event objects (upload, update) or plain id strings; a missing data
                // array changes nothing but still gets a sync_time.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject sent = data.optJSONObject(i);
                    // An object must carry event_uuid; if it does not, getString throws and the
                    // call ends in a 500.
                    String id = sent == null ? data.getString(i) : sent.getString("event_uuid");
                    // An existing event is updated in place by the keys sent; an unknown id
                    // creates a new one.
                    JSONObject event = events.computeIfAbsent(id, k -> new JSONObject());
                    for (Iterator<String> keys = sent == null ? null : sent.keys(); keys != null && keys.hasNext(); ) {
                        String key = keys.next();
                        event.put(key, sent.get(key));
                    }
                    // Setting update_time to now lets a later listing by time range find the
                    // change, deletes included.
                    event.put("event_uuid", id).put("status", path.equals("event/delete") ? 2 : 1).put("update_time", now);
                }
                return new JSONObject().put("sync_time", now);
            }
            case "event/listsForIthermonitor": {
                member(account, vUuid);
                List<JSONObject> window = new ArrayList<>();
                for (JSONObject event : account.events.getOrDefault(vUuid, new HashMap<>()).values()) {
                    long time = event.getLong("update_time");
                    // Events are selected by update_time, with both bounds inclusive.
                    if (time >= request.optLong("begin_update_time") && time <= request.optLong("end_update_time")) {
                        window.add(event);
                    }
                }
                // Pages hold 20 events by default.
                JSONObject answer = page(window, request.optInt("count", 20), request.optInt("page", 1), now);
                JSONObject byType = new JSONObject();
                JSONArray data = answer.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // The page's events are grouped by type; an event without a type goes under
                    // "".
                    String type = data.getJSONObject(i).optString("type");
                    if (!byType.has(type)) {
                        byType.put(type, new JSONArray());
                    }
                    byType.getJSONArray(type).put(data.get(i));
                }
                // data becomes an object from type to array, while total_number still counts every
                // event in the time window.
                return answer.put("data", byType);
            }
        }
        // A token that is valid with a path that is not known here is refused with 40001.
        throw new Refused(40001);
    }

    /** Copies the member's own keys of the request into to (common keys and ids left out). */
    private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Besides the common keys, the token and uuid are left out so they are not stored on
            // the member.
            if (!key.matches("version|language|device_number|device_type|app_ver|random_str|time_zone|oem|nonce"
                    + "|app_type|signature|current_time|app_key|access_token|uuid")) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    private static JSONObject page(List<?> rows, int count, int page, long now) throws JSONException {
        JSONArray data = new JSONArray();
        // Pages count from 1, e.g. count 72 and page 2 give indexes 72 to 143; a page of 0 or less
        // starts below 0 and gives an empty array.
        for (int i = (page - 1) * count; i >= 0 && i < rows.size() && i < page * count; i++) {
            data.put(rows.get(i));
        }
        // total_number is the size of the whole window, not of this page.
        return new JSONObject().put("sync_time", now).put("total_number", rows.size()).put("data", data);
    }

    // ---- the partner service (x-signature, code == 0)

    private JSONObject partner(String path, JSONObject request, String body, String signature) throws Exception {
        // The header must equal the Base64 SHA-256 of an ApiEndpoints constant, "&" and the raw
        // body text exactly as received; whitespace in the header is ignored, and a missing header
        // becomes "null" and fails with code 1.
        if (!sha("SHA-256", ApiEndpoints.SECRET_VALUE_FOUR + "&" + body).equals(String.valueOf(signature).replaceAll("\\s", ""))) {
            System.out.println("[server]   x-signature does not match");
            return new JSONObject().put("code", 1);
        }
        JSONObject data = new JSONObject();
        switch (path) {
            case "ithermonitor_app/register_wt_sensor":
                // The list is stored without any account or token check.
                sensors.put(request.optString("account_uuid"), request.optJSONArray("user_list"));
                break;
            case "patient_app/login_ithermonitor": {
                Account account = byUuid.get(request.optString("account_uuid_in_cloudx"));
                // The cloud account must exist and its e-mail must equal account_name; otherwise
                // the answer is code 4.
                if (account == null || !account.email.equals(request.optString("account_name"))) {
                    return new JSONObject().put("code", 4);
                }
                // nameUUIDFromBytes derives the id from the cloud uuid, so the same account gets
                // the same partner uuid on every login.
                String partnerUuid = UUID.nameUUIDFromBytes(account.uuid.getBytes()).toString();
                String token = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
                partnerTokens.put(token, new Object[]{partnerUuid, false});
                partnerTokens.put(refresh, new Object[]{partnerUuid, true});
                data.put("account_uuid", partnerUuid).put("access_token", token).put("refresh_token", refresh);
                break;
            }
            case "patient_app/refresh_token": {
                Object[] refresh = partnerTokens.get(request.optString("refresh_token"));
                // Only a refresh token of the same partner account is accepted (else code 8); the
                // refresh token and earlier access tokens stay valid.
                if (refresh == null || !(Boolean) refresh[1] || !refresh[0].equals(request.optString("account_uuid"))) {
                    return new JSONObject().put("code", 8);
                }
                String token = UUID.randomUUID().toString();
                partnerTokens.put(token, new Object[]{refresh[0], false});
                data.put("access_token", token);
                break;
            }
            case "patient_app/upload_lbs":
            case "patient_app/logout": {
                Object[] token = partnerTokens.get(request.optString("access_token"));
                // Only an access token of the same partner account is accepted, so a refresh token
                // gets code 7.
                if (token == null || (Boolean) token[1] || !token[0].equals(request.optString("account_uuid"))) {
                    return new JSONObject().put("code", 7);
                }
                if (path.endsWith("logout")) {
                    // Logout removes only this access token; the refresh token is kept.
                    partnerTokens.remove(request.optString("access_token"));
                }
                break;
            }
            default:
                // An unknown partner path answers code 404 inside a normal HTTP 200 reply.
                return new JSONObject().put("code", 404);
        }
        return new JSONObject().put("code", 0).put("data", data);
    }
}
