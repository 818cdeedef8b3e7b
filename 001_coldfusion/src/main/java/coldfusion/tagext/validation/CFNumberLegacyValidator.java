package coldfusion.tagext.validation;

import coldfusion.filter.StringValidator;
import coldfusion.runtime.Cast;

import java.util.Date;

/**
 * This class provides type validation capabilities to CF type "Numeric"
 */

public final class CFNumberLegacyValidator extends CFNumberValidator
{
   private Boolean isOpenLower;
   private Boolean isOpenUpper;
   /**
    * These defaults mark "no bound". Double.MIN_VALUE is the smallest positive double, not the
    * most negative, so a real lower bound equal to it counts as unset.
    */
   private double lowerBound = Double.MIN_VALUE;
   private double upperBound = Double.MAX_VALUE;
   private boolean stripNumericNoise = false;

   /**
    * Validates the incoming parameter representing the value of a
    * CF numeric object
    *
    * @param Object value -- Value of the numeric type object passed through. Can
    * be of any valid CF object type which can be converted to a numeric.
    *
    * @throws CFTypeValidationException -- InvalidSimpleTypeException when the
    * passed value is not of expected simple type, OpenLowerBoundException when
    * the value collides with the open lower extreme\boundary specified,
    * ClosedLowerBoundException when the validator encounters a value which is
    * less than a specified closed lower extreme\boundary,
    * ClosedUpperBoundException is thrown when the value is greater than a
    * specified closed upper extreme\boundary,
    * LowerGreaterThenUpperException when the specified lowerbound of the interval
    * is greater than the specified upperbound.
    */
   public void validate ( Object value ) throws CFTypeValidationException
   {
       if ( value == null )
           throw new InvalidSimpleTypeException ( "numeric" );

       double doubleVal;

       // Numbers, booleans and dates go straight to the cast; anything else is converted from its
       // string form.
       if ( !(value instanceof Number)
       &&
       !(value instanceof Boolean)
       &&
       !(value instanceof Date) )
       {
           String tempStr = value.toString();

           if(stripNumericNoise) {
               tempStr = StringValidator.stripNumericNoise(tempStr, false);
           }

           try
           {
               doubleVal = Cast._double (tempStr);
           }
           catch ( Exception ex )
           {
               throw new InvalidSimpleTypeException ( "numeric" );
           }
       }
       else
       {
           try
           {
               doubleVal = Cast._double (value);
           }
           catch ( Exception ex )
           {
               throw new InvalidSimpleTypeException ( "numeric" );
           }
       }

       // Reject an interval whose lower bound exceeds its upper bound
       if ( ( lowerBound != Double.MIN_VALUE ) &&
            ( upperBound != Double.MAX_VALUE ) &&
            ( upperBound < lowerBound ) )
       {
           throw new LowerGreaterThenUpperException( lowerBound,upperBound );
       }

       if (lowerBound != Double.MIN_VALUE)
       {
           // Unboxing throws if a lower bound was set without its open or closed flag.
           boolean openLower = isOpenLower ;
           // An open bound excludes the bound itself: with bound 0, the value 0 fails when open
           // and passes when closed.
           if ( (doubleVal <= lowerBound) && (openLower) )
           {
               throw new OpenLowerBoundException (doubleVal, lowerBound);
           }
           else if ( (doubleVal < lowerBound) && ( !openLower ) )
           {
               throw new ClosedLowerBoundException (doubleVal, lowerBound);
           }
       }

       if (upperBound != Double.MAX_VALUE)
       {
           boolean openUpper = isOpenUpper ;
           // Only a closed upper bound is checked; when open, no value is rejected.
           if ( (doubleVal > upperBound) && (!openUpper ) )
           {
               throw new ClosedUpperBoundException (doubleVal, upperBound);
           }
       }
   }
}
