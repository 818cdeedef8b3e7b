/*
 * Integer codes for how seconds are shown: numeric, numeric without a leading zero, or left out.
 */
package coldfusion.crystal10;

public interface CRSecondType extends java.io.Serializable
{
public static final int crNumericSecond = 0;
public static final int crNumericSecondNoLeadingZero = 1;
public static final int crNumericNoSecond = 2;
}
