/*
 * Prepares profile pictures. toRoundBitmap cuts the centred largest square out of a bitmap and
 * masks it to a circle with a transparent outside. savePhoto writes a bitmap as PNG to the file
 * that FileUtil.getImageFile gives for a directory and name, and returns the path or null.
 */
package cn.talraro.mokaokuaiji.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片处理
 */
public class PhotoUtils {

    /**
     * 裁成圆形：取中间的正方形，圆外透明
     *
     * @param uri the picture's source (the cropped image is already in bitmap)
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        // For a 400x300 bitmap: size 300, left (400-300)/2 = 50, top 0, so the square taken is x
        // 50..350, y 0..300.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle must be drawn before the transfer mode is set, because SRC_IN keeps
        // source pixels only where the destination is already opaque.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Maps the centred square of the source onto the whole output; pixels outside the circle
        // stay transparent because ARGB_8888 keeps alpha.
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 保存为 PNG：应用私有目录下 dir/name.png（FileUtil 用同一规则）
     *
     * @return the file's absolute path, or null when writing fails
     */
    public static String savePhoto(Bitmap bitmap, String dir, String name) {
        File file = FileUtil.getImageFile(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // The path is returned before the finally block runs; a failure while closing is only
            // logged and does not change the result.
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("savePhoto: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e("savePhoto: " + e);
                }
            }
        }
    }
}
