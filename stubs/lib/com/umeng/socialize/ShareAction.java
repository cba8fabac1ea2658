// Stand-in for Umeng's share SDK (no share service here): open() keeps what was shared in
// ShareAction.last and reports success for the first platform offered.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    /** The last share opened in this process. */
    public static volatile ShareAction last;

    private final Activity activity;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private String title, text, targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * No share board appears and nothing is sent: the callback runs at once with the first
     * platform offered, or onCancel(null) if none was offered. Umeng's open shows a board and
     * calls back only after a pick and a share.
     */
    public void open(ShareBoardConfig config) {
        last = this;
        if (callback == null) {
            return;
        }
        if (platforms.length == 0) {
            callback.onCancel(null);
        } else {
            callback.onResult(platforms[0]);
        }
    }

    public SHARE_MEDIA[] getPlatforms() {
        return platforms;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
