/*
 * Turns loosely typed runtime values into the Java types that request fields need, mostly by
 * delegating to Cast. Conversion errors are rethrown as FieldValidationFailedException or
 * ValidationException, often with a localized message naming the field. The singleton holds no
 * state. getDurationProperty reads durations from compact strings such as "30s", and
 * toDurationString writes seconds back with the same unit letters.
 */
package coldfusion.cloud.util;

import coldfusion.cloud.CloudService;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.cloud.validator.FieldValidationFailedException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Closure;
import coldfusion.util.DateUtils;
import coldfusion.util.RB;

import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public enum FieldTypecastUtil {
    INSTANCE;

    public final String getStringProperty(Object val) {
        try {
            return Cast._String(val);
        } catch (RuntimeException ex) {
            // Any runtime failure from Cast becomes a FieldValidationFailedException that quotes
            // the value.
            throw new FieldValidationFailedException("Casting exception while casting " + val + " to String", ex);
        }
    }

    public final int getIntegerProperty(Object val) {
        return Cast._int(val);
    }

    public final Map getMapProperty(Object val) {
        return Cast._Map(val);
    }

    public final Map getMapProperty(Object val, String fieldName) {
        // A String is refused with the field's struct error before Cast._Map is tried.
        if (val instanceof String)
            throw new FieldValidationFailedException(RB.getString(CloudService.class, "STRUCT_VALIDATION_ERROR", fieldName));
        return Cast._Map(val);
    }

    public final Map<String, Object> getStringObjectMapProperty(Object val) {
        try {
            // The cast only checks that val is a Map, so a non-Map gives the caught
            // ClassCastException, while wrong key or value types are not inspected here.
            return (Map<String, Object>) val;
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException("Incorrect syntax : struct of attributes", ex);
        }
    }

    public final Map<String, String> getStringStringMapFromStringObjectMapProperty(Object val) {
        try {
            // Each value is turned into text with Cast._String, and keys are passed through
            // unchanged.
            return ((Map<String, Object>) val).entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> Cast._String(e.getValue())));
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException("Incorrect syntax : struct of attributes is expected.", ex);
        }
    }

    public final Map<String, String> getGCPLabelsMapProperty(Object val, String fieldName) {
        try {
            // Keys and values are lowercased, so keys that differ only in case, such as "Env" and
            // "ENV", make Collectors.toMap throw IllegalStateException, which is not caught here.
            return ((Map<String, Object>) val).entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toLowerCase(), e -> Cast._String(e.getValue()).toLowerCase()));
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException(RB.getString(CloudService.class, "STRUCT_VALIDATION_ERROR", fieldName), ex);
        }
    }

    public List<String> getStringListProperty(Object val) {
        return Cast._List(val);
    }

    public List getListProperty(Object val) {
        return Cast._List(val);
    }

    public Integer[] getIntegerArrayProperty(Object val) {
        try {
            List<Integer> list = Cast._List(val);
            Integer[] temp = new Integer[list.size()];
            return list.toArray(temp);
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException("Incorrect syntax : Array Of Integer values expected", ex);
        }
    }

    public String[] getStringArrayProperty(Object val) {
        try {
            List<String> list = Cast._List(val);
            String[] temp = new String[list.size()];
            return list.toArray(temp);
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException("Incorrect syntax : Array Of String values expected", ex);
        }
    }

    public Set<String> getStringSetProperty(Object val) {
        try {
            // Copying into a HashSet drops duplicates and loses the list order.
            return new HashSet(Cast._List(val));
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException("Incorrect syntax : Set Of String values expected", ex);
        }
    }

    public Map<String, String> getStringStringMapProperty(Object val) {
        try {
            return (Map<String, String>) val;
        } catch (ClassCastException ex) {
            throw new FieldValidationFailedException("Incorrect syntax : struct of attributes", ex);
        }
    }

    public final Boolean getBooleanProperty(Object val) {
        return Cast._boolean(val);
    }

    public final Date getDateProperty(Object val) {
        return getDateProperty(val, null);
    }

    public final Date getDateProperty(Object val, String fieldName) {
        // A blank string such as "  " is refused, with a message naming the field when one is
        // given; every other value, null included, goes to Cast._Date.
        if ((val != null) && (val instanceof String)) {
            String input = (String) val;
            if ((input.trim().length() == 0)) {
                if (fieldName != null)
                    throw new ValidationException(RB.getString(CloudService.class, "invalidDateExceptionWithFieldName", fieldName));
                else
                    throw new ValidationException(RB.getString(CloudService.class, "invalidDateException"));
            }
        }
        return Cast._Date(val);
    }

    public final Instant getInstantProperty(Object val) {
        Date date = Cast._Date(val);
        // A null result from Cast._Date is refused rather than passed to toInstant.
        if (date == null)
            throw new ValidationException(RB.getString(CloudService.class, "invalidDateException"));
        return date.toInstant();
    }

    public final Instant getUtcInstantProperty(Object val) {
        Date date = Cast._Date(val);
        if (date == null)
            throw new ValidationException(RB.getString(CloudService.class, "invalidDateException"));
        // Unlike in getInstantProperty, the date first goes through DateUtils.convertDate with
        // "local2utc".
        return DateUtils.convertDate("local2utc", date).toInstant();
    }

    public final Long getLongProperty(Object value) {
        return Cast._long(value);
    }

    public final Long getLongDateProperty(Date value, String fieldName) {
        if(value == null) {
            throw new ValidationException(RB.getString(CloudService.class, "INVALID_VALIDATION_ERROR", fieldName));
        }
        return Cast._Long(value);
    }

    public final Double getDoubleProperty(Object value) {
        return Cast._double(value);
    }

    public Duration getDurationProperty(Object val) {
        return getDurationProperty(val, null);
    }

    public Duration getDurationProperty(Object val, String fieldName) {
        try {
            final String stringDuration = Cast._String(val);
            // The whole string must be a number starting with 1-9, followed by one unit letter: m
            // for milliseconds, M for minutes, d for days, h for hours, s for seconds, n for
            // nanoseconds. "90s" and "500m" pass, while "0s", "1.5h" and "" fail.
            if (!Pattern.matches("[1-9]+[0-9]*[mMdhsn]", stringDuration)) {
                if (val instanceof String && val != null && ((String) val).trim().length() == 0) {
                    // Blank input is reported as "Empty string" in the message.
                    val = "Empty string";
                }
                if (fieldName == null)
                    throw new RuntimeException("Attribute Value : " + val + ", " + RB.getString(CloudService.class, "invalidDurationValue"));
                else
                    throw new RuntimeException(RB.getString(CloudService.class, "invalidDurationValueWithAttributeNameError", fieldName, val));
            }
            int length = stringDuration.length();
            String unit = stringDuration.substring(length - 1);
            long response = 1;
            // These are the digits before the unit; a number too large for a long throws
            // NumberFormatException, which the RuntimeException handler below turns into a
            // ValidationException.
            response = Long.parseLong(stringDuration.substring(0, length - 1));
            Duration duration = null;
            // The pattern allows only these six letters, so duration is always set.
            switch (unit) {
                case "m":
                    duration = Duration.ofMillis(response);
                    break;
                case "M":
                    duration = Duration.ofMinutes(response);
                    break;
                case "d":
                    duration = Duration.ofDays(response);
                    break;
                case "h":
                    duration = Duration.ofHours(response);
                    break;
                case "s":
                    duration = Duration.ofSeconds(response);
                    break;
                case "n":
                    duration = Duration.ofNanos(response);
                    break;
            }
            return duration;
        } catch (RuntimeException ex) {
            // This handler also catches the RuntimeExceptions thrown above, so every pattern
            // failure reaches the caller as a ValidationException with the same message.
            throw new ValidationException(ex.getMessage());
        } catch (Exception ex) {
            throw new FieldValidationFailedException("Incorrect syntax : struct of attributes", ex);
        }
    }

    public static String toDurationString(long seconds) {
        long minutes = 0, hours = 0, days = 0;
        // Picks the largest unit that divides evenly: 90 gives "90s", 120 gives "2M", 7200 gives
        // "2h", 172800 gives "2d", and 0 gives "0d". These are the unit letters that
        // getDurationProperty reads.
        if (seconds % 60 > 0)
            return seconds + "s";
        if (seconds % 60 == 0) {
            minutes = seconds / 60;
            if (minutes % 60 > 0)
                return minutes + "M";
        }
        if (minutes % 60 == 0) {
            hours = minutes / 60;
            if (hours % 24 > 0)
                return hours + "h";
        }
        if (hours % 24 == 0) {
            days = hours / 24;
            if (days % 365 >= 0)
                return days + "d";
        }
        return seconds + "s";
    }

    public Closure getClosureProperty(Object val) {
        return (Closure) Cast._cast(val, Closure.class);
    }

    public Instant getMidNightInstant(Object value) {
        // The date comes from getDateProperty, so a blank string is refused.
        Date date = getDateProperty(value);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Year, month and day are read in the default zone, and the clock is set to 00:00:00. set
        // leaves the time to be recomputed, so once the zone becomes GMT, toInstant reads these
        // fields as GMT midnight of that date.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        return calendar.toInstant();
    }

}
