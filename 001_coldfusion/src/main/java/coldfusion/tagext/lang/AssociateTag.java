/*
 * Adds the calling custom tag's "attributes" map to an array kept in an ancestor base tag's data.
 * The array is stored under "thistag." plus the data collection name and is created when missing.
 * Missing or wrongly typed attributes, a base tag that cannot be found and a non-list collection
 * are each reported as their own ApplicationException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.BaseTagNotFoundException;
import coldfusion.runtime.CFPage;
import coldfusion.tagext.GenericTag;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class AssociateTag extends GenericTag {

	public static class CantFindAttributesException extends ApplicationException
	{
	}

	public static class InvalidAttributesException extends ApplicationException
	{
	}

	public static class InvalidBaseTagException extends ApplicationException
	{
		public String basetag;

		public InvalidBaseTagException(String basetag)
		{
			this.basetag = basetag;
		}
	}

	public static class InvalidDatacollectionException extends ApplicationException
	{
		public String datacollection;

		public InvalidDatacollectionException(String datacollection)
		{
			this.datacollection = datacollection;
		}
	}
	
	private String basetag;
	/**
	 * The default collection name, which gives the key "thistag.AssocAttribs"; release restores it
	 * so a reused handler starts from the default.
	 */
	private String datacollection = "AssocAttribs";


	public void setBasetag(String basetag) {
		this.basetag = basetag;
	}


	public void setDatacollection(String datacollection) {
		this.datacollection = datacollection;
	}


	public int doStartTag()
		throws JspException
	{
		onTagStart();
		Map attributes;
		try {
			// findAttribute searches the page, request, session and application scopes in turn;
			// null raises CantFindAttributesException and a non-Map raises
			// InvalidAttributesException.
			attributes = (Map) pageContext.findAttribute("attributes");
			if (attributes == null)
			{
				throw new CantFindAttributesException();
			}
		}
		catch(ClassCastException ex)
		{
			throw new InvalidAttributesException();
		}
		
		CFPage page = (CFPage)pageContext.getPage();
		String callerTagName = page._templateName(page.parent);
		String baseTagName = basetag.toUpperCase();
		// Asks GetBaseTagData for instance 2 when the caller's template name equals basetag
		// ignoring case, otherwise for instance 1.
		int instance = (baseTagName.equalsIgnoreCase(callerTagName))?2:1;
		Map basetagMap;
		try {
			basetagMap = page.GetBaseTagData(basetag, instance);
		}
		catch(BaseTagNotFoundException ex)
		{
			throw new InvalidBaseTagException(basetag);
		}

		String collectionName = "thistag."+datacollection;
		try {
			// A value that exists but is not a List causes InvalidDatacollectionException naming
			// the full key, such as "thistag.AssocAttribs".
			List assocAttribs = (List)basetagMap.get(collectionName);
			boolean isNewArray = false;
			if (assocAttribs == null)
			{
				assocAttribs = page.ArrayNew(1);
				isNewArray = true;
			}
			assocAttribs.add(attributes);
			// An existing list was changed in place, so only a newly created array has to be put
			// back into the base tag data.
			if (isNewArray)
			{
				basetagMap.put(collectionName, assocAttribs);
			}
		}
		catch(ClassCastException ex)
		{
			throw new InvalidDatacollectionException(collectionName);
		}

		return SKIP_BODY;
	}
	
	/**
	 * Resets datacollection before the superclass release and ends the tag started in doStartTag.
	 */
	public void release() {
		datacollection = "AssocAttribs";
		super.release();
		onTagEnd();
	}
}
