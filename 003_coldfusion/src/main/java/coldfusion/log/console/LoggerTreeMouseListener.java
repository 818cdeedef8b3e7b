/*
 * Handles mouse input on the logger tree. Pressing over a row selects it, and clicking over a row
 * builds a fresh LoggerPopupMenu for that node's category. The menu is shown when the event is a
 * popup trigger or a right-button click, and clicks outside any row do nothing.
 */
package coldfusion.log.console;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

/**
 * @exclude
 */
 
class LoggerTreeMouseListener extends MouseAdapter {
    JTree _tree;
    
    LoggerTreeMouseListener(JTree tree) {
      _tree = tree;
    }
    
	public void mouseClicked(MouseEvent evt) {
        TreePath selPath = _tree.getPathForLocation(evt.getX(), evt.getY());
        if (selPath != null) {
            DefaultMutableTreeNode node =
              (DefaultMutableTreeNode) selPath.getLastPathComponent();
            Category cat = (Category) node.getUserObject();
            maybeShowPopup(evt, getPopupMenu(cat));
            int clickCount = evt.getClickCount();
            if(clickCount == 1) {
              if (SwingUtilities.isRightMouseButton(evt)) {
              }
            } else if(clickCount == 2) {
            }
        }
	}
	
	/**
	 * Selecting on press fires the tree's selection listeners, so in DevConsole the monitor is
	 * filtered before the click handler shows a popup.
	 */
	public void mousePressed(MouseEvent evt) {
        TreePath selPath = _tree.getPathForLocation(evt.getX(), evt.getY());
        if (selPath != null) {
            _tree.setSelectionPath(selPath);
        }
	}
	
    private void maybeShowPopup(MouseEvent e, JPopupMenu popup) {
        // handle both UNIX and Windows
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
            popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * A new menu per click, so its check boxes reflect the category's priority at that moment.
     */
    private JPopupMenu getPopupMenu(Category cat) {
        final LoggerPopupMenu menu = new LoggerPopupMenu();
        menu.setLogger(cat);
        return menu;
    }
    
}
