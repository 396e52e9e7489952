/*
 * CRM stand-in server: the vendor host's sign-up (index.php m=mobile: open a CRM for a new organisation),
 * the trial by SMS code (mobile.php m=Verify) and the weather lookup. No SMS can be sent here: the codes
 * issued are logged and kept in the table sms_codes.
 */
package crmstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class VendorSignupApi {
    /** The trial organisation (WelcomeActivity's quick trial logs in to it as well). */
    static final String TRIAL_ORG = "demo1";
    /** A code is good for ten minutes; three codes a day per number. */
    static final int CODE_TTL = 600;
    static final int CODES_A_DAY = 3;
    private static final Random random = new Random();

    public static void register(final StubServer s) {
        // 注册第一步：发验证码
        s.on("index.php", "mobile", "phone", new StubServer.Handler() {
            public Object handle(Req r) {
                String phone = r.p("phone", "");
                if (!isPhone(phone)) {
                    return Json.obj("status", 0, "data", "手机号格式不正确");
                }
                issue(s, phone, "register");
                return Json.obj("status", 1, "data", "验证码已发送");
            }
        });
        s.on("index.php", "mobile", "check", new StubServer.Handler() {
            public Object handle(Req r) {
                int status = check(s, r.p("phone", ""), r.p("code", ""), "register");
                return Json.obj("status", status == 1 ? 1 : 0, "data",
                        status == 1 ? "验证成功" : status == 3 ? "验证码已过期，请重新获取" : "验证码不正确");
            }
        });
        // 第二步：组织名（登录时的组织号）和域名是否可用
        s.on("index.php", "mobile", "checkDomain", new StubServer.Handler() {
            public Object handle(Req r) {
                String taken = taken(s, r.p("orgname", ""), r.p("servername", ""));
                return taken != null ? Json.obj("status", 0, "data", taken) : Json.obj("status", 1, "data", "可以使用");
            }
        });
        // 第三步：开通 CRM：新组织、一个部门、一位管理员
        s.on("index.php", "mobile", "openCrm", new StubServer.Handler() {
            public Object handle(Req r) {
                String phone = r.p("phone", "");
                if (s.store.first("sms_codes", "phone", phone, "purpose", "register", "verified", "1") == null) {
                    return Json.obj("status", 0, "data", "请先验证手机号");
                }
                String org = r.p("orgname", "");
                String taken = taken(s, org, r.p("servername", ""));
                if (taken != null) {
                    return Json.obj("status", 0, "data", taken);
                }
                if (r.p("loginname", "").length() == 0 || r.p("password", "").length() == 0) {
                    return Json.obj("status", 0, "data", "帐号和密码不能为空");
                }
                String now = String.valueOf(Store.now());
                s.store.table("organisations").add(Json.obj("num_id", org, "name", org,
                        "domain", r.p("servername", ""), "email", r.p("email", ""), "phone", phone, "create_time", now));
                JsonObject dept = s.store.insert("departments", "department_id", Json.obj("org", org, "name", "总经办",
                        "parent_id", "0", "create_time", now, "update_time", now));
                JsonObject admin = s.store.insert("users", "role_id", Json.obj("org", org, "login", r.p("loginname"),
                        "password", r.p("password"), "name", r.p("name", r.p("loginname")), "role_name", "管理员",
                        "department_id", Json.s(dept, "department_id"), "department_name", "总经办", "parent_role_id", "0",
                        "admin", 1, "permission", Json.arr(new ArrayList<String>()), "img", "", "sex", "",
                        "email", r.p("email", ""), "telephone", phone, "address", "", "position_name", "管理员",
                        "create_time", now, "update_time", now));
                admin.addProperty("user_id", Json.s(admin, "role_id"));
                return Json.obj("status", 1, "data", "开通成功");
            }
        });

        // 体验：发验证码 1 已发送 2 发送失败 3 号码不对 4 今天已发过三次
        s.on("mobile.php", "Verify", "phone", new StubServer.Handler() {
            public Object handle(Req r) {
                String phone = r.p("phone", "");
                if (!isPhone(phone)) {
                    return Json.obj("status", 3, "info", "号码格式不正确");
                }
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                int sent = 0;
                for (JsonObject c : s.store.where("sms_codes", "phone", phone, "purpose", "trial")) {
                    if (new SimpleDateFormat("yyyyMMdd").format(new Date(Json.i(c, "time") * 1000L)).equals(today)) {
                        sent++;
                    }
                }
                if (sent >= CODES_A_DAY) {
                    return Json.obj("status", 4, "info", "今天已经发送过三次");
                }
                issue(s, phone, "trial");
                return Json.obj("status", 1, "info", "success");
            }
        });
        // 体验：核对验证码 1 正确 2 错误 3 过期 4 没有记录
        s.on("mobile.php", "Verify", "check", new StubServer.Handler() {
            public Object handle(Req r) {
                return Json.obj("status", check(s, r.p("phone", ""), r.p("code", ""), "trial"));
            }
        });
        // 体验：选角色 1 老板 2 员工，登入体验组织的这个帐号
        s.on("mobile.php", "Verify", "select", new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject user = s.store.first("users", "org", TRIAL_ORG, "admin", r.p("type", "1").equals("2") ? "0" : "1");
                if (user == null) {
                    return Json.obj("status", 0, "info", "没有体验帐号");
                }
                Session session = r.login(user, TRIAL_ORG);
                StringBuilder permission = new StringBuilder();
                for (JsonElement p : Store.array(user, "permission")) {
                    permission.append(p.getAsString());
                }
                return Json.obj("status", 1, "session_id", session.id, "token", session.id,
                        "role_id", Json.s(user, "role_id"), "img", Json.s(user, "img"), "admin", Json.i(user, "admin"),
                        "permission", permission.toString());
            }
        });

        // 天气（外部的天气服务，apistore/weatherservice/cityname?cityname=，经 Urls.vendor 指到这里）：只报城市和日期
        s.on("cityname", "", "", new StubServer.Handler() {
            public Object handle(Req r) {
                String city = r.p("cityname", "").trim();
                if (city.length() == 0) {
                    return Json.obj("errNum", -1, "errMsg", "city not found");
                }
                Date now = new Date();
                return Json.obj("errNum", 0, "errMsg", "success", "retData", Json.obj("city", city,
                        "date", new SimpleDateFormat("yy-MM-dd").format(now), "time", new SimpleDateFormat("HH:mm").format(now)));
            }
        });
    }

    static boolean isPhone(String phone) {
        return phone.matches("1[0-9]{10}");
    }

    /** Issues a 6-digit code for the number; it cannot be sent, so it is logged. */
    static void issue(StubServer s, String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.store.insert("sms_codes", "code_id", Json.obj("phone", phone, "code", code, "purpose", purpose,
                "time", String.valueOf(Store.now()), "verified", "0"));
        System.out.println("[stand-in SMS] " + purpose + " code for " + phone + ": " + code);
    }

    /** 1 right, 2 wrong, 3 expired, 4 no code issued; the newest code of the number counts. */
    static int check(StubServer s, String phone, String code, String purpose) {
        List<JsonObject> codes = s.store.where("sms_codes", "phone", phone, "purpose", purpose);
        if (codes.isEmpty()) {
            return 4;
        }
        JsonObject last = codes.get(codes.size() - 1);
        if (!Json.s(last, "code").equals(code)) {
            return 2;
        }
        if (Store.now() - Json.i(last, "time") > CODE_TTL) {
            return 3;
        }
        last.addProperty("verified", "1");
        return 1;
    }

    /** Why the organisation or domain can't be had, or null. */
    static String taken(StubServer s, String org, String domain) {
        if (org.length() == 0 || domain.length() == 0) {
            return "组织名和域名不能为空";
        }
        if (s.store.first("organisations", "num_id", org) != null) {
            return "该组织名已被使用";
        }
        if (s.store.first("organisations", "domain", domain) != null) {
            return "该域名已被使用";
        }
        return null;
    }
}
