// Stand-in for Umeng's share SDK: an image to share, given as a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    /**
     * Context is ignored; Umeng's UMImage uses it to load the resource.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
