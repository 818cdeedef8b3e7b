package coldfusion.crystal9;

/**
 * The crystal place holder type.

 */

public abstract interface CRPlaceHolderType extends java.io.Serializable { 
    
	/** The crDelayTotalPageCountCalc. */
	public static final int crDelayTotalPageCountCalc = 0x00000001;
  
	/** The crAllowPlaceHolders. */
	public static final int crAllowPlaceHolders = 0x00000002;
	
}
