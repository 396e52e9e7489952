/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat). There is no WeChat
 * client here, so every share reports onError with WechatClientNotExistException.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public void share(Platform.ShareParams params) {
        reportError(new WechatClientNotExistException());
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
