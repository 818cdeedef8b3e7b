/*
 * Integer codes for when a running total is evaluated, numbered 0 to 3 and kept as Serializable
 * interface constants.
 */
package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Running total evaluate condition types
 * 
 */
public interface CRRunningTotalCondition extends Serializable
{
    public static final int crRTEvalNoCondition = 0;
    public static final int crRTEvalOnChangeOfField = 1;
    public static final int crRTEvalOnChangeOfGroup = 2;
    public static final int crRTEvalOnFormula = 3;
}
