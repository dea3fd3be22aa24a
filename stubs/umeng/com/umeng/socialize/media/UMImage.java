// Stand-in for Umeng Share's UMImage: a thumbnail from a drawable or a url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final int resId;
    public final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
