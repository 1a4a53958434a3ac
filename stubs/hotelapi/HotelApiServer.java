// Stand-in for the hotel booking API server (and the payment gateway's pages), which can't be had here.
// In-memory state, loaded from hotels.json at start; every answer is computed from that state and the request.
package hotelapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class HotelApiServer {
    /** The reservation statuses the app knows. */
    public static final List<String> STATUSES = List.of("pendingReservation", "pendingPayment",
            "completedReservation", "rejectedReservation", "accountingReservation", "waitingReservation");

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Pattern DATE = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})");

    private final List<JSONObject> hotels = new ArrayList<>();
    private final Map<String, JSONObject> reservations = new LinkedHashMap<>(); // by tracking code
    private final Map<String, Set<Long>> favourites = new HashMap<>();          // userCode -> hotel ids
    private final List<JSONObject> promotions = new ArrayList<>();
    private final JSONObject defaults;
    private final SecureRandom random = new SecureRandom();
    private long nextTrackingCode = 100001;
    private long nextUserCode = 5001;

    /** An answer, worked out under the lock and sent after. */
    private record Reply(int code, String type, byte[] body) {}

    public static HttpServer start(int port) throws IOException {
        HotelApiServer api = new HotelApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hotelapi");
            t.setDaemon(true); // don't keep a test JVM alive
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("Hotel API stand-in listening on " + server.getAddress()
                + " (http://localhost:" + server.getAddress().getPort() + "/)");
        Thread.currentThread().join(); // run until killed
    }

    // ---- loading ----

    private HotelApiServer() throws IOException {
        try (InputStream in = HotelApiServer.class.getResourceAsStream("hotels.json")) {
            if (in == null) throw new IOException("hotels.json is not on the class path");
            JSONObject data = new JSONObject(new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            defaults = data.getJSONObject("defaults");
            JSONArray hs = data.getJSONArray("hotels");
            for (int i = 0; i < hs.length(); i++) hotels.add(hs.getJSONObject(i));
            JSONArray ps = data.getJSONArray("promotions");
            for (int i = 0; i < ps.length(); i++) promotions.add(ps.getJSONObject(i));
            JSONObject favs = data.getJSONObject("favourites");
            for (Iterator<String> it = favs.keys(); it.hasNext(); ) {
                String user = it.next();
                JSONArray ids = favs.getJSONArray(user);
                Set<Long> set = new LinkedHashSet<>();
                for (int i = 0; i < ids.length(); i++) set.add(ids.getLong(i));
                favourites.put(user, set);
                nextUserCode = Math.max(nextUserCode, number(user) + 1);
            }
            long now = System.currentTimeMillis();
            JSONArray rs = data.getJSONArray("reservations");
            for (int i = 0; i < rs.length(); i++) {
                JSONObject r = rs.getJSONObject(i);
                if (!r.has("rules")) r.put("rules", defaults.getJSONArray("rules"));
                if (!r.has("cardInfo")) r.put("cardInfo", defaults.getJSONArray("cardInfo"));
                r.put("deadline", now + r.optLong("paymentMinutes") * 60_000);
                String code = r.getString("trackingCode");
                reservations.put(code, r);
                nextTrackingCode = Math.max(nextTrackingCode, number(code) + 1);
                nextUserCode = Math.max(nextUserCode, number(r.getJSONObject("passenger").optString("userCode")) + 1);
            }
        } catch (JSONException e) {
            throw new IOException("bad hotels.json: " + e.getMessage(), e);
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "localhost:" + ex.getLocalAddress().getPort();
            if (path.startsWith("/images/")) {
                reply = image(path.substring("/images/".length()));
            } else {
                synchronized (this) {
                    reply = route(path, p, host);
                }
            }
        } catch (Exception e) {
            reply = message(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(String path, Map<String, String> p, String host) throws JSONException {
        switch (path) {
            case "/app/public/new_voucher/roomer_voucher.php": return voucher(get(p, "cid"), false);
            case "/app/public/new_voucher/roomer_factor.php": return voucher(get(p, "cid"), true);
            case "/admin/status": return adminStatus(p);
            default: break;
        }
        String payPrefix = "/reserve/payment/app/code/";
        if (path.startsWith(payPrefix)) return paymentPage(path.substring(payPrefix.length()).replace("/", ""));
        int at = path.indexOf("/json/");
        String endpoint = at > 0 ? path.substring(at + "/json/".length()) : "";
        switch (endpoint.toLowerCase(Locale.ROOT)) {
            case "apphoteldetail": return hotelDetail(p);
            case "apphotels": return hotelList(p);
            case "appuserfavoritehotels": return favouriteList(p);
            case "appaddfavoritehotel": return setFavourite(p, true);
            case "appremovefavoritehotel": return setFavourite(p, false);
            case "apppromotions": return promotionList(host);
            case "trackingprocess": return tracking(p);
            case "appreserve": return reserve(p);
            case "appreserveverify": return verify(p);
            case "apppaymentbycard": return payByCard(p);
            case "appinsertcomment": return insertComment(p);
            default: return message(404, "آدرس درخواست‌شده وجود ندارد: " + path);
        }
    }

    /** Query parameters, then form-body parameters (UTF-8, url-encoded) over them. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // a malformed %-escape: skip that pair
            }
        }
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static Reply json(int code, Object body) {
        return new Reply(code, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply message(int code, String text) {
        return json(code, "{\"message\":" + JSONObject.quote(text) + "}");
    }

    private static Reply result(boolean ok, String text) throws JSONException {
        return json(200, new JSONObject().put("status", ok).put("message", text));
    }

    // ---- hotels ----

    private JSONObject hotelById(long id) {
        for (JSONObject h : hotels) if (h.optLong("id") == id) return h;
        return null;
    }

    /** The hotel in params' city, matched by id (when a positive number) or by name (case-insensitive). */
    private JSONObject findHotel(Map<String, String> p) {
        String city = get(p, "city"), name = get(p, "name");
        long id = number(get(p, "id"));
        for (JSONObject h : hotels) {
            if (!h.optString("city").equalsIgnoreCase(city)) continue;
            if ((id > 0 && h.optLong("id") == id) || (!name.isEmpty() && h.optString("name").equalsIgnoreCase(name))) return h;
        }
        return null;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) if (from.has(k)) o.put(k, from.get(k));
        return o;
    }

    private Reply hotelDetail(Map<String, String> p) throws JSONException {
        JSONObject h = findHotel(p);
        if (h == null) return message(404, "هتل مورد نظر پیدا نشد");
        return json(200, pick(h, "id", "name", "nameFa", "category", "address", "star", "discount",
                "latitude", "longitude", "images", "options", "description", "comments"));
    }

    private Reply hotelList(Map<String, String> p) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject h : hotels)
            if (h.optString("city").equalsIgnoreCase(get(p, "city"))) a.put(pick(h, "id", "name", "nameFa", "category", "star"));
        return json(200, a);
    }

    private Reply favouriteList(Map<String, String> p) throws JSONException {
        JSONArray a = new JSONArray();
        for (long id : favourites.getOrDefault(get(p, "userCode"), Set.of())) {
            JSONObject h = hotelById(id);
            if (h != null) a.put(pick(h, "id", "name", "nameFa", "city"));
        }
        return json(200, a);
    }

    private Reply setFavourite(Map<String, String> p, boolean add) throws JSONException {
        String user = get(p, "userCode");
        long id = number(get(p, "hotelKey"));
        if (user.isEmpty()) return result(false, "کد کاربر مشخص نشده است");
        if (hotelById(id) == null) return result(false, "هتل مورد نظر پیدا نشد");
        Set<Long> set = favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
        if (add) set.add(id);
        else set.remove(id);
        return result(true, add ? "هتل به علاقه‌مندی‌ها اضافه شد" : "هتل از علاقه‌مندی‌ها حذف شد");
    }

    private Reply promotionList(String host) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject pr : promotions) {
            a.put(pick(pr, "id", "value", "repeat").put("url", "http://" + host + "/images/" + pr.getString("image")));
        }
        return json(200, new JSONObject().put("hotel", a));
    }

    private Reply insertComment(Map<String, String> p) throws JSONException {
        String text = get(p, "text");
        if (text.isEmpty()) return result(false, "متن نظر خالی است");
        JSONObject h = findHotel(p);
        if (h == null) return result(false, "هتل مورد نظر پیدا نشد");
        JSONObject known = passengerOf(get(p, "userCode"));
        String user = known != null && !known.optString("fullName").isEmpty() ? known.optString("fullName") : "کاربر";
        if (!h.has("comments")) h.put("comments", new JSONArray());
        h.getJSONArray("comments").put(new JSONObject().put("user", user).put("text", text));
        return result(true, "نظر شما ثبت شد");
    }

    // ---- reservations ----

    /** The last known passenger with this user code, or null. */
    private JSONObject passengerOf(String userCode) throws JSONException {
        JSONObject found = null;
        if (userCode.isEmpty()) return null;
        for (JSONObject r : reservations.values()) {
            JSONObject pass = r.getJSONObject("passenger");
            if (userCode.equals(pass.optString("userCode"))) found = pass;
        }
        return found;
    }

    /** What trackingProcess shows of a reservation. */
    private JSONObject view(JSONObject r) throws JSONException {
        JSONObject h = hotelById(r.optLong("hotelId"));
        JSONObject info = new JSONObject()
                .put("hotelNameFa", h == null ? "" : h.optString("nameFa"))
                .put("roomNameFa", r.optString("roomNameFa"))
                .put("cityName", h == null ? "" : h.optString("city"))
                .put("inDate", r.optString("inDate"))
                .put("numberOfNights", r.optInt("numberOfNights"))
                .put("remainPayment", Math.max(0, (r.getLong("deadline") - System.currentTimeMillis()) / 1000));
        for (String k : new String[] {"sumPrice", "reservePrice", "extraPersonPrice", "postPrice", "discountPrice"})
            info.put(k, r.optLong(k));
        info.put("description", r.optString("description")).put("rules", r.getJSONArray("rules"));
        return new JSONObject()
                .put("trackingCode", r.getString("trackingCode"))
                .put("reservationStatus", new JSONObject().put("status", r.getString("status")))
                .put("reservationInfo", info)
                .put("passengerInfo", pick(r.getJSONObject("passenger"), "passengerName", "passengerMobile"))
                .put("cardInfo", r.getJSONArray("cardInfo"));
    }

    private Reply tracking(Map<String, String> p) throws JSONException {
        JSONObject r = reservations.get(digits(get(p, "code")));
        return r == null ? message(404, "رزروی با این کد رهگیری پیدا نشد") : json(200, view(r));
    }

    private Reply reserve(Map<String, String> p) throws JSONException {
        List<String> missing = new ArrayList<>();
        String[][] required = {{"checkIn", "تاریخ ورود"}, {"checkOut", "تاریخ خروج"},
                {"passengerName", "نام مسافر"}, {"passengerMobile", "شماره موبایل"}};
        for (String[] f : required) if (get(p, f[0]).isEmpty()) missing.add(f[1]);
        if (!missing.isEmpty()) return result(false, "لطفا این موارد را وارد کنید: " + String.join("، ", missing));
        JSONObject h = findHotel(p);
        if (h == null) return result(false, "هتل مورد نظر پیدا نشد");

        String name = get(p, "passengerName"), mobile = get(p, "passengerMobile");
        String userCode = get(p, "userCode");
        if (userCode.isEmpty()) userCode = String.valueOf(nextUserCode++);
        JSONObject known = passengerOf(userCode);
        JSONObject passenger = new JSONObject()
                .put("passengerName", name).put("passengerMobile", mobile)
                .put("email", known == null ? "" : known.optString("email"))
                .put("fullName", known == null ? name : known.optString("fullName", name))
                .put("userCode", userCode);

        int nights = nights(get(p, "checkIn"), get(p, "checkOut"));
        long sum = h.optLong("price", 2_000_000) * nights;
        long discount = sum * number(h.optString("discount")) / 100;
        int minutes = defaults.optInt("paymentMinutes", 30);
        String code = String.valueOf(nextTrackingCode++);
        String verifyCode = String.valueOf(1000 + random.nextInt(9000));
        JSONObject r = new JSONObject()
                .put("trackingCode", code).put("status", "pendingReservation").put("verifyCode", verifyCode)
                .put("passenger", passenger).put("hotelId", h.getLong("id"))
                .put("roomNameFa", defaults.optString("roomNameFa")).put("inDate", get(p, "checkIn"))
                .put("numberOfNights", nights)
                .put("sumPrice", sum).put("reservePrice", sum - discount).put("extraPersonPrice", 0)
                .put("postPrice", 0).put("discountPrice", discount)
                .put("description", "رزرو " + nights + " شب اقامت در " + h.optString("nameFa") + "، در انتظار تایید هتل")
                .put("paymentMinutes", minutes).put("deadline", System.currentTimeMillis() + minutes * 60_000L)
                .put("rules", defaults.getJSONArray("rules")).put("cardInfo", defaults.getJSONArray("cardInfo"));
        reservations.put(code, r);
        System.out.println("SMS to " + mobile + ": verification code " + verifyCode + " for " + code);
        return json(200, view(r).put("status", true).put("message", "رزرو ثبت شد؛ کد تایید برای شما پیامک شد"));
    }

    private Reply verify(Map<String, String> p) throws JSONException {
        JSONObject r = reservations.get(digits(get(p, "trackingCode")));
        if (r == null) return result(false, "رزروی با این کد رهگیری پیدا نشد");
        if (!r.getString("verifyCode").equals(digits(get(p, "verifyCode")))) return result(false, "کد تایید اشتباه است");
        JSONObject pass = r.getJSONObject("passenger");
        return json(200, new JSONObject().put("status", true).put("message", "شماره موبایل شما تایید شد")
                .put("email", pass.optString("email")).put("token", UUID.randomUUID().toString().replace("-", ""))
                .put("userCode", pass.optString("userCode")).put("fullName", pass.optString("fullName")));
    }

    private Reply payByCard(Map<String, String> p) throws JSONException {
        JSONObject r = reservations.get(digits(get(p, "trackingCode")));
        if (r == null) return message(404, "رزروی با این کد رهگیری پیدا نشد");
        JSONObject payment = new JSONObject().put("time", Instant.now().toString());
        for (String k : new String[] {"price", "userCode", "sendDetails", "cardNumber", "cardSelect", "sendCode"})
            payment.put(k, get(p, k));
        r.put("cardPayment", payment).put("status", "accountingReservation");
        return json(200, view(r).put("cardPayment", payment).put("status", true)
                .put("message", "اطلاعات پرداخت ثبت شد و در حال بررسی است"));
    }

    /** The hotel's decision, made by hand during a run. */
    private Reply adminStatus(Map<String, String> p) throws JSONException {
        String code = get(p, "code"), status = get(p, "status");
        JSONObject r = reservations.get(code);
        if (r == null) return message(404, "رزروی با این کد رهگیری پیدا نشد");
        if (!STATUSES.contains(status)) return message(400, "وضعیت نامعتبر است؛ یکی از: " + String.join(", ", STATUSES));
        if (status.equals("pendingPayment") && !status.equals(r.getString("status"))) {
            // a fresh payment window from the moment the hotel accepts
            int minutes = r.optInt("paymentMinutes") > 0 ? r.optInt("paymentMinutes") : defaults.optInt("paymentMinutes", 30);
            r.put("deadline", System.currentTimeMillis() + minutes * 60_000L);
        }
        r.put("status", status);
        return result(true, "وضعیت رزرو " + code + " به " + status + " تغییر کرد");
    }

    // ---- pages ----

    private Reply voucher(String code, boolean invoice) throws JSONException {
        JSONObject r = reservations.get(code);
        if (r == null) return html(404, "پیدا نشد", "<p>رزروی با کد " + esc(code) + " پیدا نشد.</p>");
        StringBuilder b = new StringBuilder();
        details(b, r);
        if (invoice) {
            row(b, "مبلغ کل", r.optLong("sumPrice") + " ریال");
            row(b, "هزینه نفر اضافه", r.optLong("extraPersonPrice") + " ریال");
            row(b, "هزینه ارسال", r.optLong("postPrice") + " ریال");
            row(b, "تخفیف", r.optLong("discountPrice") + " ریال");
            row(b, "مبلغ قابل پرداخت", r.optLong("reservePrice") + " ریال");
        } else {
            row(b, "وضعیت", r.getString("status"));
            row(b, "مبلغ کل", r.optLong("sumPrice") + " ریال");
            row(b, "مبلغ رزرو", r.optLong("reservePrice") + " ریال");
        }
        return html(200, (invoice ? "صورتحساب رزرو " : "واچر رزرو ") + code, "<table>" + b + "</table>");
    }

    /**
     * Serves a fixed HTML summary and changes no state, whereas a real payment gateway page takes
     * the payment.
     */
    private Reply paymentPage(String code) throws JSONException {
        JSONObject r = reservations.get(code);
        if (r == null) return html(404, "پیدا نشد", "<p>رزروی با کد " + esc(code) + " پیدا نشد.</p>");
        StringBuilder b = new StringBuilder();
        details(b, r);
        row(b, "مبلغ کل", r.optLong("sumPrice") + " ریال");
        row(b, "مبلغ قابل پرداخت", r.optLong("reservePrice") + " ریال");
        return html(200, "درگاه پرداخت (جایگزین)",
                "<p>این صفحه جایگزین درگاه پرداخت است و هیچ پرداختی انجام نمی‌دهد.</p>"
                        + "<p>This page stands in for the payment gateway; it takes no payment.</p>"
                        + "<table>" + b + "</table>");
    }

    private void details(StringBuilder b, JSONObject r) throws JSONException {
        JSONObject h = hotelById(r.optLong("hotelId"));
        JSONObject pass = r.getJSONObject("passenger");
        row(b, "کد رهگیری", r.getString("trackingCode"));
        row(b, "هتل", h == null ? "" : h.optString("nameFa"));
        row(b, "شهر", h == null ? "" : h.optString("city"));
        row(b, "اتاق", r.optString("roomNameFa"));
        row(b, "مسافر", pass.optString("passengerName"));
        row(b, "موبایل", pass.optString("passengerMobile"));
        row(b, "تاریخ ورود", r.optString("inDate"));
        row(b, "تعداد شب", String.valueOf(r.optInt("numberOfNights")));
    }

    private static void row(StringBuilder b, String label, String value) {
        b.append("<tr><th>").append(esc(label)).append("</th><td>").append(esc(value)).append("</td></tr>\n");
    }

    private static Reply html(int code, String title, String body) {
        String page = "<!DOCTYPE html>\n<html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head>\n<body><h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
        return new Reply(code, HTML, page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Reply image(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9._-]+") || name.contains("..")) return message(404, "تصویر پیدا نشد");
        try (InputStream in = HotelApiServer.class.getResourceAsStream("images/" + name)) {
            return in == null ? message(404, "تصویر پیدا نشد") : new Reply(200, "image/png", in.readAllBytes());
        }
    }

    // ---- small helpers ----

    /** Persian/Arabic-Indic digits to ASCII. */
    private static String digits(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c >= '۰' && c <= '۹') c = (char) ('0' + (c - '۰'));
            else if (c >= '٠' && c <= '٩') c = (char) ('0' + (c - '٠'));
            b.append(c);
        }
        return b.toString();
    }

    /** A whole number, or 0 when s isn't one. */
    private static long number(String s) {
        try {
            return Long.parseLong(digits(s.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Nights between two yyyy-MM-dd or yyyy/MM/dd dates; 1 when either doesn't parse or they aren't in order. */
    static int nights(String checkIn, String checkOut) {
        long a = dayNumber(checkIn), b = dayNumber(checkOut);
        return a == Long.MIN_VALUE || b == Long.MIN_VALUE || b <= a ? 1 : (int) Math.min(b - a, 365);
    }

    /** A day count for a date; years below 1700 are taken as Jalali (33-year leap cycle). */
    private static long dayNumber(String s) {
        Matcher m = DATE.matcher(digits(s));
        if (!m.matches()) return Long.MIN_VALUE;
        int y = Integer.parseInt(m.group(1)), mo = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
        if (mo < 1 || mo > 12 || d < 1 || d > 31) return Long.MIN_VALUE;
        if (y < 1700) return 365L * y + (8L * y + 21) / 33 + (mo <= 7 ? 31 * (mo - 1) : 30 * (mo - 1) + 6) + d;
        try {
            return LocalDate.of(y, mo, d).toEpochDay();
        } catch (DateTimeException e) {
            return Long.MIN_VALUE;
        }
    }
}
