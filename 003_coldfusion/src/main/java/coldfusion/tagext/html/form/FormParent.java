/*
 * Lets nested form tags find a container, add child data to it, and read its children and
 * properties.
 */
package coldfusion.tagext.html.form;

import java.util.Map;
import java.util.Vector;

public interface FormParent {
	public FormParent getThisParentObject() ; 
	public void addChild ( Object child ) ;
	public Vector getChildren() ;
	public Map getProps() ;

}
