// Stand-in for com.ys.module (the author's unpublished common module): the members this app calls, written from its callers.
package com.ys.module.utils;

import java.util.regex.Pattern;

public class StringUtils {

    /** Mainland mobile number: 11 digits, "1" then 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** true for null, "" and whitespace only. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isPhone(CharSequence s) {
        return s != null && PHONE.matcher(s.toString().trim()).matches();
    }

    /** null becomes "". */
    public static String nullTanst(String s) {
        return s == null ? "" : s;
    }
}
