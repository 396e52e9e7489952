/*
 * Stand-in for the a_vcard library's Log (a_vcard.android.util), which no registry serves.
 * Hands debug messages on to android.util.Log.
 */
package a_vcard.android.util;

public class Log {

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
