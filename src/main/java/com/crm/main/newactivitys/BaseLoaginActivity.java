/*
 * Base activity that runs the login exchanges with a remote server and reports the outcome through
 * callbacks. Every request goes through one shared HttpUtils callback, which dispatches on the
 * request code: 147 for the host lookup started by LoginBegin, 258 for the account login, 1 for a
 * verification code, and 3 and 4 for the experience login and role selection. A normal login has
 * two steps. LoginBegin stores the credentials, signs the organization number with HMAC-SHA1 and
 * asks for a host; pareHostQian then sets that host and calls Login, and the reply to Login fills
 * OtherStatic and the preferences. The callback fields hold only the most recently passed objects,
 * so overlapping requests report to the same one.
 */
package com.crm.main.newactivitys;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.crm.entity.LoginGsonBean;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.Urls;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call the protected entry points and get results on their own callback objects.
 * onLoadFailed receives 201 for a transport failure, 400 for a reply that cannot be parsed or
 * lacks a field, 399 when the host lookup is refused with a message, and otherwise the server's
 * status value.
 */
public abstract class BaseLoaginActivity extends FragmentActivity {
    public interface LoginCallback {
        void onLoadSuccess();

        void onLoadFailed(int errorCode);
    }

    /**
     * Set by GetCode; replies to request code 1 go here, and it receives null when that request
     * fails or its body is not JSON.
     */
    private CodeCallback codeback;

    public interface CodeCallback {
        void onResult(JSONObject result);
    }

    /**
     * Stored by LoginBegin so that the second step, Login, and the saved preferences can use them
     * after the host reply arrives.
     */
    private String organization = "";
    private String account = "";
    private String password = "";
    /**
     * Filled from the login reply before its status is checked, so role_id is saved to preferences
     * even when the status is not 1.
     */
    private String role_name = "", role_id = "";
    /**
     * Shared by every request in this class; the integer passed to FH_POST as the request code
     * selects the parser below.
     */
    private HttpUtils.RequestCallback callback = new HttpUtils.RequestCallback() {

        @Override
        public void RequestSuccess(Object t, int RequestCode) {
            try {
                // The body is parsed as JSON first; a body that is not JSON throws and reaches the
                // catch, which reports 400, or null for a code request.
                JSONObject result = new JSONObject(t.toString());
                switch (RequestCode) {
                    // 获取验证码
                    case 1:
                        codeback.onResult(result);
                        break;
                    // 体验登录
                    case 3:
                        pareExperiencelogin(result);
                        break;
                    // 选择体验角色
                    case 4:
                        pareExperienceChooseRole(result);
                        break;
                    // 获取千米地址
                    case 147:
                        pareHostQian(result);
                        break;
                    // 258 is the account login sent by Login.
                    case 258:
                        pareLoginResult(result);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A code request always reports to codeback; other requests report only if a login
                // callback has been set.
                if (RequestCode == 1) {
                    codeback.onResult(null);
                } else if (logincallback != null) {
                    logincallback.onLoadFailed(400);
                }
            }
        }

        @Override
        public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
            if (RequestCode == 1) {
                codeback.onResult(null);
            } else if (logincallback != null) {
                logincallback.onLoadFailed(201);
            }
        }
    };

