package coldfusion.crystal9;

/**
 * The crystal negative type
 *

 */

public abstract interface CRNegativeType extends java.io.Serializable { 
    
    /**
     * The Not Negative
     */
    public static final int crNotNegative  = 0;
    
    /**
     * The Leading Minus
     */
    public static final int crLeadingMinus  = 1;
    
    /**
     * The Trailing Minus
     */
    public static final int crTrailingMinus  = 2;
    
    /**
     * The Bracketed
     */
    public static final int crBracketed  = 3;   
    
}
