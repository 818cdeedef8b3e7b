package coldfusion.crystal9;

/**
 * The crystal report render result type
 *

 */
public  interface CRRenderResultType extends java.io.Serializable {
   /** The Render Result is a safe array*/
   public static final int crUISafeArrayType =0x00002011; 
   
   /** The Render Result is a string (VT_BSTR)*/
   public static final int crBSTRType  =0x00000008; 
 }
