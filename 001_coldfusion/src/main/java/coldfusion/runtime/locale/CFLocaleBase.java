/*
 * Implements CFLocale on top of java.text date formats for one Java Locale, which a constructor
 * picks along with a display name that GetCFLocaleString returns. Free-form parsing goes through
 * the one-argument ParseDateTime. It tries per-thread, cached, non-lenient formatter lists in a
 * fixed order: first whole date-times, then separate date and time pieces. It then builds an
 * OleDateTime from whichever parts matched. Mask-based parsing and all formatting build a new
 * SimpleDateFormat on each call after DateUtils rewrites the mask. IsDate reuses the free-form
 * parser, and number work is handed to CFNumberFormat with this instance's Locale.
 */
package coldfusion.runtime.locale;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalDateFormatException;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.UTCOleDateTime;
import coldfusion.util.DateUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CFLocaleBase implements CFLocale 
{

   	/**
   	 * Every constructor sets this, and all formatter builders read it; it is package-visible, so
   	 * other classes in this package can read it directly.
   	 */
   	java.util.Locale locale = null;
	/**
	 * Replacement AM/PM symbols, used when a mask holds a single 't' marker but no "tt", so the
	 * marker prints or parses one letter.
	 */
	private static final String[] AMPM = { "A", "P"};
	/**
	 * Display name returned by GetCFLocaleString; it stays "English (US)" when the two-argument
	 * constructor finds no match for the language and country pair.
	 */
	protected String CFString = "English (US)";
	
	/**
	 * Each thread gets its own copy because SimpleDateFormat keeps mutable calendar state while
	 * parsing; a thread builds its array once through getDateTimeFormatters and reuses it for
	 * every later parse on this instance.
	 */
	private final ThreadLocal<DateFormat[]> arrayDTs = new ThreadLocal(); // some SimpleDateFormat objects for datetime
	/**
	 * Same per-thread caching, for the date-only and time-only formats used when no whole
	 * date-time format consumes the input.
	 */
	private final ThreadLocal<DateFormat[]> arrayDs = new ThreadLocal(); //some SimpleDateFormat objects for date and time	
	/**
	 * Only the three-argument constructor sets this, when CLDR is requested and reachable; when it
	 * is non-null it replaces the locale in custom-mask FormatDate.
	 */
	private DateFormatSymbols dfs;
	/**
	 * Shared by all instances; it stays null if the JDK class cannot be loaded or instantiated,
	 * and then getCLDRDateFormatSymbols returns null.
	 */
	private static Object CLDRLocaleProvider = null;
	
	static {
		// Instantiate the JDK's CLDR locale provider adapter if it is available
		try {
			// Loaded by name through reflection so this class still loads on a JDK without this
			// internal adapter; the catch below swallows any failure, including access errors.
			Class providerClass = Class.forName("sun.util.cldr.CLDRLocaleProviderAdapter");
			Constructor constructor = providerClass.getDeclaredConstructor();
			CLDRLocaleProvider = constructor.newInstance();
		} catch (Throwable e) {
			//Do nothing
		}
	}
	
	/**
	 * Builds this thread's date-time formatter array on first use and stores it, so later calls on
	 * the same thread skip construction.
	 */
	private DateFormat[] getDateTimeFormatters() {
		DateFormat[] dateFormats = arrayDTs.get();
		if (dateFormats == null) {
			dateFormats = initDateTimeFormatters();
			arrayDTs.set(dateFormats);
		}
		return dateFormats;
	}
	
	/**
	 * Builds and caches the date and time formatter array for the calling thread in the same way.
	 */
	private DateFormat[] getDateAndTimeFormatters() {
		DateFormat[] dateFormats = arrayDs.get();
		if (dateFormats == null) {
			dateFormats = initDateAndTimeFormatters();
			arrayDs.set(dateFormats);
		}
		return dateFormats;
	}
		
	private DateFormat[] initDateTimeFormatters(){
		// Array order is the order ParseDateTime tries them in: the locale styles from short to
		// full, then a pattern with a zone name, an ISO pattern with an offset, and a plain ISO
		// pattern without a zone.
		DateFormat arrayDTs[] = new DateFormat[7];
		
		//DateTime Format
		DateFormat datetimeshort = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);	
		DateFormat datetimemedium = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		DateFormat datetimelong = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
		DateFormat datetimefull = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
		DateFormat customDateTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", locale);
		DateFormat offsetDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", locale);
		DateFormat isoDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
		
		int i = 0;
		arrayDTs[i++] = datetimeshort;
		arrayDTs[i++] = datetimemedium;
		arrayDTs[i++] = datetimelong;
		arrayDTs[i++] = datetimefull;
		arrayDTs[i++] = customDateTime;
		arrayDTs[i++] = offsetDateTime;
		arrayDTs[i++] = isoDateTime;
		
		// Non-lenient parsing rejects out-of-range fields, such as month 13 or 31 April, instead
		// of rolling them into the next month.
		datetimeshort.setLenient(false);
		datetimemedium.setLenient(false);
		datetimelong.setLenient(false);
		datetimefull.setLenient(false);
		customDateTime.setLenient(false);
		offsetDateTime.setLenient(false);
		isoDateTime.setLenient(false);
		
		return arrayDTs;
	}
	
	private DateFormat[] initDateAndTimeFormatters(){

		// Slots 0 to 6 hold the seven date formats and slots 7 to 15 the nine time formats.
		// ParseDateTime relies on this split through timeStartPoint, and on slots 7 and 8 being
		// the full and long time styles.
		DateFormat arrayDs[] = new DateFormat[16];
		
		//Date Formats.
		DateFormat dateshort = DateFormat.getDateInstance(DateFormat.SHORT, locale); //' MM/dd/yy
		DateFormat datemedium = DateFormat.getDateInstance(DateFormat.MEDIUM, locale); //' MMM dd, yyyy
		DateFormat datelong = DateFormat.getDateInstance(DateFormat.LONG, locale); //'MMMM dd, yyyy
		DateFormat datefull = DateFormat.getDateInstance(DateFormat.FULL, locale); //'EEEE, MMMM dd, yyyy
		// Starts from a locale SHORT instance and casts it to SimpleDateFormat so applyPattern can
		// set a fixed pattern while the locale's symbols are kept; the cast assumes the locale
		// yields a SimpleDateFormat.
		DateFormat customDate4 = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		((SimpleDateFormat)customDate4).applyPattern("yyyy-MM-dd"); //'yyyy-MM-dd
		DateFormat customDate5 = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		((SimpleDateFormat)customDate5).applyPattern("dd.MM.yyyy"); //'dd.MM.yyyy
		DateFormat customDate6 = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		((SimpleDateFormat)customDate6).applyPattern("dd/MM/yyyy"); //'dd/MM/yyyy
		
		//Time formats	
		DateFormat timeshort = DateFormat.getTimeInstance(DateFormat.SHORT, locale); //'h:mm aa
		DateFormat timemedium = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale); //'h:mm:ss aa
		DateFormat timelong = DateFormat.getTimeInstance(DateFormat.LONG, locale); //'h:mm:ss aa z
		DateFormat timefull = DateFormat.getTimeInstance(DateFormat.FULL, locale);	//'h:mm:ss aa z		
		DateFormat customTime1 = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		((SimpleDateFormat)customTime1).applyPattern("H:mm:ss.S"); //H:mm:ss.S 24 hour format with milliseconds
		DateFormat customTime2 = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		((SimpleDateFormat)customTime2).applyPattern("h:mm:ss a"); //hh:mm:ss aa 12 hour format with seconds
		DateFormat customTime3 = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		((SimpleDateFormat)customTime3).applyPattern("H:mm:ss"); //HH:mm:ss 24 hour format with seconds
		DateFormat customTime4 = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		((SimpleDateFormat)customTime4).applyPattern("h:mm a"); //hh:mm a 12 hour format with minutes

		DateFormat customTime5 = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		((SimpleDateFormat)customTime5).applyPattern("H:mm"); // HH:mm only 24 hour time
		
		int i = 0;	
		// Entries are stored in a different order from their creation. Full comes before long for
		// dates; for times, full and long come first, then the custom patterns, with medium and
		// short last. Parsing keeps the first format that returns a result.
		arrayDs[i++] = dateshort;
		arrayDs[i++] = datemedium;
		arrayDs[i++] = datefull;	
		arrayDs[i++] = datelong;
		arrayDs[i++] = customDate4;
		arrayDs[i++] = customDate5;
		arrayDs[i++] = customDate6;
		
		arrayDs[i++] = timefull;
		arrayDs[i++] = timelong;
		arrayDs[i++] = customTime1;
		arrayDs[i++] = customTime2;
		arrayDs[i++] = customTime3;
		arrayDs[i++] = customTime4;
		arrayDs[i++] = customTime5;
		arrayDs[i++] = timemedium;
		arrayDs[i++] = timeshort;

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
		customTime5.setLenient(false);
		
		return arrayDs;
	}
	
	/**
	 * Parse a localized date string inputted by the user and return Date object
	 * 
	 * @param indate	date string to be parsed
	 * @return	OleDateTime	parsed date object
	 */
	public OleDateTime ParseDateTime(String indate) 
	{
		//parsed time
		int hour = 0;
		int min = 0;		
		int sec = 0;
		//parsed date
		int month = 0;
		int date = 0;
		int year = 0;
		
		//date formats to parse
		Date dt = null;
		Date d = null;
		Date t = null;
		// Must equal the number of date formats in the date-and-time array, so lower indices are
		// tried as dates and the rest as times.
		int timeStartPoint = 7;
		// One ParsePosition is shared across every attempt. A successful parse advances its index,
		// so a later time format starts where a date stopped; a failed parse leaves the index and
		// sets the error index instead.
		ParsePosition pos = new ParsePosition(0);
		String stDate = indate.trim();
		
		// Default zone and the locale's calendar, used both to split parsed Dates into fields and
		// for the daylight-saving check.
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(tz,locale);

		DateFormat[] arrayDTs = getDateTimeFormatters();

		// Tries the whole date-time formats in order and keeps the first non-null result, even if
		// it matched only a prefix of the input.
		for(int i = 0; i < arrayDTs.length; i++)
		{
			dt = arrayDTs[i].parse(stDate, pos);
			if(dt != null )
				break;
		}

		// Taken when no date-time format consumed the entire trimmed string; dt may still hold a
		// partial match, which later only fills missing parts.
		if(pos.getIndex() != stDate.length())
		{
			//if we could not parse date time try parsing date and time separately

			pos.setIndex(0);
			pos.setErrorIndex(0);

			DateFormat[] arrayDs = getDateAndTimeFormatters();

			// One pass that tries date formats until one matches and time formats until one
			// matches. Because the index is shared, "12/25/20 3:30 PM" can be read as a date
			// followed by a time from the remaining text.
			for ( int i = 0; i < arrayDs.length; i++ ){
				if (i < timeStartPoint && d == null) {
					d = arrayDs[i].parse(stDate, pos);
					// A match that reached the end while an error index is recorded is dropped,
					// and the position goes back to the start.
					if (d != null && (pos.getIndex() == stDate.length() && pos.getErrorIndex() > 0) ) {
						pos.setIndex(0);
						d = null;
					}
					// Cleared after every attempt so the next format's check starts from a zero
					// error index.
					pos.setErrorIndex(0);
				}
				else
				{
					if (i >= timeStartPoint && t == null) {
						t = arrayDs[i].parse(stDate, pos);
						if (t != null && (pos.getIndex() == stDate.length() && pos.getErrorIndex() > 0)) {
							pos.setIndex(0);
							t = null;
						}
						pos.setErrorIndex(0);
					}
				}

				// Stops as soon as something has matched and the whole string has been consumed.
				if(dt != null || d != null || t != null) {
					if(pos.getIndex() >= stDate.length()) {
						
						// The adjustment applies only at indices 7 and 8, the full and long time
						// styles. It also needs a date to have been found that falls in daylight
						// time in the default zone. The time is then shifted forward by the
						// calendar's DST offset for that date.
						if((i == 7 || i == 8) && t != null && d != null && tz.inDaylightTime(d) ) {
						//special check for time so that the time is always parsed as standard time.
						//APi returns time as dst.
						cal.setTime(d);
						long time = t.getTime() + cal.get(Calendar.DST_OFFSET);
						t = new Date(time);
						}
						break;
					}
				}
			}

			//parse remaining string starting from the parsing position
			int posIndex = pos.getIndex();
			int strlen = stDate.length();
			if((posIndex < strlen) && posIndex > 0)
			{
				String mDate = stDate.substring(posIndex).trim();
				pos.setIndex(0);
				pos.setErrorIndex(0);

				// Same date-then-time search over the remainder, keeping any d or t already found,
				// so only the missing part can be filled.
				for(int i = 0; i < arrayDs.length; i++){

					if (i < timeStartPoint && d == null) {
						d = arrayDs[i].parse(mDate, pos);
						if (d != null && (pos.getIndex() == mDate.length() && pos.getErrorIndex() > 0) ) {
							pos.setIndex(0);
							d = null;
						}
						pos.setErrorIndex(0);
					}

					if (i >= timeStartPoint && t == null) {
						t = arrayDs[i].parse(mDate, pos);
						if (t != null && (pos.getIndex() == mDate.length() && pos.getErrorIndex() > 0)) {
							pos.setIndex(0);
							t = null;
						}
						pos.setErrorIndex(0);
					}

					if(dt != null || d != null || t != null){
						if(pos.getIndex() >= mDate.length()) {
							// Maps the remainder's index back into stDate, with the extra 1
							// standing for one separator dropped by trim. Example: "12/25/20 3:30
							// PM" stops at 8, the remainder "3:30 PM" ends at 7, and 8 + 7 + 1 =
							// 16, the full length.
							pos.setIndex(posIndex + pos.getIndex() + 1);
							break;
						}
					}
				}
			}
		}

		// Any text left unconsumed on any path makes the input invalid.
		if(pos.getIndex() != stDate.length())
			throw new InvalidDateTimeException(indate);

		boolean bTimeSet = false;
		boolean bDateSet = false;

		//calculate time & date components
		if(t != null)
		{
			// Time fields come from t, date fields from d, and dt only fills whichever part
			// neither of them set.
			cal.setTime(t);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			min = cal.get(Calendar.MINUTE);
			sec = cal.get(Calendar.SECOND);
			bTimeSet = true;
		}


		if( d != null )
		{
			cal.clear();
			cal.setTime(d);
			month = cal.get(Calendar.MONTH);
			date = cal.get(Calendar.DAY_OF_MONTH);
			// Year is kept minus 1900 with a zero-based month, the form passed to OleDateTime
			// below.
			year = cal.get(Calendar.YEAR) - 1900;
			bDateSet = true;
		}


		if(dt != null & (!bDateSet || !bTimeSet))
		{
			cal.clear();
			cal.setTime(dt);

			if(!bDateSet)
			{
				month = cal.get(Calendar.MONTH);
				date = cal.get(Calendar.DAY_OF_MONTH);
				year = cal.get(Calendar.YEAR) - 1900;
				bDateSet = true;
			}
			if(!bTimeSet)
			{
				hour = cal.get(Calendar.HOUR_OF_DAY);
				min = cal.get(Calendar.MINUTE);
				sec = cal.get(Calendar.SECOND);
				bTimeSet = true;
			}
		}

		if(!bDateSet)
		{
			// Default date when only a time was parsed; in the same minus-1900, zero-based-month
			// form this is 30 December 1899.
			month = 11;
			date = 30;
			year = -1;
		}

		if(!bTimeSet)
		{
			// A date parsed without a time gets midnight.
			hour = 0;
			min = 0;
			sec = 0;
		}

		// Empty or blank input reaches this point: no format matches "", yet index 0 equals its
		// length, so the earlier check passes and nothing is set.
		if( !bTimeSet && !bDateSet)
			throw new InvalidDateTimeException(indate);

		return (new OleDateTime(year, month, date, hour, min, sec)); 
	}
	
	/**
	 * Parse date as lsparsedatetime CF function
	 * 
	 * @param indate date string to be parsed
	 * @param mask mask to be used for parsing date
	 * @return	OleDateTime object
	 */
	public OleDateTime ParseDateTime(String indate, String mask)
	{
		// Only the date string is checked for null; the mask is trimmed without a check, so it
		// must be non-null.
		if(indate == null)
			throw new IllegalDateFormatException(indate);
		
		mask = mask.trim();		
		
		//Escape all chars except those used in date/time validation
		mask =  DateUtils.getEscapedMask("'\"kKfFeEwWnNHMSLTzZXhmslt: dDmMyYgG-/", mask);
		String formatLcase = mask.toLowerCase();
		
		DateFormat sdf = null;
		
		//replace some tokens in custom formats because of differences in Coldfusion and java date/time masks
		if((formatLcase.indexOf('t') > -1) && formatLcase.indexOf("tt") == -1)
		{
			//unlike coldfusion java gives long AMPM strings if NUM of characters in mask is < 3		
			DateFormatSymbols dfs = new DateFormatSymbols(locale);
			dfs.setAmPmStrings(AMPM);
			sdf = new SimpleDateFormat(DateUtils.replaceCharsOnDateTimeMask(mask), dfs);
		}
		else
			sdf = new SimpleDateFormat(DateUtils.replaceCharsOnDateTimeMask(mask), locale);

		// Lets DateUtils adjust the time zone on the parser's calendar before any parsing happens.
		DateUtils.updateTimeZone(sdf.getCalendar());		
		
		// An empty mask falls back to free-form parsing of the same input.
		if( !mask.equals("") )
		{
			try{
				// DateFormat.parse(String) reads from the start and throws ParseException when
				// nothing matches. Unlike the one-argument ParseDateTime, it does not require the
				// whole string to be consumed.
				Date d = sdf.parse(indate);
				
				if(d == null)
					throw new IllegalDateFormatException(indate);
				
				return new OleDateTime(d);
			}catch(ParseException e){
				throw new IllegalDateFormatException(indate);
			}
		}
		else{			
			return ParseDateTime(indate);
		}
		
	}
	/**
	 * Returns true when every character is a digit by Character.isDigit, which includes non-ASCII
	 * digits; an empty string returns true because the loop never runs.
	 */
	public static boolean isNumberOnly(String inpStr)
	{

		for(int i = 0; i < inpStr.length(); i++)
		{        	
			if(!Character.isDigit(inpStr.charAt(i)))
				return false;           
		}
		return true;
	}
	
	/**
	 * Builds the Locale from the arguments as given. The lowercased language and uppercased
	 * country are used only to pick the display name. A bare language such as "de" with an empty
	 * country maps to that language's standard name.
	 */
	public CFLocaleBase(String language, String country) 
	{
		// The Nynorsk form is matched case-insensitively before normalization and becomes a Locale
		// with the variant "Nynorsk".
		if( language.equalsIgnoreCase("no") && country.equalsIgnoreCase("NO@nynorsk") ) {
			locale = new Locale("no", "NO", "Nynorsk");
			CFString = "Norwegian (Nynorsk)";	
		}
		else {
			locale = new Locale(language, country);
			language = language.toLowerCase();
			country = country.toUpperCase();
			if(  (language.equals("en") && country.equals("US"))  //en_US
					||	(language.equals("en") && country.length() == 0)  )
					CFString = "English (US)";
				else if ( (language.equals("en") && country.equals("GB")) ) //en_GB
					CFString = "English (UK)";
				else if ( (language.equals("nl") && country.equals("BE")) ) //nl_BE
					CFString = "Dutch (Belgian)";
				else if ( (language.equals("nl") && country.equals("NL"))  //nl_NL
						||	(language.equals("nl") && country.length() == 0) )
						CFString = "Dutch (Standard)";
					else if ( (language.equals("en") && country.equals("AU")) ) //en_AU
						CFString = "English (Australian)";
					else if ( (language.equals("en") && country.equals("CA")) ) //en_CA
						CFString = "English (Canadian)";
					else if ( (language.equals("en") && country.equals("NZ")) ) //en_NZ
						CFString = "English (New Zealand)";
					else if ( (language.equals("fr") && country.equals("BE")) ) //fr_BE
						CFString = "French (Belgian)";
					else if ( (language.equals("fr") && country.equals("CA")) ) //fr_CA
						CFString = "French (Canadian)";
					else if ( (language.equals("fr") && country.equals("FR"))  //fr_FR
							||	(language.equals("fr") && country.length() == 0) )
							CFString = "French (Standard)";
						else if ( (language.equals("fr") && country.equals("CH")) ) //fr_CH
							CFString = "French (Swiss)";
						else if ( (language.equals("de") && country.equals("AT")) ) //de_AT
							CFString = "German (Austrian)";
						else if ( (language.equals("de") && country.equals("DE"))  //de_DE
								||	(language.equals("de") && country.length() == 0) )
								CFString = "German (Standard)";
							else if ( (language.equals("de") && country.equals("CH")) ) //de_CH
								CFString = "German (Swiss)";
							else if ( (language.equals("it") && country.equals("IT"))  //it_IT
									||	(language.equals("it") && country.length() == 0) )
									CFString = "Italian (Standard)";
								else if ( (language.equals("it") && country.equals("CH")) ) //it_CH
									CFString = "Italian (Swiss)";
								else if ( (language.equals("no") && country.equals("NO"))  //no_NO
										||	(language.equals("no") && country.length() == 0) )
										CFString = "Norwegian (Bokmal)";
									else if ( (language.equals("pt") && country.equals("BR")) ) //pt_BR
										CFString = "Portuguese (Brazilian)";
									else if ( (language.equals("pt") && country.equals("PT"))  //pt_PT
											||	(language.equals("pt") && country.length() == 0) )
											CFString = "Portuguese (Standard)";
										else if ( (language.equals("es") && country.equals("MX")) ) //es_MX
											CFString = "Spanish (Mexican)";
										else if ( (language.equals("es") && country.equals("ES"))  //es_ES
												||	(language.equals("es") && country.length() == 0) )
												CFString = "Spanish (Standard)";
											else if ( (language.equals("sv") && country.equals("SE"))  //sv_SE
													||	(language.equals("sv") && country.length() == 0) )
													CFString = "Swedish";
												else if ( (language.equals("ja") && country.equals("JP"))  //ja_JP
														||	(language.equals("ja") && country.length() == 0) )
														CFString = "Japanese";
													else if ( (language.equals("ko") && country.equals("KR"))  //ko_KR
															||	(language.equals("ko") && country.length() == 0) )
															CFString = "Korean";
														else if ( (language.equals("zh") && country.equals("CN"))  //zh_CN
																||	(language.equals("zh") && country.length() == 0) )
																CFString = "Chinese (China)";
															else if ( (language.equals("zh") && country.equals("HK")) ) //zh_HK
																CFString = "Chinese (Hong Kong)";
															else if ( (language.equals("zh") && country.equals("TW")) ) //zh_TW
																CFString = "Chinese (Taiwan)";	  
															
		}

	}
	
	/**
	 * Symbols come from CLDR only when it is requested by name, in any case. Otherwise, or if
	 * reflection fails, dfs stays null and custom-mask formatting uses the locale.
	 */
	public CFLocaleBase(String language, String country, String localeProvider) 
	{
		this(language, country);
		if (localeProvider != null && localeProvider.equalsIgnoreCase("CLDR")) {			
			dfs = getCLDRDateFormatSymbols(locale);
		}
	}

	/**
	 * Splits a Java-style string at underscores: "de_CH" gives language de and country CH, and
	 * "no_NO_NY" adds variant NY. A string with no underscore becomes a language with an empty
	 * country. Everything after the second underscore goes into the variant, and the raw string is
	 * also the display name.
	 */
	public CFLocaleBase(String java_locale) 
	{
		CFString = java_locale;
		String language = java_locale;
		String country = "";
		String variation =null;
		int i = java_locale.indexOf('_');
		if (i != -1) {
			language = java_locale.substring(0,i);
			country = java_locale.substring(i+1);
			int j = country.indexOf('_');
			if (j != -1) {
				variation = country.substring(j+1);
				country = country.substring(0,j);
			}
		}
		if (variation != null)
			locale = new Locale(language,country,variation);
		else
			locale = new Locale(language,country);
	}

	/**
	 * The display name is the Locale's own toString form, for example "fr_CA".
	 */
	public CFLocaleBase(Locale locale) 
	{
		CFString = locale.toString();
		this.locale = locale;
	}
	
	@Override
	public String FormatNumber(double number, String mask) throws CFLocaleNumberFormatException 
	{
		java.util.Locale loc = this.GetJavaLocaleObj();
		return CFNumberFormat.LsNumberFormat(number, mask, loc);
	}
	
	/**
	 * Functionality for Formats Date to a string as per input mask
	 * @param DateInJava
	 * @param mask - one of short, medium, long, full and iso, or a custom date mask
	 * @return String using selected mask
	 */
	public String FormatDate(java.util.Date DateInJava, String mask) throws CFLocaleDateFormatException
	{
		if( DateInJava == null )
			throw new CFLocaleDateFormatException(null);
		
		// Named masks are matched case-insensitively; any other value is treated as a custom
		// pattern.
		String maskLcase = mask.toLowerCase();
        
		DateFormat dateFormat = null;		
		
		// Named formatters are created on each call rather than taken from the per-thread caches
		// that parsing uses.
		if(maskLcase.equals("short"))
		{
			dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);//' MM/dd/yy
		}
		if(maskLcase.equals("medium"))
			dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);//' MMM dd, yyyy
		if(maskLcase.equals("long"))
			dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale); //'MMMM dd, yyyy
		if(maskLcase.equals("full"))
			dateFormat = DateFormat.getDateInstance(DateFormat.FULL, locale); //'EEEE, MMMM dd, yyyy
		if(maskLcase.equals("iso"))
			dateFormat = new SimpleDateFormat( "yyyy-MM-dd", locale );
		
		
		if(dateFormat != null)
		{
			// The calendar is set before the time zone because setTimeZone changes the installed
			// calendar; in the reverse order, setCalendar would discard the UTC zone.
			dateFormat.setCalendar(DateUtils.getDefaultCalendar());
			if(DateInJava instanceof UTCOleDateTime){
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			return dateFormat.format(DateInJava);
		}
		

		//date mask is specified in format function
		mask = DateUtils.getEscapedMask("'\"kKfFeEwWhHmMsSdDmMyYgGzzZX-/ ", mask);
				
		mask = DateUtils.replaceCharsOnDateMask(mask);
	
		DateFormat sdf = null;
		
		if(dfs != null) {
			sdf = new SimpleDateFormat(mask, dfs);
		} else {
			sdf = new SimpleDateFormat(mask, locale);
		}
		sdf.setCalendar(DateUtils.getDefaultCalendar());
		if(DateInJava instanceof UTCOleDateTime){
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return sdf.format(DateInJava);
	}

	/**
	 * Functionality for Formats Date to a string as per medium mask
	 */
	public String FormatDate(java.util.Date DateInJava) throws CFLocaleDateFormatException
	{
		return FormatDate(DateInJava, "medium");
	}
	
	public String FormatTime(java.util.Date TimeInJava) throws CFLocaleDateFormatException
	{	
		// Defaults to the locale's medium time style.
		return FormatTime(TimeInJava, "medium");
	}
    
	/**
	 * Formats time as per the mask specified
	 */
	public String FormatTime(java.util.Date TimeInJava, String mask) throws CFLocaleDateFormatException
	{
		// Null input is rejected before any mask handling.
		if( TimeInJava == null )
			throw new CFLocaleTimeFormatException(null);
		
		String maskLcase = mask.toLowerCase();
		DateFormat dateFormat = null;
		if(maskLcase.equals("short"))
			dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale); //'h:mm aa
		if(maskLcase.equals("medium"))
			dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale); //'h:mm:ss aa
		if(maskLcase.equals("long"))
			dateFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale); //'h:mm:ss aa z
		if(maskLcase.equals("full"))
			dateFormat = DateFormat.getTimeInstance(DateFormat.FULL, locale); //'h:mm:ss aa z
		if(maskLcase.equals("iso"))
			dateFormat = new SimpleDateFormat( "HH:mm:ssXXX", locale );
		
		if(dateFormat != null)
		{
			// Named time styles use the request's zone from FusionContext when there is a current
			// context with a zone, and the formatter's default otherwise; a UTCOleDateTime then
			// overrides either with UTC.
			FusionContext fContext = FusionContext.getCurrent();
			TimeZone tz =  null;
			if( fContext != null ){
				tz = fContext.getTimezone();
				if( tz != null ){
					dateFormat.setTimeZone( tz );
				}
			}
			if(TimeInJava instanceof UTCOleDateTime){
	             dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	         }
			return dateFormat.format(TimeInJava);
		}
		
		//date mask is specified in format function
		mask = DateUtils.getEscapedMask("'\"kKfFeEwWnNHMSLTzZXhmslt: dDmMyYgG-/", mask);
    	
    	// Lowercased again after escaping so the 't' check below sees the escaped mask.
    	maskLcase = mask.toLowerCase();
		
		DateFormat sdf = null;
		
		//replace some tokens in custom formats because of differences in Coldfusion and java date/time masks
		if((maskLcase.indexOf('t') > -1) && maskLcase.indexOf("tt") == -1)
		{
			//unlike coldfusion java gives long AMPM strings if NUM of characters in mask is < 3		
			DateFormatSymbols dfs = new DateFormatSymbols(locale);
			dfs.setAmPmStrings(AMPM);
			sdf = new SimpleDateFormat(DateUtils.replaceCharsOnTimeMask(mask), dfs);
		}
		else
			sdf = new SimpleDateFormat(DateUtils.replaceCharsOnTimeMask(mask), locale);
		
		// Custom time masks use DateUtils' default calendar instead of the FusionContext zone,
		// with the same UTC override.
		sdf.setCalendar(DateUtils.getDefaultCalendar());
		if(TimeInJava instanceof UTCOleDateTime){
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return sdf.format(TimeInJava);
	}
	
	
	public double ParseNumber(String NumAsString) throws CFLocaleNumberFormatException 
	{
		java.util.Locale loc = this.GetJavaLocaleObj();
		return CFNumberFormat.LsParseNumber(NumAsString, loc);
	}

	/**
	 * The one-argument parser either returns a new OleDateTime or throws, so this is true exactly
	 * when free-form parsing succeeds.
	 */
	public boolean IsDate(String DateAsString) 
	{
		try
		{
			return (ParseDateTime(DateAsString) != null );
		}
		catch(IllegalDateFormatException e)
		{
			return false;
		} catch (InvalidDateTimeException e) {
			return false;
		}
	}
	
	@Override
	public String GetCFLocaleString() 
	{
		return CFString;
	}

	@Override
	public Locale GetJavaLocaleObj() 
	{
		return locale;
	}
	
	/**
	 * Reaches the symbols reflectively through getDateFormatSymbolsProvider and then
	 * getInstance(Locale). Returns null when the adapter was never loaded or any step throws.
	 */
	private static DateFormatSymbols getCLDRDateFormatSymbols(Locale locale) {
		if (CLDRLocaleProvider != null) {
			try {
				Method getDFSProviderMethod = CLDRLocaleProvider.getClass().getMethod("getDateFormatSymbolsProvider");
				if (getDFSProviderMethod == null) {
					return null;
				}
				Object dfsProvider = getDFSProviderMethod.invoke(CLDRLocaleProvider);
				if (dfsProvider == null) {
					return null;
				}
				Method getDFSInstanceMethod = dfsProvider.getClass().getMethod("getInstance", Locale.class);
				if (getDFSInstanceMethod == null) {
					return null;
				}
				return (DateFormatSymbols) getDFSInstanceMethod.invoke(dfsProvider, locale);
			} catch (Throwable e) {
				//Do nothing return null DFS
			}
		}
		return null;
	}
	
	/**
	 * Carries the original, untrimmed input that the free-form parser rejected.
	 */
	public static class InvalidDateTimeException extends ExpressionException 
	{

		public String datetime;
		
		public InvalidDateTimeException(String date)
		{
			datetime = date;
		}
	}
	
	/**
	 * Carries the zone string given to the constructor.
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
