/* CRM stand-in server: the vendor host (index.php): organisation lookup and the update check. */
package crmstub;

import com.google.gson.JsonObject;

public class VendorApi {
    /** The edition string the vendor reports; its 6th digit 1 is the open-source edition (no paid edition here). */
    static final String OPEN_SOURCE = "1231111012";

    public static void register(final StubServer s) {
        // 组织号 -> 该组织 CRM 的地址（就是本服务器）
        s.on("index.php", "Index", "checkServernew", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject org = s.store.first("organisations", "num_id", r.p("num_id", ""));
                if (org == null) {
                    return Json.obj("status", 0, "data", Json.obj("info", "该组织不存在，请检查组织号"));
                }
                return Json.obj("status", 1, "data", Json.obj("url", s.baseUrl, "open_source", OPEN_SOURCE));
            }
        });
        s.on("index.php", "upgrade", "checkMobileVersion", new StubServer.Handler() {
            public Object handle(Req r) {
                return Json.obj("status", 1, "data", s.store.seed.getAsJsonObject("app_version"));
            }
        });
    }
}