    /**
     * On status 1 this points Urls and MyApplication at the returned url, records the open_source
     * flag and starts the account login at once with the stored credentials, so the 258 reply
     * reaches the same login callback.
     */
    private void pareHostQian(JSONObject result) {
        try {
            JSONObject data = result.getJSONObject("data");
            int status = result.getInt("status");
            if (status == 1) {
                String url = data.getString("url");

                // Used when the reply has no open_source field; only one character of whichever
                // string ends up here becomes the flag.
                String openlong = "1231111012";
                try {
                    openlong = data.getString("open_source");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                char[] cl = openlong.toCharArray();

                int open_source = 1;
                // Only strings longer than six characters are read: for a ten-character value, the
                // character at index 5 is parsed as an int, and a non-digit there throws and
                // reports 400. Shorter strings leave the flag at 1 and do not touch the saved
                // preference.
                if (cl.length > 6) {
                    String sint = "" + cl[5];
                    open_source = Integer.valueOf(sint);
                    PreferencesUtils.putInt(getApplicationContext(), "open_source", open_source);
                }

                OtherStatic.setOpen_source(open_source);
                Urls.setQian(url);
                MyApplication.setHost(url);
                // Login has to run after setQian, because it builds its url from Urls.getQian().
                Login(account, password);
            } else {
                String content2 = data.getString("info");
                Toast.makeText(getApplicationContext(), content2, Toast.LENGTH_LONG).show();
                // 399: the reason is already shown, so the login screen only closes its dialog.
                logincallback.onLoadFailed(399);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logincallback.onLoadFailed(400);
        }

    }

    /**
     * Replaced by each entry point that takes a callback; the parsers for codes 3, 4, 147 and 258
     * expect it to be set.
     */
    private LoginCallback logincallback;

    /**
     * First step of a normal login, where hostname is the organization number sent as num_id. The
     * signature covers exactly num_id=<hostname>&sendtimestamp=<millis>, and the same timestamp is
     * sent next to it, so both come from the single curtime value.
     */
    protected void LoginBegin(String hostname, String account, String password, LoginCallback logincallback) {
        this.account = account;
        this.password = password;
        this.organization = hostname;
        this.logincallback = logincallback;
        String curtime = "" + System.currentTimeMillis();
        String str = "num_id=" + hostname + "&sendtimestamp=" + curtime;
        String clientSign = "";
        try {
            clientSign = hmac_sha1(str, Urls.SHAL_KEY);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String loginUrl = Urls.upgrade_url;
        Map par = new HashMap();
        par.put("num_id", hostname);
        par.put("type", "1");
        par.put("model", android.os.Build.MODEL);
        par.put("system_version", android.os.Build.VERSION.RELEASE);
        par.put("soft_version", getVersion());
        par.put("clientSign", clientSign);
        par.put("sendtimestamp", "" + curtime);
        HttpUtils.FH_POST(loginUrl, par, null, 147, callback);
    }

    /**
     * Public entry for logging in again on a host that is already known: it skips the lookup and
     * reuses the host and organization left by an earlier LoginBegin.
     */
    public void Login(String acc, String pass, LoginCallback logincallback) {
        this.logincallback = logincallback;
        Login(acc, pass);
    }

    /**
     * The password is sent as the lowercase hex MD5 of its UTF-8 bytes, together with the session
     * id currently held in OtherStatic; the reply arrives as request code 258.
     */
    private void Login(String loginAccount, String loginPassword) {
        String login_url = Urls.getQian() + "m=User&a=login";
        String pass_md5 = "";
        try {
            pass_md5 = toMD5(loginPassword.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("model", android.os.Build.MODEL);
        params.put("name", loginAccount);
        params.put("num_id", organization);
        params.put("password", pass_md5);
        HttpUtils.FH_POST(login_url, params, OtherStatic.getSession_id(), 258, callback);
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号码
     */
    protected void GetCode(String phone, CodeCallback codeback) {
        // Code replies bypass the login callback: the raw JSON, or null, goes to codeback without
        // any status check.
        this.codeback = codeback;
        String url = Urls.vendor("http://demo.vendor.example/mobile.php?m=Verify&a=phone");
        String phoneKey = "phone";
        String phoneValue = phone;
        Map<String, String> params = new HashMap<String, String>();
        params.put(phoneKey, phoneValue);
        HttpUtils.FH_POST(url, params, null, 1, callback);
    }

    /**
     * A status of 1 reports success without storing a session; the session comes from the
     * role-selection reply, code 4.
     */
    protected void ExperienceLogin(String phone, String code, LoginCallback logincallback) {
        this.logincallback = logincallback;
        String url = Urls.vendor("http://demo.vendor.example/mobile.php?m=Verify&a=check");
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        HttpUtils.FH_POST(url, params, null, 3, callback);
    }

    protected void ExperienceChooseRole(int type, LoginCallback logincallback) {
        this.logincallback = logincallback;
        String url = Urls.vendor("http://demo.vendor.example/mobile.php?m=Verify&a=select");
        Map params = new HashMap();
        params.put("type", "" + type);
        HttpUtils.FH_POST(url, params, null, 4, callback);
    }

    /**
     * Uses the same endpoint and request code as ExperienceChooseRole, with type 3 and a given
     * role id, so both replies are handled by pareExperienceChooseRole.
     */
    protected void ExperienceAutoLogin(String role_id, LoginCallback logincallback) {
        this.logincallback = logincallback;
        String url = Urls.vendor("http://demo.vendor.example/mobile.php?m=Verify&a=select");
        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        params.put("role_id", role_id);
        HttpUtils.FH_POST(url, params, null, 4, callback);
    }

    private void pareCode(JSONObject result) {
        try {
            result.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void pareExperiencelogin(JSONObject result) {
        try {
            int status = result.getInt("status");
            if (1 == status) {
                logincallback.onLoadSuccess();
            } else {
                logincallback.onLoadFailed(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logincallback.onLoadFailed(400);
        }
    }

    /**
     * On status 1 this stores the session, the token and, for non-admins, the permission string,
     * then switches the host to the fixed experience server and saves the autoLogin, experience
     * and role_id preferences. A missing field throws JSONException and reports 400 even when the
     * status was 1.
     */
    private void pareExperienceChooseRole(JSONObject result) {
        try {
            int status = result.getInt("status");
            if (1 == status) {
                String session_id = result.getString("session_id");
                OtherStatic.setSession_id(session_id);
                String img = result.getString("img");
                int admin = result.getInt("admin");
                if (admin == 0) {
                    String permission = result.getString("permission");
                    Log.e("permission", permission);
                    OtherStatic.setPermission(permission);
                }
                String token = result.getString("token");
                OtherStatic.setToken(token);

                String role_id = result.getString("role_id");

                Urls.setQian(Urls.vendor("http://demo.vendor.example/"));
                MyApplication.setHost(Urls.vendor("http://demo.vendor.example/"));
                // Every "./" is removed, so "./upload/a.png" becomes "upload/a.png".
                img = img.replace("./", "");
                PreferencesUtils.putString(getApplicationContext(), "head_url", img);
                OtherStatic.setHead_url(img);
                PreferencesUtils.putString(getApplicationContext(), "autoLogin", "1");
                PreferencesUtils.putString(getApplicationContext(), "experience", "1");
                PreferencesUtils.putString(getApplicationContext(), "role_id", role_id);
                logincallback.onLoadSuccess();
            } else {
                logincallback.onLoadFailed(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logincallback.onLoadFailed(400);
        }
    }

    /**
     * Maps the account-login reply with Gson. On status 1 it fills OtherStatic, saves the account,
     * password, organization and autoLogin flag, stores admin and the permissions, registers for
     * push as role_id@organization, and only then reports success.
     */
    private void pareLoginResult(JSONObject result) {
        try {

            if (result == null) {
                Toast.makeText(getApplicationContext(), "登录服务器失败！", Toast.LENGTH_SHORT).show();
            } else {
                Gson gson = new Gson();
                LoginGsonBean loginBean = gson.fromJson(result.toString(), LoginGsonBean.class);
                int status = loginBean.getStatus();
                this.role_name = loginBean.getName();
                this.role_id = loginBean.getRole_id();
                PreferencesUtils.putString(getApplicationContext(), "role_id", role_id);
                if (1 == status) {
                    String head_pic_str = loginBean.getImg();
                    try {
                        head_pic_str = head_pic_str.replace("./", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String token = loginBean.getToken();
                    OtherStatic.setHead_url(head_pic_str);
                    OtherStatic.setToken(token);
                    OtherStatic.setRole_name(loginBean.getName());
                    OtherStatic.setRole_id(loginBean.getRole_id());

                    String session_id = loginBean.getSession_id();
                    OtherStatic.setSession_id(session_id);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("user_name", this.account);
                    map.put("user_password", this.password);
                    map.put("organization", this.organization);
                    map.put("head_url", head_pic_str);
                    map.put("autoLogin", "1");
                    map.put("role_id", loginBean.getRole_id());

                    PreferencesUtils.putMap(getApplicationContext(), map);
                    int admin = loginBean.getAdmin();
                    PreferencesUtils.putInt(getApplicationContext(), "admin", admin);
                    // For non-admins the permission list is joined with no separator, so ["a","b"]
                    // becomes "ab"; for admins an empty permission string is saved.
                    if (admin == 0) {
                        List<String> lt = loginBean.getPermission();
                        StringBuilder sbt = new StringBuilder();
                        for (int i = 0; i < lt.size(); i++) {
                            sbt.append(lt.get(i));
                        }
                        String permission = sbt.toString();
                        Log.d("permission", permission);
                        OtherStatic.setPermission(permission);
                        PreferencesUtils.putString(getApplicationContext(), "permission", permission);
                    } else {
                        PreferencesUtils.putString(getApplicationContext(), "permission", "");
                    }
                    // 注册信鸽推送
                    MyApplication.registXGPush(getApplicationContext(), loginBean.getRole_id() + "@" + organization);

                    logincallback.onLoadSuccess();
                } else {
                    logincallback.onLoadFailed(status);
                }
            }
        } catch (Exception e) {
            // Any runtime error, such as a null permission list, ends as failure 400.
            e.printStackTrace();

            logincallback.onLoadFailed(400);
        }
    }

    /**
     * 加密成MD5 密码
     */
    public static String toMD5(byte[] source) {

        // Stays null if MD5 is unavailable; otherwise it becomes 32 lowercase hex characters, two
        // for each digest byte.
        String s = null;

        try {
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(source);
            StringBuffer sbf = new StringBuffer();
            for (byte b : md.digest()) {
                // b & 0xff keeps negative bytes from being printed sign-extended, so -1 becomes
                // ff.
                sbf.append(String.format("%02x", b & 0xff));
            }
            s = sbf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        return s;
    }

    public String getVersion() {
        // Falls back to "3.01" when the package info cannot be read; LoginBegin sends the result
        // as soft_version.
        String version = "3.01";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * The signature is the HMAC-SHA1 digest written as lowercase hex and then Base64-encoded, so a
     * 20-byte digest becomes 40 hex characters and then 56 Base64 characters.
     */
    public String hmac_sha1(String value, String key) throws NoSuchAlgorithmException, java.security.InvalidKeyException {
        final String type = "HmacSHA1";
        SecretKeySpec macKey = new SecretKeySpec(key.getBytes(), type);
        Mac mac = Mac.getInstance(type);
        mac.init(macKey);

        byte[] result = mac.doFinal(value.getBytes());
        String hex = byte2hex(result);
        try {
            hex = new String(Base64.encode(hex.getBytes(), 0), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hex;

    }

    public String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";

        for (int n = 0; n < b.length; n++) {
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));

            // Single-digit values get a leading zero so that each byte takes exactly two
            // characters: 0x0a gives "0a" and 0xff gives "ff".
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }

        }
        return hs;
    }

}
