/*
 * Covers the account screens from first launch to sign-out: the welcome pager and quick trial,
 * SMS-code trial and registration, the Me tab and profile, profile and avatar edits, password
 * change, settings, invitations, the background service's weather and alarm, attachment download,
 * and the image viewer. Tests drive real activities under Robolectric against the test server, and
 * read its store for SMS codes, users and uploaded files. Helpers wait for asynchronous loads:
 * smsCode polls the store, meTab waits for the profile name, and profile chains login, the Me tab
 * and the personal-info screen. Tests that change a user first create a fresh organisation with
 * newOrg.
 */
package com.crm.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.crm.eventbus.PlayerEvent;
import com.crm.fragment.MainIndexActivity;
import com.crm.fragment.MyIndexFragment;
import com.crm.main.AboutActivity;
import com.crm.main.ChangePassActivity;
import com.crm.main.ExperienceActivity;
import com.crm.main.ExperienceRoleActivity;
import com.crm.main.LoginActivity;
import com.crm.main.RegisterActivity;
import com.crm.main.UserInfoEditActivity;
import com.crm.main.newactivitys.InvitateFriendActivity;
import com.crm.main.newactivitys.PersonCenterActivity;
import com.crm.main.newactivitys.SettingActivity;
import com.crm.main.newactivitys.WelcomeActivity;
import com.crm.pdf.PdfActivity;
import com.crm.photo.CropImageActivity;
import com.crm.service.MyCrmService;
import com.crm.util.ACache;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.ShowImagePage;
import com.google.gson.JsonObject;
import com.ypy.eventbus.EventBus;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import cc.jianxin.crm.R;
import crmstub.Json;
import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** S1, S3-S14: welcome, trial, registration, the Me tab, profile, password, settings, invitation, service, attachment, image viewer. */
public class AccountTest extends MessagesAppTest {

