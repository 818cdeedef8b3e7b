/*
 * Binds the CFLocale operations to one java.util.Locale and a display name, both fixed by
 * whichever constructor runs. ParseDateTime builds non-lenient DateFormat instances on every call
 * and tries combined date-time styles first, then separate time and date patterns through one
 * shared ParsePosition. Input that is not consumed to its end is rejected. The FormatDate and
 * FormatTime methods either map a style keyword to a DateFormat style or rewrite the caller's mask
 * into a SimpleDateFormat pattern, quoting unknown characters as literals. Number parsing and
 * formatting pass the locale on to CFNumberFormat, and IsDate turns ParseDateTime's exceptions
 * into false.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.Array;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalDateFormatException;
import coldfusion.runtime.OleDateTime;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CFLocaleBase
  implements CFLocale
{
  /**
   * Thrown by ParseDateTime when text is left unparsed or neither a date nor a time was found;
   * datetime keeps the input before trimming.
   */
  public static class InvalidDateTimeException extends ExpressionException
  {
    public String datetime;
    private final CFLocaleBase owner;

    public InvalidDateTimeException (CFLocaleBase owner, String date)
    {
      this.owner = owner; 
      this.datetime = date;
    }
  }

  /**
   * Backing Java locale passed to every DateFormat, Calendar and CFNumberFormat call; set once by
   * the constructor.
   */
  Locale locale = null;

  /**
   * Display name returned by GetCFLocaleString; the language/country constructor leaves this
   * initial value in place for any pair it does not recognise.
   */
  protected String CFString = "English (US)";

  /**
   * Time fields come from the first time pattern that matches, date fields from the first date
   * pattern, and a combined date-time match fills whichever part is still missing.
   */
  public OleDateTime ParseDateTime(String indate)
  {
    int hour = 0;
    int min = 0;
    int sec = 0;
    int month = 0;
    int date = 0;
    int year = 0;

    Array arrayDTs = new Array(1);
    Array arrayDs = new Array(1);

    // Style constants follow DateFormat: 0 FULL, 1 LONG, 2 MEDIUM, 3 SHORT.
    DateFormat datetimeshort = DateFormat.getDateTimeInstance(3, 3, this.locale);

    DateFormat datetimemedium = DateFormat.getDateTimeInstance(2, 2, this.locale);

    DateFormat datetimelong = DateFormat.getDateTimeInstance(1, 1, this.locale);

    DateFormat datetimefull = DateFormat.getDateTimeInstance(0, 0, this.locale);

    DateFormat dateshort = DateFormat.getDateInstance(3, this.locale);

    DateFormat datemedium = DateFormat.getDateInstance(2, this.locale);

    DateFormat datelong = DateFormat.getDateInstance(1, this.locale);

    DateFormat datefull = DateFormat.getDateInstance(0, this.locale);

    // Taking a SHORT instance and then applying a fixed pattern keeps the locale's symbols while
    // pinning the field layout.
    DateFormat customDate4 = DateFormat.getDateInstance(3, this.locale);
    ((SimpleDateFormat)customDate4).applyPattern("yyyy-MM-dd");

    DateFormat customDate5 = DateFormat.getDateInstance(3, this.locale);
    ((SimpleDateFormat)customDate5).applyPattern("dd.MM.yyyy");

    DateFormat customDate6 = DateFormat.getDateInstance(3, this.locale);
    ((SimpleDateFormat)customDate6).applyPattern("dd/MM/yyyy");

    DateFormat timeshort = DateFormat.getTimeInstance(3, this.locale);

    DateFormat timemedium = DateFormat.getTimeInstance(2, this.locale);

    DateFormat timelong = DateFormat.getTimeInstance(1, this.locale);

    DateFormat timefull = DateFormat.getTimeInstance(0, this.locale);

    DateFormat customTime1 = DateFormat.getTimeInstance(3, this.locale);
    ((SimpleDateFormat)customTime1).applyPattern("h:mm:ss a");

    DateFormat customTime2 = DateFormat.getTimeInstance(3, this.locale);
    ((SimpleDateFormat)customTime2).applyPattern("H:mm:ss");

    DateFormat customTime3 = DateFormat.getTimeInstance(3, this.locale);
    ((SimpleDateFormat)customTime3).applyPattern("h:mm a");

    DateFormat customTime4 = DateFormat.getTimeInstance(3, this.locale);
    ((SimpleDateFormat)customTime4).applyPattern("H:mm");

    // Combined styles are tried from FULL to SHORT, and the first non-null parse wins.
    arrayDTs.add(0, datetimefull);
    arrayDTs.add(1, datetimelong);
    arrayDTs.add(2, datetimemedium);
    arrayDTs.add(3, datetimeshort);

    // Order matters: the loops below take the first time pattern that parses, so the fixed
    // patterns are tried before the locale MEDIUM and SHORT time styles, and customTime1 with
    // seconds before customTime3 without.
    arrayDs.add(0, timefull);
    arrayDs.add(1, timelong);
    arrayDs.add(2, customTime1);
    arrayDs.add(3, customTime2);
    arrayDs.add(4, customTime3);
    arrayDs.add(5, customTime4);
    arrayDs.add(6, timemedium);
    arrayDs.add(7, timeshort);

    arrayDs.add(8, dateshort);
    arrayDs.add(9, datemedium);
    arrayDs.add(10, datefull);
    arrayDs.add(11, datelong);
    arrayDs.add(12, customDate4);
    arrayDs.add(13, customDate5);
    arrayDs.add(14, customDate6);

    // entries of arrayDs before this index are time formats, the rest are date formats
    int dateStartPoint = 8;

    // Non-lenient parsing rejects out-of-range fields such as hour 25 instead of rolling them into
    // the next day.
    datetimeshort.setLenient(false);
    datetimemedium.setLenient(false);
    datetimelong.setLenient(false);
    datetimefull.setLenient(false);
    dateshort.setLenient(false);
    datemedium.setLenient(false);
    datelong.setLenient(false);
    datefull.setLenient(false);
    timeshort.setLenient(false);
    timemedium.setLenient(false);
    timelong.setLenient(false);
    timefull.setLenient(false);
    customDate4.setLenient(false);
    customDate5.setLenient(false);
    customDate6.setLenient(false);
    customTime1.setLenient(false);
    customTime2.setLenient(false);
    customTime3.setLenient(false);
    customTime4.setLenient(false);

    // One ParsePosition is shared by every attempt: a failed parse leaves its index unchanged and
    // a successful one advances it, so a later pattern starts where the last match stopped.
    ParsePosition pos = new ParsePosition(0);
    // Positions are compared with the trimmed length; empty or blank input gives length 0, skips
    // the second stage, and ends at the throw for no date and no time.
    String stDate = indate.trim();

    Date dt = null;
    Date d = null;
    Date t = null;

    // The Calendar uses the default zone, as do the DateFormat instances and the Date constructor
    // below, so the fields read back match what was parsed.
    TimeZone tz = TimeZone.getDefault();
    Calendar cal = Calendar.getInstance(tz, this.locale);

    for (int i = 0; i < arrayDTs.size(); i++)
    {
      
      dt = ((DateFormat)arrayDTs.get(i)).parse(stDate, pos);
      if (null != dt)
        break;
    }
        
    // Second stage, entered only when no combined style consumed the whole string: time patterns
    // below dateStartPoint are tried until one matches, then date patterns until one matches.
    if (pos.getIndex() != stDate.length())
    {
      pos.setIndex(0);
      pos.setErrorIndex(0);
      for (int i = 0; i < arrayDs.size(); ++i)
      {
        
        // Once t is set, the remaining time indexes fall to the else branch and are skipped by its
        // continue.
        if ((i < dateStartPoint) && (null == t))
        {
          t = ((DateFormat)arrayDs.get(i)).parse(stDate, pos);

          // A match that reaches the end while an error index is still recorded is discarded and
          // the position rewound to 0.
          if ((t != null) && (pos.getIndex() == stDate.length()) && (pos.getErrorIndex() > 0))
          {
            pos.setIndex(0);

            t = null;
          }
          // Clearing the error index after each attempt means the check above sees only the
          // current parse.
          pos.setErrorIndex(0);
          
        }
        else
        {
          if ((i < dateStartPoint) || (null != d))
            continue;
          d = ((DateFormat)arrayDs.get(i)).parse(stDate, pos);

          if ((d != null) && (pos.getIndex() == stDate.length()) && (pos.getErrorIndex() > 0))
          {
            pos.setIndex(0);

            d = null;
          }
          pos.setErrorIndex(0);
        }
       
        // Stop once something has matched and the whole string is consumed; otherwise keep trying
        // the remaining patterns.
        if ((dt == null) && (d == null) && (t == null) || (pos.getIndex() < stDate.length()))
          continue;

        break;
      }

      // Third stage: a match that consumed only a prefix leaves a remainder, which is trimmed and
      // parsed on its own from a fresh position.
      int posIndex = pos.getIndex();
      int strlen = stDate.length();
      if ((posIndex < strlen) && (posIndex > 0))
      {
        String mDate = stDate.substring(posIndex).trim();

        int oldIndex = posIndex;

        pos.setIndex(0);
        pos.setErrorIndex(0);
        // If nothing in the remainder matches, pos keeps index 0 from the reset and the strict
        // check below throws.
        for (int i = 0; i < arrayDs.size(); ++i)
        {
          if ((i < dateStartPoint) && (null == t))
          {
            t = ((DateFormat)arrayDs.get(i)).parse(mDate, pos);

            if ((t != null) && (pos.getIndex() == mDate.length()) && (pos.getErrorIndex() > 0))
            {
              pos.setIndex(0);

              t = null;
            }
            pos.setErrorIndex(0);
            
          }
          else
          {
            if ((i < dateStartPoint) || (null != d))
              continue;
            d = ((DateFormat)arrayDs.get(i)).parse(mDate, pos);

            if ((d != null) && (pos.getIndex() == mDate.length()) && (pos.getErrorIndex() > 0))
            {
              pos.setIndex(0);

              d = null;
            }
            pos.setErrorIndex(0);
          }

          if ((dt == null) && (d == null) && (t == null) || (pos.getIndex() < mDate.length()))
            continue;
          // Maps the remainder's position back onto stDate, with + 1 for one separator character;
          // for "2020-12-25 10:30", if customDate4 is the first date pattern to match it stops at
          // 10, customTime4 then consumes "10:30" to 5, and 10 + 5 + 1 = 16 equals the full
          // length.
          pos.setIndex(oldIndex + pos.getIndex() + 1);

          break;
        }
      }
    }

    boolean bIsStrictParsing = true;

    // Any unparsed trailing text rejects the whole input.
    if ((pos.getIndex() != stDate.length()) && (bIsStrictParsing))
    {
      throw new InvalidDateTimeException(this,indate);
    }

    boolean bTimeSet = false;
    boolean bDateSet = false;

    if (t != null)
    {
      cal.setTime(t);

      // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND.
      hour = cal.get(11);
      min = cal.get(12);
      sec = cal.get(13);

      bTimeSet = true;
    }

    if (d != null)
    {
      cal.clear();
      cal.setTime(d);

      // Fields 2, 5 and 1 are MONTH (zero-based), DAY_OF_MONTH and YEAR; 1900 is subtracted
      // because the Date constructor below takes years as offsets from 1900.
      month = cal.get(2);
      date = cal.get(5);
      year = cal.get(1) - 1900;

      bDateSet = true;
    }

    // The combined match supplies only the parts that the separate time or date patterns did not.
    if ((dt != null) & ((!bDateSet) || (!bTimeSet)))
    {
      cal.clear();
      cal.setTime(dt);

      if (!bDateSet)
      {
        month = cal.get(2);
        date = cal.get(5);
        year = cal.get(1) - 1900;

        bDateSet = true;
      }

      if (!bTimeSet)
      {
        hour = cal.get(11);
        min = cal.get(12);
        sec = cal.get(13);

        bTimeSet = true;
      }
    }

    // no date part: fall back to 30 December 1899
    if (!bDateSet)
    {
      // In the Date constructor's encoding, year -1 means 1899 and month 11 means December.
      month = 11;
      date = 30;
      year = -1;
    }

    // A date without a time yields midnight.
    if (!bTimeSet)
    {
      hour = 0;
      min = 0;
      sec = 0;
    }

    // Reached with no fields only when nothing parsed and the position check still passed, as with
    // empty input.
    if ((!bTimeSet) && (!bDateSet))
    {
      throw new InvalidDateTimeException(this,indate);
    }

    // The deprecated Date constructor reads the fields in the default time zone, and its
    // millisecond value seeds the OleDateTime; this is the only return, so the result is never
    // null.
    OleDateTime newDate = new OleDateTime(new Date(year, month, date, hour, min, sec).getTime());

    return newDate;
  }

  /**
   * Returns true when every char passes Character.isDigit, which also accepts non-ASCII digits; an
   * empty string gives true because the loop never runs.
   */
  public static boolean isNumberOnly(String inpStr)
  {
    char[] inpChars = inpStr.toCharArray();
    boolean result = true;
    for (int i = 0; i < inpStr.length(); ++i) {
      if (Character.isDigit(inpChars[i]))
        result &= true;
      else
        result &= false;
    }
    return result;
  }

  /**
   * Maps a language/country pair, compared without regard to case, to a display name, while the
   * Locale is built from the arguments as given; for languages that list one, an empty country
   * selects the standard name, so ("de", "") gives German (Standard).
   */
  public CFLocaleBase(String language, String country)
  {
    // Language no with country NO@nynorsk becomes a Locale with the variant Nynorsk rather than a
    // country containing '@'.
    if ((language.equalsIgnoreCase("no")) && (country.equalsIgnoreCase("NO@nynorsk")))
    {
      this.locale = new Locale("no", "NO", "Nynorsk");
      this.CFString = "Norwegian (Nynorsk)";
    }
    else
    {
      this.locale = new Locale(language, country);

      if ((language.equalsIgnoreCase("nl")) && (country.equalsIgnoreCase("BE")))
      {
        CFString = "Dutch (Belgian)";
      }
      else if (((language.equalsIgnoreCase("nl")) && (country.equalsIgnoreCase("NL"))) || 
        ((language.equalsIgnoreCase("nl")) && (country.length() == 0)))
      {
        CFString = "Dutch (Standard)";
      }
      else if ((language.equalsIgnoreCase("en")) && (country.equalsIgnoreCase("AU")))
      {
        CFString = "English (Australian)";
      }
      else if ((language.equalsIgnoreCase("en")) && (country.equalsIgnoreCase("CA")))
      {
        CFString = "English (Canadian)";
      }
      else if ((language.equalsIgnoreCase("en")) && (country.equalsIgnoreCase("NZ")))
      {
        CFString = "English (New Zealand)";
      }
      else if ((language.equalsIgnoreCase("en")) && (country.equalsIgnoreCase("GB")))
      {
        CFString = "English (UK)";
      }
      else if (((language.equalsIgnoreCase("en")) && (country.equalsIgnoreCase("US"))) || 
        ((language.equalsIgnoreCase("en")) && (country.length() == 0)))
      {
        CFString = "English (US)";
      }
      else if ((language.equalsIgnoreCase("fr")) && (country.equalsIgnoreCase("BE")))
      {
        CFString = "French (Belgian)";
      }
      else if ((language.equalsIgnoreCase("fr")) && (country.equalsIgnoreCase("CA")))
      {
        CFString = "French (Canadian)";
      }
      else if (((language.equalsIgnoreCase("fr")) && (country.equalsIgnoreCase("FR"))) || 
        ((language.equalsIgnoreCase("fr")) && (country.length() == 0)))
      {
        CFString = "French (Standard)";
      }
      else if ((language.equalsIgnoreCase("fr")) && (country.equalsIgnoreCase("CH")))
      {
        CFString = "French (Swiss)";
      }
      else if ((language.equalsIgnoreCase("de")) && (country.equalsIgnoreCase("AT")))
      {
        CFString = "German (Austrian)";
      }
      else if (((language.equalsIgnoreCase("de")) && (country.equalsIgnoreCase("DE"))) || 
        ((language.equalsIgnoreCase("de")) && (country.length() == 0)))
      {
        CFString = "German (Standard)";
      }
      else if ((language.equalsIgnoreCase("de")) && (country.equalsIgnoreCase("CH")))
      {
        CFString = "German (Swiss)";
      }
      else if (((language.equalsIgnoreCase("it")) && (country.equalsIgnoreCase("IT"))) || 
        ((language.equalsIgnoreCase("it")) && (country.length() == 0)))
      {
        CFString = "Italian (Standard)";
      }
      else if ((language.equalsIgnoreCase("it")) && (country.equalsIgnoreCase("CH")))
      {
        CFString = "Italian (Swiss)";
      }
      else if (((language.equalsIgnoreCase("no")) && (country.equalsIgnoreCase("NO"))) || 
        ((language.equalsIgnoreCase("no")) && (country.length() == 0)))
      {
        CFString = "Norwegian (Bokmal)";
      }
      else if ((language.equalsIgnoreCase("pt")) && (country.equalsIgnoreCase("BR")))
      {
        CFString = "Portuguese (Brazilian)";
      }
      else if (((language.equalsIgnoreCase("pt")) && (country.equalsIgnoreCase("PT"))) || 
        ((language.equalsIgnoreCase("pt")) && (country.length() == 0)))
      {
        CFString = "Portuguese (Standard)";
      }
      else if ((language.equalsIgnoreCase("es")) && (country.equalsIgnoreCase("MX")))
      {
        CFString = "Spanish (Mexican)";
      }
      else if (((language.equalsIgnoreCase("es")) && (country.equalsIgnoreCase("ES"))) || 
        ((language.equalsIgnoreCase("es")) && (country.length() == 0)))
      {
        CFString = "Spanish (Standard)";
      }
      else if (((language.equalsIgnoreCase("sv")) && (country.equalsIgnoreCase("SE"))) || 
        ((language.equalsIgnoreCase("sv")) && (country.length() == 0)))
      {
        CFString = "Swedish";
      }
      else if (((language.equalsIgnoreCase("ja")) && (country.equalsIgnoreCase("JP"))) || 
        ((language.equalsIgnoreCase("ja")) && (country.length() == 0)))
      {
        CFString = "Japanese";
      }
      else if (((language.equalsIgnoreCase("ko")) && (country.equalsIgnoreCase("KR"))) || 
        ((language.equalsIgnoreCase("ko")) && (country.length() == 0)))
      {
        CFString = "Korean";
      }
      else if (((language.equalsIgnoreCase("zh")) && (country.equalsIgnoreCase("CN"))) || 
        ((language.equalsIgnoreCase("zh")) && (country.length() == 0)))
      {
        CFString = "Chinese (China)";
      }
      else if ((language.equalsIgnoreCase("zh")) && (country.equalsIgnoreCase("HK")))
      {
        CFString = "Chinese (Hong Kong)";
      }
      else
      {
        // Any pair not matched above returns here with CFString unchanged.
        if (!(language.equalsIgnoreCase("zh")) || 
          (!(country.equalsIgnoreCase("TW"))))
          return;
        CFString = "Chinese (Taiwan)";
      }
    }
  }

  /**
   * Splits a Java-style tag on underscores into language, country and variant, so "no_NO_NY" gives
   * (no, NO, NY) and "en" gives (en, ""); the variant is everything after the second underscore,
   * and the raw tag becomes the display name.
   */
  public CFLocaleBase(String java_locale)
  {
    this.CFString = java_locale;

    String language = java_locale;
    String country = "";
    String variation = null;

    int i = java_locale.indexOf('_');

    if (i != -1) {
      language = java_locale.substring(0, i);
      country = java_locale.substring(i + 1);
      // 95 is the char code of '_'.
      int j = country.indexOf(95);
      if (j != -1) {
        variation = country.substring(j + 1);
        country = country.substring(0, j);
      }
    }

    if (variation != null)
      this.locale = new Locale(language, country, variation);
    else
      this.locale = new Locale(language, country);
  }

  public CFLocaleBase(Locale locale)
  {
    // The display name is the Locale's own toString form, such as en_US.
    this.CFString = locale.toString();
    this.locale = locale;
  }

  /**
   * Hands the mask and this object's locale to CFNumberFormat.LsNumberFormat, where all mask
   * handling happens.
   */
  public String FormatNumber(double number, String mask)
    throws CFLocaleNumberFormatException
  {
    Locale loc = GetJavaLocaleObj();

    String result = CFNumberFormat.LsNumberFormat(number, mask, loc);

    return result;
  }  

  /**
   * Style keywords short, medium, long and full, in any case, select a DateFormat date style, and
   * any other mask is rewritten; for "dddd, mmmm d" the comma is quoted to give "dddd',' mmmm d",
   * the run of d becomes E and m becomes M, yielding "EEEE',' MMMM d".
   */
  public String FormatDate(Date DateInJava, String mask) throws CFLocaleDateFormatException
  {
    // A null date is rejected with a null mask before the mask is read.
    if (DateInJava == null) {
      throw new CFLocaleDateFormatException(null);
    }
    StringBuffer newMaskSb = new StringBuffer("");

    String allowedChars = "hHmMsSdDmMyYgG-/ ";

    boolean bOpenQuote = false;

    if (mask.toLowerCase().equals("short")) {
      DateFormat dateshort = 
        DateFormat.getDateInstance(3, this.locale);

      return dateshort.format(DateInJava);
    }
    if (mask.toLowerCase().equals("medium")) {
      DateFormat datemed = 
        DateFormat.getDateInstance(2, this.locale);

      return datemed.format(DateInJava);
    }
    if (mask.toLowerCase().equals("long")) {
      DateFormat datelong = 
        DateFormat.getDateInstance(1, this.locale);

      return datelong.format(DateInJava);
    }
    if (mask.toLowerCase().equals("full")) {
      DateFormat datefull = 
        DateFormat.getDateInstance(0, this.locale);

      return datefull.format(DateInJava);
    }

    // Characters outside allowedChars are gathered into single-quoted literal runs, and
    // apostrophes in the mask are dropped so they cannot end a run early.
    for (int x = 0; x < mask.length(); x++) {
      if (allowedChars.lastIndexOf(mask.substring(x, x + 1)) < 0) {
        if (!(bOpenQuote)) {
          newMaskSb.append("'");
          bOpenQuote = true;
        }
        if (!(mask.substring(x, x + 1).equals("'")))
          newMaskSb.append(mask.substring(x, x + 1));
      }
      else {
        if (bOpenQuote) {
          newMaskSb.append("'");
          bOpenQuote = false;
        }
        newMaskSb.append(mask.substring(x, x + 1));
      }
    }
    if (bOpenQuote) {
      newMaskSb.append("'");
    }

    mask = newMaskSb.toString();

    // sb is the same buffer whose text is now mask, so indexes found in mask address the same
    // characters in sb.
    StringBuffer sb = newMaskSb;
    int len = mask.length();
    int i = 0;
    // Each run that starts with ddd, matched without regard to case, is overwritten to its end
    // with E (day-of-week name); shorter runs stay as day of month.
    while ((i < len) && (i != -1))
    {
      i = mask.toLowerCase().indexOf("ddd", i);
      if (i != -1) {
        while ((i < len) && (mask.toLowerCase().charAt(i) == 'd')) {
          sb.setCharAt(i++, 'E');
        }
      }
    }

    // Quoted runs hold only characters outside allowedChars, so these swaps never touch literal
    // text: every m becomes month M, g era G, Y year y and D day d.
    mask = sb.toString().replace('m', 'M').replace('g', 'G').replace('Y', 'y').replace('D', 'd');

    DateFormat sdf = new SimpleDateFormat(mask, this.locale);

    return sdf.format(DateInJava);
  }

  /**
   * The default date format uses the locale's MEDIUM style.
   */
  public String FormatDate(Date DateInJava)
    throws CFLocaleDateFormatException
  {
    if (DateInJava == null) {
      throw new CFLocaleDateFormatException(null);
    }
    DateFormat datemed = 
      DateFormat.getDateInstance(2, this.locale);

    return datemed.format(DateInJava);
  }

  /**
   * The default time format uses the locale's SHORT style.
   */
  public String FormatTime(Date TimeInJava)
    throws CFLocaleDateFormatException
  {
    if (TimeInJava == null) {
      throw new CFLocaleTimeFormatException(null);
    }
    DateFormat timemed = 
      DateFormat.getTimeInstance(3, this.locale);

    return timemed.format(TimeInJava);
  }

  /**
   * Uses the same keyword and quoting scheme as FormatDate with a time alphabet, then maps S to s,
   * L or l to S, M to m, and t or T to a; "h:mm t" becomes "h:mm a", and because only a single t
   * appears the markers are A and P, giving for example 3:05 P.
   */
  public String FormatTime(Date TimeInJava, String mask)
    throws CFLocaleDateFormatException
  {
    if (TimeInJava == null) {
      throw new CFLocaleTimeFormatException(null);
    }
    StringBuffer newMaskSb = new StringBuffer("");

    String allowedChars = "HMSLThmslt: dDmMyYgG-/";

    boolean bOpenQuote = false;

    if (mask.toLowerCase().equals("short")) {
      DateFormat dateshort = 
        DateFormat.getTimeInstance(3, this.locale);

      return dateshort.format(TimeInJava);
    }
    if (mask.toLowerCase().equals("medium")) {
      DateFormat datemed = 
        DateFormat.getTimeInstance(2, this.locale);

      return datemed.format(TimeInJava);
    }
    if (mask.toLowerCase().equals("long")) {
      DateFormat datelong = 
        DateFormat.getTimeInstance(1, this.locale);

      return datelong.format(TimeInJava);
    }
    if (mask.toLowerCase().equals("full")) {
      DateFormat datefull = 
        DateFormat.getTimeInstance(0, this.locale);

      return datefull.format(TimeInJava);
    }

    for (int x = 0; x < mask.length(); x++) {
      int allowedIndex = allowedChars.lastIndexOf(mask.substring(x, x + 1));
      if (allowedIndex < 0) {
        if (!(bOpenQuote)) {
          newMaskSb.append("'");
          bOpenQuote = true;
        }
        if (!(mask.substring(x, x + 1).equals("'")))
          newMaskSb.append(mask.substring(x, x + 1));
      }
      else {
        if (bOpenQuote) {
          newMaskSb.append("'");

          bOpenQuote = false;
        }
        newMaskSb.append(mask.substring(x, x + 1));
      }
    }
    if (bOpenQuote) {
      newMaskSb.append("'");
    }

    mask = newMaskSb.toString();
    // Kept apart from mask, which the T test below reads before t and T become a.
    String javaMask = mask.replace('S', 's').replace('L', 'S').replace('l', 'S').replace('M', 'm').replace('t', 'a').replace('T', 'a');

    // A T with no second T beside it, in either case, selects one-letter markers; any TT or tt
    // keeps the locale's full AM/PM strings.
    if ((mask.toUpperCase().indexOf('T') > -1) && 
      (mask.toUpperCase().indexOf("TT") == -1)) {
      String[] AMPM = new String[2];
      AMPM[0] = "A";
      AMPM[1] = "P";
      // Starting from this locale's symbols keeps its month and day names, and only the AM/PM
      // strings are replaced.
      DateFormatSymbols dfs = new DateFormatSymbols(this.locale);
      dfs.setAmPmStrings(AMPM);

      DateFormat sdf = new SimpleDateFormat(javaMask, dfs);

      return sdf.format(TimeInJava);
    }

    DateFormat sdf = new SimpleDateFormat(javaMask, this.locale);

    return sdf.format(TimeInJava);
  }

  /**
   * Hands the text and this object's locale to CFNumberFormat.LsParseNumber.
   */
  public double ParseNumber(String NumAsString) throws CFLocaleNumberFormatException
  {
    Locale loc = GetJavaLocaleObj();

    return CFNumberFormat.LsParseNumber(NumAsString, loc);
  }

  /**
   * True whenever ParseDateTime returns, because it never returns null; either caught exception
   * gives false, and any other exception propagates.
   */
  public boolean IsDate(String DateAsString)
  {
    try {
      if (ParseDateTime(DateAsString) != null)
        return true;
      return false;
    }
    catch (IllegalDateFormatException e) {
      return false; } catch (InvalidDateTimeException ie) {
    }
    return false;
  }

  public String GetCFLocaleString()
  {
    return this.CFString;
  }

  public Locale GetJavaLocaleObj() {
    return this.locale;
  }

	/**
	 * Expression exception carrying a time-zone name in its public timeZone field.
	 */
	public static class InvalidTimezoneException extends ExpressionException 
	{

		public String timeZone;
		
		public InvalidTimezoneException(String zone)
		{
			timeZone = zone;
		}
	}
}
