/*
 * Turns a throwable's printed stack trace into an ordered list of per-line maps, and keeps only
 * CFML template frames as the tag context. The constructor parses each printed line into an
 * ExceptionTraceElement with RAW_TRACE, TEMPLATE, LINE, TYPE and COLUMN. It also tracks a previous
 * frame, so each kept frame gets an ID naming the tag or template printed just before it, which is
 * the one it called into. Built-in tag frames, recognised through the static path maps, are never
 * kept but can still serve as that previous frame. getTemplate and getLine read the first CFML
 * frame kept.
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

public class ExceptionInformation extends Vector
{
	private boolean initialized;

    /** static map of path to template short names for built in tags */
	static Map builtInTags = new HashMap();
    
    /** static map of path to component names for built in components */
    static Map builtInCFCs = new HashMap();
	

	static
	{
		/*
		 * initialize the built in tags map
		 */
		String prefix = "cftags/";
		builtInTags.put(prefix + "applet.cfm","CFAPPLET");
		builtInTags.put(prefix + "cache.cfm","CFCACHE");
		builtInTags.put(prefix + "dump.cfm", "CFDUMP");
		builtInTags.put(prefix + "form.cfm", "CFFORM");
		builtInTags.put(prefix + "grid.cfm", "CFGRID");
		builtInTags.put(prefix + "gridcolumn.cfm", "CFGRIDCOLUMN");
		builtInTags.put(prefix + "gridrow.cfm", "CFGRIDROW");
		builtInTags.put(prefix + "savecontent.cfm","CFSAVECONTENT");
		builtInTags.put(prefix + "select.cfm", "CFSELECT");
		builtInTags.put(prefix + "slider.cfm", "CFSLIDER");
		builtInTags.put(prefix + "textinput.cfm", "CFTEXTINPUT");
		builtInTags.put(prefix + "trace.cfm", "CFTRACE");
		builtInTags.put(prefix + "tree.cfm","CFTREE");
		builtInTags.put(prefix + "treeitem.cfm", "CFTREEITEM");
		
		/* 
		 * initialize the built in components map
		 */
		builtInCFCs.put("com\\adobe\\coldfusion\\system.cfc","SYSTEM");
		
	}
	
    public ExceptionInformation(Throwable ex)
    {
        try
        {
            CharArrayWriter traceWriter = new CharArrayWriter(1024);
            ex.printStackTrace(new PrintWriter(traceWriter));
            BufferedReader lineReader = new BufferedReader(new CharArrayReader(traceWriter.toCharArray()));

            String nextLine = lineReader.readLine();

        	// prev holds the frame that may name the caller of the next CFML frame; it starts
        	// null, so the first CFML frame gets no ID.
        	ExceptionTraceElement prev = null;
        	
            while (nextLine != null)
            {
            	ExceptionTraceElement temp = new ExceptionTraceElement(nextLine);

            	if(temp.get("TYPE").equals("CFML"))
                {  
            		String curPath = (String)temp.get("TEMPLATE");
            		int cftagloc = curPath.indexOf("cftags");
            		
            		// A built-in tag frame is frozen and becomes prev without being added, so the
            		// user frame printed after it is labelled with the built-in tag name.
            		if(isBuiltInTag(curPath)) {
            			// built-in tags are kept out of the tag context, but remembered as previous entry
            			temp.setAsReadOnly();
            			prev = temp;
            			nextLine = lineReader.readLine();
            			continue;
            		} else if (prev != null) {
            			String prevTemp = (String)prev.get("TEMPLATE");
            			
            			String sTagName;
            			
            			// Derives the ID from prev, e.g. "QueryTag.java" gives i = 5 and
            			// "CFQUERY", while a name already starting with "CF" is only upper-cased;
            			// any other template goes through TemplateName.getTemplateName.
            			if(isBuiltInTag(prevTemp)) {
            				sTagName = getBuiltInName(prevTemp);
            			} else if (prevTemp.endsWith("Tag.java")) {     					
            				int i = prevTemp.indexOf("Tag.java");
                			if(prevTemp.startsWith("CF")) {
                				sTagName = prevTemp.substring(0,i).toUpperCase();
                				
                			} else {
                				sTagName = "CF" + prevTemp.substring(0,i).toUpperCase();
                			} 
                		} else {
                			sTagName = TemplateName.getTemplateName(prevTemp,false);
                		}

            			// ID must be written before setAsReadOnly below, because put throws once
            			// the element is read-only.
            			temp.put("ID", sTagName);
            		}
                	
            		temp.setAsReadOnly();
                    addElement(temp);
                    prev = temp;
                }
            	else {
            		// For non-CFML frames prev follows the nearest Java frame, but a
            		// CfJspPage.java frame never replaces an existing prev.
            		if(prev == null) {
            			prev = temp;
            		} else {
                    	String tempTemplate = (String)temp.get("TEMPLATE"); 
                        if (!tempTemplate.equalsIgnoreCase("CfJspPage.java")) {
                        	prev = temp;
                        } 
            		}
            	}

                nextLine = lineReader.readLine();
                
            }
            initialized = true;
        }
        catch(Exception ePrime)
        {
        	// Frames added before the failure stay in the list; only the flag records that parsing
        	// stopped.
        	initialized = false;
            ePrime.printStackTrace();
        }
    }
    
    private boolean isBuiltInTag(String template) {
    	return getBuiltInName(template) != null;
    }
    
    /**
     * Returns the short name for a built-in tag or component path, or null; only the first
     * occurrence of "cftags" and of "com" is tried.
     */
    private String getBuiltInName(String template) {
    	
    	int cftagloc = template.indexOf("cftags");
		if(cftagloc != -1) {
			String abrvTemplate = template.substring(cftagloc);
			if(builtInTags.containsKey(abrvTemplate)) {
				return (String)builtInTags.get(abrvTemplate);
			}
		}

    	
		int comLoc = template.indexOf("com");
		if(comLoc != -1) {	
			String abrvTemplate = template.substring(comLoc);
			if(builtInCFCs.containsKey(abrvTemplate)) {
				return (String)builtInCFCs.get(abrvTemplate);
			}
		}
		
		return null;
    }
    
    public String getTemplate()
    {
    	if(elementCount>0)
    	{
    		Object o = elementAt(0);
    		if(o instanceof Map)
    		{
    			Map m = (Map) o;
    			return m.get("TEMPLATE").toString();
    		}
    	}
    	return "";
    }
    
    /**
     * Returns -1 both for an empty list and for a first frame whose line number could not be
     * parsed.
     */
    public int getLine()
    {
    	if(elementCount>0)
    	{   		
    		Object o = elementAt(0);
    		if(o instanceof Map)
    		{
    			Map m = (Map) o;
    			Integer i = (Integer) m.get("LINE");
    			return i.intValue();
    		}
    	}
    	return -1;
    }
	
    /**
     * After setAsReadOnly, the overridden put and remove throw UnsupportedOperationException,
     * which freezes frames once they are kept or used as prev.
     */
    public class ExceptionTraceElement extends FastHashtable
    {
    	private boolean readonly = false;

        public ExceptionTraceElement(String traceLine)
        {
        	decodeTraceEntry(traceLine);
        }
        
        public void setAsReadOnly() {
        	readonly = true;
        }
        
        /**
         * For a line such as "\tat a.run(/app/index.cfm:12)", the template is the text between '('
         * and the last ':', and the line is the text after it up to ')'. This way a drive-letter
         * colon earlier in the path is not taken as the separator.
         */
        private void decodeTraceEntry(String traceLine)
        {
        	this.put("RAW_TRACE", traceLine);
            
            int iStart = traceLine.indexOf('(');
            
            if(iStart != -1)
            {
                try
                {
                    iStart++;               
                    int iEnd = traceLine.lastIndexOf(':');
                    if(traceLine.startsWith("\tat") == false)
                        iEnd = -1;
                    
                    // Without a line number the template is cut at the first ')' and kept only if
                    // it still holds a '(', so "\tat a.B.c(Unknown Source)" yields "??" and LINE
                    // -1.
                    if (iEnd==-1)
                    {
                        // templates without line number information
                        String sType = "UNKOWN";
                        int iLineNumber = -1;
                        int iMarker = traceLine.indexOf(')',0);
                        String sourceFile = traceLine.substring(iStart, iMarker);
                                        
                        int compStart = sourceFile.indexOf('(');
                        if(compStart != -1)
                        {
                            sourceFile = sourceFile.substring(0,compStart);
                            if ( sourceFile.indexOf(".java") == -1 )
                                sType = "CFML";
                            else
                                sType = "JAVA";
                        }
                        else
                            sourceFile = "??";
                        
                        this.put("TEMPLATE",sourceFile);
                        this.put("LINE",new Integer(iLineNumber));
                        this.put("TYPE", sType);
                    }
                    else
                    {          
                        int iLineNumberPos = iEnd+1;
                        int iLineNumberEnd = traceLine.indexOf(')',iLineNumberPos);
    
                        String strLine = traceLine.substring(iLineNumberPos, iLineNumberEnd);
    
                        int iLineNumber;
                        try
                        {
                            iLineNumber = Integer.parseInt(strLine);
                        }
                        catch(IllegalArgumentException ex)
                        {
                            iLineNumber = -1;
                        }// end catch
    
                        String sourceFile = traceLine.substring(iStart, iEnd);
    
                        this.put("TEMPLATE",sourceFile);
                        this.put("LINE",new Integer(iLineNumber));
                        this.put("TYPE", sourceFile.indexOf(".java") == -1 ? "CFML" : "JAVA");
                    }
                }
                catch ( Exception ex )
                {
                    this.put("TYPE", "UNKNOWN");
                    this.put("TEMPLATE", "??");
                    this.put("LINE", new Integer(0));
                }
                initialized = true;
            }
            else
            {
                this.put("TYPE","UNKNOWN");
                this.put("TEMPLATE","??");
                this.put("LINE", new Integer(0));
            }
            // Set on every path, so each element carries COLUMN 0.
            this.put("COLUMN", new Integer(0));
        }
        
        public Object put(Object key, Object obj)
        {
        	if(readonly)
        		throw new UnsupportedOperationException();
        	else
        		return super.put(key, obj);
        }
        
        public Object remove(Object key) {
        	if(readonly) 
        		throw new UnsupportedOperationException();
        	else
        	    return super.remove(key);
        }
    }
}
