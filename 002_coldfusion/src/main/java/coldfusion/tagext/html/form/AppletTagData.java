/*
 * Copies a CFAPPLET tag's applet attributes at construction, after the superclass constructor
 * runs, so later reassignment of the tag's fields does not reach this record. getName builds the
 * same __CFAPPLET__ form-and-field name as the tag.
 */
package coldfusion.tagext.html.form;

import java.util.Map;

public class AppletTagData extends FormFieldData {

     protected String tag = "CFAPPLET";
     protected Map appletSource;
     protected String code;
     protected String codeBase;
     protected String archive;
     protected int vSpace; 
     protected int hSpace;
	protected String align;
     protected String notSupported;

	/**
	 * Constructor for AppletTagData.
	 * @param tag
	 */
	public AppletTagData(AppletTag tag) {
		super(tag);
		
		appletSource = tag.appletSource;
		code = tag.code;
		codeBase = tag.codeBase;
		archive = tag.archive;
		vSpace = tag.vSpace;
		hSpace = tag.hSpace;
		align = tag.align;
		notSupported = tag.notSupported;
	}

			
	public String getTag() {
		return this.tag;
	}

	public String getName() { 
		return "__CFAPPLET__" + _parentFormTag.name + "__" + name;
	}
}
