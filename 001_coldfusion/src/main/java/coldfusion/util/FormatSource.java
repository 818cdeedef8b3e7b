/*
 * Renders markup source, read from a file or a string, as HTML in which each input line becomes
 * escaped text followed by <br>. Tags, attribute names, quoted values, {…} bindings and <!…>
 * comments are wrapped in coloured font elements. format drives the per-line loop and sends each
 * line either to formatLine, which colours it, or to formatPlainLine, which only escapes it; lines
 * inside a script block go to formatPlainLine. The tagDef and commentDef fields keep tag and
 * comment state across lines, and across calls on the same instance, so a tag that spans several
 * lines stays coloured.
 */
package coldfusion.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

public class FormatSource {
	/**
	 * True while formatLine is between a '<' and the '>' that ends it; it is an instance field, so
	 * a tag left open at the end of one line still colours the next line.
	 */
	boolean tagDef = false;
	/**
	 * True between "<!" and the next '>', possibly on a later line.
	 */
	boolean commentDef=false;	

	public static final String TAG_COLOR = "<font color=\"#0033CC\">";
	public static final String ATTR_COLOR = "<font color=\"#663366\">";
	public static final String VAL_COLOR = "<font color=\"#009900\">";
	public static final String BIND_COLOR = "<font color=\"#FF9900\">";
	public static final String COMMENT_COLOR = "<font color=\"#009999\">";
	
	public FormatSource(){
	}
	
	public String formatFile(String fileName){
		BufferedReader in = null;
		try{
			in = new BufferedReader(new InputStreamReader(
					   new FileInputStream(fileName), getEncoding(fileName)));
			// The encoding comes from getEncoding, which reads the file's first line before this
			// reader is opened.
			return format(in);
		}catch (IOException e){
			return "";
		}finally{
			try{
				in.close();
			}catch(Exception e){}
		}
       
	}
	
