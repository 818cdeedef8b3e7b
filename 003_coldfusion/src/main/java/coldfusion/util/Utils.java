package coldfusion.util;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFPage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
* A utility class providing helper functions
*/
public final class Utils 
{
	
	/**
	* The include request attribute holding the servlet path
	*/
	public static final String SERVLET_PATH  = "javax.servlet.include.servlet_path";
	/**
	* The include request attribute holding the query string
	*/
	public static final String QUERY_STRING  = "javax.servlet.include.query_string";
	/**
	* The include request attribute holding the context path
	*/
	public static final String CONTEXT_PATH = "javax.servlet.include.context_path";
	/**
	* The include request attribute holding the path info
	*/
	public static final String PATH_INFO = "javax.servlet.include.path_info";
	/**
	* The include request attribute holding the request URI
	*/
	public static final String REQUEST_URI = "javax.servlet.include.request_uri";	
	
	/**
	 * Filled on the first call to getTempDir and kept for the life of the class; later page
	 * contexts never change it.
	 */
	private static String tempDir;

	// private to prevent instantiation
	private Utils(){}
	
	/**
	* Gets the servlet path for the current request.  In the event of a nested request
	* (include), this returns the servlet path of the included resource
	* @param request encapsulates the current request
	* @return servlet path (relative to the webapp root)
	*/	
	public static String getServletPath( ServletRequest request )
	{
		// Throws ClassCastException when the request is not an HttpServletRequest.
		return getServletPath( (HttpServletRequest) request );
	}
	
	/**
	* Gets the servlet path for the current request.  In the event of a nested request
	* (include), this returns the servlet path of the included resource
	* @param request encapsulates the current request
	* @return servlet path (relative to the webapp root)
	*/		
    public static String getServletPath(HttpServletRequest request)
	{
	    // Inside an include the container sets this attribute, so it wins over the outer request's
	    // own servlet path.
	    String sp = (String) request.getAttribute( SERVLET_PATH );
	    if (sp == null)
	        sp = request.getServletPath();
	    return sp;
    }	
	
	/**
	* Gets the query string for the current request.  In the event of a nested request
	* (include), this returns the query string of the included resource
	* @param request encapsulates the current request
	* @return query string
	*/		
    public static String getQueryString(HttpServletRequest request)
	{
	    String sp = (String) request.getAttribute( QUERY_STRING );
	    if (sp == null)
	        sp = request.getQueryString();
	    return sp;
    }
	
	/**
	* Gets the context path for the current request.  In the event of a nested request
	* (include), this returns the context path of the included resource
	* @param request encapsulates the current request
	* @return context path
	*/		
    public static String getContextPath(HttpServletRequest request)
	{
	    String sp = (String) request.getAttribute( CONTEXT_PATH );
	    if (sp == null)
	        sp = request.getContextPath();
	    return sp;
    }	
	
	/**
	* Gets the path info for the current request.  In the event of a nested request
	* (include), this returns the path info of the included resource
	* @param request encapsulates the current request
	* @return path info
	*/		
    public static String getPathInfo(HttpServletRequest request)
	{
	    String sp = (String) request.getAttribute( PATH_INFO );
	    if (sp == null)
	        sp = request.getPathInfo();
	    return sp;
    }	
	
	/**
	* Gets the request URI for the current request.  In the event of a nested request
	* (include), this returns the request URI of the included resource
	* @param request encapsulates the current request
	* @return request URI
	*/		
    public static String getRequestURI(HttpServletRequest request)
	{
	    String sp = (String) request.getAttribute( REQUEST_URI );
	    if (sp == null)
	        sp = request.getRequestURI();
	    return sp;
    }		
	
	/**
	 * Results come from a shared cache, so a file renamed or relinked after the first lookup keeps
	 * its old canonical path.
	 */
	public static String getCanonicalPath(File f1)
	{
		return getCanonicalFile(f1).getPath();
	}

	public static String getCanonicalPath(String f1)
	{
		// A null name gives null here, while the File overload hands null straight to the cache.
		return f1 == null ? null : getCanonicalFile(f1).getPath();
	}

