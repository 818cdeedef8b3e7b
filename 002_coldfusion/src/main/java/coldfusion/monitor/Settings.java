package coldfusion.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reads typed values out of the monitor's settings maps (general settings and alert settings),
 * where a value may have been stored as a string, a number or a boolean.
 */
public class Settings {

    /** The general settings the monitor reads, with the kind of value each holds. */
    private static final Map GENERAL_SETTINGS_KEYS = new LinkedHashMap();
    static {
        // The map is a LinkedHashMap, so its keys iterate as booleans, then ints, then longs, then
        // strings, each group in the order listed.
        String[] booleans = {"monitoringenabled", "memorymonitoringenabled", "profilingenabled", "includecfadmin"};
        String[] ints = {"slowrequestcount", "avgslowrequestcount", "slowthreadcount", "hitcountcount", "hitthreadcount",
                "maxservertimerequestcount", "maxservertimethreadcount", "topslowqueriescount",
                "topaverageslowqueriescount", "topmemoryusedqueriescount", "topfrequentlyrunqueriescount"};
        String[] longs = {"requestloadavgperiod", "slowrequestthreshold", "avgslowrequestthreshold", "slowthreadthreshold",
                "topslowqueriesthreshold", "topaverageslowqueriesthreshold", "topmemoryusedqueriesthreshold"};
        String[] strings = {"notifyalertemailid", "notifyalertfromemailid", "mailserveruserid", "mailserverpassword"};
        for (int i = 0; i < booleans.length; i++) GENERAL_SETTINGS_KEYS.put(booleans[i], Boolean.class);
        for (int i = 0; i < ints.length; i++) GENERAL_SETTINGS_KEYS.put(ints[i], Integer.class);
        for (int i = 0; i < longs.length; i++) GENERAL_SETTINGS_KEYS.put(longs[i], Long.class);
        for (int i = 0; i < strings.length; i++) GENERAL_SETTINGS_KEYS.put(strings[i], String.class);
    }

    public static Map getGeneralSettingsKeys() {
        // Read-only view of the map the static block fills once; callers cannot add or change
        // keys.
        return Collections.unmodifiableMap(GENERAL_SETTINGS_KEYS);
    }

    /**
     * "true"/"yes" and "false"/"no" match in any case. Other text is read as a number, where any
     * nonzero value is true ("2" true, "0.0" false). Anything unreadable gives the default.
     */
    public static boolean toBooleanValue(Map settings, String key, boolean defaultValue) {
        Object v = settings == null ? null : settings.get(key);
        if (v == null) {
            return defaultValue;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        String s = v.toString().trim();
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no")) {
            return false;
        }
        try {
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDoubleValue(Map settings, String key, double defaultValue) {
        Object v = settings == null ? null : settings.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v == null) {
            return defaultValue;
        }
        try {
            // Unparseable text gives the default. Double.parseDouble also accepts forms like
            // "NaN", "Infinity" and "1e3".
            return Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLongValue(Map settings, String key, long defaultValue) {
        Object v = settings == null ? null : settings.get(key);
        // Returning here keeps a default beyond 2^53 exact; passing it through the double
        // conversion below would round it.
        if (v == null) {
            return defaultValue;
        }
        // Goes through double, so "12.9" gives 12 (truncated toward zero), NaN gives 0, and stored
        // longs beyond 2^53 lose precision.
        return (long) toDoubleValue(settings, key, defaultValue);
    }

    public static int toIntValue(Map settings, String key, int defaultValue) {
        // The narrowing cast keeps the low 32 bits, so 4294967297 becomes 1.
        return (int) toLongValue(settings, key, defaultValue);
    }

    public static String toStringValue(Map settings, String key, String defaultValue) {
        Object v = settings == null ? null : settings.get(key);
        return v == null ? defaultValue : v.toString();
    }

    /** Replaces the value under key with its Boolean form, when there is one. */
    public static void translateBoolean(Map settings, String key) {
        if (settings != null && settings.get(key) != null) {
            // A value that reads as neither a boolean word nor a number is stored as false.
            settings.put(key, Boolean.valueOf(toBooleanValue(settings, key, false)));
        }
    }

    /** Replaces the value under key with its Double form, when it reads as a number. */
    public static void translateDouble(Map settings, String key) {
        if (settings != null && settings.get(key) != null) {
            // NaN marks "did not read as a number"; such a value, including the text "NaN", is
            // left as it was.
            double d = toDoubleValue(settings, key, Double.NaN);
            if (!Double.isNaN(d)) {
                settings.put(key, Double.valueOf(d));
            }
        }
    }

    /** The strings joined as a comma-separated list. */
    public static String toStringList(String[] values) {
        StringBuilder sb = new StringBuilder();
        // A null array gives "".
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * The distinct, trimmed, non-empty entries of the comma-separated list (or array or list)
     * under key, in their order; the default list when there is no value.
     */
    public static String[] toUniqueStrings(Map settings, String key, String defaultValue) {
        Object v = settings == null ? null : settings.get(key);
        List parts = new ArrayList();
        if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            // String.valueOf turns a null element into the text "null", which is kept.
            for (int i = 0; i < a.length; i++) parts.add(String.valueOf(a[i]));
        } else if (v instanceof List) {
            for (Object o : (List) v) parts.add(String.valueOf(o));
        } else {
            // The default is used only when there is no value at all. A stored "" gives an empty
            // array, and a null default with no value also gives an empty array.
            StringTokenizer st = new StringTokenizer(v == null ? (defaultValue == null ? "" : defaultValue) : v.toString(), ",");
            while (st.hasMoreTokens()) parts.add(st.nextToken());
        }
        LinkedHashSet unique = new LinkedHashSet();
        for (Object p : parts) {
            String s = ((String) p).trim();
            if (s.length() > 0) unique.add(s);
        }
        // LinkedHashSet keeps the first occurrence in order. The comparison is case-sensitive, so
        // "a,A" keeps both.
        return (String[]) unique.toArray(new String[unique.size()]);
    }

    /** A monitor or alert setting that is not valid. */
    public static class MonitorConfigurationException extends RuntimeException {
        public MonitorConfigurationException(String message) {
            super(message);
        }
    }
}
