/*
 * Stand-in for ShareSDK's SMS platform (cn.sharesdk.system.text.ShortMessage): hands on to an
 * ACTION_SENDTO smsto: intent with the text as message body.
 */
package cn.sharesdk.system.text;

import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    @Override
    public void share(Platform.ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", params.getText());
        startShareIntent(intent);
    }
}
