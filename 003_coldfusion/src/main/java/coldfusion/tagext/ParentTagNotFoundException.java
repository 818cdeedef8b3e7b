/*
 * Reports a child tag placed outside its required ancestor; ChildTag fills in both fields with
 * cf-style tag names.
 */
package coldfusion.tagext;

import coldfusion.runtime.ApplicationException;

public class ParentTagNotFoundException
    extends ApplicationException
{
    public String parent;
    public String child;

    public ParentTagNotFoundException( final String p, final String c ) {
        parent = p;
        child = c;
    }
}