	public String formatString(String code){
		BufferedReader in = null;
		in = new BufferedReader(new StringReader(code));
		return format(in);
		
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
	
	/**
	 * Script-block lines are only escaped, because braces, quotes and '=' in script code would
	 * otherwise open colour spans. The opening and closing tag lines still go through formatLine
	 * so the tags themselves are coloured.
	 */
	private String format(BufferedReader in){
		StringBuffer source = new StringBuffer();
		
		try {
			String line;
			boolean scriptDef =false;
		
			while ((line = in.readLine()) != null) {
				if(line.toLowerCase().indexOf("<mx:script>") >=0 ||
					line.toLowerCase().indexOf("<cfscript>") >=0||
					line.toLowerCase().indexOf("<script>") >=0){
					// A line that opens and also closes a script block, such as
					// "<script>x</script>", does not switch into plain mode.
					scriptDef=!closesScript(line);
					source.append(formatLine(line));
					source.append("<br>");
					continue;
				}
				if(scriptDef){	
					if(closesScript(line)){
								scriptDef=false;	
							source.append(formatLine(line));
							source.append("<br>");			
							continue;
					}					
					source.append(formatPlainLine(line));
					source.append("<br>");
				}else{	
					source.append(formatLine(line));
					source.append("<br>");
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		
		return source.toString();
	}

	/**
	 * The match ignores case and can fall anywhere in the line, so text before or after the
	 * closing tag does not stop it from matching.
	 */
	private static boolean closesScript(String line){
		String lower = line.toLowerCase();
		return lower.indexOf("</mx:script>") >=0 ||
				lower.indexOf("</cfscript>") >=0||
				lower.indexOf("</script>") >=0;
	}
	
	/**
	 * Reads only the first line, for example <?xml version="1.0" encoding="ISO-8859-1"?>, and
	 * returns UTF-8 when that line has no "encoding". The line is read with the platform default
	 * charset.
	 */
	private String getEncoding(String fileName){
		String encoding = "UTF-8";
		BufferedReader in = null;
		try{
			in = new BufferedReader(new FileReader(fileName));

			String line = in.readLine();
			if(line != null){
				int index = line.indexOf("encoding");
				
				if(index != -1){
					// Skips the ten characters of encoding=" on the assumption that they follow
					// "encoding" directly, then takes the text up to the next double quote, giving
					// ISO-8859-1 in the example.
					int start = index + "encoding=\"".length();
					int end = line.indexOf("\"", start);
					if(end != -1){
						encoding= line.substring(start, end);
					}
				}
			}
		}catch (IOException e){
		}finally{
			try{
				in.close();
			}catch(Exception e){}
		}
		
		return encoding;
	}
	
	/**
	 * Example: <cfset a="b"> yields a tag span around "&lt;cfset", an attribute span around "a=",
	 * a value span around the quoted "b" and a separate tag span for "&gt;".
	 */
	private StringBuffer formatLine(String line){
		int i;
		int length = line.length();
		StringBuffer newLine = new StringBuffer();
		char c;
		// '*' is just a neutral starting value, so the first character is never treated as
		// following a space, '<' or a quote.
		char prevChar = '*';
		// True inside a double-quoted value within a tag; inside quotes, spaces and '/' are copied
		// raw and attribute colouring is suppressed.
		boolean attrDef = false;
			
		for (i = 0; i < length; i++) {
			c = line.charAt(i);
			if (c == '<'){
				if (i + 1 < length && line.charAt(i+1) == '!') {
					newLine.append(COMMENT_COLOR);
					commentDef = true;
				} else {
					newLine.append(TAG_COLOR);
					tagDef = true;
				}
				newLine.append("&lt;");
			}else if(c == ' ') {
				// A space directly after a tag name or an unquoted word closes that open span.
				// Repeated spaces and a space after a closing quote only emit an encoded space.
				if (tagDef && !attrDef && (prevChar != ' ') && (prevChar != '"') && (i != 0)){ 
					newLine.append("</font>&#32;");
				}else if (attrDef) {
					newLine.append(c);		
				}else{
					newLine.append("&#32;");
				}
			}else if(c == '/'){
				// A '/' right after '<' is part of a closing tag such as "</cfif", and one inside
				// quotes is value text; any other '/', as in "/>", gets its own tag-coloured span.
				if (prevChar == '<' || attrDef ) {
					newLine.append(c);							
				}else {
					newLine.append(TAG_COLOR);
					newLine.append("/</font>");
				}
			}else if(c == '>'){
				if(commentDef){	
					commentDef = false;
					newLine.append("&gt;</font>");
				} else {
					// After an ordinary character the tag-name span is still open and only needs
					// closing. After a space, quote, '/' or '?' that span has already been closed,
					// so the '>' is given a fresh tag-coloured span.
					if (prevChar != ' ' && 
						prevChar != '"' &&
						prevChar != '/' && 
						prevChar != '?') {
						newLine.append("&gt;</font>");
					} else {
						newLine.append(TAG_COLOR);
						newLine.append("&gt;</font>");
					}
					tagDef = false;
				}
			}else if (c == '=' && tagDef){
				// Ends the attribute-name span opened after the preceding space and starts the
				// value span, which the closing quote or the next space closes.
				newLine.append("=</font>");
				newLine.append(VAL_COLOR);
				
			}else if (c == '"' && tagDef){
				if (attrDef) {
					newLine.append("\"</font>");
				} else {
					newLine.append(c);
				}
				attrDef = !attrDef;
			}else if (c == '{'){
				newLine.append(BIND_COLOR);
				newLine.append("{");
			}else if (c == '}'){
				newLine.append("}</font>");
			}else if (c == '\t'){
				newLine.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			}else if (prevChar == ' ' && tagDef && !attrDef){
				newLine.append(ATTR_COLOR);
				newLine.append(c);
			}else{
				newLine.append(c);
				
			}
			prevChar = c;
		}		
		return newLine;	
	}
	
	private String formatPlain(String fileName){
		StringBuffer source = new StringBuffer();
		
		
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(fileName));
				String line;
				
				while ((line = in.readLine()) != null) {
					source.append(formatPlainLine(line));
					source.append("<br>");
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		
		
		return source.toString();
	}

	/**
	 * Escapes '<' and '>' and turns each tab into four non-breaking spaces; every other character
	 * is copied unchanged and no spans are emitted.
	 */
	private StringBuffer formatPlainLine(String line){
		int i;
		int length = line.length();
		StringBuffer newLine = new StringBuffer();
		char c;
		
			
		for (i = 0; i < length; i++) {
			c = line.charAt(i);
			if (c == '<'){
				newLine.append("&lt;");
			}else if(c == '>'){
				newLine.append("&gt;");
			}else if (c == '\t'){
				newLine.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			else{
				newLine.append(c);
			}
		}
		return newLine;	
	}
	

}
