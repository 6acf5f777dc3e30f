package com.evtanix.android.fundtrade.b;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date text helpers.
 */
public class e {
    /** date read with fromPattern and written with toPattern (SimpleDateFormat); date itself when it can't be read. */
    public static String a(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
        } catch (ParseException ex) {
            return date;
        }
    }
}
