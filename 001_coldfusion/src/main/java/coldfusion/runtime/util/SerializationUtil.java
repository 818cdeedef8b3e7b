/*
 * Turns a schema or file path into a File, resolving its full path against the current request's
 * page context.
 */
package coldfusion.runtime.util;

import coldfusion.filter.FusionContext;
import coldfusion.util.Utils;

import java.io.File;

public class SerializationUtil {

	public static File getFile(String schemaOrFile)	{
		return new File( Utils.getFileFullPath( schemaOrFile, FusionContext.getCurrent().pageContext, true ) );
	}
}
