/* CRM stand-in server: approvals (m=examine). */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table examines(examine_id, type 1 普通 2 请假 3 报销 4 差旅 5 借款, content and the fields of its type,
 * creator_role_id, examine_role_id = whose turn it is, examine_status, opinion_list[], expense_list[]).
 * examine_status: 0 sent, 1 agreed by one approver and passed on to the next, 2 done, 3 refused.
 * Each opinion is {id, examine_role_id, is_agree 0 waiting / 1 agreed / 2 refused, opinion, create_time}.
 */
public class ExamineApi {
    static final String[] FIELDS = {"content", "cate", "start_address", "end_address", "start_time", "end_time",
            "budget", "advance", "duration", "money"};

    public static void register(final StubServer s) {
        final Store st = s.store;
        s.on("mobile.php", "examine", "dynamic", new StubServer.Handler() {
            public Object handle(Req r) {
                int created = 0;
                int waiting = 0;
                for (JsonObject e : st.where("examines", "org", r.session.org)) {
                    created += isCreator(r, e) && inProgress(e) ? 1 : 0;
                    waiting += myTurn(r, e) ? 1 : 0;
                }
                return Json.obj("status", 1, "info", "success",
                        "data", Json.obj("create_count", "" + created, "examine_count", "" + waiting));
            }
        });
        s.on("mobile.php", "examine", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                String by = r.q("by");
                String type = r.p("type", "");
                String status = r.p("examine_status", "");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject e : st.where("examines", "org", r.session.org)) {
                    boolean show = by.equals("create") ? isCreator(r, e)
                            : by.equals("me_examine") ? myTurn(r, e)
                            : by.equals("examined") ? answeredBy(r, e)
                            : OfficeApi.isSub(st, r.session.org, r.session.roleId(), Json.s(e, "creator_role_id"));
                    show &= type.length() == 0 || Json.s(e, "type").equals(type);
                    show &= status.length() == 0 || (status.equals("1") ? inProgress(e) : Json.s(e, "examine_status").equals(status));
                    if (show) {
                        rows.add(e);
                    }
                }
                OfficeApi.newestFirst(rows);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject e : OfficeApi.slice(rows, r.pi("p", 1))) {
                    int edit = isCreator(r, e) && Json.s(e, "examine_status").equals("0") ? 1 : 0;
                    list.add(Json.obj("examine_id", Json.s(e, "examine_id"), "type", Json.s(e, "type"),
                            "user_name", Json.s(OfficeApi.user(st, r, Json.s(e, "creator_role_id")), "name"),
                            "examine_status", Json.s(e, "examine_status"), "create_time", Json.s(e, "create_time"),
                            "creator_role_id", Json.s(e, "creator_role_id"),
                            "permission", Json.obj("view", 1, "edit", edit, "delete", edit, "add", 1)));
                }
                return Json.obj("status", 1, "info", "success", "page", OfficeApi.pages(rows), "list", Json.arr(list));
            }
        });
        s.on("mobile.php", "examine", "add", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject p = OfficeApi.params(r);
                if (Json.s(p, "examine_role_id").length() == 0) {
                    return refuse("请选择审批人");
                }
                JsonObject e = OfficeApi.record(r);
                e.addProperty("type", r.q("type"));
                fill(e, p);
                st.insert("examines", "examine_id", e);
                return Json.obj("status", 1, "info", "添加成功", "data", "添加成功");
            }
        });
        // the creator changes what he sent while nobody has answered it yet
        s.on("mobile.php", "examine", "edit", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject e = find(st, r, r.p("id", ""));
                JsonObject p = OfficeApi.params(r);
                if (e == null || !isCreator(r, e)) {
                    return refuse("您没有权限修改此审批");
                }
                if (!Json.s(e, "examine_status").equals("0")) {
                    return refuse("审批已处理，不能修改");
                }
                if (Json.s(p, "examine_role_id").length() == 0) {
                    return refuse("请选择审批人");
                }
                fill(e, p);
                e.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "info", "修改成功", "data", "修改成功");
            }
        });
        s.on("mobile.php", "examine", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject e = find(st, r, r.p("id", ""));
                if (e == null || !(isCreator(r, e) || answeredBy(r, e) || myTurn(r, e)
                        || OfficeApi.isSub(st, r.session.org, r.session.roleId(), Json.s(e, "creator_role_id"))
                        || Json.i(r.session.user, "admin") == 1)) {
                    return Json.obj("status", 0, "info", "您没有权限查看此审批");
                }
                JsonObject data = Json.copy(e);
                data.add("create_role_info", person(st, r, Json.s(e, "creator_role_id")));
                JsonArray opinions = new JsonArray();
                for (JsonElement o : Store.array(e, "opinion_list")) {
                    JsonObject op = Json.copy(o.getAsJsonObject());
                    op.addProperty("examine_id", Json.s(e, "examine_id"));
                    op.add("role_info", person(st, r, Json.s(op, "examine_role_id")));
                    opinions.add(op);
                }
                data.add("opinion_list", opinions);
                for (JsonElement x : Store.array(data, "expense_list")) {
                    x.getAsJsonObject().addProperty("examine_id", Json.s(e, "examine_id"));
                }
                return Json.obj("status", 1, "info", "success", "data", data);
            }
        });
        // the approver agrees (and may pass it on to a next approver) or refuses
        s.on("mobile.php", "examine", "add_examine", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject e = find(st, r, r.p("id", ""));
                JsonObject p = OfficeApi.params(r);
                if (e == null || !myTurn(r, e)) {
                    return refuse("您不是当前审批人");
                }
                String agree = Json.s(p, "is_agree");
                if (!agree.equals("1") && !agree.equals("2")) {
                    return refuse("请选择同意或不同意");
                }
                JsonArray opinions = Store.array(e, "opinion_list");
                JsonObject mine = opinions.get(opinions.size() - 1).getAsJsonObject();
                mine.addProperty("is_agree", agree);
                mine.addProperty("opinion", Json.s(p, "opinion"));
                mine.addProperty("create_time", String.valueOf(Store.now()));
                String next = Json.s(p, "examine_role_id");
                if (agree.equals("2")) {
                    e.addProperty("examine_status", "3");
                    e.addProperty("examine_role_id", "");
                } else if (next.length() > 0 && !next.equals(r.session.roleId())) {
                    opinions.add(opinion(opinions.size() + 1, next));
                    e.addProperty("examine_status", "1");
                    e.addProperty("examine_role_id", next);
                } else {
                    e.addProperty("examine_status", "2");
                    e.addProperty("examine_role_id", "");
                }
                e.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "info", "审批成功", "data", "审批成功");
            }
        });
    }

    static JsonObject find(Store st, Req r, String id) {
        return st.first("examines", "org", r.session.org, "examine_id", id);
    }

    static JsonObject refuse(String why) {
        return Json.obj("status", 0, "info", why, "data", why);
    }

    static boolean isCreator(Req r, JsonObject e) {
        return Json.s(e, "creator_role_id").equals(r.session.roleId());
    }

    static boolean inProgress(JsonObject e) {
        return Json.s(e, "examine_status").equals("0") || Json.s(e, "examine_status").equals("1");
    }

    static boolean myTurn(Req r, JsonObject e) {
        return inProgress(e) && Json.s(e, "examine_role_id").equals(r.session.roleId());
    }

    static boolean answeredBy(Req r, JsonObject e) {
        for (JsonElement o : Store.array(e, "opinion_list")) {
            JsonObject op = o.getAsJsonObject();
            if (Json.s(op, "examine_role_id").equals(r.session.roleId()) && !Json.s(op, "is_agree").equals("0")) {
                return true;
            }
        }
        return false;
    }

    static JsonObject opinion(int id, String roleId) {
        return Json.obj("id", "" + id, "examine_role_id", roleId, "is_agree", "0", "opinion", "", "create_time", "");
    }

    static JsonObject person(Store st, Req r, String roleId) {
        JsonObject u = OfficeApi.user(st, r, roleId);
        return Json.obj("img", Json.s(u, "img"), "role_id", roleId, "user_name", Json.s(u, "name"),
                "department_name", Json.s(u, "department_name"));
    }

    /** Takes the request's fields of its type, its expense lines and its approver, who is asked anew. */
    static void fill(JsonObject e, JsonObject p) {
        for (String f : FIELDS) {
            if (p.has(f)) {
                e.addProperty(f, Json.s(p, f));
            }
        }
        if (p.has("cate_list")) {
            JsonArray lines = new JsonArray();
            double sum = 0;
            for (JsonElement x : Store.array(p, "cate_list")) {
                JsonObject in = x.getAsJsonObject();
                double money = Double.parseDouble(Json.s(in, "money").length() == 0 ? "0" : Json.s(in, "money"));
                sum += money;
                lines.add(Json.obj("id", "" + (lines.size() + 1), "cate", Json.s(in, "cate"), "money", "" + money,
                        "expense_time", "" + OfficeApi.num(in, "expense_time")));
            }
            e.add("expense_list", lines);
            e.addProperty("money_sum", "" + sum);
        }
        JsonArray opinions = new JsonArray();
        opinions.add(opinion(1, Json.s(p, "examine_role_id")));
        e.add("opinion_list", opinions);
        e.addProperty("examine_role_id", Json.s(p, "examine_role_id"));
        e.addProperty("examine_status", "0");
    }
}
