// Plain stand-in for the Umeng share SDK, written for this project from the app's calls (not the vendor's code).
// open() hands the text and image on to Android's share chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList;
    private String mText;
    private UMImage mImage;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        // Only the first display-list entry is used in this stub, unlike Umeng, whose open() shows
        // a board of every listed platform.
        SHARE_MEDIA media = mDisplayList[0];
        mListener.onStart(media);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, mText);
        if (mImage == null) {
            intent.setType("text/plain");
        } else {
            File file = new File(mActivity.getCacheDir(), "share.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                mImage.asBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                mListener.onError(media, e);
                return;
            }
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        mActivity.startActivity(Intent.createChooser(intent, null));
        // onResult fires as soon as the chooser starts, unlike Umeng, which reports after the
        // platform returns.
        mListener.onResult(media);
    }
}
