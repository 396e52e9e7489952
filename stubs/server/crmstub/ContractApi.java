/* CRM stand-in server: m=contract — contracts (合同): list, add, view, edit, delete, and the supplier picker. */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContractApi {
    /** The keys a contract form sends (add and edit). */
    static final String[] KEYS = {"number", "business_id", "customer_id", "supplier_id", "type", "price", "due_time",
            "owner_role_id", "content", "description", "start_date", "end_date", "status", "contacts_name"};

    public static void register(final StubServer s) {
        final Store st = s.store;
        s.on("mobile.php", "contract", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                String by = r.q("by");
                long now = Store.now();
                for (JsonObject c : SalesApi.visible(st, r.session, "contracts")) {
                    long due = Json.i(c, "due_time");
                    boolean ok = Json.s(c, "number").contains(r.p("search", ""));
                    for (String k : new String[]{"customer_id", "business_id", "type"}) {
                        ok &= r.q(k).length() == 0 || Json.s(c, k).equals(r.q(k));
                    }
                    if (by.equals("today") || by.equals("week") || by.equals("month")) {
                        ok &= due >= now - SalesApi.DAY && due < SalesApi.periodEnd(by);
                    }
                    if (ok) {
                        rows.add(c);
                    }
                }
                SalesApi.sort(rows, by.equals("add") ? "create_time" : "update_time", "contract_id");
                String perm = SalesApi.can(r.session, "contract") ? "1" : "0";
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : SalesApi.page(rows, r.pi("p", 1))) {
                    list.add(Json.obj("contract_id", Json.s(c, "contract_id"), "number", Json.s(c, "number"),
                            "customer_name", SalesApi.display(st, c, "customer_id"), "price", Json.s(c, "price"),
                            "permission", Json.obj("view", "1", "edit", perm, "delete", perm)));
                }
                // 合同编号前缀：组织号
                return Json.obj("status", 1, "info", "success", "page", SalesApi.pages(rows.size()),
                        "contract_custom", r.session.org.toUpperCase() + "-", "list", Json.arr(list));
            }
        });
        s.on("mobile.php", "contract", "add", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject p = Json.parse(r.p("params", "{}")).getAsJsonObject();
                JsonObject c = new JsonObject();
                String error = fill(st, r.session.org, c, p);
                if (error != null) {
                    return Json.obj("status", 0, "info", error, "data", error);
                }
                String now = "" + Store.now();
                c.addProperty("org", r.session.org);
                c.addProperty("creator_role_id", r.session.roleId());
                if (Json.s(c, "owner_role_id").length() == 0) {
                    c.addProperty("owner_role_id", r.session.roleId());
                }
                c.addProperty("create_time", now);
                c.addProperty("update_time", now);
                st.insert("contracts", "contract_id", c);
                return Json.obj("status", 1, "info", "添加成功", "data", "添加成功");
            }
        });
        // 合同详情：{field, val(显示), id(关联记录)}
        s.on("mobile.php", "contract", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = SalesApi.find(st, r.session, "contracts", "contract_id", r.p("id", ""));
                if (c == null) {
                    return Json.obj("status", 2, "info", "error", "data", "合同不存在或已删除");
                }
                JsonArray data = new JsonArray();
                for (String k : KEYS) {
                    String val = SalesApi.display(st, c, k);
                    if (k.equals("type")) {
                        val = val.equals("2") ? "采购" : "销售";
                    } else if (k.endsWith("_time") || k.endsWith("_date")) {
                        val = "" + Json.i(c, k);
                    }
                    String id = k.endsWith("_id") ? Json.s(c, k) : "";
                    data.add(Json.obj("field", k, "val", val, "id", id));
                }
                return Json.obj("status", 1, "info", "success", "data", data);
            }
        });
        s.on("mobile.php", "contract", "edit", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = SalesApi.find(st, r.session, "contracts", "contract_id", r.p("id", ""));
                if (c == null || !SalesApi.can(r.session, "contract")) {
                    return Json.obj("status", 0, "info", "合同不存在或没有权限", "data", "合同不存在或没有权限");
                }
                JsonObject p = Json.parse(r.p("params", "{}")).getAsJsonObject();
                JsonObject edited = Json.copy(c);
                String error = fill(st, r.session.org, edited, p);
                if (error != null) {
                    return Json.obj("status", 0, "info", error, "data", error);
                }
                // 编辑页按联系人 id 送来
                JsonObject contact = st.first("contacts", "org", r.session.org, "contacts_id", Json.s(p, "contacts_id"));
                if (contact != null) {
                    edited.addProperty("contacts_name", Json.s(contact, "name"));
                }
                for (String k : edited.keySet()) {
                    c.add(k, edited.get(k));
                }
                c.addProperty("update_time", "" + Store.now());
                return Json.obj("status", 1, "info", "修改成功", "data", "修改成功");
            }
        });
        s.on("mobile.php", "contract", "delete", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject c = SalesApi.find(st, r.session, "contracts", "contract_id", r.p("contract_id", ""));
                if (c == null || !SalesApi.can(r.session, "contract")) {
                    return Json.obj("status", 0, "info", "删除失败", "data", "合同不存在或没有权限");
                }
                st.delete("contracts", "contract_id", Json.s(c, "contract_id"));
                return Json.obj("status", 1, "info", "删除成功", "data", "删除成功");
            }
        });
        s.on("mobile.php", "contract", "supplierlist", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject sup : st.where("suppliers", "org", r.session.org)) {
                    if (Json.s(sup, "name").contains(r.p("search", ""))) {
                        rows.add(sup);
                    }
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject sup : SalesApi.page(rows, r.pi("p", r.pi("page", 1)))) {
                    list.add(Json.obj("supplier_id", Json.s(sup, "supplier_id"), "name", Json.s(sup, "name"),
                            "contact_name", Json.s(sup, "contact_name"), "category_name", Json.s(sup, "category_name")));
                }
                return Json.obj("status", 1, "info", "success",
                        "data", Json.obj("list", Json.arr(list), "page", SalesApi.pages(rows.size())));
            }
        });
    }

    /** Sets the sent contract keys on the row; a sale needs its customer, a purchase its supplier. */
    static String fill(Store st, String org, JsonObject c, JsonObject p) {
        for (String k : KEYS) {
            if (p.has(k)) {
                c.addProperty(k, Json.s(p, k));
            }
        }
        if (Json.s(c, "number").length() == 0) {
            return "合同编号不能为空";
        }
        if (Json.s(c, "type").equals("2")) {
            if (st.first("suppliers", "org", org, "supplier_id", Json.s(c, "supplier_id")) == null) {
                return "请选择供应商";
            }
        } else if (st.first("customers", "org", org, "customer_id", Json.s(c, "customer_id")) == null) {
            return "请选择客户";
        }
        return null;
    }
}
