package coldfusion.crystal9;

/**
 * The crystal Formula Syntax.
 *

 */

public abstract interface CRFormulaSyntax extends java.io.Serializable {
    
    /** The crCrystalSyntaxFormula. */
    public static final int crCrystalSyntaxFormula = 0;

    /** The crBasicSyntaxFormula. */
    public static final int crBasicSyntaxFormula = 1;
    
}
