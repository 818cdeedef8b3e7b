package coldfusion.runtime.locale;

import coldfusion.runtime.OleDateTime;

import java.util.Date;
import java.util.Locale;

/**
 * 
 * This interface should be implemented by all complient ColdFusion locale classes.
 * ColdFusion uses objects of this type to access all locale specific methods.
 * Currently this interface includes only date & number formatting methods.
 *
 */

public interface CFLocale 
{
	/**
	 * Implementations convert a locale-formatted number string to a double, throwing
	 * CFLocaleNumberFormatException when it cannot be read.
	 */
	public double ParseNumber(String NumberAsString) throws CFLocaleNumberFormatException; 
	public String FormatNumber(double NumberAsDouble, String mask) throws CFLocaleNumberFormatException; 
	/**
	 * Parses without a mask; the base class throws InvalidDateTimeException when nothing in the
	 * string matches.
	 */
	public OleDateTime ParseDateTime(String DateAsString); 
	/**
	 * An empty mask falls back to the maskless overload in the base class.
	 */
	public OleDateTime ParseDateTime(String DateAsString, String mask); 
	public String FormatDate(java.util.Date DateInJavaFormat, String mask) throws CFLocaleDateFormatException; 
	public String FormatDate(java.util.Date DateInJavaFormat) throws CFLocaleDateFormatException; 
	public String FormatTime(java.util.Date TimeInJavaFormat, String mask) throws CFLocaleDateFormatException; 
	public String FormatTime(java.util.Date TimeInJavaFormat) throws CFLocaleDateFormatException; 
	/**
	 * True only when ParseDateTime accepts the string; parse failures become false instead of
	 * exceptions.
	 */
	public boolean IsDate(String DateAsString); 
	public String GetCFLocaleString(); 
	public Locale GetJavaLocaleObj(); 


}
