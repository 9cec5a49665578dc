// Plain stand-in for the Umeng share SDK, written for this project from the app's calls (not the vendor's code).
// Shares go through Android's own chooser (see ShareAction), so there is no session to keep or results to route.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void release() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
