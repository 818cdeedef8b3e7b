/*
 * Expression error that carries no details of its own beyond its type.
 */
package coldfusion.xml;

public class XmlLhsNodeAssignmentException extends coldfusion.runtime.ExpressionException
{

    public  XmlLhsNodeAssignmentException()
    {
    }

}
