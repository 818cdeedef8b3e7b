package coldfusion.crystal9;

/**
 * The crystal running total condition
 *

 */

public abstract interface CRRunningTotalCondition extends java.io.Serializable { 
    
    /** The crRTEvalNoCondition. */
    public static final int crRTEvalNoCondition  = 0;
    
    /** The crRTEvalOnChangeOfField. */
    public static final int crRTEvalOnChangeOfField  = 1;
    
    /** The crRTEvalOnChangeOfGroup. */
    public static final int crRTEvalOnChangeOfGroup  = 2;
    
    /** The crRTEvalOnFormula. */
    public static final int crRTEvalOnFormula  = 3;
    
}
