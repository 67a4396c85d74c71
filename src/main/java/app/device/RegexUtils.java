/*
 * Static validators for 11-digit mobile numbers beginning with 1 and for email addresses, plus
 * masking of an 11-character phone number for display.
 */
package app.device;

import java.util.regex.Pattern;

/**
 * 手机号与邮箱校验。
 */
public class RegexUtils {

    /**
     * Exactly 11 digits: a 1, then 3 to 9, then nine more. 13812345678 passes and 12812345678
     * fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 不是 11 位手机号时为 true */
    public static boolean isPhoneInvalid(String phone) {
        return phone == null || !PHONE.matcher(phone.trim()).matches();
    }

    /** 与 isPhoneInvalid 相同：号码无效时为 true */
    public static boolean checkPhone(String phone) {
        return isPhoneInvalid(phone);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** 中间四位打码：138****5678 */
    public static String formatPhone(String phone) {
        if (phone == null) return "";
        // Length is checked on the raw text without trimming, and any other length is returned
        // unmasked.
        if (phone.length() != 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
