package coldfusion.osgi.servlet;

import coldfusion.server.CFService;
import coldfusion.serverless.ServerlessUtil;

import javax.servlet.http.HttpServlet;

/**
 * The servlet of the module manager. It says whether the server runs in lambda mode (a serverless
 * runtime, where modules are not installed with the package manager script) and where the server
 * root is.
 */
public class ModulesServlet extends HttpServlet
{
	/**
	 * Evaluated once, when the class loads; later changes to the environment are not seen.
	 */
	public static boolean lambdaMode = ServerlessUtil.isLambdaEnv();

	public static String getServerRoot()
	{
		return CFService._rootdir;
	}
}
