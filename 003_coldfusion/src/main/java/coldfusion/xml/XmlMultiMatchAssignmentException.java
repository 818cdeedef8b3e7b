/*
 * Expression error that records an element name for reporting the failed assignment.
 */
package coldfusion.xml;

public class XmlMultiMatchAssignmentException extends coldfusion.runtime.ExpressionException
{
    private String elemName;

    public  XmlMultiMatchAssignmentException(String ElemName)
    {
      this.elemName = ElemName;
    }

    public String getElemName()
    {
      return elemName;
    }

}
