/* CRM stand-in server: work logs and follow-up logs (m=User&a=mylog*, praise, comments; m=log; Index/comment, replay). */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table logs(log_id, subject, content, category_id 1 沟通 2 月 3 周 4 日, creator_role_id, module and
 * module_id for a follow-up log on a customer / business / lead, nextstep_time, nextstep);
 * log_comments(comment_id, log_id, creator_role_id, to_role_id, content); log_praises(praise_id, log_id,
 * creator_role_id). Everyone sees his own logs and his subordinates'; an administrator sees all.
 */
public class LogApi {
    public static void register(final StubServer s) {
        final Store st = s.store;
        s.on("mobile.php", "User", "mylog", new StubServer.Handler() {
            public Object handle(Req r) {
                String by = r.p("by", r.q("by"));
                String search = r.p("search", r.p("name", ""));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject log : st.where("logs", "org", r.session.org)) {
                    String author = Json.s(log, "creator_role_id");
                    boolean mine = author.equals(r.session.roleId());
                    boolean sub = OfficeApi.isSub(st, r.session.org, r.session.roleId(), author);
                    boolean show = by.equals("me") ? mine : by.equals("sub") ? sub
                            : mine || sub || Json.i(r.session.user, "admin") == 1;
                    if (show && (Json.s(log, "subject").contains(search) || Json.s(log, "content").contains(search))) {
                        rows.add(log);
                    }
                }
                OfficeApi.newestFirst(rows);
                List<JsonObject> data = new ArrayList<JsonObject>();
                for (JsonObject log : OfficeApi.slice(rows, r.pi("p", 1))) {
                    data.add(listItem(st, r, log));
                }
                return Json.obj("status", 1, "info", "success", "page", OfficeApi.pages(rows), "data", Json.arr(data));
            }
        });
        s.on("mobile.php", "User", "mylog_add", new StubServer.Handler() {
            public Object handle(Req r) {
                String subject = r.p("rztitle", "");
                String content = r.p("rzcontent", "");
                if (subject.length() == 0 || content.length() == 0) {
                    return Json.obj("status", 0, "info", "标题和内容不能为空");
                }
                JsonObject log = OfficeApi.record(r);
                log.addProperty("subject", subject);
                log.addProperty("content", content);
                log.addProperty("category_id", r.p("category_id", "4"));
                st.insert("logs", "log_id", log);
                return Json.obj("status", 1, "info", "添加成功");
            }
        });
        s.on("mobile.php", "User", "mylog_view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject log = find(st, r, r.p("log_id", ""));
                if (log == null) {
                    return Json.obj("status", 0, "info", "日志不存在");
                }
                JsonObject author = OfficeApi.user(st, r, Json.s(log, "creator_role_id"));
                JsonObject item = Json.obj("log_id", Json.s(log, "log_id"), "role_id", Json.s(log, "creator_role_id"),
                        "category_id", Json.s(log, "category_id"), "create_date", Json.s(log, "create_time"),
                        "subject", Json.s(log, "subject"), "content", Json.s(log, "content"),
                        "user_name", Json.s(author, "name"), "img", Json.s(author, "img"),
                        "role_name", Json.s(author, "role_name"), "department_name", Json.s(author, "department_name"),
                        "praise_count", "" + praises(st, log).size(), "comment_count", "" + comments(st, log).size(),
                        "is_praised", isPraised(st, r, log) ? 1 : 0, "comment_list", commentList(st, r, log));
                return Json.obj("status", 1, "info", "success", "list", item);
            }
        });
        s.on("mobile.php", "User", "mylog_edit", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject log = find(st, r, r.p("log_id", ""));
                if (log == null || !Json.s(log, "creator_role_id").equals(r.session.roleId())) {
                    return Json.obj("status", 0, "info", "您没有权限修改此日志");
                }
                log.addProperty("subject", r.p("rztitle", Json.s(log, "subject")));
                log.addProperty("content", r.p("rzcontent", Json.s(log, "content")));
                log.addProperty("category_id", r.p("category_id", Json.s(log, "category_id")));
                log.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "info", "修改成功");
            }
        });
        s.on("mobile.php", "User", "mylog_delete", new StubServer.Handler() {
            public Object handle(Req r) {
                return delete(st, r, r.p("log_id", ""));
            }
        });
        s.on("mobile.php", "user", "delete_mylog", new StubServer.Handler() {
            public Object handle(Req r) {
                return delete(st, r, r.p("id", ""));
            }
        });
        s.on("mobile.php", "User", "praise_add", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject log = find(st, r, r.p("log_id", ""));
                if (log == null || isPraised(st, r, log)) {
                    return Json.obj("status", 2, "info", "已经赞过了");
                }
                JsonObject praise = OfficeApi.record(r);
                praise.addProperty("log_id", Json.s(log, "log_id"));
                st.insert("log_praises", "praise_id", praise);
                return Json.obj("status", 1, "info", "点赞成功");
            }
        });
        s.on("mobile.php", "User", "praise_remove", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject log = find(st, r, r.p("log_id", ""));
                if (log == null || !isPraised(st, r, log)) {
                    return Json.obj("status", 2, "info", "还没有赞过");
                }
                JsonObject praise = st.first("log_praises", "org", r.session.org, "log_id", Json.s(log, "log_id"),
                        "creator_role_id", r.session.roleId());
                st.delete("log_praises", "praise_id", Json.s(praise, "praise_id"));
                return Json.obj("status", 1, "info", "取消成功");
            }
        });
        s.on("mobile.php", "User", "comment_add", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject log = find(st, r, r.p("log_id", ""));
                String content = r.p("content", "");
                if (log == null || content.length() == 0) {
                    return Json.obj("status", 0, "info", "评论失败");
                }
                JsonObject comment = OfficeApi.record(r);
                comment.addProperty("log_id", Json.s(log, "log_id"));
                comment.addProperty("to_role_id", r.p("to_role_id", Json.s(log, "creator_role_id")));
                comment.addProperty("content", content);
                st.insert("log_comments", "comment_id", comment);
                return Json.obj("status", 1, "info", "评论成功", "comment_list", commentList(st, r, log));
            }
        });
        // comments others left on my logs
        s.on("mobile.php", "Index", "comment", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject c : st.where("log_comments", "org", r.session.org)) {
                    JsonObject log = find(st, r, Json.s(c, "log_id"));
                    if (log != null && Json.s(log, "creator_role_id").equals(r.session.roleId())
                            && !Json.s(c, "creator_role_id").equals(r.session.roleId())) {
                        rows.add(c);
                    }
                }
                return commentPage(st, r, rows);
            }
        });
        // comments I made
        s.on("mobile.php", "Index", "replay", new StubServer.Handler() {
            public Object handle(Req r) {
                return commentPage(st, r, st.where("log_comments", "org", r.session.org,
                        "creator_role_id", r.session.roleId()));
            }
        });
        // a follow-up log on a customer, business or lead
        s.on("mobile.php", "log", "add", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject p = OfficeApi.params(r);
                if (Json.s(p, "content").length() == 0) {
                    return Json.obj("status", 0, "data", "请输入内容！");
                }
                JsonObject log = OfficeApi.record(r);
                log.addProperty("category_id", r.p("category_id", "1"));
                log.addProperty("module", r.p("module", ""));
                log.addProperty("module_id", r.p("id", ""));
                log.addProperty("subject", Json.s(p, "subject"));
                log.addProperty("content", Json.s(p, "content"));
                log.addProperty("nextstep_time", Json.s(p, "nextstep_time"));
                log.addProperty("nextstep", Json.s(p, "nextstep"));
                st.insert("logs", "log_id", log);
                return Json.obj("status", 1, "data", "添加成功");
            }
        });
        s.on("mobile.php", "user", "edit_mylog", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject log = find(st, r, r.p("id", ""));
                if (log == null || !Json.s(log, "creator_role_id").equals(r.session.roleId())) {
                    return Json.obj("status", 0, "data", "您没有权限修改此日志");
                }
                JsonObject p = OfficeApi.params(r);
                log.addProperty("subject", Json.s(p, "subject"));
                log.addProperty("content", Json.s(p, "content"));
                log.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "data", "修改成功");
            }
        });
        // one log in the record detail's list form
        s.on("mobile.php", "log", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject log = find(st, r, r.p("id", ""));
                JsonArray list = new JsonArray();
                if (log != null) {
                    list.add(detailItem(st, r, log));
                }
                return Json.obj("status", 1, "info", "success", "data", Json.obj("page", 1, "log_list", list));
            }
        });
    }

    static JsonObject find(Store st, Req r, String logId) {
        return st.first("logs", "org", r.session.org, "log_id", logId);
    }

    /** A log row of the lists (CurrentBean); create_time is shown as it comes. */
    static JsonObject listItem(Store st, Req r, JsonObject log) {
        JsonObject author = OfficeApi.user(st, r, Json.s(log, "creator_role_id"));
        return Json.obj("id", Json.s(log, "log_id"), "log_id", Json.s(log, "log_id"), "type", 12,
                "category_id", Json.s(log, "category_id"), "subject", Json.s(log, "subject"),
                "content", Json.s(log, "content"), "user_name", Json.s(author, "name"),
                "role_name", Json.s(author, "role_name"), "img", Json.s(author, "img"),
                "create_time", OfficeApi.date(OfficeApi.num(log, "create_time"), "yyyy-MM-dd HH:mm"),
                "aname", recordName(st, r, Json.s(log, "module"), Json.s(log, "module_id")),
                "comment_count", "" + comments(st, log).size(), "praise_count", "" + praises(st, log).size(),
                "is_praised", isPraised(st, r, log) ? 1 : 0);
    }

    /** A log in the form of a record detail's log list (DetailLogsResult.LogListEntity). */
    static JsonObject detailItem(Store st, Req r, JsonObject log) {
        JsonObject author = OfficeApi.user(st, r, Json.s(log, "creator_role_id"));
        return Json.obj("log_id", Json.s(log, "log_id"), "type", 1, "category_id", Json.s(log, "category_id"),
                "role_id", Json.s(log, "creator_role_id"), "create_date", Json.s(log, "create_time"),
                "update_date", Json.s(log, "update_time"), "subject", Json.s(log, "subject"),
                "content", Json.s(log, "content"), "nextstep_time", Json.s(log, "nextstep_time"),
                "about_roles_name", recordName(st, r, Json.s(log, "module"), Json.s(log, "module_id")),
                "owner", Json.obj("img", Json.s(author, "img"), "role_id", Json.s(author, "role_id"),
                        "user_name", Json.s(author, "name"), "role_name", Json.s(author, "role_name"),
                        "department_name", Json.s(author, "department_name")));
    }

    /** The name of the customer, business or lead a follow-up log is on ("" for a work log). */
    static String recordName(Store st, Req r, String module, String id) {
        String table = module.equals("customer") ? "customers" : module.equals("leads") ? "leads" : module;
        JsonObject rec = module.length() == 0 ? null : st.first(table, "org", r.session.org, module + "_id", id);
        return rec == null ? "" : Json.s(rec, "name");
    }

    static List<JsonObject> comments(Store st, JsonObject log) {
        return st.where("log_comments", "org", Json.s(log, "org"), "log_id", Json.s(log, "log_id"));
    }

    static List<JsonObject> praises(Store st, JsonObject log) {
        return st.where("log_praises", "org", Json.s(log, "org"), "log_id", Json.s(log, "log_id"));
    }

    static boolean isPraised(Store st, Req r, JsonObject log) {
        return st.first("log_praises", "org", r.session.org, "log_id", Json.s(log, "log_id"),
                "creator_role_id", r.session.roleId()) != null;
    }

    static JsonArray commentList(Store st, Req r, JsonObject log) {
        JsonArray a = new JsonArray();
        for (JsonObject c : comments(st, log)) {
            JsonObject u = OfficeApi.user(st, r, Json.s(c, "creator_role_id"));
            a.add(Json.obj("comment_id", Json.s(c, "comment_id"), "content", Json.s(c, "content"),
                    "department_name", Json.s(u, "department_name"), "user_name", Json.s(u, "name"),
                    "img", Json.s(u, "img"), "create_time", Json.s(c, "create_time")));
        }
        return a;
    }

    static JsonObject commentPage(Store st, Req r, List<JsonObject> rows) {
        OfficeApi.newestFirst(rows);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : OfficeApi.slice(rows, r.pi("p", 1))) {
            JsonObject log = find(st, r, Json.s(c, "log_id"));
            JsonObject u = OfficeApi.user(st, r, Json.s(c, "creator_role_id"));
            JsonObject author = OfficeApi.user(st, r, Json.s(log, "creator_role_id"));
            list.add(Json.obj("log_id", Json.i(c, "log_id"), "user_name", Json.s(u, "name"),
                    "role_name", Json.s(u, "role_name"), "department_name", Json.s(u, "department_name"),
                    "content", Json.s(c, "content"), "update_time", Json.s(c, "update_time"), "img", Json.s(u, "img"),
                    "log_user_name", Json.s(author, "name"), "log_role_name", Json.s(author, "role_name"),
                    "log_department_name", Json.s(author, "department_name"), "subject", Json.s(log, "subject"),
                    "log_img", Json.s(author, "img")));
        }
        return Json.obj("status", 1, "info", "success",
                "data", Json.obj("page", OfficeApi.pages(rows), "comment_list", Json.arr(list)));
    }

    /** Only the author or an administrator deletes a log; its comments and praises go with it. */
    static JsonObject delete(Store st, Req r, String logId) {
        JsonObject log = find(st, r, logId);
        if (log == null || !(Json.s(log, "creator_role_id").equals(r.session.roleId())
                || Json.i(r.session.user, "admin") == 1)) {
            return Json.obj("status", 0, "info", "您没有权限删除此日志");
        }
        st.delete("logs", "log_id", logId);
        for (JsonObject c : comments(st, log)) {
            st.delete("log_comments", "comment_id", Json.s(c, "comment_id"));
        }
        for (JsonObject p : praises(st, log)) {
            st.delete("log_praises", "praise_id", Json.s(p, "praise_id"));
        }
        return Json.obj("status", 1, "info", "删除成功");
    }
}
