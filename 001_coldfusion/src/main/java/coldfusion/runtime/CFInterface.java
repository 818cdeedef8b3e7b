/*
 * Abstract CFPage subtype that adds no members of its own.
 */
package coldfusion.runtime;

public abstract class CFInterface extends CFPage
{

}
