/* CRM stand-in server: tasks (m=task). */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Table tasks(task_id, subject, description, owner_role_id ",2,3,", about_roles ",3,", module and
 * module_id of a related customer / business / contact / product, due_date (s), status 未启动 / 推迟 /
 * 进行中 / 完成, any other counts as closed), priority 高 / 普通 / 低); task_logs(task_log_id, task_id, content,
 * status). A task is seen by its creator, its owners and the people related to it, and by an
 * administrator.
 */
public class TaskApi {
    static final String[] STATUS = {"未启动", "推迟", "进行中", "完成"};
    static final String[] MODULES = {"customer", "business", "contacts", "product"};
    static final String[] TABLES = {"customers", "business", "contacts", "products"};
    static final int[] TYPES = {3, 4, 5, 6};

    public static void register(final StubServer s) {
        final Store st = s.store;
        s.on("mobile.php", "task", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                String by = r.q("by");
                String ab = r.q("ab");
                String search = r.p("search", "");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject t : st.where("tasks", "org", r.session.org)) {
                    boolean show = ab.equals("me") ? isOwner(r, t) : ab.equals("create") ? isCreator(r, t) : sees(r, t);
                    if (by.length() > 0) {
                        show &= statusKey(Json.s(t, "status")).equals(by);
                    }
                    if (r.q("customer_id").length() > 0) {
                        show &= related(t, "customer", r.q("customer_id"));
                    }
                    if (r.q("business_id").length() > 0) {
                        show &= related(t, "business", r.q("business_id"));
                    }
                    if (show && Json.s(t, "subject").contains(search)) {
                        rows.add(t);
                    }
                }
                OfficeApi.newestFirst(rows);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject t : OfficeApi.slice(rows, r.pi("p", 1))) {
                    list.add(listItem(st, r, t));
                }
                return Json.obj("status", 1, "info", "success",
                        "data", Json.obj("page", OfficeApi.pages(rows), "list", Json.arr(list)));
            }
        });
        // counts by status: unstart, delayed, doing, finished, closed
        s.on("mobile.php", "task", "dynamic", new StubServer.Handler() {
            public Object handle(Req r) {
                int[] counts = new int[5];
                for (JsonObject t : st.where("tasks", "org", r.session.org)) {
                    if (r.q("by").equals("create") ? isCreator(r, t) : isOwner(r, t)) {
                        counts[statusIndex(Json.s(t, "status"))]++;
                    }
                }
                JsonArray data = new JsonArray();
                for (int c : counts) {
                    data.add(String.valueOf(c));
                }
                return Json.obj("status", 1, "info", "success", "data", data);
            }
        });
        s.on("mobile.php", "task", "add", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject p = OfficeApi.params(r);
                JsonObject refused = check(p);
                if (refused != null) {
                    return refused;
                }
                JsonObject t = OfficeApi.record(r);
                fill(t, p);
                st.insert("tasks", "task_id", t);
                return Json.obj("status", 1, "info", "添加成功");
            }
        });
        s.on("mobile.php", "task", "edit", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject t = find(st, r, r.p("id", ""));
                if (t == null || !(isCreator(r, t) || isOwner(r, t) || admin(r))) {
                    return Json.obj("status", 0, "info", "您没有权限修改此任务");
                }
                JsonObject p = OfficeApi.params(r);
                JsonObject refused = check(p);
                if (refused != null) {
                    return refused;
                }
                fill(t, p);
                t.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "info", "修改成功");
            }
        });
        s.on("mobile.php", "task", "delete", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject t = find(st, r, r.p("id", ""));
                if (t == null || !(isCreator(r, t) || admin(r))) {
                    return Json.obj("status", 0, "info", "您没有权限删除此任务");
                }
                st.delete("tasks", "task_id", Json.s(t, "task_id"));
                for (JsonObject log : st.where("task_logs", "org", r.session.org, "task_id", Json.s(t, "task_id"))) {
                    st.delete("task_logs", "task_log_id", Json.s(log, "task_log_id"));
                }
                return Json.obj("status", 1, "info", "删除成功");
            }
        });
        // a progress note, which may move the task to another status
        s.on("mobile.php", "task", "tasklog", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject t = find(st, r, r.p("id", ""));
                JsonObject p = OfficeApi.params(r);
                if (t == null || !sees(r, t)) {
                    return Json.obj("status", 0, "info", "您没有权限操作此任务");
                }
                if (Json.s(p, "content").length() == 0) {
                    return Json.obj("status", 0, "info", "请输入进展内容");
                }
                JsonObject log = OfficeApi.record(r);
                log.addProperty("task_id", Json.s(t, "task_id"));
                log.addProperty("content", Json.s(p, "content"));
                log.addProperty("status", Json.s(p, "status"));
                st.insert("task_logs", "task_log_id", log);
                if (Json.s(p, "status").length() > 0) {
                    t.addProperty("status", Json.s(p, "status"));
                }
                t.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "info", "提交成功");
            }
        });
        s.on("mobile.php", "task", "viewnew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject t = find(st, r, r.p("id", ""));
                if (t == null || !sees(r, t)) {
                    return Json.obj("status", 0, "info", "您没有权限查看此任务");
                }
                List<String> owners = OfficeApi.ids(Json.s(t, "owner_role_id"));
                List<String> about = OfficeApi.ids(Json.s(t, "about_roles"));
                JsonObject info = Json.obj("subject", Json.s(t, "subject"), "priority", Json.s(t, "priority"),
                        "due_date", "" + OfficeApi.num(t, "due_date"), "status", Json.s(t, "status"),
                        "description", Json.s(t, "description"), "owner_role_id", Json.s(t, "owner_role_id"),
                        "owner_role_name", names(st, r, owners), "about_roles", Json.s(t, "about_roles"),
                        "about_roles_name", names(st, r, about));
                JsonObject module = moduleInfo(st, r, t);
                if (module != null) {
                    info.add("module_info", module);
                }
                List<JsonObject> logs = st.where("task_logs", "org", r.session.org, "task_id", Json.s(t, "task_id"));
                OfficeApi.newestFirst(logs);
                JsonArray taskLog = new JsonArray();
                for (JsonObject log : logs) {
                    JsonObject u = OfficeApi.user(st, r, Json.s(log, "creator_role_id"));
                    taskLog.add(Json.obj("content", Json.s(log, "content"), "create_date", Json.s(log, "create_time"),
                            "img", Json.s(u, "img"), "user_name", Json.s(u, "name")));
                }
                Set<String> people = new LinkedHashSet<String>(owners);
                people.addAll(about);
                JsonArray roleList = new JsonArray();
                for (String id : people) {
                    JsonObject u = OfficeApi.user(st, r, id);
                    roleList.add(Json.obj("img", Json.s(u, "img"), "user_name", Json.s(u, "name")));
                }
                return Json.obj("status", 1, "info", "success", "data", Json.obj("task_info", info,
                        "task_log", taskLog, "role_count", people.size(), "role_list", roleList));
            }
        });
        // the older detail: one {field, val, id, type} per row
        s.on("mobile.php", "task", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject t = find(st, r, r.p("id", ""));
                if (t == null || !sees(r, t)) {
                    return Json.obj("status", -2, "info", "您没有权限查看此任务");
                }
                JsonObject creator = OfficeApi.user(st, r, Json.s(t, "creator_role_id"));
                JsonArray data = new JsonArray();
                data.add(field("subject", Json.s(t, "subject"), "", ""));
                data.add(field("owner_role_id", OfficeApi.people(st, r, OfficeApi.ids(Json.s(t, "owner_role_id"))).toString(), "", ""));
                data.add(field("about_roles", OfficeApi.people(st, r, OfficeApi.ids(Json.s(t, "about_roles"))).toString(), "", ""));
                JsonObject module = moduleInfo(st, r, t);
                if (module != null) {
                    data.add(field("module", Json.s(module, "name"), Json.s(module, "id"), Json.s(module, "type")));
                }
                data.add(field("status", Json.s(t, "status"), "", ""));
                data.add(field("due_date", "" + OfficeApi.num(t, "due_date"), "", ""));
                data.add(field("description", Json.s(t, "description"), "", ""));
                data.add(field("create_date", Json.s(t, "create_time"), "", ""));
                data.add(field("priority", Json.s(t, "priority"), "", ""));
                data.add(field("creator", Json.obj("role_id", Json.s(creator, "role_id"),
                        "user_name", Json.s(creator, "name")).toString(), "", ""));
                return Json.obj("status", 1, "info", "success", "data", data);
            }
        });
    }

    static JsonObject find(Store st, Req r, String id) {
        return st.first("tasks", "org", r.session.org, "task_id", id);
    }

    static boolean admin(Req r) {
        return Json.i(r.session.user, "admin") == 1;
    }

    static boolean isCreator(Req r, JsonObject t) {
        return Json.s(t, "creator_role_id").equals(r.session.roleId());
    }

    static boolean isOwner(Req r, JsonObject t) {
        return OfficeApi.ids(Json.s(t, "owner_role_id")).contains(r.session.roleId());
    }

    static boolean sees(Req r, JsonObject t) {
        return isCreator(r, t) || isOwner(r, t) || OfficeApi.ids(Json.s(t, "about_roles")).contains(r.session.roleId())
                || admin(r);
    }

    static boolean related(JsonObject t, String module, String id) {
        return Json.s(t, "module").equals(module) && Json.s(t, "module_id").equals(id);
    }

    /** 0 to 3 for the four working states, 4 for a closed task. */
    static int statusIndex(String status) {
        for (int i = 0; i < STATUS.length; i++) {
            if (STATUS[i].equals(status)) {
                return i;
            }
        }
        return 4;
    }

    /** s1 to s4 for the four working states, closed for a closed task (the lists' by=). */
    static String statusKey(String status) {
        int i = statusIndex(status);
        return i < 4 ? "s" + (i + 1) : "closed";
    }

    static JsonObject check(JsonObject p) {
        if (Json.s(p, "subject").length() == 0) {
            return Json.obj("status", 0, "info", "请填写主题");
        }
        if (OfficeApi.ids(Json.s(p, "owner_role_id_str")).isEmpty()) {
            return Json.obj("status", 0, "info", "请选择负责人");
        }
        return null;
    }

    static void fill(JsonObject t, JsonObject p) {
        t.addProperty("subject", Json.s(p, "subject"));
        t.addProperty("description", Json.s(p, "description"));
        t.addProperty("owner_role_id", "," + join(OfficeApi.ids(Json.s(p, "owner_role_id_str"))) + ",");
        List<String> about = OfficeApi.ids(Json.s(p, "about_roles"));
        t.addProperty("about_roles", about.isEmpty() ? "" : "," + join(about) + ",");
        // a module without a record id relates the task to nothing
        boolean hasModule = Json.s(p, "module_id").length() > 0 && !Json.s(p, "module_id").equals("null");
        t.addProperty("module", hasModule ? Json.s(p, "module") : "");
        t.addProperty("module_id", hasModule ? Json.s(p, "module_id") : "");
        t.addProperty("due_date", "" + OfficeApi.num(p, "due_date"));
        t.addProperty("status", Json.s(p, "status"));
        t.addProperty("priority", Json.s(p, "priority"));
    }

    static String join(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() > 0 ? "," : "").append(id);
        }
        return sb.toString();
    }

    static String names(Store st, Req r, List<String> roleIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : roleIds) {
            sb.append(sb.length() > 0 ? "," : "").append(Json.s(OfficeApi.user(st, r, id), "name"));
        }
        return sb.toString();
    }

    /** {name, type 3-6, id} of the related record, or null when the task has none. */
    static JsonObject moduleInfo(Store st, Req r, JsonObject t) {
        for (int i = 0; i < MODULES.length; i++) {
            if (MODULES[i].equals(Json.s(t, "module"))) {
                JsonObject rec = st.first(TABLES[i], "org", r.session.org, MODULES[i] + "_id", Json.s(t, "module_id"));
                return Json.obj("name", rec == null ? "" : Json.s(rec, "name"), "type", TYPES[i],
                        "id", Json.s(t, "module_id"));
            }
        }
        return null;
    }

    static JsonObject field(String field, String val, String id, String type) {
        return Json.obj("field", field, "val", val, "id", id, "type", type);
    }

    /** A task row of the lists (TaskEntity); an open task with a due date shows the days left or over. */
    static JsonObject listItem(Store st, Req r, JsonObject t) {
        JsonArray owners = new JsonArray();
        for (String id : OfficeApi.ids(Json.s(t, "owner_role_id"))) {
            owners.add(Json.s(OfficeApi.user(st, r, id), "name"));
        }
        String diff = "";
        String color = "";
        long due = OfficeApi.num(t, "due_date");
        if (due > 0 && !Json.s(t, "status").equals("完成")) {
            long days = (due - Store.now()) / 86400;
            diff = days >= 0 ? "剩" + days + "天" : "超期" + (-days) + "天";
            color = days >= 0 ? "#07a3d6" : "#ff0000";
        }
        boolean edit = isCreator(r, t) || isOwner(r, t) || admin(r);
        return Json.obj("task_id", Json.s(t, "task_id"), "subject", Json.s(t, "subject"), "owner_name", owners,
                "status", Json.s(t, "status"), "diff_days", diff, "color", color,
                "permission", Json.obj("view", 1, "edit", edit ? 1 : 0,
                        "delete", isCreator(r, t) || admin(r) ? 1 : 0, "add", 1));
    }
}
