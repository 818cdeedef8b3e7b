/*
 * Declares the locale-bound operations the runtime calls: parsing and formatting numbers, dates
 * and times with a mask or a default style, testing whether text parses as a date, and reporting
 * both a display name and the backing java.util.Locale.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.OleDateTime;

import java.util.Date;
import java.util.Locale;

public abstract interface CFLocale
{

  public abstract double ParseNumber(String paramString)
    throws CFLocaleNumberFormatException;

  public abstract String FormatNumber(double paramDouble, String paramString)
    throws CFLocaleNumberFormatException;

  public abstract OleDateTime ParseDateTime(String paramString);

  public abstract String FormatDate(Date paramDate, String paramString)
    throws CFLocaleDateFormatException;

  public abstract String FormatDate(Date paramDate)
    throws CFLocaleDateFormatException;

  public abstract String FormatTime(Date paramDate, String paramString)
    throws CFLocaleDateFormatException;

  public abstract String FormatTime(Date paramDate)
    throws CFLocaleDateFormatException;

  public abstract boolean IsDate(String paramString);

  public abstract String GetCFLocaleString();

  public abstract Locale GetJavaLocaleObj();
}
