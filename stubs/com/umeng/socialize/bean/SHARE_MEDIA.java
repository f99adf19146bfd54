/*
 * Stand-in for the Umeng social SDK's platform enum: only the platforms the app signs in with and
 * shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    SINA
}
