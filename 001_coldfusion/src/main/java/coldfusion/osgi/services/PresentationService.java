/*
 * Declares the creation and writing of slide shows, the export of a source to a presentation file,
 * per-slide export and processing from a File, and the reading of PPT and PPTX files into string
 * maps.
 */
package coldfusion.osgi.services;

import coldfusion.document.spi.URLConnectionSettings;

import java.io.File;
import java.net.URL;
import java.util.Map;

public interface PresentationService {

	Object createSlideShow();

	void writePPT(Object slideShow, String fileName);

	/**
	 * Returns void and takes URL connection settings, a base URL and a charset, along with a user
	 * and password and a double scale.
	 */
	void exportToPPT(String source, Object data, String format, String outputFile, double scale, String user, String password, URLConnectionSettings connectionSettings, URL baseUrl,
			String charset);

	String[] exportSlides(String format, String destination, File file);

	String[] processPPT(File file, String getTempDir, String m_format);

	/**
	 * Returns the contents as an untyped Object array built from a file and a temporary directory.
	 */
	Object[] getPageContents(File file, File tempDirectory);

	String getBaseName(File file);

	Map<String, String> readPPTX(File file);

	Map<String, String> readPPT(File file);

	public boolean isInstanceOfPresentationTag(Object result);
}
