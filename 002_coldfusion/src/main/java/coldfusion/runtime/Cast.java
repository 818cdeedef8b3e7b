/*
 * Converts loosely typed runtime values (numbers, strings, booleans, dates, collections, XML,
 * images and binary data) into the concrete Java types a caller asks for. Most entry points are
 * static "_" methods. _cast picks one of them from a target Class. The numeric converters funnel
 * through _double, which accepts number text, true/false/yes/no and date strings, turns dates into
 * OleDate day counts, and then range-checks before narrowing. A static initializer reflects over
 * this class's own single-argument "_" methods so that findCastMethod can pick a converter between
 * two classes, with assignable adding a few primitive widenings. _String formats doubles through
 * two shared DecimalFormat instances guarded by synchronized blocks, and the nested exception
 * classes keep the rejected value for error reporting.
 */
package coldfusion.runtime;

import coldfusion.image.Image;
import coldfusion.pdf.PDFDocOperation;
import coldfusion.pdf.PDFDocWrapper;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.tagext.io.FileStreamWrapper;
import coldfusion.util.CFDumpable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;

import com.allaire.cfx.Query;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.AbstractList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;
import javax.sql.RowSet;

import org.w3c.dom.Document;

public final class Cast {

    /**
     * Shared US-locale formatter for the exponential branch of _String(double); DecimalFormat is
     * not thread-safe, so every use is wrapped in synchronized(expFormat).
     */
    private static DecimalFormat expFormat;
    /**
     * Shared formatter for the plain-decimal branch of _String(double); each call resets its
     * maximum fraction digits while holding the lock on this object.
     */
    private static DecimalFormat decFormat;
    /**
     * Cast's own public methods after filtering: entries that are not single-argument, non-void
     * "_" converters are set to null, and indices line up one-to-one with castParamTypes.
     */
    private static java.lang.reflect.Method[] castMethods;
    /**
     * Parameter type of the method at the same index in castMethods, or null where that method was
     * discarded, so findCastMethod need not call getParameterTypes again.
     */
    private static Class[] castParamTypes;

    static {
        // Locale.US fixes '.' as the decimal separator whatever the JVM's default locale is; the
        // cast relies on NumberFormat.getInstance returning a DecimalFormat.
        decFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // "0.#" always prints at least one integer digit and drops trailing fractional zeros; the
        // fraction-digit limit set by this pattern is overwritten on every _String(double) call.
        decFormat.applyPattern("0.#");

        expFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // The E000 part pads the exponent to at least three digits and prints a '-' only for
        // negative exponents, which is why _String(double) inserts the '+' itself.
        expFormat.applyPattern("#.###########E000");

        // Keep only the single-argument, non-void "_" conversion methods for findCastMethod
        Method[] methods = Cast.class.getMethods();
        // Sized to the full method array so that castParamTypes[i] always describes
        // castMethods[i].
        castParamTypes = new Class[methods.length];
        for (int i = 0; i < methods.length; i++) {
            Method method = (Method) methods[i];
            Class[] params = method.getParameterTypes();
            Class returnType = method.getReturnType();
            String name = method.getName();
            // Drops methods that return void, take anything but exactly one argument, or lack a
            // leading underscore; this removes _cast, _int(Object, boolean), _double(String,
            // boolean), _Binary(Object, String) and the inherited Object methods.
            if (returnType.equals(Void.TYPE) || params.length != 1 || !name.startsWith("_")) {
                methods[i] = null;
            } else {
                castParamTypes[i] = method.getParameterTypes()[0];
            }
        }
        // The filtered array itself becomes the lookup table; findCastMethod must skip its null
        // slots.
        castMethods = methods;
    }

    private Cast() {
    }

    /**
     * Returns val unchanged when it is null or already an instance of t; otherwise the first
     * matching branch decides the converter. Exact primitive and wrapper checks come first, then
     * isAssignableFrom tests, which also match any supertype or interface of the named class. For
     * example, t = java.io.Serializable is satisfied by Date.class and routes a non-serializable
     * value to _Date. Anything no branch handles ends in a ClassCastException that carries val's
     * class name.
     */
    public static Object _cast(Object val, Class t) {
        if (val != null && !t.isAssignableFrom(val.getClass())) {
            if (t == int.class || t == Integer.class) {
                // _int goes through _double, so strings, booleans, characters and dates are all
                // accepted and then range-checked against the int bounds.
                return new Integer(_int(val));
            } else if (t == long.class || t == Long.class) {
                return new Long(_long(val));
            } else if (t == short.class || t == Short.class) {
                return new Short(_short(val));
            } else if (t == char.class || t == Character.class) {
                return new Character(_char(val));
            } else if (t == byte.class || t == Byte.class) {
                return new Byte(_byte(val));
            } else if (t == float.class || t == Float.class) {
                // The value is converted to a double first, so the float range check in
                // _float(double) applies to strings and other non-Number inputs too.
                return new Float(_float(_double(val)));
            } else if (t == double.class || t == Double.class) {
                // _Object(double) may hand back a shared cached Double for whole numbers 0 to 99.
                return _Object(_double(val));
            } else if (t == java.math.BigInteger.class) {
                return _BigInteger(val);
            } else if (t == java.math.BigDecimal.class) {
                return _BigDecimal(val);
            } else if (t == boolean.class || t == Boolean.class) {
                return (_boolean(val)) ? Boolean.TRUE : Boolean.FALSE;
            } else if (t == Number.class) {
                // Reached only by non-Number values, since a Number is already assignable; the
                // result is always a Double, so "5" becomes 5.0.
                return _Object(_double(val));
            } else if (t == String.class) {
                return _String(val);
            } else if (t.isAssignableFrom(Date.class)) {
                return _Date(val);
            } else if (t.isAssignableFrom(Calendar.class)) {
                return _Calendar(val);
            } else if (t.isAssignableFrom(Map.class)) {
                return _Map(val);
            } else if (t.isAssignableFrom(List.class)) {
                return _List(val);
            } else if (t.isAssignableFrom(Array.class)) {
                return _Array(val);
            } else if (t.isAssignableFrom(Query.class)) {
                return _Query(val);
            } else if (t.isAssignableFrom(Document.class)) {
                // A Document target takes the first node of an XmlNodeList, or parses a String
                // first; other values fall through to the XmlNodeList, Image and file checks below
                // and otherwise reach the exception.
                if (val instanceof XmlNodeList)
                    return ((XmlNodeList) val).getFirstNode();
                else if (val instanceof String) {
                    XmlNodeList nl = XmlProcessor.parse((String) val, true);
                    return nl.getFirstNode();
                }
            }
            // Starts a new if-chain, so it is also reached when the Document branch above matched
            // t but val was neither an XmlNodeList nor a String.
            if (t.isAssignableFrom(XmlNodeList.class)) {
                return _Xml(val);
            } else if (t.isAssignableFrom(Image.class)) {
                return _Image(val);
            } else if (t.isAssignableFrom(FileStreamWrapper.class)) {
                return _FileObject(val);
            }
            throw new ClassCastException(val.getClass().getName());
        } else {
            return val;
        }
    }

