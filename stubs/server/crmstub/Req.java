/* CRM stand-in server: one request: query, form or multipart fields, uploaded files, session. */
package crmstub;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final StubServer server;
    public final Map<String, String> query = new LinkedHashMap<String, String>();
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Uploaded files: field name -> {file name, bytes}. A field sent several times keeps each, as name, name#2... */
    public final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();
    public Session session;
    String newCookie;

    Req(StubServer server, HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
        this.server = server;
        parseForm(ex.getRequestURI().getRawQuery(), query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            parseForm(new String(body, "UTF-8"), params);
        }
    }

    /** Query parameter, "" when absent. */
    public String q(String name) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return "";
    }

    /** Form parameter (or query parameter), null when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v != null ? v : query.get(name);
    }

    /** Form parameter or a default when absent or empty. */
    public String p(String name, String def) {
        String v = p(name);
        return v == null || v.length() == 0 ? def : v;
    }

    public int pi(String name, int def) {
        try {
            return Integer.parseInt(p(name, "" + def).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Starts a session for the user and sends its cookie with the reply. */
    public Session login(com.google.gson.JsonObject user, String org) {
        session = server.newSession(user, org);
        newCookie = session.id;
        return session;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private void parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
        byte[] sep = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String head = new String(body, start, headEnd - start, "UTF-8");
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                String key = name;
                for (int i = 2; files.containsKey(key); i++) {
                    key = name + "#" + i;
                }
                files.put(key, new Object[]{filename, data});
            } else if (name != null) {
                params.put(name, new String(data, "UTF-8"));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(name + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + name.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
