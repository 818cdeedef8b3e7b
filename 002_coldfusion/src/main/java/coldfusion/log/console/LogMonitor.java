/*
 * Swing panel that lists received log events newest-first in two row-aligned tables: a one-column
 * message table used as the row header, and a logger, level, time, thread and exception table as
 * the scrolled body. addLoggingEvent stores every event in _allEventList and caps it by trimming
 * the oldest. It then calls addLoggingEventToUI, which inserts an event that passes the
 * logger-name prefix filter at row 0 of both tables and index 0 of _curEventList. As a result, row
 * i maps to _curEventList index i. setLoggerFilter rebuilds the visible rows from the full list.
 */
package coldfusion.log.console;

import coldfusion.org.apache.log4j.spi.LoggingEvent;
import coldfusion.org.apache.log4j.spi.ThrowableInformation;
import coldfusion.util.ExceptionUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

public class LogMonitor extends JPanel implements ActionListener
{
	public static final String COL_LOGGER = "Logger";
	public static final String COL_MESSAGE = "Message";
	public static final String COL_PRIORITY = "Priority";
	public static final String COL_TIMESTAMP = "Time";
	public static final String COL_THREAD = "Thread";
	public static final String COL_EXCEPTION = "Exception";

	LogTable _loggerTable;
	LogTable _messageTable;
	LinkedList _curEventList; //list of the currently displayed LoggingEvents
	LinkedList _allEventList; //list of all received LoggingEvents. Holds the same events as curEventList if no filter is set.
	/**
	 * With 500 stored events, the next arrival first trims to 490 and then adds itself, leaving
	 * 491.
	 */
	int _messageListMaxSize = 500;
	int _decrementSize = 10;
	String _filter;

	LogMonitor()
	{
		_allEventList = new LinkedList();
		_curEventList = new LinkedList();
		_loggerTable = new LogTable(new LogTableModel());
		_loggerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_messageTable = new LogTable(new LogMessageTableModel());

		// Both tables share one selection model, so a row picked in either table highlights the
		// same index in the other. Single selection lets displayLogEvent read one index.
		DefaultListSelectionModel selModel = new DefaultListSelectionModel();
		selModel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		_loggerTable.setSelectionModel(selModel);
		_messageTable.setSelectionModel(selModel);

		_loggerTable.addMouseListener(new MouseHandler());
		_messageTable.addMouseListener(new MouseHandler());

		setLayout(new BorderLayout());

		// The message table sits in the row header and its header in the corner, so messages stay
		// visible while the logger table scrolls sideways. AUTO_RESIZE_OFF lets those columns grow
		// wider than the view.
		JScrollPane pane = JTable.createScrollPaneForTable(_loggerTable);
		pane.setRowHeaderView(_messageTable);
		pane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, _messageTable.getTableHeader());
		add(pane, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout());

		JButton details = new JButton("Message Details");
		details.setActionCommand("details");
		details.addActionListener(this);
		buttons.add(details);

		JButton clear = new JButton("Clear Messages");
		clear.setActionCommand("clear");
		clear.addActionListener(this);
		buttons.add(clear);

