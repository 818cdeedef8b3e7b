/*
 * Signals assigning an element to a child name it doesn't match, carrying the requested left-hand
 * name and the assigned element's right-hand name.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlNonMatchingNamesAssignException extends ExpressionException
{
    private String lhsName;
    private String rhsName;

    public XmlNonMatchingNamesAssignException(String lhsName, String rhsName)
    {
        this.lhsName = lhsName;
        this.rhsName = rhsName;
    }

    public String getLhsName()
    {
        return lhsName;
    }

    public String getRhsName()
    {
        return rhsName;
    }
}
