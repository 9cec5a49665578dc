/*
 * Draws one or more views, top to bottom, into a single bitmap on a white background. For a
 * ScrollView it draws the first child, so the full scrolled content is captured, not only the
 * visible part. A first pass measures the total size and a second pass draws each view below the
 * last.
 */
package cn.talraro.mokaokuaiji.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

/**
 * 截图：把多个View从上到下拼成一张图，ScrollView截取其全部内容
 */
public class ScreenShotUtil {

    public static Bitmap getMultipleViewBitmap(View... views) {
        // Width starts at 1 and height is raised to at least 1, because Bitmap.createBitmap throws
        // for zero dimensions, for example when no views are passed. Width is the widest view;
        // narrower ones stay left-aligned on white.
        int width = 1;
        int height = 0;
        for (View view : views) {
            View content = getContent(view);
            width = Math.max(width, content.getWidth());
            // For example, a 720x300 view followed by a ScrollView whose child is 720x2000 gives a
            // 720x2300 bitmap.
            height += content.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View view : views) {
            View content = getContent(view);
            content.draw(canvas);
            // The translations add up, so each view starts where the one before ended: the second
            // view in the example above is drawn at y=300.
            canvas.translate(0, content.getHeight());
        }
        return bitmap;
    }

    private static View getContent(View view) {
        if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0) {
            return ((ScrollView) view).getChildAt(0);
        }
        return view;
    }
}
