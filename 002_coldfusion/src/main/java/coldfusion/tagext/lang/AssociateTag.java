/*
 * Adds the calling custom tag's attributes to a collection kept on an enclosing base tag.
 * doStartTag reads the "attributes" page attribute and gets the base tag's data through the page.
 * It then appends the attributes map to the list stored under "thistag." plus the datacollection
 * name, and creates that list when it is absent.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.BaseTagNotFoundException;
import coldfusion.runtime.CFPage;
import coldfusion.tagext.GenericTag;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * This class defines AssociateTag and implements it's runtime condition.
 */

public class AssociateTag extends GenericTag {

    public AssociateTag() { }

    private String basetag;
    private String datacollection = "AssocAttribs";
    
    public void setBasetag( String basetag ) { this.basetag = basetag; }
    public void setDatacollection( String datacollection ) { this.datacollection = datacollection; }

    public static class CantFindAttributesException extends ApplicationException {}
    public static class InvalidAttributesException extends ApplicationException {}
    public static class InvalidBaseTagException extends ApplicationException {
	    public String basetag;
	    public InvalidBaseTagException(String basetag) { this.basetag = basetag; }
    }
    public static class InvalidDatacollectionException extends ApplicationException {
	    public String datacollection;
	    public InvalidDatacollectionException(String datacollection) { this.datacollection = datacollection; }
    }

    public int doStartTag() throws JspException {
        Map attributes; 

	try {
	    // A value that is not a Map is reported as InvalidAttributesException, and a missing one
	    // as CantFindAttributesException.
	    attributes = (Map)pageContext.findAttribute("attributes");

	    if( attributes == null )  throw new CantFindAttributesException();
	} catch ( ClassCastException e ) { throw new InvalidAttributesException(); }

	CFPage page = (CFPage)pageContext.getPage();
	String callerTagName = page._templateName( page.parent );
	// basetag must be set before this tag starts.
	String baseTagName = basetag.toUpperCase();

	// when the caller is the base tag itself, look one instance further up
	int instance = baseTagName.equalsIgnoreCase( callerTagName ) ? 2 : 1;
	Map tagMap;
	try {
           tagMap = page.GetBaseTagData( basetag, instance );
	} catch ( BaseTagNotFoundException _x ) {
	    throw new InvalidBaseTagException( basetag );
	}
	// With the default datacollection, the key is thistag.AssocAttribs.
	String collectionName = "thistag." + datacollection;
	try {
	    List dataCollection = (List)tagMap.get( collectionName );
	    boolean newCollection = false;

	    if( dataCollection == null ) {
		dataCollection = page.ArrayNew( 1 );
		newCollection = true;
	    }

	    dataCollection.add( attributes );
	    // An existing list is changed in place, so only a new list has to be stored in the map.
	    if( newCollection ) tagMap.put( collectionName, dataCollection );

	    return SKIP_BODY;
	} catch( ClassCastException _x ) {
	    throw new InvalidDatacollectionException( collectionName );
	}
    }

    public void release() {
	// Restores the default collection name so a reused instance does not keep an earlier setting.
	datacollection = "AssocAttribs";
	super.release();
    }

}
