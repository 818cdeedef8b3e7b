package coldfusion.log.console;

import coldfusion.log.LoggerEvent;
import coldfusion.log.LoggerListener;
import coldfusion.org.apache.log4j.LogManager;
import coldfusion.org.apache.log4j.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The root node holds the log4j root logger. Every other node holds the logger with its full
 * dotted name and is indexed under that name in _children.
 */
class LoggerTreeModel extends DefaultTreeModel implements LoggerListener
{
	DefaultMutableTreeNode _rootNode;
	Logger _logger;
	coldfusion.log.Logger _currLogger;
	HashMap _children = new HashMap();

	LoggerTreeModel()
	{
		super(new DefaultMutableTreeNode());

		_rootNode=(DefaultMutableTreeNode)getRoot();
		_logger=Logger.getRootLogger();
		_rootNode.setUserObject(_logger);

		//load tree by getting all current loggers, and creating
		//the tree model based on those currently created loggers
		coldfusion.log.Logger.addLoggerListener(this);
		load();
	}

	public void load() {
		Enumeration loggersEnum = LogManager.getCurrentLoggers();

		while (loggersEnum.hasMoreElements()) {
			Object obj = loggersEnum.nextElement();

			if (obj instanceof Logger && !_children.containsKey(((Logger) obj).getName()))
				addLogger((Logger) obj);
		}
	}

	public coldfusion.log.Logger getCurrentLogger() {
		return _currLogger;
	}

	//returns the parent node of a specific logger.
	//if the logger's parent node is not found in the tree it gets recursively added
	private DefaultMutableTreeNode findParent(String path) {
		// For "a.b.c" the parent path is "a.b": it walks "a" and then "a.b", creating any that are
		// missing. Names without a dot hang under root.
		int index = path.lastIndexOf(".");

		if (index == -1)
			return _rootNode;
		else {
			path = path.substring(0,index);
		}

		StringTokenizer st = new StringTokenizer(path, ".");
		DefaultMutableTreeNode currNode = _rootNode;
		String currName = null;

		while (st.hasMoreTokens()) {
			String next = st.nextToken();

			if (currName == null)
				currName = next;
			else
				currName = currName + "." + next;

			currNode = (DefaultMutableTreeNode) _children.get(currName);

			if (currNode == null)
			{
				// Creating the logger is expected to call handleLoggerCreated, which adds the node
				// to _children through addLogger before this lookup.
				coldfusion.log.Logger.getLogger(currName);
				currNode = (DefaultMutableTreeNode) _children.get(currName);

				if (currNode == null)
					throw new IllegalStateException("currNode is null: " + currName);
			}
		}

		return currNode;
	}

	/**
	 * There is no duplicate check. A second call for the same name adds another node and points
	 * _children at the newer one.
	 */
	public void addLogger(Logger logger) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(logger);
		DefaultMutableTreeNode parent = findParent(logger.getName());
			
		//add the node and keep track of this node in our children Map, in case it
		//has any children later
		parent.add(node);
		_children.put(logger.getName(), node);

		// Only the parent's subtree is refreshed, which keeps the rest of the tree's expansion
		// state.
		reload(parent);
	}

	/**
	 * Loggers are created on any thread; the node is added on the event thread, which draws the
	 * tree. Another thread waits for it there, since findParent reads the node right after.
	 */
	public void handleLoggerCreated(final LoggerEvent evt) {
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(() -> handleLoggerCreated(evt));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
			return;
		}
		addLogger(evt.getLogger().getWrappedLogger());
	}

	/**
	 * Level changes are not reflected in the tree.
	 */
	public void handleLoggerPriorityChanged(LoggerEvent evt) {

	}

};
