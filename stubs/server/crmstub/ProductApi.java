/* CRM stand-in server: m=product — the product catalogue (产品): list with categories, detail, picker list. */
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductApi {
    public static void register(final StubServer s) {
        final Store st = s.store;
        // 产品列表：category_id 分类，business_id / customer_id 该商机（该客户的商机）所含产品，search 名称
        s.on("mobile.php", "product", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                String org = r.session.org;
                Set<String> linked = null;
                if (r.q("business_id").length() > 0 || r.q("customer_id").length() > 0) {
                    linked = new HashSet<String>();
                    for (JsonObject bp : st.where("business_products", "org", org)) {
                        JsonObject b = st.first("business", "org", org, "business_id", Json.s(bp, "business_id"));
                        if (b != null && (Json.s(b, "business_id").equals(r.q("business_id"))
                                || Json.s(b, "customer_id").equals(r.q("customer_id")))) {
                            linked.add(Json.s(bp, "product_id"));
                        }
                    }
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject p : st.where("products", "org", org)) {
                    boolean ok = Json.s(p, "name").contains(r.p("search", ""));
                    ok &= r.q("category_id").length() == 0 || Json.s(p, "category_id").equals(r.q("category_id"));
                    ok &= linked == null || linked.contains(Json.s(p, "product_id"));
                    if (ok) {
                        rows.add(p);
                    }
                }
                SalesApi.sort(rows, "create_time", "product_id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject p : SalesApi.page(rows, r.pi("p", 1))) {
                    list.add(Json.obj("product_id", Json.s(p, "product_id"), "name", Json.s(p, "name"),
                            "suggested_price", Json.s(p, "suggested_price"), "create_time", Json.s(p, "create_time"),
                            "main_path", Json.s(p, "main_path"), "permission", Json.obj("view", 1)));
                }
                List<JsonObject> categories = new ArrayList<JsonObject>();
                for (JsonObject c : st.where("product_categories", "org", org)) {
                    categories.add(Json.obj("category_id", Json.s(c, "category_id"), "name", Json.s(c, "name")));
                }
                return Json.obj("status", 1, "info", "success", "page", SalesApi.pages(rows.size()),
                        "list", Json.arr(list), "category_list", Json.arr(categories));
            }
        });
        // 产品详情：data 为一行一个 {名称: 值}
        s.on("mobile.php", "product", "view", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject p = st.first("products", "org", r.session.org, "product_id", r.p("id", ""));
                if (p == null) {
                    return Json.obj("status", 0, "info", "产品不存在或已删除");
                }
                JsonObject category = st.first("product_categories", "org", r.session.org, "category_id", Json.s(p, "category_id"));
                JsonArray data = new JsonArray();
                data.add(Json.obj("产品名称", Json.s(p, "name")));
                data.add(Json.obj("产品类别", category == null ? "" : Json.s(category, "name")));
                data.add(Json.obj("建议售价(元)", Json.s(p, "suggested_price")));
                data.add(Json.obj("成本价(元)", Json.s(p, "cost_price")));
                data.add(Json.obj("规格", Json.s(p, "standard")));
                data.add(Json.obj("单位", Json.s(p, "unit")));
                data.add(Json.obj("描述", Json.s(p, "description")));
                return Json.obj("status", 1, "info", "success", "main_path", Json.s(p, "main_path"), "data", data);
            }
        });
        // 任务关联产品时的选择列表
        s.on("mobile.php", "product", "product_list", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> rows = st.where("products", "org", r.session.org);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject p : SalesApi.page(rows, r.pi("p", 1))) {
                    list.add(Json.obj("product_id", Json.s(p, "product_id"), "name", Json.s(p, "name")));
                }
                return Json.obj("status", 1, "info", "success",
                        "data", Json.obj("list", Json.arr(list), "page", SalesApi.pages(rows.size())));
            }
        });
    }
}
