package com.jk.shoushua.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 图片解码、缩放、压缩与编码
 */
public class BitmapUtils {

    /** Longest side of a photo that is uploaded. */
    private static final int MAX_UPLOAD_SIDE = 1024;

    /**
     * @return the decoded image, or null when the file is missing or not an image
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /**
     * Shrinks a photo for upload so that its longest side is at most 1024 pixels; a smaller one
     * is kept as it is.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_UPLOAD_SIDE) {
            return bitmap;
        }
        return compressBitmap(bitmap, (float) MAX_UPLOAD_SIDE / longest);
    }

    /**
     * Scales both sides by the factor (at least one pixel each).
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float factor) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap as JPEG bytes (quality 90).
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The file's bytes as Base64 text without line breaks; null when it cannot be read.
     */
    public static String encodeToBase64(String path) {
        try (RandomAccessFile file = new RandomAccessFile(new File(path), "r")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.error("encodeToBase64 failed: " + e);
            return null;
        }
    }
}