    /**
     * Any nonzero value is true, so 0.5 and -1.0 are true and only 0.0 and -0.0 are false.
     */
    public static boolean _boolean(double x) {
        return x != 0;
    }

    public static boolean _boolean(long x) {
        return x != 0;
    }

    /**
     * Accepts true/false/yes/no in any letter case, or number text where nonzero means true. The
     * string is not trimmed, so " yes" lands in the default case and throws. An empty string
     * throws before charAt(0) is reached.
     */
    public static boolean _boolean(String s) {
        int len = s.length();
        if (len == 0)
            throw new BooleanStringConversionException(s);
        switch (s.charAt(0)) {
            // A word that starts with a matching letter but is not the full keyword, such as
            // "fals", breaks out of the switch and is rejected by the throw after it.
            case 'f' : case 'F' : if (s.equalsIgnoreCase("false")) return false; 
                                  break;
            case 't' : case 'T' : if (s.equalsIgnoreCase("true")) return true; 
                                  break;
            case 'y' : case 'Y' : if (s.equalsIgnoreCase("yes")) return true; 
                                  break;
            case 'n' : case 'N' : if (s.equalsIgnoreCase("no")) return false; 
                                  break;
            case '0' : case '1' : case '2' : case '3' : case '4' : 
            case '5' : case '6' : case '7' : case '8' : case '9' : 
            // Number-shaped text goes through Double.parseDouble, so "0.0" gives false and "-2"
            // gives true. If parsing fails, the empty catch lets control fall into default, which
            // throws.
            case '-' : case '+' : case '.' : try {
                                                 return _boolean(Double.parseDouble(s));
                                             } catch (RuntimeException ex) {
                                             }
            default: throw new BooleanStringConversionException(s);
        }
        throw new BooleanStringConversionException(s);
    }

    /**
     * Numbers compare their double value with zero, Booleans unwrap and Strings use the keyword
     * rules above; every other type throws with its class attached.
     */
    public static boolean _boolean(Object x) {
        if (x instanceof Number)
            return ((Number) x).doubleValue() != 0;
        else if (x instanceof Boolean)
            return ((Boolean) x).booleanValue();
        else if (x instanceof String)
            return _boolean((String) x);
        throw new BooleanConversionException(x.getClass());
    }

    public static BigInteger _BigInteger(byte[] x) {
        // The array is read as a big-endian two's-complement value, so {0x01, 0x00} gives 256 and
        // {(byte) 0xFF} gives -1.
        return new BigInteger(x);
    }

    /**
     * Strings go straight to the BigInteger constructor, so integer text longer than a long
     * survives but "12.5" is rejected. Every other value passes through _long first, which
     * truncates fractions and limits it to the long range: a Double 12.9 becomes 12 and then "12".
     */
    public static BigInteger _BigInteger(Object x) {
      String str;

      if (x instanceof String) {
        str = (String)x;
      }

      else {
        str = _String(_long(x));
      }

      return new BigInteger(str);
    }

    public static BigDecimal _BigDecimal(BigInteger x) {
        return new BigDecimal(x);
    }

    public static BigDecimal _BigDecimal(Double x) {
        // new BigDecimal(double) keeps the exact binary value, so a Double 0.1 yields a long
        // expansion rather than 0.1.
        return new BigDecimal(x.doubleValue());
    }

    /**
     * Parsing toString() first keeps the decimal text as written, so a scale like "1.10" is
     * preserved. Only when that text is not a decimal number, such as a Boolean's "true", does it
     * fall back to _double, which gives 1 for TRUE and a day count for a Date.
     */
    public static BigDecimal _BigDecimal(Object x) {
        BigDecimal decimal = null;
        try {
            decimal = new BigDecimal(x.toString());
        } catch (Throwable t) {
            // fall back to the double value
            decimal = new BigDecimal(_double(x));
        }

        return decimal;
    }

    /**
     * The bounds check must come before the cast because Java's (byte) narrowing wraps: (byte) 200
     * is -56. Fractions are truncated toward zero, so 3.9 gives 3, while 127.5 is above 127 and is
     * rejected.
     */
    public static byte _byte(double d) {
        if (d < -128 || d > 127) {
            throw new OutOfBoundsException("byte", d);
        }
        return ((byte) d);
    }

    /**
     * Date parsing is turned off, so a date string throws here instead of becoming a day count.
     */
    public static byte _byte(String str) {
        return _byte(_double(str, false));
    }

    /**
     * Only Byte is unwrapped directly. Everything else, Strings included, goes through
     * _double(Object), which allows date parsing, so a date string is rejected by _byte(String)
     * but goes on as a day count here.
     */
    public static byte _byte(Object obj) {
        if (obj instanceof Byte)
            return (byte) ((Byte) obj).byteValue();
        return _byte(_double(obj));
    }

