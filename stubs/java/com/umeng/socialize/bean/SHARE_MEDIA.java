// Stand-in for the Umeng share SDK's SHARE_MEDIA, written for this project.
// The platforms the app signs in with or shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE
}
