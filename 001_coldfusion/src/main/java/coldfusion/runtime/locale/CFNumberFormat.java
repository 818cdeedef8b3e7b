package coldfusion.runtime.locale;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalNumberFormatArgumentException;

import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Formats and parses numbers against CF masks, taking separators and currency symbol from the
 * given locale.
 */
public class CFNumberFormat
{
    /**
     * Caches symbols per locale; a Hashtable keeps concurrent puts consistent, though two threads
     * may each build one.
     */
    private static Hashtable symbolMap = new Hashtable();

    static final char start_paren	= '(';
    static final char end_paren		= ')';
    static final char thousands_sep	= ',';
    static final char decimal_point	= '.';
    static final char dollar_sign	= '$';
    static final char digit_nine	= '9';
    static final char digit_underscore	= '_';
    static final char digit_zero	= '0';
    static final char space_pad		= ' ';

    static final char center		= 'C';
    static final char left		= 'L';

    static final char neg_sign = '-';
    static final char pos_sign = '+';
    static final char underscore = '_';

    static final String START_PAREN	= "(";
    static final String END_PAREN 	= ")";
    static final String ZERO_STRING  	= "0";
    
    /**
     * Defaults to true, so the pre-rounding step below runs only when the property is set to
     * false.
     */
    static final Boolean oldRoundingMethod = Boolean.valueOf(System.getProperty("coldfusion.roundoff.oldstyle", "true"));
    // Return a string number using the mask passed
    // in as a parameter.
    // This function has many conditionals

