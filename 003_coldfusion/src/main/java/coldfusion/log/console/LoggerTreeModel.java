/*
 * Mirrors log4j categories by dotted name. The root node holds the root category, and each logger
 * becomes a child of the node for the part of its name before the last dot. _children maps full
 * names to nodes, and load checks it so a name that already has a node is not added again. The
 * constructor registers for logger-creation events and then loads the categories that already
 * exist. findParent relies on Logger.getLogger firing handleLoggerCreated for a new ancestor name,
 * so that the ancestor's node exists when findParent reads it back.
 */
package coldfusion.log.console;

import coldfusion.log.Logger;
import coldfusion.log.LoggerEvent;
import coldfusion.log.LoggerListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Category;

/**
 * @exclude
 */
class LoggerTreeModel extends DefaultTreeModel implements LoggerListener {
    
    DefaultMutableTreeNode _rootNode;
    Category _logger;
    Category _currLogger;
    /**
     * Full logger name to its node. addLogger overwrites an entry without checking, so duplicate
     * guarding happens in load.
     */
    HashMap _children = new HashMap();
    
    LoggerTreeModel() {
        super(new DefaultMutableTreeNode());
        _rootNode = (DefaultMutableTreeNode)this.getRoot();
        _logger = Category.getRoot();
        _rootNode.setUserObject(_logger);
        Logger.addLoggerListener(this);
        // get current list of loggers
        load();    
    }
    
    public void load() {
        final Enumeration currentCategories = Category.getCurrentCategories();
        while(currentCategories.hasMoreElements()) {
          Object obj = currentCategories.nextElement();
          // Enumeration order need not be parent-first: an ancestor created earlier through
          // findParent is already in _children and is skipped here.
          if(obj instanceof Category && !_children.containsKey(((Category) obj).getName()))
            addLogger((Category)obj);
          }
    }
    
    public Logger getCurrentLogger() {
        return _currLogger == null ? null : Logger.getLogger(_currLogger.getName());
    }
    
    /**
     * Example: for "a.b.c" the path becomes "a.b", and the loop visits "a" then "a.b", returning
     * the node of "a.b". A name with no dot returns the root.
     */
    private DefaultMutableTreeNode findParent(String path) {
        // look up the parent node, creating its loggers if necessary
        int index = path.lastIndexOf(".");
        if(index == -1)
          return _rootNode;
        
        // get name before last '.'

        path = path.substring(0, index);            
        final StringTokenizer st = new StringTokenizer(path, ".");
        DefaultMutableTreeNode currNode = _rootNode;
        String currName = null;
        String name = null;
        while(st.hasMoreTokens()) {
            name = st.nextToken();
            if(currName == null)
              currName = name;
            else
              currName = currName + "." + name; 
            currNode = (DefaultMutableTreeNode)_children.get(currName); 
            if(currNode == null) {
              // creating the logger is expected to add its node through handleLoggerCreated
              Logger.getLogger(currName);
              currNode = (DefaultMutableTreeNode)_children.get(currName); 
              if(currNode == null)
                throw new IllegalStateException("currNode is null: " + currName);
            }
        }          
        return currNode;
      }
  
    public void addLogger(Category logger) {
        // create new node
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(logger);
        final DefaultMutableTreeNode parent = findParent(logger.getName());
        parent.add(node);
        _children.put(logger.getName(), node);
        // reload tells the tree that the parent's children changed, so the new node appears.
        this.reload(parent);
    }
    
    /**
     * Loggers are created on any thread; the node is added on the event thread, which draws the
     * tree. Another thread waits for it there, since findParent reads the node right after.
     */
    public void handleLoggerCreated(final LoggerEvent evt) {
        if(!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(() -> handleLoggerCreated(evt));
            } catch(InterruptedException e) {
                // Restoring the interrupt flag lets the caller see the interruption; the node may
                // not have been added when this returns.
                Thread.currentThread().interrupt();
            } catch(InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
            return;
        }
        // Looking the category up by the wrapped logger's name stores a log4j Category as the user
        // object, which DevConsole and the mouse listener cast to.
        addLogger(Category.getInstance(evt.getLogger().getWrappedLogger().getName()));
    }
    
    public void handleLoggerPriorityChanged(LoggerEvent evt) {}
    
}
