package coldfusion.monitor.util;

import coldfusion.filter.FusionContext;

import java.util.Locale;

public class CommonUtil {
    private CommonUtil() {
    }

    public static boolean isInternalCall() {
        String pagePath = null;

        // FusionContext may be null here, hence we need to check it
        if (FusionContext.getCurrent() != null) {
            pagePath = FusionContext.getCurrent().getPagePath();
        }
        return pagePath != null && pagePath.contains(MonitorConstants.WEB_INF);
    }

    /**
     * Returns true only for "null" in any letter case. A null key throws.
     */
    public static boolean checkNullKey(String key) {
        if (key.length() != 4) {
            return false;
        }
        char first = key.charAt(0);
        char second = key.charAt(1);
        char third = key.charAt(2);
        char fourth = key.charAt(3);
        if (key.length() == 4 && (first == 'N' || first == 'n') && (second == 'U' || second == 'u')
                && (third == 'L' || third == 'l') && (fourth == 'L' || fourth == 'l')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rounds through String.format with the root locale, so the text always has the decimal point
     * that Double.valueOf reads.
     */
    public static double round(double number, int precision) {
        String rounded = String.format(Locale.ROOT, "%." + precision + "f", number);
        return Double.valueOf(rounded);
    }
}
