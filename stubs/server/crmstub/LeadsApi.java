/* CRM stand-in server: m=leads — list and search, view, add/edit by the field form or the web form, delete;
 * a lead converted to a customer (m=customer&a=addnew&leads_id=) leaves the list. */
package crmstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeadsApi {
    public static void register(final StubServer s) {
        final Store st = s.store;
        s.on("mobile.php", "leads", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                if (!CustomerApi.may(r.session, "leads")) {
                    return Json.obj("status", -2, "info", "您没有此权限");
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject l : st.where("leads", "org", r.session.org)) {
                    if (!Json.s(l, "is_transformed").equals("1") && sees(st, r.session, l)) {
                        rows.add(l);
                    }
                }
                CustomerApi.sortDesc(rows, "create_time");
                rows = CustomerApi.search(rows, "name", r.p("search"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject l : CustomerApi.page(rows, r.pi("p", 1))) {
                    list.add(Json.obj("leads_id", Json.s(l, "leads_id"), "name", Json.s(l, "name"),
                            "user_name", CustomerApi.userName(st, r.session.org, Json.s(l, "owner_role_id")),
                            "create_time", Json.s(l, "create_time")));
                }
                return Json.obj("status", 1, "info", "success", "page", CustomerApi.pages(rows.size()), "list", Json.arr(list));
            }
        });
        s.on("mobile.php", "leads", "viewnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject l = lead(st, r.session, r.p("id", ""));
                if (l == null) {
                    return Json.obj("status", 0, "info", "此线索不存在或已删除");
                }
                if (!sees(st, r.session, l)) {
                    return Json.obj("status", -2, "info", "您没有此权限");
                }
                int edit = CustomerApi.mayChange(st, r.session, Json.s(l, "owner_role_id")) ? 1 : 0;
                return Json.obj("status", 1, "info", "success", "data", CustomerApi.view(st, r.session, "leads", l),
                        "permission", Json.obj("view", 1, "add", 1, "edit", edit, "delete", edit));
            }
        });
        s.on("mobile.php", "leads", "addnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject params = Json.parse(r.p("params", "{}")).getAsJsonObject();
                return add(st, r.session, params);
            }
        });
        s.on("mobile.php", "leads", "editnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject params = Json.parse(r.p("params", "{}")).getAsJsonObject();
                return edit(st, r.session, r.p("id", ""), params);
            }
        });
        s.on("mobile.php", "leads", "delete", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject l = lead(st, r.session, r.p("id", ""));
                if (l == null) {
                    return Json.obj("status", 0, "info", "此线索不存在或已删除");
                }
                if (!CustomerApi.mayChange(st, r.session, Json.s(l, "owner_role_id"))) {
                    return Json.obj("status", 0, "info", "您没有此权限");
                }
                st.delete("leads", "leads_id", Json.s(l, "leads_id"));
                return Json.obj("status", 1, "info", "删除成功");
            }
        });
        s.on("mobile.php", "leads", "dynamic", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject l = lead(st, r.session, r.p("id", ""));
                if (l == null) {
                    return Json.obj("status", 2, "info", "error", "data", "此线索不存在或已删除");
                }
                if (!sees(st, r.session, l)) {
                    return Json.obj("status", -2, "info", "您没有此权限");
                }
                int logs = CustomerApi.logs(st, r.session.org, "leads", Json.s(l, "leads_id")).size();
                return Json.obj("status", 1, "info", "success", "data", Json.obj("focus", 0, "status_id", 0,
                        "status_name", "", "type", Json.arr(java.util.Collections.singletonList(
                                Json.obj("name", "沟通日志", "count", String.valueOf(logs))))));
            }
        });
        s.on("mobile.php", "leads", "loglist", new StubServer.Handler() {
            public Object handle(Req r) {
                return CustomerApi.logList(st, r, "leads");
            }
        });
        // the web forms (WebView screens): the form on GET, the save on its POST
        s.on("mobile.php", "leads", "add", new StubServer.Handler() {
            public Object handle(Req r) throws Exception {
                if (r.params.isEmpty()) {
                    return page("新建线索", form(st, r.session, new JsonObject(), "m=leads&a=add"));
                }
                JsonObject reply = add(st, r.session, formValues(r));
                return page("新建线索", "<p>" + Json.s(reply, "data") + "</p>");
            }
        });
        s.on("mobile.php", "leads", "edit", new StubServer.Handler() {
            public Object handle(Req r) throws Exception {
                JsonObject l = lead(st, r.session, r.q("id"));
                if (l == null) {
                    return page("编辑线索", "<p>此线索不存在或已删除</p>");
                }
                if (r.params.isEmpty()) {
                    return page("编辑线索", form(st, r.session, l, "m=leads&a=edit&id=" + r.q("id")));
                }
                JsonObject reply = edit(st, r.session, r.q("id"), formValues(r));
                return page("编辑线索", "<p>" + Json.s(reply, "data") + "</p>");
            }
        });
    }

    static JsonObject add(Store st, Session s, JsonObject params) {
        JsonObject l = CustomerApi.newRecord(s);
        String error = CustomerApi.fill(st, s, "leads", params, l, "leads", "leads_id");
        if (error != null) {
            return Json.obj("status", 0, "info", error, "data", error);
        }
        if (Json.s(l, "owner_role_id").length() == 0) {
            l.addProperty("owner_role_id", s.roleId());
        }
        st.insert("leads", "leads_id", l);
        return Json.obj("status", 1, "info", "success", "data", "添加线索成功");
    }

    static JsonObject edit(Store st, Session s, String id, JsonObject params) {
        JsonObject l = lead(st, s, id);
        if (l == null) {
            return Json.obj("status", 0, "info", "此线索不存在或已删除", "data", "此线索不存在或已删除");
        }
        if (!CustomerApi.mayChange(st, s, Json.s(l, "owner_role_id"))) {
            return Json.obj("status", 0, "info", "您没有此权限", "data", "您没有此权限");
        }
        JsonObject changed = Json.copy(l);
        String error = CustomerApi.fill(st, s, "leads", params, changed, "leads", "leads_id");
        if (error != null) {
            return Json.obj("status", 0, "info", error, "data", error);
        }
        for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
            l.add(e.getKey(), e.getValue());
        }
        l.addProperty("update_time", String.valueOf(Store.now()));
        return Json.obj("status", 1, "info", "success", "data", "修改线索成功");
    }

    static JsonObject lead(Store st, Session s, String id) {
        return st.first("leads", "org", s.org, "leads_id", id);
    }

    static boolean sees(Store st, Session s, JsonObject lead) {
        return CustomerApi.admin(s) || CustomerApi.team(st, s).contains(Json.s(lead, "owner_role_id"));
    }

    /** The posted web form's fields as form values. */
    private static JsonObject formValues(Req r) {
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            params.addProperty(e.getKey(), e.getValue());
        }
        return params;
    }

    /** A plain web form of the leads fields that can be typed (text boxes and options). */
    private static String form(Store st, Session s, JsonObject lead, String action) {
        StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"mobile.php?" + action + "\">");
        for (JsonObject f : CustomerApi.fields(st, s.org, "leads")) {
            String field = Json.s(f, "field");
            String type = Json.s(f, "form_type");
            if (type.equals("user") || type.equals("address")) {
                continue;
            }
            sb.append("<p><label>").append(Json.s(f, "name")).append("</label>");
            if (type.equals("box")) {
                sb.append("<select name=\"").append(field).append("\">");
                for (Map.Entry<String, JsonElement> o : f.getAsJsonObject("setting").getAsJsonObject("data").entrySet()) {
                    String label = o.getValue().getAsString();
                    sb.append("<option").append(label.equals(Json.s(lead, field)) ? " selected" : "").append(">")
                            .append(label).append("</option>");
                }
                sb.append("</select>");
            } else {
                sb.append("<input name=\"").append(field).append("\" value=\"").append(Json.s(lead, field)).append("\">");
            }
            sb.append("</p>");
        }
        return sb.append("<p><input type=\"submit\" value=\"保存\"></p></form>").toString();
    }

    /** An HTML page (sent as bytes, not as JSON). */
    private static byte[] page(String title, String body) throws UnsupportedEncodingException {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes("UTF-8");
    }
}
