// Stand-in for the patched ROME 1.0 DateParser (com.sun.syndication.io.impl.DateParser with a registered CFDateParser), which no registry serves.
// It takes the place of the served rome-1.0 class of the same name: the same masks and public members (ROME's own parsers call them),
// plus registerCFDateParser/removeCFDateParser; a registered parser is asked when none of ROME's masks reads the date.
package com.sun.syndication.io.impl;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser {

    private static String[] ADDITIONAL_MASKS =
        PropertiesLoader.getPropertiesLoader().getTokenizedProperty("datetime.extra.masks", "|");

    private static final String[] RFC822_MASKS = {
        "EEE, dd MMM yy HH:mm:ss z",
        "EEE, dd MMM yy HH:mm z",
        "dd MMM yy HH:mm:ss z",
        "dd MMM yy HH:mm z"
    };

    private static final String[] W3CDATETIME_MASKS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSz",
        "yyyy-MM-dd't'HH:mm:ss.SSSz",
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd't'HH:mm:ss.SSS'z'",
        "yyyy-MM-dd'T'HH:mm:ssz",
        "yyyy-MM-dd't'HH:mm:ssz",
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd't'HH:mm:ssZ",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd't'HH:mm:ss'z'",
        "yyyy-MM-dd'T'HH:mmz",
        "yyyy-MM'T'HH:mmz",
        "yyyy'T'HH:mmz",
        "yyyy-MM-dd't'HH:mmz",
        "yyyy-MM-dd'T'HH:mm'Z'",
        "yyyy-MM-dd't'HH:mm'z'",
        "yyyy-MM-dd",
        "yyyy-MM",
        "yyyy"
    };

    private static volatile CFDateParser cfDateParser;

    private DateParser() {
    }

    public static void registerCFDateParser(CFDateParser parser) {
        cfDateParser = parser;
    }

    public static void removeCFDateParser() {
        cfDateParser = null;
    }

    private static Date parseUsingMask(String[] masks, String sDate) {
        sDate = (sDate != null) ? sDate.trim() : null;
        ParsePosition pp;
        Date d = null;
        for (int i = 0; d == null && i < masks.length; i++) {
            DateFormat df = new SimpleDateFormat(masks[i], Locale.US);
            df.setLenient(true);
            try {
                pp = new ParsePosition(0);
                d = df.parse(sDate, pp);
                // The whole string must be read by the mask.
                if (pp.getIndex() != sDate.length()) {
                    d = null;
                }
            } catch (Exception ex) {
            }
        }
        return d;
    }

    private static Date parseWithCFDateParser(String sDate) {
        CFDateParser parser = cfDateParser;
        if (parser == null || sDate == null)
            return null;
        try {
            return parser.parseDate(sDate.trim());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static Date parseRFC822Masks(String sDate) {
        sDate = sDate.trim();
        // "UT" is RFC 822's name for GMT, which SimpleDateFormat does not know.
        int utIndex = sDate.indexOf(" UT");
        if (utIndex > -1) {
            String pre = sDate.substring(0, utIndex);
            String post = sDate.substring(utIndex + 3);
            sDate = pre + " GMT" + post;
        }
        return parseUsingMask(RFC822_MASKS, sDate);
    }

    private static Date parseW3CDateTimeMasks(String sDate) {
        sDate = sDate.trim();
        // A time zone designator becomes "GMT+hh:mm" so that the 'z' masks read it; a decimal
        // fraction written with a comma is dropped.
        int tIndex = sDate.indexOf("T");
        if (tIndex > -1) {
            if (sDate.endsWith("Z")) {
                sDate = sDate.substring(0, sDate.length() - 1) + "+00:00";
            }
            int tzdIndex = sDate.indexOf("+", tIndex);
            if (tzdIndex == -1) {
                tzdIndex = sDate.indexOf("-", tIndex);
            }
            if (tzdIndex > -1) {
                String pre = sDate.substring(0, tzdIndex);
                int secFraction = pre.indexOf(",");
                if (secFraction > -1) {
                    pre = pre.substring(0, secFraction);
                }
                String post = sDate.substring(tzdIndex);
                sDate = pre + "GMT" + post;
            }
        } else {
            sDate += "T00:00GMT";
        }
        return parseUsingMask(W3CDATETIME_MASKS, sDate);
    }

    public static Date parseRFC822(String sDate) {
        Date d = parseRFC822Masks(sDate);
        return (d != null) ? d : parseWithCFDateParser(sDate);
    }

    public static Date parseW3CDateTime(String sDate) {
        Date d = parseW3CDateTimeMasks(sDate);
        return (d != null) ? d : parseWithCFDateParser(sDate);
    }

    public static Date parseDate(String sDate) {
        Date d = parseW3CDateTimeMasks(sDate);
        if (d == null) {
            d = parseRFC822Masks(sDate);
            if (d == null && ADDITIONAL_MASKS.length > 0) {
                d = parseUsingMask(ADDITIONAL_MASKS, sDate);
            }
        }
        return (d != null) ? d : parseWithCFDateParser(sDate);
    }

    public static String formatRFC822(Date date) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormater.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormater.format(date);
    }

    public static String formatW3CDateTime(Date date) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormater.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormater.format(date);
    }
}
