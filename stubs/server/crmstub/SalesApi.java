/* CRM stand-in server: m=business — opportunities (商机): lists, record form, stages and their history;
 * also registers the contract, product, knowledge and announcement parts (ContractApi, ProductApi, KnowledgeApi). */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SalesApi {
    static final int PAGE_SIZE = 10;
    static final long DAY = 24 * 3600;

    public static void register(final StubServer s) {
        final Store st = s.store;
        // 商机列表：by 范围/时间，customer_id，act=new 最新，name/search 名称，searchfield 字段筛选
        s.on("mobile.php", "business", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                Set<String> team = team(st, r.session);
                String me = r.session.roleId();
                String by = r.q("by");
                String name = r.p("search", r.p("name", ""));
                long now = Store.now();
                for (JsonObject b : visible(st, r.session, "business")) {
                    String owner = Json.s(b, "owner_role_id");
                    String creator = Json.s(b, "creator_role_id");
                    long next = Json.i(b, "nextstep_time");
                    long updated = Long.parseLong(Json.s(b, "update_time"));
                    boolean ok = r.q("customer_id").length() == 0 || Json.s(b, "customer_id").equals(r.q("customer_id"));
                    ok &= Json.s(b, "name").contains(name);
                    if (by.equals("me")) {
                        ok &= owner.equals(me);
                    } else if (by.equals("create")) {
                        ok &= creator.equals(me);
                    } else if (by.equals("sub")) {
                        ok &= !owner.equals(me) && team.contains(owner);
                    } else if (by.equals("subcreate")) {
                        ok &= !creator.equals(me) && team.contains(creator);
                    } else if (by.equals("today") || by.equals("week") || by.equals("month")) {
                        ok &= next >= now - DAY && next < periodEnd(by);
                    } else if (by.startsWith("d")) {
                        ok &= updated < now - Integer.parseInt(by.substring(1)) * DAY;
                    }
                    if (r.p("searchfield") != null) {
                        JsonObject sf = Json.parse(r.p("searchfield")).getAsJsonObject();
                        ok &= display(st, b, Json.s(sf, "field")).contains(Json.s(sf, "val"));
                    }
                    if (ok) {
                        rows.add(b);
                    }
                }
                sort(rows, by.equals("add") || r.q("act").equals("new") ? "create_time" : "update_time", "business_id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject b : page(rows, r.pi("p", 1))) {
                    list.add(listItem(st, b));
                }
                int add = can(r.session, "business") ? 1 : 0;
                return Json.obj("status", 1, "info", "success", "page", pages(rows.size()), "list", Json.arr(list),
                        "permission_list", Json.obj("add", add, "view", 1, "edit", add, "delete", add),
                        "fields_list", filterFields(st, r.session.org));
            }
        });
        // 合同里选商机
        s.on("mobile.php", "business", "business_list", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject b : visible(st, r.session, "business")) {
                    if (Json.s(b, "name").contains(r.p("search", ""))) {
                        rows.add(b);
                    }
                }
                sort(rows, "update_time", "business_id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject b : page(rows, r.pi("p", 1))) {
                    list.add(listItem(st, b));
                }
                return Json.obj("status", 1, "info", "success",
                        "data", Json.obj("list", Json.arr(list), "page", pages(rows.size())));
            }
        });
        s.on("mobile.php", "business", "addnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject b = new JsonObject();
                String error = fill(st, r.session.org, "business", b, Json.parse(r.p("params", "{}")).getAsJsonObject(), true);
                if (error != null) {
                    return Json.obj("status", 0, "info", error, "data", error);
                }
                String now = "" + Store.now();
                b.addProperty("org", r.session.org);
                b.addProperty("creator_role_id", r.session.roleId());
                if (Json.s(b, "owner_role_id").length() == 0) {
                    b.addProperty("owner_role_id", r.session.roleId());
                }
                if (Json.s(b, "status_id").length() == 0) {
                    b.addProperty("status_id", Json.s(stages(st, r.session.org).get(0), "status_id"));
                }
                b.addProperty("create_time", now);
                b.addProperty("update_time", now);
                st.insert("business", "business_id", b);
                return Json.obj("status", 1, "info", "添加成功", "data", "添加成功");
            }
        });
        s.on("mobile.php", "business", "editnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject b = find(st, r.session, "business", "business_id", r.p("id", ""));
                if (b == null) {
                    return Json.obj("status", 0, "info", "商机不存在或已删除", "data", "商机不存在或已删除");
                }
                JsonObject edited = Json.copy(b);
                String error = fill(st, r.session.org, "business", edited, Json.parse(r.p("params", "{}")).getAsJsonObject(), false);
                if (error != null) {
                    return Json.obj("status", 0, "info", error, "data", error);
                }
                for (String k : edited.keySet()) {
                    b.add(k, edited.get(k));
                }
                b.addProperty("update_time", "" + Store.now());
                return Json.obj("status", 1, "info", "修改成功", "data", "修改成功");
            }
        });
        // 记录详情：按字段定义给出 {field,name,val,id,form_type,type}
        s.on("mobile.php", "business", "viewnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject b = find(st, r.session, "business", "business_id", r.p("id", ""));
                if (b == null) {
                    return Json.obj("status", -2, "info", "没有权限或商机不存在");
                }
                int edit = can(r.session, "business") ? 1 : 0;
                return Json.obj("status", 1, "info", "success", "data", detail(st, r.session.org, "business", b),
                        "permission", Json.obj("view", 1, "edit", edit, "delete", edit));
            }
        });
        s.on("mobile.php", "business", "delete", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject b = find(st, r.session, "business", "business_id", r.p("business_id", ""));
                if (b == null || !can(r.session, "business")) {
                    return Json.obj("status", 0, "info", "删除失败，没有权限或商机不存在");
                }
                st.delete("business", "business_id", Json.s(b, "business_id"));
                return Json.obj("status", 1, "info", "删除成功", "data", "删除成功");
            }
        });
        // 详情页头部：当前阶段和各页签的条数
        s.on("mobile.php", "business", "dynamic", new StubServer.Handler() {
            public Object handle(Req r) {
                String id = r.p("id", "");
                JsonObject b = find(st, r.session, "business", "business_id", id);
                if (b == null) {
                    return Json.obj("status", 2, "info", "error", "data", "此商机不存在，或已删除");
                }
                JsonObject stage = st.first("stages", "org", r.session.org, "status_id", Json.s(b, "status_id"));
                JsonArray tabs = new JsonArray();
                tabs.add(Json.obj("name", "沟通日志", "count", "" + logs(st, r.session.org, "business", id).size()));
                tabs.add(Json.obj("name", "推进历史", "count", "" + st.where("business_history", "org", r.session.org, "business_id", id).size()));
                tabs.add(Json.obj("name", "合同", "count", "" + st.where("contracts", "org", r.session.org, "business_id", id).size()));
                tabs.add(Json.obj("name", "产品", "count", "" + st.where("business_products", "org", r.session.org, "business_id", id).size()));
                return Json.obj("status", 1, "info", "success", "data", Json.obj("status_id", Json.i(b, "status_id"),
                        "status_name", stage == null ? "" : Json.s(stage, "name"), "focus", 0, "type", tabs));
            }
        });
        s.on("mobile.php", "business", "loglist", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = logs(st, r.session.org, "business", r.p("id", ""));
                sort(rows, "create_time", "log_id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject l : page(rows, r.pi("p", 1))) {
                    JsonObject u = user(st, r.session.org, Json.s(l, "role_id"));
                    list.add(Json.obj("log_id", Json.s(l, "log_id"), "type", 1, "category_id", Json.s(l, "category_id"),
                            "role_id", Json.s(l, "role_id"), "subject", Json.s(l, "subject"), "content", Json.s(l, "content"),
                            "create_date", Json.s(l, "create_time"), "update_date", Json.s(l, "update_time"),
                            "nextstep_time", Json.s(l, "nextstep_time"),
                            "owner", Json.obj("role_id", Json.s(u, "role_id"), "user_name", Json.s(u, "name"),
                                    "img", Json.s(u, "img"), "role_name", Json.s(u, "role_name"),
                                    "department_name", Json.s(u, "department_name"))));
                }
                return Json.obj("status", 1, "info", "success",
                        "data", Json.obj("page", pages(rows.size()), "log_list", Json.arr(list)));
            }
        });
        // 推进时可选的阶段
        s.on("mobile.php", "business", "status", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject stage : stages(st, r.session.org)) {
                    list.add(Json.obj("status_id", Json.s(stage, "status_id"), "name", Json.s(stage, "name")));
                }
                return Json.obj("status", 1, "info", "success", "data", Json.arr(list));
            }
        });
        // 推进：换阶段，记一条推进历史
        s.on("mobile.php", "business", "advance", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject b = find(st, r.session, "business", "business_id", r.p("id", ""));
                if (b == null) {
                    return Json.obj("status", 0, "info", "error", "data", "商机不存在或已删除");
                }
                JsonObject p = Json.parse(r.p("params", "{}")).getAsJsonObject();
                JsonObject stage = st.first("stages", "org", r.session.org, "status_id", Json.s(p, "status_id"));
                if (stage == null) {
                    return Json.obj("status", 0, "info", "error", "data", "请选择推进阶段");
                }
                String now = "" + Store.now();
                b.addProperty("status_id", Json.s(stage, "status_id"));
                if (Json.i(p, "nextstep_time") > 0) {
                    b.addProperty("nextstep_time", Json.s(p, "nextstep_time"));
                }
                b.addProperty("nextstep", Json.s(p, "nextstep"));
                b.addProperty("update_time", now);
                st.insert("business_history", "history_id", Json.obj("org", r.session.org,
                        "business_id", Json.s(b, "business_id"), "status_id", Json.s(stage, "status_id"),
                        "description", Json.s(p, "description"), "nextstep", Json.s(p, "nextstep"),
                        "nextstep_time", Json.s(p, "nextstep_time"), "creator_role_id", r.session.roleId(),
                        "update_role_id", r.session.roleId(), "create_time", now, "update_time", now));
                return Json.obj("status", 1, "info", "success", "data", "推进成功");
            }
        });
        s.on("mobile.php", "business", "advancehistory", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = st.where("business_history", "org", r.session.org, "business_id", r.p("id", ""));
                sort(rows, "update_time", "history_id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject h : rows) {
                    JsonObject u = user(st, r.session.org, Json.s(h, "update_role_id"));
                    JsonObject stage = st.first("stages", "org", r.session.org, "status_id", Json.s(h, "status_id"));
                    list.add(Json.obj("status_id", Json.s(h, "status_id"), "status_name", stage == null ? "" : Json.s(stage, "name"),
                            "description", Json.s(h, "description"), "update_time", Json.s(h, "update_time"),
                            "update_role_id", Json.s(h, "update_role_id"), "role_name", Json.s(u, "name"), "img", Json.s(u, "img")));
                }
                return Json.obj("status", 1, "info", "success", "data", Json.arr(list));
            }
        });
        // 网页版的新建/编辑商机（NewBusinessActivity、BusinessEditActivity 的 WebView）：GET 给表单，POST 保存
        s.on("mobile.php", "Business", "add", new StubServer.Handler() {
            public Object handle(Req r) throws Exception {
                return webForm(st, r, null);
            }
        });
        s.on("mobile.php", "Business", "edit", new StubServer.Handler() {
            public Object handle(Req r) throws Exception {
                JsonObject b = find(st, r.session, "business", "business_id", r.q("id"));
                if (b == null) {
                    return html("<p>商机不存在或已删除</p>");
                }
                return webForm(st, r, b);
            }
        });
        ContractApi.register(s);
        ProductApi.register(s);
        KnowledgeApi.register(s);
    }

    static byte[] webForm(Store st, Req r, JsonObject b) throws Exception {
        String action = b == null ? "add" : "edit&id=" + Json.s(b, "business_id");
        if (r.params.containsKey("name")) {
            JsonObject p = new JsonObject();
            for (String k : r.params.keySet()) {
                p.addProperty(k, r.params.get(k));
            }
            JsonObject row = b == null ? new JsonObject() : Json.copy(b);
            String error = fill(st, r.session.org, "business", row, p, b == null);
            if (error != null) {
                return html("<p>" + error + "</p>");
            }
            String now = "" + Store.now();
            if (b == null) {
                row.addProperty("org", r.session.org);
                row.addProperty("creator_role_id", r.session.roleId());
                row.addProperty("owner_role_id", r.session.roleId());
                row.addProperty("status_id", Json.s(stages(st, r.session.org).get(0), "status_id"));
                row.addProperty("create_time", now);
                row.addProperty("update_time", now);
                st.insert("business", "business_id", row);
            } else {
                for (String k : row.keySet()) {
                    b.add(k, row.get(k));
                }
                b.addProperty("update_time", now);
            }
            return html("<p>保存成功</p>");
        }
        StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"mobile.php?m=Business&a=" + action + "\">");
        for (JsonObject f : st.where("fields", "org", r.session.org, "module", "business")) {
            String ft = Json.s(f, "form_type");
            if (ft.equals("text") || ft.equals("number") || ft.equals("textarea")) {
                sb.append("<p>").append(Json.s(f, "name")).append(" <input name=\"").append(Json.s(f, "field"))
                        .append("\" value=\"").append(b == null ? Json.s(f, "default_value") : Json.s(b, Json.s(f, "field"))).append("\"></p>");
            } else if (ft.equals("customer")) {
                sb.append("<p>").append(Json.s(f, "name")).append(" <input name=\"customer_id\" value=\"")
                        .append(b == null ? "" : Json.s(b, "customer_id")).append("\"> <a href=\"")
                        .append(r.server.baseUrl).append("add_customer:business\">新建客户</a></p>");
            }
        }
        return html(sb.append("<input type=\"submit\" value=\"保存\"></form>").toString());
    }

    static byte[] html(String body) throws Exception {
        return ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes("UTF-8");
    }

    /**
     * Sets a record's field values from a submitted form ({field: value}), after the module's field definitions:
     * arrays (check boxes) are kept one value a line, dates as unix seconds. Returns the first error or null.
     */
    static String fill(Store st, String org, String module, JsonObject row, JsonObject p, boolean adding) {
        for (JsonObject f : st.where("fields", "org", org, "module", module)) {
            String field = Json.s(f, "field");
            JsonElement v = p.get(field);
            if (v == null) {
                if (adding && Json.s(f, "in_add").equals("1") && required(f)) {
                    return Json.s(f, "name") + "不能为空";
                }
                continue;
            }
            String val;
            if (v.isJsonArray()) {
                StringBuilder sb = new StringBuilder();
                for (JsonElement e : v.getAsJsonArray()) {
                    sb.append(sb.length() > 0 ? "\n" : "").append(e.getAsString());
                }
                val = sb.toString();
            } else {
                val = v.isJsonNull() ? "" : v.getAsString().trim();
            }
            if (Json.s(f, "form_type").equals("datetime")) {
                val = "" + seconds(val);
            }
            if ((val.length() == 0 || val.equals("0") && Json.s(f, "form_type").equals("datetime")) && required(f)) {
                return Json.s(f, "name") + "不能为空";
            }
            if (Json.s(f, "form_type").equals("customer") && val.length() > 0
                    && st.first("customers", "org", org, "customer_id", val) == null) {
                return Json.s(f, "name") + "不存在";
            }
            row.addProperty(field, val);
        }
        return null;
    }

    static boolean required(JsonObject f) {
        return Json.s(f, "is_null").equals("1") && Json.s(f, "is_validate").equals("1");
    }

    /** A record's fields for the detail screens: {field, name, val (shown text), id (linked record), form_type, type}. */
    static JsonArray detail(Store st, String org, String module, JsonObject row) {
        JsonArray data = new JsonArray();
        for (JsonObject f : st.where("fields", "org", org, "module", module)) {
            String field = Json.s(f, "field");
            String id = Json.s(f, "form_type").equals("customer") || Json.s(f, "form_type").equals("contacts")
                    || field.equals("status_id") || field.equals("owner_role_id") ? Json.s(row, field) : "";
            data.add(Json.obj("field", field, "name", Json.s(f, "name"), "val", display(st, row, field), "id", id,
                    "form_type", Json.s(f, "form_type"), "type", Json.i(f, "is_main")));
        }
        return data;
    }

    /** A field of a record as shown: linked records by name. */
    static String display(Store st, JsonObject row, String field) {
        String org = Json.s(row, "org");
        String v = Json.s(row, field);
        JsonObject o = null;
        String key = "name";
        if (field.equals("customer_id")) {
            o = st.first("customers", "org", org, "customer_id", v);
        } else if (field.equals("contacts_id")) {
            o = st.first("contacts", "org", org, "contacts_id", v);
        } else if (field.equals("status_id")) {
            o = st.first("stages", "org", org, "status_id", v);
        } else if (field.endsWith("role_id")) {
            o = user(st, org, v);
        } else if (field.equals("business_id")) {
            o = st.first("business", "org", org, "business_id", v);
        } else if (field.equals("supplier_id")) {
            o = st.first("suppliers", "org", org, "supplier_id", v);
        } else {
            return v;
        }
        return o == null ? "" : Json.s(o, key);
    }

    static JsonObject listItem(Store st, JsonObject b) {
        return Json.obj("business_id", Json.s(b, "business_id"), "name", Json.s(b, "name"),
                "customer_name", display(st, b, "customer_id"), "total_price", Json.s(b, "total_price"));
    }

    /** The list's field filter: the name as text and the stage as a choice. */
    static JsonArray filterFields(Store st, String org) {
        List<String> names = new ArrayList<String>();
        for (JsonObject stage : stages(st, org)) {
            names.add(Json.s(stage, "name"));
        }
        JsonArray a = new JsonArray();
        a.add(Json.obj("field", "name", "form_type", "text", "name", "商机名称", "input_tips", "", "setting", new JsonObject()));
        a.add(Json.obj("field", "status_id", "form_type", "box", "name", "商机阶段", "input_tips", "",
                "setting", Json.obj("type", "select", "data", Json.arr(names))));
        return a;
    }

    static List<JsonObject> stages(Store st, String org) {
        List<JsonObject> rows = st.where("stages", "org", org);
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Json.i(a, "order_id") - Json.i(b, "order_id");
            }
        });
        return rows;
    }

    /** Follow-up logs written on a record (logs rows with module and module_id). */
    static List<JsonObject> logs(Store st, String org, String module, String id) {
        return st.where("logs", "org", org, "module", module, "module_id", id);
    }

    static JsonObject user(Store st, String org, String roleId) {
        JsonObject u = st.first("users", "org", org, "role_id", roleId);
        return u == null ? new JsonObject() : u;
    }

    /** The session's role and every role whose parent chain reaches it. */
    static Set<String> team(Store st, Session session) {
        Set<String> team = new HashSet<String>();
        team.add(session.roleId());
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject u : st.where("users", "org", session.org)) {
                if (team.contains(Json.s(u, "parent_role_id")) && team.add(Json.s(u, "role_id"))) {
                    grew = true;
                }
            }
        }
        return team;
    }

    static boolean admin(Session session) {
        return Json.i(session.user, "admin") == 1;
    }

    /** Administrators may do everything; others what their permission list names. */
    static boolean can(Session session, String module) {
        return admin(session) || Store.array(session.user, "permission").toString().contains("\"" + module + "\"");
    }

    /** Records of the session's organisation that the user sees: all for an administrator, else his team's. */
    static List<JsonObject> visible(Store st, Session session, String table) {
        Set<String> team = team(st, session);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : st.where(table, "org", session.org)) {
            if (admin(session) || team.contains(Json.s(row, "owner_role_id")) || team.contains(Json.s(row, "creator_role_id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonObject find(Store st, Session session, String table, String idKey, String id) {
        for (JsonObject row : visible(st, session, table)) {
            if (Json.s(row, idKey).equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** Newest first by the time key, then by id. */
    static void sort(List<JsonObject> rows, final String timeKey, final String idKey) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                long d = Long.parseLong("0" + Json.s(b, timeKey)) - Long.parseLong("0" + Json.s(a, timeKey));
                return d != 0 ? (d > 0 ? 1 : -1) : Json.i(b, idKey) - Json.i(a, idKey);
            }
        });
    }

    static List<JsonObject> page(List<JsonObject> rows, int p) {
        int from = Math.max(0, (p - 1) * PAGE_SIZE);
        return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    static int pages(int count) {
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** End (unix seconds) of today, this week or this month. */
    static long periodEnd(String by) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (by.equals("week")) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
            c.add(Calendar.DAY_OF_MONTH, 7);
        } else if (by.equals("month")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 1);
        } else {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis() / 1000;
    }

    /** A submitted date as unix seconds: digits are seconds already, else "yyyy-MM-dd[ HH:mm[:ss]]"; 0 when unset. */
    static long seconds(String v) {
        if (v.matches("\\d+")) {
            return Long.parseLong(v);
        }
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                return new SimpleDateFormat(f).parse(v).getTime() / 1000;
            } catch (ParseException e) {
                // next format
            }
        }
        return 0;
    }
}
