/*
 * Resolves external entities such as DTDs to local files through a Properties map keyed by public
 * ID or by bare file name. resolveEntity tries the public ID first, then the last path part of the
 * system ID parsed as a URL, and opens the mapped file. If no mapping or file is found it defers
 * to HandlerBase, which returns null so the parser resolves the entity itself.
 */
package coldfusion.rest.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Entity resolver for web.xml files
 * @see org.xml.sax.EntityResolver
 */

public class WebEntityResolver extends HandlerBase {

	private Properties initProps;

	public WebEntityResolver(Properties props) {
		initProps = props;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
		InputSource in = null;
		String mapFile = null;
		if (publicId != null) {
			mapFile = (String) initProps.get(publicId);
		}
		if ((mapFile == null) && (initProps != null) && (systemId != null)) {
			URL url = null;

			try {
				// A system ID that is not a valid URL, such as a bare file name, leaves url null
				// and skips the name lookup.
				url = new URL(systemId);
			} catch (MalformedURLException ignore) { }

			// we don't know if we were given a filename or absolute path URL
			if ((url != null)) {
				// E.g. "file:/a/b/web-app_2_3.dtd" gives getFile "/a/b/web-app_2_3.dtd", and
				// File.getName reduces it to the key "web-app_2_3.dtd".
				String name = url.getFile();
				File file = new File(name);
				name = file.getName();
				mapFile = (String) initProps.get(name);
			}
		}
		if (mapFile != null) {
			// A mapped path that does not exist leaves in null, so resolution falls through to the
			// default.
			try {
				in = new InputSource(new FileInputStream(mapFile));
			} catch (FileNotFoundException ignore) {
			}
		}
		if (in != null)
			return in;
		else
			return super.resolveEntity(publicId, systemId);
	}
}
