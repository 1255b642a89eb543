/*
 * Validates an ID number by its length and digit pattern and by the birth date inside it. An
 * 18-character number must also carry the right weighted check character.
 */
package com.learn.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Mainland resident ID number check. */
public class IDCardUtil {

    /**
     * One weight for each of the first 17 digits, in order.
     */
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    /** 18 characters (with ISO 7064 MOD 11-2 check digit) or the old 15-digit form, with a valid birth date. */
    public static boolean isIDCard(String id) {
        if (id == null) {
            return false;
        }
        // Upper-casing lets a lowercase x pass as the check character.
        id = id.toUpperCase(Locale.US);
        if (id.matches("^\\d{15}$")) {
            // Characters 7 to 12 of the 15-digit form hold yyMMdd, so "19" is prefixed to make
            // yyyyMMdd.
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("^\\d{17}[\\dX]$") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHT[i];
        }
        // The remainder, from 0 to 10, indexes CHECK; a remainder of 2, for example, requires X as
        // the last character.
        return CHECK.charAt(sum % 11) == id.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        try {
            f.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
