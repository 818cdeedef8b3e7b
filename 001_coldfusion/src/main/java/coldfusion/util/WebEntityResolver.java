package coldfusion.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is used as the EntityResolver, which will map the public/system Id to
 * a local file.
 */
public class WebEntityResolver extends HandlerBase {

    private Properties initProps;


    public WebEntityResolver(Properties props) {
        this.initProps = props;
    }


    /**
     * Resolves the Id.
     *
     * @param publicId The public Id in the XML Document.
     * @param systemId The system Id in the XML Document.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        InputSource in = null;
        String mapFile = null;
        if (publicId != null) {
            // The public Id is tried first as a property key.
            mapFile = (String) initProps.get(publicId);
        }
        if ((mapFile == null) && (initProps != null) && (systemId != null)) {
            URL url = null;
            try {
                url = new URL(systemId);
            } catch (MalformedURLException ex) {
            }

            if (url != null) {
                // Falls back to the last path segment of the system Id, so a system Id ending in
                // /dtd/web.dtd is looked up as "web.dtd". A system Id that is not an absolute URL
                // is not mapped.
                String name = url.getFile();
                File f = new File(name);
                name = f.getName();
                mapFile = (String) initProps.get(name);
            }
        }
        if (mapFile != null) {
            try {
                in = new InputSource(new FileInputStream(mapFile));
            } catch (FileNotFoundException ex) {
                // A mapping to a missing file is an error, not a fallback to default resolution.
                throw new SAXException(RB.getString(this, "WebAppUtil.MappedDTDFileNotFound", mapFile));
            }
        }
        if (in != null) {
            return in;
        } else {
            // HandlerBase returns null, which leaves the entity to the parser's own resolution.
            return super.resolveEntity(publicId, systemId);
        }
    }
}
