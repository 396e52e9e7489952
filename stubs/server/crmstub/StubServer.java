/*
 * Stand-in for the CRM's servers (the vendor host and an organisation's CRM API), which can't be had:
 * a small HTTP server of its own (JDK com.sun.net.httpserver). Data lives in memory, loaded at start
 * from seed.json; every reply is computed from the stored records.
 * Start: java ... crmstub.StubServer [port] [seed file]
 */
package crmstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    public final Store store;
    public final String baseUrl;
    private final HttpServer http;
    private final Gson gson = new Gson();

    public StubServer(int port, File seed) throws IOException {
        store = new Store(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4));
        VendorApi.register(this);
        UserApi.register(this);
        // customers, contacts, leads, visits (seed: tables_customers)
        CustomerApi.register(this);

        // business, contracts, products, knowledge, announcements, record forms (seed: tables_sales)
        SalesApi.register(this);

        // logs, tasks, approvals, sign-ins (seed: tables_office)
        OfficeApi.register(this);

        // messages, feed, profile, registration, trial (seed: tables_messages)
        MessageApi.register(this);
        HomeApi.register(this);
        ProfileApi.register(this);
        VendorSignupApi.register(this);

        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StubServer s = new StubServer(port, seed);
        System.out.println("CRM stand-in server on " + s.baseUrl + " (vendor setting: -Dcrm.vendor=" + s.baseUrl + ")");
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for file ("index.php" or "mobile.php"), module m and action a (case is ignored). */
    public void on(String file, String m, String a, Handler h) {
        routes.put(key(file, m, a), h);
    }

    private static String key(String file, String m, String a) {
        return (file + ":" + m + ":" + a).toLowerCase();
    }

    public Session newSession(JsonElement user, String org) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user.getAsJsonObject(), org);
        synchronized (sessions) {
            sessions.put(s.id, s);
        }
        return s;
    }

    public void dropSession(Session s) {
        synchronized (sessions) {
            sessions.remove(s.id);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int code = 200;
        Req req = null;
        try {
            String path = ex.getRequestURI().getPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = readAll(ex.getRequestBody());
            req = new Req(this, ex, body);
            if (path.startsWith("/upload/")) {
                reply = store.file(path.substring(1));
                if (reply == null) {
                    code = 404;
                }
            } else {
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                String sid = cookieValue(cookie, "PHPSESSID");
                if (sid == null) {
                    sid = req.p("session_id");
                }
                synchronized (sessions) {
                    req.session = sid == null ? null : sessions.get(sid);
                }
                Handler h = routes.get(key(file, req.q("m"), req.q("a")));
                if (h == null) {
                    code = 404;
                    reply = "{\"status\":0,\"info\":\"unknown request\"}";
                } else if (file.equals("mobile.php") && req.session == null && !isPublic(req)) {
                    reply = Json.obj("status", -1, "info", "请先登录");
                } else {
                    reply = h.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = "{\"status\":0,\"info\":\"" + e + "\"}";
        }
        byte[] out;
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
        } else {
            out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (req != null && req.newCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + req.newCookie + "; Path=/");
        }
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static boolean isPublic(Req req) {
        String m = req.q("m").toLowerCase();
        return m.equals("verify") || (m.equals("user") && req.q("a").equalsIgnoreCase("login"));
    }

    static String cookieValue(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
