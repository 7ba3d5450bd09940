// Stand-in for the Umeng share/sign-in SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA); the SDK is
// not served. Only the platforms the project names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
