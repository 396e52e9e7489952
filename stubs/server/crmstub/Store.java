/* CRM stand-in server: the records in memory, loaded from the seed file; tables of JSON objects. */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** The seed as loaded: its "tables..." parts fill the tables, the rest are settings. */
    public final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, Integer> nextIds = new HashMap<String, Integer>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public Store(File seedFile) throws IOException {
        Reader r = new InputStreamReader(new FileInputStream(seedFile), "UTF-8");
        try {
            seed = Json.parse(readAll(r)).getAsJsonObject();
        } finally {
            r.close();
        }
        for (Map.Entry<String, JsonElement> part : seed.entrySet()) {
            if (!part.getKey().startsWith("tables")) {
                continue;
            }
            for (Map.Entry<String, JsonElement> e : part.getValue().getAsJsonObject().entrySet()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    /** A table by name (created empty when new). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Rows of a table whose fields equal the given key/value pairs (compared as text). */
    public synchronized List<JsonObject> where(String table, String... kv) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) {
                ok &= Json.s(row, kv[i]).equals(kv[i + 1]);
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized JsonObject first(String table, String... kv) {
        List<JsonObject> rows = where(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it the next id under idKey (one more than the largest id so far). */
    public synchronized JsonObject insert(String table, String idKey, JsonObject row) {
        Integer next = nextIds.get(table);
        if (next == null) {
            next = 1;
            for (JsonObject r : table(table)) {
                next = Math.max(next, Json.i(r, idKey) + 1);
            }
        }
        row.addProperty(idKey, String.valueOf(next));
        nextIds.put(table, next + 1);
        table(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, String idKey, String id) {
        return table(table).remove(first(table, idKey, id));
    }

    /** Keeps an uploaded file; returns its path under the server, e.g. "upload/head/3.jpg". */
    public synchronized String putFile(String dir, String name, byte[] data) {
        String path = "upload/" + dir + "/" + (files.size() + 1) + "_" + name;
        files.put(path, data);
        return path;
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String readAll(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = r.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }
}
