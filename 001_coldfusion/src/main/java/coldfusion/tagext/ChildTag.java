/*
 * Base for tags that must sit inside an enclosing tag of a given class. When the container sets
 * the parent, the nearest ancestor whose class matches exactly is passed to setAncestor; if none
 * exists, ParentTagNotFoundException is raised.
 */
package coldfusion.tagext;

import javax.servlet.jsp.tagext.Tag;

public abstract class ChildTag extends GenericTag {

    private Class ancestorClass;

    protected ChildTag(Class ancestorClass) {
       this.ancestorClass = ancestorClass;
    }

    protected void setAncestorClass(Class c) {
       ancestorClass = c;
    }

    public void setParent(Tag parent) {
        super.setParent(parent);
        Tag t = parent;

        // walk up to the nearest enclosing tag of the ancestor class
        while (t != null && ancestorClass != t.getClass()) {
            t = t.getParent();
        }

        if (t != null) {
            setAncestor(t);
        }
        else {
            throw new ParentTagNotFoundException(tagNameFromClass(ancestorClass),
                tagNameFromClass());
        }
    }

    protected abstract void setAncestor(Tag ancestor);
}
