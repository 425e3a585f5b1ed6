/*
 * Checks that a phone number has the form of an eleven-digit mobile number.
 */
package com.brasavia.closer.utils;

/**
 * Phone number checks.
 */
public class MobileUtils {

    /**
     * Whether the number (spaces already taken out) is an 11-digit mobile number as the server
     * knows its users by: see ValidationUtils.isPhoneValidate for the prefixes.
     */
    public static boolean isPhoneNumValid(String phoneNumber) {
        // The null, length and digit checks short-circuit, so isPhoneValidate only receives
        // eleven-digit strings.
        return phoneNumber != null && phoneNumber.length() == 11 && phoneNumber.matches("\\d{11}")
                && ValidationUtils.isPhoneValidate(phoneNumber);
    }
}
