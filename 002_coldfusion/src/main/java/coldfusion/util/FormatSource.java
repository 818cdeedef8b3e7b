/*
 * Renders ColdFusion and MXML source as HTML, colouring tags, attributes, values, {} bindings and
 * comments with font elements and ending each source line with <br>. format reads line by line and
 * switches to plain escaping between opening and closing script tags, with formatLine doing the
 * colouring. tagDef and commentDef are instance fields, so a tag or comment left open on one line
 * is still open on the next, and an instance carries that state across calls.
 */
package coldfusion.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

public class FormatSource {
	boolean tagDef = false;
	boolean commentDef = false;
	
	public static final String TAG_COLOR = "<font color=\"#0033CC\">";
	public static final String ATTR_COLOR = "<font color=\"#663366\">";
	public static final String VAL_COLOR = "<font color=\"#009900\">";
	public static final String BIND_COLOR = "<font color=\"#FF9900\">";
	public static final String COMMENT_COLOR = "<font color=\"#009999\">";
	
	
	public FormatSource() { }
	
	/**
	 * Any IOException, including an unsupported encoding name from getEncoding, makes the result
	 * an empty string.
	 */
	public String formatFile(String filename) 
	{
		BufferedReader in = null;
		
		try
		{
		    in = new BufferedReader(
		            new InputStreamReader(
		                    new FileInputStream(filename),
		                                    getEncoding(filename)));
		    
		    return format(in);
		}
		catch (IOException e)
		{
		    return "";
		}
		finally
		{
		    try {in.close();} catch (Exception e) {}
		}
	}

	public String formatString(String code) 
	{
		BufferedReader in = null;
		
	      in = new BufferedReader(new StringReader(code));
		    
		    return format(in);
	}

	/**
	 * Writes a style block whose class names mirror the colour constants.
	 */
	private void getCSS(StringBuffer sb)
	{
		sb.append("<style>\n");
		sb.append(".cfsource_tag{ color:#0033CC; font-family:arial; }\n");
		sb.append(".cfsource_attribute{ color:#663366; font-family:arial; }\n");
		sb.append(".cfsource_value{ color:#009900; font-family:arial; }\n");
		sb.append(".cfsource_bind{ color:#FF9900; font-family:arial; }\n");
		sb.append(".cfsource_comment{ color:#009999; font-family:arial; }\n");
		sb.append("</style>\n");
	}

	private String format(BufferedReader in)
	{
		String line = null;
		StringBuffer source = new StringBuffer();
		boolean scriptDef = false;
		try
		{
		    while((line = in.readLine()) != null)
		    {
			// if script has been started, mark it
		        if(line.toLowerCase().indexOf("<mx:script>") >= 0 || line.toLowerCase().indexOf("<cfscript>") >= 0  || line.toLowerCase().indexOf("<script>") >= 0) 
		        {
			    // A line that opens and closes a script on the same line leaves script mode off;
			    // either way the tag line itself is coloured.
			    scriptDef = !closesScript(line);
			    source.append(formatLine(line));
			    source.append("<br>");
		        } 
		        else 
		        {
			    if(scriptDef) 
			    {
			        if(closesScript(line)) 
			        {
				    scriptDef = false;
				    source.append(formatLine(line));
				    source.append("<br>");
			        } 
			        else 
			        {
				    // Script bodies are only escaped, so code such as a < b is not mistaken for a
				    // tag.
				    source.append(formatPlainLine(line));
				    source.append("<br>");
			        }
			    } 
			    else 
			    {
			        source.append(formatLine(line));
			        source.append("<br>");
			    }
		        }   
		    }
		    
		}
		catch (IOException e)
		{
		}
		finally
		{
		    try {in.close();} catch (Exception e) {}
		}
		return source.toString();
	}