		add(buttons, BorderLayout.SOUTH);
	}

	public synchronized void setLoggerFilter(String loggerPrefix) {
		_filter = loggerPrefix;

		//reset ui and current event list
		_loggerTable.getDefaultTableModel().setRowCount(0);
		_messageTable.getDefaultTableModel().setRowCount(0);
		_curEventList.clear();

		//go through all events in reverse insertion order and redisplay them
		int size = _allEventList.size();
		// Each re-added event goes to row 0, so walking from the oldest (last index) to the newest
		// leaves the newest on top.
		for (int i = size - 1; i >= 0; i--) {
			addLoggingEventToUI((LoggingEvent) _allEventList.get(i));
		}
	}

	public synchronized void displayLogEvent() {
		int index = _messageTable.getSelectedRow();

		if (index == -1) return; //no row selected

		// The row index addresses _curEventList directly, because rows and list entries are always
		// inserted at index 0 together.
		LoggingEvent evt = (LoggingEvent) _curEventList.get(index);

		JFrame frame = new JFrame("Logger Message");
		StringWriter evtData = new StringWriter();
		PrintWriter pout = new PrintWriter(evtData);

		pout.println("Logger Name:\t" + evt.getLoggerName());
		pout.println("Priority:\t" + evt.getLevel());
		pout.println("Thread Name:\t" + evt.getThreadName());
		pout.println("TimeStamp:\t" + new Date(evt.timeStamp));
		pout.println();
		pout.println();
		pout.println("Message:\t" + evt.getMessage());

		ThrowableInformation thInfo = evt.getThrowableInformation();
		if (evt.getThrowableInformation() != null) {
			Throwable th = thInfo.getThrowable();
			pout.println();
			pout.println("Exception Information:");
			// The details window prints the full trace of the logged throwable. The table's
			// Exception column shows only the throwable returned by getOriginalCause.
			pout.println(ExceptionUtils.getFullStackTraceAsString(th));
		}

		pout.close();

		frame.getContentPane().add(new JScrollPane(new JTextArea(evtData.toString())), BorderLayout.CENTER);
		frame.pack();

		frame.setVisible(true);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frame.dispose();
			}
		});
	}

	public synchronized void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// Clearing leaves _filter set, so later events are still filtered.
		if (cmd.equals("clear")) {
			_loggerTable.getDefaultTableModel().setRowCount(0);
			_messageTable.getDefaultTableModel().setRowCount(0);
			_allEventList.clear();
			_curEventList.clear();
		} else if (cmd.equals("details")) {
			displayLogEvent();
		}
	}

	//adds event to the logger and messages tables
	private synchronized void addLoggingEventToUI(LoggingEvent event) {
		if ((_filter != null) && (!event.getLoggerName().startsWith(_filter))) return; //if there's a filter and this event doesn't match just return

		Throwable error = null;
		ThrowableInformation thInfo = event.getThrowableInformation();
		if (thInfo != null) {
			error = ExceptionUtils.getOriginalCause(thInfo.getThrowable());
		}
		// The selection is captured before the inserts. For example, a selection on row 3 is
		// restored as row 4 once the new event takes row 0; -1 leaves the selection empty.
		int selected = _messageTable.getSelectedRow();
		_curEventList.add(0, event);
		_messageTable.getDefaultTableModel().insertRow(0, new Object[] {event.getMessage()});
		_loggerTable.getDefaultTableModel().insertRow(
							0,
							new Object[] {
								event.getLoggerName(),
								event.getLevel(),
								new Date(event.timeStamp),
								event.getThreadName(),
								error == null ? "" : ExceptionUtils.getStackTraceAsString(error)});
		// Both tables shifted the shared selection model, so set it one row down from where it was.
		if (selected != -1) _messageTable.getSelectionModel().setSelectionInterval(selected + 1, selected + 1);
	}

	//removes the specified number of the oldest messages from the UI and internal messages list
	private void removeOldestMessages(int count) {
		for (int i = 0; i < count; i++) {
			// removeLast throws on an empty list, so count must not exceed the full list's size.
			// addLoggingEvent only calls this at _messageListMaxSize entries.
			Object obj = _allEventList.removeLast();
			if (!_curEventList.isEmpty() && obj.equals(_curEventList.getLast())) { //make sure oldest message in filtered list is the same as in unfiltered list (will not be the case if filtered list is a subset)
				_curEventList.removeLast();
			}
		}

		//synchronize on _messageTable and _loggerTable to make sure both rowcounts in sync for row selection
		synchronized (_messageTable) {
			synchronized (_loggerTable) {
				// Rows run newest-first, so truncating both tables to the filtered list's size
				// drops their bottom rows. Those are the oldest, matching the entries just removed
				// from _curEventList.
				int newRowCount = _curEventList.size();

				//set row count to allow newly added rows (if there are any) to be displayed
				_messageTable.getDefaultTableModel().setRowCount(newRowCount);
				_loggerTable.getDefaultTableModel().setRowCount(newRowCount);
			}
		}
	}

	public synchronized void addLoggingEvent(LoggingEvent event) {
		// Trimming before the insert keeps the full list at _messageListMaxSize entries or fewer.
		if (_allEventList.size() >= _messageListMaxSize) removeOldestMessages(_decrementSize);

		// The event is stored even when the filter hides it, so a later setLoggerFilter can show
		// it.
		_allEventList.add(0, event);
		addLoggingEventToUI(event);
	}

	class MouseHandler extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				displayLogEvent();
			}
		}
	}

	class LogTable extends JTable {

		public LogTable(DefaultTableModel model) {
			super(model);
			getTableHeader().setReorderingAllowed(true);
		}

		public DefaultTableModel getDefaultTableModel() {
			return (DefaultTableModel) getModel();
		}
	}

	class LogMessageTableModel extends DefaultTableModel {
		String[] _colNames = new String[] {
				LogMonitor.COL_MESSAGE
		};

		LogMessageTableModel() {
			super();
			for (int i=0; i < _colNames.length; i++)
				addColumn(_colNames[i]);
		}

		public boolean isCellEditable(int row, int col) { return false; }

	};

	/**
	 * The column order must match the row array built in addLoggingEventToUI: logger, level, date,
	 * thread, exception text.
	 */
	class LogTableModel extends DefaultTableModel {
		String[] _colNames = new String[] {
				LogMonitor.COL_LOGGER,
				LogMonitor.COL_PRIORITY,
				LogMonitor.COL_TIMESTAMP,
				LogMonitor.COL_THREAD,
				LogMonitor.COL_EXCEPTION
		};

		LogTableModel() {
			super();
			for (int i=0; i < _colNames.length; i++)
				addColumn(_colNames[i]);
		}		

		public boolean isCellEditable(int row, int col) { return false; }
	}
}
