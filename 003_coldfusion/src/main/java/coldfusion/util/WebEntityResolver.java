/*
 * Resolves XML entities to local files through a Properties map, first by public ID, then by the
 * file name at the end of the system ID URL. When neither lookup finds a mapping, it falls back to
 * HandlerBase's default resolution.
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

public class WebEntityResolver extends HandlerBase
{	
    private Properties initProps;
    
	public WebEntityResolver(Properties props)
	{
		initProps = props;
	}
    
    public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException
	{
		InputSource in = null;
		String mapFile = null;
		if (publicId != null)
		{
			mapFile = (String)(initProps.get(publicId));
		}

		if (mapFile == null)
		{
			if (initProps != null)
			{
				if (systemId != null)
				{
					URL url = null;
					try
					{
						// A system ID that is not an absolute URL leaves url null, so only the
						// public ID lookup applies.
						url = new URL(systemId);
					}
					catch (MalformedURLException ex)
					{
						//this is just a chance, dont complain here if fails
					}
					if (url != null)
					{
						String name = url.getFile();
						File f = new File(name);
						// Example: a system ID ending in /dtds/web-app_2_3.dtd is looked up as
						// web-app_2_3.dtd.
						name = f.getName();
						mapFile = (String)initProps.get(name);
					}
				}
			}
		}
		if (mapFile != null)
		{
			try
			{
				in = new InputSource(new FileInputStream(mapFile));
			}
			catch (FileNotFoundException ex)
			{
				// A mapped but missing file fails the parse rather than falling back to the
				// default resolution.
				throw new SAXException(
					RB.getString(this, "WebAppUtil.MappedDTDFileNotFound", mapFile));
			}
		}
		if (in != null)
			return in;
		return super.resolveEntity(publicId, systemId);
    }
}