	public static String getTemplatePathBaseDir()  {
		String  baseDir		= null;
		String  pagePath	= FusionContext.getCurrent().getPagePath();
		int     lastslash   = pagePath.lastIndexOf( File.separator )  ;
		// A separator at index 0 counts as no directory, so a path like "/a.cfm" gives null rather
		// than "/".
		if(   lastslash		> 0 )
			baseDir = pagePath.substring( 0, lastslash ) ;
		
		 // When the page path has no separator the result is null, and callers that concatenate
		 // get the text "null" as a prefix.
		 if ( baseDir != null )
			baseDir = baseDir + File.separator;
	 	return baseDir;
	}

	public static String getFileFullPath(String fname, PageContext pageContext) 
	{
		return getFileFullPath( fname, pageContext, false );
	}

	public static String getFileFullPath(
				String fname, PageContext pageContext, boolean useTemplateBasePath) 
	{
		String filepath = null;

		// Names starting with '/' or a backslash, or with a drive letter like "C:x", count as
		// absolute. A one-character name is always treated as relative, and an empty name throws.
		if ((fname.length() > 1) 
	   		&& (   (fname.charAt(0) == '/') 
				|| (fname.charAt(1) == ':') 
				|| fname.startsWith("\\")))
	    	filepath = fname;
		else
		{
			if (useTemplateBasePath)
				filepath =  getTemplatePathBaseDir() + fname;
			else
				filepath =  getTempDir(pageContext) + fname;
		}

	    return filepath;
	}

	public static String getTempDir(PageContext pageContext)
	{
		// Unsynchronized lazy init: concurrent first calls may each fetch, but they store the same
		// kind of value.
		if (tempDir == null)
		{
			String s = ((CFPage)pageContext.getPage()).GetTempDirectory();
			tempDir = s;
		}
		return tempDir;
	}

	/**
	 * Maps a File or path String to its canonical File. If canonicalization fails it falls back to
	 * the absolute file, so lookups never throw for I/O reasons.
	 */
	private static final 
	Cache canonicalCache = new Cache()
		{
			protected Object fetch(Object file)
			{
				if (file instanceof String)
				{
					file = new File((String)file);
				}
				try
				{
					return ((File)file).getCanonicalFile();
				}
				catch(IOException ex)
				{
					return ((File)file).getAbsoluteFile();
				}
			}

			public String toString()
			{
				return "Canonical cache";
			}
		};

	public static File getCanonicalFile(File file)
	{
		return (File)canonicalCache.get(file);
	}

	public static File getCanonicalFile(String filename)
	{
		return (File)canonicalCache.get(filename);
	}

	public static final 
	byte [] toByteArray(InputStream stream)
	{
		return toByteArray(stream, new ByteArrayOutputStream(), -1);
	}

	public static final 
	byte [] toByteArray(InputStream stream, int maxSize)
	{
		return toByteArray(stream, new ByteArrayOutputStream(), maxSize);
	}

