/*
 * Turns a Java stack trace into CFML frames in two forms: java2cfStack builds one Struct per frame
 * with Function, Template and LineNumber keys, and java2cfStringStack builds colon-joined strings.
 * Both walk the frames from the top. They keep runFunction frames of classes whose names contain
 * $func, and for each runPage frame they add that frame plus, when the preceding frame is a
 * _factor method, the topmost of those _factor frames. Any exception during the walk is logged,
 * and the list built so far is returned.
 */
package coldfusion.util;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class StackTraceUtils.
 */
public class StackTraceUtils {
    /** The logger. */
    private static Logger logger = CFLogs.SERVER_LOG;
    
    /** page name string. */
    public static final String PAGE = "runPage";
    
    /** function string. */
    public static final String FUNC = "$func";
    
    /** function string. */
    public static final String RUNFUNCTION = "runFunction";
    
    /** factor string. */
    public static final String FACTOR = "_factor";
    
    /** separator string. */
    public static final String COLON = ":";
    
    /**
     * Map java stacktrace to cf stacktrace.
     *
     * @param jstack the jstack
     * @return the list
     */
    public static List java2cfStack(StackTraceElement jstack[]) {
         List list = new ArrayList();
         StackTraceElement jstackframe = null;
         String funcName = "";
         try
         {
         for(int i=0; i< jstack.length; i++)
         {
            jstackframe = jstack[i];
            int fdx = 0;
            String funcString = "";
            String lineNo = "";

            int idx = -1;
            // The function name is the text after $func in the class name; for example, a class
            // name ending in $funcFOO gives FOO.
            if ((idx = jstackframe.getClassName().indexOf(FUNC)) != -1)
            {
                fdx = jstackframe.getMethodName().indexOf(RUNFUNCTION);
                if(fdx != -1)
                {
                    funcName = jstackframe.getClassName().substring(idx + FUNC.length());
                    funcString = jstackframe.getFileName();
                    lineNo = String.valueOf(jstackframe.getLineNumber());
                    Struct node = new Struct();
                    node.put("Function", funcName);
                    node.put("Template", funcString);
                    node.put("LineNumber", lineNo);
                    list.add(node);
                }
            }
            else if ((idx = jstackframe.getMethodName().indexOf(PAGE)) != -1)
            {
                //If runPage is found then look at the previous frame
                jstackframe = jstack[i-1];
                // If runPage is the first frame, i-1 is -1 and the array access throws, so the
                // walk ends there with what was gathered.
                if (jstackframe.getMethodName().indexOf(FACTOR) != -1)
                {
                    //move back to get the valid function
                    int j = i-1;
                    // Steps toward the top of the stack until j is the first non-_factor frame.
                    // Example: with i=5 and frames 4 and 3 being _factor, j ends at 2 and frame 3
                    // is reported.
                    while (jstackframe.getMethodName().indexOf(FACTOR) != -1)
                    {
                        j--;
                        jstackframe = jstack[j];
                    }
                    jstackframe = jstack[j+1];
                    funcString = jstackframe.getFileName();
                    lineNo = String.valueOf(jstackframe.getLineNumber());
                    Struct node = new Struct();
                    node.put("Function", "");
                    node.put("Template", funcString);
                    node.put("LineNumber", lineNo);
                    list.add(node);
                }
                //get the template name
                jstackframe = jstack[i];
                // The runPage frame itself is always added for its file and line, whether or not
                // _factor frames preceded it.
                funcString = jstackframe.getFileName();
                lineNo = String.valueOf(jstackframe.getLineNumber());
                Struct node = new Struct();
                node.put("Function", "");
                node.put("Template", funcString);
                node.put("LineNumber", lineNo);
                list.add(node);
            }
         }
         }catch(Exception e)
         {
             // Any failure, such as an index running past either end of the array, stops the walk;
             // frames collected so far are still returned.
             logger.error("cfstack trace create error ",e);
         }
         return list;
    }

    /**
     * Map java stacktrace to cf string stack.
     *
     * @param jstack the jstack
     * @return the list
     */
    public static List java2cfStringStack(StackTraceElement jstack[]) {
         List list = new ArrayList();
         StackTraceElement jstackframe = null;
         String funcName = "";
         try
         {
         for(int i=0; i< jstack.length; i++)
         {
            jstackframe = jstack[i];
            int fdx = 0;
            String funcString = "";
            String lineNo = "";

            int idx = -1;
            if ((idx = jstackframe.getClassName().indexOf(FUNC)) != -1)
            {
                fdx = jstackframe.getMethodName().indexOf(RUNFUNCTION);
                if(fdx != -1)
                {
                    funcName = jstackframe.getClassName().substring(idx + FUNC.length());
                    funcString = jstackframe.getFileName();
                    lineNo = String.valueOf(jstackframe.getLineNumber());
                    // Function entries take the form file:function:line.
                    list.add(funcString + COLON + funcName + COLON + lineNo);
                }
            }
            else if ((idx = jstackframe.getMethodName().indexOf(PAGE)) != -1)
            {
                //If runPage is found then look at the previous frame
                jstackframe = jstack[i-1];
                if (jstackframe.getMethodName().indexOf(FACTOR) != -1)
                {
                    //move back to get the valid function
                    int j = i-1;
                    while (jstackframe.getMethodName().indexOf(FACTOR) != -1)
                    {
                        j--;
                        jstackframe = jstack[j];
                    }
                    jstackframe = jstack[j+1];
                    funcString = jstackframe.getFileName();
                    lineNo = String.valueOf(jstackframe.getLineNumber());
                    // funcName is declared outside the loop, so it holds the name from the most
                    // recent $func frame, or is empty before any such frame, which gives
                    // file::line.
                    list.add(funcString + COLON + funcName + COLON + lineNo);
                }
                //get the template name
                jstackframe = jstack[i];
                funcString = jstackframe.getFileName();
                lineNo = String.valueOf(jstackframe.getLineNumber());
                // Template-only entries have two parts, file:line.
                list.add(funcString + COLON + lineNo);
            }
         }
         }catch(Exception e)
         {
             logger.error("cfstack trace create error ",e);
         }
         return list;
    }
}
