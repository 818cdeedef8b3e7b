/*
 * Records one function call as a page-element statistic. The base constructor stores the name,
 * line and call stack; the stored name is then replaced with functionName, and the element
 * template path is taken from the caller's stack frame. The second constructor does the same and
 * then adds tag attributes.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.beans.TagAttribute;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.CFStackFrame;

import java.util.List;

public class FunctionStat extends PageElementStat {

    public FunctionStat(String functionName, String name, int lineno, CFStack stackTrace) {
        super(name, lineno, stackTrace);

        CFStackFrame currentStackFrame = stackTrace.peekStackFrame();
        CFStackFrame parentStackFrame = currentStackFrame.getNextFrame();

        // The next frame is the caller's frame, so the path recorded is that of the template that
        // made the call. When there is no next frame, the current frame's own template path is
        // used instead.
        String calledFromTemplate = parentStackFrame == null ? currentStackFrame.getTemplatePath() :
                parentStackFrame.getTemplatePath();
        setElementTemplatePath(calledFromTemplate);
        setName(functionName);
    }

    public FunctionStat(String functionName, String name, int lineno, CFStack stackTrace, List<TagAttribute> tagAttributes) {
        this(functionName, name, lineno, stackTrace);
        setTagAttributes(tagAttributes);
    }

    @Override
    protected String getResponseName() {
        return "FUNCTIONNAME";
    }
}
