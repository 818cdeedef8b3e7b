/*
 * Turns a throwable's printed stack trace into a list of read-only per-frame maps and keeps only
 * the frames whose source is not a .java file. The constructor prints the trace into a buffer and
 * reads it back line by line. ExceptionTraceElement parses each line into TEMPLATE, LINE, TYPE,
 * COLUMN and RAW_TRACE keys. While walking, the constructor remembers the last relevant frame and
 * uses it to give each kept CFML frame an ID naming what that frame called; frames from the
 * built-in tag files are looked up in builtInTags. getTemplate and getLine then report the first
 * kept frame, which is the innermost CFML frame.
 */
package coldfusion.runtime;

import coldfusion.util.FastHashtable;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ExceptionInformation extends Vector
{
    /**
     * True once the whole trace has been read, false if reading or parsing threw; the element
     * parser also sets it whenever a line contains a '('.
     */
    private boolean initialized;

    public ExceptionInformation(Throwable ex)
    {
        try
        {
            // The whole trace is buffered in memory first so it can be re-read as lines; 1024 is
            // only the initial capacity.
            CharArrayWriter traceWriter = new CharArrayWriter(1024);
            ex.printStackTrace( new PrintWriter(traceWriter) );
            BufferedReader lineReader = new BufferedReader(new CharArrayReader(traceWriter.toCharArray()));
            String nextLine = lineReader.readLine();
            // The frame read just before the current one, which in printed order is the frame the
            // current one called; it supplies the ID of the next CFML frame.
            ExceptionTraceElement prev = null;
            while ( nextLine != null){
                ExceptionTraceElement temp = new ExceptionTraceElement(this, nextLine);
                String type = (String)temp.get("TYPE");
                if (type.equals("CFML"))
                {
                    String curPath = (String)temp.get("TEMPLATE");
                    String builtInId = null;
                    int cftagindex = curPath.indexOf("cftags");
                    // Frames inside the built-in tag templates are not listed themselves; they
                    // only become prev, so the CFML frame that invoked them gets the tag name, for
                    // example cftags plus separator plus dump.cfm gives ID CFDUMP.
                    if ((isBuiltInTag(curPath)))
                    {
                        temp.setAsReadOnly();
                        prev = temp;
                        nextLine = lineReader.readLine();
                        continue;
                    }else if(prev != null){
                        // A CFML frame with no earlier frame gets no ID at all.
                        String prevTemp = (String)prev.get("TEMPLATE");
                        if(isBuiltInTag(prevTemp))
                        {
                            // It is a builtin tag, we should use its built in name.
                            builtInId = getBuiltInName(prevTemp);
                        }else if(prevTemp.endsWith("Tag.java")){
                            // A Java tag class gives its file name minus Tag.java, upper-cased and
                            // prefixed with CF unless it already starts with CF: IncludeTag.java
                            // gives CFINCLUDE, and CFLockTag.java gives CFLOCK.
                            int i = prevTemp.indexOf("Tag.java");
                            if(prevTemp.startsWith("CF")){
                                builtInId = prevTemp.substring(0, i).toUpperCase();
                            }else{
                                builtInId = "CF" + prevTemp.substring(0, i).toUpperCase();
                            }
                        }else{
                            builtInId = TemplateName.getTemplateName(prevTemp, false);
                        }
                        // ID must be written before setAsReadOnly, because put throws
                        // UnsupportedOperationException on a read-only element.
                        temp.put("ID", builtInId);
                    }
                    temp.setAsReadOnly();
                    // Only CFML frames are added, so element 0 is the innermost CFML frame.
                    addElement( temp );
                    prev = temp;
                }else{
                    // Not a CFML line; remember it as the previous element.
                    if(prev == null) prev = temp;
                    else{
                        // Propagating line number. we should not show the CfJspPage.java error line number.
                        String tempTemplate = (String)temp.get("TEMPLATE");
                        // A CfJspPage.java frame never replaces an existing prev, so a CFML frame
                        // that reaches a tag through CfJspPage.java is named after the tag frame
                        // printed before it.
                        if(!tempTemplate.equalsIgnoreCase("CfJspPage.java")){
                            prev = temp;
                        }
                    }
                }
                nextLine  = lineReader.readLine();
            }
            initialized = true;
        }catch(Exception ePrime){
            initialized = false;
            ePrime.printStackTrace();
        }
    }
    private boolean isBuiltInTag(String template){
        return (getBuiltInName(template)!=null);

    }
    /**
     * Matches the part of the path from its first cftags onward, which must equal a builtInTags
     * key exactly, including the platform separator; returns null otherwise.
     */
    private String getBuiltInName(String template){
        int cftagloc = template.indexOf("cftags");
        if(cftagloc != -1){
            String abrvTemplate = template.substring(cftagloc);
            if(builtInTags.containsKey(abrvTemplate)) return (String)builtInTags.get(abrvTemplate);
        }
        return null;
    }
    /**
     * Returns the first element's TEMPLATE, or an empty string when no frame was kept.
     */
    public String getTemplate(){
        if(elementCount > 0)
        {
            Object o = elementAt(0);
            if(o instanceof Map)
            {
                Map m = (Map)o;
                return m.get("TEMPLATE").toString();
            }
        }
        return "";
    }
    /**
     * Returns the first element's LINE, or -1 when the list is empty; every element has a LINE
     * because each parse path puts one.
     */
    public int getLine(){
        if(elementCount > 0)
        {
            Object o = elementAt(0);
            if(o instanceof Map)
            {
                Map m = (Map)o;
                Integer i = (Integer)m.get("LINE");
                return i.intValue();
            }
        }
        return -1;
    }

    /**
     * One parsed stack-trace line held as a map; after setAsReadOnly is called, put and remove
     * throw UnsupportedOperationException.
     */
    public static class ExceptionTraceElement extends FastHashtable
    {

        private boolean              readonly;
        /**
         * The list whose initialized flag this parser sets.
         */
        private final ExceptionInformation owner;

        public ExceptionTraceElement(ExceptionInformation owner, String traceLine)
        {
            this.owner = owner;
            this.readonly = false;
            decodeTraceEntry(traceLine);
        }
        public void setAsReadOnly()
        {
            this.readonly = true;
        }
        /** Takes a stack trace line and extracts out the line number, source file, and type */
        private void decodeTraceEntry(String traceLine)
        {
            put("RAW_TRACE", traceLine);
            int iStart = traceLine.indexOf('(');
            if (iStart != -1)
            {
                try{
                    iStart++;
                    int iEnd = traceLine.lastIndexOf(':');
                    int lineNumber;
                    String sourceFile;
                    String sType;
                    // No colon, as in (Native Method): LINE is -1, and unless the parenthesised
                    // text holds another '(', TEMPLATE is ?? and TYPE is not CFML.
                    if (iEnd == -1){
                        sType = "UNKOWN";
                        lineNumber = -1;
                        sourceFile = traceLine.substring(iStart, traceLine.indexOf(')', 0));
                        int compStart = sourceFile.indexOf('(');
                        if (compStart != -1)
                        {
                            sourceFile = sourceFile.substring(0, compStart);
                            sType = sourceFile.indexOf(".java") == -1 ? "CFML" : "JAVA";
                        } else
                        {
                            sourceFile = "??";
                        }
                        put("TEMPLATE", sourceFile);
                        put("LINE", new Integer(lineNumber));
                        put("TYPE", sType);
                    }else{
                        int iLineNumberPos = iEnd + 1;
                        int iLineNumberEnd = traceLine.indexOf(')', iLineNumberPos);
                        String strLine = traceLine.substring(iLineNumberPos, iLineNumberEnd);
                        try{
                            // A non-numeric line part leaves LINE at -1 instead of failing the
                            // whole entry.
                            lineNumber = Integer.parseInt(strLine);
                        }catch (IllegalArgumentException ex){
                            lineNumber = -1;
                        }
                        sourceFile = traceLine.substring(iStart, iEnd);
                        put("TEMPLATE", sourceFile);
                        put("LINE", new Integer(lineNumber));
                        put("TYPE", sourceFile.indexOf(".java") == -1 ? "CFML" : "JAVA");
                    }
                }
                catch (Exception ex){
                    put("TYPE", "UNKNOWN");
                    put("TEMPLATE", "??");
                    put("LINE", new Integer(0));
                }
                owner.initialized = true;
            }else{
                put("TYPE", "UNKNOWN");
                put("TEMPLATE", "??");
                put("LINE", new Integer(0));
            }
            // COLUMN is 0 for every entry, whichever branch ran.
            put("COLUMN", new Integer(0));
        }
        public Object put(Object key, Object obj)
        {
            if(readonly)
            {
                throw new UnsupportedOperationException();
            }
            return super.put(key, obj);
        }

        public Object remove(Object key)
        {
            if(readonly)
            {
                throw new UnsupportedOperationException();
            }
            return super.remove(key);
        }
    }
    /**
     * Keys are cftags plus the platform file separator plus a template file name; values are the
     * tag names used as IDs.
     */
    static Map builtInTags = new HashMap();
    static
    {
        String prefix = "cftags" + File.separator;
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
    }
}
