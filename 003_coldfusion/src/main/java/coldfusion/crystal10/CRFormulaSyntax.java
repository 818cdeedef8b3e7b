package coldfusion.crystal10;

import java.io.Serializable;

/**
 * The syntax type of a formula text
 * 
 */
public interface CRFormulaSyntax extends Serializable
{
    /**
     * Crystal syntax
     */
	public static final int crCrystalSyntaxFormula = 0;
    /**
     * Basic syntax
     */
	public static final int crBasicSyntaxFormula = 1;
}
