// Plain stand-in for the Umeng share SDK, written for this project from the app's calls (not the vendor's code).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class UMImage {
    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public UMImage(Context context, int drawableRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(mBitmap));
    }

    public Bitmap asBitmap() {
        return mBitmap;
    }
}
