package com.crm.messages;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.crm.AppTest;
import com.crm.fragment.MainIndexActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import crmstub.Json;
import crmstub.Store;

/** Helpers of the messages, feed and account tests: screens reached as the app joins them, rows read from lists. */
public abstract class MessagesAppTest extends AppTest {

    /** Clicks a tab of the main screen (its tab bar's view: the home tab's layout reuses the id dynamic_ll) and returns its fragment. */
    protected static <T extends Fragment> T tab(MainIndexActivity main, int tab, Class<T> c) throws Exception {
        java.lang.reflect.Field f = MainIndexActivity.class.getDeclaredField(main.getResources().getResourceEntryName(tab));
        f.setAccessible(true);
        ((View) f.get(main)).performClick();
        idle();
        return fragment(main, c);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** The role id of a user of the organisation. */
    protected static String role(String org, String login) {
        return Json.s(server.store.first("users", "org", org, "login", login), "role_id");
    }

    /** The role id of a user of the seed organisation. */
    protected static String roleId(String login) {
        return role(ORG, login);
    }

    /** A record of another area's table, made directly in the store (org jianxin unless given). */
    protected static JsonObject record(String table, String idKey, String creator, Object... kv) {
        JsonObject row = Json.obj(kv);
        String now = String.valueOf(Store.now());
        for (String[] d : new String[][]{{"org", ORG}, {"create_time", now}, {"update_time", now},
                {"creator_role_id", creator}}) {
            if (!row.has(d[0])) {
                row.addProperty(d[0], d[1]);
            }
        }
        return server.store.insert(table, idKey, row);
    }

    /** A new organisation of its own (a boss and two staff under him), so that counts are not shared with other tests. */
    protected static String newOrg(String org) {
        server.store.table("organisations").add(Json.obj("num_id", org, "name", org));
        String boss = null;
        for (String[] u : new String[][]{{"boss", "老板", "1"}, {"wang", "小王", "0"}, {"zhao", "小赵", "0"}}) {
            JsonObject row = server.store.insert("users", "role_id", Json.obj("org", org, "login", u[0],
                    "password", "123456", "name", u[1], "role_name", u[2].equals("1") ? "总经理" : "销售",
                    "department_name", "销售部", "parent_role_id", boss == null ? "0" : boss, "admin", Integer.parseInt(u[2]),
                    "permission", Json.parse("[\"customer\",\"business\",\"contract\",\"leads\",\"log\"]"), "img", ""));
            if (boss == null) {
                boss = Json.s(row, "role_id");
            }
        }
        return org;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the app's own AlertDialog (util.AlertDialog) with the message and clicks its button. */
    protected static void confirm(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                TextView shown = d == null ? null : (TextView) d.findViewById(cc.jianxin.crm.R.id.dialog_message);
                return shown != null && d.isShowing() && message.equals(shown.getText().toString());
            }
        });
        ShadowDialog.getLatestDialog().findViewById(cc.jianxin.crm.R.id.sure).performClick();
    }

    /** Texts of every row an adapter makes, each row's TextViews joined by "|". */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** Texts of every row of a RecyclerView, bound through its adapter. */
    @SuppressWarnings("unchecked")
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<String>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(texts(holder.itemView));
        }
        return out;
    }

    protected static String texts(View v) {
        if (v.getVisibility() == View.GONE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (t.length() > 0) {
                    sb.append(sb.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    protected static String joined(List<String> rows) {
        StringBuilder sb = new StringBuilder();
        for (String r : rows) {
            sb.append(r).append('\n');
        }
        return sb.toString();
    }

    /** Clicks the entry of a menu (ExpandableListView of LayoutItemEntity rows) by its title. */
    protected static void clickMenu(ExpandableListView elv, String title) {
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, elv);
                if (texts(row).equals(title)) {
                    int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    elv.performItemClick(row, flat, a.getChildId(g, c));
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Titles of a menu's entries in order. */
    protected static List<String> menu(ExpandableListView elv) {
        List<String> out = new ArrayList<String>();
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                out.add(texts(a.getChildView(g, c, false, null, elv)));
            }
        }
        return out;
    }

    /** Lays a view out at a phone's size, so that lists make their rows. */
    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }
}
