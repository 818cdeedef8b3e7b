/*
 * Adds no members and behaves as LocalScope under its own type.
 */
package coldfusion.runtime;

public class VariableScope extends LocalScope
{
}
