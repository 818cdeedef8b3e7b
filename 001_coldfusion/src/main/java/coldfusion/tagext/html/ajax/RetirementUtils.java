/*
 * Reports whether a bundled client library is installed by checking that its directory exists on
 * disk. Both public checks pass a library name to isLibrarySupported, which resolves the script
 * root, appends /ajax/ and the name, and maps the result to a real path.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;

import java.io.File;

public class RetirementUtils {
	
	
	public static boolean isYUISupported(){
		return isLibrarySupported("yui");
	}
	
	public static boolean isSprySupported(){
		return isLibrarySupported("spry");
	}
	
	/*
	 * A library is supported when its directory exists under the script source.
	 */
	private static boolean isLibrarySupported(String library){
		FusionContext ctx = FusionContext.getCurrent();
		String scriptSrc = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormScriptSrc();

		// An unset or empty configured script source falls back to the context path plus
		// /cf_scripts/scripts.
		if((null == scriptSrc) || ("".equals(scriptSrc)) || 
				("spry".trim().length() == 0))
			scriptSrc = ctx.getRequest().getContextPath() +"/cf_scripts/scripts";

		String yuiDirectory = scriptSrc + "/ajax/" + library;
		String realYUIPath = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).
			getRealPath(ctx.getServletContext(), yuiDirectory);
	
		if((new File(realYUIPath)).exists()){
			return true;
		}else{
			return false;
		}
	}
}
