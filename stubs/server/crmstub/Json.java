/* CRM stand-in server: small helpers to build and read Gson JSON records. */
package crmstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

public class Json {
    private static final Gson gson = new Gson();

    /** An object from key/value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            a.add(el(i));
        }
        return a;
    }

    public static JsonElement el(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v);
    }

    /** A field as text, "" when absent or null. */
    public static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String key) {
        try {
            return Integer.parseInt(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    public static JsonElement parse(String s) {
        return gson.fromJson(s, JsonElement.class);
    }
}
