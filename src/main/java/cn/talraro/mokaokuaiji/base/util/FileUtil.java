/*
 * Manages images in an Image folder under the app's internal files directory: saving streamed
 * bytes or a bitmap, deleting by name, and making Uris, plus a JPEG quality compressor. Each file
 * path comes from getImageFile, which creates the folder on demand and appends ".png", so callers
 * pass bare names and one name always maps to one file, overwritten on each save. Write failures
 * are logged and reported as null or false instead of being thrown.
 */
package cn.talraro.mokaokuaiji.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.talraro.mokaokuaiji.base.app.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件：都存放在应用私有目录的 Image 文件夹下，文件名为 name + ".png"（与 PhotoUtils.savePhoto 相同）
 */
public class FileUtil {

    public static final String IMAGE_DIR = "Image";

    /**
     * dir is relative to getFilesDir: ("Image", "avatar") gives files/Image/avatar.png.
     */
    static File getImageFile(String dir, String name) {
        File folder = new File(App.CONTEXT.getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name + ".png");
    }

    /**
     * 质量压缩到 100KB 以内
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Each pass re-encodes the original bitmap at 10 points lower quality. It stops once the
        // integer KB count is at most 100 (so up to 100KB plus 1023 bytes passes) or quality
        // reaches 10, which can still leave more than 100KB. Example: 100, 90, 80 and so on.
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Decoding the JPEG bytes gives a new bitmap; the input image is left as it is.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    public static void saveImage(InputStream inputStream, String name) {
        // The returned file is dropped; call saveImageToFile to learn whether writing succeeded.
        saveImageToFile(inputStream, name);
    }

    /**
     * @return the saved file, or null when writing fails
     */
    public static File saveImageToFile(InputStream inputStream, String name) {
        File file = getImageFile(IMAGE_DIR, name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4KB chunks until end of stream; the input is closed afterwards as well, so
            // callers must not reuse it.
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // finally still runs after this return and closes both streams.
            return file;
        } catch (IOException e) {
            LogUtil.e("saveImageToFile: " + e);
            return null;
        } finally {
            close(out);
            close(inputStream);
        }
    }

    /**
     * @return the saved file, or null when writing fails
     */
    public static File bitMap2File(Bitmap bitmap, String name) {
        File file = getImageFile(IMAGE_DIR, name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Written as PNG to match the .png name; PNG is lossless, so the quality argument of
            // 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            LogUtil.e("bitMap2File: " + e);
            return null;
        } finally {
            close(out);
        }
    }

    public static Uri file2Uri(File file) {
        return Uri.fromFile(file);
    }

    public static boolean delImageFile(String name) {
        // Returns false when the file does not exist or cannot be deleted.
        return getImageFile(IMAGE_DIR, name).delete();
    }

    /**
     * Errors on close are only logged, so they never replace a result that has already been
     * returned.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.e("close: " + e);
            }
        }
    }
}