    /** The code the stand-in "sent" to the number (it logs it and keeps it in sms_codes). */
    private static String smsCode(final String phone, final String purpose) throws Exception {
        // Polling covers the code being written some time after the request button returns.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.where("sms_codes", "phone", phone, "purpose", purpose).isEmpty();
            }
        });
        List<JsonObject> codes = server.store.where("sms_codes", "phone", phone, "purpose", purpose);
        // The last matching row is taken, so a resent code replaces an earlier one for the same
        // phone and purpose.
        return Json.s(codes.get(codes.size() - 1), "code");
    }

    /** The Me tab of a logged-in user, once its profile has loaded. */
    private static MyIndexFragment meTab(MainIndexActivity main, final String name) throws Exception {
        // The header text view is filled after the profile request returns, so seeing the expected
        // name proves the tab has loaded.
        final MyIndexFragment me = tab(main, R.id.my_ll, MyIndexFragment.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(((TextView) me.getView().findViewById(R.id.textView2)).getText().toString());
            }
        });
        return me;
    }

    private static PersonCenterActivity profile(String org, String user, String name) throws Exception {
        MainIndexActivity main = start(MainIndexActivity.class, login(org, user, "123456"));
        meTab(main, name).getView().findViewById(R.id.personalinfo_ll).performClick();
        // Tapping the personal-info entry starts the profile screen, and next brings it up from
        // the recorded intent.
        PersonCenterActivity center = next(main, PersonCenterActivity.class);
        // The name field fills only after the profile request answers, so the returned screen is
        // ready for field checks.
        waitForText(center, R.id.personal_name, name);
        return center;
    }

    @Test
    public void s1WelcomePagerShowsItsArtAndS3QuickTrialLogsInAsTheBoss() throws Exception {
        // A null intent starts the welcome screen as a plain launch.
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        final ImageView art = (ImageView) welcome.findViewById(R.id.image);
        // The pager's art is set asynchronously, so its drawable is polled before quick trial is
        // tapped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return art.getDrawable() != null;
            }
        });
        click(welcome, R.id.quickly_experence);
        Intent next = nextStarted(welcome);
        assertEquals(MainIndexActivity.class.getName(), next.getComponent().getClassName());
        // Trial sessions set the experience preference to "1". The staff trial below checks the
        // same flag.
        assertEquals("1", PreferencesUtils.getString(welcome, "experience"));
        // Starting the main screen with the captured intent shows that the trial session works:
        // the Me tab must load the trial boss's name.
        meTab(start(MainIndexActivity.class, next), "体验老板");
    }

    @Test
    public void s4TrialBySmsCodeAsStaff() throws Exception {
        ExperienceActivity trial = start(ExperienceActivity.class, null);
        setText(trial, R.id.yanzheng_phone, "13912340004");
        click(trial, R.id.yanzheng_get);
        // The code is read from the server's store instead of an SMS. The sent notice is checked
        // only after the code exists.
        String code = smsCode("13912340004", "trial");
        waitForText(trial, R.id.yanzheng_tv, "验证码已经发送到13912340004，请查收");

        setText(trial, R.id.yanzheng_edt, code);
        click(trial, R.id.yanzheng_tijiao);
        ExperienceRoleActivity role = next(trial, ExperienceRoleActivity.class);
        // role_check2 picks the staff role, which the Me tab later confirms by its name.
        click(role, R.id.role_check2);
        click(role, R.id.experence_start);
        Intent next = nextStarted(role);
        assertEquals(MainIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", PreferencesUtils.getString(role, "experience"));
        // The app's host must still be the test server's base URL after the trial is chosen.
        assertEquals(server.baseUrl, MyApplication.getHost());
        // 体验员工的会话可以用
        meTab(start(MainIndexActivity.class, next), "体验员工");
    }

    @Test
    public void s5RegistersAnOrganisationAndLogsIn() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        click(welcome, R.id.quickly_register);
        RegisterActivity reg = next(welcome, RegisterActivity.class);
        setText(reg, R.id.register_phone_et, "13912340005");
        click(reg, R.id.register_code_ll);
        setText(reg, R.id.register_code_et, smsCode("13912340005", "register"));
        click(reg, R.id.register_next_ll);
        // Each step reveals the next panel only after the server answers, so the visibility of
        // register_ll2 and then register_ll3 marks each success.
        waitFor(visible(reg, R.id.register_ll2));
        setText(reg, R.id.register_name_et, "赵六");
        setText(reg, R.id.register_email_et, "zhao@s5.example");
        setText(reg, R.id.register_organization_et, "s5org");
        setText(reg, R.id.register_domain_et, "s5org");
        click(reg, R.id.register_submit_ll);
        waitFor(visible(reg, R.id.register_ll3));
        // The third panel echoes the organisation name the server accepted.
        assertEquals("s5org", text(reg, R.id.register_organizationame_tv));
        setText(reg, R.id.register_account_et, "zhaoliu");
        setText(reg, R.id.register_password_et, "s5pass1");
        click(reg, R.id.register_login_ll);

        LoginActivity login = next(reg, LoginActivity.class);
        // The login screen arrives prefilled with the new organisation, so tapping login alone
        // must reach the main screen.
        assertEquals("s5org", text(login, R.id.login_organization_edit));
        click(login, R.id.login_btn);
        assertEquals(MainIndexActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        JsonObject admin = server.store.first("users", "org", "s5org", "login", "zhaoliu");
        // The registering user becomes the organisation's admin and keeps the phone number that
        // was verified.
        assertEquals(1, Json.i(admin, "admin"));
        assertEquals("13912340005", Json.s(admin, "telephone"));
    }

    @Test
    public void s6MeTabShowsTheUserAndItsEntries() throws Exception {
        MainIndexActivity main = main("zhangsan");
        MyIndexFragment me = meTab(main, "张三");
        assertEquals("销售部-销售经理", ((TextView) me.getView().findViewById(R.id.textView3)).getText().toString());
        ExpandableListView entries = (ExpandableListView) me.getView().findViewById(R.id.expand_listView);
        // The list's string form pins both the order and the count of the menu entries.
        assertEquals("[定时提醒, 邀请同事, 设置]", menu(entries).toString());
        clickMenu(entries, "设置");
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void s7ProfileShowsTheUsersFields() throws Exception {
        PersonCenterActivity center = profile(ORG, "lisi", "李四");
        assertEquals("女", text(center, R.id.personal_sex));
        assertEquals("销售部", text(center, R.id.personal_department));
        assertEquals("销售代表", text(center, R.id.personal_role));
        assertEquals("lisi@jianxin.cn", text(center, R.id.personal_email));
        assertEquals("13800000003", text(center, R.id.personal_phone));
        assertEquals("北京市东城区", text(center, R.id.personal_address));
        click(center, R.id.personal_pic);
        idle();
        // Tapping the picture adds a fragment with an empty tag. Finding it proves the picture
        // viewer was shown.
        assertNotNull(center.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void s8EditsProfileAndAvatar() throws Exception {
        // A fresh organisation keeps the edited user apart from the shared seed users that other
        // tests read.
        String org = newOrg("s8org");
        PersonCenterActivity center = profile(org, "wang", "小王");
        click(center, R.id.personal_editor_btn);
        UserInfoEditActivity edit = next(center, UserInfoEditActivity.class);
        setText(edit, R.id.person_edit_youxiangEdit, "wang@s8org.cn");
        setText(edit, R.id.person_edit_dianhuaEdit, "13912340008");
        setText(edit, R.id.person_edit_dizhiEdit, "上海市徐汇区");

        // 头像：相册选图 → 裁剪 → 保存时先改资料再传头像
        click(edit, R.id.person_edit_touxiangpic);
        // The photo choice sheet is a PopupWindow, and it is recorded on the application's shadow.
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is delivered by hand with a file URI of a generated PNG, as a gallery
        // would return it.
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // Handling the pick starts the cropper with a plain start. That same intent is passed back
        // below as the crop result's request.
        Intent crop = nextStarted(edit);
        CropImageActivity cropper = start(CropImageActivity.class, crop);
        click(cropper, R.id.crop_ok);
        // The cropper's own result intent is handed to the edit screen, which then holds the
        // cropped avatar.
        Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultIntent());

        click(edit, R.id.personal_edit_save_btn);
        // Saving posts the fields and then uploads the avatar. The success alert appears only
        // after both steps, so its message is polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && "上传成功".equals(Shadows.shadowOf(d).getMessage().toString());
            }
        });
        JsonObject wang = server.store.first("users", "org", org, "login", "wang");
        assertEquals("wang@s8org.cn", Json.s(wang, "email"));
        assertEquals("13912340008", Json.s(wang, "telephone"));
        assertEquals("上海市徐汇区", Json.s(wang, "address"));
        // The stored img path lies under upload/head/, the store also holds it as a file, and the
        // app's cached head URL must equal it.
        assertTrue(Json.s(wang, "img").startsWith("upload/head/"));
        assertNotNull(server.store.file(Json.s(wang, "img")));
        assertEquals(Json.s(wang, "img"), OtherStatic.getHead_url());
        // The negative button closes the alert, which finishes the edit screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
    }

    private static File photo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(f);
        // A 600 by 400 PNG at full quality gives the cropper a real image to decode.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    @Test
    public void s9ChangesPasswordThenLogsInWithTheNewOne() throws Exception {
        String org = newOrg("s9org");
        PersonCenterActivity center = profile(org, "zhao", "小赵");
        click(center, R.id.personal_changepw);
        ChangePassActivity change = next(center, ChangePassActivity.class);
        setText(change, R.id.change_pass_old, "123456");
        setText(change, R.id.change_pass_new, "s9pass1");
        setText(change, R.id.change_pass_sure, "s9pass1");
        click(change, R.id.change_pass_sure_ll);
        waitForToast("修改密码成功！");
        // After the success toast, the screen returns to the profile.
        assertEquals(PersonCenterActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        // The user's store row must now carry the new password.
        assertEquals("s9pass1", Json.s(server.store.first("users", "org", org, "login", "zhao"), "password"));

        // 重新打开应用时自动登录用的是新密码
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        assertEquals(MainIndexActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        // Logging in directly with the new password confirms the server accepts it, apart from the
        // saved credentials used by the welcome screen.
        assertEquals(MainIndexActivity.class.getName(), login(org, "zhao", "s9pass1").getComponent().getClassName());
    }

    @Test
    public void s10SettingsThemeCacheUpdateAboutAndSignOut() throws Exception {
        MainIndexActivity main = main("zhangsan");
        clickMenu((ExpandableListView) meTab(main, "张三").getView().findViewById(R.id.expand_listView), "设置");
        SettingActivity settings = next(main, SettingActivity.class);
        ACache cache = ACache.get(settings);
        click(settings, R.id.iv3);
        // Tapping iv3 stores "3" under key a in the app cache. The clear-cache button must then
        // remove it.
        assertEquals("3", cache.getAsString("a"));
        click(settings, R.id.clear_cache);
        assertEquals("缓存清除成功！", toast());
        assertEquals(null, cache.getAsString("a"));

        click(settings, R.id.update);
        // The update check asks the server and reports that no newer version exists.
        waitForToast("已是最新版本");
        click(settings, R.id.about);
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("Version1.7.181208", text(about, R.id.version_code));

        click(settings, R.id.signout);
        // Confirming the sign-out alert leads to the login screen and clears both the auto-login
        // flag and the saved password.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertEquals("0", PreferencesUtils.getString(settings, "autoLogin"));
        assertEquals("", PreferencesUtils.getString(settings, "user_password"));
        // 服务器上的会话也结束了
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The request goes through the app's shared OkHttp client. A -1 status from the
                // user index shows the server no longer treats the client as signed in.
                Request r = new Request.Builder().url(server.baseUrl + "mobile.php?m=User&a=index")
                        .post(new FormBody.Builder().build()).build();
                return OkHttpUtils.getClient().newCall(r).execute().body().string().contains("\"status\":-1");
            }
        });
    }

    @Test
    public void s11InvitesByTextMessageAndReportsNoWechat() throws Exception {
        MainIndexActivity main = main("zhangsan");
        clickMenu((ExpandableListView) meTab(main, "张三").getView().findViewById(R.id.expand_listView), "邀请同事");
        InvitateFriendActivity invite = next(main, InvitateFriendActivity.class);
        click(invite, R.id.sms_frd_ll);
        // The SMS share is started on the application's shadow. The smsto scheme and the body
        // carry the invitation text.
        Intent sms = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").contains(invite.getString(R.string.invitate_content)));
        click(invite, R.id.weixin_frd_ll);
        // With no WeChat client on the device, the screen reports this with a toast.
        assertEquals("找不到微信客户端。", toast());
    }

    @Test
    public void s12ServiceFindsTheCitysWeatherAndPlaysTheAlarm() throws Exception {
        main("zhangsan");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyCrmService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records service starts, so the service is built and started here from
        // the recorded intent.
        final MyCrmService service = Robolectric.buildService(MyCrmService.class, started).create().startCommand(0, 1).get();
        // the location client reports a network fix in Beijing (the device's geocoder names the city)
        AMapLocation fix = new AMapLocation("lbs");
        fix.setCity("北京市");
        // Passing the fix to onLocationChanged sets the city that the weather lookup uses.
        service.onLocationChanged(fix);
        final String[] city = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The lookup is repeated on each poll until its callback delivers a city. The
                // expected value drops the 市 suffix of the fix's city.
                service.getWeatherToday(new MyCrmService.WeatherCallBack() {
                    public void onSerthered(com.crm.entity.WeatherByNameBean bean, String c) {
                        city[0] = c;
                    }

                    public void onSercherFailed() {
                    }
                });
                return city[0] != null;
            }
        });
        assertEquals("北京", city[0]);

        // Every data source gets a 60000 ms duration and no preparation delay, so the alarm player
        // can start under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // PlayerEvent 0 starts the alarm and PlayerEvent 1 stops it, as the two checks after each
        // post show.
        EventBus.getDefault().post(new PlayerEvent(0));
        idle();
        assertTrue(playing(service));
        EventBus.getDefault().post(new PlayerEvent(1));
        idle();
        assertFalse(playing(service));
    }

    private static boolean playing(MyCrmService service) throws Exception {
        // The service keeps its player in the private field alarmMusic, which is read by
        // reflection. A null player counts as not playing.
        java.lang.reflect.Field f = MyCrmService.class.getDeclaredField("alarmMusic");
        f.setAccessible(true);
        android.media.MediaPlayer player = (android.media.MediaPlayer) f.get(service);
        return player != null && player.isPlaying();
    }

    @Test
    public void s13OpensAnAttachmentAfterDownloadingIt() throws Exception {
        MainIndexActivity main = main("zhangsan");
        // The store serves the bytes under a knowledge path, and the path is returned for building
        // the download URL.
        String path = server.store.putFile("knowledge", "s13manual.pdf", "%PDF-1.4 s13".getBytes("UTF-8"));
        // a PDF viewer on the device
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.pdf", "org.example.pdf.View");
        // Registering a component with a PDF view filter lets the app's view intent resolve to a
        // viewer.
        Shadows.shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        android.content.IntentFilter pdf = new android.content.IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        new PdfActivity(main, server.baseUrl + path).show();
        // The download lands under CRM/file in external storage, named after the path's last
        // segment.
        final File saved = new File(Environment.getExternalStorageDirectory(), "CRM/file/" + path.substring(path.lastIndexOf('/') + 1));
        final Intent[] opened = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes each intent it returns, so the first non-null one
                // is kept in the array for the checks below.
                opened[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertTrue(saved.exists());
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/pdf", opened[0].getType());
    }

    @Test
    public void s14ShowsAnImageAndSavesIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is stored under sign and served to the viewer by URL.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String path = server.store.putFile("sign", "s14.png", png.toByteArray());
        final ShowImagePage page = start(ShowImagePage.class, new Intent().putExtra("bitmaps", server.baseUrl + path));
        final ImageView image = (ImageView) page.findViewById(R.id.imageBtn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // two loaders fill the view; saving works once the viewer's own loader has handed over its bitmap
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll taps save again until the success toast shows, because early taps may
                // come before the bitmap has been handed over.
                page.findViewById(R.id.save_pic_to_sys).performClick();
                return "保存成功!".equals(toast());
            }
        });
        // The saved image goes to the public downloads directory, and its first file must decode
        // back into a bitmap.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertTrue(saved != null && saved.length > 0);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }
}
