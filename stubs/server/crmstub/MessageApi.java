/* CRM stand-in server: private messages between colleagues (table messages) and system messages (table system_messages). */
package crmstub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {
    static final int PAGE = 10;

    public static void register(final StubServer s) {
        // 会话列表：与每位同事的最后一条消息，最新的在前
        s.on("mobile.php", "index", "messagelist", new StubServer.Handler() {
            public Object handle(Req r) {
                String me = r.session.roleId();
                Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
                for (JsonObject m : newestFirst(mine(s, r))) {
                    String other = Json.s(m, "from_role_id").equals(me) ? Json.s(m, "to_role_id") : Json.s(m, "from_role_id");
                    if (!last.containsKey(other)) {
                        last.put(other, m);
                    }
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (Map.Entry<String, JsonObject> e : last.entrySet()) {
                    JsonObject user = s.store.first("users", "org", r.session.org, "role_id", e.getKey());
                    rows.add(Json.obj("role_id", e.getKey(), "user_name", user == null ? "" : Json.s(user, "name"),
                            "img", user == null ? "" : Json.s(user, "img"), "content", Json.s(e.getValue(), "content"),
                            "last_send_time", HomeApi.time(Json.s(e.getValue(), "send_time"))));
                }
                int p = r.pi("p", 1);
                return Json.obj("status", 1, "info", "success", "page", pages(rows.size()), "data", Json.arr(slice(rows, p)));
            }
        });
        // 与某位同事的往来消息，最新的在前；读到的发给我的消息记为已读
        s.on("mobile.php", "index", "messagehistory", new StubServer.Handler() {
            public Object handle(Req r) {
                String me = r.session.roleId();
                String other = r.p("role_id", "");
                List<JsonObject> talk = new ArrayList<JsonObject>();
                for (JsonObject m : newestFirst(mine(s, r))) {
                    if (Json.s(m, "from_role_id").equals(other) || Json.s(m, "to_role_id").equals(other)) {
                        talk.add(m);
                    }
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject m : slice(talk, r.pi("p", 1))) {
                    markRead(m, me);
                    rows.add(Json.obj("message_id", Json.i(m, "message_id"), "content", Json.s(m, "content"),
                            "self", Json.s(m, "from_role_id").equals(me) ? "1" : "0", "send_time", Json.s(m, "send_time")));
                }
                return Json.obj("status", 1, "info", "success", "page", pages(talk.size()), "data", Json.arr(rows));
            }
        });
        // 发消息：to_role_id 是一个 id 或 "3 , 7" 这样的多个 id，每位收件人一条
        s.on("mobile.php", "Index", "send", new StubServer.Handler() {
            public Object handle(Req r) {
                String content = r.p("content", "").trim();
                if (content.length() == 0) {
                    return Json.obj("status", 0, "info", "发送内容不能为空");
                }
                List<String> to = new ArrayList<String>();
                for (String id : r.p("to_role_id", "").split(",")) {
                    id = id.trim();
                    if (id.length() == 0) {
                        continue;
                    }
                    if (s.store.first("users", "org", r.session.org, "role_id", id) == null) {
                        return Json.obj("status", 0, "info", "收件人不存在");
                    }
                    to.add(id);
                }
                if (to.isEmpty()) {
                    return Json.obj("status", 0, "info", "请选择收件人");
                }
                String now = String.valueOf(Store.now());
                for (String id : to) {
                    s.store.insert("messages", "message_id", Json.obj("org", r.session.org,
                            "from_role_id", r.session.roleId(), "to_role_id", id, "content", content,
                            "send_time", now, "read_time", "0", "create_time", now, "update_time", now,
                            "creator_role_id", r.session.roleId()));
                }
                return Json.obj("status", 1, "info", "success");
            }
        });
        // 查看一条消息（发件人或收件人才能看）
        s.on("mobile.php", "Index", "boxview", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject m = s.store.first("messages", "org", r.session.org, "message_id", r.q("id"));
                if (m == null || !involves(m, r.session.roleId())) {
                    return Json.obj("status", 0, "info", "消息不存在");
                }
                markRead(m, r.session.roleId());
                JsonObject from = s.store.first("users", "org", r.session.org, "role_id", Json.s(m, "from_role_id"));
                return Json.obj("status", 1, "info", "success", "data", Json.obj("message_id", Json.s(m, "message_id"),
                        "content", Json.s(m, "content"), "from_role_id", Json.s(m, "from_role_id"),
                        "to_role_id", Json.s(m, "to_role_id"), "send_time", Json.s(m, "send_time"),
                        "name", from == null ? "" : Json.s(from, "name")));
            }
        });
        // 删除一条消息：只有发件人和收件人可以删
        s.on("mobile.php", "Index", "boxdelete", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject m = s.store.first("messages", "org", r.session.org, "message_id", r.q("message_id"));
                if (m == null) {
                    return Json.obj("status", 0, "info", "消息不存在");
                }
                if (!involves(m, r.session.roleId())) {
                    return Json.obj("status", -2, "info", "您没有权限进行此操作");
                }
                s.store.delete("messages", "message_id", Json.s(m, "message_id"));
                return Json.obj("status", 1, "info", "success");
            }
        });
        // 系统消息：发给我的，最新的在前
        s.on("mobile.php", "index", "system_message", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> all = newestFirst(s.store.where("system_messages", "org", r.session.org,
                        "to_role_id", r.session.roleId()));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject m : slice(all, r.pi("p", 1))) {
                    markRead(m, r.session.roleId());
                    rows.add(Json.obj("message_id", Json.s(m, "message_id"), "to_role_id", Json.s(m, "to_role_id"),
                            "from_role_id", Json.s(m, "from_role_id"), "content", Json.s(m, "content"),
                            "read_time", Json.s(m, "read_time"), "send_time", Json.s(m, "send_time"),
                            "status", Json.s(m, "status")));
                }
                return Json.obj("status", 1, "info", "success", "page", pages(all.size()), "list", Json.arr(rows));
            }
        });
    }

    private static List<JsonObject> mine(StubServer s, Req r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : s.store.where("messages", "org", r.session.org)) {
            if (involves(m, r.session.roleId())) {
                out.add(m);
            }
        }
        return out;
    }

    private static boolean involves(JsonObject m, String roleId) {
        return Json.s(m, "from_role_id").equals(roleId) || Json.s(m, "to_role_id").equals(roleId);
    }

    private static void markRead(JsonObject m, String roleId) {
        if (Json.s(m, "to_role_id").equals(roleId) && Json.i(m, "read_time") == 0) {
            m.addProperty("read_time", String.valueOf(Store.now()));
        }
    }

    /** By send time, newest first; the later id first within the same second. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int d = Json.i(b, "send_time") - Json.i(a, "send_time");
                return d != 0 ? d : Json.i(b, "message_id") - Json.i(a, "message_id");
            }
        });
        return out;
    }

    static int pages(int count) {
        return Math.max(1, (count + PAGE - 1) / PAGE);
    }

    static <T> List<T> slice(List<T> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + PAGE));
    }
}
