/*
 * Presents the entities declared in a document type as a read-only runtime scope. Each lookup
 * scans the entity map through XmlNameMatcher.isMatch with the case flag, and a found name
 * resolves to the entity's system identifier. Binding, unbinding and clearing do nothing, so the
 * scope only reflects what the document type declares.
 */
package coldfusion.xml;

import coldfusion.runtime.Scope;

public class XmlEntityMap extends Scope
{
    private org.w3c.dom.NamedNodeMap entityMap;
    protected boolean isCaseSensitive = false;

    public XmlEntityMap(org.w3c.dom.DocumentType DocType, org.w3c.dom.NamedNodeMap EntityMap, boolean caseSensitive)
    {
        entityMap = EntityMap;
        isCaseSensitive = caseSensitive;
    }

    /**
     * Returns the first entity whose name matches, or null; unqualified keys ignore prefixes in
     * entity names.
     */
    private org.w3c.dom.Entity findEntity(String name)
    {
        org.w3c.dom.Node entity = null;

        for (int i = 0; i < entityMap.getLength(); i++)
        {
            entity = entityMap.item(i);
            if (coldfusion.xml.XmlNameMatcher.isMatch(name, entity.getNodeName(), isCaseSensitive))
              return (org.w3c.dom.Entity) entity;
        }

        return null;
    }

    /**
     * Assignments are silently ignored, so writing a key into this scope neither fails nor changes
     * the document type.
     */
    protected void bindName(String key, Object obj)
    {
    }

    protected void unbindName(String name)
    {
    }

    protected Object resolveName(String name)
    {
        org.w3c.dom.Entity entity = findEntity(name);
        // An entity declared without a system identifier resolves to null, the same as a missing
        // name, even though containsName still reports it present.
        if (entity != null)
          return entity.getSystemId();
        return null;
    }

    protected boolean containsName(String name)
    {
        org.w3c.dom.Entity entity = findEntity(name);
        return entity != null;
    }

    protected java.util.Enumeration getNames()
    {
      coldfusion.runtime.Array array = new coldfusion.runtime.Array();
      org.w3c.dom.Node entity = null;

      for (int i = 0; i < entityMap.getLength(); i++)
      {
        entity = entityMap.item(i);
        // Names are listed as stored in the DOM, in entity map order.
        array.addElement(entity.getNodeName());
      }
      return array.elements();
    }

    public void clear()
    {
    }

    public boolean isEmpty()
    {
        return (entityMap.getLength() == 0);
    }

    public int size()
    {
       return entityMap.getLength();
    }

    public Object clone() throws java.lang.CloneNotSupportedException
    {
       throw new java.lang.CloneNotSupportedException();
    }
}
