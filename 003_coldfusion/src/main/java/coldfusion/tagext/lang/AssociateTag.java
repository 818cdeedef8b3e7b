/*
 * Adds the current custom tag's attributes map to a list held by an ancestor base tag. It reads
 * the "attributes" variable, fetches the base tag's data map, and appends to the list stored under
 * "thistag." plus the data collection name, creating the list when it is absent.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.BaseTagNotFoundException;
import coldfusion.runtime.CFPage;
import coldfusion.tagext.GenericTag;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AssociateTag
extends GenericTag {
    private String basetag;
    private String datacollection = "AssocAttribs";

    public void setBasetag(String basetag) {
        this.basetag = basetag;
    }

    public void setDatacollection(String datacollection) {
        this.datacollection = datacollection;
    }

    @Override
    public int doStartTag() throws JspException {
        Map basetagMap;
        Map attributes;
        try {
            // findAttribute searches the page, request, session and application scopes in turn. A
            // missing value and a non-Map value raise different exceptions.
            attributes = (Map)((TagSupport)this).pageContext.findAttribute("attributes");
            if (attributes == null) {
                throw new CantFindAttributesException();
            }
        }
        catch (ClassCastException ex) {
            throw new InvalidAttributesException();
        }
        CFPage page = (CFPage)((TagSupport)this).pageContext.getPage();
        String callerTagName = page._templateName(page.parent);
        String baseTagName = this.basetag.toUpperCase();
        // If the named base tag matches the calling template, ignoring case, instance 2 is
        // requested instead of 1.
        int instance = baseTagName.equalsIgnoreCase(callerTagName) ? 2 : 1;
        try {
            basetagMap = page.GetBaseTagData(this.basetag, instance);
        }
        catch (BaseTagNotFoundException ex) {
            throw new InvalidBaseTagException(this.basetag);
        }
        // With the default collection, the key is "thistag.AssocAttribs".
        String collectionName = new StringBuffer().append("thistag.").append(this.datacollection).toString();
        try {
            List assocAttribs = (List)basetagMap.get(collectionName);
            boolean isNewArray = false;
            // An existing list is appended to in place; a new list is stored in the map only after
            // the add.
            if (assocAttribs == null) {
                assocAttribs = page.ArrayNew(1);
                isNewArray = true;
            }
            assocAttribs.add(attributes);
            if (isNewArray) {
                basetagMap.put(collectionName, assocAttribs);
            }
            return 0;
        }
        catch (ClassCastException ex) {
            throw new InvalidDatacollectionException(collectionName);
        }
    }

    @Override
    public void release() {
        // Restores the default collection name for the next use of this handler.
        this.datacollection = "AssocAttribs";
        super.release();
    }

    public static class InvalidDatacollectionException
    extends ApplicationException {
        public String datacollection;

        public InvalidDatacollectionException(String datacollection) {
            this.datacollection = datacollection;
        }
    }

    public static class InvalidBaseTagException
    extends ApplicationException {
        public String basetag;

        public InvalidBaseTagException(String basetag) {
            this.basetag = basetag;
        }
    }

    public static class InvalidAttributesException
    extends ApplicationException {
    }

    public static class CantFindAttributesException
    extends ApplicationException {
    }
}
