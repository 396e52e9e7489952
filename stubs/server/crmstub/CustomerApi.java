/* CRM stand-in server: m=customer (list, pool, view, add/edit by the field form, follow, claim, delete), the
 * field definitions (m=index&a=fields), the address book (m=Message&a=index) and the field sign-in (m=sign&a=sign_in). */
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomerApi {
    static final int PAGE_SIZE = 10;

    public static void register(final StubServer s) {
        final Store st = s.store;
        StubServer.Handler index = new StubServer.Handler() {
            public Object handle(Req r) {
                return customerIndex(st, r);
            }
        };
        s.on("mobile.php", "customer", "index", index);
        // m=Customer&by=me|sub come without a=: the default action is index
        s.on("mobile.php", "customer", "", index);
        s.on("mobile.php", "customer", "customer_list", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = visibleCustomers(st, r.session);
                sortDesc(rows, "create_time");
                rows = search(rows, "name", r.p("search"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : page(rows, r.pi("p", 1))) {
                    JsonObject contact = st.first("contacts", "org", r.session.org, "contacts_id", Json.s(c, "contacts_id"));
                    list.add(Json.obj("customer_id", Json.s(c, "customer_id"), "name", Json.s(c, "name"),
                            "contacts_id", contact == null ? "" : Json.s(contact, "contacts_id"),
                            "contacts_name", contact == null ? "" : Json.s(contact, "name")));
                }
                return Json.obj("status", 1, "info", "success", "data", Json.obj("page", pages(rows.size()), "list", Json.arr(list)));
            }
        });
        s.on("mobile.php", "customer", "viewnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = customer(st, r.session, r.p("id", ""));
                if (c == null) {
                    return Json.obj("status", 0, "info", "此客户不存在或已删除");
                }
                if (!seesCustomer(st, r.session, c)) {
                    return Json.obj("status", -2, "info", "您没有此权限");
                }
                int edit = mayChange(st, r.session, Json.s(c, "owner_role_id")) ? 1 : 0;
                return Json.obj("status", 1, "info", "success", "data", view(st, r.session, "customer", c),
                        "permission", Json.obj("view", 1, "add", may(r.session, "customer") ? 1 : 0, "edit", edit, "delete", edit));
            }
        });
        s.on("mobile.php", "customer", "addnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject params = Json.parse(r.p("params", "{}")).getAsJsonObject();
                JsonObject lead = null;
                if (r.p("leads_id") != null) {
                    lead = st.first("leads", "org", r.session.org, "leads_id", r.p("leads_id"));
                    if (lead == null || Json.s(lead, "is_transformed").equals("1")) {
                        return Json.obj("status", 0, "info", "此线索不存在或已转换", "data", "此线索不存在或已转换");
                    }
                }
                JsonObject c = newRecord(r.session);
                String error = fill(st, r.session, "customer", params, c, "customers", "customer_id");
                if (error != null) {
                    return Json.obj("status", 0, "info", error, "data", error);
                }
                if (Json.s(c, "owner_role_id").length() == 0) {
                    c.addProperty("owner_role_id", r.session.roleId());
                }
                st.insert("customers", "customer_id", c);
                savePrimaryContact(st, r.session, params, c);
                if (lead != null) {
                    lead.addProperty("is_transformed", "1");
                    lead.addProperty("customer_id", Json.s(c, "customer_id"));
                    lead.addProperty("update_time", String.valueOf(Store.now()));
                    return Json.obj("status", 1, "info", "success", "data", "线索转换成功");
                }
                return Json.obj("status", 1, "info", "success", "data", "添加客户成功");
            }
        });
        s.on("mobile.php", "customer", "editnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = customer(st, r.session, r.p("id", ""));
                if (c == null) {
                    return Json.obj("status", 0, "info", "此客户不存在或已删除", "data", "此客户不存在或已删除");
                }
                if (!mayChange(st, r.session, Json.s(c, "owner_role_id"))) {
                    return Json.obj("status", 0, "info", "您没有此权限", "data", "您没有此权限");
                }
                JsonObject params = Json.parse(r.p("params", "{}")).getAsJsonObject();
                JsonObject changed = Json.copy(c);
                String error = fill(st, r.session, "customer", params, changed, "customers", "customer_id");
                if (error != null) {
                    return Json.obj("status", 0, "info", error, "data", error);
                }
                for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
                    c.add(e.getKey(), e.getValue());
                }
                c.addProperty("update_time", String.valueOf(Store.now()));
                savePrimaryContact(st, r.session, params, c);
                return Json.obj("status", 1, "info", "success", "data", "修改客户成功");
            }
        });
        s.on("mobile.php", "customer", "delete", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = customer(st, r.session, r.p("customer_id", ""));
                if (c == null) {
                    return Json.obj("status", 0, "info", "此客户不存在或已删除");
                }
                if (!mayChange(st, r.session, Json.s(c, "owner_role_id"))) {
                    return Json.obj("status", 0, "info", "您没有此权限");
                }
                st.delete("customers", "customer_id", Json.s(c, "customer_id"));
                return Json.obj("status", 1, "info", "删除成功");
            }
        });
        s.on("mobile.php", "customer", "focus", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = customer(st, r.session, r.p("id", ""));
                if (c == null) {
                    return Json.obj("status", 0, "info", "此客户不存在或已删除");
                }
                JsonArray focus = Store.array(c, "focus");
                JsonElement me = Json.el(r.session.roleId());
                int now;
                if (focus.contains(me)) {
                    focus.remove(me);
                    now = 0;
                } else {
                    focus.add(me);
                    now = 1;
                }
                c.add("focus", focus);
                return Json.obj("status", 1, "data", now, "info", now == 1 ? "关注成功" : "已取消关注");
            }
        });
        s.on("mobile.php", "customer", "receive", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = customer(st, r.session, r.p("customer_id", ""));
                if (c == null || Json.s(c, "owner_role_id").length() > 0) {
                    return Json.obj("status", 0, "info", "该客户已被领取");
                }
                c.addProperty("owner_role_id", r.session.roleId());
                c.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "info", "领取成功");
            }
        });
        s.on("mobile.php", "customer", "dynamic", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = customer(st, r.session, r.p("id", ""));
                if (c == null) {
                    return Json.obj("status", 2, "info", "error", "data", "此客户不存在或已删除");
                }
                if (!seesCustomer(st, r.session, c)) {
                    return Json.obj("status", -2, "info", "您没有此权限");
                }
                String id = Json.s(c, "customer_id");
                String org = r.session.org;
                List<JsonObject> tabs = new ArrayList<JsonObject>();
                tabs.add(tab("沟通日志", logs(st, org, "customer", id).size()));
                tabs.add(tab("联系人", st.where("contacts", "org", org, "customer_id", id).size()));
                tabs.add(tab("商机", st.where("business", "org", org, "customer_id", id).size()));
                tabs.add(tab("合同", st.where("contracts", "org", org, "customer_id", id).size()));
                tabs.add(tab("任务", st.where("tasks", "org", org, "module", "customer", "module_id", id).size()));
                int focus = Store.array(c, "focus").contains(Json.el(r.session.roleId())) ? 1 : 0;
                return Json.obj("status", 1, "info", "success", "data", Json.obj("focus", focus, "status_id", 0,
                        "status_name", "", "type", Json.arr(tabs)));
            }
        });
        s.on("mobile.php", "customer", "loglist", new StubServer.Handler() {
            public Object handle(Req r) {
                return logList(st, r, "customer");
            }
        });
        s.on("mobile.php", "index", "fields", new StubServer.Handler() {
            public Object handle(Req r) {
                return fieldsReply(st, r);
            }
        });
        s.on("mobile.php", "Message", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                return addressBook(st, r);
            }
        });
        s.on("mobile.php", "sign", "sign_in", new StubServer.Handler() {
            public Object handle(Req r) {
                return signIn(st, r);
            }
        });
        ContactsApi.register(s);
        LeadsApi.register(s);
    }

    /** m=Customer&a=index: all / by=me|sub|focus|myshare|share|today|week|month|add|update, the pool, newest, search, field filter. */
    static JsonObject customerIndex(Store st, Req r) {
        Session s = r.session;
        String by = r.q("by");
        List<JsonObject> rows;
        if (r.q("content").equals("resource")) {
            rows = st.where("customers", "org", s.org, "owner_role_id", "");
        } else {
            rows = visibleCustomers(st, s);
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        Set<String> subs = subordinates(st, s.org, s.roleId());
        long now = Store.now();
        for (JsonObject c : rows) {
            String owner = Json.s(c, "owner_role_id");
            long created = time(c, "create_time");
            boolean keep;
            if (by.equals("me")) {
                keep = owner.equals(s.roleId());
            } else if (by.equals("sub")) {
                keep = subs.contains(owner);
            } else if (by.equals("focus")) {
                keep = Store.array(c, "focus").contains(Json.el(s.roleId()));
            } else if (by.equals("myshare")) {
                keep = owner.equals(s.roleId()) && Store.array(c, "share_role_ids").size() > 0;
            } else if (by.equals("share")) {
                keep = Store.array(c, "share_role_ids").contains(Json.el(s.roleId()));
            } else if (by.equals("today")) {
                keep = created >= since(Calendar.DAY_OF_MONTH);
            } else if (by.equals("week")) {
                keep = created >= since(Calendar.DAY_OF_WEEK);
            } else if (by.equals("month")) {
                keep = created >= since(Calendar.MONTH);
            } else if (r.q("act").equals("new")) {
                keep = created >= now - 7 * 24 * 3600;
            } else {
                keep = true;
            }
            if (keep) {
                out.add(c);
            }
        }
        if (by.equals("update")) {
            sortDesc(out, "update_time");
        } else {
            sortDesc(out, "create_time");
        }
        out = search(out, "name", r.p("search"));
        out = search(out, "name", r.p("name"));
        if (r.p("searchfield") != null) {
            JsonObject f = Json.parse(r.p("searchfield")).getAsJsonObject();
            out = search(out, Json.s(f, "field"), Json.s(f, "val"));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : page(out, r.pi("p", 1))) {
            list.add(Json.obj("customer_id", Json.s(c, "customer_id"), "name", Json.s(c, "name"),
                    "owner_name", userName(st, s.org, Json.s(c, "owner_role_id")), "industry", Json.s(c, "industry")));
        }
        int add = may(s, "customer") ? 1 : 0;
        return Json.obj("status", 1, "info", "success", "page", pages(out.size()), "list", Json.arr(list),
                "permission_list", Json.obj("add", add, "view", 1, "edit", add, "delete", add),
                "fields_list", filterFields(st, s.org, "customer"));
    }

    /** The fields a list can be filtered by: the record's text fields (typed value) and boxes (their option labels). */
    static JsonArray filterFields(Store st, String org, String module) {
        JsonArray out = new JsonArray();
        for (JsonObject f : fields(st, org, module)) {
            String type = Json.s(f, "form_type");
            if ((!type.equals("text") && !type.equals("box")) || f.has("contacts_field")) {
                continue;
            }
            JsonObject item = Json.obj("field", Json.s(f, "field"), "form_type", type, "name", Json.s(f, "name"),
                    "input_tips", Json.s(f, "input_tips"), "setting", "");
            if (type.equals("box") && boxType(f).length() > 0) {
                JsonObject setting = f.getAsJsonObject("setting");
                List<String> labels = new ArrayList<String>();
                for (Map.Entry<String, JsonElement> e : setting.getAsJsonObject("data").entrySet()) {
                    labels.add(e.getValue().getAsString());
                }
                item.add("setting", Json.obj("type", Json.s(setting, "type"), "data", Json.arr(labels)));
            }
            out.add(item);
        }
        return out;
    }

    /** m=index&a=fields {params={action, module[, leads_id]}}: the form's field definitions, a lead's values as defaults. */
    static JsonObject fieldsReply(Store st, Req r) {
        JsonObject params = Json.parse(r.p("params", "{}")).getAsJsonObject();
        String module = Json.s(params, "module");
        List<JsonObject> defs = fields(st, r.session.org, module);
        if (defs.isEmpty()) {
            return Json.obj("status", 0, "info", "没有此模块的字段");
        }
        JsonObject lead = null;
        if (params.has("leads_id")) {
            lead = st.first("leads", "org", r.session.org, "leads_id", Json.s(params, "leads_id"));
        }
        JsonArray data = new JsonArray();
        for (JsonObject f : defs) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"is_main", "field", "name", "form_type", "default_value", "max_length",
                    "is_unique", "is_null", "is_validate", "in_add", "input_tips"}) {
                item.addProperty(key, Json.s(f, key));
            }
            item.add("setting", f.has("setting") ? f.get("setting") : Json.el(""));
            if (lead != null && f.has("leads_field")) {
                item.addProperty("default_value", Json.s(lead, Json.s(f, "leads_field")));
            }
            data.add(item);
        }
        return Json.obj("status", 1, "info", "success", "data", data);
    }

    /** m=Message&a=index: the colleagues of the organisation (status 3 with departments), of a department
     * (status 2), one colleague's card (from_role_id) or one's subordinates (by=sub). */
    static JsonObject addressBook(Store st, Req r) {
        Session s = r.session;
        String name = r.p("name", "");
        if (r.q("from_role_id").length() > 0) {
            JsonObject u = st.first("users", "org", s.org, "role_id", r.q("from_role_id"));
            if (u == null) {
                return Json.obj("status", 0, "info", "该用户不存在");
            }
            JsonObject card = colleague(u);
            for (String key : new String[]{"sex", "email", "address"}) {
                card.addProperty(key, Json.s(u, key));
            }
            return Json.obj("status", 1, "info", "success", "data", card);
        }
        List<JsonObject> users = new ArrayList<JsonObject>();
        Set<String> subs = subordinates(st, s.org, s.roleId());
        String department = r.q("department_id");
        for (JsonObject u : st.where("users", "org", s.org)) {
            if (r.q("by").equals("sub") && !subs.contains(Json.s(u, "role_id"))) {
                continue;
            }
            if (department.length() > 0 && !department.equals("0") && !department.equals(Json.s(u, "department_id"))) {
                continue;
            }
            if (Json.s(u, "name").contains(name)) {
                users.add(colleague(u));
            }
        }
        if (r.q("by").equals("sub")) {
            return Json.obj("status", 1, "info", "success", "data", Json.arr(users));
        }
        if (department.length() > 0 && !department.equals("0")) {
            return Json.obj("status", 2, "info", "success", "data", Json.arr(users));
        }
        List<JsonObject> departments = new ArrayList<JsonObject>();
        for (JsonObject d : st.where("departments", "org", s.org)) {
            departments.add(Json.obj("name", Json.s(d, "name"), "department_id", Json.s(d, "department_id")));
        }
        return Json.obj("status", 3, "info", "success", "data",
                Json.obj("departments_list", Json.arr(departments), "user_list", Json.arr(users)));
    }

    private static JsonObject colleague(JsonObject u) {
        return Json.obj("user_name", Json.s(u, "name"), "role_id", Json.s(u, "role_id"), "role_name", Json.s(u, "role_name"),
                "department_id", Json.s(u, "department_id"), "department_name", Json.s(u, "department_name"),
                "img", Json.s(u, "img"), "telephone", Json.s(u, "telephone"));
    }

    /** m=sign&a=sign_in {x, y, title, address, log[, customer_id], img[]}: a field sign-in, with its photos. */
    static JsonObject signIn(Store st, Req r) {
        Session s = r.session;
        if (r.p("x", "").length() == 0 || r.p("y", "").length() == 0) {
            return Json.obj("status", 0, "info", "位置未获取");
        }
        JsonObject sign = newRecord(s);
        sign.addProperty("role_id", s.roleId());
        for (String key : new String[]{"x", "y", "title", "address", "log"}) {
            sign.addProperty(key, r.p(key, ""));
        }
        String customerId = r.p("customer_id", "");
        JsonObject c = customer(st, s, customerId);
        sign.addProperty("customer_id", c == null ? "" : customerId);
        sign.addProperty("customer_name", c == null ? "" : Json.s(c, "name"));
        sign.addProperty("sign_type", "1");
        List<String> imgs = new ArrayList<String>();
        for (Map.Entry<String, Object[]> f : r.files.entrySet()) {
            imgs.add(st.putFile("sign", (String) f.getValue()[0], (byte[]) f.getValue()[1]));
        }
        sign.add("img", Json.arr(imgs));
        st.insert("signs", "sign_id", sign);
        return Json.obj("status", 1, "info", "签到成功");
    }

    /** m=customer|leads&a=loglist {id, p}: the record's follow-up logs and, for a customer, its sign-ins (type 2). */
    static JsonObject logList(Store st, Req r, String module) {
        String org = r.session.org;
        String id = r.p("id", "");
        JsonObject record = module.equals("customer") ? customer(st, r.session, id) : LeadsApi.lead(st, r.session, id);
        if (record != null && !(module.equals("customer") ? seesCustomer(st, r.session, record) : LeadsApi.sees(st, r.session, record))) {
            return Json.obj("status", -2, "info", "您没有此权限", "data", Json.obj("page", 1, "log_list", new JsonArray()));
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject log : logs(st, org, module, id)) {
            String role = Json.s(log, "creator_role_id");
            items.add(Json.obj("log_id", Json.s(log, "log_id"), "type", 1, "category_id", Json.s(log, "category_id"),
                    "subject", Json.s(log, "subject"), "content", Json.s(log, "content"),
                    "create_date", Json.s(log, "create_time"), "update_date", Json.s(log, "update_time"),
                    "role_id", role, "owner", owner(st, org, role), "about_roles_name", ""));
        }
        if (module.equals("customer")) {
            for (JsonObject sign : st.where("signs", "org", org, "customer_id", id)) {
                String role = Json.s(sign, "role_id");
                items.add(Json.obj("log_id", Json.s(sign, "sign_id"), "type", 2, "category_id", "1",
                        "subject", Json.s(sign, "title"), "content", Json.s(sign, "log"),
                        "create_date", Json.s(sign, "create_time"), "role_id", role, "owner", owner(st, org, role),
                        "about_roles_name", Json.s(sign, "customer_name"),
                        "sign_data", Json.obj("sign_id", Json.s(sign, "sign_id"), "address", Json.s(sign, "address"),
                                "title", Json.s(sign, "title"))));
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.valueOf(time(b, "create_date")).compareTo(time(a, "create_date"));
            }
        });
        return Json.obj("status", 1, "info", "success", "data",
                Json.obj("page", pages(items.size()), "log_list", Json.arr(page(items, r.pi("p", 1)))));
    }

    /** Follow-up logs written on a record (log rows with module and module_id). */
    static List<JsonObject> logs(Store st, String org, String module, String id) {
        return st.where("logs", "org", org, "module", module, "module_id", id);
    }

    private static JsonObject owner(Store st, String org, String roleId) {
        JsonObject u = st.first("users", "org", org, "role_id", roleId);
        if (u == null) {
            return Json.obj("role_id", roleId, "user_name", "", "role_name", "", "department_name", "", "img", "");
        }
        return Json.obj("role_id", roleId, "user_name", Json.s(u, "name"), "role_name", Json.s(u, "role_name"),
                "department_name", Json.s(u, "department_name"), "img", Json.s(u, "img"));
    }

    private static JsonObject tab(String name, int count) {
        return Json.obj("name", name, "count", String.valueOf(count));
    }

    /** The primary contact (is_main 2 fields, each naming its contact field) is saved as the customer's contact. */
    private static void savePrimaryContact(Store st, Session s, JsonObject params, JsonObject c) {
        JsonObject values = new JsonObject();
        for (JsonObject f : fields(st, s.org, "customer")) {
            if (f.has("contacts_field") && params.has(Json.s(f, "field"))) {
                values.addProperty(Json.s(f, "contacts_field"), Json.s(params, Json.s(f, "field")));
            }
        }
        if (Json.s(values, "name").length() == 0) {
            return;
        }
        JsonObject contact = st.first("contacts", "org", s.org, "contacts_id", Json.s(c, "contacts_id"));
        if (contact == null) {
            contact = newRecord(s);
            contact.addProperty("customer_id", Json.s(c, "customer_id"));
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                contact.add(e.getKey(), e.getValue());
            }
            st.insert("contacts", "contacts_id", contact);
            c.addProperty("contacts_id", Json.s(contact, "contacts_id"));
        } else {
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                contact.add(e.getKey(), e.getValue());
            }
            contact.addProperty("update_time", String.valueOf(Store.now()));
        }
    }

    // ---- shared by the customer, contacts and leads routes ----

    /** A new record of the session's organisation, created now by the session's user. */
    static JsonObject newRecord(Session s) {
        String now = String.valueOf(Store.now());
        return Json.obj("org", s.org, "creator_role_id", s.roleId(), "create_time", now, "update_time", now);
    }

    static JsonObject customer(Store st, Session s, String id) {
        return st.first("customers", "org", s.org, "customer_id", id);
    }

    /** Customers the user may list: all of the organisation's owned ones for an admin, else those of the user and subordinates. */
    static List<JsonObject> visibleCustomers(Store st, Session s) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : st.where("customers", "org", s.org)) {
            String owner = Json.s(c, "owner_role_id");
            if (owner.length() > 0 && (admin(s) || team(st, s).contains(owner))) {
                out.add(c);
            }
        }
        return out;
    }

    /** A pooled customer (no owner) may be seen by anyone, to claim it. */
    static boolean seesCustomer(Store st, Session s, JsonObject c) {
        String owner = Json.s(c, "owner_role_id");
        return owner.length() == 0 || admin(s) || team(st, s).contains(owner);
    }

    /** Edit and delete: an admin, the owner or the owner's bosses. */
    static boolean mayChange(Store st, Session s, String owner) {
        return admin(s) || team(st, s).contains(owner);
    }

    static boolean admin(Session s) {
        return Json.i(s.user, "admin") == 1;
    }

    /** Whether the user's permission list holds the module (admins hold all). */
    static boolean may(Session s, String module) {
        return admin(s) || Store.array(s.user, "permission").contains(Json.el(module));
    }

    /** The user and everyone below in the parent_role_id chain. */
    static Set<String> team(Store st, Session s) {
        Set<String> out = subordinates(st, s.org, s.roleId());
        out.add(s.roleId());
        return out;
    }

    static Set<String> subordinates(Store st, String org, String roleId) {
        Set<String> out = new LinkedHashSet<String>();
        for (JsonObject u : st.where("users", "org", org, "parent_role_id", roleId)) {
            if (out.add(Json.s(u, "role_id"))) {
                out.addAll(subordinates(st, org, Json.s(u, "role_id")));
            }
        }
        return out;
    }

    static String userName(Store st, String org, String roleId) {
        JsonObject u = st.first("users", "org", org, "role_id", roleId);
        return u == null ? "" : Json.s(u, "name");
    }

    /** A module's field definitions from the "fields" rows (rows without org serve every organisation). */
    static List<JsonObject> fields(Store st, String org, String module) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : st.where("fields", "module", module)) {
            if (!f.has("org") || Json.s(f, "org").equals(org)) {
                out.add(f);
            }
        }
        return out;
    }

    /**
     * Copies the submitted form values into the row, field by field as each form type is stored: the owner
     * and pickers keep the chosen id, check boxes their labels joined by newlines, addresses their parts joined
     * by spaces, times unix seconds. Returns the refusal message, or null.
     */
    static String fill(Store st, Session s, String module, JsonObject params, JsonObject row, String table, String idKey) {
        for (JsonObject f : fields(st, s.org, module)) {
            String field = Json.s(f, "field");
            if (!params.has(field) || f.has("contacts_field")) {
                continue;
            }
            JsonElement v = params.get(field);
            String type = Json.s(f, "form_type");
            String value;
            if (v.isJsonArray()) {
                List<String> parts = new ArrayList<String>();
                for (JsonElement e : v.getAsJsonArray()) {
                    if (e.getAsString().length() > 0) {
                        parts.add(e.getAsString());
                    }
                }
                value = join(parts, type.equals("address") ? " " : "\n");
            } else {
                value = v.isJsonNull() ? "" : v.getAsString();
                if (type.equals("box") && boxType(f).equals("checkbox")) {
                    value = value.replace(",", "\n");
                }
            }
            if (value.equals("null")) {
                value = "";
            }
            if (type.equals("datetime")) {
                value = seconds(value);
            }
            row.addProperty(field, value);
        }
        for (JsonObject f : fields(st, s.org, module)) {
            String field = Json.s(f, "field");
            String value = Json.s(row, field);
            if (Json.s(f, "is_null").equals("1") && Json.s(f, "is_validate").equals("1") && value.length() == 0
                    && !f.has("contacts_field") && !Json.s(f, "form_type").equals("user")) {
                return Json.s(f, "name") + "不能为空";
            }
            if (Json.s(f, "is_unique").equals("1") && value.length() > 0) {
                for (JsonObject other : st.where(table, "org", s.org, field, value)) {
                    if (!Json.s(other, idKey).equals(Json.s(row, idKey))) {
                        return Json.s(f, "name") + "已存在";
                    }
                }
            }
        }
        return null;
    }

    /** A box field's kind: select, radio or checkbox. */
    static String boxType(JsonObject f) {
        return f.has("setting") && f.get("setting").isJsonObject() ? Json.s(f.getAsJsonObject("setting"), "type") : "";
    }

    /** A record's fields as the record view shows them: {field, name, val, id, form_type, type}. */
    static JsonArray view(Store st, Session s, String module, JsonObject row) {
        JsonArray data = new JsonArray();
        for (JsonObject f : fields(st, s.org, module)) {
            String field = Json.s(f, "field");
            String type = Json.s(f, "form_type");
            String val = Json.s(row, field);
            String id = "";
            int kind = 1;
            if (f.has("contacts_field")) {
                JsonObject contact = st.first("contacts", "org", s.org, "contacts_id", Json.s(row, "contacts_id"));
                val = contact == null ? "" : Json.s(contact, Json.s(f, "contacts_field"));
            } else if (type.equals("user")) {
                id = val;
                val = userName(st, s.org, id);
            } else if (type.equals("customer")) {
                id = val;
                JsonObject c = customer(st, s, id);
                val = c == null ? "" : Json.s(c, "name");
                kind = 3;
            } else if (type.equals("contacts")) {
                id = val;
                JsonObject contact = st.first("contacts", "org", s.org, "contacts_id", id);
                val = contact == null ? "" : Json.s(contact, "name");
            }
            data.add(Json.obj("field", field, "name", Json.s(f, "name"), "val", val, "id", id, "form_type", type, "type", kind));
        }
        String creator = Json.s(row, "creator_role_id");
        data.add(Json.obj("field", "creator_role_id", "name", "创建人", "val", userName(st, s.org, creator), "id", creator,
                "form_type", "user", "type", 1));
        data.add(Json.obj("field", "create_time", "name", "创建时间", "val", Json.s(row, "create_time"), "id", "",
                "form_type", "datetime", "type", 1));
        data.add(Json.obj("field", "update_time", "name", "更新时间", "val", Json.s(row, "update_time"), "id", "",
                "form_type", "datetime", "type", 1));
        return data;
    }

    /** Keeps the rows whose field holds the text (a null or empty text keeps all). */
    static List<JsonObject> search(List<JsonObject> rows, String field, String text) {
        if (text == null || text.length() == 0) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            if (Json.s(row, field).contains(text)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Newest first; rows of the same second keep the later-added first. */
    static void sortDesc(List<JsonObject> rows, final String key) {
        Collections.reverse(rows);
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.valueOf(time(b, key)).compareTo(time(a, key));
            }
        });
    }

    /** A time field in unix seconds, 0 when absent. */
    static long time(JsonObject row, String key) {
        try {
            return Long.parseLong(Json.s(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static <T> List<T> page(List<T> rows, int p) {
        int from = Math.max(0, (p - 1) * PAGE_SIZE);
        return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())));
    }

    static int pages(int count) {
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** Start of this day, week or month (by the calendar field named), in unix seconds. */
    private static long since(int field) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.DAY_OF_WEEK) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis() / 1000;
    }

    /** A time as unix seconds: kept when it already is, read from "yyyy-MM-dd HH:mm[:ss]" otherwise. */
    static String seconds(String value) {
        if (value.length() == 0 || value.matches("[0-9]+")) {
            return value;
        }
        String pattern = value.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
        try {
            return String.valueOf(new SimpleDateFormat(pattern).parse(value).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(p);
        }
        return sb.toString();
    }
}
