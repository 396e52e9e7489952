/*
 * Settings screen that lets the user pick one of eleven header color themes, check for app
 * updates, clear cached data, open the about screen and sign out. onCreate sets the layout and
 * calls findViewById(). That method reads the saved theme index from the ACache key "b", paints
 * the header and the ten color swatches to match, and wires every click handler. A swatch click
 * repaints the header and writes the new index back under "a" and "b", and leaving the screen
 * posts a ChengeThemColor event so other screens can pick up the color. Signing out resets stored
 * login preferences, sends a logout request to the server, unregisters push and restarts the task
 * at LoginActivity.
 */
package com.crm.main.newactivitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jianxin.crm.R;

import com.bumptech.glide.Glide;
import com.crm.eventbus.ChengeThemColor;
import com.crm.fragment.MainIndexActivity;
import com.crm.main.AboutActivity;
import com.crm.main.LoginActivity;
import com.crm.main.RegisterActivity;
import com.crm.util.ACache;
import com.crm.util.HttpUtils;
import com.crm.util.MyApplication;
import com.crm.util.OtherStatic;
import com.crm.util.PreferencesUtils;
import com.crm.util.UpdateManager;
import com.crm.util.Urls;
import com.loveplusplus.update.UpdateChecker;
import com.tencent.bugly.beta.Beta;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the ten swatch images, with onClick telling them apart by view
 * id. It is also a touch listener whose onTouch consumes every event.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Color swatches, where ivN selects theme index N and the matching initN() shows that swatch
     * as selected.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;
    private LinearLayout head_ll;
    private LinearLayout signout, update, about, feedback;
    private LinearLayout clear_cache, setting_content_left;
    private ImageView menu;
    private TextView title;
    /**
     * Mirrors themeColorIndex after each swatch click and is stored under the "a" cache key;
     * nothing in this class reads it back.
     */
    private int lastSavedColorIndex = 0;
    /**
     * Current theme: 0 for the default white header, or 1 to 10 for a swatch. It is loaded from
     * cache key "b" in findViewById() and saved there by SaveCache().
     */
    private int themeColorIndex = 0;
    /**
     * True only between onResume and onPause. The update listener checks it before showing a
     * dialog, so results that arrive while the screen is in the background do not pop up.
     */
    private boolean isactiviy = false;
    private ACache mCache;
    /**
     * Copied from MainIndexActivity.update_tip_type when the update check reports no update. The
     * value 1 hands the work to UpdateManager instead of showing the up-to-date dialog.
     */
    private int update_tip_type;
    /**
     * The same object as this, kept as a Context for the dialogs and intents built inside
     * anonymous listeners.
     */
    private Context con;

    private LinearLayout setting_kong;
    private RelativeLayout register_signout;
    private LinearLayout register_ll, signout_ll;

    private LayoutInflater inflater;
    private static String placeholderText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_content);
        MyApplication.initWindow(this);
        con = this;
        // Must follow setContentView, since findViewById() looks up views in the layout just set
        // and attaches all listeners to them.
        findViewById();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isactiviy = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isactiviy = false;
    }

    @Override
    protected void onDestroy() {
        isactiviy = false;
        // Clears the static Umeng listener, because the anonymous listener set in findViewById()
        // holds a reference to this activity and would otherwise outlive it.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        // Back is routed through onBackPressed so that back() posts the theme event, and true
        // marks the key as handled. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes every touch on any view this listener is attached to.
        return true;
    }

    /**
     * 清除用户缓存信息
     */
    private void clearCache() {
        // Turns off automatic login and clears the experience flag. logout() calls this itself, so
        // both sign-out paths end with these values.
        PreferencesUtils.putString(getApplicationContext(), "autoLogin", "0");
        PreferencesUtils.putString(getApplicationContext(), "experience", "");
    }


    /**
     * find资源
     */
    public void findViewById() {
        head_ll = (LinearLayout) this.findViewById(R.id.setting_conent_title);
        signout = (LinearLayout) this.findViewById(R.id.signout);
        update = (LinearLayout) this.findViewById(R.id.update);
        about = (LinearLayout) this.findViewById(R.id.about);
        feedback = (LinearLayout) this.findViewById(R.id.feedback);
        menu = (ImageView) this.findViewById(R.id.setting_iv);
        title = (TextView) this.findViewById(R.id.setting_content_title);
        clear_cache = (LinearLayout) this.findViewById(R.id.clear_cache);
        setting_content_left = (LinearLayout) this.findViewById(R.id.setting_content_left);
        setting_kong = (LinearLayout) this.findViewById(R.id.setting_kong);
        register_signout = (RelativeLayout) this.findViewById(R.id.register_signout);
        signout_ll = (LinearLayout) this.findViewById(R.id.signout_ll);
        register_ll = (LinearLayout) this.findViewById(R.id.register_ll);


        // Making setting_kong clickable lets it consume taps instead of passing them to views
        // below it, without letting it take focus.
        setting_kong.setFocusableInTouchMode(false);
        setting_kong.setClickable(true);
        setting_kong.setFocusable(false);

        // The cache is opened here because the theme is read from it just below.
        mCache = ACache.get(con);
        String experience = "";
        if (experience != null && experience.equals("1")) {
            signout.setVisibility(View.GONE);
            register_signout.setVisibility(View.VISIBLE);

            signout_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(SettingActivity.this.con).setTitle("注意").setMessage("确定要退出吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    clearCache();
                                    logout();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });

            register_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingActivity.this.con, RegisterActivity.class);
                    SettingActivity.this.con.startActivity(intent);
                }
            });
        }

        // A missing key leaves the default theme 0, and a stored number from 0 to 10 is copied as
        // is. Any other number, such as 12, also leaves 0. Text that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        String savedTheme = mCache.getAsString("b");
        if (savedTheme == null) {
            themeColorIndex = 0;
        } else {
            if (Integer.parseInt(savedTheme) == 0) {
                themeColorIndex = 0;
            } else if (Integer.parseInt(savedTheme) == 1) {
                themeColorIndex = 1;
            } else if (Integer.parseInt(savedTheme) == 2) {
                themeColorIndex = 2;
            } else if (Integer.parseInt(savedTheme) == 3) {
                themeColorIndex = 3;
            } else if (Integer.parseInt(savedTheme) == 4) {
                themeColorIndex = 4;
            } else if (Integer.parseInt(savedTheme) == 5) {
                themeColorIndex = 5;
            } else if (Integer.parseInt(savedTheme) == 6) {
                themeColorIndex = 6;
            } else if (Integer.parseInt(savedTheme) == 7) {
                themeColorIndex = 7;
            } else if (Integer.parseInt(savedTheme) == 8) {
                themeColorIndex = 8;
            } else if (Integer.parseInt(savedTheme) == 9) {
                themeColorIndex = 9;
            } else if (Integer.parseInt(savedTheme) == 10) {
                themeColorIndex = 10;
            }
        }
        // The swatches are looked up before the theme branch below, since every initN() sets
        // images on all ten of them.
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv5 = (ImageView) findViewById(R.id.iv5);
        iv6 = (ImageView) findViewById(R.id.iv6);
        iv7 = (ImageView) findViewById(R.id.iv7);
        iv8 = (ImageView) findViewById(R.id.iv8);
        iv9 = (ImageView) findViewById(R.id.iv9);
        iv10 = (ImageView) findViewById(R.id.iv10);
        // Theme 0 keeps a white header with the gray back button and the title_color text. Themes
        // 1 to 10 mark their swatch and color the header, and all of them except 7 then switch to
        // the white back button and white title through SetITcolor(). Theme 7 paints the header
        // white and skips that call.
        if (themeColorIndex == 0) {
            head_ll.setBackgroundResource(R.color.white);
            menu.setBackgroundResource(R.drawable.backbtn_gray_def);
            title.setTextColor(getResources().getColor(R.color.title_color));
        } else if (themeColorIndex == 1) {
            init1();
            SetITcolor();
        } else if (themeColorIndex == 2) {
            init2();
            SetITcolor();
        } else if (themeColorIndex == 3) {
            init3();
            SetITcolor();
        } else if (themeColorIndex == 4) {
            init4();
            SetITcolor();
        } else if (themeColorIndex == 5) {
            init5();
            SetITcolor();
        } else if (themeColorIndex == 6) {
            init6();
            SetITcolor();
        } else if (themeColorIndex == 7) {
            init7();
        } else if (themeColorIndex == 8) {
            init8();
            SetITcolor();
        } else if (themeColorIndex == 9) {
            init9();
            SetITcolor();
        } else if (themeColorIndex == 10) {
            init10();
            SetITcolor();
        }

        // All ten swatches share this activity's onClick, which dispatches on the view id.
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
        iv6.setOnClickListener(this);
        iv7.setOnClickListener(this);
        iv8.setOnClickListener(this);
        iv9.setOnClickListener(this);
        iv10.setOnClickListener(this);

        /**
         * 检查版本更新
         */
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateResponse) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(con,
                                updateResponse);
                        break;
                    case 1: // has no update
                        if (isactiviy) {
                            update_tip_type = MainIndexActivity.update_tip_type;
                            // When the main screen's tip type is 1, the update log and download
                            // URL cached under "log" and "url" are passed to UpdateManager, and
                            // its checkUpdateInfo() takes over. Any other tip type shows a plain
                            // up-to-date notice.
                            if (update_tip_type == 1) {
                                String log = mCache.getAsString("log");
                                String url = mCache.getAsString("url");
                                UpdateManager mUpdateManager = new UpdateManager(
                                        con, log, url);
                                mUpdateManager.checkUpdateInfo();
                            } else {
                                String info = "当前已是最新版本！";
                                new AlertDialog.Builder(con)
                                        .setTitle("温馨提示")
                                        .setMessage(info)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                    }
                                                }).show();

                            }
                        }

                        break;
                    case 3: // link timeout
                        if (isactiviy) {
                            // A timeout result shows its notice only while the screen is resumed,
                            // the same guard used for the no-update case.
                            new AlertDialog.Builder(con).setTitle("提示")
                                    .setMessage("链接超时")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                        break;

                    default:
                        break;
                }

            }
        });

        // The back arrow area reuses back(), so it posts the same theme event as the back key
        // before finishing.
        setting_content_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // 安全退出
        signout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(con).setTitle("注意")
                        .setMessage("确定要退出当前账号吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Blanks the stored user name and password along with the login
                                // flags in one write. logout() then resets autoLogin and
                                // experience again and leaves the screen.
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("user_name", "");
                                map.put("user_password", "");
                                map.put("autoLogin", "0");
                                map.put("experience", "");
                                PreferencesUtils.putMap(SettingActivity.this,map);
                                logout();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        // 版本更新
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single tap starts two update checks: Beta.checkUpgrade() and UpdateChecker's
                // forced dialog check against Urls.UPDARA_URL.
                Beta.checkUpgrade();
                UpdateChecker.forcecheckForDialog(SettingActivity.this,
                        Urls.UPDARA_URL);
            }
        });
        // 清除缓存
        clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCache.clear();
                // Glide requires clearDiskCache() to run off the main thread, so it gets its own
                // thread. clearMemory() must run on the main thread, so it stays in this handler.
                new Thread() {
                    public void run() {
                        super.run();
                        Glide.get(SettingActivity.this).clearDiskCache();
                    }
                }.start();
                Glide.get(SettingActivity.this).clearMemory();

                // The toast appears at once and does not wait for the disk clear on the other
                // thread to finish.
                Toast.makeText(SettingActivity.this.con, "缓存清除成功！", Toast.LENGTH_SHORT).show();
            }
        });
        // 关于我们
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intenttest = new Intent(SettingActivity.this.con, AboutActivity.class);
                startActivity(intenttest);
            }
        });

    }

    private void back() {
        // Publishes the theme color returned by OtherStatic.getThemColor() before finishing, so
        // screens subscribed to ChengeThemColor can recolor. The back key, onBackPressed() and the
        // back arrow all come through here.
        EventBus.getDefault().post(new ChengeThemColor(
                OtherStatic.getThemColor(this)));
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // back() has already called finish(); super then runs the default back handling.
        back();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each swatch case marks its swatch, sets both indexes to the swatch number, saves them
        // and restyles the title bar. For example, tapping iv3 calls init3(), sets both indexes to
        // 3, stores "3" under "a" and "b", and switches to the white back button and white title.
        switch (v.getId()) {
            case R.id.iv1:
                init1();
                lastSavedColorIndex = 1;
                themeColorIndex = 1;
                SaveCache();
                SetITcolor();
                break;

            case R.id.iv2:
                init2();
                lastSavedColorIndex = 2;
                themeColorIndex = 2;
                SaveCache();
                SetITcolor();
                break;
            case R.id.iv3:
                init3();
                lastSavedColorIndex = 3;
                themeColorIndex = 3;
                SaveCache();
                SetITcolor();
                break;
            case R.id.iv4:
                init4();
                lastSavedColorIndex = 4;
                themeColorIndex = 4;
                SaveCache();
                SetITcolor();
                break;
            case R.id.iv5:
                init5();
                lastSavedColorIndex = 5;
                themeColorIndex = 5;
                SaveCache();
                SetITcolor();
                break;
            case R.id.iv6:
                init6();
                lastSavedColorIndex = 6;
                themeColorIndex = 6;
                SaveCache();
                SetITcolor();
                break;
            case R.id.iv7:
                init7();
                lastSavedColorIndex = 7;
                themeColorIndex = 7;
                SaveCache();
                // Swatch 7 gives a white header, so the gray back button and title_color text are
                // set here in place of SetITcolor()'s white ones.
                menu.setBackgroundResource(R.drawable.gray_back);
                title.setTextColor(getResources().getColor(R.color.title_color));
                break;

            case R.id.iv8:
                init8();
                lastSavedColorIndex = 8;
                themeColorIndex = 8;
                SaveCache();
                SetITcolor();
                break;

            case R.id.iv9:
                init9();
                lastSavedColorIndex = 9;
                themeColorIndex = 9;
                SaveCache();
                SetITcolor();
                break;

            case R.id.iv10:
                init10();
                lastSavedColorIndex = 10;
                themeColorIndex = 10;
                SaveCache();
                SetITcolor();
                break;

            default:
                break;
        }
        // Runs after every click, including clicks on ids outside the swatches. It repeats the
        // window setup done in onCreate after the new theme has been saved.
        MyApplication.initWindow(this);
    }

    /**
     * Each initN() follows the same pattern: swatch N gets its ic_ image marking it selected, the
     * other nine get their plain images, and the header takes the matching background color. Only
     * the header and swatches change here; the back button and title are styled by the caller.
     */
    private void init10() {
        iv10.setImageResource(R.drawable.ic_pink);
        iv2.setImageResource(R.drawable.red);
        iv3.setImageResource(R.drawable.orange);
        iv4.setImageResource(R.drawable.yellow);
        iv5.setImageResource(R.drawable.green);
        iv6.setImageResource(R.drawable.cyan);
        iv7.setImageResource(R.drawable.white);
        iv8.setImageResource(R.drawable.blue);
        iv9.setImageResource(R.drawable.purple);
        iv1.setImageResource(R.drawable.gray);
        head_ll.setBackgroundResource(R.color.pink_background);
    }

    private void init9() {
        iv9.setImageResource(R.drawable.ic_purple);
        iv2.setImageResource(R.drawable.red);
        iv3.setImageResource(R.drawable.orange);
        iv4.setImageResource(R.drawable.yellow);
        iv5.setImageResource(R.drawable.green);
        iv6.setImageResource(R.drawable.cyan);
        iv7.setImageResource(R.drawable.white);
        iv8.setImageResource(R.drawable.blue);
        iv1.setImageResource(R.drawable.gray);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.purple_background);
    }

    private void init8() {
        iv8.setImageResource(R.drawable.ic_blue);
        iv2.setImageResource(R.drawable.red);
        iv3.setImageResource(R.drawable.orange);
        iv4.setImageResource(R.drawable.yellow);
        iv5.setImageResource(R.drawable.green);
        iv6.setImageResource(R.drawable.cyan);
        iv7.setImageResource(R.drawable.white);
        iv1.setImageResource(R.drawable.gray);
        iv9.setImageResource(R.drawable.purple);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.blue_background);
    }

    private void init7() {
        iv7.setImageResource(R.drawable.ic_white);
        iv2.setImageResource(R.drawable.red);
        iv3.setImageResource(R.drawable.orange);
        iv4.setImageResource(R.drawable.yellow);
        iv5.setImageResource(R.drawable.green);
        iv6.setImageResource(R.drawable.cyan);
        iv1.setImageResource(R.drawable.gray);
        iv8.setImageResource(R.drawable.blue);
        iv9.setImageResource(R.drawable.purple);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.white);
    }

    private void init6() {
        iv6.setImageResource(R.drawable.ic_cyan);
        iv2.setImageResource(R.drawable.red);
        iv3.setImageResource(R.drawable.orange);
        iv4.setImageResource(R.drawable.yellow);
        iv5.setImageResource(R.drawable.green);
        iv1.setImageResource(R.drawable.gray);
        iv7.setImageResource(R.drawable.white);
        iv8.setImageResource(R.drawable.blue);
        iv9.setImageResource(R.drawable.purple);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.cyan_background);
    }

    private void init5() {
        iv5.setImageResource(R.drawable.ic_green);
        iv2.setImageResource(R.drawable.red);
        iv3.setImageResource(R.drawable.orange);
        iv4.setImageResource(R.drawable.yellow);
        iv1.setImageResource(R.drawable.gray);
        iv6.setImageResource(R.drawable.cyan);
        iv7.setImageResource(R.drawable.white);
        iv8.setImageResource(R.drawable.blue);
        iv9.setImageResource(R.drawable.purple);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.green_background);
    }

    private void init4() {
        iv4.setImageResource(R.drawable.ic_yellow);
        iv2.setImageResource(R.drawable.red);
        iv3.setImageResource(R.drawable.orange);
        iv1.setImageResource(R.drawable.gray);
        iv5.setImageResource(R.drawable.green);
        iv6.setImageResource(R.drawable.cyan);
        iv7.setImageResource(R.drawable.white);
        iv8.setImageResource(R.drawable.blue);
        iv9.setImageResource(R.drawable.purple);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.yellow_background);
    }

    private void init3() {
        iv3.setImageResource(R.drawable.ic_orange);
        iv2.setImageResource(R.drawable.red);
        iv1.setImageResource(R.drawable.gray);
        iv4.setImageResource(R.drawable.yellow);
        iv5.setImageResource(R.drawable.green);
        iv6.setImageResource(R.drawable.cyan);
        iv7.setImageResource(R.drawable.white);
        iv8.setImageResource(R.drawable.blue);
        iv9.setImageResource(R.drawable.purple);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.orange_background);
    }

    private void init2() {
        iv2.setImageResource(R.drawable.ic_red);
        iv1.setImageResource(R.drawable.gray);
        iv3.setImageResource(R.drawable.orange);
        iv4.setImageResource(R.drawable.yellow);
        iv5.setImageResource(R.drawable.green);
        iv6.setImageResource(R.drawable.cyan);
        iv7.setImageResource(R.drawable.white);
        iv8.setImageResource(R.drawable.blue);
        iv9.setImageResource(R.drawable.purple);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.red_background);
    }

    /**
     * Theme 1 marks iv1 and colors the header with gray_background. Like the other initN() methods
     * it resets every swatch, so the previously selected one loses its mark.
     */
    private void init1() {
        iv1.setImageResource(R.drawable.ic_gray);
        iv2.setImageResource(R.drawable.red);
        iv3.setImageResource(R.drawable.orange);
        iv4.setImageResource(R.drawable.yellow);
        iv5.setImageResource(R.drawable.green);
        iv6.setImageResource(R.drawable.cyan);
        iv7.setImageResource(R.drawable.white);
        iv8.setImageResource(R.drawable.blue);
        iv9.setImageResource(R.drawable.purple);
        iv10.setImageResource(R.drawable.pink);
        head_ll.setBackgroundResource(R.color.gray_background);
    }

    /**
     * 缓存主题
     */
    private void SaveCache() {
        // The indexes are stored as strings, so findViewById() parses "b" with Integer.parseInt on
        // the next visit. Only "b" is read back in this class.
        mCache.put("a", "" + lastSavedColorIndex);
        mCache.put("b", "" + themeColorIndex);
    }

    /**
     * 设置头部控件字体与字体背景颜色
     */
    private void SetITcolor() {
        // Used by the themes with a colored header: white back button drawable and white title
        // text.
        menu.setBackgroundResource(R.drawable.backbtn_white_def);
        title.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 设置头部控件字体与字体背景颜色 为默认
     */
    private void SetDefaultColor() {
        lastSavedColorIndex = 0;
        themeColorIndex = 0;
        mCache.put("a", "" + lastSavedColorIndex);
        mCache.put("b", "" + themeColorIndex);
        head_ll.setBackgroundResource(R.color.white);
        menu.setBackgroundResource(R.drawable.backbtn_gray_def);
        title.setTextColor(getResources().getColor(R.color.title_color));
    }

    // 安全退出
    private void logout() {
        // clearCache() runs before the request is made, so the login flags are reset whatever the
        // server call returns.
        clearCache();
        // Posts the logout action with the current session id and request code 1. The callbacks
        // only print the outcome, and the steps below do not depend on it.
        HttpUtils.FH_POST(Urls.getQian() + "m=user&a=logout", new HashMap<String, String>(), OtherStatic.getSession_id(),
                1, new HttpUtils.RequestCallback() {
                    @Override
                    public void RequestSuccess(Object result, int RequestCode) {
                        System.out.println("退出登陆+" + result.toString());
                    }

                    @Override
                    public void RequestFailure(int errorNo, String strMsg, int RequestCode) {
                        System.out.println("退出登陆failure+" + strMsg);
                    }
                });

        // Drops the push registration through MyApplication before switching to the login screen.
        MyApplication.UnregistXGPush(getApplicationContext());

        Intent logoutIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK combined with NEW_TASK removes this activity and every other activity in the
        // task. Pressing back on the login screen therefore cannot return to the signed-in app.
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(logoutIntent);
    }
}