	private static boolean closesScript(String line)
	{
		String lower = line.toLowerCase();
		return lower.indexOf("</mx:script>") >= 0 || lower.indexOf("</cfscript>") >= 0 || lower.indexOf("</script>") >= 0;
	}

	
	/**
	 * Reads the first line and takes the text after encoding=" up to the next quote; <?xml
	 * version="1.0" encoding="ISO-8859-1"?> gives ISO-8859-1, and otherwise UTF-8 is used.
	 */
	private String getEncoding(String filename)
	{
	    String encoding = "UTF-8";
	
	    BufferedReader in = null;
	    
	    try
	    {
	        in = new BufferedReader(new FileReader(filename));
	        String line = in.readLine();
		if (line!= null)
		{
		    int index = line.indexOf("encoding");
		    
		    if (index!=-1)
		    {
		        // Skips the 10 characters of encoding=" and assumes that exact spelling right
		        // after the word.
		        int start = index+"encoding=\"".length();
		        int end = line.indexOf("\"", start);
		        if (end != -1)
		            encoding = line.substring(start, end);
		    }
		}
	    }
	    catch(IOException ioe){}
	    finally
	    {
	        try {in.close();} catch (Exception e) {}
	    }
	    
	    return encoding;
	}
	
	
	/**
	 * Trace of <cfset x="1">: < opens the tag colour, the space after cfset closes it, x opens the
	 * attribute colour, = closes it and opens the value colour, the first quote turns on attrDef,
	 * and the second quote closes the value. > follows a quote, so the tag colour is reopened
	 * before &gt;</font>.
	 */
	private StringBuffer formatLine(String line) {
		int length = line.length();
		StringBuffer newLine = new StringBuffer();

		char c = '*';
		char prevChar = '*';
		
		// Unlike tagDef, the in-value flag resets for every line.
		boolean attrDef = false;
		
		for(int i = 0; i < length; i++) {
			c = line.charAt(i);

			if(c == '<') {
				// first check whether it is a comment
				if(i + 1 < length && line.charAt(i+1) == '!') {
					newLine.append(COMMENT_COLOR);
					commentDef = true;
				} else {
					newLine.append(TAG_COLOR);
					tagDef = true;
				}    
				newLine.append("&lt;");
			} 
			else if(c == ' ')	{
				
				// if in a tag def then truncate
				if(tagDef && !attrDef && prevChar != ' ' && prevChar != '\"' && i != 0) 
					newLine.append("</font>&#32;");
				else
				  if (attrDef)
				    newLine.append(c); // continue in an attribute value
				  else
				    newLine.append("&#32;");
			} else if(c == '/') {
				// check to see if we are just certifying etc a tag. <xyz/>
				if(prevChar == '<' || attrDef)
					newLine.append(c);  // jus append the /
				else 
				{
					// A slash outside a value that does not directly follow < gets its own
					// tag-coloured span, as in the /> ending a self-closing tag.
					newLine.append(TAG_COLOR);  // append the tagcolor and an /
					newLine.append("/</font>");
				}
			} else if(c == '>') {
				// if this is a comment then reset comment definition until the next one that comes along
				if(commentDef) {
					commentDef = false;
					newLine.append("&gt;</font>");
				}
				// if in def then truncate
				else {
					// After a space, quote, slash or question mark the earlier font is already
					// closed, so the tag colour is reopened to keep the </font> balanced.
					if(prevChar == ' ' || prevChar == '\"' || 
						prevChar == '/' || prevChar == '?')	{
						newLine.append(TAG_COLOR);
					}
					newLine.append("&gt;</font>");
					tagDef = false;
				}
			} else if(c == '=' && tagDef) {
				newLine.append("=</font>");
				newLine.append(VAL_COLOR);
			} else if(c == '\"' && tagDef) {
				if(attrDef) {
					newLine.append("\"</font>");
				}
				else
					newLine.append(c);
				attrDef = !attrDef;
			} else if(c == '{') {
				newLine.append(BIND_COLOR);
				newLine.append("{");
			} else if(c == '}') {
				newLine.append("}</font>");
			} else if(c == '\t') {
				newLine.append("&nbsp;&nbsp;&nbsp;&nbsp;");	

			}  else if(prevChar == ' ' && tagDef && !attrDef) { // start of an attribute
				newLine.append(ATTR_COLOR);
				newLine.append(c);
			} else {
				newLine.append(c);
			}
			prevChar = c;
		}
		return newLine;
	}
	
	/**
	 * Reads the file in the platform default charset and writes each line with plain escaping
	 * only.
	 */
	private String formatPlain(String filename) {
		String line = null;
		StringBuffer source = new StringBuffer();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(filename));
			while((line = in.readLine()) != null) {
				source.append(formatPlainLine(line));
				source.append("<br>");
			}
	    } catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {in.close();} catch (Exception e) {}
		}
		return source.toString();
	}
	
	/**
	 * Escapes only < and > and expands tabs to four spaces; other characters, including &, are
	 * copied unchanged.
	 */
	private StringBuffer formatPlainLine(String line) {
		int length = line.length();
		StringBuffer newLine = new StringBuffer();
		char c;
	
		for(int i = 0; i < length; i++)	{
			c = line.charAt(i);
	    
	    if(c == '<') {
				newLine.append("&lt;");
			} else if(c == '>') {
				newLine.append("&gt;");
			} else if(c == '\t') {
				newLine.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			} else {
				newLine.append(c);
			}
		}
		return newLine;
	}

}
