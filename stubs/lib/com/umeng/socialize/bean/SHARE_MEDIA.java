// Stand-in for Umeng's share SDK: the platforms a share board offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's enum has many more platforms, QQ among them.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, FACEBOOK
}
