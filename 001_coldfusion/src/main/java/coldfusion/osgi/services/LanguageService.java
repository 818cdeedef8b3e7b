/*
 * Declares two runJava overloads that both throw Exception, and a runJavascript call that takes
 * one String and returns an Object.
 */
package coldfusion.osgi.services;

import coldfusion.runtime.CfJspPage;

public interface LanguageService {
	Object runJava(String js, String className, CfJspPage cfclass, Object[] arguments) throws Exception;

	Object runJavascript(String js);

	Object runJava(String className, String mtd) throws Exception;
}