    public static String LsNumberFormat(double number, String mask, Locale thisLocale)
	throws CFLocaleNumberFormatException
    {

	boolean bNegativeNumber		= false;
	boolean bUseParens		= false;
        boolean bUsePlus		= false;
        boolean bUsePlusSpace		= false;
	boolean bSigned			= false;
	boolean bDollarSign		= false;
	boolean bDecimal		= false;
	boolean bThousandsSep		= false;

	int maskLen 			= mask.length();

	DecimalFormatSymbols sym = (DecimalFormatSymbols)symbolMap.get(thisLocale);
	if (sym ==null){
		sym = new DecimalFormatSymbols(thisLocale);
		symbolMap.put(thisLocale,sym);
	} 
	char decimalPoint = sym.getDecimalSeparator();
	char groupSeparator = sym.getGroupingSeparator();

	// An empty mask is rejected before any formatting work.
	if (maskLen < 1) 
	    throw new IllegalNumberFormatArgumentException("zero length string", number);

	// Any character outside this set, including lower-case letters or spaces, makes the mask
	// invalid.
	String validCharsStringvar = "_9.0()+-,LCR$^";

	// check for invalid charcters in the mask string
	for(int i=0; i < mask.length(); i++)
	     if (validCharsStringvar.indexOf(mask.charAt(i)) < 0)
		  throw new IllegalNumberFormatArgumentException(mask, number);

	// Double.toString may use scientific form, e.g. "1.5E10"; the exponent block below expands it
	// to plain digits.
	String String_number = Double.toString(number);

	if (number < 0.0)
	{
	    // cut off the negative sign
	    // so the pieces can fit into position in the final string
	    String_number = String_number.substring(1);
	    bNegativeNumber = true;
	}


	// Round the number to the count of decimal digits in the mask
	// before the string logic below processes it.
	if(!oldRoundingMethod)
	{
		int digitCountRight=0;
		boolean decimalPointSeen=false;
		for(int i=0;i<maskLen;++i)
		{
		    if ( mask.charAt(i) == decimal_point )
			decimalPointSeen=true;
		    else if(decimalPointSeen)
		    {
			char c=mask.charAt(i);
			if(c==digit_nine||c==digit_underscore||c==digit_zero)
			    ++digitCountRight;
		    }
		}

		// Example: mask "9.99" gives 2 digits, so 1.005 becomes floor(100.5 + 0.5) / 100 = 1.01.
		double dPow10 = Math.pow(10.0, digitCountRight);
		// Negative values are rounded on their magnitude with ceil and a 0.51 offset, so a
		// magnitude half is rounded down.
		double numAfterRoundOff = (!bNegativeNumber?Math.floor(dPow10*Math.abs(number)+0.5):Math.ceil(dPow10*Math.abs(number)-0.51))/dPow10;
		String_number = Double.toString(numAfterRoundOff);
	}
	int exponentPos = String_number.indexOf('E');

	if (exponentPos > -1)
	{
	    int exp = Integer.parseInt(String_number.substring(exponentPos+1));

            int EPos = String_number.lastIndexOf('E');
            int decPos = String_number.lastIndexOf('.');
            boolean bPosExp=true;
            // A '-' can only be in the exponent here since the leading sign was already cut off,
            // so it marks a negative exponent.
            if(String_number.lastIndexOf('-') > -1)
               bPosExp=false;

            StringBuffer intZeros = new StringBuffer();                 
            int decPartLen = String_number.substring(decPos +1,EPos).length();
            
            if(decPartLen < exp)
            {
               for(int i=0; i<  (exp - decPartLen); i++)
                  intZeros.append(ZERO_STRING);
            }
            
            String remDigits = "";
            // Digits beyond the exponent stay as a fraction, e.g. "1.2345E2" yields integer "123"
            // and remainder "45".
            if(((decPos +1 + exp) < EPos) && bPosExp)
            {
               remDigits = String_number.substring(decPos +1 + exp,EPos);  
            }                  
            
            if(bPosExp && EPos>(decPos + Math.abs(exp)))
            {                      
               String_number = String_number.substring(0,1) +
                String_number.substring(decPos +1,decPos +1+ Math.abs(exp));
            }
            else
            {
               String_number = String_number.substring(0,1) +
                String_number.substring(decPos +1,EPos);
            }

            StringBuilder zeros = new StringBuilder();
            // Negative exponent -n needs n-1 zeros after "0.", e.g. "1.5E-3" becomes "0.0015".
            for(int i=1;i<Math.abs(exp);i++)
            {
               zeros.append('0');
            }                        
            
            if(!bPosExp)
            {
               String_number = "0." + zeros + String_number;
            }
            else
            {                       
               if (remDigits.length() == 0)
               {
                  String_number = String_number + intZeros +'.'+zeros;
               }
               else
               {
                  String_number = String_number + '.' + remDigits; 
               }
            }

	}

	int numberDecimalPos = String_number.indexOf(decimal_point);

	String String_integerNum;

	if (numberDecimalPos > -1)
	    String_integerNum = String_number.substring(0, numberDecimalPos);
	else
	    String_integerNum = String_number;

	int int_numberLen = String_integerNum.length();

	String sign="";
	int digitCountLeft=0;
	int digitCountRight=0;
	int zeropadright=0;

	int plusSignPos = mask.indexOf(pos_sign);
	int nineDigitPos = mask.indexOf(digit_nine);
	int negSignPos = mask.indexOf(neg_sign);
	int underscorePos = mask.indexOf(underscore);
	int startparenPos = mask.indexOf(start_paren);
	int dollarSignPos = mask.indexOf(dollar_sign);
	int endparenPos = mask.indexOf(end_paren);
	boolean bSpacePadLeft = true;

	// A '0' in the integer part of the mask pads with zeros instead of spaces.
	
        int decimalpos = mask.indexOf(decimal_point);
        int zeroPos = mask.indexOf(digit_zero);
        // Only a '0' before the decimal point, or with no decimal point, switches left padding to
        // zeros.
        if(zeroPos >=0 && (zeroPos < decimalpos || decimalpos == -1))
	    bSpacePadLeft = false;

	if (mask.indexOf(thousands_sep) >= 0)
	    bThousandsSep = true;

	if (dollarSignPos >= 0)
	    bDollarSign = true;

	if (plusSignPos >= 0)
	    bUsePlus = true;

	// A '-' in the mask shows positive numbers with a leading space, keeping columns aligned with
	// negatives.
	if (negSignPos >= 0)
	    bUsePlusSpace = true;

	if (startparenPos >= 0 || endparenPos >= 0)
	    bUseParens = true;

	for(int i=0; i<maskLen; i++) 
	{
	    if (mask.charAt(i) == decimal_point )
		bDecimal = true;
	    else if (!bDecimal)
	    {
		char c=mask.charAt(i);
		if(c==digit_nine || c==digit_underscore || c==digit_zero)
		    ++digitCountLeft;
	    }
	    else
	    {
		char c=mask.charAt(i);  
		if (c== digit_nine || c== digit_underscore || c==digit_zero) 
		{
		    ++zeropadright;
		    ++digitCountRight;
		}
	    }
	}

	String decimalPart;

	// With no decimal point in the mask the fraction is kept, only so that it can round the
	// integer further down.
	if (bDecimal && numberDecimalPos != -1) 
	    decimalPart = String_number.substring(numberDecimalPos+1);
	else if(!bDecimal)
	    decimalPart = String_number.substring(numberDecimalPos+1);
	else 
	    // condition for an empty string
	    decimalPart = "";

        StringBuffer zeropadleftSB = new StringBuffer("");

	// spacePadCount is the total # of spaces
	// padded to the left and right of the number.
	int spacePadCount = 0;

	if (int_numberLen < digitCountLeft)
	{
	    // Then pad the left of the string
	    // with spaces or 0s if the digit representations 
	    // are required in the mask.

	    for(int i=1; i <= (digitCountLeft - int_numberLen); i++) 
	    {
		if(bSpacePadLeft)
		     spacePadCount++;
		else
		    zeropadleftSB = zeropadleftSB.append('0');
	    }
	}

	// zeropadrightSB is a string buffer
	// which will contain the # of zeros necessary
	// to pad the right of the string with 0
	// for us later.

	StringBuffer zeropadrightSB = new StringBuffer("");

	if (decimalPart.length() < digitCountRight)
	{
	    // Pad the right of the string with 0s
	    // to satisfy formatting requirements
	    for(int i=1; i <= (digitCountRight - decimalPart.length()); i++) 
		zeropadrightSB.append('0');
	}

        boolean bIncrementInteger = false;

	// A zero-digit mask skips this; rounding then happens in the integer step below.
	if (decimalPart.length() > digitCountRight && digitCountRight > 0) 
	{
	    // Need to truncate the decimal part of the string
	    // down to meet the formatting requirements.
	    // Also need to check if we need to round off. 

	    Integer truncatedDigit = 
		Integer.valueOf(decimalPart.substring(digitCountRight,digitCountRight+1));

	    decimalPart = decimalPart.substring(0, digitCountRight);

	    if (truncatedDigit.intValue() >= 5)
	    {
		// Need to round up decimalPart
                boolean bSigDigitAdded=false;

		// A "1" is prefixed so leading zeros survive the long round trip, e.g. "09" becomes "110",
		// then "111", then "10".
		if (decimalPart.startsWith("0"))
		{
		    // Moved the digit leftwards for the Long.parseLong
		    // function. This is added back after the decimalPart
		    // has been increased by 1.
		    decimalPart = "1" + decimalPart;
		    bSigDigitAdded=true;
		}

		long l = Long.parseLong(decimalPart);

		int tmplen = decimalPart.length();
		decimalPart = Long.toString(++l);

		if (bSigDigitAdded)
		{
		    // Remove the digit added for the Long.parseLong()
		    // as it was added to make sure a leading 0 was not
		    // lost.
		    decimalPart = decimalPart.substring(1);
                }

		// Growth in length means a carry: "99" becomes "100", the fraction becomes "00" and the
		// integer is raised.
		if (tmplen < decimalPart.length())
		{
		    bIncrementInteger = true;
		    // Digit was "carried".
		    // Truncate the resulting "10" down to "0".
		    decimalPart = decimalPart.substring(2) + '0';
		}
	    }

	    // Handle the case where the decimal part is not
	    // a long one, such as ".0".
	    // Then the "decimalPart.length()" expression is true.
	    // but there actually are more than "digitCountRight"
	    // number of characters. This fails a string.substring call.
	    if (decimalPart.length() >= digitCountRight)
		decimalPart = decimalPart.substring(0, digitCountRight);
	}


	// With no fraction digits in the mask, a first fraction digit of 5 or more raises the integer;
	// BigInteger avoids overflow on large values.
	if (decimalPart.length() > 0 && 
		Integer.decode(decimalPart.substring(0,1)).intValue() >= 5 && 
		digitCountRight == 0)
	{
	    // Round up the significant decimal part
	    BigInteger TempInt = new BigInteger(String_integerNum);
	    BigInteger bigOne = BigInteger.ONE;
	    TempInt = TempInt.add(bigOne);
	    String_integerNum = TempInt.toString();
	}

	if (bIncrementInteger)
	{
	    // Round up the significant decimal part
	    BigInteger TempInt = new BigInteger(String_integerNum);
	    BigInteger bigOne = BigInteger.ONE;
	    TempInt = TempInt.add(bigOne);
	    String_integerNum = TempInt.toString();
	}


	// Trim off the rightmost digits of the decimal string
	// based on the mask

	if (digitCountRight - zeropadright > 0)
	{
	    // truncates the digits on the right that are not specified in the mask
	    // or zeros
	    decimalPart = decimalPart.substring(0, digitCountRight - zeropadright);
	}
	else if ( (digitCountRight != zeropadright)
		| (digitCountRight == 0) & (zeropadright == 0) )
	    decimalPart="";

	// create a StringBuffer of the number, excluding the decimal
	// point and minus sign, which we will reinsert later.
	StringBuffer SB_numberString = new StringBuffer(String_integerNum);

	if (String_integerNum.indexOf(neg_sign) == 0)
	{
	    // If the number is negative, then strip off the sign
	    SB_numberString = SB_numberString.replace(0, 1, "");
	}

	// Determine what to prepend to the number
	// according to the sign requirements

	if (bNegativeNumber == false)
	{
	    // Number is positive
	    if (bUsePlusSpace)
	    {
		bSigned = true;
		sign = " ";
	    }
	    else if (bUsePlus)
	    {
		bSigned = true;
		sign = "+";
	    }
	}
	else
	{
	    // Number is negative

	    if (bUsePlus)
	    {
		bSigned = true;
		sign = "-";
	    } 
	    else if (bUsePlusSpace)
	    {
		bSigned = true;
		sign = "-";
	    }
	}

	if (bNegativeNumber && !bUseParens && !bUsePlus && !bUsePlusSpace)
	{
	    // if a number is negative, and there is no
	    // parentheses and no explict sign requirement
	    // the number will have a negative sign prepended.
	    bSigned = true;
	    sign = "-";
	}

	// the below string padding facilities are required for
	// strings which have spaces between the digits
	// and either a + or - or both sign.

	boolean bRightAlignSign=false;
	boolean bRightAlignDollar=false;

	String strLeftFormatAndSign = "";
	String strRightFormatAndSign;

	// the variables are used
	// for string output padding. Their values
	// depend on spacePadCount from before.
	int intLeftSpaceCount = 0;
	int intRightSpaceCount = 0;

	if (spacePadCount > 0)
	{ 
	    // need to determine how many characters
	    // will go on "or near" the left and right
	    // of the string.

	    if (mask.indexOf(center) >= 0)
	    {
		// Example: 3 spaces give 1 before the number and 2 after it, keeping the mask's width.
		if (spacePadCount % 2 == 1) 
		{
		    // For an odd count, the space after the number gets the rounded-up half.

		    intLeftSpaceCount = (spacePadCount+1)/2;
		    intRightSpaceCount = spacePadCount/2;
		} 
		else
		{
		    intLeftSpaceCount = spacePadCount/2;
		    intRightSpaceCount = spacePadCount/2;
		}
	    }
	    else if (mask.indexOf(left) >= 0)
	    {
		intLeftSpaceCount = spacePadCount;
	    }
	    else
	    {
		intRightSpaceCount = spacePadCount;
	    }
	}

	StringBuffer spacepadleftSB = new StringBuffer();
	StringBuffer spacepadrightSB = new StringBuffer();

	// Set up the spaces for right and left padding		

	for(int i = 1; i <= intRightSpaceCount; i++)
	    spacepadleftSB.append(space_pad);

	for(int i = 1; i <= intLeftSpaceCount; i++)
	    spacepadrightSB.append(space_pad);

	String strSpacingLeft = spacepadleftSB.toString();
	String strSpacingRight = spacepadrightSB.toString();

	// A '$' after an '_' places spacing before the currency symbol instead of after it.
	if (underscorePos < dollarSignPos && startparenPos == -1) 
	{
	    bRightAlignDollar = true;

	    if (underscorePos == -1 && 
		    (plusSignPos > -1 || negSignPos > -1) &&
		    (plusSignPos - dollarSignPos == 1  || 
		     dollarSignPos - plusSignPos == 1  || 
		     negSignPos - dollarSignPos == 1 || 
		     dollarSignPos - negSignPos == 1))
		bRightAlignDollar=false;

	    if (dollarSignPos < nineDigitPos && nineDigitPos < decimalpos)
		bRightAlignDollar=false;
	}
	else if (underscorePos >= 0 && underscorePos < dollarSignPos && startparenPos >= 0)
	{
	    bRightAlignDollar = true;
	}

	if (!bSigned && !bUseParens) 
	{
	    strRightFormatAndSign = strSpacingRight;
	} 
	else 
	{
	    // The format is signed AND/OR there are parens around
	    if (underscorePos != -1 &&
		    (underscorePos < plusSignPos || 
		     underscorePos < negSignPos || 
		     underscorePos < startparenPos))
		bRightAlignSign = true;

	    if (!bRightAlignSign)
	    {
		// Only need to check for these conditions
		// if bRightAlignSign hasn't been set yet.

		if (nineDigitPos != -1 &&
			(nineDigitPos < plusSignPos || 
			 nineDigitPos < negSignPos || 
			 nineDigitPos < startparenPos))
		    bRightAlignSign = true;

		if (nineDigitPos != -1 &&
			(plusSignPos == -1 
			 && startparenPos == -1 
			 && endparenPos == -1 
			 && dollarSignPos == -1))
		    bRightAlignSign = true;
	    }

	    // From here the last underscore decides whether the closing parenthesis is placed inside
	    // or outside the trailing spaces.
	    underscorePos = mask.lastIndexOf(underscore);

	    if (endparenPos < underscorePos && endparenPos != -1) 
	    {
		// if there is a ')' to the right of an underscore character
		// meaning if there is a space to the right
		// as long as bUseParens=true, need extra space on right
		strRightFormatAndSign = END_PAREN + strSpacingRight;
	    }
	    // If the number is negative
	    // and there's a negative and there's no sign
	    // then right align the parens
	    else if (endparenPos > underscorePos & bNegativeNumber & sign.length() == 0)
	    {
		strRightFormatAndSign = strSpacingRight + END_PAREN;
	    }
	    else
	    {
		// There is no extra space
		strRightFormatAndSign = strSpacingRight;
	    }
	}

	// Parentheses replace the minus sign only when no explicit sign is in force; without a ')' in
	// the mask one is still appended.
	if (!bSigned && bUseParens && bNegativeNumber)
	{
	    strLeftFormatAndSign = START_PAREN;

	    if (endparenPos < 0) 
		strRightFormatAndSign = END_PAREN + strSpacingRight;
	} 
	else if (bSigned) 
	    strLeftFormatAndSign = sign;


	if (bDollarSign)
	{
	    // '$' stands for the locale's currency symbol, not a literal dollar.
	    String dollarSign = sym.getCurrencySymbol();
	    if ( bRightAlignDollar & bRightAlignSign) 
		strLeftFormatAndSign = strSpacingLeft +
		    dollarSign+strLeftFormatAndSign;
	    else if ( bRightAlignDollar & !bRightAlignSign) 
		strLeftFormatAndSign = strLeftFormatAndSign + strSpacingLeft
		    + dollarSign ;
	    else if ( !bRightAlignDollar & bRightAlignSign)
		strLeftFormatAndSign = dollarSign+strSpacingLeft+strLeftFormatAndSign ;
	    else 
		strLeftFormatAndSign = dollarSign+strLeftFormatAndSign + strSpacingLeft ;
	}
	else
	{
	    if (bRightAlignSign)	
		strLeftFormatAndSign = strSpacingLeft + strLeftFormatAndSign ;
	    else if (!bRightAlignSign)
		strLeftFormatAndSign = strLeftFormatAndSign + strSpacingLeft;
	    else 
		strLeftFormatAndSign = strLeftFormatAndSign + strSpacingLeft ; 
	}

        String numberString;

	if (bThousandsSep) 
	{
	    // Need to reverse the order of the characters;
	    // StringBuffer class does this for us, extremely quickly and nicely.
	    SB_numberString = SB_numberString.insert(0,zeropadleftSB.toString() );
	    zeropadleftSB.delete(0,zeropadleftSB.length());
	    SB_numberString = SB_numberString.reverse();
	    StringBuffer SB_newnumberString = new StringBuffer("");
	    int bufferLen = SB_numberString.length();

	    if (bufferLen >= 4)
	    {
		// We have to specify this condition as the point
		// where we should bother checking, in order to keep the
		// logic below correct.

		for (int i=0; i < bufferLen; i++)
		{
                    // Insert the locale's grouping separator every three digits.
                    if ((i % 3 == 0) & (i != 0) & (i != bufferLen) )
			SB_newnumberString.append(groupSeparator);

                    SB_newnumberString.append(SB_numberString.charAt(i));
	       }
	    }
	    else
		SB_newnumberString = SB_numberString;

	    SB_newnumberString = SB_newnumberString.reverse();

            numberString = SB_newnumberString.toString();
	} 
	else
	{
           numberString = SB_numberString.toString();
	}

	   // The decimal point is omitted when the mask has none, even if decimalPart is not empty.
	   String finalNumberString = strLeftFormatAndSign +  zeropadleftSB +  
					numberString +  (bDecimal?decimalPoint + decimalPart:"") +
					zeropadrightSB + strRightFormatAndSign;
	    return finalNumberString;
	}


     public static double LsParseNumber(String NumAsString, Locale loc)
         throws CFLocaleNumberFormatException
     {
        // Spaces and '+' are removed first, so "+1 234" is parsed as "1234".
        NumberFormat format = NumberFormat.getInstance(loc);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < NumAsString.length(); i++) {
		  char c = NumAsString.charAt(i);
		  if (c != ' ' && c != '+') {
		    sb.append(c);
		  }
		}
        int numLen = 0;
        ParsePosition ps = new ParsePosition(0) ;
        numLen = sb.toString().length();
        Number num = format.parse(sb.toString(), ps);
        // Partial parses are rejected: trailing characters left after the parsed number make the
        // whole input invalid.
        if (num == null || numLen > ps.getIndex()) {
            throw new UnparseableCFLocaleNumberException(sb.toString());
        }

        return num.doubleValue();
     }

    public static class UnparseableCFLocaleNumberException extends ExpressionException {

        String num;
        UnparseableCFLocaleNumberException(String stNum) {
            num = stNum;
        }

        public String getNum() {
            return num;
        }
    }
}
