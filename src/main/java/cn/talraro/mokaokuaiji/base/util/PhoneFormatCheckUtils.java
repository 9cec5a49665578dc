/*
 * Checks a mainland phone number: 11 digits, starting with 1, then a digit from 3 to 9; null is
 * rejected.
 */
package cn.talraro.mokaokuaiji.base.util;

/**
 * 手机号格式校验（中国大陆11位手机号）
 */
public class PhoneFormatCheckUtils {

    public static boolean isPhoneLegal(String phone) {
        // matches needs the whole string to fit, so "13812345678" passes, while "12812345678"
        // (second digit 2) and " 13812345678" (leading space) fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
