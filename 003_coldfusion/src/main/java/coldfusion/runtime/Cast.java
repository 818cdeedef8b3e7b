/*
 * Converts runtime values between Java types and the dynamic types of the page language: numbers,
 * booleans, strings, dates, maps, arrays, lists, queries and XML. `_cast` is the generic entry
 * point; it picks the target type by comparing the requested class against a cached set of `Class`
 * objects, then delegates to one of the typed `_X` converters. Most converters accept `Object`,
 * branch on the runtime class, and throw a dedicated nested exception when no rule fits. A static
 * initializer collects every public one-argument `_` method so that `findCastMethod` can pick the
 * best converter for a given source and target type. The two shared `DecimalFormat` instances are
 * mutable and are locked during each use.
 */
package coldfusion.runtime;

import coldfusion.runtime.java.JavaProxy;
import coldfusion.sql.QueryTable;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlNodeListWrapper;
import coldfusion.xml.XmlNodeMap;
import coldfusion.xml.XmlProcessor;

import com.allaire.cfx.Query;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;
import javax.sql.RowSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class Cast {
   /**
    * Exponent formatter used by `_String(double)` for magnitudes outside [1e-4, 1e12); configured
    * once in the static block and locked while formatting.
    */
   private static DecimalFormat expFormat;
   /**
    * Plain decimal formatter for `_String(double)`; its maximum fraction digits change on every
    * call, so every use must hold its monitor.
    */
   private static DecimalFormat decFormat;
   /**
    * Parallel to `castParamTypes`: slot i holds a public one-argument `_` method or null, and
    * `castParamTypes[i]` holds that method's parameter type.
    */
   private static Method[] castMethods;
   private static Class[] castParamTypes;
   /**
    * Class objects filled lazily by `classForName` on first use and reused afterwards; `_cast`
    * compares the requested type against them.
    */
   static Class castClass;
   static Class integerClass;
   static Class longClass;
   static Class shortClass;
   static Class characterClass;
   static Class byteClass;
   static Class floatClass;
   static Class doubleClass;
   static Class bigIntegerClass;
   static Class bigDecimalClass;
   static Class booleanClass;
   static Class numberClass;
   static Class stringClass;
   static Class dateClass;
   static Class calendarClass;
   static Class mapClass;
   static Class listClass;
   static Class arrayClass;
   static Class queryClass;
   static Class documentClass;
   static Class xmlNodeListClass;

   private Cast() {
   }

   /**
    * Returns `val` unchanged when it is null or already an instance of `t`. Otherwise the
    * primitive and wrapper targets are tested first, then exact matches for BigInteger,
    * BigDecimal, Number and String, then supertype checks, where `t.isAssignableFrom(X)` means `t`
    * is X or a supertype of X. Example: `t = int.class` and `val = "42"` gives `_int("42")`, so
    * `Integer(42)`. A Document target that is neither an XmlNodeList nor a String falls through to
    * the XmlNodeList check. If nothing matches, a ClassCastException naming the value's class is
    * thrown.
    */
   public static Object _cast(Object val, Class t) {
      if(val != null && !t.isAssignableFrom(val.getClass())) {
         if(t != Integer.TYPE && t != (integerClass == null?(integerClass = classForName("java.lang.Integer")):integerClass)) {
            if(t != Long.TYPE && t != (longClass == null?(longClass = classForName("java.lang.Long")):longClass)) {
               if(t != Short.TYPE && t != (shortClass == null?(shortClass = classForName("java.lang.Short")):shortClass)) {
                  if(t != Character.TYPE && t != (characterClass == null?(characterClass = classForName("java.lang.Character")):characterClass)) {
                     if(t != Byte.TYPE && t != (byteClass == null?(byteClass = classForName("java.lang.Byte")):byteClass)) {
                        if(t != Float.TYPE && t != (floatClass == null?(floatClass = classForName("java.lang.Float")):floatClass)) {
                           if(t != Double.TYPE && t != (doubleClass == null?(doubleClass = classForName("java.lang.Double")):doubleClass)) {
                              if(t == (bigIntegerClass == null?(bigIntegerClass = classForName("java.math.BigInteger")):bigIntegerClass)) {
                                 return _BigInteger(val);
                              }

                              if(t == (bigDecimalClass == null?(bigDecimalClass = classForName("java.math.BigDecimal")):bigDecimalClass)) {
                                 return _BigDecimal(val);
                              }

                              if(t != Boolean.TYPE && t != (booleanClass == null?(booleanClass = classForName("java.lang.Boolean")):booleanClass)) {
                                 if(t == (numberClass == null?(numberClass = classForName("java.lang.Number")):numberClass)) {
                                    return new Double(_double(val));
                                 }

                                 if(t == (stringClass == null?(stringClass = classForName("java.lang.String")):stringClass)) {
                                    return _String(val);
                                 }

                                 if(t.isAssignableFrom(dateClass == null?(dateClass = classForName("java.util.Date")):dateClass)) {
                                    return _Date(val);
                                 }

                                 if(t.isAssignableFrom(calendarClass == null?(calendarClass = classForName("java.util.Calendar")):calendarClass)) {
                                    return _Calendar(val);
                                 }

                                 if(t.isAssignableFrom(mapClass == null?(mapClass = classForName("java.util.Map")):mapClass)) {
                                    return _Map(val);
                                 }

                                 if(t.isAssignableFrom(listClass == null?(listClass = classForName("java.util.List")):listClass)) {
                                    return _List(val);
                                 }

                                 if(t.isAssignableFrom(arrayClass == null?(arrayClass = classForName("coldfusion.runtime.Array")):arrayClass)) {
                                    return _Array(val);
                                 }

                                 if(t.isAssignableFrom(queryClass == null?(queryClass = classForName("com.allaire.cfx.Query")):queryClass)) {
                                    return _Query(val);
                                 }

                                 if(t.isAssignableFrom(documentClass == null?(documentClass = classForName("org.w3c.dom.Document")):documentClass)) {
                                    if(val instanceof XmlNodeList) {
                                       return ((XmlNodeList)val).getFirstNode();
                                    }

                                    if(val instanceof String) {
                                       XmlNodeList nl = XmlProcessor.parse((String)val, true);
                                       return nl.getFirstNode();
                                    }
                                 }

                                 if(t.isAssignableFrom(xmlNodeListClass == null?(xmlNodeListClass = classForName("coldfusion.xml.XmlNodeList")):xmlNodeListClass)) {
                                    return _Xml(val);
                                 }

                                 throw new ClassCastException(val.getClass().getName());
                              } else {
                                 return _boolean(val)?Boolean.TRUE:Boolean.FALSE;
                              }
                           } else {
                              return new Double(_double(val));
                           }
                        } else {
                           return new Float((float)_double(val));
                        }
                     } else {
                        return new Byte((byte)_int(val));
                     }
                  } else {
                     // A char target goes through `_int`, so `"65"` becomes the character with
                     // code 65, not the first character of the string.
                     return new Character((char)_int(val));
                  }
               } else {
                  return new Short((short)_int(val));
               }
            } else {
               return new Long(_long(val));
            }
         } else {
            return new Integer(_int(val));
         }
      } else {
         return val;
      }
   }

   public static boolean _boolean(double x) {
      return x != 0.0D;
   }

   /**
    * Only numeric strings and the words true, false, yes and no (in any case) are accepted. A
    * numeric string is true when it is not zero, so `"0.0"` gives false and `"-2"` gives true.
    * Anything else, including the empty string and `"1abc"` (whose parse fails and breaks out of
    * the switch), throws `BooleanStringConversionException`.
    */
   public static boolean _boolean(String s) {
      if(s.length() != 0) {
         switch(s.charAt(0)) {
         case '+':
         case '-':
         case '.':
         case '0':
         case '1':
         case '2':
         case '3':
         case '4':
         case '5':
         case '6':
         case '7':
         case '8':
         case '9':
            try {
               // Uses plain `Double.parseDouble`, not `CFDouble`, so the numeric syntax accepted
               // here can differ from `_double(String)`.
               return 0.0D != Double.parseDouble(s);
            } catch (RuntimeException ex) {
               break;
            }
         case 'F':
         case 'f':
            if(s.equalsIgnoreCase("false")) {
               return false;
            }
            break;
         case 'N':
         case 'n':
            if(s.equalsIgnoreCase("no")) {
               return false;
            }
            break;
         case 'T':
         case 't':
            if(s.equalsIgnoreCase("true")) {
               return true;
            }
            break;
         case 'Y':
         case 'y':
            if(s.equalsIgnoreCase("yes")) {
               return true;
            }
         // A Y word other than "yes" falls through to here and ends in the exception below.
         default:
            break;
         }
      }

      throw new Cast.BooleanStringConversionException(s);
   }

   /**
    * A null argument matches no branch and fails in `x.getClass()` with a NullPointerException
    * instead of the conversion exception.
    */
   public static boolean _boolean(Object x) {
      if(x instanceof Number) {
         return ((Number)x).doubleValue() != 0.0D;
      } else if(x instanceof Boolean) {
         return ((Boolean)x).booleanValue();
      } else if(x instanceof String) {
         return _boolean((String)x);
      } else {
         throw new Cast.BooleanConversionException(x.getClass());
      }
   }

   public static BigInteger _BigInteger(byte[] x) {
      return new BigInteger(x);
   }

   /**
    * A non-string goes through `_long`, so any fraction is dropped first: `Double(3.7)` becomes
    * `"3"` and then `BigInteger 3`. A string is handed to the `BigInteger` constructor as it is.
    */
   public static BigInteger _BigInteger(Object x) {
      String str;
      if(x instanceof String) {
         str = (String)x;
      } else {
         str = _String(_long(x));
      }

      return new BigInteger(str);
   }

   public static BigDecimal _BigDecimal(BigInteger x) {
      return new BigDecimal(x);
   }

   public static BigDecimal _BigDecimal(Double x) {
      // Builds the decimal from the exact binary value of the double, so 0.1 yields a long
      // expansion rather than `"0.1"`.
      return new BigDecimal(x.doubleValue());
   }

   /**
    * First tries the value's `toString` text. If that text is not valid decimal syntax, it falls
    * back to the numeric conversion. Example: `Boolean.TRUE` gives `"true"`, which fails, so the
    * result comes from `_double` and is 1.0.
    */
   public static BigDecimal _BigDecimal(Object x) {
      BigDecimal decimal;
      try {
         decimal = new BigDecimal(x.toString());
      } catch (Throwable t) {
         decimal = new BigDecimal(_double(x));
      }

      return decimal;
   }

   /**
    * Values within the int range are truncated toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
    * Values outside the range, such as 3e9, throw `OutOfBoundsException` rather than wrapping
    * around.
    */
   public static int _int(double d) {
      if(!(d < -2.147483648E9D) && !(d > 2.147483647E9D)) {
         return (int)d;
      } else {
         throw new Cast.OutOfBoundsException(d);
      }
   }

   public static int _int(boolean b) {
      return b?1:0;
   }

   public static int _int(Object x) {
      return _int(_double(x));
   }

   public static int _int(String s) {
      return _int(_double(s));
   }

   public static long _long(double d) {
      // The bound is the double nearest to `Long.MAX_VALUE`; a value equal to it passes and the
      // narrowing cast then yields `Long.MAX_VALUE`.
      if(!(d < -9.223372036854776E18D) && !(d > 9.223372036854776E18D)) {
         return (long)d;
      } else {
         throw new Cast.OutOfBoundsException(d);
      }
   }

   public static long _long(boolean b) {
      return b?1L:0L;
   }

   public static long _long(Object x) {
      return _long(_double(x));
   }

   public static long _long(String s) {
      return _long(_double(s));
   }

   /**
    * Parsing is chosen by the first character after trimming. A leading `+`, `-` or `.` must parse
    * as a number, or the call throws. A leading digit tries a number and, if that fails, falls
    * through to date parsing, so a digit-led date string becomes an OLE day count. Some letters
    * also go to date parsing. True and yes give 1, while false and no give 0. An infinite result
    * is rejected so that overflowing input such as `"1e999"` throws.
    */
   public static double _double(String s) {
      s = s.trim();
      if(s.length() == 0) {
         throw new Cast.NumberConversionException(s);
      } else {
         double d;
         Date ed;
         switch(s.charAt(0)) {
         case '+':
         case '-':
         case '.':
            try {
               d = CFDouble.parseDouble(s);
               if(Double.isInfinite(d)) {
                  throw new Cast.NumberConversionException(s);
               }

               return d;
            } catch (RuntimeException ex) {
               throw new Cast.NumberConversionException(s);
            }
         case '0':
         case '1':
         case '2':
         case '3':
         case '4':
         case '5':
         case '6':
         case '7':
         case '8':
         case '9':
            try {
               d = CFDouble.parseDouble(s);
               if(Double.isInfinite(d)) {
                  throw new Cast.NumberConversionException(s);
               }

               return d;
            } catch (RuntimeException ex) {
               break;
            }
         case 'A':
         case 'D':
         case 'J':
         case 'M':
         case 'O':
         case 'S':
         case 'a':
         case 'd':
         case 'j':
         case 'm':
         case 'o':
         case 's':
         case '{':
            break;
         case 'F':
         case 'f':
            if(s.equalsIgnoreCase("false")) {
               return 0.0D;
            }
            break;
         case 'N':
         case 'n':
            if(s.equalsIgnoreCase("no")) {
               return 0.0D;
            }
            break;
         case 'T':
         case 't':
            if(s.equalsIgnoreCase("true")) {
               return 1.0D;
            }
            // Unlike the F and N branches, a T or Y word other than true or yes never reaches date
            // parsing.
            throw new Cast.NumberConversionException(s);
         case 'Y':
         case 'y':
            if(s.equalsIgnoreCase("yes")) {
               return 1.0D;
            }
            throw new Cast.NumberConversionException(s);
         default:
            throw new Cast.NumberConversionException(s);
         }

         // Reached only through a `break` above; a successfully parsed date is returned as its OLE
         // day count computed from epoch milliseconds.
         ed = OleDateTime.parseCrazyDate(s);
         if(ed != null) {
            return OleDate.days(ed.getTime());
         } else {
            throw new Cast.NumberConversionException(s);
         }
      }
   }

   /**
    * Dates become OLE day counts, booleans become 1 or 0, and a Character becomes its UTF-16 code,
    * so `'A'` gives 65.0. A null argument fails in `x.getClass()`.
    */
   public static double _double(Object x) {
      if(x instanceof Number) {
         return ((Number)x).doubleValue();
      } else if(x instanceof Boolean) {
         return ((Boolean)x).booleanValue()?1.0D:0.0D;
      } else if(x instanceof Date) {
         return OleDate.days(((Date)x).getTime());
      } else if(x instanceof String) {
         return _double((String)x);
      } else if(x instanceof Character) {
         return (double)((Character)x).charValue();
      } else {
         throw new Cast.NumberConversionException(x.getClass().getName());
      }
   }

   public static double _double(boolean b) {
      return b?1.0D:0.0D;
   }

   public static Object _Object(int x) {
      return new Integer(x);
   }

   public static Object _Object(double x) {
      return new Double(x);
   }

   public static Object _Object(boolean x) {
      return x?Boolean.TRUE:Boolean.FALSE;
   }

   public static String _String(int x) {
      return String.valueOf(x);
   }

   public static String _String(long x) {
      return String.valueOf(x);
   }

   public static String _String(float x) {
      return String.valueOf(x);
   }

   /**
    * Integral values strictly between -1e12 and 1e12 print with no decimal point: 3.0 gives `"3"`.
    * Infinity prints as `"1.#INF"` or `"-1.#INF"`. Other magnitudes in [1e-4, 1e12) use the
    * decimal format. The rest use exponent notation: 1.5e15 formats as `"1.5E015"`, and since it
    * is above 1 a `+` goes before the three exponent digits, giving `"1.5E+015"`. Exactly 1e12 is
    * not below the bound, so it prints as `"1E+012"`.
    */
   public static String _String(double x) {
      long ix = (long)x;
      if(ix == x && x > -1.0E12D && x < 1.0E12D) {
         return String.valueOf(ix);
      } else if(Double.isInfinite(x)) {
         return x < 0.0D?"-1.#INF":"1.#INF";
      } else {
         double a = x < 0.0D?0.0D - x:x;
         if(a >= 1.0E-4D && a < 1.0E12D) {
            // The constant converts the natural log to base 10, so `pow` is the decimal exponent
            // of `a`. Setting `11 - pow` fraction digits keeps about 12 significant digits: for
            // 0.5, `pow` is -1, so 12 fraction digits are allowed and the result is `"0.5"`.
            int pow = (int)Math.floor(0.4342944819032518D * Math.log(a));
            synchronized(decFormat) {
               decFormat.setMaximumFractionDigits(11 - pow);
               return decFormat.format(x);
            }
         } else {
            StringBuffer b = new StringBuffer(20);
            synchronized(expFormat) {
               b = expFormat.format(x, b, new FieldPosition(0));
            }

            if(a > 1.0D) {
               b.insert(b.length() - 3, '+');
            }

            return b.toString();
         }
      }
   }

   public static String _String(boolean x) {
      return x?"YES":"NO";
   }

   /**
    * The order of the tests matters. Float is formatted at float precision before the generic
    * Number branch widens it. Timestamp, OleDate and OleTime keep their own `toString` ahead of
    * the general Date branch. A Long stays exact unless the runtime's default long-integer setting
    * is on, in which case it goes through the double formatting. Structs, queries, row sets,
    * arrays, lists and Java proxies throw `ComplexObjectException`, and `byte[]` throws its
    * subclass `ComplexByteArrayException`.
    */
   public static String _String(Object x) {
      if(x == null) {
         return "";
      } else if(x instanceof String) {
         return (String)x;
      } else if(x instanceof Float) {
         return _String(((Float)x).floatValue());
      } else if(x instanceof BigDecimal) {
         return x.toString();
      } else if(!RuntimeServiceImpl.getDefaultLongIntegerFormat() && x instanceof Long) {
         return x.toString();
      } else if(x instanceof Number) {
         return _String(((Number)x).doubleValue());
      } else if(x instanceof Boolean) {
         return _String(((Boolean)x).booleanValue());
      } else if(x instanceof Timestamp) {
         return x.toString();
      } else if(x instanceof OleDate) {
         return x.toString();
      } else if(x instanceof OleTime) {
         return x.toString();
      } else if(x instanceof Date) {
         return (new OleDateTime((Date)x)).toString();
      } else if(x instanceof Calendar) {
         return (new OleDateTime(((Calendar)x).getTime())).toString();
      } else if(x instanceof byte[]) {
         throw new Cast.ComplexByteArrayException();
      } else if(!(x instanceof Map) && !(x instanceof Query) && !(x instanceof RowSet) && !(x instanceof Array) && !(x instanceof List) && !(x instanceof JavaProxy)) {
         return x.toString();
      } else {
         throw new CfJspPage.ComplexObjectException();
      }
   }

   /**
    * An empty or blank string yields null rather than an exception. A leading `+`, `-` or `.` must
    * parse as an OLE day count, or the call throws. A leading digit tries the day count and
    * otherwise falls through to date parsing. False and no are rejected, and so is any string
    * whose first character has no case, such as `"yes"`.
    */
   public static Date _Date(String s) {
      s = s.trim();
      if(s.length() == 0) {
         return null;
      } else {
         Date ed;
         switch(s.charAt(0)) {
         case '+':
         case '-':
         case '.':
            try {
               return new OleDateTime(OleDate.millis(Double.parseDouble(s)));
            } catch (RuntimeException ex) {
               throw new Cast.DateStringConversionException(s);
            }
         case '0':
         case '1':
         case '2':
         case '3':
         case '4':
         case '5':
         case '6':
         case '7':
         case '8':
         case '9':
            try {
               return new OleDateTime(OleDate.millis(Double.parseDouble(s)));
            } catch (RuntimeException ex) {
               break;
            }
         case 'A':
         case 'D':
         case 'J':
         case 'M':
         case 'O':
         case 'S':
         case 'T':
         case 'W':
         case 'a':
         case 'd':
         case 'j':
         case 'm':
         case 'o':
         case 's':
         case 't':
         case 'w':
         case '{':
            break;
         case 'F':
         case 'f':
            if(s.equalsIgnoreCase("false")) {
               throw new Cast.DateStringConversionException(s);
            }
            break;
         case 'N':
         case 'n':
            if(s.equalsIgnoreCase("no")) {
               throw new Cast.DateStringConversionException(s);
            }
            break;
         default:
            throw new Cast.DateStringConversionException(s);
         }

         ed = OleDateTime.parseCrazyDate(s);
         if(ed != null) {
            return ed;
         } else {
            // Second attempt with the JVM default locale, after the locale-independent parser
            // returned null.
            ed = CFPage.LSParseDateTime(s, Locale.getDefault());
            if(ed == null) {
               throw new Cast.DateStringConversionException(s);
            } else {
               return ed;
            }
         }
      }
   }

   /**
    * A Number is read as an OLE day count, so its fraction is the time of day. Strings follow the
    * rules of `_Date(String)`, including null for blank input.
    */
   public static Date _Date(Object x) {
      if(x == null) {
         return null;
      } else if(x instanceof Date) {
         return (Date)x;
      } else if(x instanceof Calendar) {
         return ((Calendar)x).getTime();
      } else if(x instanceof Number) {
         return _Date(((Number)x).doubleValue());
      } else if(x instanceof String) {
         return _Date((String)x);
      } else {
         throw new Cast.DateConversionException(x.getClass());
      }
   }

   public static Date _Date(double x) {
      return new Date(OleDate.millis(x));
   }

   public static Date _Date(boolean b) {
      // Booleans are never valid dates; the conversion always throws.
      throw new Cast.DateConversionException(b);
   }

   /**
    * Each new Calendar comes from `Calendar.getInstance()`, so it uses the default time zone and
    * locale. The declared return type is Object, but each non-null result is a Calendar.
    */
   public static Object _Calendar(Object x) {
      if(x == null) {
         return null;
      } else if(x instanceof Date) {
         Calendar c = Calendar.getInstance();
         c.setTime((Date)x);
         return c;
      } else if(x instanceof Calendar) {
         return (Calendar)x;
      } else if(x instanceof Number) {
         Calendar c = Calendar.getInstance();
         c.setTime(_Date(((Number)x).doubleValue()));
         return c;
      } else if(x instanceof String) {
         Calendar c = Calendar.getInstance();
         c.setTime(_Date((String)x));
         return c;
      } else {
         throw new Cast.DateConversionException(x.getClass());
      }
   }

   /**
    * A null argument returns null, and an existing Map is returned unchanged. Each other supported
    * type is wrapped in a map view, such as the exception, page and request scopes, query rows, or
    * XML nodes. A page object is converted through its page context. Any other object that
    * `CfJspPage.isNotMap` accepts is exposed as a bean struct, and the rest throw
    * `ScopeCastException`.
    */
   public static Map _Map(Object x) {
      if(x == null) {
         return null;
      } else if(x instanceof Map) {
         return (Map)x;
      } else if(x instanceof Throwable) {
         return new ExceptionScope((Throwable)x);
      } else if(x instanceof PageContext) {
         return new PageScope((PageContext)x);
      } else if(x instanceof ServletRequest) {
         return new RequestScope();
      } else if(x instanceof QueryTable) {
         return new QueryVector("", (QueryTable)x);
      } else if(x instanceof CfJspPage) {
         return _Map(((CfJspPage)x).pageContext);
      } else if(x instanceof XmlNodeList) {
         return new XmlNodeMap((XmlNodeList)x);
      } else if(!CfJspPage.isNotMap(x)) {
         return new StructBean(x);
      } else {
         throw new ScopeCastException(x);
      }
   }

   public static Map _Map(Throwable ex) {
      return new ExceptionScope(ex);
   }

   /**
    * An existing Array is returned as is. A List is copied element by element, in order, into a
    * new Array, so later changes to the source list are not reflected. Other types throw
    * `ArrayConversionException`.
    */
   public static Array _Array(Object x) {
      if(x instanceof Array) {
         return (Array)x;
      } else if(x instanceof List) {
         List src = (List)x;
         Array result = new Array();
         int srcSize = src.size();

         for(int i = 0; i < srcSize; ++i) {
            result.addElement(src.get(i));
         }

         return result;
      } else {
         throw new Cast.ArrayConversionException(x.getClass());
      }
   }

   /**
    * Existing lists are returned as is. Object arrays and each primitive array type get their own
    * list wrappers. XML node lists and argument collections become list views, and anything else
    * throws `NonArrayException`.
    */
   public static List _List(Object x) {
      if(x instanceof List) {
         return (List)x;
      } else if(x instanceof Object[]) {
         Object[] array = (Object[])x;
         return new CastClosure(array);
      } else if(!(x instanceof int[]) && !(x instanceof boolean[]) && !(x instanceof double[]) && !(x instanceof char[]) && !(x instanceof byte[]) && !(x instanceof short[]) && !(x instanceof long[]) && !(x instanceof float[])) {
         if(x instanceof XmlNodeList) {
            return new XmlNodeListWrapper((XmlNodeList)x);
         } else if(x instanceof ArgumentCollection) {
            return new ArgumentList((ArgumentCollection)x);
         } else {
            throw new NonArrayException(x.getClass());
         }
      } else {
         return new CastClosure2(x);
      }
   }

   public static Query _Query(Object x) {
      if(x instanceof Query) {
         return (Query)x;
      } else {
         throw new Cast.QueryCastException(x);
      }
   }

   public static XmlNodeList _Xml(Object x) {
      if(x instanceof XmlNodeList) {
         return (XmlNodeList)x;
      } else if(x instanceof String) {
         return XmlProcessor.parse((String)x, false);
      } else if(x instanceof Document) {
         return new XmlNodeList((Document)x, false);
      } else if(x instanceof Element) {
         return new XmlNodeList((Element)x, false);
      } else {
         throw new Cast.XmlCastException(x);
      }
   }

   /**
    * Keeps a candidate whose return type fits `to` and whose parameter accepts `from`. A later
    * match replaces it when its return type can accept the current one and its parameter fits
    * within the current parameter. Example with `to = double` and `from = String`: `_int(String)`
    * qualifies because int widens to double, and `_double(String)` then replaces it.
    * `_double(Object)` does not, because String cannot accept Object. `_long(String)` never
    * qualifies, since long-to-double is not in `assignable`. The result is null when nothing fits,
    * and ties depend on the order `getMethods` returned.
    */
   public static Method findCastMethod(Class to, Class from) {
      Method[] m = castMethods;
      Method candidate = null;
      Class candidateTo = null;
      Class candidateFrom = null;

      for(int i = 0; i < m.length; ++i) {
         if(m[i] != null) {
            Class returnType = m[i].getReturnType();
            Class paramType = castParamTypes[i];
            if(assignable(to, returnType) && assignable(paramType, from)) {
               if(candidate == null) {
                  candidate = m[i];
                  candidateTo = returnType;
                  candidateFrom = paramType;
               } else if(assignable(returnType, candidateTo) && assignable(candidateFrom, paramType)) {
                  candidate = m[i];
                  candidateTo = returnType;
                  candidateFrom = paramType;
               }
            }
         }
      }

      return candidate;
   }

   /**
    * Extends `isAssignableFrom` with a fixed subset of primitive widenings. For example, int and
    * float widen to double, but long does not.
    */
   public static boolean assignable(Class to, Class from) {
      if(to.isAssignableFrom(from)) {
         return true;
      } else if(to == Double.TYPE && (from == Float.TYPE || from == Integer.TYPE || from == Short.TYPE || from == Byte.TYPE)) {
         return true;
      } else if(to == Float.TYPE && (from == Short.TYPE || from == Byte.TYPE)) {
         return true;
      } else if(to == Long.TYPE && (from == Integer.TYPE || from == Short.TYPE || from == Byte.TYPE)) {
         return true;
      } else if(to == Integer.TYPE && (from == Short.TYPE || from == Byte.TYPE)) {
         return true;
      } else {
         return to == Short.TYPE && from == Byte.TYPE;
      }
   }

   /**
    * Each char is narrowed to its low 8 bits, so characters above 255 lose data. A String is
    * encoded with the platform default charset.
    */
   public static byte[] _Binary(Object x) {
      byte[] result;
      if(x instanceof byte[]) {
         result = (byte[])x;
         return result;
      } else if(x instanceof char[]) {
         char[] cArray = (char[])x;
         result = new byte[cArray.length];

         for(int i = 0; i < result.length; ++i) {
            result[i] = (byte)cArray[i];
         }

         return result;
      } else if(x instanceof String) {
         return _Binary(((String)x).getBytes());
      } else {
         throw new CfJspPage.BinaryConversionException(x.getClass());
      }
   }

   /**
    * A missing class is reported as a `NoClassDefFoundError` so that callers of the lazy class
    * lookups need no checked-exception handling.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   static {
      // Formatters use the US locale so the decimal separator is always `.`, whatever the server
      // locale is.
      decFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      decFormat.applyPattern("0.#");
      expFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
      expFormat.applyPattern("#.###########E000");
      // Keep only the public one-argument "_" conversion methods for findCastMethod
      Method[] methods = (castClass == null?(castClass = classForName("coldfusion.runtime.Cast")):castClass).getMethods();
      // Sized to all public methods so that its indices line up with the `methods` array; excluded
      // slots stay null in both.
      castParamTypes = new Class[methods.length];

      for(int i = 0; i < methods.length; ++i) {
         Method method = methods[i];
         Class[] params = method.getParameterTypes();
         Class returnType = method.getReturnType();
         String name = method.getName();
         if(returnType.equals(Void.TYPE) || params.length != 1 || !name.startsWith("_")) {
            methods[i] = null;
         } else {
            castParamTypes[i] = method.getParameterTypes()[0];
         }
      }

      castMethods = methods;
   }

   /**
    * `getOtype` reports the class name of the rejected value, or `"null"` when there was none.
    */
   public static class XmlCastException extends NeoException {
      private Object x;

      public XmlCastException(Object x) {
         this.x = x;
      }

      public String getOtype() {
         return this.x != null?this.x.getClass().getName():"null";
      }
   }

   public static class QueryCastException extends NeoException {
      private Object x;

      public QueryCastException(Object x) {
         this.x = x;
      }

      public String getOtype() {
         return this.x != null?this.x.getClass().getName():"null";
      }
   }

   /**
    * `value` keeps the original string so the error can show the text that failed to parse as a
    * date.
    */
   public static class DateStringConversionException extends ExpressionException {
      public String value;

      DateStringConversionException(String value) {
         this.value = value;
      }
   }

   public static class DateConversionException extends ExpressionException {
      public String value;

      DateConversionException(Class sourceType) {
         this.value = sourceType.toString();
      }

      DateConversionException(boolean value) {
         this.value = String.valueOf(value);
      }
   }

   /**
    * Subclass of the complex-object error so that existing handlers also catch the `byte[]` case
    * from `_String`.
    */
   public static class ComplexByteArrayException extends CfJspPage.ComplexObjectException {
   }

   public static class ArrayConversionException extends ExpressionException {
      public final Class sourceType;

      ArrayConversionException(Class sourceType) {
         this.sourceType = sourceType;
      }
   }

   /**
    * `source` holds the rejected text, or the class name when `_double(Object)` meets an
    * unsupported type.
    */
   public static class NumberConversionException extends ExpressionException {
      public String source;

      NumberConversionException(String source) {
         this.source = source;
      }
   }

   /**
    * `number` holds the double that lay outside the int or long range.
    */
   public static class OutOfBoundsException extends ExpressionException {
      public double number;

      OutOfBoundsException(double d) {
         this.number = d;
      }
   }

   public static class BooleanConversionException extends ExpressionException {
      public Class sourceType;

      BooleanConversionException(Class c) {
         this.sourceType = c;
      }
   }

   public static class BooleanStringConversionException extends ExpressionException {
      public String value;

      BooleanStringConversionException(String s) {
         this.value = s;
      }
   }
}
