/*
 * Declares printer info lookup through a page context and a printer name string, printer listing,
 * font setup calls, and an init that takes an untyped Object.
 */
package coldfusion.osgi.services;

import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;

public interface PrintService {
	Struct getInfo(NeoPageContext pagecontext, String printServer);

	Object[] getPrinters();

	void setFontSubstitutionMode();

	void setFontDirs(String[] fontDirs);

	void addFontFile(String fontFile, String format);

	void init(Object obj);
}
