/*
 * Turns markup source into HTML for display, wrapping tags, attribute names, quoted values, {}
 * bindings and <! comments in font tags and ending every input line with <br>. formatFile and
 * formatString both pass a BufferedReader to format. For each line, format picks either the full
 * highlighter formatLine or, for lines inside a script block, formatPlainLine, which only escapes
 * angle brackets and expands tabs. formatFile first reads the file's first line through
 * getEncoding to choose a charset. The tagDef and commentDef fields carry an open tag or comment
 * from one line to the next and keep their values between calls on the same instance.
 */
package coldfusion.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

/**
 * This class is used to format CF Source code i.e. add HTML, color to the code
 */
public class FormatSource {

	/**
	 * True from a '<' until the next '>'; because it is a field, a tag whose attributes run onto
	 * the next line is still highlighted there.
	 */
	boolean tagDef = false;
	/**
	 * Set by '<!' and cleared by the next '>', so the whole comment up to that '>' sits in one
	 * font span.
	 */
	boolean commentDef = false;
	/**
	 * formatLine writes these same font tags as string literals rather than through the constants.
	 */
	public static final String TAG_COLOR = "<font color=\"#0033CC\">";
	public static final String ATTR_COLOR = "<font color=\"#663366\">";
	public static final String VAL_COLOR = "<font color=\"#009900\">";
	public static final String BIND_COLOR = "<font color=\"#FF9900\">";
	public static final String COMMENT_COLOR = "<font color=\"#009999\">";
		
	public String formatFile(String fileName) {
		
		BufferedReader in = null;
		try {
			in = new BufferedReader(
				new InputStreamReader( new FileInputStream( fileName ), this.getEncoding(fileName) ) );
			return this.format(in);
		} catch( IOException e) {
			return "";
		} finally {
			// If the file could not be opened, in is still null and the resulting exception is
			// swallowed here.
			try { in.close(); } catch(Exception e) {}
		}
	}

	public String formatString(String code) {
		
		BufferedReader in = null;
		in =  new BufferedReader(new StringReader( code ));
		return this.format(in);
	}

	private void getCSS(StringBuffer sb) {

		sb.append("<style>\n");
		sb.append(".cfsource_tag{ color:#0033CC; font-family:arial; }\n");
		sb.append(".cfsource_attribute{ color:#663366; font-family:arial; }\n");
		sb.append(".cfsource_value{ color:#009900; font-family:arial; }\n");
		sb.append(".cfsource_bind{ color:#FF9900; font-family:arial; }\n");
		sb.append(".cfsource_comment{ color:#009999; font-family:arial; }\n");
		sb.append("</style>\n");
	}
	
	private String format( BufferedReader in ) {
		StringBuffer source =  new StringBuffer();
		String s = null;
		boolean scriptDef = false;
		
		try {
			// A read error ends the loop silently, and whatever lines were converted so far are
			// returned.
			while ( (s = in.readLine() ) != null ) 
			{
				// A line holding both an open and a close tag leaves scriptDef false.
				if ( s.toLowerCase().indexOf("<mx:script>") >= 0 || s.toLowerCase().indexOf("<cfscript>") >=0 || s.toLowerCase().indexOf("<script>") >=0) { 
					scriptDef = !closesScript(s);
					source.append(this.formatLine(s));
					source.append("<br>");
				} else if ( scriptDef ) {
					if( closesScript(s) ) { 
						scriptDef = false;
						source.append(this.formatLine(s));
						source.append("<br>");
					} else {
						source.append(this.formatPlainLine(s));
						source.append("<br>");
					}
				} else {  
					source.append(this.formatLine(s));
					source.append("<br>");
				}
			}
		} catch( IOException e) {
		} finally {
			try { in.close(); } catch(Exception e) {}
		}
		return source.toString();
	}

	private static boolean closesScript( String s ) {
		String lower = s.toLowerCase();
		return ( lower.indexOf("</mx:script>") >= 0 ) || ( lower.indexOf("</cfscript>") >=0 ) || ( lower.indexOf("</script>") >=0);
	}
	
