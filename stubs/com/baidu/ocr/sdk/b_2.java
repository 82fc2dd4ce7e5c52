// Stand-in for the Baidu OCR SDK's client (Baidu OCR is not served; recognition is Baidu's
// server), under the caller's names. It issues an access token to either sign-in the app makes
// (with the credential file the app ships, or with an API key and secret), and reads an ID
// card's fields from the text written in the photo file it is given: the labels printed on the
// card (姓名, 性别, 民族, 出生, 住址, 公民身份号码 on the front; 签发机关, 有效期限 on the back),
// each followed by its value, and a bank card's number (13 to 19 digits, single spaces allowed
// between them) from the text of its photo. Results come on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.b.a_2;
import com.baidu.ocr.sdk.b.i;
import com.baidu.ocr.sdk.b.j;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b_2 {
    private static b_2 instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String accessToken;

    /** getInstance */
    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** The access token issued so far, or null. */
    public String c() {
        return accessToken;
    }

    /** initAccessToken with the credential file that the app ships: the same sign-in as the API key's. */
    public void a(c_2<a_2> listener, Context context) {
        issueToken(listener);
    }

    /** initAccessTokenWithAkSk */
    public void a(c_2<a_2> listener, Context context, String apiKey, String secretKey) {
        issueToken(listener);
    }

    private void issueToken(c_2<a_2> listener) {
        accessToken = UUID.randomUUID().toString();
        a_2 token = new a_2(accessToken);
        main.post(() -> listener.a(token));
    }

    /** recognizeIDCard */
    public void a(i params, c_2<j> listener) {
        com.baidu.ocr.sdk.a.a_2 error = null;
        j result = null;
        if (accessToken == null) {
            error = new com.baidu.ocr.sdk.a.a_2(com.baidu.ocr.sdk.a.a_2.ACCESS_TOKEN_INVALID, "access token not issued");
        } else {
            try {
                String text = new String(Files.readAllBytes(params.imageFile.toPath()), StandardCharsets.UTF_8);
                result = read(text, params.idCardSide);
                if (result == null) {
                    error = new com.baidu.ocr.sdk.a.a_2(com.baidu.ocr.sdk.a.a_2.RECOGNIZE_FAILED, "no id card found in the image");
                }
            } catch (IOException e) {
                error = new com.baidu.ocr.sdk.a.a_2(com.baidu.ocr.sdk.a.a_2.RECOGNIZE_FAILED, e.getMessage());
            }
        }
        final com.baidu.ocr.sdk.a.a_2 failure = error;
        final j found = result;
        main.post(() -> {
            if (failure != null) {
                listener.a(failure);
            } else {
                listener.a(found);
            }
        });
    }

    /** Bank card recognition: the card number as printed, with its spaces. */
    public void recognizeBankCard(File imageFile, c_2<String> listener) {
        com.baidu.ocr.sdk.a.a_2 error = null;
        String number = null;
        if (accessToken == null) {
            error = new com.baidu.ocr.sdk.a.a_2(com.baidu.ocr.sdk.a.a_2.ACCESS_TOKEN_INVALID, "access token not issued");
        } else {
            try {
                String text = new String(Files.readAllBytes(imageFile.toPath()), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("(?<![0-9])[0-9](?: ?[0-9]){12,18}(?![0-9])").matcher(text);
                if (m.find()) {
                    number = m.group();
                } else {
                    error = new com.baidu.ocr.sdk.a.a_2(com.baidu.ocr.sdk.a.a_2.RECOGNIZE_FAILED, "no bank card number found in the image");
                }
            } catch (IOException e) {
                error = new com.baidu.ocr.sdk.a.a_2(com.baidu.ocr.sdk.a.a_2.RECOGNIZE_FAILED, e.getMessage());
            }
        }
        final com.baidu.ocr.sdk.a.a_2 failure = error;
        final String found = number;
        main.post(() -> {
            if (failure != null) {
                listener.a(failure);
            } else {
                listener.a(found);
            }
        });
    }

    private static j read(String text, String side) {
        j card = new j();
        if ("back".equals(side)) {
            card.issueAuthority = field(text, "签发机关", "[^\\r\\n]+");
            String validity = field(text, "有效期限", "[0-9.]+\\s*-\\s*(?:[0-9.]+|长期)");
            if (card.issueAuthority == null || validity == null) {
                return null;
            }
            String[] dates = validity.split("\\s*-\\s*");
            card.signDate = dates[0];
            card.expiryDate = dates[1];
        } else {
            card.idNumber = field(text, "公民身份号码", "[0-9]{17}[0-9Xx]");
            if (card.idNumber == null) {
                return null;
            }
            card.name = field(text, "姓名", "\\S+");
            card.gender = field(text, "性别", "\\S");
            card.ethnic = field(text, "民族", "\\S+");
            card.birthday = field(text, "出生", "\\S+");
            card.address = field(text, "住址", "[^\\r\\n]+");
        }
        return card;
    }

    private static String field(String text, String label, String value) {
        Matcher m = Pattern.compile(label + "[\\s:：]*(" + value + ")").matcher(text);
        return m.find() ? m.group(1).trim() : null;
    }
}
