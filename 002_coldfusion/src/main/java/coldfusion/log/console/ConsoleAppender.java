/*
 * Log4j appender that hands each logging event to a LogMonitor panel. The no-argument constructor
 * builds and shows its own DevConsole window. The other constructor feeds an existing monitor and
 * leaves _console null.
 */
package coldfusion.log.console;

import coldfusion.org.apache.log4j.AppenderSkeleton;
import coldfusion.org.apache.log4j.spi.LoggingEvent;

public class ConsoleAppender extends AppenderSkeleton
{
	DevConsole _console;
	LogMonitor _logMonitor;

	public ConsoleAppender() {
		super();
		_console = new DevConsole();
		init(_console.getLogMonitor());
		_console.setVisible(true);		
	}

	public ConsoleAppender(LogMonitor monitor) {
		super();
		init(monitor);
	}

	public void init(LogMonitor monitor) {
		_logMonitor = monitor;
	}

	protected synchronized void append(LoggingEvent event) {
		// If the user hid the owned console, it is shown again so new events are seen. An appender
		// without a console skips this step.
		if ((_console != null) && (!_console.isVisible()))
			_console.setVisible(true);

		_logMonitor.addLoggingEvent(event);
	}

	public boolean requiresLayout() {
		return false;
	}

	public void close() {
		if (_console != null) _console.dispose();
	}

	public void setVisible(boolean b) {
		_console.setVisible(b);
	}

}