	/**
	 * Reads the first line with the platform default charset and returns the text between
	 * encoding=" and the next quote, falling back to UTF-8 when the file cannot be read, is empty
	 * or has no marker. For <?xml version="1.0" encoding="ISO-8859-1"?>, start lands just after
	 * the opening quote and end on the closing one, giving ISO-8859-1.
	 */
	private String getEncoding(String fileName) {

		String encoding = "UTF-8";
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader( fileName ));
			String line = in.readLine();
			if( line != null )
			{
				int index = line.indexOf("encoding");
				if ( index != -1 ) 
				{
					int start = index + "encoding=\"".length();
					// A bare "encoding" with no following quote keeps the default.
					int end = line.indexOf( "\"", start );
					if ( end != -1 )
						encoding = line.substring( start , end );
				}
			}			
		} catch(IOException ioe ) {
			// no need to report. This method will never throw exception up.
		} finally {
			try { in.close(); } catch(Exception e) {}
		}
		return encoding;
	}	
	
	/**
	 * Highlights one line character by character. Tracing <cfset x="1">: '<' opens the tag span,
	 * the space after cfset closes it, x opens an attribute span, '=' closes that and opens a
	 * value span, the second quote closes it, and '>' after a quote opens a fresh tag span around
	 * &gt;.
	 */
	private StringBuffer formatLine(String line) {
	
		int i, length = line.length();
		StringBuffer newLine = new StringBuffer();
		// The initial '*' only has to differ from space, quote, slash, '?' and '<', so the first
		// character is never treated as following one of them.
		char c, prevChar = '*';
		// Local, so an open quoted value never carries into the next line, unlike tagDef.
		boolean attrDef = false;
		
		for(i=0; i<length; i++)
		{
			c = line.charAt(i);
			if (  c == '<' ) {
				if(i+1 < length && line.charAt(i+1)=='!') {
					newLine.append("<font color=\"#009999\">");
					commentDef = true;
				} else { 
					newLine.append("<font color=\"#0033CC\">");
					tagDef = true;
				}
				newLine.append("&lt;");
			} else if ( c== ' ' )  {
				// Only a space that follows a tag name or attribute word ends the current span;
				// spaces after another space or a quote, at the line start, or inside quotes close
				// nothing.
				if(tagDef && !attrDef && prevChar != ' ' && prevChar != '"' && i !=0 ) {					
					newLine.append("</font>&#32;");					
				} else if ( attrDef )
					newLine.append( c );
				else  
					newLine.append("&#32;");
			} else if ( c == '/') {
					// A slash right after '<' stays inside the tag span; elsewhere, outside a
					// value, it gets its own one-character span, as in />.
					if ( prevChar !='<' && !attrDef) {
						newLine.append("<font color=\"#0033CC\">");
						newLine.append("/</font>");
					} else 
						newLine.append( c );
			} else if ( c == '>' ) {			
				if( commentDef ) { 
					commentDef = false;
					newLine.append("&gt;</font>");
				} else {
					if ( prevChar == ' ' || prevChar == '\"' || prevChar == '/' || prevChar == '?') {
						// for tags without attributes i.e. tagName>, tagName/> with white space in the beginning
						// and ?> tags, font tag needs to be added 
						newLine.append("<font color=\"#0033CC\">");	
						newLine.append("&gt;</font>");
					} else {
						newLine.append("&gt;</font>");
					}
					tagDef = false;
				}
			} else if ( c == '=' && tagDef ) {
				// Closes the attribute-name span and opens the value span that the value's closing
				// quote will end.
				newLine.append("=</font>");
				newLine.append("<font color=\"#009900\">");
				
			} else if ( c == '"' && tagDef ) {
				if ( attrDef ) // closing "
					newLine.append("\"</font>");
				else
					newLine.append(c);
				// Quotes alternate between opening and closing a value within the line.
				attrDef = !attrDef;
			} else if (  c == '{' ) {
				newLine.append("<font color=\"#FF9900\">");
				newLine.append("{");
			} else if (  c == '}' ) {
				newLine.append("}</font>");
			} else if (  c == '\t' ) {
				newLine.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			} else if ( prevChar == ' ' && tagDef && !attrDef) { // attribute

				newLine.append("<font color=\"#663366\">");	
				newLine.append(c);
			} else {
				newLine.append(c);
			}
			prevChar =c;
		}
		
		return newLine;
	}
	
	/**
	 * This function is used to format java/text file just by replacing < with &lt;, 
	 * > with &gt; and tabs with non-breaking spaces
	 */
	private String formatPlain( String fileName ) {
		
		StringBuffer source =  new StringBuffer();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader( fileName ));
			String s = null;
			while ( (s = in.readLine() ) != null ) {					
				source.append( this.formatPlainLine( s ) );
				source.append("<br>");
			}
		} catch( IOException e) {
			e.printStackTrace();
		} finally {
			try { in.close(); } catch(Exception e) {}
		}		
		return source.toString();
	}
	
	/**
	 * Escapes only < and > and expands each tab to four non-breaking spaces; ampersands and quotes
	 * pass through unchanged.
	 */
	private StringBuffer formatPlainLine( String line ) {
		
		int i, length = line.length();
		StringBuffer newLine = new StringBuffer();
		char c;
		
		for(i=0; i<length; i++)
		{
			c = line.charAt(i);
			if (  c == '<' )
				newLine.append("&lt;");
			else if (  c == '>' )
				newLine.append("&gt;");		
			else if (  c == '\t' )
				newLine.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			else
				newLine.append(c);
		}
		return newLine;
	}
	
}
