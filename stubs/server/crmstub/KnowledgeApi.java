/* CRM stand-in server: m=Knowledge — the knowledge base (知识库) with its attachments, and the announcements
 * (公告, m=Index&a=index / view). */
package crmstub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeApi {
    public static void register(final StubServer s) {
        final Store st = s.store;
        // 附件文件放进服务器的文件里，文章页里链接过去
        for (JsonObject k : st.table("knowledge")) {
            if (Json.s(k, "attachment").length() > 0) {
                k.addProperty("attachment_path", st.putFile("knowledge", Json.s(k, "attachment"), pdf(Json.s(k, "attachment"))));
            }
        }
        s.on("mobile.php", "Knowledge", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                String org = r.session.org;
                String word = r.p("search", r.p("name", ""));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject k : st.where("knowledge", "org", org)) {
                    if (Json.s(k, "title").contains(word)
                            && (r.q("category_id").length() == 0 || Json.s(k, "category_id").equals(r.q("category_id")))) {
                        rows.add(k);
                    }
                }
                SalesApi.sort(rows, "update_time", "knowledge_id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject k : SalesApi.page(rows, r.pi("p", 1))) {
                    list.add(Json.obj("knowledge_id", Json.s(k, "knowledge_id"), "title", Json.s(k, "title"),
                            "update_time", Json.s(k, "update_time"), "hits", Json.s(k, "hits"),
                            "role_name", Json.s(SalesApi.user(st, org, Json.s(k, "role_id")), "name"),
                            "permission", Json.obj("view", "1")));
                }
                List<JsonObject> categories = new ArrayList<JsonObject>();
                for (JsonObject c : st.where("knowledge_categories", "org", org)) {
                    categories.add(Json.obj("category_id", Json.s(c, "category_id"), "name", Json.s(c, "name")));
                }
                return Json.obj("status", 1, "info", "success", "page", SalesApi.pages(rows.size()),
                        "list", Json.arr(list), "category_list", Json.arr(categories));
            }
        });
        s.on("mobile.php", "Knowledge", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject k = st.first("knowledge", "org", r.session.org, "knowledge_id", r.q("id"));
                if (k == null) {
                    return Json.obj("status", 0, "info", "文章不存在");
                }
                k.addProperty("hits", "" + (Json.i(k, "hits") + 1));
                return Json.obj("status", 1, "info", "success", "data", Json.obj("title", Json.s(k, "title"),
                        "name", Json.s(SalesApi.user(st, r.session.org, Json.s(k, "role_id")), "name"),
                        "role_id", Json.s(k, "role_id"), "create_time", Json.s(k, "create_time"),
                        "content_link", "m=Knowledge&a=content&id=" + Json.s(k, "knowledge_id")));
            }
        });
        // 文章正文（详情页的 WebView 打开），附件在最后
        s.on("mobile.php", "Knowledge", "content", new StubServer.Handler() {
            public Object handle(Req r) throws Exception {
                JsonObject k = st.first("knowledge", "org", r.session.org, "knowledge_id", r.q("id"));
                if (k == null) {
                    return SalesApi.html("<p>文章不存在</p>");
                }
                String body = "<h3>" + Json.s(k, "title") + "</h3>" + Json.s(k, "content");
                if (Json.s(k, "attachment_path").length() > 0) {
                    body += "<p>附件：<a href=\"" + r.server.baseUrl + Json.s(k, "attachment_path") + "\">"
                            + Json.s(k, "attachment") + "</a></p>";
                }
                return SalesApi.html(body);
            }
        });
        s.on("mobile.php", "Index", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                String org = r.session.org;
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject a : st.where("announcements", "org", org)) {
                    if (Json.s(a, "title").contains(r.p("search", ""))) {
                        rows.add(a);
                    }
                }
                SalesApi.sort(rows, "update_time", "announcement_id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject a : SalesApi.page(rows, r.pi("p", 1))) {
                    list.add(Json.obj("announcement_id", Json.s(a, "announcement_id"), "title", Json.s(a, "title"),
                            "update_time", Json.s(a, "update_time"),
                            "role_name", Json.s(SalesApi.user(st, org, Json.s(a, "role_id")), "name"),
                            "permission", Json.obj("view", "1")));
                }
                return Json.obj("status", 1, "info", "success", "page", SalesApi.pages(rows.size()), "list", Json.arr(list));
            }
        });
        s.on("mobile.php", "Index", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject a = st.first("announcements", "org", r.session.org, "announcement_id", r.q("id"));
                if (a == null) {
                    return Json.obj("status", 0, "info", "公告不存在");
                }
                return Json.obj("status", 1, "info", "success", "data", Json.obj("title", Json.s(a, "title"),
                        "content", Json.s(a, "content"), "create_time", Json.s(a, "create_time"),
                        "name", Json.s(SalesApi.user(st, r.session.org, Json.s(a, "role_id")), "name")));
            }
        });
    }

    /** A one-page PDF whose page reads the given (ASCII) text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 770 Td (" + text + ") Tj ET";
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + stream.length() + ">>stream\n" + stream + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj").append(objects[i]).append("endobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return sb.toString().getBytes();
    }
}
