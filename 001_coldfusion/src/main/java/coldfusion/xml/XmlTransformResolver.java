/*
 * Resolves URIs referenced while an XSL transform runs into stream sources. The constructor looks
 * at the reader or stream type to decide whether the stylesheet came from a file or a URL, and
 * records its directory as a base. resolve first tries href as a plain file path. If that fails,
 * it joins href with the stored base, falling back to the template base directory from XmlPathUtil
 * when there is no base. Any lookup failure yields null.
 */
package coldfusion.xml;

import coldfusion.util.BOMReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class XmlTransformResolver implements URIResolver {

    /**
     * Directory or URL prefix of the stylesheet. It stays null with the no-argument constructor,
     * and also when the file path has no parent.
     */
    private String basePath = null;
    private boolean fileBase = false;
    private boolean urlBase = false;

    public XmlTransformResolver(Reader reader, String xsl)
    {
    	if( (reader instanceof FileReader) ||
    	    (reader instanceof BOMReader) ) {
    	    // For file readers the base is the file's parent directory; a bare file name gives
    	    // null, which sends resolve to the template directory.
    	    File f = new File(xsl);
    	    basePath = f.getParent();
    	    fileBase = true;
    	} else if(reader instanceof InputStreamReader) {
    	    int len = xsl.lastIndexOf("/");
    	    basePath = xsl.substring(0, len+1);
    	    urlBase = true;
    	}
    }

    public XmlTransformResolver(InputStream stream, String xsl)
    {
    	if( (stream instanceof FileInputStream) ) {
    	    File f = new File(xsl);
    	    basePath = f.getParent();
    	    fileBase = true;
    	} else if(stream instanceof InputStream) {
    	    int len = xsl.lastIndexOf("/");
    	    basePath = xsl.substring(0, len+1);
    	    urlBase = true;
    	}
    }

    public XmlTransformResolver()
    {
    }

    /* (non-Javadoc)
     * @see javax.xml.transform.URIResolver#resolve(java.lang.String, java.lang.String)
     */
    @Override
    public Source resolve(String href, String base)
    {
    	Source retval = null;
    	InputStream ins = null;

    	try {
    	    // href is tried first as a path relative to the working directory.
    	    ins = new FileInputStream(href);
    	    retval = new StreamSource(ins);
    	} catch(FileNotFoundException fe) {
    	    if( basePath != null )
    	    {
    	    	if( urlBase )
    	    	{
    	    	    URL url = null;
    	    	    // An href starting with "http" in any case, https included, is used as an
    	    	    // absolute URL; anything else is appended to the base.
    	    	    if( href.toLowerCase().startsWith("http") ) {
    	    	    	try {
    	    	    	    url = new URL(href);
    	    	    	} catch(MalformedURLException e) {
		    	    	    return null;
		    	    	}
    	    	    } else {
    	    	    	try {
    	    	    	    url = new URL(basePath+href);
    	    	    	} catch(MalformedURLException e) {
		    	    	    return null;
		    	    	}
    	    	    }
    	    	    try {
    	    	    	URLConnection conn = 
    	    	    	       url.openConnection();
    	    	    	ins = conn.getInputStream();
    	    	    	retval = new StreamSource(ins);
    	    	    } catch(IOException e) {
	    	    		return null;
	    	    	}
    	    	} else if( fileBase )
    	    	{
    	    	    // The separator is appended to the basePath field itself, so later calls reuse
    	    	    // the joined form.
    	    	    if( !basePath.endsWith(File.separator) &&
    	    	        !href.startsWith(File.separator) ) {
    	    	    	basePath += File.separator;
    	    	    }
    	    	    String file = basePath + href;
    	    	    try {
    	    	    	ins = new FileInputStream(file);
    	    	    	retval = new StreamSource(ins);
    	    	    } catch(FileNotFoundException e) {
		    	    	return null;
		    	    }
    	    	} else {
    	    		return null;
    	    	}
    	    } else {
    	    	// With no stored base, the template directory is tried; if the file is not found
    	    	// there, retval stays null.
    	    	String dir = XmlPathUtil.getTemplatePathBaseDir();
    	    	if( dir != null ) {
    	    	    if( !dir.endsWith(File.separator) &&
    	    	        !href.startsWith(File.separator) ) {
    	    	    	dir += File.separator;
    	    	    }
    	    	    String file = dir + href;
    	    	    try {
    	    	    	ins = new FileInputStream(file);
    	    	    	retval = new StreamSource(ins);
    	    	    } catch(FileNotFoundException e) {
		    	    	// we failed: put up with it.
		    	    }
    	    	}
    	    }
    	}
    	return retval;
    }

}
