/* CRM stand-in server: m=User — log in and out. */
package crmstub;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class UserApi {
    public static void register(final StubServer s) {
        s.on("mobile.php", "User", "login", new StubServer.Handler() {
            public Object handle(Req r) throws Exception {
                String name = r.p("name", "");
                String password = r.p("password", "");
                if (name.length() == 0 || password.length() == 0) {
                    return Json.obj("status", 6, "info", "用户名或密码不能为空");
                }
                JsonObject user = s.store.first("users", "org", r.p("num_id", ""), "login", name);
                if (user == null || !md5(Json.s(user, "password")).equals(password)) {
                    return Json.obj("status", 2, "info", "用户名或密码错误");
                }
                Session session = r.login(user, Json.s(user, "org"));
                return loginReply(user, session);
            }
        });
        s.on("mobile.php", "user", "logout", new StubServer.Handler() {
            public Object handle(Req r) {
                s.dropSession(r.session);
                return Json.obj("status", 1, "info", "success");
            }
        });
    }

    static JsonObject loginReply(JsonObject user, Session session) {
        return Json.obj("status", 1, "name", Json.s(user, "name"), "role_id", Json.s(user, "role_id"),
                "img", Json.s(user, "img"), "token", session.id, "session_id", session.id,
                "admin", Json.i(user, "admin"), "permission", Store.array(user, "permission"));
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
