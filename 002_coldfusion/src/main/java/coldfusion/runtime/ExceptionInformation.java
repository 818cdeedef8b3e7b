/*
 * Turns a Throwable's printed stack trace into a list of read-only maps, one for each CFML frame,
 * with keys RAW_TRACE, TEMPLATE, LINE, TYPE and COLUMN. Each kept frame also gets an ID naming the
 * tag or template of the frame printed just before it. Built-in tag templates under cftags and a
 * system CFC map to fixed uppercase names, and frames from built-in tags are never kept
 * themselves. getTemplate and getLine report the first kept frame.
 */
package coldfusion.runtime;

import coldfusion.util.FastHashtable;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class will decode a java exception stack trace
 * and convert the information into an easily readable
 * format.
 *
 */

public class ExceptionInformation extends Vector
{
	/**
	 * Set to false when parsing throws; ExceptionTraceElement also sets it to true whenever a
	 * trace line contains an open parenthesis.
	 */
	private boolean initialized;
	/**
	 * Keys are paths from "cftags" onward with backslash separators, and getBuiltInName matches
	 * them exactly, so the same path written with forward slashes is not recognised.
	 */
	static Map builtInTags = new HashMap();
	static Map builtInCFCs = new HashMap();
	static {
		String prefix = "cftags\\";
		builtInTags.put(prefix + "applet.cfm", "CFAPPLET");
		builtInTags.put(prefix + "cache.cfm", "CFCACHE");
		builtInTags.put(prefix + "dump.cfm", "CFDUMP");
		builtInTags.put(prefix + "form.cfm", "CFFORM");
		builtInTags.put(prefix + "grid.cfm", "CFGRID");
		builtInTags.put(prefix + "gridcolumn.cfm", "CFGRIDCOLUMN");
		builtInTags.put(prefix + "gridrow.cfm", "CFGRIDROW");
		builtInTags.put(prefix + "savecontent.cfm", "CFSAVECONTENT");
		builtInTags.put(prefix + "select.cfm", "CFSELECT");
		builtInTags.put(prefix + "slider.cfm", "CFSLIDER");
		builtInTags.put(prefix + "textinput.cfm", "CFTEXTINPUT");
		builtInTags.put(prefix + "trace.cfm", "CFTRACE");
		builtInTags.put(prefix + "tree.cfm", "CFTREE");
		builtInTags.put(prefix + "treeitem.cfm", "CFTREEITEM");

		builtInCFCs.put("com\\adobe\\coldfusion\\system.cfc", "SYSTEM");
	}
	
	public ExceptionInformation(Throwable ex)
	{
	   	try {
      		CharArrayWriter traceWriter = new CharArrayWriter(1024);
      		// The first printed line is the exception header, which usually has no parenthesis and
      		// so parses as TYPE UNKNOWN; it then becomes prev.
      		ex.printStackTrace(new PrintWriter(traceWriter));

      		BufferedReader lineReader = new BufferedReader(new CharArrayReader(traceWriter.toCharArray()));
         	String nextLine = lineReader.readLine();
         
         	ExceptionTraceElement prev = null;
         	while (nextLine != null) {
            	ExceptionTraceElement temp = new ExceptionTraceElement(nextLine);

            	// A built-in tag frame is not added, but it becomes prev so that the next CFML
            	// frame gets that tag's name as its ID.
            	if (temp.get("TYPE").equals("CFML")) {
               		String curPath = (String) temp.get("TEMPLATE");
					int i = curPath.indexOf("cftags");

					if (isBuiltInTag(curPath)) {
                  		temp.setAsReadOnly();
                  		prev = temp;
                  		nextLine = lineReader.readLine();
                  		continue;
               		}

                  	if (prev != null) {
                     	String prevTemp = (String) prev.get("TEMPLATE");
                     	String sTagName;

                     	// Example: a prev TEMPLATE of "QueryTag.java" gives j = 5 and ID
                     	// "CFQUERY", and "CFQueryTag.java" also gives "CFQUERY".
                     	if (isBuiltInTag(prevTemp)) {
                        	sTagName = getBuiltInName(prevTemp);
                     	}
                     	else if (prevTemp.endsWith("Tag.java")) {
                        	int j = prevTemp.indexOf("Tag.java");
                        	if (prevTemp.startsWith("CF")) {
                           		sTagName = prevTemp.substring(0, j).toUpperCase();
                        	}
                        	else {
                           		sTagName = "CF" + prevTemp.substring(0, j).toUpperCase();
                        	}
                     	}
                     	else {
                        	sTagName = TemplateName.getTemplateName(prevTemp, false);
                     	}
                     	// ID must be put before setAsReadOnly on the next line, because put throws
                     	// once the element is read-only.
                     	temp.put("ID", sTagName);
                  	}
                  	temp.setAsReadOnly();
                  	addElement(temp);
                  	prev = temp;
               	}
               	else if (prev == null) {
                  	prev = temp;
               	}
               	else {
                  	String tempTemplate = (String) temp.get("TEMPLATE");
                  	// CfJspPage.java frames are passed over, so a later CFML frame takes its ID
                  	// from the frame printed before them.
                  	if (!tempTemplate.equalsIgnoreCase("CfJspPage.java"))
                     	prev = temp;
               	}
               	nextLine = lineReader.readLine();
         		}
       			initialized = true;

		} catch (Exception ePrime) {
			      initialized = false;
				  ePrime.printStackTrace();
		}
	}

   private boolean isBuiltInTag(String template)
   {
      return (getBuiltInName(template) != null);
   }

