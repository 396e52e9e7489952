/* CRM stand-in server: m=contacts — a customer's contacts: list and search, view, add, edit, delete, pick. */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsApi {
    public static void register(final StubServer s) {
        final Store st = s.store;
        s.on("mobile.php", "contacts", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                if (!CustomerApi.may(r.session, "contacts")) {
                    return Json.obj("status", -2, "info", "您没有此权限");
                }
                String customerId = r.q("customer_id");
                if (r.q("business_id").length() > 0) {
                    JsonObject b = st.first("business", "org", r.session.org, "business_id", r.q("business_id"));
                    customerId = b == null ? "-" : Json.s(b, "customer_id");
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject c : visibleContacts(st, r.session)) {
                    if (customerId.length() == 0 || Json.s(c, "customer_id").equals(customerId)) {
                        rows.add(c);
                    }
                }
                CustomerApi.sortDesc(rows, "create_time");
                rows = CustomerApi.search(rows, "name", r.p("search"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : CustomerApi.page(rows, r.pi("p", 1))) {
                    int change = mayChange(st, r.session, c) ? 1 : 0;
                    list.add(Json.obj("contacts_id", Json.s(c, "contacts_id"), "name", Json.s(c, "name"),
                            "customer_name", customerName(st, r.session, Json.s(c, "customer_id")),
                            "telephone", Json.s(c, "telephone"),
                            "permission", Json.obj("view", 1, "edit", change, "delete", change)));
                }
                return Json.obj("status", 1, "info", "success", "data", Json.obj("page", CustomerApi.pages(rows.size()),
                        "list", Json.arr(list), "permission_list", Json.obj("add", 1)));
            }
        });
        s.on("mobile.php", "contacts", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = contact(st, r.session, r.p("id", ""));
                if (c == null) {
                    return Json.obj("status", 0, "info", "此联系人不存在或已删除");
                }
                if (!sees(st, r.session, c)) {
                    return Json.obj("status", -2, "info", "您没有此权限");
                }
                return Json.obj("status", 1, "info", "success", "customer_id", Json.s(c, "customer_id"),
                        "data", CustomerApi.view(st, r.session, "contacts", c));
            }
        });
        s.on("mobile.php", "contacts", "add", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject params = Json.parse(r.p("params", "{}")).getAsJsonObject();
                JsonObject c = CustomerApi.newRecord(r.session);
                String error = CustomerApi.fill(st, r.session, "contacts", params, c, "contacts", "contacts_id");
                if (error == null && CustomerApi.customer(st, r.session, Json.s(c, "customer_id")) == null) {
                    error = "请选择所属客户";
                }
                if (error != null) {
                    return Json.obj("status", 0, "info", error, "data", error);
                }
                st.insert("contacts", "contacts_id", c);
                return Json.obj("status", 1, "info", "success", "data", "添加联系人成功");
            }
        });
        s.on("mobile.php", "contacts", "edit", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = contact(st, r.session, r.p("id", ""));
                if (c == null) {
                    return Json.obj("status", 0, "info", "此联系人不存在或已删除", "data", "此联系人不存在或已删除");
                }
                if (!mayChange(st, r.session, c)) {
                    return Json.obj("status", 0, "info", "您没有此权限", "data", "您没有此权限");
                }
                JsonObject params = Json.parse(r.p("params", "{}")).getAsJsonObject();
                JsonObject changed = Json.copy(c);
                String error = CustomerApi.fill(st, r.session, "contacts", params, changed, "contacts", "contacts_id");
                if (error != null) {
                    return Json.obj("status", 0, "info", error, "data", error);
                }
                for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
                    c.add(e.getKey(), e.getValue());
                }
                c.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "info", "success", "data", "修改联系人成功");
            }
        });
        s.on("mobile.php", "contacts", "delete", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = contact(st, r.session, r.p("contacts_id", ""));
                if (c == null) {
                    return Json.obj("status", 0, "info", "此联系人不存在或已删除");
                }
                if (!mayChange(st, r.session, c)) {
                    return Json.obj("status", 0, "info", "您没有此权限");
                }
                st.delete("contacts", "contacts_id", Json.s(c, "contacts_id"));
                return Json.obj("status", 1, "info", "删除成功");
            }
        });
        // the contacts of one customer, for a contact picker
        s.on("mobile.php", "contacts", "contacts_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray list = new JsonArray();
                for (JsonObject c : st.where("contacts", "org", r.session.org, "customer_id", r.p("id", ""))) {
                    list.add(Json.obj("contacts_id", Json.s(c, "contacts_id"), "name", Json.s(c, "name"),
                            "customer_id", Json.s(c, "customer_id"), "telephone", Json.s(c, "telephone")));
                }
                return Json.obj("status", 1, "info", "success", "data", Json.obj("page", 1, "list", list));
            }
        });
    }

    static JsonObject contact(Store st, Session s, String id) {
        return st.first("contacts", "org", s.org, "contacts_id", id);
    }

    /** Contacts of the customers the user sees, and the ones the user added. */
    static List<JsonObject> visibleContacts(Store st, Session s) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : st.where("contacts", "org", s.org)) {
            if (sees(st, s, c)) {
                out.add(c);
            }
        }
        return out;
    }

    static boolean sees(Store st, Session s, JsonObject contact) {
        JsonObject c = CustomerApi.customer(st, s, Json.s(contact, "customer_id"));
        return Json.s(contact, "creator_role_id").equals(s.roleId()) || (c != null && CustomerApi.seesCustomer(st, s, c));
    }

    /** Those who may change the contact's customer, and the contact's creator. */
    static boolean mayChange(Store st, Session s, JsonObject contact) {
        JsonObject c = CustomerApi.customer(st, s, Json.s(contact, "customer_id"));
        return Json.s(contact, "creator_role_id").equals(s.roleId())
                || (c != null && CustomerApi.mayChange(st, s, Json.s(c, "owner_role_id")));
    }

    private static String customerName(Store st, Session s, String id) {
        JsonObject c = CustomerApi.customer(st, s, id);
        return c == null ? "" : Json.s(c, "name");
    }
}
