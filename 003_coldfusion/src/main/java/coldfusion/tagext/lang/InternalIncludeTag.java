/*
 * Include tag variant that reports a null public tag name.
 */
package coldfusion.tagext.lang;

public class InternalIncludeTag extends IncludeTag{

	@Override
	public String getTagPublicName() {
		return null;
	}
	
}
