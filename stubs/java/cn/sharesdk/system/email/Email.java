/*
 * Stand-in for ShareSDK's e-mail platform (cn.sharesdk.system.email.Email): hands on to an
 * ACTION_SENDTO mailto: intent with the title as subject and the text as body.
 */
package cn.sharesdk.system.email;

import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
    public static final String NAME = "Email";

    @Override
    public void share(Platform.ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, params.getText());
        startShareIntent(intent);
    }
}
