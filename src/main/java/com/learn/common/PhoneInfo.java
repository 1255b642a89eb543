package com.learn.common;

public class PhoneInfo {

    /** 11-digit mainland mobile number. */
    public static boolean isValid(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
