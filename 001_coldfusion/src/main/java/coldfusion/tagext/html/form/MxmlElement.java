/*
 * Declares one callback that fills a given DOM Element from a parent object.
 */
package coldfusion.tagext.html.form;

import org.w3c.dom.Element;

public interface MxmlElement 
{
	public void generateMxml(Object parent, Element node);
}
