package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.osgi.services.PDFService;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.runtime.locale.CFLocaleBase;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.io.FileStreamWrapper;
import coldfusion.util.CFDumpable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.DateUtils;
import coldfusion.wddx.Base64Encoder;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlNodeListWrapper;
import coldfusion.xml.XmlNodeMap;
import coldfusion.xml.XmlProcessor;

import com.allaire.cfx.Query;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.AbstractList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;
import javax.sql.RowSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class Cast {
   /**
    * Scientific-notation format (up to 11 fraction digits in the mantissa, at least three exponent
    * digits) that _String(double) uses for magnitudes below 1e-4 or from 1e12 up; it is shared, so
    * its use is synchronized on it.
    */
   private static DecimalFormat expFormat;
   /**
    * Plain decimal format shared by every _String(double) call in the 1e-4 to 1e12 range; its
    * maximum fraction digits are reset on each call, which is why setting them and formatting run
    * inside one synchronized block.
    */
   private static DecimalFormat decFormat;
   /**
    * Parses the date-time text that translate accepts for "date" during a client call: a date and
    * time joined by a literal T, with no zone, read in the default time zone. SimpleDateFormat
    * keeps parse state between calls, so translate locks it.
    */
   private static SimpleDateFormat jsDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
   /**
    * Per-thread switch read by the String forms of _double: when a thread sets it to false, text
    * that is neither a number nor a boolean word is rejected instead of being parsed as a date.
    * Each thread starts at true through initialValue.
    */
   public static ThreadLocal<Boolean> parseDateInThread = new ThreadLocal<Boolean>() {
      protected Boolean initialValue() {
         return true;
      }
   };
   /**
    * Public methods of Cast, with each entry that is not a cast candidate set to null by the
    * static initializer; findCastMethod skips the nulls.
    */
   private static Method[] castMethods;
   /**
    * Parameter type of the candidate at the same index in castMethods, and null wherever
    * castMethods holds null, so the two arrays must keep the same length and order.
    */
   private static Class[] castParamTypes;
   /**
    * Type names accepted by javaCast and toJavaArray, matched without regard to case, so "String",
    * "string" and "STRING" all map to String.class.
    */
   private static final Map primitiveTypeMap = new CaseInsensitiveMap();

   /**
    * Only static members are used; no instances are made.
    */
   private Cast() {
   }

   static {
      // Sets the value only for the thread running class initialization; every other thread gets
      // true from initialValue.
      parseDateInThread.set(true);
       // Locale.US fixes '.' as the decimal separator, so the text does not change with the
       // server's default locale; the "0.#" pattern has no grouping and drops trailing zeros.
       decFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
       decFormat.applyPattern("0.#");
       // Same locale choice for the exponent format, so the mantissa also uses '.'.
       expFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
       expFormat.applyPattern("#.###########E000");
       // getMethods returns only public members, including those inherited from Object; the name
       // test below removes those along with the other non-cast methods.
       Method[] m = Cast.class.getMethods();
      castParamTypes = new Class[m.length];

      // keep only single-argument, non-void methods whose name starts with "_" as cast candidates
      for(int i = 0; i < m.length; ++i) {
         Method method = m[i];
         Class[] params = method.getParameterTypes();
         Class returnType = method.getReturnType();
         String name = method.getName();
         // Non-candidates are set to null in place rather than removed, so each surviving method
         // keeps the same index as its parameter type in castParamTypes.
         if (returnType.equals(Void.TYPE) || params.length != 1 || !name.startsWith("_")) {
            m[i] = null;
         } else {
            castParamTypes[i] = method.getParameterTypes()[0];
         }
      }

       castMethods = m;
       // Primitive names map to primitive Class objects, so _cast returns unboxable values and
       // Array.newInstance in javaCast builds, for example, an int[] rather than an Integer[].
       primitiveTypeMap.put("byte", Byte.TYPE);
       primitiveTypeMap.put("char", Character.TYPE);
       primitiveTypeMap.put("short", Short.TYPE);
       primitiveTypeMap.put("int", Integer.TYPE);
       primitiveTypeMap.put("long", Long.TYPE);
       primitiveTypeMap.put("float", Float.TYPE);
       primitiveTypeMap.put("double", Double.TYPE);
       primitiveTypeMap.put("boolean", Boolean.TYPE);
       // Two non-primitive entries: String for text and BigDecimal, which _cast sends to
       // _BigDecimal.
       primitiveTypeMap.put("String", String.class);
       primitiveTypeMap.put("bigdecimal", BigDecimal.class);
   }

   /**
    * Converts val so it can be passed where type t is expected. A null val, or one that is already
    * an instance of t, comes back unchanged; otherwise the first matching branch chooses the
    * converter, and primitive and wrapper targets share a branch, so int.class and Integer.class
    * both yield a boxed Integer. Example: _cast("42", int.class) calls _int(Object), _double("42",
    * true) gives 42.0, the range check passes and 42 is returned as an Integer. A target matched
    * by no branch ends in ClassCastException naming val's class.
    */
   public static Object _cast(Object val, Class t) {
      // A primitive class is never assignable from a wrapper class, so a boxed Integer headed for
      // int.class still enters the chain; _int(Object) then returns it directly.
      if (val != null && !t.isAssignableFrom(val.getClass())) {
         if (t != Integer.TYPE && t != Integer.class) {
            if (t != Long.TYPE && t != Long.class) {
               if (t != Short.TYPE && t != Short.class) {
                  if (t != Character.TYPE && t != Character.class) {
                     if (t != Byte.TYPE && t != Byte.class) {
                        if (t != Float.TYPE && t != Float.class) {
                           if (t != Double.TYPE && t != Double.class) {
                              // A BigInteger source string must be a whole number because it is
                              // parsed as it stands; other values are first truncated to long.
                              if (t == BigInteger.class) {
                                 return _BigInteger(val);
                              } else if (t == BigDecimal.class) {
                                 return _BigDecimal(val);
                              } else if (t != Boolean.TYPE && t != Boolean.class) {
                                 if (t == Number.class) {
                                    // A Number target receives a Double, whatever the source,
                                    // because _double drives the conversion.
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
                                 } else {
                                    // A DOM Document target takes the first node of an XmlNodeList
                                    // or of a freshly parsed String; any other value falls through
                                    // to the checks below, which may still throw.
                                    if (t.isAssignableFrom(Document.class)) {
                                       if (val instanceof XmlNodeList) {
                                          return ((XmlNodeList)val).getFirstNode();
                                       }

                                       if (val instanceof String) {
                                          XmlNodeList nl = XmlProcessor.parse((String)val, true);
                                          return nl.getFirstNode();
                                       }
                                    }

                                    if (t.isAssignableFrom(XmlNodeList.class)) {
                                       return _Xml(val);
                                    } else if (ServiceFactory.getImageService(false) != null && ServiceFactory.getImageService().isImageAssignable(t)) {
                                       return _Image(val);
                                    } else if (t.isAssignableFrom(FileStreamWrapper.class)) {
                                       return _FileObject(val);
                                    } else {
                                       throw new ClassCastException(val.getClass().getName());
                                    }
                                 }
                              } else {
                                 // Both boolean.class and Boolean.class receive a Boolean; strings
                                 // follow _boolean's rules for numbers and the words
                                 // yes/no/true/false.
                                 return _boolean(val) ? true : false;
                              }
                           } else {
                              return _Object(_double(val));
                           }
                        } else {
                           // A float target goes through the double value and then the float range
                           // check, so a value beyond Float.MAX_VALUE throws instead of becoming
                           // infinity.
                           return new Float(_float(_double(val)));
                        }
                     } else {
                        return new Byte(_byte(val));
                     }
                  } else {
                     // Char targets use _char(Object): a one-character String gives that
                     // character, and a number gives the character with that code.
                     return new Character(_char(val));
                  }
               } else {
                  return new Short(_short(val));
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

   /**
    * JavaCast: the value as the Java type named by type (one of primitiveTypeMap's names, or
    * such a name with [] for an array of them), or null for type "null".
    */
   public static Object javaCast(String type, Object value) {
      // Whitespace around the name is ignored, and "null" in any case returns null without looking
      // at value.
      String t = type.trim();
      if (t.equalsIgnoreCase("null")) {
         return null;
      }
      // An element name followed by [] asks for an array; the base name is trimmed again, so "int
      // []" also works.
      boolean array = t.endsWith("[]");
      Class c = (Class) primitiveTypeMap.get(array ? t.substring(0, t.length() - 2).trim() : t);
      if (c == null) {
         // The exception carries the name exactly as the caller gave it, before trimming.
         throw new JavaCastException(type);
      }
      if (!array) {
         return _cast(value, c);
      }
      // The value must be list-like (a List, a Java array, an XML node list or an argument
      // collection) as _List requires; each element goes through _cast and is stored by
      // reflection, which unboxes into primitive arrays. Example: javaCast("int[]", a List of "1"
      // and "2") gives an int[] holding 1 and 2.
      List list = _List(value);
      Object result = java.lang.reflect.Array.newInstance(c, list.size());
      for (int i = 0; i < list.size(); i++) {
         java.lang.reflect.Array.set(result, i, _cast(list.get(i), c));
      }
      return result;
   }

   /**
    * Generic form of _cast for callers that carry the target as a Class<T>. It covers only date,
    * calendar, collection, query, XML, image and file targets: a mismatched String, number or
    * boolean target is not converted and ends in ClassCastException unless the image service
    * claims it. Null and values that already match are returned unchanged.
    */
   public static <T> T _castForInvokeGen(Object val, Class<T> t) {
      if (val != null && !t.isAssignableFrom(val.getClass())) {
         if (t.isAssignableFrom(Date.class)) {
            return (T) _Date(val);
         } else if (t.isAssignableFrom(Calendar.class)) {
            return (T) _Calendar(val);
         } else if (t.isAssignableFrom(Map.class)) {
            return (T) _Map(val);
         } else if (t.isAssignableFrom(List.class)) {
            return (T) _List(val);
         } else if (t.isAssignableFrom(Array.class)) {
            return (T) _Array(val);
         } else if (t.isAssignableFrom(Query.class)) {
            return (T) _Query(val);
         } else {
            if (t.isAssignableFrom(Document.class)) {
               if (val instanceof XmlNodeList) {
                  return (T) ((XmlNodeList)val).getFirstNode();
               }

               if (val instanceof String) {
                  XmlNodeList nl = XmlProcessor.parse((String)val, true);
                  return (T) nl.getFirstNode();
               }
            }

            if (t.isAssignableFrom(XmlNodeList.class)) {
               return (T) _Xml(val);
            } else {
               if (ServiceFactory.getImageService(false) != null && ServiceFactory.getImageService().isImageAssignable(t)) {
                  return (T)_Image(val);
               }

               if (t.isAssignableFrom(FileStreamWrapper.class)) {
                  return (T)_FileObject(val);
               }

               throw new ClassCastException(val.getClass().getName());
            }
         }
      } else {
         return (T) val;
      }
   }

   /**
    * Any non-zero value, negative ones included, is true.
    */
   public static boolean _boolean(double x) {
      return x != 0.0D;
   }

   public static boolean _boolean(long x) {
      return x != 0L;
   }

   /**
    * Reads the text by its first character and does not trim it, so " yes" and the empty string
    * throw. Numeric text is true when non-zero: "0.0" gives false and "-2" gives true. Apart from
    * numbers, only yes/no/true/false in any case are accepted; anything else, including
    * numeric-looking text that fails to parse, throws BooleanStringConversionException.
    */
   public static boolean _boolean(String s) {
      if (s.length() != 0) {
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
            // A null result from parseDouble breaks out of the switch and so ends in the exception
            // below.
            Double d = CFDouble.parseDouble(s, false);
            if (d != null) {
               return 0.0D != d;
            }
            break;
         case 'F':
         case 'f':
            if (s.equalsIgnoreCase("false")) {
               return false;
            }
            break;
         case 'N':
         case 'n':
            if (s.equalsIgnoreCase("no")) {
               return false;
            }
            break;
         case 'T':
         case 't':
            if (s.equalsIgnoreCase("true")) {
               return true;
            }
            break;
         case 'Y':
         case 'y':
            if (s.equalsIgnoreCase("yes")) {
               return true;
            }
         }
      }

      throw new BooleanStringConversionException(s);
   }

    /**
     * Same rules as _boolean(String), but with throwError false an unrecognized string yields
     * null, which the Boolean return type allows.
     */
    public static Boolean _boolean(String s, boolean throwError) {
        if (s.length() != 0) {
            switch (s.charAt(0)) {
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
                    Double d = CFDouble.parseDouble(s, false);
                    if (d != null) {
                        return 0.0D != d;
                    }
                    break;
                case 'F':
                case 'f':
                    if (s.equalsIgnoreCase("false")) {
                        return false;
                    }
                    break;
                case 'N':
                case 'n':
                    if (s.equalsIgnoreCase("no")) {
                        return false;
                    }
                    break;
                case 'T':
                case 't':
                    if (s.equalsIgnoreCase("true")) {
                        return true;
                    }
                    break;
                case 'Y':
                case 'y':
                    if (s.equalsIgnoreCase("yes")) {
                        return true;
                    }
            }
        }

        if (throwError) {
            throw new BooleanStringConversionException(s);
        }

        return null;
    }

   /**
    * A number counts as true when its double value is non-zero, so 0.5 is true. Unsupported types
    * throw BooleanConversionException, and a null argument fails when its class is read.
    */
   public static boolean _boolean(Object x) {
      if (x instanceof Number) {
         return ((Number)x).doubleValue() != 0.0D;
      } else if (x instanceof Boolean) {
         return (Boolean)x;
      } else if (x instanceof CFBoolean) {
         return ((CFBoolean)x).value;
      } else if (x instanceof String) {
         return _boolean((String)x);
      } else {
         throw new BooleanConversionException(x.getClass());
      }
   }

   public static boolean _boolean(CFBoolean x) {
      return x.value;
   }

   /**
    * Any exception, from bad text, an unsupported type or a null argument, yields defaultValue.
    */
   public static boolean _boolean(Object x, boolean defaultValue) {
      try {
         return _boolean(x);
      } catch (Exception e) {
         return defaultValue;
      }
   }

   /**
    * The bytes are read as a big-endian two's-complement number, so a leading byte with its top
    * bit set gives a negative value.
    */
   public static BigInteger _BigInteger(byte[] x) {
      return new BigInteger(x);
   }

   /**
    * A String goes straight to BigInteger, so "3.9" throws NumberFormatException. Any other value
    * passes through _long first: a Double 3.9 becomes 3, and a Date becomes its OleDate day count.
    */
   public static BigInteger _BigInteger(Object x) {
      String str;
      if (x instanceof String) {
         str = (String)x;
      } else {
         str = _String(_long(x));
      }

      return new BigInteger(str);
   }

   public static BigDecimal _BigDecimal(BigInteger x) {
      return new BigDecimal(x);
   }

   /**
    * Takes the exact binary value of the double, so 0.1 yields a long decimal expansion rather
    * than 0.1; a null argument fails when it is unboxed.
    */
   public static BigDecimal _BigDecimal(Double x) {
      return new BigDecimal(x);
   }

   public static BigDecimal _BigDecimal(Object x) {
      return _BigDecimal(x, true);
   }

   /**
    * Tries the object's text first, which keeps the written scale, so "1.50" stays 1.50. When that
    * text is not a decimal number, as for a Boolean or a Date, the value is converted with _double
    * and then taken exactly, so true becomes 1; parseDate decides whether date text is accepted.
    */
   public static BigDecimal _BigDecimal(Object x, boolean parseDate) {
      BigDecimal a;
      try {
         a = new BigDecimal(x.toString());
      } catch (Throwable t) {
         a = new BigDecimal(_double(x, parseDate));
      }

      return a;
   }

   /**
    * The range is checked on the raw value before truncation toward zero, so 127.9 throws while
    * -128.0 passes and 3.7 gives 3.
    */
   public static byte _byte(double d) {
      if (!(d < -128.0D) && !(d > 127.0D)) {
         return (byte)((int)d);
      } else {
         throw new OutOfBoundsException("byte", d);
      }
   }

   /**
    * parseDate is false, so date text is rejected, but yes/no/true/false still become 1 or 0.
    */
   public static byte _byte(String str) {
      return _byte(_double(str, false));
   }

   /**
    * A Byte is returned as it is; anything else goes through _double with date parsing allowed and
    * then through the range check.
    */
   public static byte _byte(Object obj) {
      if (obj instanceof Byte) {
         return (Byte)obj;
      } else {
         return _byte(_double(obj));
      }
   }

   /**
    * Accepts 0 to 65535 and truncates fractions, so 65.7 gives the character with code 65; outside
    * that range the CharCastException holds the number as a Double.
    */
   public static char _char(double d) {
      if (!(d < 0.0D) && !(d > 65535.0D)) {
         return (char)((int)d);
      } else {
         throw new CharCastException(new Double(d));
      }
   }

   /**
    * Booleans become the letters 'Y' and 'N', matching the YES/NO text of _String(boolean).
    */
   public static char _char(boolean b) {
      return b ? 'Y' : 'N';
   }

   public static char _char(CFBoolean b) {
      return b.value ? 'Y' : 'N';
   }

   /**
    * Strings are not read as numbers here: a String must hold at most one character, so "65"
    * throws instead of yielding a character code.
    */
   public static char _char(Object obj) {
      if (obj instanceof Character) {
         return (Character)obj;
      } else if (obj instanceof String) {
         return _char((String)obj);
      } else {
         return _char(_double(obj));
      }
   }

   /**
    * A null or empty string gives a space; a longer string throws CharCastException holding the
    * string.
    */
   public static char _char(String str) {
      if (str != null && str.length() != 0) {
         if (str.length() > 1) {
            throw new CharCastException(str);
         } else {
            return str.charAt(0);
         }
      } else {
         return ' ';
      }
   }

   /**
    * The range is checked before truncation, so 32767.5 throws.
    */
   public static short _short(double d) {
      if (!(d < -32768.0D) && !(d > 32767.0D)) {
         return (short)((int)d);
      } else {
         throw new OutOfBoundsException("short", d);
      }
   }

   /**
    * A long is checked exactly, without the rounding that a double would bring.
    */
   public static short _short(long l) {
      if (l >= -32768L && l <= 32767L) {
         return (short)((int)l);
      } else {
         throw new OutOfBoundsException("short", (double)l);
      }
   }

   /**
    * Converts exactly when the long fits; the exception reports the value as a double, which
    * rounds values beyond 2^53.
    */
   public static int _int(long l) {
      if (l >= -2147483648L && l <= 2147483647L) {
         return (int)l;
      } else {
         throw new OutOfBoundsException("integer", (double)l);
      }
   }

   public static double _double(long l) {
      return (double)l;
   }

   /**
    * As with _byte(String), parseDate is false.
    */
   public static short _short(String s) {
      return _short(_double(s, false));
   }

   public static short _short(Object obj) {
      if (obj instanceof Short) {
         return (Short)obj;
      } else {
         return _short(_double(obj));
      }
   }

   /**
    * parseDate only matters when obj is a String.
    */
   public static short _short(Object obj, boolean parseDate) {
      if (obj instanceof Short) {
         return (Short)obj;
      } else {
         return _short(_double(obj, parseDate));
      }
   }

   /**
    * The bounds are the int limits as doubles, and the untruncated value is compared, so
    * 2147483647.5 throws.
    */
   public static int _int(double d) {
      if (!(d < -2.147483648E9D) && !(d > 2.147483647E9D)) {
         return (int)d;
      } else {
         throw new OutOfBoundsException("integer", d);
      }
   }

   public static int _int(boolean b) {
      return b ? 1 : 0;
   }

   public static int _int(CFBoolean b) {
      return b.value ? 1 : 0;
   }

   /**
    * Only an Integer is returned directly; a Long, a BigDecimal or any other number is
    * range-checked through its double value.
    */
   public static int _int(Object x, boolean parseDate) {
      if (x instanceof Integer) {
         return (Integer)x;
      } else {
         return _int(_double(x, parseDate));
      }
   }

   public static int _int(Object x) {
      return _int(x, true);
   }

   /**
    * Unlike _short(String) and _byte(String), this allows date parsing, so date text yields its
    * OleDate day count as an int.
    */
   public static int _int(String s) {
      return _int(_double(s));
   }

   /**
    * The bounds equal 2^63 as a double; a value exactly at the upper bound passes, and Java's
    * narrowing conversion then clamps it to Long.MAX_VALUE.
    */
   public static long _long(double d) {
      if (!(d < -9.223372036854776E18D) && !(d > 9.223372036854776E18D)) {
         return (long)d;
      } else {
         throw new OutOfBoundsException("long", d);
      }
   }

   public static long _long(boolean b) {
      return b ? 1L : 0L;
   }

   public static long _long(CFBoolean b) {
      return b.value ? 1L : 0L;
   }

   /**
    * Returns epoch milliseconds, whereas _long(Object) turns a Date into an OleDate day count.
    */
   public static Long _Long(Date val) {
      return val.getTime();
   }

   public static long _long(Object x) {
      return _long(x, true);
   }

   /**
    * A Double is range-checked, while other Number types use longValue, which truncates a
    * BigDecimal and keeps only the low 64 bits of a BigInteger. parseDate reaches only the String
    * path; a Date becomes its truncated OleDate day count and a Character its code.
    */
   public static long _long(Object x, boolean parseDate) {
      if (x instanceof Number) {
         if (x instanceof Double) {
            return _long(((Double)x).doubleValue());
         } else {
            return ((Number)x).longValue();
         }
      } else if (x instanceof Boolean) {
         return (Boolean)x ? 1L : 0L;
      } else if (x instanceof CFBoolean) {
         return ((CFBoolean)x).value ? 1L : 0L;
      } else if (x instanceof Date) {
         return _long(OleDate.days(((Date)x).getTime()));
      } else if (x instanceof String) {
         return _long((String)x, parseDate);
      } else if (x instanceof Character) {
         return (long)(Character)x;
      } else {
         throw new NumberConversionException(x.getClass().getName());
      }
   }

   public static long _long(String s) {
      return _long(s, true);
   }

   /**
    * Reads the trimmed text by its first character. Integer text goes through Long.parseLong, so
    * values above 2^53 stay exact; other numeric text falls back to _double and truncation, so
    * "7.9" gives 7. The words yes and true give 1, and no and false give 0.
    */
   public static long _long(String s, boolean parseDate) {
      s = s.trim();
      int len = s.length();
      if (len == 0) {
         throw new NumberConversionException(s);
      } else {
         switch(s.charAt(0)) {
         case '+':
         case '-':
         case '.':
            // Text led by a sign or a dot never reaches the date parser, because its fallback
            // passes parseDate false.
            try {
               return Long.parseLong(s);
            } catch (RuntimeException ex) {
               return _long(_double(s, false));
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
            // Single-digit fast path: subtracting 48, the code of '0', gives the digit's value.
            if (len == 1) {
               return (long)(s.charAt(0) - 48);
            } else {
               try {
                  return Long.parseLong(s);
               } catch (RuntimeException ex) {
                  // Digit-led text that is not an integer, such as a decimal or date text, goes to
                  // _double with the caller's parseDate.
                  return _long(_double(s, parseDate));
               }
            }
         // Text with these first characters skips the word checks and goes straight to the date
         // parser below; this path reads neither parseDate nor parseDateInThread.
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
         // F or N text other than "false" or "no" is tried as a date, while T or Y text other than
         // "true" or "yes" throws at once.
         case 'F':
         case 'f':
            if (s.equalsIgnoreCase("false")) {
               return 0L;
            }
            break;
         case 'N':
         case 'n':
            if (s.equalsIgnoreCase("no")) {
               return 0L;
            }
            break;
         case 'T':
         case 't':
            if (s.equalsIgnoreCase("true")) {
               return 1L;
            }

            throw new NumberConversionException(s);
         case 'Y':
         case 'y':
            if (s.equalsIgnoreCase("yes")) {
               return 1L;
            }

            throw new NumberConversionException(s);
         default:
            throw new NumberConversionException(s);
         }

         // A parsed date becomes its OleDate day count, truncated toward zero by _long(double).
         Date d = CFDateTimeParser.parseDateTime(s);
         if (d != null) {
            return _long(OleDate.days(d.getTime()));
         } else {
            throw new NumberConversionException(s);
         }
      }
   }

   /**
    * A Float is returned as it is; any other value is range-checked through _double.
    */
   public static float _float(Object obj) {
      if (obj instanceof Float) {
         return (Float)obj;
      } else {
         return _float(_double(obj));
      }
   }

   public static float _float(Object obj, boolean parseDate) {
      if (obj instanceof Float) {
         return (Float)obj;
      } else {
         return _float(_double(obj, parseDate));
      }
   }

   /**
    * The bounds are Float.MAX_VALUE as a double; a finite value inside them is rounded to the
    * nearest float.
    */
   public static float _float(double d) {
      if (!(d < -3.4028234663852886E38D) && !(d > 3.4028234663852886E38D)) {
         return (float)d;
      } else {
         throw new OutOfBoundsException("float", d);
      }
   }

   /**
    * Date parsing and boolean words are both enabled.
    */
   public static double _double(String s) {
      return _double(s, true);
   }

   public static double _double(String s, boolean parseDate) {
      return _double(s, parseDate, true);
   }

   /**
    * Core string-to-number parser, driven by the first character of the trimmed text. Numeric text
    * is parsed by CFDouble and infinite results are refused; when parseBoolean is set, true and
    * yes give 1 and false and no give 0; other text is tried as a date and returned as an OleDate
    * day count. Examples: "2.5" gives 2.5, "YES" gives 1.0, and " " throws
    * NumberConversionException because it is empty after trimming.
    */
   public static double _double(String s, boolean parseDate, boolean parseBoolean) {
      s = s.trim();
      int len = s.length();
      if (len == 0) {
         throw new NumberConversionException(s);
      } else {
         switch(s.charAt(0)) {
         case '+':
         case '-':
         case '.':
            // Any parse failure on text led by a sign or a dot throws; such text is never tried as
            // a date.
            try {
               double d = CFDouble.parseDouble(s);
               if (Double.isInfinite(d)) {
                  throw new NumberConversionException(s);
               }

               return d;
            } catch (RuntimeException ex) {
               throw new NumberConversionException(s);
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
            // Single-digit fast path, as in _long(String).
            if (len == 1) {
               return (double)(s.charAt(0) - 48);
            } else {
               try {
                  double d = CFDouble.parseDouble(s);
                  if (Double.isInfinite(d)) {
                     throw new NumberConversionException(s);
                  }

                  return d;
               } catch (RuntimeException ex) {
                  // Digit-led text that is not a number, for example date text starting with a
                  // digit, moves on to the date attempt below.
                  break;
               }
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
            // With parseBoolean off, text starting with F, N, T or Y skips the word checks and is
            // tried as a date.
            if (!parseBoolean) {
               break;
            }

            if (s.equalsIgnoreCase("false")) {
               return 0.0D;
            }
            break;
         case 'N':
         case 'n':
            if (!parseBoolean) {
               break;
            }

            if (s.equalsIgnoreCase("no")) {
               return 0.0D;
            }
            break;
         case 'T':
         case 't':
            if (!parseBoolean) {
               break;
            }

            if (s.equalsIgnoreCase("true")) {
               return 1.0D;
            }

            // T or Y text other than the exact words throws without any date attempt, unless
            // parseBoolean is off.
            throw new NumberConversionException(s);
         case 'Y':
         case 'y':
            if (!parseBoolean) {
               break;
            }

            if (s.equalsIgnoreCase("yes")) {
               return 1.0D;
            }

            throw new NumberConversionException(s);
         // Any other first character, such as a letter not listed above or a quote, is rejected.
         default:
            throw new NumberConversionException(s);
         }

         // A date is tried only when both the caller's parseDate and this thread's
         // parseDateInThread allow it; otherwise the text is rejected.
         if (parseDate && parseDateInThread.get()) {
            Date d = CFDateTimeParser.parseDateTime(s);
            if (d != null) {
               return OleDate.days(d.getTime());
            } else {
               throw new NumberConversionException(s);
            }
         } else {
            throw new NumberConversionException(s);
         }
      }
   }

   /**
    * Non-throwing twin of the three-argument parser, with the same first-character rules: with
    * throwError false, each rejected case here, empty or infinite input included, returns null
    * instead of raising NumberConversionException.
    */
   public static Double _double(String s, boolean parseDate, boolean parseBoolean, boolean throwError) {
      s = s.trim();
      int len = s.length();
      if (len == 0) {
         if (throwError) {
            throw new NumberConversionException(s);
         } else {
            return null;
         }
      } else {
         switch(s.charAt(0)) {
         case '+':
         case '-':
         case '.':
            // Uses the two-argument parseDouble and checks its result for null and infinity
            // instead of catching an exception.
            Double d = CFDouble.parseDouble(s, false);
            if (d != null && !d.isInfinite()) {
               return d;
            } else if (throwError) {
               throw new NumberConversionException(s);
            } else {
               return null;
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
            if (len == 1) {
               return (double)(s.charAt(0) - 48);
            } else {
               Double d1 = CFDouble.parseDouble(s, false);
               if (d1 != null) {
                  if (d1.isInfinite()) {
                     if (throwError) {
                        throw new NumberConversionException(s);
                     } else {
                        return null;
                     }
                  } else {
                     return d1;
                  }
               }
               // Digit-led text that does not parse as a number continues to the date attempt.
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
            if (!parseBoolean) {
               break;
            }

            if (s.equalsIgnoreCase("false")) {
               return 0.0D;
            }
            break;
         case 'N':
         case 'n':
            if (!parseBoolean) {
               break;
            }

            if (s.equalsIgnoreCase("no")) {
               return 0.0D;
            }
            break;
         case 'T':
         case 't':
            if (!parseBoolean) {
               break;
            }

            if (s.equalsIgnoreCase("true")) {
               return 1.0D;
            } else {
               if (throwError) {
                  throw new NumberConversionException(s);
               }

               return null;
            }
         case 'Y':
         case 'y':
            if (!parseBoolean) {
               break;
            }

            if (s.equalsIgnoreCase("yes")) {
               return 1.0D;
            } else {
               if (throwError) {
                  throw new NumberConversionException(s);
               }

               return null;
            }
         default:
            if (throwError) {
               throw new NumberConversionException(s);
            }

            return null;
         }

         if (parseDate && parseDateInThread.get()) {
            Date d2 = CFDateTimeParser.parseDateTime(s);
            if (d2 != null) {
               return OleDate.days(d2.getTime());
            } else if (throwError) {
               throw new NumberConversionException(s);
            } else {
               return null;
            }
         } else {
            if (throwError) {
               throw new NumberConversionException(s);
            } else {
               return null;
            }
         }
      }
   }

   /**
    * Date parsing is allowed.
    */
   public static double _double(Object x) {
      return _double(x, true);
   }

   /**
    * A number uses doubleValue, a boolean gives 1 or 0, a Date gives its OleDate day count and a
    * Character its code; parseDate applies only to strings. A null x fails when its class name is
    * read for the exception.
    */
   public static double _double(Object x, boolean parseDate) {
      if (x instanceof Number) {
         return ((Number)x).doubleValue();
      } else if (x instanceof String) {
         return _double((String)x, parseDate);
      } else if (x instanceof Boolean) {
         return (Boolean)x ? 1.0D : 0.0D;
      } else if (x instanceof CFBoolean) {
         return ((CFBoolean)x).value ? 1.0D : 0.0D;
      } else if (x instanceof Date) {
         return OleDate.days(((Date)x).getTime());
      } else if (x instanceof Character) {
         return (double)(Character)x;
      } else {
         throw new NumberConversionException(x.getClass().getName());
      }
   }

   /**
    * Strings are parsed with boolean words enabled. With throwError false, an unsupported type,
    * null included, returns null.
    */
   public static Double _double(Object x, boolean parseDate, boolean throwError) {
      if (x instanceof Number) {
         return ((Number)x).doubleValue();
      } else if (x instanceof String) {
         return _double((String)x, parseDate, true, throwError);
      } else if (x instanceof Boolean) {
         return (Boolean)x ? 1.0D : 0.0D;
      } else if (x instanceof CFBoolean) {
         return ((CFBoolean)x).value ? 1.0D : 0.0D;
      } else if (x instanceof Date) {
         return OleDate.days(((Date)x).getTime());
      } else if (x instanceof Character) {
         return (double)(Character)x;
      } else if (throwError) {
         throw new NumberConversionException(x.getClass().getName());
      } else {
         return null;
      }
   }

   public static double _double(boolean b) {
      return b ? 1.0D : 0.0D;
   }

   public static double _double(CFBoolean b) {
      return b.value ? 1.0D : 0.0D;
   }

   public static Object _Object(int x) {
      return x;
   }

   public static Object _Object(double x) {
      return x;
   }

   public static Object _Object(boolean x) {
      return x ? true : false;
   }

   public static Object _Object(CFBoolean x) {
      return x.value ? true : false;
   }

   /**
    * Unwraps the runtime's number wrappers into an Integer, a Double or a Long; any other
    * CFNumber, and null, come back unchanged.
    */
   public static Object _Object(CFNumber obj) {
      if (obj instanceof CFInteger) {
         return ((CFInteger)obj).intValue();
      } else if (obj instanceof CFDouble) {
         return ((CFDouble)obj).doubleValue();
      } else {
         return obj instanceof CFLong ? ((CFLong)obj).longValue() : obj;
      }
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
    * Formats a double as runtime text. Whole numbers strictly between -1e12 and 1e12 print without
    * a decimal point, so 42.0 gives "42"; infinities give "1.#INF" or "-1.#INF"; magnitudes below
    * 1e-4 or from 1e12 up use the exponent format; all other values keep about twelve significant
    * digits in plain notation.
    */
   public static String _String(double x) {
      long ix = (long)x;
      // The long cast equals x only for whole numbers, so 2.5 skips this branch.
      if (ix == x && x > -1.0E12D && x < 1.0E12D) {
         return String.valueOf(ix);
      } else {
         if (Double.isInfinite(x)) {
            return x < 0.0D ? "-1.#INF" : "1.#INF";
         } else {
            double a = x < 0.0D ? 0.0D - x : x;
            if (!(a >= 1.0E-4D) || !(a < 1.0E12D)) {
               StringBuffer b = new StringBuffer(20);
               synchronized(expFormat) {
                  b = expFormat.format(x, b, new FieldPosition(0));
               }

               // Values above 1 that reach this branch are at least 1e12 and have positive
               // exponents, which DecimalFormat prints without a sign, so '+' is inserted before
               // the three exponent digits; small magnitudes already have '-' there.
               if (a > 1.0D) {
                  b.insert(b.length() - 3, '+');
               }

               return b.toString();
            } else {
               // decimal exponent of a (log10(e) * ln(a)), used to keep about 12 significant digits
               int pow = (int) Math.floor(0.4342944819032518D * Math.log(a));
               synchronized(decFormat) {
                  // Example: 123456.789 has pow 5, so 6 fraction digits are allowed and it prints
                  // as "123456.789"; 0.001234 has pow -3, allows 14 fraction digits and prints in
                  // full.
                  decFormat.setMaximumFractionDigits(11 - pow);
                  return decFormat.format(x);
               }
            }
         }
      }
   }

   /**
    * Booleans print as YES and NO, not as true and false.
    */
   public static String _String(boolean x) {
      return x ? "YES" : "NO";
   }

   public static String _String(CFBoolean x) {
      return x.image;
   }

   public static String _String(Object x) {
      return _String(x, true);
   }

   /**
    * Gives the text form of a runtime value. null becomes "" unless the current FusionContext
    * preserves nulls. Float, CFNumber and BigDecimal use their own toString. A Long does the same
    * unless the default long-integer format is set; in that case it is formatted as a double, so
    * 42L gives "42" but very large values switch to exponent form. Other numbers go through
    * _String(double), and complex values throw when throwError is true or give null otherwise.
    */
   public static String _String(Object x, boolean throwError) {
      if (x == null) {
         if (!FusionContext.isPreserveNullValues()) {
            return "";
         }

         return null;
      } else if (x instanceof String) {
         return (String)x;
      } else if (!RuntimeServiceImpl.getDefaultLongIntegerFormat() && x instanceof Long) {
         return x.toString();
      } else if (!(x instanceof Float) && !(x instanceof CFNumber) && !(x instanceof BigDecimal)) {
         if (x instanceof Number) {
            return _String(((Number)x).doubleValue());
         } else if (x instanceof Boolean) {
            return _String(((Boolean)x).booleanValue());
         } else if (x instanceof CFBoolean) {
            return ((CFBoolean)x).image;
         } else if (x instanceof Timestamp) {
            return x.toString();
         } else if (x instanceof OleDate) {
            return x.toString();
         } else if (x instanceof OleTime) {
            return x.toString();
         } else if (x instanceof OleDateTime) {
            return x.toString();
         } else if (x instanceof Time) {
            return x.toString();
         } else if (x instanceof java.sql.Date) {
            return x.toString();
         } else if (x instanceof Date) {
            // A plain Date or a Calendar is wrapped in OleDateTime to get its text form.
            return (new OleDateTime((Date)x)).toString();
         } else if (x instanceof Calendar) {
            return (new OleDateTime(((Calendar)x).getTime())).toString();
         } else if (x instanceof byte[]) {
            if (throwError) {
               throw new ComplexByteArrayException();
            } else {
               return null;
            }
         } else if (x instanceof Map || x instanceof Query || x instanceof RowSet || x instanceof Array || x instanceof List || x instanceof JavaProxy || x instanceof FileStreamWrapper) {
            if (throwError) {
               throw new CfJspPage.ComplexObjectException();
            } else {
               return null;
            }
         } else {
            return x.toString();
         }
      } else {
         return x.toString();
      }
   }

   public static Date _Date(String s) {
      return _Date(s, true);
   }

    /**
     * Converts trimmed text to a date according to its first character. Numeric text is read as a
     * day value through OleDateTime; text starting with a listed letter or '{' goes to
     * CFDateTimeParser; "false" and "no" are refused, and so is any first character not listed.
     * Blank text returns null even when throwError is true.
     */
    public static Date _Date(String s, boolean throwError) {
        s = s.trim();
        if (s.length() == 0) {
            return null;
        } else {
            Date d;
            switch (s.charAt(0)) {
                case '+':
                case '-':
                case '.':
                    try {
                        return new OleDateTime(CFDouble.parseDouble(s));
                    } catch (RuntimeException ex) {
                        if (throwError) {
                            throw new DateStringConversionException(s);
                        }

                        return null;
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
                    Double number = CFDouble.parseDouble(s, false);
                    if (number != null) {
                        return new OleDateTime(number.doubleValue());
                    }
                    break;
                // Java matches case labels regardless of their position, so this default still
                // covers only first characters that are not listed elsewhere, such as 'Y' or a
                // quote.
                default:
                    if (throwError) {
                        throw new DateStringConversionException(s);
                    }

                    return null;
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
                // Any other word starting with F or N is left to the date parser.
                case 'F':
                case 'f':
                    if (s.equalsIgnoreCase("false")) {
                        if (throwError) {
                            throw new DateStringConversionException(s);
                        }

                        return null;
                    }
                    break;
                case 'N':
                case 'n':
                    if (s.equalsIgnoreCase("no")) {
                        if (throwError) {
                            throw new DateStringConversionException(s);
                        }

                        return null;
                    }
            }

            // CFDateTimeParser is tried first; when it returns null and the default locale is not
            // English, the text is tried again with the locale-aware parser for that locale.
            d = CFDateTimeParser.parseDateTime(s);
            if (d == null) {
                if (!DateUtils.IS_ENGLISH_DEFAULT_LOCALE) {
                    try {
                        d = CFPage.internal_LSParseDateTime(s, Locale.getDefault());
                    } catch (CFLocaleBase.InvalidDateTimeException e) {
                        if (throwError) {
                            throw e;
                        }

                        return null;
                    } catch (Exception e) {
                        if (throwError) {
                            throw new DateStringConversionException(s);
                        }

                        return null;
                    }
                } else if (throwError) {
                    // With an English default locale there is no second attempt, and a throwing
                    // caller gets InvalidDateTimeException.
                    throw new CFLocaleBase.InvalidDateTimeException(s);
                }

                // Covers a locale parse that returned null without throwing.
                if (d == null && throwError) {
                    throw new DateStringConversionException(s);
                }
            }

            return d;
        }
    }

   /**
    * A Date, subclasses included, is returned as the same object; a number is a day value, a
    * string goes through the throwing parser, and an Instant is converted at millisecond
    * precision. null gives null, and any other type throws DateConversionException.
    */
   public static Date _Date(Object x) {
      if (x == null) {
         return null;
      } else if (x instanceof Date) {
         return (Date)x;
      } else if (x instanceof Calendar) {
         return ((Calendar)x).getTime();
      } else if (x instanceof Number) {
         return _Date(((Number)x).doubleValue());
      } else if (x instanceof String) {
         return _Date((String)x);
      } else if (x instanceof Instant) {
         return Date.from((Instant)x);
      } else {
         throw new DateConversionException(x.getClass());
      }
   }

   /**
    * Builds the moment from the day value through OleDateTime and returns it as a plain
    * java.util.Date.
    */
   public static Date _Date(double x) {
      return new Date(new OleDateTime(x).getTime());
   }

   /**
    * A boolean is never converted to a date.
    */
   public static Date _Date(boolean b) {
      throw new DateConversionException(b);
   }

   public static Date _Date(CFBoolean b) {
      throw new DateConversionException(b.value);
   }

   /**
    * Returns a Calendar in the default time zone and locale, set to the converted moment; an
    * existing Calendar is returned as the same object, and null gives null.
    */
   public static Object _Calendar(Object x) {
      if (x == null) {
         return null;
      } else {
         Calendar c;
         if (x instanceof Date) {
            c = Calendar.getInstance();
            c.setTime((Date)x);
            return c;
         } else if (x instanceof Calendar) {
            return (Calendar)x;
         } else if (x instanceof Number) {
            c = Calendar.getInstance();
            c.setTime(_Date(((Number)x).doubleValue()));
            return c;
         } else if (x instanceof String) {
            c = Calendar.getInstance();
            c.setTime(_Date((String)x));
            return c;
         } else {
            throw new DateConversionException(x.getClass());
         }
      }
   }

   /**
    * Gives a Map view of x, testing types in order. A Map is returned as it is; exceptions, page
    * contexts, requests, query tables, pages and XML node lists get scope or wrapper maps; a
    * CFDumpable supplies its metadata; any other object is wrapped in StructBean unless
    * CfJspPage.isNotMap rejects it with ScopeCastException.
    */
   public static Map _Map(Object x) {
      if (x == null) {
         return null;
      } else if (x instanceof Map) {
         return (Map)x;
      } else if (x instanceof Throwable) {
         return new ExceptionScope((Throwable)x);
      } else if (x instanceof PageContext) {
         return new PageScope((PageContext)x);
      } else if (x instanceof ServletRequest) {
         return new RequestScope();
      } else if (x instanceof QueryTable) {
         return new QueryVector("", (QueryTable)x);
      } else if (x instanceof CfJspPage) {
         // A page is reduced to its pageContext, which the recursive call maps as a PageScope.
         return _Map(((CfJspPage)x).pageContext);
      } else if (x instanceof XmlNodeList) {
         return new XmlNodeMap((XmlNodeList)x);
      } else if (x instanceof CFDumpable) {
         // The metadata is cast, so metadata that is not a Map throws ClassCastException.
         return (Map)((CFDumpable)x).getMetadata();
      } else if (CfJspPage.isNotMap(x)) {
         throw new ScopeCastException(x);
      } else {
         return new StructBean(x);
      }
   }

   public static Map _Map(Throwable ex) {
      return new ExceptionScope(ex);
   }

   /**
    * A FastArray is returned as it is; any other List is copied element by element into a new
    * Array, so later changes to the source list are not seen. Other types throw
    * ArrayConversionException, and null fails when its class is read.
    */
   public static FastArray _Array(Object x) {
      if (x instanceof FastArray) {
         return (FastArray)x;
      } else if (x instanceof List) {
         List src = (List)x;
         Array result = new Array();
         int srcSize = src.size();

         for (int i = 0; i < srcSize; ++i) {
            result.addElement(src.get(i));
         }

         return result;
      } else {
         throw new ArrayConversionException(x.getClass());
      }
   }

   /**
    * Presents list-like values as a List without copying. Object arrays, which include String[]
    * and other reference arrays, get a view backed by the array; each primitive array type gets a
    * view that boxes elements as they are read through reflection. XML node lists and argument
    * collections get their own wrappers, and other types throw NonArrayException.
    */
   public static List _List(final Object x) {
      if (x instanceof List) {
         return (List)x;
      } else if (x instanceof Object[]) {
         final Object[] array = (Object[])x;
         // An AbstractList that does not override set or add is read-only, while changes made to
         // the array itself show through the view.
         return new AbstractList() {
            public Object get(int i) {
               return array[i];
            }

            public int size() {
               return array.length;
            }
         };
      } else if (x instanceof int[]) {
         return new AbstractList() {
            public Object get(int i) {
               return java.lang.reflect.Array.get(x, i);
            }
            public int size() {
               return java.lang.reflect.Array.getLength(x);
            }
         };
      } else if (x instanceof boolean[]) {
         return new AbstractList() {
            public Object get(int i) {
               return java.lang.reflect.Array.get(x, i);
            }
            public int size() {
               return java.lang.reflect.Array.getLength(x);
            }
         };
      } else if (x instanceof double[]) {
         return new AbstractList() {
            public Object get(int i) {
               return java.lang.reflect.Array.get(x, i);
            }
            public int size() {
               return java.lang.reflect.Array.getLength(x);
            }
         };
      } else if (x instanceof char[]) {
         return new AbstractList() {
            public Object get(int i) {
               return java.lang.reflect.Array.get(x, i);
            }
            public int size() {
               return java.lang.reflect.Array.getLength(x);
            }
         };
      } else if (x instanceof byte[]) {
         return new AbstractList() {
            public Object get(int i) {
               return java.lang.reflect.Array.get(x, i);
            }
            public int size() {
               return java.lang.reflect.Array.getLength(x);
            }
         };
      } else if (x instanceof short[]) {
         return new AbstractList() {
            public Object get(int i) {
               return java.lang.reflect.Array.get(x, i);
            }
            public int size() {
               return java.lang.reflect.Array.getLength(x);
            }
         };
      } else if (x instanceof long[]) {
         return new AbstractList() {
            public Object get(int i) {
               return java.lang.reflect.Array.get(x, i);
            }
            public int size() {
               return java.lang.reflect.Array.getLength(x);
            }
         };
      } else if (x instanceof float[]) {
         return new AbstractList() {
            public Object get(int i) {
               return java.lang.reflect.Array.get(x, i);
            }
            public int size() {
               return java.lang.reflect.Array.getLength(x);
            }
         };
      } else if (x instanceof XmlNodeList) {
         return new XmlNodeListWrapper((XmlNodeList)x);
      } else if (x instanceof ArgumentCollection) {
         return new ArgumentList((ArgumentCollection)x);
      } else {
         throw new NonArrayException(x.getClass());
      }
   }

   /**
    * Only values that already have the imported Query type are accepted; null throws
    * QueryCastException, whose getOtype then reports "null".
    */
   public static Query _Query(Object x) {
      if (x instanceof Query) {
         return (Query)x;
      } else {
         throw new QueryCastException(x);
      }
   }

   /**
    * The image service must be present and must recognise x; the service then performs the cast.
    */
   public static Object _Image(Object x) {
      if (ServiceFactory.getImageService(false) != null && ServiceFactory.getImageService().isImage(x)) {
         return ServiceFactory.getImageService().castImage(x);
      } else {
         throw new ImageCastException(x);
      }
   }

   /**
    * XML node lists pass through; strings are parsed and DOM Documents and Elements are wrapped,
    * each with the false flag, unlike the Document path of _cast, which parses with true.
    */
   public static XmlNodeList _Xml(Object x) {
      if (x instanceof XmlNodeList) {
         return (XmlNodeList)x;
      } else if (x instanceof String) {
         return XmlProcessor.parse((String)x, false);
      } else if (x instanceof Document) {
         return new XmlNodeList((Document)x, false);
      } else if (x instanceof Element) {
         return new XmlNodeList((Element)x, false);
      } else {
         throw new XmlCastException(x);
      }
   }

   public static FileStreamWrapper _FileObject(Object x) {
      if (x instanceof FileStreamWrapper) {
         return (FileStreamWrapper)x;
      } else {
         throw new FileObjectCastException(x);
      }
   }

   /**
    * Picks the cast method best suited to turn a from value into a to value. A method qualifies
    * when its return type can be assigned to to and its parameter can accept from, using the
    * primitive widening of assignable. A later match replaces the current one only when its return
    * type is at least as wide and its parameter at least as narrow. Example:
    * findCastMethod(int.class, String.class) ends on _int(String), which beats _short(Object) and
    * _byte(String). Returns null when no method qualifies.
    */
   public static Method findCastMethod(Class to, Class from) {
      Method[] m = castMethods;
      Method candidate = null;
      Class candidateTo = null;
      Class candidateFrom = null;

      for(int i = 0; i < m.length; ++i) {
         if (m[i] != null) {
            Class returnType = m[i].getReturnType();
            Class paramType = castParamTypes[i];
            // When two matches are not ordered by these tests, the one kept depends on the order
            // getMethods returned, which Java does not specify.
            if (assignable(to, returnType) && assignable(paramType, from) && (candidate == null || assignable(returnType, candidateTo) && assignable(candidateFrom, paramType))) {
               candidate = m[i];
               candidateTo = returnType;
               candidateFrom = paramType;
            }
         }
      }

      return candidate;
   }

   /**
    * Tells whether a from value can go where to is expected: ordinary Class assignability, plus
    * these primitive widenings: byte to short, int, long, float or double; short to int, long,
    * float or double; int to long or double; float to double. char and the boxed types get no
    * widening.
    */
   public static boolean assignable(Class to, Class from) {
      if (to.isAssignableFrom(from)) {
         return true;
      } else if (to == Double.TYPE && (from == Float.TYPE || from == Integer.TYPE || from == Short.TYPE || from == Byte.TYPE)) {
         return true;
      } else if (to == Float.TYPE && (from == Short.TYPE || from == Byte.TYPE)) {
         return true;
      } else if (to == Long.TYPE && (from == Integer.TYPE || from == Short.TYPE || from == Byte.TYPE)) {
         return true;
      } else if (to == Integer.TYPE && (from == Short.TYPE || from == Byte.TYPE)) {
         return true;
      } else {
         return to == Short.TYPE && from == Byte.TYPE;
      }
   }

    public static byte[] _Binary(Object x) {
        return _Binary(x, null);
    }

    /**
     * Returns the bytes behind a value. PDF objects give their source bytes, byte arrays come back
     * as the same array, and images are encoded with ImageIO in their source format, or JPEG when
     * that is unknown; these three paths give null on failure. Strings, numbers and CFBoolean text
     * are encoded with charset and fall back to the platform default when charset is null or
     * unusable. Other types throw BinaryConversionException.
     */
    public static byte[] _Binary(Object binObj, String charset) {
        byte[] attachBin = null;
        PDFService pdfService = ServiceFactory.getPDFService(false);
        if (pdfService != null && pdfService.isPDFCoreObject(binObj)) {
            try {
                attachBin = pdfService.getSourceAsByte(binObj);
            } catch (Exception ex) {
                attachBin = null;
            }
        } else if (binObj instanceof byte[]) {
            attachBin = (byte[]) binObj;
        } else if (ServiceFactory.getImageService(false) != null && ServiceFactory.getImageService().isImage(binObj)) {
            try {
                String srcFormat = ServiceFactory.getImageService().getSrcFormat(binObj);
                if (srcFormat == null) {
                    // Without a known source format the image is written as JPEG; if ImageIO has
                    // no writer for the format it writes nothing and the result is an empty array.
                    srcFormat = "jpeg";
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageIO.write(ServiceFactory.getImageService().getBufferedImage(binObj), srcFormat, baos);
                attachBin = baos.toByteArray();
            } catch (Exception ex) {
                attachBin = null;
            }
        } else {
            if (binObj instanceof String) {
                if (charset == null) {
                    return ((String)binObj).getBytes();
                }

                try {
                    return ((String)binObj).getBytes(charset);
                } catch (Exception ex) {
                    return ((String)binObj).getBytes();
                }
            }

            if (binObj instanceof Number) {
                try {
                    // getBytes throws on a null charset name, so the catch also supplies the
                    // default encoding when charset is null.
                    attachBin = binObj.toString().getBytes(charset);
                } catch (Exception ex) {
                    attachBin = binObj.toString().getBytes();
                }
            } else if (binObj instanceof char[]) {
                // Each char keeps only its low 8 bits, so characters above 255 are not preserved.
                char[] cArray = (char[]) binObj;
                attachBin = new byte[cArray.length];

                for (int i = 0; i < attachBin.length; ++i) {
                    attachBin[i] = (byte) cArray[i];
                }
            } else {
                if (!(binObj instanceof CFBoolean)) {
                    throw new CfJspPage.BinaryConversionException(binObj.getClass());
                }

                try {
                    attachBin = ((CFBoolean) binObj).image.getBytes(charset);
                } catch (Exception ex) {
                    attachBin = ((CFBoolean) binObj).image.getBytes();
                }
            }
        }

        return attachBin;
    }

    /**
     * Turns a value into bytes for binary use: byte arrays pass through, PDF objects are
     * deep-copied, objects of the spreadsheet service are read as binary, and anything else is
     * taken as Base64 text. Any failure in the Base64 step becomes InvalidBinaryValueException
     * carrying the value's text.
     */
    public static byte[] ToBinary(Object data) {
        if (data instanceof byte[]) {
            return (byte[]) data;
        } else {
            PDFService pdfService;
            if ((pdfService = ServiceFactory.getPDFService()) != null && pdfService.isPDFObject(data)) {
                return pdfService.deepCopyByte(data);
            } else if (ServiceFactory.getExcelService(false) != null && ServiceFactory.getExcelService().isExcelObject(data)) {
                return ServiceFactory.getExcelService().readBinary(data);
            } else {
                try {
                    String val = _String(data);
                    return Base64Encoder.decode(val);
                } catch (Exception ex) {
                    throw new CFPage.InvalidBinaryValueException(data.toString());
                }
            }
        }
    }

   /**
    * Builds a Java array of the named element type from list. Names in primitiveTypeMap give
    * primitive, String or BigDecimal arrays; other names are loaded as class names through the
    * thread's context class loader, and a failed load, or a missing loader, ends in
    * UnknownTypeException. Each element is converted with ClassUtility.cast before it is stored.
    */
   public static Object toJavaArray(String type, List list) {
      Class clazz = (Class)primitiveTypeMap.get(type);
      if (clazz == null) {
         ClassLoader loader = Thread.currentThread().getContextClassLoader();

         try {
            if (loader != null) {
               clazz = loader.loadClass(type);
            }
         } catch (Throwable e) {
         }

         if (clazz == null) {
            throw new UnknownTypeException(type);
         }
      }

      Object retval = java.lang.reflect.Array.newInstance(clazz, list.size());

      for(int i = 0; i < list.size(); ++i) {
         java.lang.reflect.Array.set(retval, i, ClassUtility.cast(list.get(i), clazz));
      }

      return retval;
   }

   /**
    * Converts a value for a declared type name, ignoring case. A null type or value, "any",
    * "query" and unknown names return the value unchanged. "array", "binary", "struct", "string",
    * "guid" and "uuid" use the matching converter. "boolean" and "numeric" map an empty string to
    * null, and "xml" returns the first node of the converted XML.
    */
   public static Object translate(Object suppliedObject, String type) {
      if (type != null && suppliedObject != null) {
         if (type.equalsIgnoreCase("any")) {
            return suppliedObject;
         } else if (type.equalsIgnoreCase("array")) {
            return _Array(suppliedObject);
         } else if (type.equalsIgnoreCase("binary")) {
            return _Binary(suppliedObject);
         } else if (type.equalsIgnoreCase("boolean")) {
            if (suppliedObject == null) {
               return null;
            } else {
               return suppliedObject instanceof String && ((String)suppliedObject).length() == 0 ? null : _boolean(suppliedObject);
            }
         } else if (type.equalsIgnoreCase("date")) {
            // When normal date conversion fails, a client call retries the text with jsDateFormat;
            // outside a client call the value is returned unconverted, and a failed retry rethrows
            // the first error.
            try {
               return _Date(suppliedObject);
            } catch (Exception ex) {
               try {
                  synchronized(jsDateFormat) {
                     return FusionContext.getCurrent().isCFClientCall() ? jsDateFormat.parse((String)suppliedObject) : suppliedObject;
                  }
               } catch (ParseException e) {
                  throw ex;
               }
            }
         } else if (type.equalsIgnoreCase("guid")) {
            return _String(suppliedObject);
         } else if (type.equalsIgnoreCase("numeric")) {
            return suppliedObject instanceof String && ((String)suppliedObject).length() == 0 ? null : _double(suppliedObject);
         } else if (type.equalsIgnoreCase("query")) {
            return suppliedObject;
         } else if (type.equalsIgnoreCase("string")) {
            return _String(suppliedObject);
         } else if (type.equalsIgnoreCase("struct")) {
            return _Map(suppliedObject);
         } else if (type.equalsIgnoreCase("uuid")) {
            return _String(suppliedObject);
         } else if (type.equalsIgnoreCase("xml")) {
            XmlNodeList x = _Xml(suppliedObject);
            return x.getFirstNode();
         } else {
            return suppliedObject;
         }
      } else {
         return suppliedObject;
      }
   }

   /**
    * Raised by toJavaArray for a type name it cannot resolve; classtype holds that name.
    */
   public static class UnknownTypeException extends ApplicationException {
      public String classtype;

      public UnknownTypeException(String type) {
         this.classtype = type;
      }
   }

   /**
    * value holds the rejected text.
    */
   public static class BooleanStringConversionException extends ExpressionException {
      public String value;

      BooleanStringConversionException(String s) {
         this.value = s;
      }
   }

   /**
    * sourceType is the class of the value that could not be read as a boolean.
    */
   public static class BooleanConversionException extends ExpressionException {
      public Class sourceType;

      BooleanConversionException(Class c) {
         this.sourceType = c;
      }
   }

   /**
    * Range failure from the narrowing converters; type is one of the names they pass, and number
    * is the rejected value.
    */
   public static class OutOfBoundsException extends ExpressionException {
      private String type;
      public double number;

      OutOfBoundsException(String type, double d) {
         this.type = type;
         this.number = d;
      }

      /**
       * Chooses the message key from type: integer, short, long, byte and float each have their
       * own key, and any other type falls back to the inherited message.
       */
      public String getMessage() {
         if (this.type == null) {
            return super.getMessage();
         } else if (this.type.equals("integer")) {
            return getString(this, "messageInt", this.locale);
         } else if (this.type.equals("short")) {
            return getString(this, "messageShort", this.locale);
         } else if (this.type.equals("long")) {
            return getString(this, "messageLong", this.locale);
         } else if (this.type.equals("byte")) {
            return getString(this, "messageByte", this.locale);
         } else {
            return this.type.equals("float") ? getString(this, "messageFloat", this.locale) : super.getMessage();
         }
      }
   }

   /**
    * source holds the rejected text or, for an unsupported object, its class name.
    */
   public static class NumberConversionException extends ExpressionException {
      public String source;

      public NumberConversionException(String source) {
         this.source = source;
      }
   }

   /**
    * Raised by _Array for a value that is neither a FastArray nor a List.
    */
   public static class ArrayConversionException extends ExpressionException {
      public final Class sourceType;

      ArrayConversionException(Class sourceType) {
         this.sourceType = sourceType;
      }
   }

   /**
    * As a subclass, it lets handlers of ComplexObjectException also catch the byte-array case from
    * _String.
    */
   public static class ComplexByteArrayException extends CfJspPage.ComplexObjectException {
   }

   /**
    * value is Class.toString of the source type, so it carries a "class " or "interface " prefix,
    * or else the boolean's text.
    */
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
     * Raised by _Date(String) for text it cannot read; value holds the trimmed text.
     */
    public static class DateStringConversionException extends ExpressionException {
        public String value;

        DateStringConversionException(String value) {
            this.value = value;
        }
    }

    /**
     * getOtype reports the offending value's class name, or "null".
     */
    public static class QueryCastException extends NeoException {
        private Object x;

        public QueryCastException(Object x) {
            this.x = x;
        }

        public String getOtype() {
            if (x != null) {
                return x.getClass().getName();
            } else {
                return "null";
            }
        }
    }

    /**
     * Raised by _Xml; getOtype works as in QueryCastException.
     */
    public static class XmlCastException extends NeoException {
        private Object x;

        public XmlCastException(Object x) {
            this.x = x;
        }

        public String getOtype() {
            if (x != null) {
                return x.getClass().getName();
            } else {
                return "null";
            }
        }
    }

    /**
     * Raised by _Image when no image service is present or it does not recognise the value.
     */
    public static class ImageCastException extends NeoException {
        private Object x;

        public ImageCastException(Object x) {
            this.x = x;
        }

        public String getOtype() {
            if (x != null) {
                return x.getClass().getName();
            } else {
                return "null";
            }
        }
    }

    /**
     * obj holds either the out-of-range number as a Double or the string that was too long.
     */
    public static class CharCastException extends NeoException {
        public Object obj;

        public CharCastException(Object obj) {
            this.obj = obj;
        }
    }

    /**
     * Raised by _FileObject for anything that is not a FileStreamWrapper.
     */
    public static class FileObjectCastException extends NeoException {
        public Object obj;

        public FileObjectCastException(Object obj) {
            this.obj = obj;
        }

        public String getOtype() {
            if (obj != null) {
                return obj.getClass().getName();
            } else {
                return "null";
            }
        }
    }
}
