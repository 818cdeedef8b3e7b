/*
 * Builds FunctionStat and TagStat objects from monitor events. Each one's execution time is
 * endTime minus startTime, and that one sample is fed into its statistics before it is returned.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.event.FunctionEvent;
import coldfusion.monitor.event.TagEvent;
import coldfusion.monitor.stack.CFStack;

public abstract class PageElementUtil {

	public static FunctionStat translateToFunctionStat(FunctionEvent e, long startTime, long endTime, int lineNo, CFStack stackTrace) {

		// The request function name passed here is replaced inside FunctionStat by the function
		// name.
		final FunctionStat s = new FunctionStat(e.getFunctionName(), e.getRequestFunctionName(), lineNo, stackTrace);
		s.setExecutionTime(endTime - startTime);
		// Reads back the value set just above, so the stat's statistics start from this single
		// duration.
		s.updateData(s.getExecutionTime());

		return s;
	}

	public static TagStat translateToTagStat(TagEvent e, long startTime, long endTime, int lineNo, CFStack stackTrace) {
		final TagStat s = new TagStat(e.getTagName(), lineNo, stackTrace);
		s.setExecutionTime(endTime - startTime);
		s.updateData(s.getExecutionTime());

		return s;
	}
}
