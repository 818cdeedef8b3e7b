/*
 * Compares the evaluated results of two rttExpr operands for the condition nodes and returns a
 * negative, zero or positive int in the manner of compareTo. compare wraps genericCompare, which
 * sorts null results first and then picks a type family from the two Java type codes. Each family
 * method uses SQL metadata from either side to choose a single-type comparison that casts both
 * results through rttExpr. Pairs with no metadata are tried as one type and then another, and
 * known but mismatched types raise an incompatible-type exception.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.NeoException;

import java.math.BigDecimal;
import java.util.Date;

/** Provides services for comparing rttExprs
 *
 */

class rttExprComparator
{
  //
  // Type specific comparisons
  //
  private static int stringCompare(Object Lobj, Object Robj) {
    // Both sides are cast to String and ordered by String.compareTo, which is case-sensitive and
    // goes by UTF-16 code units, so "B" sorts before "a".
    String lStr = rttExpr.castToString(Lobj);
    String rStr = rttExpr.castToString(Robj);

    return lStr.compareTo(rStr);
  }

  private static  int dateCompare(Object Lobj, Object Robj)
  {
    Date ldate = rttExpr.castToDate(Lobj);
    Date rdate = rttExpr.castToDate(Robj);

    // Null dates sort before any non-null date and two nulls are equal, the same null ordering
    // genericCompare uses.
    if (ldate == null && rdate == null){
      return 0;
    }
    if (ldate == null && rdate != null) {
      return -1;
    }

    if (ldate != null && rdate == null) {
      return 1;
    }

    long ldateMillis = ldate.getTime();
    long rdateMillis = rdate.getTime();

    // Returns -1, 0 or 1 from the epoch millis; for example 1000 against 2000 gives -1 and 2000
    // against 2000 gives 0.
    return (ldateMillis < rdateMillis)?-1:(ldateMillis==rdateMillis?0:1);
  }

  private static  int timeCompare(Object Lobj, Object Robj)
  {
    // Same ordering as dateCompare, but both operands go through castToTime instead of castToDate.
    Date ldate = rttExpr.castToTime(Lobj);
    Date rdate = rttExpr.castToTime(Robj);

    if (ldate == null && rdate == null){
      return 0;
    }
    if (ldate == null && rdate != null) {
      return -1;
    }

    if (ldate != null && rdate == null) {
      return 1;
    }

    long ldateMillis = ldate.getTime();
    long rdateMillis = rdate.getTime();

    return (ldateMillis < rdateMillis)?-1:(ldateMillis==rdateMillis?0:1);
  }

  private static int bigDecimalCompare(Object Lobj, Object Robj)
  {
    BigDecimal Lbd = rttExpr.castToBigDecimal(Lobj);
    BigDecimal Rbd = rttExpr.castToBigDecimal(Robj);

    // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare as 0.
    return Lbd.compareTo(Rbd);
  }

  private static int doubleCompare(Object Lobj, Object Robj)
  {
    Double Ld = rttExpr.castToDouble(Lobj);
    Double Rd = rttExpr.castToDouble(Robj);

    // Double.compareTo gives a total order: NaN sorts above every other value and -0.0 below 0.0,
    // unlike the primitive operators.
    return Ld.compareTo(Rd);
  }

  private static int booleanCompare(Object Lobj, Object Robj)
  {
    Boolean Lb = rttExpr.castToBoolean(Lobj);
    Boolean Rb = rttExpr.castToBoolean(Robj);

    // Only equality is reported: equal values give 0 and any difference gives 1, so true against
    // false gives 1 in either order.
    return (Lb.booleanValue() == Rb.booleanValue())?0:1;
  }

  private static int binaryCompare(Object Lobj, Object Robj)
  {
    byte[] Lb = rttExpr.castToBinary(Lobj);
    byte[] Rb = rttExpr.castToBinary(Robj);

    // Arrays of different length give 1 without their contents being read; otherwise the first
    // differing byte gives 1, and 0 means identical contents.
    if (Lb.length != Rb.length) {
      return 1;
    }

    for (int i=0; i<Lb.length; ++i)
    {
      if (Lb[i] != Rb[i]) return 1;
    }
    return 0;
  }

