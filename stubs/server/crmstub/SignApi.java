/* CRM stand-in server: field sign-in records (m=sign, all but sign_in, which makes them). */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Table signs(sign_id, creator_role_id, address, title, customer_id, customer_name, sign_type, x (lat),
 * y (lng), log, img[] of upload paths). One sees one's own sign-ins and one's subordinates'.
 */
public class SignApi {
    public static void register(final StubServer s) {
        final Store st = s.store;
        s.on("mobile.php", "sign", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject sign = st.first("signs", "org", r.session.org, "sign_id", r.p("sign_id", ""));
                if (sign == null || !sees(st, r, Json.s(sign, "creator_role_id"))) {
                    return Json.obj("status", 0, "info", "签到记录不存在");
                }
                JsonObject data = Json.obj("title", Json.s(sign, "title"), "address", Json.s(sign, "address"),
                        "x", Json.s(sign, "x"), "y", Json.s(sign, "y"), "log", Json.s(sign, "log"),
                        "customer_name", Json.s(sign, "customer_name"));
                // a sign-in without photos has no img
                if (Store.array(sign, "img").size() > 0) {
                    data.add("img", Store.array(sign, "img"));
                }
                return Json.obj("status", 1, "info", "success", "data", data);
            }
        });
        // one person's sign-ins of the day create_time (s) falls in, in the order made
        s.on("mobile.php", "sign", "outworker", new StubServer.Handler() {
            public Object handle(Req r) {
                String roleId = r.p("role_id", "");
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(OfficeApi.num(r.p("create_time", "0")) * 1000);
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                long from = day.getTimeInMillis() / 1000;
                List<JsonObject> rows = new ArrayList<JsonObject>();
                if (sees(st, r, roleId)) {
                    for (JsonObject sign : st.where("signs", "org", r.session.org, "creator_role_id", roleId)) {
                        long t = OfficeApi.num(sign, "create_time");
                        if (t >= from && t < from + 86400) {
                            rows.add(sign);
                        }
                    }
                }
                OfficeApi.newestFirst(rows);
                Collections.reverse(rows);
                JsonArray list = new JsonArray();
                for (JsonObject sign : rows) {
                    list.add(Json.obj("id", Json.s(sign, "sign_id"), "x", Json.s(sign, "x"), "y", Json.s(sign, "y"),
                            "role_name", Json.s(OfficeApi.user(st, r, roleId), "name"),
                            "address", Json.s(sign, "address"), "create_time", Json.s(sign, "create_time"),
                            "customer_name", Json.s(sign, "customer_name"), "log", Json.s(sign, "log"),
                            "sign_type", Json.s(sign, "sign_type"), "img", Store.array(sign, "img")));
                }
                return Json.obj("status", 1, "info", "success", "list", list);
            }
        });
        // visit history: all (a person's when role_id is given), mine or my subordinates'
        s.on("mobile.php", "sign", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                String by = r.q("by");
                String roleId = r.p("role_id", "");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject sign : st.where("signs", "org", r.session.org)) {
                    String who = Json.s(sign, "creator_role_id");
                    boolean show = by.equals("me") ? who.equals(r.session.roleId())
                            : by.equals("sub") ? OfficeApi.isSub(st, r.session.org, r.session.roleId(), who)
                            : roleId.length() > 0 ? who.equals(roleId) && sees(st, r, who) : sees(st, r, who);
                    if (show) {
                        rows.add(sign);
                    }
                }
                OfficeApi.newestFirst(rows);
                JsonArray list = new JsonArray();
                for (JsonObject sign : OfficeApi.slice(rows, r.pi("p", 1))) {
                    JsonObject u = OfficeApi.user(st, r, Json.s(sign, "creator_role_id"));
                    list.add(Json.obj("id", Json.s(sign, "sign_id"), "content", Json.s(sign, "log"),
                            "user_name", Json.s(u, "name"), "role_name", Json.s(u, "role_name"), "img", Json.s(u, "img"),
                            "role_id", Json.s(u, "role_id"), "type", "sign",
                            "create_time", OfficeApi.date(OfficeApi.num(sign, "create_time"), "yyyy-MM-dd HH:mm"),
                            "title", Json.s(sign, "title"), "address", Json.s(sign, "address"),
                            "sign_customer_id", Json.s(sign, "customer_id"),
                            "sign_customer_name", Json.s(sign, "customer_name"), "log", Json.s(sign, "log"),
                            "x", Json.s(sign, "x"), "y", Json.s(sign, "y")));
                }
                return Json.obj("status", 1, "info", "success", "page", OfficeApi.pages(rows), "list", list);
            }
        });
        // customers one may sign in at: one's own and one's subordinates'
        s.on("mobile.php", "sign", "customer_list", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject c : st.where("customers", "org", r.session.org)) {
                    if (sees(st, r, Json.s(c, "owner_role_id"))) {
                        rows.add(Json.obj("customer_id", Json.s(c, "customer_id"), "name", Json.s(c, "name")));
                    }
                }
                return Json.obj("status", 1, "info", "success", "page", OfficeApi.pages(rows),
                        "list", Json.arr(OfficeApi.slice(rows, r.pi("p", 1))));
            }
        });
    }

    /** Oneself, one's subordinates, or anyone for an administrator. */
    static boolean sees(Store st, Req r, String roleId) {
        return roleId.equals(r.session.roleId()) || Json.i(r.session.user, "admin") == 1
                || OfficeApi.isSub(st, r.session.org, r.session.roleId(), roleId);
    }
}
