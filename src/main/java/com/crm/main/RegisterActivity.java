/*
 * Runs a four-step sign-up: request an SMS code for a phone number, verify that code, check email,
 * organisation name and domain, then open the account with a login name and password. Each button
 * click in onClick reads its panel's inputs and stamps a seconds timestamp. It signs the
 * parameters with hmac_sha1 and posts them through requestMothed with a request code from 1 to 4.
 * RequestSuccess receives the matching code and parses a JSON reply holding status and data. On
 * status 1 it swaps the visible panel from ll1 to ll2 to ll3, or after step 4 opens LoginActivity,
 * so a panel is only reachable once the previous step's reply succeeded.
 */
package com.crm.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.crm.main.newactivitys.BaseLoaginActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.Urls;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 注册开通crm
 */
public class RegisterActivity extends BaseLoaginActivity implements
        View.OnClickListener, HttpUtils.RequestCallback {
    private Context context;
    private LinearLayout head_ll, back_ll, next_ll;
    private ImageView back_iv;
    private TextView title_tv;
    private ACache mCache;
    private LinearLayout ll1, ll2, ll3;// ll1,手机号码,ll2,名、邮箱、组织名、域名，ll3登录名、密码
    /**
     * method 暂时定为1、获取验证码、发送手机号码 暂时定为2、验证验证码、发送手机号码和验证码 暂时定为3、验证组织名域名等
     * 暂时定为4、开启crm、发送登录名、密码
     */
    private String currentTime, key;
    private EditText phone_et, code_et, account_et, password_et;// 手机号，验证码，帐号，密码输入框
    private LinearLayout code_ll, login_ll;// 验证码、登录
    private TextView code_tv, unmessage_tv, organizatiohelp_tv, domain_tv,
            organizationame_tv;// 验证码获取，常见问题，组织名称帮助，域名，组织名称
    private View topView;
    private LayoutInflater inflater;
    private PopupWindow pop1;// 常见问题
    private PopupWindow pop2;// 组织名称填写帮助

    private EditText name_et, email_et, organization_et, domain_et;// 名，邮箱，组织名，域名输入框
    private LinearLayout submit_ll;

    /**
     * Hold the last parsed reply of steps 1 to 4; each is replaced on every successful response of
     * its step.
     */
    private JSONObject phone_json, verify_json, submit_json, opencrm_json;

    // 临时用变量
    private String loginnameStr;
    /**
     * These three are set when the step-4 button is clicked and read again in RequestSuccess case
     * 4 to pass to LoginActivity, so they live as fields rather than locals.
     */
    private String orgnameStr;
    private String passwordStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        MyApplication.initWindow(this);
        // init must run first because it sets context, inflater and back_ll, which init1 and the
        // popup methods use; listener runs last so its handler replaces the one init1 puts on
        // unmessage_tv.
        init();
        init1();
        init2();
        init3();
        listener();
    }

    /**
     * Wires the two help links to their popups; called after init1 and init2 because both
     * TextViews are looked up there.
     */
    private void listener() {
        // 未收到短信窗口
        unmessage_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showPop();
            }
        });
        // 组织名称填写帮助
        organizatiohelp_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showPop1();
            }
        });
    }

    /**
     * 组织名称常见问题
     */
    private void showPop1() {
        View popView = inflater.inflate(R.layout.register_orgationhelp_pop,
                null);
        // A new window is created on each click and stored in pop2, so onKeyDown only checks the
        // most recently created help popup.
        pop2 = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pop2.setBackgroundDrawable(new ColorDrawable(0));
        popView.findViewById(R.id.register_poporg_delete_ll)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        pop2.dismiss();
                    }
                });
        // Anchored below topView and sized MATCH_PARENT, so it fills the area under that view
        // until its delete area is tapped or back is pressed.
        pop2.showAsDropDown(topView);
    }

    /**
     * 未收到短信
     */
    private void showPop() {
        View popView = inflater.inflate(R.layout.register_unmessage_pop, null);
        // Same pattern as showPop1: pop1 is replaced on every click and dismissed by its own
        // delete area or by onKeyDown.
        pop1 = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pop1.setBackgroundDrawable(new ColorDrawable(0));
        popView.findViewById(R.id.register_pop_delete_ll)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        pop1.dismiss();
                    }
                });
        pop1.showAsDropDown(topView);
    }

    private void init() {
        context = this;
        mCache = ACache.get(context);
        inflater = LayoutInflater.from(context);
        head_ll = (LinearLayout) findViewById(R.id.register_head_ll);
        back_ll = (LinearLayout) findViewById(R.id.register_back_ll);
        back_iv = (ImageView) findViewById(R.id.register_back_iv);
        title_tv = (TextView) findViewById(R.id.register_title_tv);
        topView = (View) findViewById(R.id.register_topview);
        OtherStatic.ChangeHeadColor1(context, mCache, head_ll, back_iv, title_tv);
        ll1 = (LinearLayout) findViewById(R.id.register_ll1);
        ll2 = (LinearLayout) findViewById(R.id.register_ll2);
        ll3 = (LinearLayout) findViewById(R.id.register_ll3);
        // Only the phone panel shows at start; RequestSuccess reveals ll2 and then ll3 as steps 2
        // and 3 succeed.
        ll1.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        // HMAC key shared by the signatures of all four requests.
        key = "YOUR_SIGN_KEY";
    }

    private void init1() {
        phone_et = (EditText) findViewById(R.id.register_phone_et);
        code_et = (EditText) findViewById(R.id.register_code_et);
        code_ll = (LinearLayout) findViewById(R.id.register_code_ll);
        code_tv = (TextView) findViewById(R.id.register_code_tv);
        next_ll = (LinearLayout) findViewById(R.id.register_next_ll);
        unmessage_tv = (TextView) findViewById(R.id.register_unmessage_tv);
        code_ll.setBackgroundResource(R.drawable.register_code_background);
        phone_et.requestFocus();
        // Overwritten by listener(), which onCreate calls later; until then a click here matches
        // no case in onClick.
        unmessage_tv.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        code_ll.setOnClickListener(this);
        next_ll.setOnClickListener(this);
    }

    private void init2() {
        submit_ll = (LinearLayout) findViewById(R.id.register_submit_ll);
        email_et = (EditText) findViewById(R.id.register_email_et);
        organization_et = (EditText) findViewById(R.id.register_organization_et);
        domain_et = (EditText) findViewById(R.id.register_domain_et);
        name_et = (EditText) findViewById(R.id.register_name_et);
        organizatiohelp_tv = (TextView) findViewById(R.id.register_organization_tv);
        submit_ll.setOnClickListener(this);
    }

    private void init3() {
        login_ll = (LinearLayout) findViewById(R.id.register_login_ll);
        domain_tv = (TextView) findViewById(R.id.register_domain_tv);
        organizationame_tv = (TextView) findViewById(R.id.register_organizationame_tv);
        account_et = (EditText) findViewById(R.id.register_account_et);
        password_et = (EditText) findViewById(R.id.register_password_et);
        login_ll.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back_ll:// 头部返回
                finish();
                break;
            case R.id.register_code_ll:// 点击获取验证码 method1
                String telephone = phone_et.getText().toString();
                // Must run before the signed string is built: currentTime is both signed and sent
                // as sendtimestamp, so both must be the same value.
                getCurrentStamp();
                // Signed text joins the same names and values as the request map like a query
                // string, with keys in alphabetical order.
                String phone = "phone=" + telephone + "&sendtimestamp="
                        + currentTime;
                String clientSign = null;
                try {
                    // The signature is the lowercase hex HMAC-SHA1 text encoded again with Base64;
                    // with DEFAULT flags the result ends in a newline. If signing throws, the
                    // trace is printed and clientSign stays null. It is computed before
                    // validation, so it is also built for input that is then rejected.
                    clientSign = hmac_sha1(phone, key);
                    clientSign = new String(Base64.encode(clientSign.getBytes(),
                            Base64.DEFAULT), "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (telephone == null || telephone.equals("")) {
                    Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_LONG)
                            .show();
                } else if (!HttpUtils.isMobileNO(telephone)) {
                    Toast.makeText(context, "手机号格式不正确，请重新输入",
                            Toast.LENGTH_LONG).show();
                } else {
                    // 获取验证码
                    time = new TimeCount(60000, 1000);
                    // A 60 s countdown ticking each second starts before the request is sent and
                    // runs whatever the reply is; each click creates a new timer in time, and
                    // onDestroy cancels the one held there.
                    time.start();
                    String url = Urls.register_sendnum;
                    Map map = new HashMap();
                    map.put("clientSign", clientSign);
                    map.put("sendtimestamp", currentTime);
                    map.put("phone", telephone);
                    // Code 1 routes the reply to case 1 of RequestSuccess, which only logs on
                    // success and toasts the server's data otherwise; the visible panel does not
                    // change.
                    requestMothed(url, 1, map);
                }
                break;
            case R.id.register_next_ll:// 验证手机号码和验证码 method2
                String verifyStr = code_et.getText().toString();
                String telephone1 = phone_et.getText().toString();
                getCurrentStamp();
                // Signed fields in order: code, phone, sendtimestamp.
                String phone1 = "code=" + verifyStr + "&phone=" + telephone1
                        + "&sendtimestamp=" + currentTime;
                String clientSign1 = null;
                try {
                    String mac_str = hmac_sha1(phone1, key);
                    clientSign1 = new String(Base64.encode(mac_str.getBytes(),
                            Base64.DEFAULT), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checks run in order, so only the first failing one is shown: empty phone, empty
                // code, then phone format.
                if (telephone1 == null || telephone1.equals("")) {
                    Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_LONG)
                            .show();
                } else if (verifyStr == null || verifyStr.equals("")) {
                    Toast.makeText(context, "验证码不能为空！", Toast.LENGTH_LONG)
                            .show();
                } else if (!HttpUtils.isMobileNO(telephone1)) {
                    Toast.makeText(context, "手机号格式不正确，请重新输入",
                            Toast.LENGTH_LONG).show();
                } else {
                    String url = Urls.register_verity;
                    Map map = new HashMap();
                    map.put("phone", telephone1);
                    map.put("code", verifyStr);
                    map.put("clientSign", clientSign1);
                    map.put("sendtimestamp", currentTime);
                    // On status 1, case 2 hides the phone panel and shows ll2.
                    requestMothed(url, 2, map);
                }
                break;
            case R.id.register_submit_ll:// 验证名字、邮箱、组织名域名 method3
                // nameStr is only checked for emptiness in this step; it is neither signed nor
                // sent until step 4.
                String nameStr = name_et.getText().toString();
                String emailStr = email_et.getText().toString();
                String oranganizationStr = organization_et.getText().toString();
                String domainStr = domain_et.getText().toString();
                getCurrentStamp();

                String phone2 = "email=" + emailStr + "&orgname="
                        + oranganizationStr + "&sendtimestamp=" + currentTime
                        + "&servername=" + domainStr;
                String clientSign2 = null;
                try {
                    String mac_str = hmac_sha1(phone2, key);
                    clientSign2 = new String(Base64.encode(mac_str.getBytes(),
                            Base64.DEFAULT), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nameStr == null || nameStr.equals("")) {
                    Toast.makeText(context, "姓名不能为空！", Toast.LENGTH_LONG).show();
                } else if (emailStr == null || emailStr.equals("")) {
                    Toast.makeText(context, "邮箱不能为空！", Toast.LENGTH_LONG).show();
                } else if (oranganizationStr == null
                        || oranganizationStr.equals("")) {
                    Toast.makeText(context, "组织名不能为空！", Toast.LENGTH_LONG)
                            .show();
                } else if (domainStr == null || domainStr.equals("")) {
                    Toast.makeText(context, "域名不能为空！", Toast.LENGTH_LONG).show();
                } else if (!isEmail(emailStr)) {
                    Toast.makeText(context, "邮箱格式不正确！", Toast.LENGTH_LONG)
                            .show();
                } else {
                    String url = Urls.register_submit;
                    Map map = new HashMap();
                    map.put("orgname", oranganizationStr);
                    map.put("servername", domainStr);
                    map.put("sendtimestamp", currentTime);
                    map.put("email", emailStr);
                    map.put("clientSign", clientSign2);
                    // On status 1, case 3 shows ll3 and copies the domain and organisation name
                    // into domain_tv and organizationame_tv.
                    requestMothed(url, 3, map);
                }
                break;
            case R.id.register_login_ll:// 开通crm method4
                domain_tv.getText().toString();
                // Organisation name comes from the label filled by step 3's reply, while email,
                // name, phone and domain are reread from the earlier panels' edit texts, which
                // stay in the layout while hidden.
                orgnameStr = organizationame_tv.getText().toString();
                String emailStr1 = email_et.getText().toString();
                String nameStr1 = name_et.getText().toString();
                loginnameStr = account_et.getText().toString();
                passwordStr = password_et.getText().toString();
                String telephone2 = phone_et.getText().toString();
                String domainStr2 = domain_et.getText().toString();
                getCurrentStamp();

                // All eight request fields are signed in alphabetical key order: email, loginname,
                // name, orgname, password, phone, sendtimestamp, servername.
                String phone3 = "email=" + emailStr1 + "&loginname="
                        + loginnameStr + "&name=" + nameStr1 + "&orgname="
                        + orgnameStr + "&password=" + passwordStr + "&phone="
                        + telephone2 + "&sendtimestamp=" + currentTime
                        + "&servername=" + domainStr2;
                String clientSign3 = null;
                try {
                    String mac_str = hmac_sha1(phone3, key);
                    clientSign3 = new String(Base64.encode(mac_str.getBytes(),
                            Base64.DEFAULT), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only login name and password are checked here; empty either one shows a single
                // combined message.
                if (loginnameStr == null || loginnameStr.equals("")
                        || passwordStr == null || passwordStr.equals("")) {
                    Toast.makeText(context, "帐号和密码不能为空！", Toast.LENGTH_LONG)
                            .show();
                } else {
                    String url = Urls.register_open;
                    Map map = new HashMap();
                    map.put("email", emailStr1);
                    map.put("loginname", loginnameStr);
                    map.put("password", passwordStr);
                    map.put("name", nameStr1);
                    map.put("orgname", orgnameStr);
                    map.put("servername", domainStr2);
                    map.put("phone", telephone2);
                    map.put("sendtimestamp", currentTime);
                    map.put("clientSign", clientSign3);
                    requestMothed(url, 4, map);
                }
                break;
            default:
                break;
        }
    }

    private void requestMothed(String url, int RequestCode, Map map) {
        // HttpUtils calls back this activity's RequestSuccess or RequestFailure with the same
        // RequestCode, which selects the step; the session id from OtherStatic goes with every
        // request.
        HttpUtils.FH_POST(url, map, OtherStatic.getSession_id(), RequestCode,
                this);
    }

    /**
     * 获取当前的时间戳（秒）
     */
    private void getCurrentStamp() {
        // The millisecond count as text keeps its first 10 digits, which equals dividing by 1000
        // while the count has 13 digits.
        currentTime = new Date().getTime() + "";
        currentTime = currentTime.substring(0, 10);
    }

    /**
     * 验证邮箱格式是否正确
     */
    public boolean isEmail(String email) {
        String str = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public void RequestSuccess(Object t, int RequestCode) {
        // Every reply is read as a JSON object with an int status and a string data; status 1
        // means success, and any other value shows data as a toast.
        switch (RequestCode) {
            case 1:// 发送验证码成功
                try {
                    phone_json = new JSONObject(t.toString());
                    int status = phone_json.getInt("status");
                    String data = phone_json.getString("data");
                    if (status == 1) {
                        Log.d("发送手机号码成功！", "发送手机号码成功！");
                    } else {
                        Toast.makeText(context, data, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    // Case 1 catches any Exception, including a null t or a reply that is not
                    // JSON; the later cases catch only JSONException.
                    e.printStackTrace();
                }
                break;
            case 2:// 发送验证码并验证成功
                try {
                    verify_json = new JSONObject(t.toString());
                    int status = verify_json.getInt("status");
                    String data = verify_json.getString("data");
                    if (status == 1) {
                        Log.d("发送验证码成功！", "发送验证码成功！");
                        ll1.setVisibility(View.GONE);
                        ll2.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, data, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:// 验证名字、邮箱等成功
                try {
                    submit_json = new JSONObject(t.toString());
                    int status = submit_json.getInt("status");
                    String data = submit_json.getString("data");
                    if (status == 1) {
                        Log.d("验证组织名域名等成功！", "验证组织名域名等成功！");
                        ll2.setVisibility(View.GONE);
                        ll3.setVisibility(View.VISIBLE);
                        domain_tv.setText(domain_et.getText().toString());
                        organizationame_tv.setText(organization_et.getText()
                                .toString());
                    } else {
                        Toast.makeText(context, data, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:// 开通crm成功
                try {
                    opencrm_json = new JSONObject(t.toString());
                    int status = opencrm_json.getInt("status");
                    String data = opencrm_json.getString("data");
                    if (status == 1) {
                        Log.d("开通CRM成功！", "开通CRM成功！");
                        // The login screen receives orgname, loginname and password saved in
                        // onClick case 4; finish removes registration from the back stack.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("orgname", orgnameStr);
                        intent.putExtra("loginname", loginnameStr);
                        intent.putExtra("password", passwordStr);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(context, data, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
        // One message serves every step: errorNo, strMsg and RequestCode are ignored and no panel
        // changes, so the same button can be pressed again.
        Toast.makeText(context, "网络不可用或者服务器连接失败，请稍后重试！",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep touching
        // this activity's views after it is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Countdown shown on the get-code button, locking it while it runs and unlocking it at the
     * end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button and restores its normal background so a new code can be
            // requested.
            code_tv.setText("重新获取");
            code_ll.setClickable(true);
            code_ll.setBackgroundResource(R.drawable.register_code_background);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled again on every tick, so clicks during the count do nothing.
            code_ll.setClickable(false);
            code_ll.setBackgroundResource(R.drawable.register_codegray_background);
            // Integer division shows whole seconds left, e.g. 59400 ms remaining shows 59.
            code_tv.setText("获取中" + millisUntilFinished / 1000 + "秒");
        }
    }

    private TimeCount time;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back dismisses the no-SMS popup first, then the organisation-help popup, otherwise
            // closes the screen; the key is consumed in all three cases.
            if (pop1 != null && pop1.isShowing()) {
                pop1.dismiss();
                return true;
            } else if (pop2 != null && pop2.isShowing()) {
                pop2.dismiss();
                return true;
            } else {
                finish();
                return true;
            }
        }
        // Other keys are reported as not handled.
        return false;
    }

    @Override
    public String hmac_sha1(String value, String key)
            throws NoSuchAlgorithmException, InvalidKeyException {
        String type = "HmacSHA1";
        // Key and value bytes use the platform default charset, and the same algorithm name is
        // given to SecretKeySpec and Mac.getInstance.
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type);
        Mac mac = Mac.getInstance(type);
        mac.init(secret);
        // HMAC-SHA1 yields 20 bytes, which byte2hex turns into 40 hex characters.
        byte[] bytes = mac.doFinal(value.getBytes());
        String result = byte2hex(bytes);
        return result;
    }

    @Override
    public String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps a negative byte to 0–255: -1 becomes ff, and 10 becomes a,
            // padded to 0a, so each byte gives exactly two lowercase digits.
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs;
    }
}
