/*
 * Turns monitor events into statistic records. A function event becomes a FunctionStat and a tag
 * event becomes a TagStat, each built with the given line and call stack. The constructor that
 * carries tag attributes is used only when the event has attributes. The execution time is set
 * last, as endTime minus startTime.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.event.FunctionEvent;
import coldfusion.monitor.event.TagEvent;
import coldfusion.monitor.stack.CFStack;

public abstract class PageElementUtil {

    public static FunctionStat translateToFunctionStat(FunctionEvent e,
                                                       long startTime,
                                                       long endTime,
                                                       int lineNo,
                                                       CFStack stackTrace) {
        FunctionStat s = null;
        if (e.getTagAttributes() != null) {
            // The request function name goes to the base constructor, but FunctionStat then
            // replaces it with the function name. The request function name is therefore not the
            // stored name.
            s = new FunctionStat(e.getFunctionName(), e.getRequestFunctionName(), lineNo, stackTrace, e.getTagAttributes());
        } else {
            s = new FunctionStat(e.getFunctionName(), e.getRequestFunctionName(), lineNo, stackTrace);
        }
        // The times are subtracted in whatever unit the caller uses. For example, a start of 1000
        // and an end of 1250 give 250. An end earlier than the start gives a negative time.
        s.setExecutionTime(endTime - startTime);
        return s;
    }

    public static TagStat translateToTagStat(TagEvent e,
                                             long startTime,
                                             long endTime,
                                             int lineNo,
                                             CFStack stackTrace) {
        TagStat s;
        if (e.getTagAttributes() != null) {
            s = new TagStat(e.getTagName(), e.getTagAttributes(), lineNo, stackTrace);
        } else {
            s = new TagStat(e.getTagName(), lineNo, stackTrace);
        }
        s.setExecutionTime(endTime - startTime);
        return s;
    }
}
