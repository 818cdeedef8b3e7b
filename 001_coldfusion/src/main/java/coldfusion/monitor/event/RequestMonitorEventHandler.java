/*
 * Callbacks a handler receives at request start, init, completion and end, and at the start and
 * end of tags and functions.
 */
package coldfusion.monitor.event;

public interface RequestMonitorEventHandler {
	void onRequestStart(RequestEvent event);

	void onRequestInit(RequestEvent event);

	void onRequestComplete(RequestEvent event);

	void onRequestEnd(RequestEvent event);

	void onTagStart(TagEvent event);

	void onTagEnd(TagEvent event);
	
	void onFunctionStart(FunctionEvent event);
	
	void onFunctionEnd(FunctionEvent event);
}
