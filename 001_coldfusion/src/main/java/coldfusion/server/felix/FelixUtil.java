package coldfusion.server.felix;

import coldfusion.server.CFService;
import coldfusion.server.ServiceFactory;

/**
 * Answers which modules of the server are installed. This server runs without a module container:
 * the code of every module is built into it, so each module counts as installed. libFolder is the
 * server's lib directory.
 */
public class FelixUtil
{
	public static String libFolder = CFService._path == null ? null : CFService.getLibPath();

	private FelixUtil()
	{
	}

	/**
	 * Whether the module of the given name (and version, or any when null) is installed.
	 */
	public static boolean installed(String moduleName, String version)
	{
		return moduleName != null && moduleName.length() > 0;
	}

	public static boolean isAdministratorInstalled()
	{
		return installed("administrator", null);
	}

	public static boolean isAdminapiInstalled()
	{
		return installed("adminapi", null);
	}

	/**
	 * Throws when the ajax module, which the ajax and form tags need, is not installed.
	 */
	public static void checkAjaxEnabled()
	{
		if (!installed("ajax", null))
			throw new ServiceFactory.ModuleNotAvailableException("ajax");
	}
}
