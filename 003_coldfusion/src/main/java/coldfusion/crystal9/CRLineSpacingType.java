package coldfusion.crystal9;

/**
 * The Line Spacing Type.

 */
public abstract interface CRLineSpacingType extends java.io.Serializable{
	
	/** The multiple space. */
	public static final int  crMultipleSpacing = 0;
	
	/** The exact space. */
	public static final int  crExactSpacing = 1;
	
}
