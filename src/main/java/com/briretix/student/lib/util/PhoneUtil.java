package com.briretix.student.lib.util;

public class PhoneUtil {

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNum(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
