package coldfusion.document;

import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.Exporter;

import ice.storm.StormBase;
import ice.storm.Viewport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel bound to one viewport of a StormBase, which it hands over for export.
 */
public class DocumentFrame extends javax.swing.JPanel implements java.beans.PropertyChangeListener
{

	private javax.swing.JPanel contentPanel;
	private ice.storm.StormBase stormBase;
	private ice.storm.Viewport viewport;

	/**
	 * Creates a panel for the given viewport of a StormBase.
	 * @param stormBase the StormBase holding the content.
	 * @param viewport the viewport this frame is assigned to.
	 */
	DocumentFrame(StormBase stormBase, Viewport viewport)
	{
	  this.stormBase = stormBase;
	  this.viewport = viewport;
	  
	  //listen to viewport focus
	  String _viewportId = this.viewport.getId();
	  // Registered under this viewport's id; propertyChange ignores every event.
	  this.stormBase.addPropertyChangeListener(this, _viewportId);

	  contentPanel = new javax.swing.JPanel();
	  add(contentPanel, java.awt.BorderLayout.CENTER);
	  this.setSize(800, 600);
	}//DocumentFrame

	/**
	 * Return the content panel for this frame.
	 */
	javax.swing.JPanel getPanel()
	{
	  return contentPanel;
	}//getPanel


	/**
	 * Return all the child viewports which do not have children of their own.
	 * @param viewport the viewport to start from.
	 */
	private Vector getViewports(Viewport viewport)
	{
		Vector _viewports = new Vector();
		//recursion on children
		Viewport _childViewport = viewport.getFirstChild();
		while (_childViewport != null)
		{
			_viewports.addAll(getViewports(_childViewport));
			_childViewport = _childViewport.getNextSibling();
		}
		
     if (_viewports.isEmpty())
     {
       _viewports.add(viewport);
     }
  
		return _viewports;
	}//getViewports


	/**
	 * Register the content of this frame for export.
	 * @param docParams Hashtable containing the cfdocument options.
	 * @param sectionQueue the queue receiving the sections, or null to print directly.
	 */
	public void exportContent(Hashtable docParams, java.util.List sectionQueue) throws Exception
	{
		//find all viewports deep in the childviewport hierarchy
		Viewport[] viewports = null;

		/**
		 * if the last clicked cfstormChild is not the one to which this documentframe
		 * is assigned, then use just this active childviewport. Do not iterate over
		 * all the childviewports whose parent is this active one.
		 */
		Viewport _activeViewport = this.stormBase.getActiveViewport();
		// When a different viewport is active, only that one is exported and its children are
		// ignored.
		if ( _activeViewport != null && !_activeViewport.getId().equals(this.viewport.getId()))
		{
			viewports = new Viewport[] {_activeViewport};
		}
		else
		{
			Vector _viewports = getViewports(this.viewport);

			viewports = (Viewport[]) _viewports.toArray(new Viewport[_viewports.size()]);
		}

		// Always non-null, since both branches above assign an array.
		if (viewports != null)
		{
			try
			{
				//the static export to the corresponding page format 
				DocumentExporter.export(viewports, docParams, sectionQueue);
			}
			catch (Exception e)
			{
				throw e;
			}				
		}
  }//exportContent

	/**
	 * Hands the viewports of this frame, chosen as above, to an exporter that writes them through
	 * the writer of the document properties (slides of a presentation).
	 */
	public void exportContent(Exporter exporter, DocumentProperties docProps) throws Exception
	{
		Viewport[] viewports;
		Viewport _activeViewport = this.stormBase.getActiveViewport();
		if ( _activeViewport != null && !_activeViewport.getId().equals(this.viewport.getId()))
		{
			viewports = new Viewport[] {_activeViewport};
		}
		else
		{
			Vector _viewports = getViewports(this.viewport);
			viewports = (Viewport[]) _viewports.toArray(new Viewport[_viewports.size()]);
		}
		exporter.export(viewports, docProps);
	}

	/**
	 * Exists only to satisfy the listener registration and deliberately does nothing.
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt)
	{}
}