   /**
    * Example: "C:\\site\\cftags\\dump.cfm" is cut to "cftags\\dump.cfm", which maps to CFDUMP. The
    * CFC check cuts at the first "com" in the path, so a path with "com" earlier in it will not
    * match.
    */
   private String getBuiltInName(String template)
   {
      int cftagloc = template.indexOf("cftags");
      if (cftagloc != -1) {
         String abrvTemplate = template.substring(cftagloc);
         if (builtInTags.containsKey(abrvTemplate)) {
            return (String) builtInTags.get(abrvTemplate);
         }
      }
      int comLoc = template.indexOf("com");
      if (comLoc != -1) {
         String abrvTemplate = template.substring(comLoc);
         if (builtInCFCs.containsKey(abrvTemplate)) {
            return (String) builtInCFCs.get(abrvTemplate);
         }
      }
      return null;
   }
	
	// the template name and line number
	// where the exception originated
	public String getTemplate()
	{
		// Element 0 is the first CFML frame in printed order.
		if (elementCount > 0)
		{
			Object o = this.elementAt(0);
			if (o instanceof Map)
			{
				Map m = (Map) o;
				return m.get("TEMPLATE").toString();
			}
		}

		return "";
	}

	public int getLine()
	{
		if (elementCount > 0)
		{
			Object o = this.elementAt(0);
			if (o instanceof Map)
			{
				Map m = (Map) o;
				Integer i = (Integer) m.get("LINE");
				return i.intValue();
			}
		}

		return -1;
	}

	// Parses one line of a java stack trace, of the form
	// "at class.method(SourceFile:line)", into its source file
	// (template), line number and type (CFML or JAVA).

	public class ExceptionTraceElement extends FastHashtable
	{
		private boolean readonly = false;

		public ExceptionTraceElement(String traceLine)
		{
			decodeTraceEntry(traceLine);
		}

		public void setAsReadOnly()
		{
			readonly = true;
		}

		/**
		 * Fills the map from one trace line; every branch sets TEMPLATE, LINE and TYPE, so later
		 * casts and lookups on those keys do not find them missing.
		 */
		private void decodeTraceEntry(String traceLine)
		{
			put("RAW_TRACE", traceLine);
			
			// generic exception, from this JVM can be 
			// identified by an open parenthesis in the
			// trace information. If none is found, then
			// it is a stack information from an external JVM

			int iStart = traceLine.indexOf('(');
			if (iStart != -1)
			{
				try
				{
					int iLineNumberPos;
					int iLineNumberEnd;

					// find the last colon
					// the line number follows it, and the
					// source file name precedes it. The class name
					// occurs before the open parenthesis. 
					
					// skip the parenthesis
					iStart = iStart + 1;
					// find the last colon in the line
					int iEnd = traceLine.lastIndexOf(':');

					// With no colon, the text between the first '(' and the first ')' is taken;
					// only if that text contains a further '(' is it kept and typed, otherwise
					// TEMPLATE becomes "??" and TYPE stays "UNKOWN".
					if (iEnd == -1)
					{
						String sType = "UNKOWN";
						int lineNumber = -1;
						// if there is no colon, then this information
						// is from a JVM that does not provide line-number
						// information.
						String sourceFile = traceLine.substring(iStart, traceLine.indexOf(')', 0));
						
						// now, strip off anything from an open
						// parenthesis on
					 	int compStart = sourceFile.indexOf('(');	
					 	if (compStart != -1)
					 	{
					 		sourceFile = sourceFile.substring(0, compStart);
							sType = (sourceFile.indexOf(".java") == -1) ? "CFML" : "JAVA";
					 	}
					 	else
					 	{
					 		sourceFile = "??";
					 	}

						put("TEMPLATE", sourceFile);
						put("LINE", new Integer(lineNumber));
						put("TYPE", sType);
						
					}
					else
					{
						// Example: for "at x.runPage(C:\\site\\index.cfm:12)" the last colon is
						// the one before 12, so a drive-letter colon stays in TEMPLATE
						// "C:\\site\\index.cfm", LINE is 12 and TYPE is CFML because there is no
						// ".java".
						iLineNumberPos = iEnd + 1;
						iLineNumberEnd = traceLine.indexOf(')', iLineNumberPos);
	
						String strLine = traceLine.substring(iLineNumberPos, iLineNumberEnd);
						int lineNumber;
	
						try
						{
							lineNumber = Integer.parseInt(strLine);
						}
						catch (IllegalArgumentException ex)
						{
							// Integer.parseInt throws NumberFormatException, a subclass of
							// IllegalArgumentException, for text that is not a number.
							lineNumber = -1;
						}
	
						String sourceFile = traceLine.substring(iStart, iEnd);
						put("TEMPLATE", sourceFile);
						put("LINE", new Integer(lineNumber));
						put("TYPE", (sourceFile.indexOf(".java") == -1) ? "CFML" : "JAVA");
					}						
				}
				catch (Exception ex)
				{
					put("TYPE", "UNKNOWN");
					put("TEMPLATE", "??");
					put("LINE", new Integer(0));
				}
				initialized = true;
			}
			else 
			{
				put("TYPE", "UNKNOWN");
				put("TEMPLATE", "??");				
				put("LINE", new Integer(0));
			}
			put("COLUMN", new Integer(0));
		}

		/**
		 * put and remove are refused only after setAsReadOnly, so all decoding and the ID
		 * assignment must happen before that call.
		 */
		public Object put(Object s, Object obj)
		{
			if (readonly)
			{
				throw new UnsupportedOperationException();
			}

			return super.put(s, obj);
		}

		public Object remove(Object s)
		{
			if (readonly)
			{
				throw new UnsupportedOperationException();
			}

			return super.remove(s);
		}

	} // end class ExceptionTraceElement


} // end class ExceptionInformation
