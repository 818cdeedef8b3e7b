/*
 * Shows the log4j category hierarchy through a LoggerTreeModel. The tree allows single selection,
 * draws its cells with a LoggerTreeCellRenderer, and uses a mouse listener that selects on press
 * and offers a priority popup. main shows the tree alone in a frame and exits the JVM when that
 * frame closes.
 */
package coldfusion.log.console;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;

/**
 * @exclude
 */
public class LoggerTree extends JTree { 
    
    public LoggerTree() {
        super(new LoggerTreeModel());
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new LoggerTreeCellRenderer());
        addMouseListener(new LoggerTreeMouseListener(this));
        // Registering with the shared ToolTipManager is needed, since a JTree shows no cell
        // tooltips unless the manager knows the component.
        ToolTipManager.sharedInstance().registerComponent(this);      
    }
    
	/**
	 * Standalone view of the tree; only this frame's close handler ends the JVM.
	 */
	public static void main(String[] args) {
		try {
   		    JFrame frame = new JFrame("LogUI");
			
		    JScrollPane treeView = new JScrollPane(new LoggerTree());
			frame.getContentPane().add(treeView, BorderLayout.CENTER);
			frame.pack();
			frame.setVisible(true);
        
        // exit when the window is closed
        frame.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            System.exit(0);
          }
        });        
		} catch (Throwable th) {
			System.err.println("Fatal error:");
			th.printStackTrace();
		}
	}
    
}
