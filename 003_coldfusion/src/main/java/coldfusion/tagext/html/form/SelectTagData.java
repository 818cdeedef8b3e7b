/*
 * Snapshots a select field's settings from its SelectTag and renders the field as MXML or XForm
 * output. SelectTag builds it in doStartTag and, in doEndTag, overwrites selected and the merged
 * options once the body's options have been parsed.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;
import coldfusion.sql.QueryTable;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Holds the data of a select field for the MXML and XForm generators.
 */
public class SelectTagData extends FormFieldData implements MxmlElement, XFormElement  {
	protected String tag = "CFSELECT";
	protected List selected;
	protected boolean multiple = false;
	protected String display;
	protected String value;
	protected String group;
	protected String queryName;
	protected QueryTable query;
	protected String queryPosition = "ABOVE";
	protected Array htmlOptions = new Array(1);
	
	Vector mergedOptions;

	public SelectTagData(SelectTag tagRef) {
		super(tagRef);
		multiple = tagRef.multiple;
		display = tagRef.display;
		group = tagRef.group;
		queryName = tagRef.queryName;
		query = tagRef.query;
		queryPosition = tagRef.queryPosition;
		// Shares the tag's Array, so options that doAfterBody parses from the body later show up
		// here too.
		htmlOptions = tagRef.htmlOptions;
		// At construction this holds only query rows, because the body has not been read yet.
		mergedOptions = tagRef.getMergedOptions();
	}	
	
	public void generateMxml(MxmlObject mxmlObject, Element parent) { 
		// A size above 1 renders a list, while a missing size or 1 renders a combo box. A
		// non-numeric size throws NumberFormatException.
		if(props.containsKey("size")
		&& (new Integer(props.get("size").toString())).intValue() > 1) {
			mxmlObject.addList(this, parent);
		}	
		else {
			mxmlObject.addComboBox(this, parent);
		}
	}

	public void generateXForm(XFormObject xformObject, Element parent) {
			xformObject.addList(this, parent);
		}

	 
	/**
	* 	Returns the tag name. 
	*/
  public String getTag() {
  return tag;
  }		
	
	 /**
	 * 	Returns the name of the field. 
	 */
  public String getName() {
  return this.name;
  }

	void setMergedOptions(Vector options) {
		this.mergedOptions = options;
	}
}
