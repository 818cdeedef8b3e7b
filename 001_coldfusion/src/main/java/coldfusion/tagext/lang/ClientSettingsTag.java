/*
 * Tag handler that adds nothing to GenericTag beyond an empty constructor.
 */
package coldfusion.tagext.lang;

import coldfusion.tagext.GenericTag;

public final class ClientSettingsTag extends GenericTag
{
	public ClientSettingsTag() {}
}
