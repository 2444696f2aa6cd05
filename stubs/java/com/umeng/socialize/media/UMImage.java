// Stand-in for the Umeng share SDK's UMImage, written for this project.
// A picture to share, given as a drawable resource; it only holds the values.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int mResId;

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}
