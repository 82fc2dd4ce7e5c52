package com.jk.shoushua.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * 资源、格式与校验工具
 */
public class ResourceUtil {

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * MD5 (upper-case hex) of the non-null parameters as key=value joined by '&' in key order,
     * followed by the app key.
     */
    public static String sign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return md5(sb.append(Constants.APP_KEY).toString());
    }

    /**
     * The password as sent to the server: SHA-256 (upper-case hex) of the password salted with
     * the login name.
     */
    public static String encryptPassword(String password, String loginName) {
        return digest("SHA-256", loginName + password);
    }

    private static String md5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int compare(double a, double b) {
        return Double.compare(a, b);
    }

    /**
     * 6222021234567890123 -> 6222***********0123
     */
    public static String maskCardNumber(String cardNo) {
        if (cardNo == null || cardNo.length() < 8) {
            return cardNo;
        }
        StringBuilder sb = new StringBuilder(cardNo.substring(0, 4));
        for (int i = 8; i < cardNo.length(); i++) {
            sb.append('*');
        }
        return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
    }

    /**
     * 6222021234567890123 -> 6222 **** **** 0123
     */
    public static String formatCardNumber(String cardNo) {
        if (cardNo == null || cardNo.length() < 8) {
            return cardNo;
        }
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    /**
     * 110101199003077777 -> 110101********7777
     */
    public static String formatIdCardNo(String idCardNo) {
        if (idCardNo == null || idCardNo.length() < 10) {
            return idCardNo;
        }
        StringBuilder sb = new StringBuilder(idCardNo.substring(0, 6));
        for (int i = 10; i < idCardNo.length(); i++) {
            sb.append('*');
        }
        return sb.append(idCardNo.substring(idCardNo.length() - 4)).toString();
    }

    /**
     * 13812345678 -> 138****5678
     */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 张三 -> *三
     */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isNoSpace(String text) {
        return text != null && !text.contains(" ");
    }

    public static void setEditTextEnabled(EditText editText, boolean enabled) {
        editText.setEnabled(enabled);
        editText.setFocusable(enabled);
        editText.setFocusableInTouchMode(enabled);
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Fen ("1234") -> yuan for display ("12.34").
     */
    public static String toShowAmount(String fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * Yuan as typed ("12.3") -> "12.30".
     */
    public static String formatAmount(String yuan) {
        return new BigDecimal(yuan).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /**
     * Yuan ("12.34") -> the 12-digit fen field a card trade carries ("000000001234").
     */
    public static String toSwipeAmount(String yuan) {
        return String.format("%012d", new BigDecimal(yuan).movePointRight(2).longValue());
    }

    /**
     * Makes Base64 text safe for a form field.
     */
    public static String encodeForUpload(String base64) {
        try {
            return URLEncoder.encode(base64, "UTF-8");
        } catch (Exception e) {
            return base64;
        }
    }

    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child.getPath(), true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static void saveObject(Context context, String key, Object value) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)));
        try {
            out.writeObject(value);
        } finally {
            out.close();
        }
    }

    public static Object readObject(Context context, String key) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), key)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Saves the bitmap as a PNG in the app's files; returns the file, or null when there is none.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), "ticket_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (Exception e) {
            Logger.error("saveBitmap failed: " + e);
            return null;
        }
    }
}
