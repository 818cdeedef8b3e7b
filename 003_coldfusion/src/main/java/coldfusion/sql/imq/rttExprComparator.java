/*
 * Orders two evaluated query expressions for the condition classes. compare first sorts nulls
 * below any non-null value, then picks a family from the Java type codes of both sides. Within a
 * family, it decides from whether each side's metadata is known and what SQL kind that side
 * reports. Each leaf method casts both results through rttExpr helpers to one Java type and
 * compares them; the boolean and binary leaves return only 0 or 1, so they answer equality, not
 * order. A NeoException raised while comparing is rethrown as ImqComparisonException carrying the
 * operator text.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.NeoException;

import java.math.BigDecimal;
import java.util.Date;

class rttExprComparator {

  /**
   * Pairs the detail text of a NeoException with the operator symbol of the failing condition, so
   * the error can say which comparison failed.
   */
  public static class ImqComparisonException extends ImqRuntimeException {
    private String operator;
    private String msg;

    public ImqComparisonException(String msg, String operator) {
      this.msg = msg;
      this.operator = operator;
    }
    public String getMsg() {
      return msg;
    }
    public String getOperator() {
      return operator;
    }
  }

  /**
   * Uses String.compareTo, which compares UTF-16 code units, so case matters: "B" sorts before "a"
   * because 66 < 97.
   */
  private static int stringCompare(Object Lobj, Object Robj) {
    String Lstr = rttExpr.castToString(Lobj);
    String Rstr = rttExpr.castToString(Robj);
    return Lstr.compareTo(Rstr);
  }

  /**
   * A null date sorts before any date and two nulls are equal; for example, null against any date
   * gives -1.
   */
  private static int dateCompare(Object Lobj, Object Robj) {
    Date Ldate = rttExpr.castToDate(Lobj);
    Date Rdate = rttExpr.castToDate(Robj);
    if (Ldate == null && Rdate == null) {
      return 0;
    }
    else if (Ldate == null && Rdate != null) {
      return -1;
    }
    else if (Ldate != null && Rdate == null) {
      return 1;
    }
    else
      return Ldate.compareTo(Rdate);
  }

  /**
   * BigDecimal.compareTo ignores scale, so 1.0 and 1.00 compare as 0.
   */
  private static int bigDecimalCompare(Object Lobj, Object Robj) {
    BigDecimal Lbd = rttExpr.castToBigDecimal(Lobj);
    BigDecimal Rbd = rttExpr.castToBigDecimal(Robj);
    return Lbd.compareTo(Rbd);
  }

  /**
   * Double.compareTo places NaN above every other value and -0.0 below 0.0, unlike the primitive
   * comparison operators.
   */
  private static int doubleCompare(Object Lobj, Object Robj) {
    Double Ld = rttExpr.castToDouble(Lobj);
    Double Rd = rttExpr.castToDouble(Robj);
    return Ld.compareTo(Rd);
  }

  /**
   * Returns 1 for any mismatch and never -1, so true and false have no order; only equality tests
   * give a meaningful answer.
   */
  private static int booleanCompare(Object Lobj, Object Robj) {
    Boolean Lb = rttExpr.castToBoolean(Lobj);
    Boolean Rb = rttExpr.castToBoolean(Robj);
    if (Lb.booleanValue() == Rb.booleanValue()) return 0; else return 1;
  }

  /**
   * Values are equal only when lengths and every byte match; any difference, including a length
   * difference, yields 1, so binary values are not ordered.
   */
  private static int binaryCompare(Object Lobj, Object Robj) {
    byte[] Lb = rttExpr.castToBinary(Lobj);
    byte[] Rb = rttExpr.castToBinary(Robj);
    if (Lb.length != Rb.length) return 1;
    for (int i = 0; i < Lb.length; i++) {
      if (Lb[i] != Rb[i]) return 1;
    }
    return 0;
  }

   /**
    * When only one side has known metadata, that side's kind (string, otherwise date) decides how
    * both values are cast. When both are known, the kinds must agree, or an exception names both
    * SQL types.
    */
   private static int stringOrDateCompare(rttExpr Lexp, rttExpr Rexp, String operator) {
    Object Lobj = Lexp.getResult();
    Object Robj = Rexp.getResult();
    if (Lexp.isMetaDataKnown() && !Rexp.isMetaDataKnown()) {
      if (Lexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else {
        return dateCompare(Lobj, Robj);
      }
    }
    else if (!Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Rexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else
        return dateCompare(Lobj, Robj);
    }
    else if (Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Lexp.isString() && Rexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else  if (Lexp.isDate() && Rexp.isDate()) {
        return dateCompare(Lobj, Robj);
      }
      else
        throw new ImqIncompatibleTypeComparisonException(
          rttExpr.getSqlTypeName(Lexp.getSqlType()),
          rttExpr.getSqlTypeName(Rexp.getSqlType()),
          operator);
    }
    else { //both metadata are unknown, try to compare as java dates or strings
       // Neither side has metadata, so a date compare is tried first. Any exception from its casts
       // falls back to a string compare, and only when both fail is the incompatible-type
       // exception thrown.
       try {
       int date_result = dateCompare(Lobj, Robj);
        return date_result;
       }
       catch(Exception e) {
         try {
           int str_result = stringCompare(Lobj, Robj);
           return str_result;
         }
         catch(Exception ee) {
            throw new ImqIncompatibleTypeComparisonException(
              rttExpr.getSqlTypeName(Lexp.getSqlType()),
              rttExpr.getSqlTypeName(Rexp.getSqlType()),
              operator);
         }
       }
    }
  }

  /**
   * A BigDecimal result on either side takes priority over metadata, so both values are then
   * compared as BigDecimal. Otherwise a known boolean side selects booleanCompare, and everything
   * else goes through double.
   */
  private static int numericCompare(rttExpr Lexp, rttExpr Rexp, String operator) {
    Object Lobj = Lexp.getResult();
    Object Robj = Rexp.getResult();
    if (Lobj instanceof BigDecimal|| Robj instanceof BigDecimal ) {
      return bigDecimalCompare(Lobj, Robj);
    }

    else if (Lexp.isMetaDataKnown() && !Rexp.isMetaDataKnown()) {
      if (Lexp.isBoolean()) {
        return booleanCompare(Lobj, Robj);
      }
      else
        return doubleCompare(Lobj, Robj);
    }
    else if (!Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Rexp.isBoolean()) {
        return booleanCompare(Lobj, Robj);
      }
      else
        return doubleCompare(Lobj, Robj);
    }
    else if (Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Lexp.isBoolean() && Rexp.isBoolean()) {
        return booleanCompare(Lobj, Robj);
      }
      else  if (Lexp.isNumeric() && Rexp.isNumeric()) {
        return doubleCompare(Lobj, Robj);
      }
      else
        throw new ImqIncompatibleTypeComparisonException(
          rttExpr.getSqlTypeName(Lexp.getSqlType()),
          rttExpr.getSqlTypeName(Rexp.getSqlType()),
          operator);
    }
    else { //both metadata are unknown, try to compare as java numerics
      // With no metadata on either side, both values are compared as doubles.
      return doubleCompare(Lobj, Robj);
    }
  }

  /**
   * Follows the same metadata rules as stringOrDateCompare, with binary in place of date.
   */
  private static int stringOrBinaryCompare(rttExpr Lexp, rttExpr Rexp, String operator) {
    Object Lobj = Lexp.getResult();
    Object Robj = Rexp.getResult();
    if (Lexp.isMetaDataKnown() && !Rexp.isMetaDataKnown()) {
      if (Lexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else
        return binaryCompare(Lobj, Robj);
    }
    else if (!Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Rexp.isString() ) {
        return stringCompare(Lobj, Robj);
      }
      else
        return binaryCompare(Lobj, Robj);
    }
    else if (Lexp.isMetaDataKnown() && Rexp.isMetaDataKnown()) {
      if (Lexp.isString() && Rexp.isString()) {
        return stringCompare(Lobj, Robj);
      }
      else if (Lexp.isBinary() && Rexp.isBinary()) {
        return binaryCompare(Lobj, Robj);
      }
      else
        throw new ImqIncompatibleTypeComparisonException(
          rttExpr.getSqlTypeName(Lexp.getSqlType()),
          rttExpr.getSqlTypeName(Rexp.getSqlType()),
          operator);
    }
    else { //both metadata are unknown, try to compare as java bytes or strings
       // Binary is tried before string, and a failing binary cast falls through to the string
       // compare.
       try {
        int bin_result = binaryCompare(Lobj, Robj);
        return bin_result;
       }
       catch(Exception e) {
         try {
           int str_result = stringCompare(Lobj, Robj);
           return str_result;
         }
         catch(Exception ee) {
            throw new ImqIncompatibleTypeComparisonException(
              rttExpr.getSqlTypeName(Lexp.getSqlType()),
              rttExpr.getSqlTypeName(Rexp.getSqlType()),
              operator);
         }
       }
    }
  }

  /**
   * Null checks run first so that no cast ever sees a null: two nulls give 0 and null against a
   * value gives -1. The type tests then run in order and the first match wins, so two plain
   * strings are compared directly before the broader families are tried.
   */
  private static int genericCompare(rttExpr left, rttExpr right, String operator) {
    Object Lobj = left.getResult();
    Object Robj = right.getResult();
    if (Lobj == null && Robj == null) {
      return 0;
    }
    else if (Lobj == null && Robj != null) {
      return -1;
    }
    else if (Lobj != null && Robj == null) {
      return 1;
    }

    int ljt = left.getJavaType();
    int rjt = right.getJavaType();
    // java type 9: both sides are strings
    if (ljt == 9 && rjt == 9) {
      return ((String)Lobj).compareTo((String)Robj);
    }
    else if (rttExpr.isBoolean(ljt) && rttExpr.isBoolean(rjt)) {
      return booleanCompare(Lobj, Robj);
    }
    else if (rttExpr.isBinaryOrString(ljt) && rttExpr.isBinaryOrString(rjt)) {
      return stringOrBinaryCompare(left, right, operator);
    }
    else if (rttExpr.isNumeric(ljt) && rttExpr.isNumeric(rjt)) {
      return numericCompare(left, right, operator);
    }
    else if (rttExpr.isDateOrString(ljt) && rttExpr.isDateOrString(rjt)) {
      return stringOrDateCompare(left, right, operator);
    }
    else {
      // Any pair of Java types not matched above is rejected by type name.
      throw new ImqUnsupportedTypeComparisonException(
        rttExpr.getJavaTypeName(ljt), rttExpr.getJavaTypeName(rjt), operator);
    }
  }

  /**
   * Returns negative, zero or positive as left is below, equal to or above right. The operator
   * string is used only to label errors.
   */
  static int compare(rttExpr left, rttExpr right, String operator) {
    try {
      return genericCompare(left, right, operator);
     }
    //recast runtime exceptions
    catch(NeoException nexp) {
      throw new ImqComparisonException(nexp.getDetail(), operator);
    }
  }

  /**
   * Has an empty body, so a type mismatch surfaces only when compare runs during evaluation.
   */
  static void validate(rttExpr left, rttExpr right) throws imqException  {}

}
