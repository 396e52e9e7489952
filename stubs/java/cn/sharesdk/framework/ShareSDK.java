/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): keeps the context given to
 * initSDK and hands out the platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx;
    }

    static Context getContext() {
        return context;
    }

    /** Returns null for a platform name this stand-in does not know. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (Email.NAME.equals(name)) {
            return new Email();
        }
        if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage();
        }
        return null;
    }
}
