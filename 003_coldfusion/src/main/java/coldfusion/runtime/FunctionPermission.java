/*
 * A WildcardPermission built from a name; the two-argument constructor passes only the name on,
 * like the other.
 */
package coldfusion.runtime;

import coldfusion.security.WildcardPermission;

public class FunctionPermission extends WildcardPermission
{
    public FunctionPermission(String name)
    {
        super(name);
    }

    public FunctionPermission(String name, String actions)
    {
        super(name);
    }
}
