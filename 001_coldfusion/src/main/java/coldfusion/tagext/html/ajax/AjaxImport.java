package coldfusion.tagext.html.ajax;

/**
 * This interface needs to be implemented by ajax tags required by the cfajaximport tag.
 */
public interface AjaxImport {
	/**
	 * tagName is the upper-case import key, such as CFLAYOUT-TAB, so one implementation can serve
	 * several keys.
	 */
	public void generateImports(String tagName, HtmlAssembler htmlAssembler);
}
