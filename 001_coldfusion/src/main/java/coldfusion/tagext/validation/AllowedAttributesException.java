/*
 * Validation error that lists the attributes that were given but are not allowed and the
 * attributes that are allowed, each as an uppercase comma list, along with a readable tag name.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.util.RB;

import java.util.ArrayList;
import java.util.Collection;

public class AllowedAttributesException extends TagValidationException  {
	
	public String allowed;
	public String notAllowed;
		
	public AllowedAttributesException(String tagName, Collection notAllowed, Collection allowed) {
		this.tagName = processTagName(tagName);
		this.notAllowed = ArrayUtil.ArrayToList(new ArrayList(notAllowed), ",").toUpperCase();
		this.allowed = ArrayUtil.ArrayToList(new ArrayList(allowed),",").toUpperCase();
	}
	

	/**
	 * Trims the name, and maps "loop" and "CFLOOP tag in cfscript" (ignoring case) to the
	 * localized cfloop and method labels joined by a space. Other names pass through trimmed, and
	 * null stays null.
	 */
	public String processTagName(String tagName) {
		String nameOfTag = tagName;
		if (nameOfTag != null){
			nameOfTag = nameOfTag.trim();
			if ((nameOfTag.equalsIgnoreCase("loop"))){
					nameOfTag = RB.getString(this,"TagAttributeInfo.cfloop") + " " + RB.getString(this,"TagAttributeInfo.method");
			} else if ((nameOfTag.equalsIgnoreCase("CFLOOP tag in cfscript"))){
					nameOfTag = RB.getString(this,"TagAttributeInfo.cfloop") + " " + RB.getString(this,"TagAttributeInfo.method");
			}
		}
		return nameOfTag;
	}

}
