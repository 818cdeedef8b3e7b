package coldfusion.crystal9;

/**
 * The crystal gridline type
 *

 */

public abstract interface CRGridlineType extends java.io.Serializable {   
    /** No gridline on the graph*/
    public static final int  crNoGridlines = 0; 
    
    /** Only minor gridline on the graph*/
    public static final int  crMinorGridlines = 1; 
    
    /** Only major gridline on the graph*/
    public static final int  crMajorGridlines = 2; 
    
    /** Minor gridline and major gridline on the graph*/
    public static final int  crMajorAndMinorGridlines = 3; 
}
