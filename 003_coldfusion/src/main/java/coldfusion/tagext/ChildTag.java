/*
 * Base for tags that must sit inside a given ancestor tag. When the container sets the parent,
 * setParent walks up the parent chain looking for a tag whose class is exactly the ancestor class,
 * so subclasses of it do not match. The first match is handed to setAncestor; if there is none, it
 * throws ParentTagNotFoundException naming both tags.
 */
package coldfusion.tagext;

import javax.servlet.jsp.tagext.Tag;

public abstract class ChildTag extends GenericTag {
    private Class ancestorClass;

    protected ChildTag(Class ancestorClass) {
        this.ancestorClass = ancestorClass;
    }

    protected void setAncestorClass(final Class c) {
        ancestorClass = c;
    }

    public void setParent(final Tag parent) {
        super.setParent(parent);

        Tag t = parent;

        while (t != null && ancestorClass != t.getClass()) {
            t = t.getParent();
        }

        if (t != null) {
            setAncestor(t);
        } else {
            throw new ParentTagNotFoundException(tagNameFromClass(ancestorClass), tagNameFromClass());
        }
    }

    protected abstract void setAncestor(Tag parent);
}
