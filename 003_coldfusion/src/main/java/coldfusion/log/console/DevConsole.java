/*
 * Builds the console window: one "Log" tab that splits a LoggerTree on the left from a LogMonitor
 * on the right. Selecting a tree node filters the monitor to loggers whose names start with that
 * node's name, and selecting the root clears the filter. Closing the window only hides it, so an
 * appender can show it again. main wires a ConsoleAppender to the root category and then logs
 * sample messages once a second.
 */
package coldfusion.log.console;

import org.apache.log4j.Logger;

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

import org.apache.log4j.Category;

/**
 * @exclude
 */
public class DevConsole extends JFrame {
  LogMonitor _logMonitor;

	public DevConsole() {
		super("ColdFusion Log Console");
		JTabbedPane tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
		tabPane.addTab("Log", createLogUI());
		getContentPane().add(tabPane, BorderLayout.CENTER);
		setSize(1000, 400);
       // Hiding instead of disposing keeps the frame and its monitor alive, so
       // ConsoleAppender.append can make them visible again.
       addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
 
	}
	
	private Component createLogUI() {
	    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    // create LoggerTree
	    final LoggerTree tree = new LoggerTree();
	    final JScrollPane treeView = new JScrollPane(tree);
	    splitPane.setLeftComponent(treeView);
	    // create LogMonitor
	    _logMonitor = new LogMonitor();
	    splitPane.setRightComponent(_logMonitor);
	    // listener to filter LogMonitor for selected logger in LoggerTree
	    tree.addTreeSelectionListener(new TreeSelectionListener() {
  		    public void valueChanged(TreeSelectionEvent e) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
  		    if (node == null) return;
  		    // Each node's user object is a Category, and the model gives the root the root
  		    // category, so this cast holds for every node of this tree.
  		    Category c = (Category)node.getUserObject();
  		    String nodeName = c.getName();
          // The root category is named "root". Clearing the filter for it shows every event, not
          // only those whose names begin with "root".
          if(nodeName.equals("root"))
            _logMonitor.setLoggerFilter(null);
          else
            _logMonitor.setLoggerFilter(nodeName);        
  		    }
  		});
        
	    return splitPane;
	}
    
	public static void main(String[] args) {
		try {
			DevConsole frame = new DevConsole();
			
            // create and attach ConsoleAppender
            Category.getRoot().addAppender(new ConsoleAppender(frame.getLogMonitor()));
			
			// make frame visible
			frame.setVisible(true);
            
            // generate bogus stuff
            Logger logger = Logger.getLogger("myapp.test");
            Logger evtLogger = Logger.getLogger("greylock.events.Instance");
            int i = 0;
            // Loops until sleep is interrupted or a call throws; either way control ends in the
            // catch below, which prints the trace.
            while(true) {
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

   /**
    * The monitor exists once the constructor has run createLogUI, so callers such as main can hand
    * it to a ConsoleAppender.
    */
   LogMonitor getLogMonitor() {
       return _logMonitor;
   }	
   
}
