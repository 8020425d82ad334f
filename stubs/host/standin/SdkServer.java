// Stand-in for the SDK's game server (sign-in and billing) that the app calls; a small HTTPS
// server on 127.0.0.1:443 that computes every answer from the request, its data files and what it has issued.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import org.json.*;

/**
 * Each request is logged to requests, and its query and form body are merged into one parameter
 * map. route then answers it under LOCK, so the user, token, pending-registration and transaction
 * maps stay consistent across the pool's threads. Card, Scoin and IAP verify payments succeed only
 * while setPaid(true) holds. Verification codes and new passwords are printed and kept for
 * sentCode rather than delivered to the user.
 */
public final class SdkServer {
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static final Object LOCK = new Object();
    private static final String JS = "application/json; charset=utf-8";
    private static final SecureRandom RND = new SecureRandom();
    // users by email/phone/big4 name; issued tokens, pending registrations, IAP transactions
    private static final Map<String, JSONObject> users = new HashMap<>(), tokens = new HashMap<>(), pending = new HashMap<>(),
            trans = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static JSONObject apps, mysoha;
    private static JSONArray paylist;
    private static HttpsServer server;
    private static ExecutorService pool;
    private static volatile boolean paid;
    private static long nextUser = 2001, nextOrder = 1;

    private record R(int code, String type, byte[] body) {}

