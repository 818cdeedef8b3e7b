/*
 * Formats doubles under a character mask and parses locale-formatted text back into doubles.
 * LsNumberFormat checks the mask, turns the number into a plain digit string, counts the digit
 * placeholders on each side of the mask's '.', and then rounds and pads the digits. It then
 * chooses a sign, parentheses, a currency symbol and space padding from the mask's flag characters
 * and joins the pieces in a fixed order. The currency symbol and both separators come from the
 * given Locale. LsParseNumber strips spaces and '+' signs and requires java.text.NumberFormat to
 * consume all of the remaining text.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.IllegalNumberFormatArgumentException;

import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class CFNumberFormat
{

public static String LsNumberFormat( double number, String mask, Locale loc ) throws CFLocaleNumberFormatException
      {
       boolean bNegativeNumber = false ;
       boolean bUseParens = false ;
       boolean bUsePlus = false ;
       boolean bUsePlusSpace = false ;
       boolean bSigned = false ;
       boolean bDollarSign = false ;
       boolean bDecimal = false ;
       boolean bThousandsSep = false;

       char start_paren = '(';
       char end_paren = ')';
       char thousands_sep = ',';
       char decimal_point = '.' ;
       char dollar_sign = '$' ;
       char digit_placeholder1 = '9' ;
       char digit_placeholder2 = '_' ;
       char digit_placeholder3 = '0' ;
       char space_pad = ' ' ;
       char center = 'C' ;
       char left = 'L' ;
       char neg_sign = '-' ;
       char pos_sign = '+' ;
       char underscore = '_' ;

       int maskLen = mask.length() ;

       String string_empty = "";

       Character START_PAREN = new Character('(');
       Character END_PAREN = new Character(')');
       Character DIGIT1 = new Character('9');
       Character DIGIT2 = new Character('_');
       Character DIGIT3 = new Character('0');
       Character SPACE_PAD = new Character(' ');

       Locale thisLocale = loc;
       // The currency symbol, decimal separator and grouping separator in the output come from the
       // locale, while the mask itself always uses '$', '.' and ','.
       DecimalFormatSymbols sym = new DecimalFormatSymbols(thisLocale);

       String dollarSign = sym.getCurrencySymbol() ;
       char decimalPoint = sym.getDecimalSeparator();
       char groupSeparator = sym.getGroupingSeparator();

       if(maskLen < 1)
       {
   	  throw new IllegalNumberFormatArgumentException("zero length string",number);
       }

       String strValidMask = "_9.0()+-,LCR$^";

       // Each mask character must appear in strValidMask; any other character, such as '#', throws
       // with the mask and the number.
       for(int i=0;i<mask.length();i++)
       {
          if (strValidMask.indexOf(mask.substring(i,i+1)) < 0 )
          {
  	      throw new IllegalNumberFormatArgumentException(mask,number);
          }
       }

       // Works on the Double.toString text; the sign is removed here and kept in bNegativeNumber,
       // so later steps see only digits, '.' and perhaps an exponent.
       String String_number = Double.toString(number);

       if(number < 0.0)
       {
            String_number = String_number.substring(1,String_number.length());
            bNegativeNumber = true;
       }

       // Double.toString uses E notation for large and small magnitudes. Traces: 1.5E7 has exp 7
       // and one fraction digit, so six intZeros are added and the result is "15000000.000000";
       // 1.23456789E7 leaves remDigits "9" and gives "12345678.9"; 1.5E-4 gives "0." plus three
       // zeros plus "15", that is "0.00015".
       if(String_number.indexOf("E") > -1)  //if number has 'E' in it, change it to the decimal form
       {
           int exp = Integer.parseInt(String_number.substring(String_number.indexOf("E")+1,String_number.length()));
           int EPos = String_number.lastIndexOf("E");
           int decPos = String_number.lastIndexOf('.');
           String zeros,intZeros;
           boolean bPosExp = true;

           // The number's own '-' was already stripped, so any '-' left here belongs to the
           // exponent.
           if(String_number.lastIndexOf('-') > -1)
             bPosExp = false;

           intZeros = "";

           int decPartLen = String_number.substring(decPos+1,EPos).length();
           if(decPartLen < exp)
           {
             for(int i=0;i<exp-decPartLen;i++)
                intZeros = intZeros+"0";
           }

           String remDigits = "";
           if(decPos+1+exp < EPos && bPosExp)
             remDigits = String_number.substring(decPos+(1+exp),EPos);

           if(bPosExp && EPos > decPos + Math.abs(exp))
              String_number = String_number.substring(0,1)+String_number.substring(decPos+1,decPos+1+Math.abs(exp));
           else
              String_number = String_number.substring(0,1)+String_number.substring(decPos+1,EPos);

           zeros = "";
           for(int i=1;i<Math.abs(exp);i++)
           {
               zeros = zeros.concat(String.valueOf('0'));
           }

           if(!bPosExp)
               String_number = "0" + decimal_point+ zeros + String_number;
           else
           {
              if(remDigits.equals(""))
                 String_number = String_number + intZeros + decimal_point + zeros;
              else
                 String_number = String_number + decimal_point + remDigits;
           }
       }

       //find the integer part of the number

       String String_integerNum;

       if(String_number.indexOf('.') > -1)
           String_integerNum = String_number.substring(0,String_number.indexOf('.'));
       else
           String_integerNum = String_number;

       int int_numberLen = String_integerNum.length();
       String sign = string_empty;
       int digitCountLeft = 0 , digitCountRight = 0;
       int zeropadleft = 0,zeropadright = 0;

       boolean bSpacePadLeft = true;

       int decimalpos = mask.indexOf('.');

       // A '0' before the mask's '.', or anywhere in a mask without '.', fills missing integer
       // digits with zeros instead of spaces.
       if(((mask.indexOf('0') >=0) && (mask.indexOf('0') < decimalpos)) || (decimalpos == -1 && mask.indexOf('0') >=0))
         bSpacePadLeft = false;

       if(mask.indexOf(',') >=0)
          bThousandsSep=true;

       if(mask.indexOf('$') >=0)
          bDollarSign=true;

       // The '+' and '-' flags decide the sign text below, and '(' or ')' turns on parentheses for
       // negative numbers.
       if(mask.indexOf('+') >=0)
          bUsePlus=true;

       if(mask.indexOf('-') >=0)
          bUsePlusSpace=true;

       if(mask.indexOf('(') >=0 || mask.indexOf(')') >=0 )
          bUseParens=true;

       // Counts the placeholders '9', '_' and '0' on each side of the first '.'. Left ones go into
       // digitCountLeft, with zeros also counted in zeropadleft; right ones raise digitCountRight
       // and zeropadright together. Other characters are skipped. For "$9,990.99" this gives 4 on
       // the left (zeropadleft 1) and 2 on the right.
       for(int i=0;i<maskLen;i++)
       {
          if (mask.substring(i,i+1).equals(String.valueOf('.')))
            bDecimal = true;

          if (!bDecimal)
          {
              if ((mask.substring(i,i+1).equals(DIGIT1.toString()))
                      |(mask.substring(i,i+1).equals(DIGIT2.toString()))
                      |(mask.substring(i,i+1).equals(DIGIT3.toString())))
              {
                 if (mask.substring(i,i+1).equals(DIGIT3.toString()))
                 {
                    zeropadleft++;
                 }
                 digitCountLeft++;
              }
          }
          else
          {
              if ((mask.substring(i,i+1).equals(DIGIT1.toString()))
                      |(mask.substring(i,i+1).equals(DIGIT2.toString()))
                      |(mask.substring(i,i+1).equals(DIGIT3.toString())))
              {
                zeropadright++;
                digitCountRight++;
              }
          }
      }

       String decimalPart;

       // Without a '.' in the mask, the fraction after the number's '.' is still kept, so that the
       // rounding check below can read the first dropped digit.
       if (bDecimal &(String_number.indexOf('.') != -1))
          decimalPart = String_number.substring(String_number.indexOf('.') + 1);
       else
          if (!bDecimal)
            decimalPart = String_number.substring(String_number.indexOf('.')+1);
          else
            decimalPart = string_empty;

       StringBuffer zeropadleftSB = new StringBuffer("");

       int spacePadCount = 0;
       // Missing integer digits are padded: 12 under "9999" gives two pad positions, counted in
       // spacePadCount for the alignment step, while under "0000" it gives "00" in zeropadleftSB.
       if(int_numberLen < digitCountLeft)
       {
         for(int i=1;i<=digitCountLeft-int_numberLen;i++)
         {
             if(bSpacePadLeft)
                spacePadCount++;
             else
                zeropadleftSB = zeropadleftSB.append(DIGIT3);
         }
       }

       StringBuffer zeropadrightSB = new StringBuffer("");

       // A fraction shorter than the mask gets trailing zeros, e.g. 1.5 under "9.999" adds "00".
       if(decimalPart.length() < digitCountRight)
       {
         for(int i=1;i<=digitCountRight-decimalPart.length();i++)
         {
            zeropadrightSB = zeropadrightSB.append(String.valueOf('0'));
         }
       }

       boolean bIncrementInteger = false;

       // Cuts the fraction to the digits shown and rounds half up on the first dropped digit. A
       // leading '0' is kept by prefixing '1' before the long addition and stripping it
       // afterwards: "04" becomes "105", then "05". If the sum gains a digit, e.g. "99" becoming
       // "100", the fraction turns into zeros and the integer part is carried, so 1.996 under
       // "9.99" gives "2.00".
       if(decimalPart.length() > digitCountRight && digitCountRight > 0)
       {
          Integer truncatedDigit = new Integer(decimalPart.substring(digitCountRight,digitCountRight+1));
          decimalPart = decimalPart.substring(0,digitCountRight);

          if(truncatedDigit.intValue() >= 5)
          {
            boolean bSigDigitAdded = false;

            if(decimalPart.startsWith(String.valueOf('0')))
            {
               decimalPart = new StringBuffer().append("1").append(decimalPart).toString();
               bSigDigitAdded = true;
            }

            long l = Long.parseLong(decimalPart);
            int tmplen = decimalPart.length();
            l = l+1;
            decimalPart = Long.toString(l);

            if(bSigDigitAdded) decimalPart = decimalPart.substring(1);

            // Lengths are compared with any '1' prefix included, so a fraction that starts with
            // '0' never reports a carry.
            if(tmplen < decimalPart.length())
            {
               bIncrementInteger = true;
               // A carried value is '1' followed by n zeros; dropping two characters and appending
               // '0' leaves n zeros, so "1000" becomes "000".
               decimalPart = new StringBuffer().append(decimalPart.substring(2)).append('0').toString();
            }
          }

          if(decimalPart.length() >= digitCountRight)
             decimalPart = decimalPart.substring(0,digitCountRight);
       }

       // round the integer part up when no decimal digits are shown
       if(!(decimalPart.equals(string_empty)) && (((Integer.decode(decimalPart.substring(0,1))).intValue() >= 5)&(digitCountRight==0)))
       {
          // BigInteger is used because the expanded integer text can be longer than a long can
          // hold (1.0E300 gives 301 digits); for example, 2.5 under "99" becomes 3.
          BigInteger TempInt = new BigInteger(String_integerNum);
          BigInteger bigOne= new BigInteger("1");
          TempInt = TempInt.add(bigOne);
          String_integerNum = TempInt.toString();
       }

       // Applies the carry from the fraction rounding above.
       if(bIncrementInteger)
       {
          BigInteger TempInt = new BigInteger(String_integerNum);
          BigInteger bigOne= new BigInteger("1");
          TempInt = TempInt.add(bigOne);
          String_integerNum = TempInt.toString();
       }

       // Clears the fraction when the mask shows no digits after a '.', or has no '.' at all; note
       // that & binds tighter than | in the condition below.
       if(digitCountRight - zeropadright > 0)
          decimalPart = decimalPart.substring(0,digitCountRight - zeropadright );
       else
          if( ((digitCountRight != zeropadright)|(digitCountRight == 0)&(zeropadright == 0)))
             decimalPart = string_empty;

       StringBuffer SB_numberString = new StringBuffer(String_integerNum);

       // Only digits go on to grouping; the sign is written separately as part of
       // strLeftFormatAndSign.
       if(String_integerNum.indexOf('-') == 0)
          SB_numberString = SB_numberString.replace(0,1,string_empty);

       // Non-negative numbers get " " under a '-' mask or "+" under a '+' mask, and the space wins
       // when both are present. Negative numbers get "-" whenever the mask has '+' or '-'.
       if(!bNegativeNumber)
       {
          if(bUsePlusSpace)
          {
              bSigned=true;
              sign = " ";
          }
          else
              if(bUsePlus)
              {
                  bSigned=true;
                  sign = "+";
              }
        }
        else
        {
            if(bUsePlus)
            {
               bSigned=true;
               sign="-";
            }
            else
               if(bUsePlusSpace)
               {
                   bSigned=true;
                   sign = "-";
               }
         }

         // A negative number under a mask without '(', ')', '+' or '-' still gets "-". With
         // parentheses and no '+' or '-', it stays unsigned so that the parentheses mark it.
         if(bNegativeNumber)
         {
            if(!bUseParens && !bUsePlus && !bUsePlusSpace)
            {
               bSigned=true;
               sign="-";
            }
         }

         boolean bRightAlignSign = false;
         boolean bRightAlignDollar = false;
         // These are first positions, with -1 when a character is absent, so in the comparisons
         // below an absent character counts as lying before everything.
         int plusSignPos = mask.indexOf('+');
         int nineDigitPos = mask.indexOf('9');
         int negSignPos = mask.indexOf('-');
         int underscorePos = mask.indexOf('_');
         int startparenPos = mask.indexOf('(');
         int dollarSignPos = mask.indexOf('$');
         int endparenPos = mask.indexOf(')');

         String strLeftFormatAndSign = "";
         String strRightFormatAndSign = "";
         String strSpacingLeft = "";
         String strSpacingRight = "";
         int intLeftSpaceCount = 0;
         int intRightSpaceCount = 0;

         if(spacePadCount > 0)
         {
            if(mask.indexOf(center)>=0)
            {
               // For 'C' an odd pad count gives (n+1)/2 after the number and n/2 before it, so the
               // output keeps the mask's width; 3 pad positions give 1 space before and 2 after.
               if((spacePadCount%2) == 1)
               {
                   intLeftSpaceCount = (spacePadCount+1)/2;
                   intRightSpaceCount = spacePadCount/2;
               }
               else
               {
                   intLeftSpaceCount = spacePadCount/2;
                   intRightSpaceCount = spacePadCount/2;
               }
            }
            else
            {
                // 'L' puts all the padding after the number; any other mask without 'C' puts it
                // all before the number.
                if(mask.indexOf(left)>=0)
                   intLeftSpaceCount = spacePadCount;
                else
                  intRightSpaceCount = spacePadCount;
            }
         }

         StringBuffer spacepadleftSB = new StringBuffer("");
         StringBuffer spacepadrightSB = new StringBuffer("");

         // intRightSpaceCount spaces go before the number and intLeftSpaceCount spaces go after
         // it.
         for(int i=1;i<=intRightSpaceCount;i++)
            spacepadleftSB = spacepadleftSB.append(SPACE_PAD);

         for(int i=1;i <= intLeftSpaceCount;i++)
            spacepadrightSB = spacepadrightSB.append(SPACE_PAD);

         strSpacingLeft = spacepadleftSB.toString();
         strSpacingRight = spacepadrightSB.toString();

         // bRightAlignDollar places the currency symbol after the leading padding, next to the
         // sign or number; otherwise the symbol sits at the far left. Without '(' it is set when
         // '$' follows the first '_' or there is no '_'. It is then cleared if, with no '_', a '+'
         // or '-' sits directly beside '$', or if '$' comes before a '9' that comes before the
         // '.'. With '(' it requires a '_' before '$'.
         if(underscorePos < dollarSignPos && startparenPos == -1)
         {
            bRightAlignDollar = true;

            if(underscorePos == -1 && (plusSignPos > -1 | negSignPos > -1) && ((plusSignPos - dollarSignPos == 1) |
                                                                     (dollarSignPos - plusSignPos == 1) |
                                                                     (negSignPos - dollarSignPos == 1) |
                                                                     (dollarSignPos - negSignPos == 1) ) )
                    bRightAlignDollar = false;

            if(dollarSignPos < nineDigitPos && nineDigitPos < decimalpos)
                bRightAlignDollar = false;
         }
         else
            if(underscorePos >= 0 && underscorePos < dollarSignPos && startparenPos >= 0)
               bRightAlignDollar = true;

       // With no sign and no parentheses, only the trailing padding goes on the right.
       if(!bSigned && !bUseParens)
          strRightFormatAndSign = strSpacingRight;
       else
       {
          // bRightAlignSign places the sign or '(' after the leading padding, next to the number.
          // It is set when a '_', or failing that a '9', comes before a '+', '-' or '('. It is
          // also set when the mask has a '9' and no '+', '(', ')' or '$', so -12 under "999" gives
          // " -12".
          if (underscorePos != -1 && ((underscorePos < plusSignPos) | (underscorePos < negSignPos) |
                 (underscorePos < startparenPos)))
                bRightAlignSign = true;

          if (!bRightAlignSign)
          {
              if(nineDigitPos != -1 && ((nineDigitPos < plusSignPos) | (nineDigitPos < negSignPos) |
                    (nineDigitPos < startparenPos)))
                    bRightAlignSign = true;

                if(nineDigitPos != -1 && ((plusSignPos == -1) && (startparenPos == -1)
                    && (endparenPos == -1) && (dollarSignPos == -1)))
                    bRightAlignSign = true;
          }

          // From here underscorePos holds the last '_'. A ')' before it is written ahead of the
          // trailing padding; a ')' after it goes after the padding, and only for a negative
          // number with an empty sign.
          underscorePos = mask.lastIndexOf('_');

          if (endparenPos < underscorePos && endparenPos != -1)
            strRightFormatAndSign = new StringBuffer().append(END_PAREN.toString()).append(strSpacingRight).toString();
          else if (endparenPos > underscorePos & bNegativeNumber & (sign.equals("")))
            strRightFormatAndSign = new StringBuffer().append(strSpacingRight).append(END_PAREN.toString()).toString();
          else
            strRightFormatAndSign = strSpacingRight;
       }

       // For an unsigned negative number with parentheses, '(' leads; a mask with '(' but no ')'
       // gets a closing ')' ahead of the trailing padding.
       if(!bSigned && bUseParens && bNegativeNumber)
       {
         strLeftFormatAndSign = START_PAREN.toString();
         if (endparenPos < 0)
            strRightFormatAndSign =
              new StringBuffer().append(END_PAREN.toString()).append(strSpacingRight).toString();
       }
       else
         if(bSigned)
           strLeftFormatAndSign = sign;

       // Builds the left side, where strSpacingLeft is the leading padding. With padding "  " and
       // sign "-": both aligned right gives "  $-", only the dollar gives "-  $", only the sign
       // gives "$  -", and neither gives "$-  ".
       if (bDollarSign)
       {
         if (bRightAlignDollar & bRightAlignSign)
           strLeftFormatAndSign = new StringBuffer().append(strSpacingLeft).append(dollarSign).append(strLeftFormatAndSign).toString();
         else if (bRightAlignDollar & !bRightAlignSign)
           strLeftFormatAndSign = new StringBuffer().append(strLeftFormatAndSign).append(strSpacingLeft).append(dollarSign).toString();
         else if (!bRightAlignDollar & bRightAlignSign)
         {
           strLeftFormatAndSign = new StringBuffer().append(dollarSign).append(strSpacingLeft).append(strLeftFormatAndSign).toString();
         }
         else
           strLeftFormatAndSign = new StringBuffer().append(dollarSign).append(strLeftFormatAndSign).append(strSpacingLeft).toString();
       }
       else if (bRightAlignSign)
       {
         strLeftFormatAndSign = new StringBuffer().append(strSpacingLeft).append(strLeftFormatAndSign).toString();
       }
       else if (!bRightAlignSign)
       {
         strLeftFormatAndSign = new StringBuffer().append(strLeftFormatAndSign).append(strSpacingLeft).toString();
       }
       else
       {
         strLeftFormatAndSign = new StringBuffer().append(strLeftFormatAndSign).append(strSpacingLeft).toString();
       }

       String numberString;

       // Zero padding is moved into the digits first so that padded zeros are grouped too, then
       // cleared so it is not written twice. Grouping works on the reversed digits and inserts the
       // locale separator before every index that is a multiple of 3: "1234567" reverses to
       // "7654321", becomes "765,432,1", and reads "1,234,567" after reversing back. Three digits
       // or fewer stay ungrouped.
       if(bThousandsSep)
       {
          SB_numberString = SB_numberString.insert(0,(zeropadleftSB.toString()));
          zeropadleftSB.delete(0,zeropadleftSB.length());

          SB_numberString = SB_numberString.reverse();
          StringBuffer SB_newnumberString = new StringBuffer("");

          int bufferLen = SB_numberString.length();

          if(bufferLen >= 4)
          {
            for(int i=0;i<bufferLen;i++)
            {
               if((i%3 == 0) & (i != 0) & (i != bufferLen))
               {
                   SB_newnumberString = SB_newnumberString.append(groupSeparator).append(SB_numberString.charAt(i));
               }
               else
                   SB_newnumberString = SB_newnumberString.append(SB_numberString.charAt(i));
             }
          }
          else
             SB_newnumberString = SB_numberString;

          SB_newnumberString = SB_newnumberString.reverse();

          numberString = SB_newnumberString.toString();
       }
       else
          numberString = SB_numberString.toString();

       // The output order is fixed: left part, zero padding, integer digits, then the locale
       // decimal separator and fraction only if the mask has '.', then trailing zeros and the
       // right part. For example, 1234.5 under "$9,999.99" in en_US gives "$1,234.50".
       String finalNumberString = strLeftFormatAndSign + zeropadleftSB + numberString + ((bDecimal)? (decimalPoint + decimalPart):"") +
            zeropadrightSB + strRightFormatAndSign;

      return finalNumberString;
   }

   /**
    * Parses plain locale numbers: "+1,234.5" in en_US is cleaned to "1,234.5" and returns 1234.5,
    * while a currency symbol such as "$1.00" is not consumed and so fails.
    */
   public static double LsParseNumber( String NumAsString, Locale loc ) throws CFLocaleNumberFormatException
   {
      NumberFormat format = NumberFormat.getInstance(loc);

      // drop spaces and plus signs before parsing
      StringBuffer sb = new StringBuffer();

      for ( int i = 0; i < NumAsString.length(); i ++ )
      {
         char c = NumAsString.charAt ( i ) ;
         if ( c == ' ' || c == '+')
            continue ;
         sb.append ( c ) ;
      }

      // Make a parse position
      ParsePosition ps = new ParsePosition(0);
      // The length of the cleaned text, compared after parsing with ps.getIndex(), which tells how
      // far NumberFormat read.
      int numLen = sb.toString().length();
      Number num = format.parse(sb.toString(),ps);


      // parse returns null when it can read nothing, for example an empty string after cleaning.
      if (num == null || (numLen > ps.getIndex()))
      {
         // Reject input that was not parsed entirely;
         // e.g. "12x" would otherwise come back as 12.
         throw new UnparseableCFLocaleNumberException(sb.toString());
      }
      // NumberFormat returns a Long or a Double; either one is converted to double here.
      return num.doubleValue();
   }

   /**
    * Thrown by LsParseNumber; num holds the text after spaces and '+' were removed, not the
    * caller's original string.
    */
   public static class UnparseableCFLocaleNumberException extends ExpressionException
   {
      String num;

      /**
       * Package-private constructor, so only code in this package creates the exception.
       */
      UnparseableCFLocaleNumberException(String stNum)
      {
         num = stNum;
      }

      public String getNum()
      {
         return num;
      }
   }

}
