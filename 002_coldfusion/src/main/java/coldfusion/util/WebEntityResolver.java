/*
 * Maps XML entity lookups to local DTD files through a Properties map, trying the public ID first
 * and then the file name of the system ID URL. When neither matches, resolution goes to the SAX
 * default handler.
 */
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

public class WebEntityResolver extends HandlerBase {
    private Properties initProps;

    public WebEntityResolver(Properties props) {
        initProps = props;
    }

    public InputSource resolveEntity(String publicId, String systemId)
    throws SAXException {

       InputSource in = null;
       String mapFile = null;

       if ( publicId != null ) {
           mapFile = (String)initProps.get(publicId);
       }

        if (mapFile == null && initProps != null && systemId != null) {
               URL url = null;
               try {
                 // A system ID that is not a valid URL is skipped, leaving mapFile null.
                 url = new URL(systemId);
               }
               catch (MalformedURLException ex1){ }

               if(url != null){
                 String name = url.getFile();
                 File f = new File(name);
                 name = f.getName();
                 mapFile = (String)initProps.get(name);
               }
           }

       if (mapFile != null) {
          try {
              in = new InputSource(new FileInputStream(mapFile));
          } catch (FileNotFoundException ex) {
              // A mapped but missing file fails the parse rather than falling back.
              throw new SAXException(RB.getString(this,"WebAppUtil.MappedDTDFileNotFound",mapFile));
          }
       }
       if (in != null) {
          return in;
       } else {
           // if we don't have a matching public ID or a matching System ID,
           // just go with System ID
          return super.resolveEntity(publicId, systemId);
       }
     }
}
