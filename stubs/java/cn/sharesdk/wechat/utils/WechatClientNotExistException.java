/*
 * Stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils): reported when
 * no WeChat client is installed.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
