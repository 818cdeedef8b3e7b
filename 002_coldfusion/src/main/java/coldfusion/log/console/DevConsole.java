/*
 * Swing window with a logger tree on the left and a LogMonitor on the right. Selecting a tree node
 * narrows the monitor to events whose logger name starts with that node's logger name. The main
 * method attaches a ConsoleAppender for this frame's monitor to the log4j root logger, then logs
 * sample events every second until the process ends.
 */
package coldfusion.log.console;

import coldfusion.org.apache.log4j.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Simple UI to view CF logs
 */
public class DevConsole extends JFrame
{
	LogMonitor _logMonitor;

	public DevConsole()
	{
		super("ColdFusion Log Console");

		JTabbedPane tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
		tabPane.addTab("Log", createLogUI());
		getContentPane().add(tabPane, BorderLayout.CENTER);

		setSize(1000, 400);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing only hides the frame, so ConsoleAppender.append can show it again on the
				// next event.
				DevConsole.this.setVisible(false);
			}
		});
	}

	private Component createLogUI()
	{
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		LoggerTree tree = new LoggerTree();
		JScrollPane treeView = new JScrollPane(tree);
		splitPane.setLeftComponent(treeView);

		// getLogMonitor returns this instance, so an appender built from it writes into this
		// window.
		_logMonitor = new LogMonitor();
		splitPane.setRightComponent(_logMonitor);

		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

				if (node == null) return;

				Logger logger = (Logger) node.getUserObject();
				String nodeName = logger.getName();

				// The root node holds the log4j root logger, whose name is "root"; a null filter
				// shows every event. Any other node filters by prefix, so selecting "myapp" shows
				// events from "myapp.test".
				if (nodeName.equals("root"))
					_logMonitor.setLoggerFilter(null);
				else
					_logMonitor.setLoggerFilter(nodeName);
			}
		});

		return splitPane;
	}

	public static void main(String[] args)
	{
		try {
			DevConsole frame = new DevConsole();
			// The appender is given this frame's monitor, so no second console window is opened.
			Logger.getRootLogger().addAppender(new ConsoleAppender(frame.getLogMonitor()));
			frame.setVisible(true);
	
			int i = 0;
			coldfusion.log.Logger logger = coldfusion.log.Logger.getLogger("myapp.test");
			coldfusion.log.Logger evtLogger = coldfusion.log.Logger.getLogger("greylock.events.Instance");
	
			while (true) {
				logger.debug("debug message");
				logger.error("error message", new Exception("error!"));
				evtLogger.debug("Instance created");
				Thread.sleep(1000);
				i++;
			}
		} catch (Throwable th) {
			System.err.println("Fatal error:");
			th.printStackTrace();
		}
	}

	LogMonitor getLogMonitor() {
		return _logMonitor;
	}
}
