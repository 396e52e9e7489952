/* CRM stand-in server: the office area (logs, tasks, approvals, sign-ins) and its people pickers. */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OfficeApi {
    static final int PAGE_SIZE = 10;

    public static void register(final StubServer s) {
        LogApi.register(s);
        TaskApi.register(s);
        ExamineApi.register(s);
        SignApi.register(s);
        // one owner out of the organisation's users (ChoseOwnerListActivity and the other owner pickers)
        s.on("mobile.php", "user", "listdialog", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject u : s.store.where("users", "org", r.session.org)) {
                    list.add(Json.obj("user_name", Json.s(u, "name"), "role_id", Json.s(u, "role_id"),
                            "department_name", Json.s(u, "department_name"), "img", Json.s(u, "img")));
                }
                return Json.obj("status", 1, "info", "success", "data", page(list, r.pi("p", 1)));
            }
        });
        // approvers: the colleagues one may send an approval to
        s.on("mobile.php", "message", "select", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject u : s.store.where("users", "org", r.session.org)) {
                    if (!Json.s(u, "role_id").equals(r.session.roleId())) {
                        list.add(Json.obj("role_id", Json.s(u, "role_id"), "user_name", Json.s(u, "name"),
                                "img", Json.s(u, "img")));
                    }
                }
                return Json.obj("status", 1, "info", "success", "data", Json.arr(list));
            }
        });
    }

    /** The user of the session's organisation with that role id, or an empty object. */
    static JsonObject user(Store st, Req r, String roleId) {
        JsonObject u = st.first("users", "org", r.session.org, "role_id", roleId);
        return u == null ? new JsonObject() : u;
    }

    /** True when boss is above roleId in the parent_role_id chain. */
    static boolean isSub(Store st, String org, String boss, String roleId) {
        JsonObject u = st.first("users", "org", org, "role_id", roleId);
        for (int depth = 0; u != null && depth < 50; depth++) {
            String parent = Json.s(u, "parent_role_id");
            if (parent.equals(boss)) {
                return true;
            }
            u = st.first("users", "org", org, "role_id", parent);
        }
        return false;
    }

    /** One page of rows as {page (page count), list}. */
    static JsonObject page(List<JsonObject> rows, int p) {
        return Json.obj("page", pages(rows), "list", Json.arr(slice(rows, p)));
    }

    static int pages(List<?> rows) {
        return Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    static <T> List<T> slice(List<T> rows, int p) {
        int from = Math.max(0, (p - 1) * PAGE_SIZE);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
    }

    /** Newest first by create_time, then by the order made. */
    static void newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, "create_time"), num(a, "create_time"));
            }
        });
    }

    /** A number field as a long (what PHP's intval gives: 0 for text). */
    static long num(JsonObject o, String key) {
        return num(Json.s(o, key));
    }

    static long num(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** The "params" form field as a JSON object (empty when absent or not JSON). */
    static JsonObject params(Req r) {
        try {
            return Json.parse(r.p("params", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A new record row of the session's organisation with its times and creator set. */
    static JsonObject record(Req r) {
        String now = String.valueOf(Store.now());
        return Json.obj("org", r.session.org, "create_time", now, "update_time", now,
                "creator_role_id", r.session.roleId());
    }

    /** Role ids out of a ",7,9," list. */
    static List<String> ids(String list) {
        List<String> out = new ArrayList<String>();
        for (String id : list.split(",")) {
            if (id.trim().length() > 0) {
                out.add(id.trim());
            }
        }
        return out;
    }

    static JsonArray people(Store st, Req r, List<String> roleIds) {
        JsonArray a = new JsonArray();
        for (String id : roleIds) {
            JsonObject u = user(st, r, id);
            a.add(Json.obj("role_id", id, "user_name", Json.s(u, "name"), "img", Json.s(u, "img")));
        }
        return a;
    }
}