  //
  // Various type comparisons
  //
  private static int stringOrDateCompare(rttExpr Lexp, rttExpr Rexp, String operator) {

    Object Lobj   = Lexp.getResult();
    Object Robj   = Rexp.getResult();

    // With metadata on the left only, the left type decides: a string left compares as strings, a
    // time or timestamp left against a time right compares as times, and anything else compares as
    // dates.
    if (Lexp.isMetaDataKnown() && !Rexp.isMetaDataKnown()) {
      if (Lexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else if((Lexp.isTime() || Lexp.isTimeStamp()) && Rexp.isTime()) {
        return timeCompare(Lobj, Robj);
      }
      else {
        return dateCompare(Lobj, Robj);
      }
    }
    else if (!Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      // Mirror of the previous branch, with the right side's metadata choosing between string and
      // date or time comparison.
      if (Rexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else if (Lexp.isTime() && (Rexp.isTime() || Rexp.isTimeStamp())) {
        return timeCompare(Lobj, Robj);
      }
      else {
        return dateCompare(Lobj, Robj);
      }
    }
    else if (Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      // With metadata on both sides the pair must agree as both strings, both times or both dates;
      // any other mix throws before any cast.
      if (Lexp.isString() && Rexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else if (Lexp.isTime() && Rexp.isTime()) {
        return timeCompare(Lobj, Robj);
      }
      else if (Lexp.isDate() && Rexp.isDate()) {
        return dateCompare(Lobj, Robj);
      }
      else {
        throw new ImqIncompatibleTypeComparisonException(
            rttExpr.getSqlTypeName(Lexp.getSqlType()),
            rttExpr.getSqlTypeName(Rexp.getSqlType()),
            operator);
      }
    }
    else {
      // With no metadata on either side the date cast is tried first and then the string cast; the
      // pair is reported as incompatible only when both fail.
      try       { return dateCompare(Lobj, Robj); }
      catch (Exception e1) {
        try     { return stringCompare(Lobj, Robj); }
        catch (Exception e2) {
          throw new ImqIncompatibleTypeComparisonException(
              rttExpr.getSqlTypeName(Lexp.getSqlType()),
              rttExpr.getSqlTypeName(Rexp.getSqlType()),
              operator);
        }
      }
    }
  }

  private static int numericCompare(rttExpr Lexp, rttExpr Rexp, String operator)
  {
    Object Lobj = Lexp.getResult();
    Object Robj = Rexp.getResult();

    // A BigDecimal on either side forces exact decimal comparison before metadata is consulted, so
    // a Double against a BigDecimal is cast to BigDecimal rather than to Double.
    if (Lobj instanceof BigDecimal || Robj instanceof BigDecimal) {
      return bigDecimalCompare(Lobj,Robj);
    }

    if (Lexp.isMetaDataKnown() && !Rexp.isMetaDataKnown()) {
      // Metadata only on the left: a boolean left compares as booleans, anything else as doubles.
      return Lexp.isBoolean() ? booleanCompare(Lobj, Robj) : doubleCompare(Lobj, Robj);
    }
    else if (!Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      return Rexp.isBoolean() ? booleanCompare(Lobj, Robj) : doubleCompare(Lobj, Robj);
    }
    else if (Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Lexp.isBoolean() && Rexp.isBoolean()) {
        return booleanCompare(Lobj, Robj);
      }
      else if (Lexp.isNumeric() && Rexp.isNumeric()) {
        return doubleCompare(Lobj, Robj);
      }
      else {
        throw new ImqIncompatibleTypeComparisonException(
            rttExpr.getSqlTypeName(Lexp.getSqlType()),
            rttExpr.getSqlTypeName(Rexp.getSqlType()),
            operator);
      }
    }
    // Reached only when neither side has metadata, because every other branch returns or throws.
    return doubleCompare(Lobj, Robj);
  }

  private static int stringOrBinaryCompare(rttExpr Lexp, rttExpr Rexp, String operator)
  {
    Object Lobj = Lexp.getResult();
    Object Robj = Rexp.getResult();

    // One-sided metadata chooses string or binary comparison from the side that has it.
    if (Lexp.isMetaDataKnown() && !Rexp.isMetaDataKnown()) {
      return (Lexp.isString()) ? stringCompare(Lobj, Robj) : binaryCompare(Lobj, Robj);
    }
    else if (!Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      return (Rexp.isString()) ? stringCompare(Lobj, Robj) : binaryCompare(Lobj, Robj);
    }
    else if (Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Lexp.isString() && Rexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else if (Lexp.isBinary() && Rexp.isBinary()) {
        return binaryCompare(Lobj, Robj);
      }
      else {
        throw new ImqIncompatibleTypeComparisonException(
            rttExpr.getSqlTypeName(Lexp.getSqlType()),
            rttExpr.getSqlTypeName(Rexp.getSqlType()),
            operator);
      }
    }
    else {
      // Without metadata the binary cast is tried before the string cast; a failed cast moves on
      // to the next, and two failures throw.
      try       { return binaryCompare(Lobj, Robj); }
      catch (Exception e1) {
        try     { return stringCompare(Lobj, Robj); }
        catch (Exception e2) {
          throw new ImqIncompatibleTypeComparisonException(
              rttExpr.getSqlTypeName(Lexp.getSqlType()), 
              rttExpr.getSqlTypeName(Rexp.getSqlType()),
              operator);
        }
      }
    }
  }

  private static int stringOrNumericCompare(rttExpr Lexp, rttExpr Rexp, String operator)
  {
    Object Lobj = Lexp.getResult();
    Object Robj = Rexp.getResult();

    if (Lexp.isMetaDataKnown() && !Rexp.isMetaDataKnown()) {
      // A known non-string side goes through numericCompare, which may still choose BigDecimal,
      // boolean or double comparison for the pair.
      return (Lexp.isString()) ? stringCompare(Lobj, Robj) : numericCompare(Lexp, Rexp, operator);
    }
    else if (!Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      return (Rexp.isString()) ? stringCompare(Lobj, Robj) : numericCompare(Lexp, Rexp, operator);
    }
    else if (Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Lexp.isString() && Rexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else if (Lexp.isNumeric() && Rexp.isNumeric()) {
        // With metadata on both sides, the numeric path is taken only when both report numeric; any
        // other mix of known types throws.
        return numericCompare(Lexp, Rexp, operator);
      }
      else {
        throw new ImqIncompatibleTypeComparisonException(
            rttExpr.getSqlTypeName(Lexp.getSqlType()),
            rttExpr.getSqlTypeName(Rexp.getSqlType()),
            operator);
      }
    }

    else {
      // try numeric first, then fall back to string
      try         { return numericCompare(Lexp, Rexp, operator); }
      catch (Exception e1) {
        try       { return stringCompare(Lobj, Robj); }
        catch (Exception e2) {
          throw new ImqIncompatibleTypeComparisonException(
              rttExpr.getSqlTypeName(Lexp.getSqlType()),
              rttExpr.getSqlTypeName(Rexp.getSqlType()),
              operator);
        }
      }
    }
  }

  /** try for using the appropriate type specific compare*/
  private static int genericCompare(rttExpr left, rttExpr right, String operator)
  {
    Object Lobj = left.getResult();
    Object Robj = right.getResult();
    // Nulls are settled before any type code is read: two nulls are equal, a null left is less and
    // a null right is greater.
    if (Lobj == null && Robj == null){
      return 0;
    }
    if (Lobj == null && Robj != null) {
      return -1;
    }

    if (Lobj != null && Robj == null) {
      return 1;
    }

    // The family tests below run in order and the first match wins, so their order decides which
    // method handles a pair that more than one test would accept.
    int ljt = left.getJavaType();
    int rjt = right.getJavaType();

    // java type 9: both results are strings
    if (ljt == 9 && rjt == 9)
        return ((String) Lobj).compareTo((String)Robj);
    else
    if (rttExpr.isBoolean(ljt) && rttExpr.isBoolean(rjt))
        return booleanCompare(Lobj, Robj);
    else
    if (rttExpr.isBinaryOrString(ljt) && rttExpr.isBinaryOrString(rjt))
      return stringOrBinaryCompare(left, right, operator);
    else
    if (rttExpr.isNumeric(ljt) && rttExpr.isNumeric(rjt))
      return numericCompare(left, right, operator);
    else
    if (rttExpr.isNumericOrString(ljt) && rttExpr.isNumericOrString(rjt))
      return stringOrNumericCompare(left, right, operator);
    else
    if (rttExpr.isDateOrString(ljt) && rttExpr.isDateOrString(rjt))
      return stringOrDateCompare(left, right, operator);
    else
        throw new ImqUnsupportedTypeComparisonException(
            rttExpr.getJavaTypeName(ljt),
            rttExpr.getJavaTypeName(rjt),
            operator);
  }

  /** calls the appropriate comparator method and catches and rethrows any
   *  NeoExceptions as ImqComparisonExceptions
   */
  static int compare(rttExpr left, rttExpr right, String operator)
  {
      // Only NeoException is translated; the new exception carries the detail text, or the message
      // when the detail is blank, together with the operator symbol.
      try {
          return genericCompare(left,right,operator);
      } catch(NeoException e)
      {
          String exceptionDetail = e.getDetail();
          if(exceptionDetail.trim().equals(""))
              exceptionDetail = e.getMessage();
          throw new ImqComparisonException(exceptionDetail, operator);
      }
  }

  /** Comparability of the two expressions is not checked here.
   */
  static void validate(rttExpr left, rttExpr right) throws imqException
  {
  }

  //
  // Exception thrown by compare
  //
  public static class ImqComparisonException extends ImqRuntimeException
  {
     /**
      * Operator symbol of the failed comparison as passed to compare, such as "=", "IN" or
      * "BETWEEN".
      */
     private String operator;
     private String msg;

     public ImqComparisonException(String msg, String operator)
     {
       this.msg = msg;
       this.operator = operator;
     }

     public String getMsg() { return msg; }
     public String getOperator() { return operator; }
  }

}
