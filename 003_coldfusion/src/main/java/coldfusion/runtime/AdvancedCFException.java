/*
 * Adds no fields or methods to NeoException, so only its type differs.
 */
package coldfusion.runtime;

public class AdvancedCFException  extends NeoException { 

}
