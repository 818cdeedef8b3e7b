/*
 * Records one function invocation. It takes the caller's template, or the current frame's template
 * when there is no parent frame, as its element template path.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.CFStackFrame;

public class FunctionStat extends PageElementStat {


	public FunctionStat(String functionName, String name, int lineno, CFStack stackTrace) {
		super(name, lineno, stackTrace);

		final CFStackFrame currentStackFrame = stackTrace.peekStackFrame();
		final CFStackFrame parentStackFrame = currentStackFrame.getNextFrame();

		String calledFromTemplate = (parentStackFrame == null) ? currentStackFrame.getTemplatePath() : parentStackFrame.getTemplatePath();

		setElementTemplatePath(calledFromTemplate);
		// Replaces the name passed to super, so makeKey and toResponseMap use functionName.
		setName(functionName);
	}

	protected String getResponseName() {
		return "FUNCTIONNAME";
	}

}
