// Stand-in for the Sina Weibo SDK's WeiboDialogError: only named by the listener; the stand-ins
// never fail this way.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
