package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Report variable's value type.
 * 
 */
public interface CRReportVariableValueType extends Serializable
{
/**
     * Report variable's value type is a number.
*/
public static final int crRVNumber = 0;
/**
     * Report variable's value type is a currency.
*/
public static final int crRVCurrency = 1;
/**
     * Report variable's value type is a boolean.
*/
public static final int crRVBoolean = 2;
/**
     * Report variable's value type is a date.
*/
public static final int crRVDate = 3;
/**
     * Report variable's value type is a time.
*/
public static final int crRVTime = 4;
/**
     * Report variable's value type is of date/time type.
*/
public static final int crRVDateTime = 5;
/**
     * Report variable's value type is a string;
*/
public static final int crRVString = 6;
}
