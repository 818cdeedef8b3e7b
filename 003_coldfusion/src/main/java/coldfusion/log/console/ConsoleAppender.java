/*
 * Forwards log4j events to a LogMonitor as an appender. The no-argument constructor builds its own
 * DevConsole window, shows it, and feeds that window's monitor. The other constructor only feeds a
 * monitor the caller supplies and leaves _console null.
 */
package coldfusion.log.console;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * @exclude
 */
public class ConsoleAppender extends AppenderSkeleton {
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
    
    /**
     * Synchronized, so events from several threads reach the monitor one at a time. A console
     * window that was hidden is shown again before the event is added.
     */
    protected synchronized void append(LoggingEvent event) {
       if(_console != null) {
         if(!_console.isVisible())
           _console.setVisible(true);
       }
       // add the event to the console
       _logMonitor.addLoggingEvent(event);
    }

    /** Does not require a Layout. */
    public boolean requiresLayout() {
        return false;
    }

    /** Disposes the console window, if there is one. */
    public void close() {
        if(_console != null)
          _console.dispose();
    }
    
    public void setVisible(boolean b) {
      _console.setVisible(b);
    }
}
