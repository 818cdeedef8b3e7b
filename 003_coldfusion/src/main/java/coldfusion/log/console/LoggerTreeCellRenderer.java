package coldfusion.log.console;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Category;

/**
 * Shows each node of the logger tree by the last part of its category's name, with the full name
 * and the effective priority as tool tip.
 * @exclude
 */
class LoggerTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass sets the selection and focus colours and the icon; the text and tool tip
        // are then replaced.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every node must be a DefaultMutableTreeNode; any other value throws ClassCastException.
        Object obj = ((DefaultMutableTreeNode) value).getUserObject();
        if (obj instanceof Category) {
            Category cat = (Category) obj;
            String name = cat.getName();
            // "a.b.c" shows "c"; a name without a dot shows whole (lastIndexOf gives -1, so
            // substring(0)).
            setText(name.substring(name.lastIndexOf('.') + 1));
            // The chained priority is the nearest one set, going up the hierarchy.
            setToolTipText(name + " (" + cat.getChainedPriority() + ")");
        }
        return this;
    }
}