    /**
     * Values from 0 to 65535 map to the UTF-16 unit with that number after truncation, so 65.7
     * gives 'A'; anything outside throws a CharCastException holding the Double.
     */
    public static char _char(double d) {
        if (d < 0 || d > 65535) {
            throw new CharCastException(new Double(d));
        }

        return ((char) d);
    }

    public static char _char(boolean b) {
        // Matches the "YES"/"NO" spelling used by _String(boolean).
        return b ? 'Y' : 'N';
    }

    /**
     * Strings follow the one-character rule of _char(String); other values go through _double, so
     * the Integer 66 gives 'B'.
     */
    public static char _char(Object obj) {
        if (obj instanceof Character)
            return (char) ((Character) obj).charValue();
        if (obj instanceof String)
            return _char((String) obj);
        return _char(_double(obj));
    }

    /**
     * Null or empty text becomes a single space, and longer text such as "AB" is rejected. Nothing
     * is trimmed, so " A" has length 2 and throws.
     */
    public static char _char(String str) {
        if (str == null || str.length() == 0)
            return ' ';

        if (str.length() > 1) {
            throw new CharCastException(str);
        }

        return str.charAt(0);
    }

    public static short _short(double d) {
        // Same check-then-narrow pattern as _byte, with bounds -32768 to 32767; 40000 throws
        // instead of wrapping to -25536.
        if (d < -32768 || d > 32767) {
            throw new OutOfBoundsException("short", d);
        }
        return (short) d;
    }

    public static short _short(String s) {
        return _short(_double(s, false));  // false - don't parse dates in numbers for _short cast, and _byte cast
    }

    public static short _short(Object obj) {
        // floatValue holds every short exactly, so casting it back returns the original value.
        if (obj instanceof Short)
            return (short) ((Short) obj).floatValue();
        return _short(_double(obj));
    }

