/*
 * Declares one generateMxml hook taking an MxmlObject and a DOM Element.
 */
package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

public interface MxmlElement {
	public void generateMxml(MxmlObject mxmlObj, Element tag) ;
}
