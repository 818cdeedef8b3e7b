/*
 * Declares generateXForm; TreeTagData implements it through XFormObject.addTree.
 */
package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

public interface XFormElement {
	public void generateXForm(XFormObject xml, Element parent);

}
