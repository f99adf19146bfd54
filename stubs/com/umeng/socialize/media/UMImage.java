/*
 * Stand-in for the Umeng social SDK's image share content (made from a bitmap of the share card).
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
