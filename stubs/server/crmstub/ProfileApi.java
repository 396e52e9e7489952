/* CRM stand-in server: m=User — the signed-in user's profile, avatar and password. */
package crmstub;

import com.google.gson.JsonObject;

public class ProfileApi {
    public static void register(final StubServer s) {
        s.on("mobile.php", "User", "index", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.session.user;
                JsonObject data = Json.obj("role_id", Json.s(u, "role_id"), "name", Json.s(u, "name"));
                for (String key : new String[]{"img", "department_name", "role_name", "position_name", "sex",
                        "email", "telephone", "address"}) {
                    data.addProperty(key, Json.s(u, key));
                }
                return Json.obj("status", 1, "info", "success", "data", data);
            }
        });
        s.on("mobile.php", "User", "update", new StubServer.Handler() {
            public Object handle(Req r) {
                for (String key : new String[]{"telephone", "email", "address"}) {
                    if (r.p(key) != null) {
                        r.session.user.addProperty(key, r.p(key));
                    }
                }
                r.session.user.addProperty("update_time", String.valueOf(Store.now()));
                return Json.obj("status", 1, "info", "success");
            }
        });
        // 上传头像：文件字段 img；回复新头像的相对路径
        s.on("mobile.php", "User", "uploadhead", new StubServer.Handler() {
            public Object handle(Req r) {
                Object[] file = r.files.get("img");
                if (file == null) {
                    return Json.obj("status", 0, "info", "请选择头像图片");
                }
                String path = s.store.putFile("head", (String) file[0], (byte[]) file[1]);
                r.session.user.addProperty("img", path);
                return Json.obj("status", 1, "info", "success", "data", path);
            }
        });
        // 修改密码：verify_code 是原密码（明文）
        s.on("mobile.php", "User", "resetpw", new StubServer.Handler() {
            public Object handle(Req r) {
                if (!r.p("verify_code", "").equals(Json.s(r.session.user, "password"))) {
                    return Json.obj("status", 0, "info", "原密码不正确");
                }
                if (r.p("password", "").length() < 6) {
                    return Json.obj("status", 0, "info", "密码长度不能低于6位");
                }
                r.session.user.addProperty("password", r.p("password"));
                return Json.obj("status", 1, "info", "success");
            }
        });
    }
}
