/* CRM stand-in server: the home feed, computed from the other areas' records (customers, business, leads, contracts, signs, logs). */
package crmstub;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeApi {
    /** The record tables of the feed: table, id key, row type of the new feed, type of the old feed (= by). */
    static final String[][] SOURCES = {
            {"customers", "customer_id", "3", "customer"},
            {"business", "business_id", "4", "business"},
            {"leads", "leads_id", "7", "leads"},
            {"contracts", "contract_id", "8", "contract"},
            {"signs", "sign_id", "9", "sign"},
            {"logs", "log_id", "12", "log"},
    };

    public static void register(final StubServer s) {
        // 首页动态：by 为空是全部，否则只看一类
        s.on("mobile.php", "index", "homenew", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject[]> all = records(s, r.session, r.q("by"), team(s, r.session));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject[] rec : MessageApi.slice(all, r.pi("p", 1))) {
                    rows.add(newRow(s, r.session, rec[0], rec[1]));
                }
                return Json.obj("status", 1, "info", "success", "page", MessageApi.pages(all.size()),
                        "userbeanList", Json.arr(rows));
            }
        });
        s.on("mobile.php", "index", "homeuser", new StubServer.Handler() {
            public Object handle(Req r) {
                return Json.obj("status", 1, "user", user(r.session), "count", count(s, r.session));
            }
        });
        // 旧版动态；带 role_id 时只看这个人的
        s.on("mobile.php", "Index", "home", new StubServer.Handler() {
            public Object handle(Req r) {
                String roleId = r.p("role_id", "");
                Set<String> who = new HashSet<String>();
                if (roleId.length() > 0) {
                    who.add(roleId);
                } else {
                    who = team(s, r.session);
                }
                List<JsonObject[]> all = records(s, r.session, "", who);
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject[] rec : MessageApi.slice(all, r.pi("p", 1))) {
                    rows.add(oldRow(s, r.session, rec[0], rec[1]));
                }
                return Json.obj("status", 1, "info", "success", "page", MessageApi.pages(all.size()),
                        "user", user(r.session), "count", count(s, r.session), "list", Json.arr(rows));
            }
        });
    }

    /** The session user and every user whose boss chain reaches them; an administrator sees the whole organisation. */
    static Set<String> team(StubServer s, Session session) {
        Set<String> ids = new HashSet<String>();
        ids.add(session.roleId());
        List<JsonObject> users = s.store.where("users", "org", session.org);
        boolean admin = Json.i(session.user, "admin") == 1;
        for (boolean grown = true; grown; ) {
            grown = false;
            for (JsonObject u : users) {
                String id = Json.s(u, "role_id");
                if (!ids.contains(id) && (admin || ids.contains(Json.s(u, "parent_role_id")))) {
                    grown = ids.add(id);
                }
            }
        }
        return ids;
    }

    /** {source, record} pairs of the organisation written by the given people, newest first. */
    static List<JsonObject[]> records(StubServer s, Session session, String by, Set<String> who) {
        List<JsonObject[]> out = new ArrayList<JsonObject[]>();
        for (String[] src : SOURCES) {
            if (by.length() > 0 && !by.equals(src[3])) {
                continue;
            }
            JsonObject source = Json.obj("table", src[0], "id", src[1], "type", Integer.parseInt(src[2]), "name", src[3]);
            for (JsonObject row : s.store.where(src[0], "org", session.org)) {
                if (who.contains(author(row))) {
                    out.add(new JsonObject[]{source, row});
                }
            }
        }
        Collections.sort(out, new Comparator<JsonObject[]>() {
            public int compare(JsonObject[] a, JsonObject[] b) {
                return Json.i(b[1], "create_time") - Json.i(a[1], "create_time");
            }
        });
        return out;
    }

    static String author(JsonObject row) {
        for (String key : new String[]{"creator_role_id", "role_id", "owner_role_id"}) {
            if (Json.s(row, key).length() > 0) {
                return Json.s(row, key);
            }
        }
        return "";
    }

    /** A row of m=index&a=homenew (read by CurrentBean; create_time is shown as sent). */
    static JsonObject newRow(StubServer s, Session session, JsonObject source, JsonObject row) {
        String name = Json.s(source, "name");
        JsonObject item = common(s, session, source, row);
        item.addProperty("type", Json.i(source, "type"));
        if (name.equals("customer")) {
            item.addProperty("aname", Json.s(row, "name"));
            item.addProperty("dataa", Json.s(row, "industry"));
            item.addProperty("datab", Json.s(row, "origin"));
            item.addProperty("customer_id", Json.s(row, "customer_id"));
        } else if (name.equals("business")) {
            item.addProperty("aname", Json.s(row, "name"));
            item.addProperty("dataa", stage(s, session, row));
            item.addProperty("dataa_id", Json.s(row, "status_id"));
            item.addProperty("datab", time(Json.s(row, "nextstep_time")));
            item.addProperty("customer_id", Json.s(row, "customer_id"));
        } else if (name.equals("leads")) {
            item.addProperty("aname", Json.s(row, "name"));
            item.addProperty("dataa", Json.s(row, "source"));
            item.addProperty("datab", time(Json.s(row, "nextstep_time")));
        } else if (name.equals("contract")) {
            item.addProperty("aname", Json.s(row, "number"));
            item.addProperty("dataa", customerName(s, session, row));
            item.addProperty("datab", Json.s(row, "price"));
            item.addProperty("customer_id", Json.s(row, "customer_id"));
        } else if (name.equals("sign")) {
            item.addProperty("sign_id", Json.s(row, "sign_id"));
            item.addProperty("address", Json.s(row, "address"));
            item.addProperty("title", Json.s(row, "title"));
            item.addProperty("sign_customer_name", customerName(s, session, row));
            item.addProperty("sign_type", Json.s(row, "sign_type"));
            item.addProperty("content", Json.s(row, "log"));
        } else {
            item.addProperty("log_id", Json.s(row, "log_id"));
            item.addProperty("subject", Json.s(row, "subject"));
            item.addProperty("content", Json.s(row, "content"));
            item.addProperty("category_id", Json.s(row, "category_id").length() > 0 ? Json.s(row, "category_id") : "4");
            item.addProperty("aname", customerName(s, session, row));
            String id = Json.s(row, "log_id");
            item.addProperty("comment_count", "" + s.store.where("log_comments", "org", session.org, "log_id", id).size());
            item.addProperty("praise_count", "" + s.store.where("log_praises", "org", session.org, "log_id", id).size());
            item.addProperty("is_praised", s.store.first("log_praises", "org", session.org, "log_id", id,
                    "role_id", session.roleId()) == null ? 0 : 1);
        }
        return item;
    }

    /** A row of m=Index&a=home (read by CurrentBean_old). */
    static JsonObject oldRow(StubServer s, Session session, JsonObject source, JsonObject row) {
        String name = Json.s(source, "name");
        JsonObject item = common(s, session, source, row);
        item.addProperty("type", name);
        if (name.equals("sign")) {
            item.addProperty("address", Json.s(row, "address"));
            item.addProperty("title", Json.s(row, "title"));
            item.addProperty("sign_customer_name", customerName(s, session, row));
            item.addProperty("sign_customer_id", Json.s(row, "customer_id"));
            item.addProperty("log", Json.s(row, "log"));
            item.addProperty("x", Json.s(row, "x"));
            item.addProperty("y", Json.s(row, "y"));
            item.addProperty("content", Json.s(row, "log"));
        } else {
            item.addProperty("url", "");
            item.addProperty("aname", Json.s(row, name.equals("contract") ? "number" : name.equals("log") ? "subject" : "name"));
            if (name.equals("log")) {
                item.addProperty("content", Json.s(row, "content"));
            }
        }
        return item;
    }

    private static final String[][] DID = {
            {"customer", "新建了客户"}, {"business", "新建了商机"}, {"leads", "新建了线索"},
            {"contract", "新建了合同"}, {"sign", "外勤签到"}, {"log", "写了日志"}};

    /** Fields of every row: who did it and when (create_time as text), and what. */
    private static JsonObject common(StubServer s, Session session, JsonObject source, JsonObject row) {
        JsonObject who = s.store.first("users", "org", session.org, "role_id", author(row));
        String did = "";
        for (String[] d : DID) {
            if (d[0].equals(Json.s(source, "name"))) {
                did = d[1];
            }
        }
        return Json.obj("id", Json.s(row, Json.s(source, "id")), "role_id", author(row),
                "user_name", who == null ? "" : Json.s(who, "name"), "role_name", who == null ? "" : Json.s(who, "role_name"),
                "img", who == null ? "" : Json.s(who, "img"), "create_time", time(Json.s(row, "create_time")),
                "content", did);
    }

    private static String customerName(StubServer s, Session session, JsonObject row) {
        if (Json.s(row, "customer_name").length() > 0) {
            return Json.s(row, "customer_name");
        }
        JsonObject c = s.store.first("customers", "org", session.org, "customer_id", Json.s(row, "customer_id"));
        return c == null ? "" : Json.s(c, "name");
    }

    private static String stage(StubServer s, Session session, JsonObject row) {
        if (Json.s(row, "status_name").length() > 0) {
            return Json.s(row, "status_name");
        }
        JsonObject st = s.store.first("stages", "status_id", Json.s(row, "status_id"));
        return st == null ? "" : Json.s(st, "name");
    }

    static JsonObject user(Session session) {
        return Json.obj("user_name", Json.s(session.user, "name"), "role_name", Json.s(session.user, "role_name"),
                "department_name", Json.s(session.user, "department_name"));
    }

    /** The session user's customers and business (owned) and logs (written). */
    static JsonObject count(StubServer s, Session session) {
        return Json.obj("customer", "" + s.store.where("customers", "org", session.org, "owner_role_id", session.roleId()).size(),
                "business", "" + s.store.where("business", "org", session.org, "owner_role_id", session.roleId()).size(),
                "log", "" + owned(s, session, "logs"));
    }

    private static int owned(StubServer s, Session session, String table) {
        int n = 0;
        for (JsonObject row : s.store.where(table, "org", session.org)) {
            if (author(row).equals(session.roleId())) {
                n++;
            }
        }
        return n;
    }

    /** Unix seconds as "yyyy-MM-dd HH:mm" ("" for none). */
    static String time(String seconds) {
        long t;
        try {
            t = Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        return t <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000));
    }
}