    public static int _int(double d) {
        // Bounds are compared as doubles before the cast truncates, so 3.99 gives 3 and
        // 2147483647.5 is rejected as above Integer.MAX_VALUE.
        if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
            throw new OutOfBoundsException("integer", d);
        }
        return (int) d;
    }

    public static int _int(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * The parseDate flag is passed on to _double, so callers choose whether a date string may
     * become a day count; an Integer skips the conversion entirely.
     */
    public static int _int(Object x, boolean parseDate) {
        if (x instanceof Integer)
            return ((Integer) x).intValue();
        return _int(_double(x, parseDate));
    }

    public static int _int(Object x) {
        return _int(x, true);
    }

    /**
     * Date parsing stays on here, so a date string yields its day count truncated to an int.
     */
    public static int _int(String s) {
        return _int(_double(s));
    }

    public static long _long(double d) {
        // The long bounds are promoted to double for the comparison, and Java's (long) cast
        // saturates, so values at the extremes clamp rather than wrap.
        if (d < Long.MIN_VALUE || d > Long.MAX_VALUE) {
            throw new OutOfBoundsException("long", d);
        }
        return (long) d;
    }

    public static long _long(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Only Double goes through the range-checked path; other Numbers use longValue, so a Float 3.7
     * gives 3. A Date becomes the day count OleDate.days computes from its milliseconds,
     * truncated; a Character gives its code value.
     */
    public static long _long(Object x) {
        if (x instanceof Number) {
            if (x instanceof Double) {
                return _long(((Double) x).doubleValue());
            }
            return ((Number) x).longValue();
        } else if (x instanceof Boolean)
            return ((Boolean) x).booleanValue() ? 1 : 0;
        else if (x instanceof Date)
            return _long(OleDate.days(((Date) x).getTime()));
        else if (x instanceof String)
            return _long((String) x);
        else if (x instanceof Character)
            return ((Character) x).charValue();
        throw new NumberConversionException(x.getClass().getName());
    }

    /**
     * Trims first, then dispatches on the first character. Whole integers take the fast
     * Long.parseLong path, which avoids the double's precision limit for large values. Text that
     * Long.parseLong rejects is handed to _double. Date parsing is off for sign- or dot-led text
     * and on for digit-led text, so "-1.5" gives -1 and "12.5" gives 12.
     */
    public static long _long(String s) {
        s = s.trim();
        int len = s.length();
        if (len == 0)
            throw new NumberConversionException(s);
        switch (s.charAt(0)) {
            case '-' : case '.' : case '+' :
                try {
                    return Long.parseLong(s);
                } catch (RuntimeException ex) {
                    // NumberFormatException too "restrictive" - doesn't handle cases like
                    // "50." , ".6" , etc. Fall back to the slower _double
                    return _long(_double(s, false));
                }
            case '0' : case '1' : case '2' : case '3' : case '4' : 
            case '5' : case '6' : case '7' : case '8' : case '9' : 
                // A single digit converts directly: "7" gives 7 without any parsing.
                if (len == 1)
                    return s.charAt(0) - '0';
                try {
                    return Long.parseLong(s);
                } catch (RuntimeException ex) {
                    return _long(_double(s, true));
                }
            // Words starting with f or n that are not exactly false/no break out of the switch and
            // are tried as dates, while t and y words that are not true/yes throw at once.
            case 'f' : case 'F' : if (s.equalsIgnoreCase("false")) return 0;
                                  break;
            case 't' : case 'T' : if (s.equalsIgnoreCase("true")) return 1;
                                  else throw new NumberConversionException(s);
            case 'y' : case 'Y' : if (s.equalsIgnoreCase("yes")) return 1;
                                  else throw new NumberConversionException(s);
            case 'n' : case 'N' : if (s.equalsIgnoreCase("no")) return 0;
                                  break;
            // These leading characters can begin a date string, so they skip number parsing and go
            // straight to parseCrazyDate.
            case 's' : case 'S' : case 'm' : case 'M' : case 'd' : 
            case 'D' : case 'j' : case 'J' : case 'o' : case 'O' : 
            case 'a' : case 'A' : case '{' :
                break;
            default :
                throw new NumberConversionException(s);
        }
        // A parsed date becomes its OleDate day count, truncated toward zero by _long(double).
        Date d = OleDateTime.parseCrazyDate(s);
        if (d != null)
            return _long(OleDate.days(d.getTime()));
        throw new NumberConversionException(s);
    }

    public static float _float(Object obj) {
        // Float unwraps directly; other values go through _double and then the float range check.
        if (obj instanceof Float)
            return ((Float) obj).floatValue();
        return _float(_double(obj));
    }

    public static float _float(double d) {
        // The bounds are ±Float.MAX_VALUE, so a double such as 1e39 throws rather than becoming
        // float infinity.
        if (d < -Float.MAX_VALUE || d > Float.MAX_VALUE) {
            throw new OutOfBoundsException("float", d);
        }

        return (float) d;
    }

    public static double _double(String s) {
        // This single-argument form lets date strings through as day counts.
        return _double(s, true);
    }

    /**
     * Mirrors the dispatch of _long(String) but parses with CFDouble.parseDouble and refuses
     * infinite results such as "1e400". Text starting with a sign or dot is never tried as a date.
     * Digit-led text that fails to parse, and letter-led text, reach date parsing only when
     * parseDate is true.
     */
    public static double _double(String s, boolean parseDate) {
        s = s.trim();
        int len = s.length();
        if (len == 0)
            throw new NumberConversionException(s);
        switch (s.charAt(0)) {
            case '-' : case '.' : case '+' :
                try {
                    double d = CFDouble.parseDouble(s);
                    if (Double.isInfinite(d))
                        throw new NumberConversionException(s);
                    return d;
                } catch (RuntimeException ex) {
                    throw new NumberConversionException(s);
                }
            case '0': case '1': case '2': case '3': case '4': 
            case '5': case '6': case '7': case '8': case '9': 
                // Single-digit strings skip the parser: "5" gives 5.0.
                if (len == 1)
                    return s.charAt(0) - '0';
                try {
                    double d = CFDouble.parseDouble(s);
                    if (Double.isInfinite(d))
                        throw new NumberConversionException(s);
                    return d;
                } catch (RuntimeException ex) {
                    // not a plain number, it may still be a date
                    break;
                }
            case 'f' : case 'F' : if (s.equalsIgnoreCase("false")) return 0;
                                  break;
            case 't' : case 'T' : if (s.equalsIgnoreCase("true")) return 1;
                                  else throw new NumberConversionException(s);
            case 'y' : case 'Y' : if (s.equalsIgnoreCase("yes")) return 1;
                                  else throw new NumberConversionException(s);
            case 'n' : case 'N' : if (s.equalsIgnoreCase("no")) return 0;
                                  break;
            case 's' : case 'S' : case 'm' : case 'M' : case 'd' : 
            case 'D' : case 'j' : case 'J' : case 'o' : case 'O' : 
            case 'a' : case 'A' : case '{' :
                break;
            default :
                throw new NumberConversionException(s);
        }
        // Every string that reaches this point is a candidate date; with parseDate false it is
        // rejected outright.
        if (!parseDate)
            throw new NumberConversionException(s);
        Date d = OleDateTime.parseCrazyDate(s);
        if (d != null)
            return OleDate.days(d.getTime());
        throw new NumberConversionException(s);
    }

    public static double _double(Object x) {
        return _double(x, true);
    }

    /**
     * Numbers use doubleValue, Booleans give 1 or 0, Dates give their OleDate day count and
     * Characters give their code value; any other type throws with its class name as the source.
     */
    public static double _double(Object x, boolean parseDate) {
        if (x instanceof Number)
            return ((Number) x).doubleValue();
        else if (x instanceof String)
            return _double((String) x, parseDate);
        else if (x instanceof Boolean)
            return ((Boolean) x).booleanValue() ? 1 : 0;
        else if (x instanceof Date)
            return OleDate.days(((Date) x).getTime());
        else if (x instanceof Character)
            return ((Character) x).charValue();
        throw new NumberConversionException(x.getClass().getName());
    }

    public static double _double(boolean b) {
        // The same 1/0 mapping used for Boolean objects in _double(Object).
        return b ? 1.0 : 0.0;
    }

    /**
     * Boxed Double values cannot change, so one instance per whole number from 0 to 99 is shared
     * by every caller of _Object(double).
     */
    static private final Double[] cachedDoubles = new Double[100];

    static {
        for (int i = 0; i < cachedDoubles.length; i++) {
            cachedDoubles[i] = new Double(i);
        }
    }

    /**
     * Cache for the boxed ints 0 through 10 returned by _Object(int).
     */
    static private final Integer[] cachedIntegers = new Integer[11];

    static {
        for (int i = 0; i < cachedIntegers.length; i++) {
            cachedIntegers[i] = new Integer(i);
        }
    }

    public static Object _Object(int x) {
        // Values 0 to 10 index the cache directly; anything else, negatives included, gets a new
        // Integer.
        if (x >= 0 && x <= 10) {
            return cachedIntegers[x];
        }
        return new Integer(x);
    }

    public static Object _Object(double x) {
        // x == (int) x rules out fractions, so 42.0 comes from the cache and 42.5 does not; -0.0
        // also passes the test and maps to the cached 0.0, and NaN fails x >= 0 and gets a new
        // Double.
        if (x >= 0 && x < 100 && x == (int)x) {
            return cachedDoubles[(int)x];
        }
        return new Double(x);
    }

    public static Object _Object(boolean x) {
        return x ? Boolean.TRUE : Boolean.FALSE;
    }

    public static String _String(int x) {
        return String.valueOf(x);
    }

    public static String _String(long x) {
        return String.valueOf(x);
    }

    /**
     * Floats keep Java's own formatting, so 2.0f prints as "2.0", while _String(double) prints 2.0
     * as "2".
     */
    public static String _String(float x) {
        return String.valueOf(x);
    }

    public static String _String(double x) {
        // Handle values in the range of -1E12 - +1E12 that have no fractional part
        // specially by quickly outputting the long value of the double.
        long ix = (long) x;
        // For example, 42.0 gives "42" and -7.0 gives "-7"; 1E12 itself fails x < 1E12 and goes on
        // to the exponential branch.
        if (ix == x && x > -1E12 && x < 1E12)
            return String.valueOf(ix);

        // The algorithm for double to string conversion is as follows:
        // 1. If the value is infinity, output "-1.#INF" or "1.#INF"
        // 2. If the (absolute) value of the double is at least 1E-4 and less than 1E+12
        //    output it in decimal notation with up to 12 significant digits.
        // 3. Otherwise output it in exponential notation with a three-digit exponent.
        // 4. If the absolute value of the double is greater than 1, output a + between
        //    the E and the exponent.

        if (Double.isInfinite(x))
            return x < 0 ? "-1.#INF" : "1.#INF";

        // The range tests below use the magnitude so that negative values choose the same branch
        // as their positive counterparts.
        double a = x < 0 ? -x : x;

        // Tiny magnitudes below 1E-4 and large ones from 1E12 up use exponential notation; zero
        // never reaches here because the whole-number fast path already returned "0".
        if (!(a >= 1E-4 && a < 1E12)) {
            StringBuffer b = new StringBuffer(20); // to store the result of format

            synchronized (expFormat) {
                b = expFormat.format(x, b, new FieldPosition(0));
            }

            // The formatter emits "1E012" for 1E12, and inserting '+' three characters from the
            // end gives "1E+012"; magnitudes below 1 already carry '-', as in "1.5E-007".
            if (a > 1) {
                b.insert(b.length() - 3, '+');
            }
            return b.toString();
        } else {
            // Take the base 10 log of x
            // The floor of the base 10 log tells us where the first significant digit
            // in the number is. The number of fraction digits is 11 - this
            int pow = (int) Math.floor(0.4342944819032518 * Math.log(a));

            synchronized (decFormat) {
                // We reset the number of maximum digits after the decimal point for each call
                // to decFormat instead of creating a new formatter for each call.
                decFormat.setMaximumFractionDigits(11 - pow);
                return decFormat.format(x);
            }
        }
    }

    /**
     * Booleans print as "YES" and "NO", not Java's "true" and "false".
     */
    public static String _String(boolean x) {
        return x ? "YES" : "NO";
    }

    /**
     * Null gives the empty string. Float and BigDecimal use their own toString. A Long does the
     * same unless the runtime's default long integer format flag is set, in which case it is
     * formatted as a double, so 10000000000000 prints "1E+013". Timestamp is tested before Date
     * because it is a Date subclass. byte[] and container types throw instead of printing.
     */
    public static String _String(Object x) {
        if (x == null)
            return "";
        else if (x instanceof String)
            return (String) x;
        else if (x instanceof Float)
            return x.toString();
        else if (x instanceof java.math.BigDecimal)
            return x.toString();
        else if ((!RuntimeServiceImpl.getDefaultLongIntegerFormat()) && (x instanceof Long))
            return x.toString();
        else if (x instanceof Number)
            return _String(((Number) x).doubleValue());
        else if (x instanceof Boolean)
            return _String(((Boolean) x).booleanValue());
        else if (x instanceof java.sql.Timestamp)
            return (x.toString());
        else if (x instanceof coldfusion.runtime.OleDate)
            return (x.toString());
        else if (x instanceof coldfusion.runtime.OleTime)
            return (x.toString());
        else if (x instanceof coldfusion.runtime.OleDateTime)
            return (x.toString());
        else if (x instanceof Date)
            return (new OleDateTime((Date) x).toString());
        else if (x instanceof Calendar)
            return (new OleDateTime(((Calendar) x).getTime()).toString());
        else if (x instanceof byte[])
            throw new ComplexByteArrayException();
        else if (x instanceof Map || x instanceof Query || x instanceof RowSet || x instanceof Array || x instanceof List || x instanceof JavaProxy || x instanceof FileStreamWrapper)
            throw new CfJspPage.ComplexObjectException();
        else
            return x.toString();
    }

    /**
     * Empty text yields null rather than an error. Number-shaped text is read as a day count for
     * OleDateTime; a sign- or dot-led string that fails to parse throws at once. Digit-led
     * failures and date-like letters fall through to parseCrazyDate and then to a default-locale
     * parse.
     */
    public static Date _Date(String s) {
        s = s.trim();
        int len = s.length();
        if (len == 0)
            return null;
       switch (s.charAt(0)) {
            case '-': case '+': case '.': 
                                 try {
                                     return new OleDateTime(CFDouble.parseDouble(s));
                                 } catch (RuntimeException ex) {
                                     throw new DateStringConversionException(s);
                                 }
            case '0': case '1': case '2': case '3': case '4': 
            case '5': case '6': case '7': case '8': case '9': 
                                 try {
                                     return new OleDateTime(CFDouble.parseDouble(s));
                                 } catch (RuntimeException ex) {
                                     break;
                                 }
            // The boolean words false and no are refused as dates even though _double turns them
            // into 0; other f and n words go on to date parsing.
            case 'f' : case 'F' : if (s.equalsIgnoreCase("false")) 
                                      throw new DateStringConversionException(s);
                                  break;
            case 'n' : case 'N' : if (s.equalsIgnoreCase("no")) 
                                      throw new DateStringConversionException(s);
                                  break;
            case 's' : case 'S' : case 'm' : case 'M' : case 'd' : 
            case 'D' : case 'w' : case 'W' : case 'j' : case 'J' : 
            case 'o' : case 'O' : case 'a' : case 'A' : case 't' :
            case 'T' : case '{' :  
                                  break;

            default  : throw new DateStringConversionException(s);
        }
        Date d = OleDateTime.parseCrazyDate(s);
        if (d != null)
            return d;
        // Second attempt using the JVM default locale; only when this also yields null does the
        // string count as unconvertible.
        d = CFPage.internal_LSParseDateTime(s,Locale.getDefault());
        if(d == null)
            throw new DateStringConversionException(s);
        return d;
    }

    /**
     * Null gives null; a Calendar yields its time and a Number is read as a day count via
     * _Date(double). Booleans and every other type throw with their class.
     */
    public static Date _Date(Object x) {
        if (x == null)
            return null;
        if (x instanceof Date)
            return (Date) x;
        if (x instanceof Calendar)
            return ((Calendar) x).getTime();
        if (x instanceof Number)
            return _Date(((Number) x).doubleValue());
	if (x instanceof String)
	   return _Date((String)x);
        throw new DateConversionException((Class) x.getClass());
    }

    public static Date _Date(double x) {
        // The result is a plain java.util.Date carrying the OleDate's millisecond time, not an
        // OleDate instance.
        return new Date(new OleDate(x).getTime());
    }

    public static Date _Date(boolean b) {
        // Booleans never convert to dates; the exception records "true" or "false".
        throw new DateConversionException(b);
    }

    /**
     * Calendar.getInstance uses the default time zone and locale, so a Date, Number or String
     * gains those settings when wrapped. An existing Calendar is returned as it is.
     */
    public static Object _Calendar(Object x) {
        if (x == null)
            return null;
        if (x instanceof Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) x);
            return c;
        }
        if (x instanceof Calendar)
            return (Calendar) x;
        if (x instanceof Number) {
            Calendar c = Calendar.getInstance();
            c.setTime(_Date(((Number) x).doubleValue()));
            return c;
        }
	if (x instanceof String) {
            Calendar c = Calendar.getInstance();
	    c.setTime(_Date((String)x));
	    return c;
	}
        throw new DateConversionException(x.getClass());
    }

    /**
     * Maps are returned as they are. Several runtime types get a Map adapter: exceptions, page
     * contexts, requests (a new RequestScope from its no-argument constructor), query tables,
     * pages via their pageContext, XML node lists, and CFDumpable metadata. Objects rejected by
     * CfJspPage.isNotMap throw, and anything else is wrapped in a StructBean.
     */
    public static Map _Map(Object x) {
        if (x == null)
            return null;
        Map map;
        if (x instanceof Map)
            return (Map) x;
	 else if (x instanceof Throwable)
            return new ExceptionScope((Throwable) x);
        else if (x instanceof PageContext)
            return new PageScope((PageContext) x);
        else if (x instanceof ServletRequest)
            return new RequestScope();
        else if (x instanceof coldfusion.sql.QueryTable)
            return new QueryVector("", (coldfusion.sql.QueryTable) x);
        else if (x instanceof CfJspPage)
            return _Map(((CfJspPage) x).pageContext);
        else if (x instanceof XmlNodeList)
            return new coldfusion.xml.XmlNodeMap((XmlNodeList) x);
        else if (x instanceof CFDumpable)
            return (Map) ((CFDumpable) x).getMetadata();
	else if (CfJspPage.isNotMap(x))
            throw new ScopeCastException(x);
	else {
            map = new StructBean(x);
            return map;
        }
            
    }

    /**
     * Overload chosen when the argument is statically a Throwable, skipping the instanceof chain.
     */
    public static Map _Map(Throwable ex) {
        return new ExceptionScope(ex);
    }

    /**
     * An Array is returned as it is. A List is copied element by element into a new Array, so
     * later changes to the source list do not show in the result. Other types throw with their
     * class.
     */
    public static Array _Array(Object x) {
        if (x instanceof Array)
            return (Array) x;

        if (x instanceof List) {
            List src = (List) x;
            Array result = new Array();
            int srcSize = src.size();

            for (int i = 0; i < srcSize; i++)
                result.addElement(src.get(i));

            return result;
        }
        throw new ArrayConversionException(x.getClass());
    }

    /**
     * Lists are returned as they are. Object arrays, String[] included, become a fixed-size,
     * read-only AbstractList view backed by the array, so writes to the array show through and add
     * or set throw UnsupportedOperationException. Primitive arrays get a similar view that boxes
     * each element through reflection on every get.
     */
    public static List _List(Object x) {
        if (x instanceof List)
            return (List) x;
        if (x instanceof Object[]) {
            final Object[] array = (Object[]) x;
            return new AbstractList() {
                public Object get(int i) {
                    return array[i];
                }

                public int size() {
                    return array.length;
                }
            };
        }
        if (x instanceof int[] || x instanceof boolean[] || x instanceof double[]
                || x instanceof char[] || x instanceof byte[] || x instanceof short[]
                || x instanceof long[] || x instanceof float[]) {
            final Object primArray = x;
            return new AbstractList() {
                public Object get(int i) {
                    return java.lang.reflect.Array.get(primArray, i);
                }

                public int size() {
                    return java.lang.reflect.Array.getLength(primArray);
                }
            };
        }
        // XML node lists and argument collections get their own List adapters; any other type
        // throws NonArrayException.
        if (x instanceof XmlNodeList)
            return new coldfusion.xml.XmlNodeListWrapper((XmlNodeList) x);
        if (x instanceof ArgumentCollection)
            return new ArgumentList((ArgumentCollection) x);

        throw new NonArrayException(x.getClass());
    }

    public static Query _Query(Object x) {
        // No conversion is attempted: only an existing Query passes, and the exception keeps the
        // object so its type can be reported.
        if (x instanceof Query)
            return (Query) x;
        throw new QueryCastException(x);
    }

    public static Image _Image(Object x) {
        // Only an existing Image passes; the exception keeps the rejected object for getOtype.
        if (x instanceof Image)
            return (Image) x;
        throw new ImageCastException(x);
    }

    /**
     * Strings are parsed with false as the second argument, unlike the Document path in _cast,
     * which passes true. DOM Documents and Elements are wrapped in a new XmlNodeList.
     */
    public static XmlNodeList _Xml(Object x) {
        if (x instanceof XmlNodeList)
            return (XmlNodeList) x;
        if (x instanceof String)
            return XmlProcessor.parse((String) x, false);
        if (x instanceof org.w3c.dom.Document)
            return new XmlNodeList((org.w3c.dom.Document) x, false);
        if (x instanceof org.w3c.dom.Element)
            return new XmlNodeList((org.w3c.dom.Element) x, false);
        throw new XmlCastException(x);
    }

    public static FileStreamWrapper _FileObject(Object x) {
        // Only an existing FileStreamWrapper passes; anything else is reported through
        // FileObjectCastException.
        if (x instanceof FileStreamWrapper)
            return (FileStreamWrapper) x;
        throw new FileObjectCastException(x);
    }

    /**
     * Keeps every filtered "_" method whose return type fits `to` and whose parameter accepts
     * `from`, using assignable for both. A later match replaces the current candidate only when
     * its return type is at least as wide and its parameter at least as narrow. For int from
     * String, _int(String) displaces _int(Object) and _short(String), and neither can displace it.
     * Returns null when nothing matches.
     */
    public static java.lang.reflect.Method findCastMethod(Class to, Class from) {
        Method[] m = castMethods;
        Method candidate = null;
        Class candidateTo = null;
        Class candidateFrom = null;

        for (int i = 0; i < m.length; i++) {
            if (m[i] == null)
                continue;
            Class returnType = m[i].getReturnType();
            Class paramType = castParamTypes[i];

            if (assignable(to, returnType) && assignable(paramType, from)) {
                if (candidate == null || (assignable(returnType, candidateTo) && assignable(candidateFrom, paramType))) {
                    candidate = m[i];
                    candidateTo = returnType;
                    candidateFrom = paramType;
                }
            }
        }

        return candidate;
    }

    public static boolean assignable(Class to, Class from) {
        // isAssignableFrom handles references and identical primitives; it does not box, so
        // Integer and int are not assignable to each other.
        if (to.isAssignableFrom(from))
            return true;

        // Only the listed primitive pairs widen: char never widens and long widens to nothing, so
        // assignable(double.class, long.class) is false.
        if (to == double.class) {
            if (from == float.class || from == int.class || from == short.class || from == byte.class)
                return true;
        } else if (to == float.class) {
            if (from == short.class || from == byte.class)
                return true;
        } else if (to == long.class) {
            if (from == int.class || from == short.class || from == byte.class)
                return true;
        } else if (to == int.class) {
            if (from == short.class || from == byte.class)
                return true;
        } else if (to == short.class) {
            if (from == byte.class)
                return true;
        }
        return false;
    }

    /**
     * Converts the given object to bytes.
     * @param x - Object to be converted.
     * @return byte[] - converted bytes.
     */
    public static byte[] _Binary(Object x) {
      // With a null charset, getBytes(charset) in the String branch throws and the catch falls
      // back to the platform default encoding.
      return _Binary(x,null);
    }

    /**
     * PDFs are read from a deep copy using the document's password, and images are encoded as
     * JPEG. A failure in either gives null instead of an exception. A byte[] is returned as the
     * same array, and other types throw with their class.
     */
    public static byte[] _Binary(Object binObj, String charset) {
        byte[] attachBin=null;

        if( binObj instanceof coldfusion.pdf.PDFDocWrapper) {
          try {
            PDFDocWrapper newDoc = PDFDocWrapper.deepCopy(((PDFDocWrapper)binObj),null);
            attachBin = (byte[])(new PDFDocOperation()).getSourceAsByte(newDoc,newDoc.getPassword());
          } catch (Exception e) {
             attachBin = null;
          }
        } else if (binObj instanceof byte[]) {
          attachBin = ((byte[])binObj);
        } else if (binObj instanceof coldfusion.image.Image) {
          try {
            // images are always encoded as JPEG
            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            com.sun.image.codec.jpeg.JPEGImageEncoder encoder = com.sun.image.codec.jpeg.JPEGCodec.createJPEGEncoder(baos);
            encoder.encode(((coldfusion.image.Image)binObj).getCurrentImage());
            attachBin = baos.toByteArray();
          } catch (Exception e) {
             attachBin = null;
          }
        } else if(binObj instanceof String) {
          try {
              // An unknown or null charset name makes getBytes throw, and the fallback uses the
              // platform default charset instead.
              attachBin = ((String)binObj).getBytes(charset);
          } catch (Exception e) {
              attachBin = ((String)binObj).getBytes();
          }
        } else if (binObj instanceof char[]) {
          // Each char keeps only its low 8 bits, so 'é' (0xE9) becomes -23 and '€' (0x20AC)
          // becomes 0xAC.
          char cArray[] = ((char[])binObj);
          attachBin = new byte[cArray.length];
          for (int i=0; i < attachBin.length; i++) {
            attachBin[i] = (byte)cArray[i];
          }
        } else {
           throw new CfJspPage.BinaryConversionException(binObj.getClass());
        }

        return attachBin;
    }

    /**
     * Public so error handling can show the rejected text.
     */
    public static class BooleanStringConversionException extends coldfusion.runtime.ExpressionException {
        public String value;

        BooleanStringConversionException(String s) {
            value = s;
        }
    }

    /**
     * Records the runtime class that had no boolean meaning.
     */
    public static class BooleanConversionException extends coldfusion.runtime.ExpressionException {
        public Class sourceType;

        BooleanConversionException(Class c) {
            sourceType = c;
        }
    }

    /**
     * Raised by the narrowing converters; type selects which localized message getMessage returns,
     * and number keeps the rejected value.
     */
    public static class OutOfBoundsException extends coldfusion.runtime.ExpressionException {
        private String type;
        public double number;

        OutOfBoundsException(String type, double d) {
            this.type = type;
            number = d;
        }

        /**
         * Each known type maps to its own message key looked up with the inherited locale; null or
         * unknown types fall back to the superclass message.
         */
        public String getMessage() {
            if (type == null)
                return super.getMessage();

            if (type.equals("integer"))
                return getString(this, "messageInt", locale);
            if (type.equals("short"))
                return getString(this, "messageShort", locale);
            if (type.equals("long"))
                return getString(this, "messageLong", locale);
            if (type.equals("byte"))
                return getString(this, "messageByte", locale);
            if (type.equals("float"))
                return getString(this, "messageFloat", locale);
            return super.getMessage();
        }
    }

    /**
     * source holds the rejected text, or a class name when the input type itself was unsupported.
     */
    public static class NumberConversionException extends coldfusion.runtime.ExpressionException {
        public String source;

        NumberConversionException(String source) {
            this.source = source;
        }
    }

    /**
     * Records the type _Array could not turn into an Array.
     */
    public static class ArrayConversionException extends coldfusion.runtime.ExpressionException {
        public final Class sourceType;

        ArrayConversionException(Class sourceType) {
            this.sourceType = sourceType;
        }
    }

    /**
     * Lets _String report byte arrays as complex objects while keeping a distinct type.
     */
    public static class ComplexByteArrayException extends CfJspPage.ComplexObjectException {
    }

    public static class DateConversionException extends coldfusion.runtime.ExpressionException {
        public String value;

        /**
         * Class.toString prefixes "class " or "interface ", so value reads like "class
         * java.lang.Object" rather than the bare name.
         */
        DateConversionException(Class sourceType) {
            this.value = sourceType.toString();
        }

        DateConversionException(boolean value) {
            // Used by _Date(boolean) so the message shows "true" or "false".
            this.value = String.valueOf(value);
        }
    }

    /**
     * Holds the trimmed string that no number or date parse accepted.
     */
    public static class DateStringConversionException extends coldfusion.runtime.ExpressionException {
        public String value;

        DateStringConversionException(String value) {
            this.value = value;
        }
    }

    public static class QueryCastException extends coldfusion.runtime.NeoException {
        private Object x;

        public QueryCastException(Object x) {
            this.x = x;
        }

        /**
         * Reports the rejected object's runtime class name, or the literal "null".
         */
        public String getOtype() {
            if (x != null)
                return x.getClass().getName();
            return "null";
        }
    }

        public static class XmlCastException extends coldfusion.runtime.NeoException {
        private Object x;

        public XmlCastException(Object x) {
            this.x = x;
        }

        /**
         * Same reporting rule as QueryCastException: class name, or "null" for a null input.
         */
        public String getOtype() {
            if (x != null)
                return x.getClass().getName();
            return "null";
        }
    }

        public static class ImageCastException extends coldfusion.runtime.NeoException {
        private Object x;

        public ImageCastException(Object x) {
            this.x = x;
        }

        /**
         * Same reporting rule: the rejected object's class name, or "null".
         */
        public String getOtype() {
            if (x != null)
                return x.getClass().getName();
            return "null";
        }
    }
    /**
     * obj is either the out-of-range Double from _char(double) or the multi-character String from
     * _char(String).
     */
    public static class CharCastException extends NeoException {
        public Object obj;
        public CharCastException(Object obj) {
          this.obj = obj;
        }
    }

    public static class FileObjectCastException extends NeoException {
        public Object obj;
        public FileObjectCastException(Object obj) {
          this.obj = obj;
        }
        /**
         * Gives the class name of the rejected object, or "null".
         */
        public String getOtype() {
            if (obj != null)
                return obj.getClass().getName();
            return "null";
        }
    }

    /**
     * UnknownTypeException is thrown from the toJavaArray method.
     */
    public static class UnknownTypeException extends coldfusion.runtime.ApplicationException {
        /**
         * The type name toJavaArray could neither find in primitiveTypeMap nor load.
         */
        public String classtype;
        public UnknownTypeException(String type) {
          this.classtype = type;
        }
    }

    // type names that toJavaArray resolves without loading a class
    private static final Map primitiveTypeMap = new CaseInsensitiveMap();

    static {
        primitiveTypeMap.put("byte",   byte.class);
        primitiveTypeMap.put("char",   char.class);
        primitiveTypeMap.put("short",  short.class);
        primitiveTypeMap.put("int",    int.class);
        primitiveTypeMap.put("long",   long.class);
        primitiveTypeMap.put("float",  float.class);
        primitiveTypeMap.put("double", double.class);
        primitiveTypeMap.put("boolean",boolean.class);
        primitiveTypeMap.put("String", String.class);
        // Besides the eight primitives, only String and bigdecimal map to reference classes here;
        // every other name goes through class loading in toJavaArray.
        primitiveTypeMap.put("bigdecimal", java.math.BigDecimal.class);

    }


    /**
     * toJavaArray converts a list to a java array
     *
     * @param type - The java type of the list.  Can be any of the java primitive types,
     *        String, BigDecimal or any java class that can be loaded by the context class loader.
     * @param list - The list to convert to a java array.
     * @return Object - Returns an array whose component type is the Class defined by "type".
     * @throws UnknownTypeException - If the "type" argument is not a valid java object
     * type or primitive.
     * @see UnknownTypeException
     */
    public static Object toJavaArray(String type, List list) {
      // The map lookup comes first, so primitive names never reach the class loader. Other names
      // must be fully qualified: "java.lang.Integer" loads, while "Integer" is missing from the
      // map, fails to load and throws UnknownTypeException.
      Class clazz = (Class) primitiveTypeMap.get(type);

      if (clazz == null) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // Load failures, and a missing context loader, are swallowed so that both cases end in
            // the UnknownTypeException below.
            if (loader != null)
                clazz = loader.loadClass(type);
        } catch (Throwable e) {
        }

        if (clazz == null) {
            throw new UnknownTypeException(type);
        }
      }
      // A primitive class produces a primitive array, so "int" yields an int[]. Each element is
      // passed through ClassUtility.cast before Array.set stores it. Array.set unwraps into
      // primitive slots and throws IllegalArgumentException if the value does not fit the
      // component type.
      Object retval = java.lang.reflect.Array.newInstance(clazz,list.size());
      for (int i=0; i<list.size(); ++i) {
        java.lang.reflect.Array.set(retval, i,
            coldfusion.runtime.java.ClassUtility.cast(list.get(i),clazz));
      }
      return retval;
    }

}
