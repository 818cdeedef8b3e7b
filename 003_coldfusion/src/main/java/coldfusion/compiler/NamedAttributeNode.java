/*
 * Lets callers list a node's attributes by name, read them and replace them.
 */
package coldfusion.compiler;

import java.util.Enumeration;

public interface NamedAttributeNode
{
    Enumeration getAttrNames();
    Node getNamedAttribute(String name);
    void setNamedAttribute(String name, Node value);
}