    public static synchronized void start() {
        if (server != null) return;
        try {
            System.setProperty("java.awt.headless", "true");
            synchronized (LOCK) {
                apps = new JSONObject(read("apps.json"));
                mysoha = new JSONObject(read("mysoha.json"));
                paylist = new JSONArray(read("paylist.json"));
                JSONArray seed = new JSONArray(read("users.json"));
                for (int i = 0; i < seed.length(); i++) users.putIfAbsent(seed.getJSONObject(i).getString("email"), seed.getJSONObject(i));
            }
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            ks.load(new ByteArrayInputStream(Files.readAllBytes(Path.of(System.getProperty("sdk.server.keystore")))), pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sdk-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", SdkServer::handle);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("SdkServer could not start", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public static void setPaid(boolean p) {
        paid = p;
    }

    public static String sentCode(String to) {
        synchronized (LOCK) {
            return codes.get(to);
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), q = Objects.toString(ex.getRequestURI().getRawQuery(), "");
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            requests.add(ex.getRequestMethod() + " " + path + "?" + q + " " + body);
            Map<String, String> p = new HashMap<>();
            // Body fields are put after query fields, so a name that appears in both keeps the
            // body's value.
            for (String f : (q + "&" + body).split("&")) {
                int i = f.indexOf('=');
                if (!f.isEmpty()) p.put(dec(i < 0 ? f : f.substring(0, i)), i < 0 ? "" : dec(f.substring(i + 1)));
            }
            Object o;
            try {
                synchronized (LOCK) {
                    o = route(path, p);
                }
            } catch (Exception e) {
                o = json(500, err("Server error: " + e));
            }
            R r = o instanceof R ? (R) o : json(200, (JSONObject) o);
            ex.getResponseHeaders().set("Content-Type", r.type);
            // An empty body is sent with length -1, which HttpExchange treats as a response with
            // no body.
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            ex.getResponseBody().write(r.body);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static Object route(String path, Map<String, String> p) throws Exception {
        if (path.matches("/download/[^/]+\\.apk")) {
            StringBuilder b = new StringBuilder();
            while (b.length() < 1024) b.append("APK:").append(path, 10, path.length() - 4).append('\n');
            return new R(200, "application/vnd.android.package-archive", b.toString().getBytes(UTF_8));
        }
        if (path.matches("/img/[^/]+\\.png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            // Every pixel gets the low 24 bits of the path's hash, so each image name gives one
            // fixed solid colour.
            for (int i = 0; i < 4096; i++) img.setRGB(i % 64, i / 64, path.hashCode() & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new R(200, "image/png", out.toByteArray());
        }
        JSONObject u = tokens.get(s(p, "access_token"));
        boolean mail = path.endsWith("Mail") || path.endsWith("VerifyCode");
        if (path.contains("/Payment/") && u == null) return err("Please log in again");
        switch (path.replaceFirst("^/api/a/", "")) {
            case "GET/App/Info": {
                JSONObject a = apps.optJSONObject(s(p, "app_id"));
                return a == null ? err("This app is not known") : new JSONObject(a.toString()).put("status", "success")
                        .put("app_id", s(p, "app_id"));
            }
            case "GET/Account/Login": {
                JSONObject x = users.get(s(p, "email"));
                boolean ok = x != null && x.optString("password").equals(s(p, "password"));
                return ok ? login(x) : err("Email or password is incorrect");
            }
            case "GET/Account/LoginBig4": {
                String t = s(p, "big4_token");
                if (t.isEmpty()) return err("The sign-in token is missing");
                // Big4 accounts are keyed by type and the token's hash, so the same token and type
                // return the same user, created on first use.
                String n = "big4_" + s(p, "big4_type") + "_" + String.format("%08x", t.hashCode());
                JSONObject x = users.get(n);
                if (x == null) users.put(n, x = newUser(n));
                return login(x);
            }
            case "GET/Account/RecoverPassword": {
                String e = s(p, "email");
                JSONObject x = users.get(e);
                if (x == null || !e.equals(x.optString("email"))) return err("This email is not registered");
                String pw = hex(4);
                x.put("password", pw);
                sent(e, pw);
                return ok().put("message", "A new password was sent to " + e);
            }
            case "GET/Account/RegisterByMail":
            case "GET/Account/RegisterByPhone": {
                String f = mail ? "email" : "phone", to = s(p, f), pw = s(p, "password");
                if (no(p, f, "password") || mail && !to.contains("@")) return err("Please fill in a valid " + f + " and password");
                if (users.containsKey(to)) return err("This " + f + " is already registered");
                String plain;
                try {
                    // Registration passwords arrive Base64-encoded and are stored decoded; the
                    // MIME decoder tolerates line breaks in the value.
                    plain = new String(Base64.getMimeDecoder().decode(pw), UTF_8);
                } catch (IllegalArgumentException e) {
                    return err("The password could not be read");
                }
                String t = hex(16), code = String.format("%06d", RND.nextInt(1000000));
                pending.put(t, new JSONObject().put("to", to).put("mail", mail).put("password", plain).put("code", code));
                sent(to, code);
                return ok().put(mail ? "active_token" : "otp_token", t)
                        .put("message", "A verification code was sent to " + to);
            }
            case "GET/Account/VerifyCode":
            case "GET/Account/ConfirmOTP": {
                String t = s(p, mail ? "active_token" : "otp_token");
                JSONObject r = pending.get(t);
                // A code only confirms a registration of the same kind, mail or phone, and is
                // removed once it has been used.
                if (r == null || r.getBoolean("mail") != mail || !r.getString("code").equals(s(p, "code"))) {
                    return err("The code is wrong or has expired");
                }
                pending.remove(t);
                String to = r.getString("to");
                JSONObject x = newUser(to.replaceAll("@.*", ""))
                        .put(mail ? "email" : "phone", to).put("password", r.getString("password"));
                users.put(to, x);
                return login(x);
            }
            case "POST/Payment/Method": {
                JSONArray l = new JSONArray(paylist.toString());
                for (JSONObject k : packs(l)) {
                    // For example, a 500-Scoin pack and a user holding 200 gives no_enough 1 and
                    // buy_scoin 300.
                    int miss = Math.max(0, k.optInt("scoin") - u.optInt("scoin"));
                    k.put("no_enough", miss > 0 ? "1" : "0").put("buy_scoin", String.valueOf(miss));
                }
                return ok().put("pay_list", l);
            }
            case "POST/Payment/Card":
                if (no(p, "card_code", "card_seri", "card_type")) return err("Please enter the card type, code and serial");
                return paid ? order() : err("The card was not accepted");
            case "POST/Payment/Scoin": {
                JSONObject k = null;
                for (JSONObject x : packs(paylist)) if (x.optString("order_info").equals(s(p, "order_info"))) k = x;
                if (k == null) return err("This package is not known");
                if (!paid) return err("The Scoin payment was not completed");
                u.put("scoin", u.optInt("scoin") - k.optInt("scoin"));
                return order();
            }
            case "POST/Payment/IAPCreate": {
                String t = "GPA." + hex(8);
                trans.put(t, u);
                return ok().put("data", t);
            }
            case "POST/Payment/IAPVerify":
                if (!trans.containsKey(s(p, "trans_id"))) return err("This transaction is not known");
                return paid ? order() : err("The purchase could not be verified");
            case "POST/Log/Send":
                try {
                    return ok().put("count", new JSONArray(s(p, "data")).length());
                } catch (JSONException e) {
                    return err("The log data is not a JSON array");
                }
            case "POST/Log/Device":
                return s(p, "app_id").isEmpty() ? err("The app id is missing") : ok();
            case "/tracking/install":
                return no(p, "device_id", "version") ? err("The device id or version is missing") : ok();
            case "GET/Me/VerifyUser":
                if (u == null) return json(401, err("The access token is not valid"));
                return new JSONObject().put("user_info",
                        new JSONObject().put("username", u.optString("username")).put("user_id", u.optString("user_id")).toString());
            case "/pay/atm":
            case "/pay/scoin": {
                String h = u == null ? "Please log in again" : path.equals("/pay/atm")
                        ? "ATM payment for order " + s(p, "order_info") : "Buy " + s(p, "amount") + " Scoin";
                h = "<html><body><h1>" + h.replace("&", "&amp;").replace("<", "&lt;") + "</h1></body></html>";
                return new R(u == null ? 401 : 200, "text/html; charset=utf-8", h.getBytes(UTF_8));
            }
            case "/public/getMysohaScheme": {
                JSONObject m = mysoha.optJSONObject(s(p, "device_type"));
                return m == null ? json(404, err("Unknown device type")) : new JSONObject(m.toString());
            }
            default:
                return json(404, err("Not found"));
        }
    }

    private static String read(String name) throws IOException {
        return Files.readString(Path.of(System.getProperty("sdk.server.data"), name));
    }

    private static String s(Map<String, String> p, String k) {
        return p.getOrDefault(k, "");
    }

    private static boolean no(Map<String, String> p, String... k) {
        for (String x : k) if (s(p, x).isEmpty()) return true;
        return false;
    }

    private static String dec(String v) {
        try {
            return URLDecoder.decode(v, UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    private static String hex(int n) {
        return String.format("%0" + 2 * n + "x", new java.math.BigInteger(8 * n, RND));
    }

    private static R json(int code, JSONObject o) {
        return new R(code, JS, o.toString().getBytes(UTF_8));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "success");
    }

    private static JSONObject err(String m) throws JSONException {
        return new JSONObject().put("status", "error").put("message", m);
    }

    private static JSONObject order() throws JSONException {
        return ok().put("order_id", "ORD" + (100000 + nextOrder++));
    }

    private static JSONObject newUser(String name) throws JSONException {
        return new JSONObject().put("user_id", String.valueOf(nextUser++)).put("username", name).put("scoin", 0);
    }

    private static JSONObject login(JSONObject x) throws JSONException {
        String t = hex(16);
        tokens.put(t, x);
        return ok().put("user_id", x.optString("user_id")).put("username", x.optString("username"))
                .put("email", x.optString("email")).put("access_token", t);
    }

    private static void sent(String to, String code) {
        codes.put(to, code);
        System.out.println("[SdkServer] sent " + code + " to " + to);
    }

    private static List<JSONObject> packs(JSONArray tabs) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject t = tabs.getJSONObject(i);
            JSONArray l = t.optJSONArray("list");
            if ("scoin".equals(t.optString("type")) && l != null) for (int j = 0; j < l.length(); j++) r.add(l.getJSONObject(j));
        }
        return r;
    }
}
