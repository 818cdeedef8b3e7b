package coldfusion.log.console;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;

// Tree of Logger objects.
// Logger names are split on '.'s and the hierarchy is created based on this.
// When a Logger is created, a listener gets called and updates the tree.

public class LoggerTree extends JTree
{
	/**
	 * The model loads the loggers that already exist and listens for new ones.
	 */
	public LoggerTree() {
		super(new LoggerTreeModel());

		// Single selection suits DevConsole's listener, which uses only the last selected node as
		// the filter.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		setCellRenderer(new LoggerTreeCellRenderer());
		addMouseListener(new LoggerTreeMouseListener(this));
		
		// A JTree shows renderer tooltips only after it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public static void main(String[] args)
	{
		try {
			JFrame frame = new JFrame("LogUI");
			JTree tree=new LoggerTree();
			JScrollPane treeView = new JScrollPane(tree);
			frame.getContentPane().add(treeView, BorderLayout.CENTER);

			frame.pack();
			frame.setVisible(true);
	
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// The standalone tree viewer ends the process when its window closes.
					System.exit(0);
				}
			});
		} catch (Throwable th) {
			System.err.println("Fatal error:");
			th.printStackTrace();
		}
	}
}
