package coldfusion.crystal9;

/**
 * The crystal link join type
 *

 */

public abstract interface CRLinkJoinType extends java.io.Serializable {
    
    /** The link join equal.*/
    public static final int crJTEqual = 4;
    
    /** The crJTLeftOuter.*/
    public static final int crJTLeftOuter = 5;
    
    /** The crJTRightOutter.*/
    public static final int crJTRightOutter = 6;
    
    /** The crJROuter.*/
    public static final int crJROuter = 7;
    
    /** The link join is greater than.*/
    public static final int crJTGreaterThan = 8;
    
    /** The link join is less than.*/
    public static final int crJTLessThan = 9;
    
    /** The link join is greater than or equal to.*/
    public static final int crJTGreaterOrEqual = 10;
    
    /** The link join is less than or equal to.*/
    public static final int crJTLessOrEqual = 11;
    
    /** The link join is not equal.*/
    public static final int crJTNotEqual = 12;
    
    /** The link join is advance.*/
    public static final int crJTAdvance = 13;
    
}
