// Plain stand-in for the Umeng share SDK, written for this project from the app's calls (not the vendor's code).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
