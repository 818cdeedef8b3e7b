/*
 * Mouse handling for the logger tree. A press selects the node under the pointer, which drives
 * DevConsole's logger filter through tree selection. A right-button or popup-trigger click shows a
 * LoggerPopupMenu for that node's logger.
 */
package coldfusion.log.console;

import coldfusion.org.apache.log4j.Logger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class LoggerTreeMouseListener extends MouseAdapter
{
	JTree _tree;

	LoggerTreeMouseListener(JTree tree) { _tree=tree; }

	public void mouseClicked(MouseEvent evt) {
		TreePath selPath = _tree.getPathForLocation(evt.getX(), evt.getY());

		if (selPath != null) { //null if click is beyond width of tree
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)
							selPath.getLastPathComponent();

			// LoggerTreeModel stores a log4j Logger as every node's user object, including the
			// root, so this cast holds.
			Logger logger = (Logger) node.getUserObject();
			maybeShowPopup(evt, getPopupMenu(logger));
			
			int clickCount = evt.getClickCount();
			
			//single click
			if (clickCount == 1) {
				if (SwingUtilities.isRightMouseButton(evt)) {

				}

				return;
			}
			
			//double-click
			else if (clickCount == 2) { 
				return;
			}
		}
	}

	public void mousePressed(MouseEvent evt) {
		TreePath selPath = _tree.getPathForLocation(evt.getX(), evt.getY());

		if (selPath != null) _tree.setSelectionPath(selPath);
	}

	private void maybeShowPopup(MouseEvent e, JPopupMenu popup) {
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private JPopupMenu getPopupMenu(Logger log)
	{
		// A new menu is built on each click, so its ticks match the logger's current level.
		LoggerPopupMenu menu = new LoggerPopupMenu();
		menu.setLogger(log);

		return menu;
	}
}