	public static final 
	byte [] toByteArray(InputStream stream, ByteArrayOutputStream baos, int maxSize)
	{
		BufferedInputStream in   = null;
		BufferedOutputStream out = null;
		try
		{
			if (stream instanceof BufferedInputStream)
			{
				in = (BufferedInputStream)stream;
			}
			else
			{
				in = new BufferedInputStream(stream);
			}

			out = new BufferedOutputStream(baos);

			int len = 0;
			int count = 0;
			byte [] bytes = new byte[8192];

			try
			{
				// maxSize of -1 means no limit. Otherwise output is cut to exactly maxSize bytes;
				// for example, with maxSize 10000 and 8192 already read, only 1808 of the next
				// chunk are written.
				while ((len = in.read(bytes, 0, 
					bytes.length)) != -1)
				{
					if (((count + len) > maxSize)
							&& (maxSize != -1))
					{
						out.write(bytes, 0, maxSize-count);
						break;
					}
					out.write(bytes, 0, len);
					count += len;
				}
			}
			catch (IOException ex)
			{
				out.flush();
				out.close();
				// This assumes the exception has a message, since a null message throws here and
				// the outer catch then returns an empty array. On EOF it returns the bytes
				// collected so far.
				if (bytes.length > 0 && 
						ex.getMessage().indexOf("EOF") != -1)
				{
					return baos.toByteArray();   //on EOF, hand back what was read
				}
				else
				{
					return new byte[0];
				}
			}
			out.flush();
			out.close();

			return baos.toByteArray();
		}
		catch (Exception ex)
		{
			return new byte[0];
		}
		finally
		{
			try
			{
				// Closes the caller's stream too, even when it was passed in already buffered.
				in.close();
			}
			catch (Exception ex)
			{
			}
			try
			{
				out.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public final static String lineSeparator = 
					System.getProperty("line.separator");

	public static final
	String toString(Reader r)
	{
		BufferedReader in   = null;
		StringBuffer buffer = new StringBuffer();
		try
		{
			if (r instanceof BufferedReader)
			{
				in = (BufferedReader)r;
			}
			else
			{
				in = new BufferedReader(r);
			}

			String str = "";
			// Every line, including the last, gets the platform separator appended, and original
			// "\r\n" or "\n" endings are not preserved. An error returns null.
			while((str = in.readLine()) != null)
			{
				buffer.append(str);
				buffer.append(lineSeparator);
			}

			return buffer.toString();
		}
		catch (Exception ex)
		{
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception ex)
			{
			}
		}
		return null;
	}

	public static final char [] toCharArray(Reader r, int maxSize)
	{
		return toCharArray(r, new CharArrayWriter(), maxSize);
	}

	public static final char [] toCharArray(Reader r, CharArrayWriter w, int maxSize)
	{
		BufferedReader in = null;
		try
		{
			if (r instanceof BufferedReader)
			{
				in = (BufferedReader)r;
			}
			else
			{
				in = new BufferedReader(r);
			}
			char [] chars = new char[8192];
			int count = 0;
			int len = 0;
			// Same cut-off rule as toByteArray: -1 means unlimited, and output stops at exactly
			// maxSize chars. Errors return an empty array.
			while((len = in.read(chars)) != -1)
			{
				if (((count + len) > maxSize)
						&& (maxSize != -1))
				{
					w.write(chars, 0, maxSize-count);
					break;
				}
				w.write(chars, 0, len);
				count += len;
			}
			return w.toCharArray();
		}
		catch (Exception ex)
		{
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception ex)
			{
			}
		}
		return new char[0];
	}

	public static final
	File getFullName(String path, String filename, boolean unique)
	{
		if (unique)
		{
			String name = "";
			String extension = "";
			// Splits at the first dot, so "a.tar.gz" becomes "a1.tar.gz", "a2.tar.gz" and so on
			// until a name is free. Nothing reserves the name, so another writer can take it
			// before the caller creates it.
			int idx = filename.indexOf(".");
			if (idx == -1)
			{
				name = filename;
				extension = "";
			}
			else
			{
				name = filename.substring(0, idx);
				extension = filename.substring(idx);
			}

			int num = 1;
			File fullname = null;
			String newname = filename;
			while((fullname = new File(path, newname)).exists())
			{
				newname = (new StringBuffer(name)).append(num).append(extension).toString();
				num++;
			}
			return fullname;
		}
		else
		{
			return new File(path, filename);
		}
	}

	public static final
	void saveFile(File f, String str)
		throws IOException
	{
		File parent = f.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		FileWriter w = null;
		try
		{
			w = new FileWriter(f);
			w.write(str);
			w.flush();
		}
		finally
		{
			try
			{
				// If the FileWriter constructor throws, w is null; the close NPE is swallowed and
				// the original IOException propagates.
				w.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public static final
	void saveFile(File f, InputStream stream)
		throws IOException
	{
		File parent = f.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		BufferedInputStream in   = null;
		BufferedOutputStream out = null;
		try
		{
			in  = new BufferedInputStream(stream);
			out = new BufferedOutputStream(new FileOutputStream(f));
			int num = 0;
			byte [] buffer = new byte[8192];

			while((num = in.read(buffer, 0, buffer.length)) != -1)
			{
				out.write(buffer, 0, num);
			}
			out.flush();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception ex)
			{
			}
			try
			{
				out.flush();
			}
			catch (Exception ex)
			{
			}
			try
			{
				out.close();
			}
			catch (Exception ex)
			{
			}
		}
	}
	
	public static final
	void setupCompiler(ServletContext application)
	{
		// Runs once per application: the output dir is resolved only while the attribute is unset.
		if (application.getAttribute("coldfusion.compiler.outputDir") == 
					null)
		{
			File tempdir = (File)application.getAttribute(
									"javax.servlet.context.tempdir");
			File f = tempdir;
			String outputDir = application.getInitParameter(
										"coldfusion.compiler.outputDir");
			if (outputDir != null)
			{
				String rp = application.getRealPath(outputDir);
				if (rp != null)
				{
					f = new File(rp);
					if (!f.exists())
					{
						// Falls back to the container temp dir when the configured dir cannot be
						// created. If the context has no temp dir attribute, f is null and
						// getAbsolutePath throws.
						if (!f.mkdirs())
						{
							f = tempdir;
						}
					}
				}
			}
			application.setAttribute("coldfusion.compiler.outputDir", 
										f.getAbsolutePath());
		}
	}

	public static final
	void parseWebXml(ServletContext application)
	{
		// DTD mappings are keyed both by public id and by bare file name, so the resolver can
		// match either form.
		if (application.getAttribute("coldfusion.dtdmappings") == null)
		{
			Properties p = new Properties();
			p.setProperty(
						"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN", 
						application.getRealPath("/WEB-INF/web-app_2_2.dtd"));
			p.setProperty(
						"web-app_2_2.dtd", 
						application.getRealPath("/WEB-INF/web-app_2_2.dtd"));
			p.setProperty(
						"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN", 
						application.getRealPath("/WEB-INF/web-app_2_3.dtd"));
			p.setProperty(
						"web-app_2_3.dtd", 
						application.getRealPath("/WEB-INF/web-app_2_3.dtd"));
			p.setProperty(
						"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN", 
						application.getRealPath("/WEB-INF/web-jsptaglibrary_1_1.dtd"));
			p.setProperty(
						"web-jsptaglibrary_1_1.dtd", 
						application.getRealPath("/WEB-INF/web-jsptaglibrary_1_1.dtd"));
			application.setAttribute(
					"coldfusion.dtdmappings", p);

			// Parse failures are swallowed and leave the attribute unset. Since dtdmappings is
			// already set by then, later calls will not retry the parse.
			if (application.getAttribute("coldfusion.web.xml") == null)
			{
			    try
			    {			
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();			                    
                    DocumentBuilder docBuilder = factory.newDocumentBuilder();			    
                    docBuilder.setEntityResolver(
                        new WebEntityResolver(p));	
					
					Document webxml = 
						docBuilder.parse(application.getResourceAsStream("/WEB-INF/web.xml"));
					application.setAttribute("coldfusion.web.xml", webxml);
                }
				catch (Exception ex) {}
			}
		}
	}
	
	/**
	* @param str string to be parsed
	* @param from substring to be replaced
	* @param to substitute for from
	* @return new string with substitutions made
	*/	
	public static String substitute( String str, String from, String to )
	{
		// str must be non-null once from is non-empty. Matches do not overlap: "aaa" with "aa" to
		// "b" gives "ba".
		if( from == null || from.equals("") || to == null )
			return str;

		int index = str.indexOf( from );
		if( index == -1 )
			return str;
		
		StringBuffer buf = new StringBuffer( str.length());
		int lastIndex = 0;
		
		while( index != -1 )
		{
			buf.append( str.substring( lastIndex, index ));
			buf.append( to );
			lastIndex = index + from.length();
			index = str.indexOf( from, lastIndex );
		}
		buf.append( str.substring( lastIndex ));
		
		return buf.toString();
	}
	
	// canonicalizes the specified URI path
	public static String canonicalizeURI( String uri )
	{
		if( uri == null || uri.equals("") )
			return uri;
			
		//change all backslashes to forward
		uri = uri.replace( '\\', '/' );
		
		//we don't like duplicated slashes
        uri = trimDuplicateSlashes( uri );
       	
		//we don't like dotDots
        uri = collapseDotDots( uri );
			
		// if it starts with a ".", there probably was a ".\" which became a ".", trim it off
		if( uri.charAt( 0 ) == '.' )
			uri = uri.substring( 1 );
			
		//remove any /./
		uri = substitute( uri, "/./", "/" );

		// remove trailing /.
		if( uri.endsWith( "/." ))
			uri = uri.substring( 0, uri.length() - 2 );
		
		// no '/'?
		if( uri.equals( "" ))	// after all of the above, we may have nothing left!
			uri = "/";
			
		return uri;
	}
	
	// replaces all dot-dots (e.g., x/../y) in the path with a canonical path (e.g., y)
	public static String collapseDotDots( String str )
	{
		if( str.indexOf( "/.." ) == -1 )
			return str;

		StringBuffer sb = new StringBuffer( str );
		
		int indexOf;
		while(( indexOf = str.indexOf( "/.." )) != -1 )
		{
			// The segment before each "/.." is removed together with it, so "/a/b/../c" becomes
			// "/a/c"; a leading "/.." is removed alone.
			int segmentStart = Math.max( 0, str.lastIndexOf( '/', indexOf - 1 ) );
			sb.delete( segmentStart, indexOf + 3 );
			str = sb.toString();
		}
		
		// no '/'?
		if( str.equals( "" ))	// after all of the above, we may have nothing left!
			str = "/";
			
		return str;
	}
	
	public static String trimDuplicateSlashes( String path )
	{
		if( path == null )
			return null;
			
		int indexOf;
		
        // Repeats until no "//" remains, so "a///b" becomes "a/b".
        while(( indexOf = path.indexOf( "//" )) >= 0 )       
			path = new StringBuffer().append( path.substring( 0, indexOf )).append( path.substring( indexOf+1 )).toString();
        
        // Runs of three or more dots shrink to "..", so "..." cannot slip past collapseDotDots.
        while(( indexOf = path.indexOf( "..." )) >= 0 )       
			path = new StringBuffer().append( path.substring( 0, indexOf )).append( path.substring( indexOf+1 )).toString();
			
		return path;			
	}
	
	public static List castToList(Object lst)
	{
		return (List)lst;
	}
	
	public static long getFileCheckSum(File file) 
	{
		long checksum = 0;
		try (CheckedInputStream cis = new CheckedInputStream(new FileInputStream(file), new Adler32()))
		{
			byte[] tempBuf = new byte[128];
			// Reads to the end only to feed the checksum. On any I/O error the result is 0, which
			// also matches a legitimately computed value.
			while (cis.read(tempBuf) >= 0) {
			}
			checksum = cis.getChecksum().getValue();
		}
		catch(IOException e) {
			//checksum not reqd
		}
		return checksum;
	}
	
	public static long getByteArrayCheckSum(byte[] bytes) 
	{
		Checksum checksumEngine = new Adler32();
		checksumEngine.update(bytes, 0, bytes.length);		
		
		long checksum = checksumEngine.getValue();
		// The reset has no effect on the result, because the engine is local to this call.
		checksumEngine.reset();
		return checksum;			
	}	

	public static String arrayToString(
					Object[] objs, String delimiter, boolean sort, boolean toUpperCase)
	{
		if (objs == null)
		{
			return "";
		}
		delimiter = (delimiter == null ? "," : delimiter);
		String[] strArray = null;
		StringBuffer b = new StringBuffer();
		if (sort)
		{
			strArray = new String[objs.length];
		}

		for (int i = 0; i<objs.length; i++)
		{
			String tmpStr = "";
			if (objs[i] == null)
			{
				// Null elements become empty strings whether or not toUpperCase is set.
				tmpStr = (toUpperCase ? "" : "");
			}
			else
			{
				tmpStr = (toUpperCase ? 
						objs[i].toString().toUpperCase() : objs[i].toString());
			}
			if (sort)
			{
				strArray[i] = tmpStr;
			}
			else
			{
				if (i != 0)
				{
					b.append(delimiter);
				}
				b.append(tmpStr);
			}
		}
		if (!sort)
		{
			return b.toString();
		}

		// Sorting uses natural String order, so it is case-sensitive unless toUpperCase is set.
		Arrays.sort((Object[])strArray);
		for (int i1 = 0; i1 < strArray.length; i1++)
		{
			if (i1 != 0)
			{
				b.append(delimiter);
			}
			b.append(strArray[i1]);
		}
		return b.toString();
	}
}
