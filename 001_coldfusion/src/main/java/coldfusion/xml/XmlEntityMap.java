/*
 * Presents a document type's entities as a read-only Scope keyed by entity name, resolving each
 * name to the entity's system identifier. Lookups scan the NamedNodeMap linearly through
 * XmlNameMatcher with the case-sensitivity flag given at construction; binding, unbinding and
 * clear do nothing, so the map reflects only what the parser produced.
 */
package coldfusion.xml;

import coldfusion.runtime.Array;
import coldfusion.runtime.Scope;

import java.util.Iterator;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/*
 * Used in the implementation of DocType Entities.
 */

public class XmlEntityMap extends Scope {

    /**
     * Node Map
     */
    private NamedNodeMap entityMap;
    /**
     * Case Sensitive
     */
    protected boolean isCaseSensitive = false;

    public XmlEntityMap(DocumentType DocType, NamedNodeMap EntityMap, boolean caseSensitive) {
        entityMap = EntityMap;
        isCaseSensitive = caseSensitive;
    }

    /**
     * The first match in map order wins; returns null when nothing matches.
     */
    private Entity findEntity(String name) {
        for (int i = 0; i < entityMap.getLength(); ++i) {
            Node entity = entityMap.item(i);
            if (XmlNameMatcher.isMatch(name, entity.getNodeName(), isCaseSensitive)) {
                return (Entity) entity;
            }
        }

        return (Entity) null;
    }

    @Override
    protected void bindName(String key, Object obj) {
    }

    @Override
    protected void bindName_Final(String key, Object obj) {
    }

    @Override
    protected void unbindName(String name) {
    }

    @Override
    protected Object resolveName(String name) {
        Entity entity = findEntity(name);
        if (entity != null) {
            // An entity declared without a system identifier yields null here, the same as a
            // missing name, so containsName is the way to tell the two apart.
            return entity.getSystemId();
        }
        return null;
    }

    @Override
    protected boolean containsName(String name) {
        Entity entity = findEntity(name);
        return (entity != null);
    }

    @Override
    protected Iterator getNames() {
        // Names are copied into a new Array, so the iterator reflects the entities present at this
        // call.
        Array array = new Array();
        for (int i = 0; i < entityMap.getLength(); ++i) {
            Node entity = entityMap.item(i);
            array.addElement(entity.getNodeName());
        }

        return array.iterator();
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean isEmpty() {
        return entityMap.getLength() == 0;
    }

    @Override
    public int size() {
        return entityMap.getLength();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
