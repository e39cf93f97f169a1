package com.galratro.core.utils;

public class ValidatorUtil {

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean validatePhoneNum(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * At least 6 characters.
     */
    public static boolean validatePassword(String password) {
        return password != null && password.length() >= 6;
    }

    /**
     * 13812345678 -> 138****5678; anything else is shown as it is.
     */
    public static String ellipsesTel(String phone) {
        if (!validatePhoneNum(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
