// Stand-in for Umeng share (com.umeng.umsdk:share-core, not served): plain. The share targets the
// app names (the first commit also calls this enum by its obfuscated name com.umeng.socialize.c.d).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST,
    INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE
}
