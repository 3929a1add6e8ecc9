// Stand-in for the Umeng share SDK (com.umeng.socialize): an image (by URL) to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /** The thumbnail is not kept: nothing shows it. */
    public void setThumb(UMImage thumb) {
    }

    @Override
    public String toString() {
        return url;
    }
}
