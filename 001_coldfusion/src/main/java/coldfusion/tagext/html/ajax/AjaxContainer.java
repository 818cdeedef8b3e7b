/*
 * Lets a container report the id of its body element.
 */
package coldfusion.tagext.html.ajax;

public interface AjaxContainer {
	public String getBodyId();
}
