/*
 * Swing panel bound to one browser viewport whose pages are sent to an Exporter. It registers
 * itself with the StormBase for property changes on that viewport's id. Callers configure it
 * through package-private setters for header and footer providers, the page-number callback,
 * document and section properties, and the base URL. Then exportContent picks the viewports to
 * export and hands them, together with that configuration, to the exporter. setDocumentProperties
 * must be called before exportContent, because it reads docProps without a null check.
 */
package coldfusion.document;

import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentSectionProperties;
import coldfusion.document.spi.Exporter;
import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.document.spi.PageNoCallbackHandler;

import ice.ri.common.print.PrintUtilities;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class DocumentFrame extends JPanel
  implements PropertyChangeListener
{
  private JPanel                  contentPanel;
  private StormBase               stormBase;
  private Viewport                viewport;
  private HeaderFooterContentProvider headerContentProvider = null;
  private HeaderFooterContentProvider footerContentProvider = null;
  private PageNoCallbackHandler       pageNoCbh = null;

  private DocumentProperties      docProps;
  private DocumentSectionProperties docSectionProps;

  private URL baseurl = null;

  DocumentFrame(StormBase stormBase, Viewport viewport) {
     this.stormBase      = stormBase;
     this.viewport       = viewport;

     String viewportId   = this.viewport.getId();
     this.stormBase.addPropertyChangeListener(this, viewportId);

     // Callers put their content into this inner panel through getPanel.
     contentPanel = new JPanel();
     add(contentPanel,BorderLayout.CENTER);
     setSize(800,600);
  }

  JPanel getPanel()
  {
     return contentPanel;
  }

  public void propertyChange(PropertyChangeEvent e)  {
  }

  // collect "vport" and, for a frameset, recursively all viewports under it
  private List getViewports(Viewport vport) {
     List viewports = new ArrayList();
     if( (vport == null) || (vport.getPilot() == null) ) {
          return viewports;
     }
     viewports.add(vport);
     if(PrintUtilities.isFrameset(vport)==true) {
         for(Viewport temp_vport = vport.getFirstChild();  temp_vport != null; temp_vport = temp_vport.getNextSibling()) {
            List childlist = getViewports(temp_vport);
            viewports.addAll(childlist);
         }
     }
     return viewports;
  }

  void setHeaderContentProvider(HeaderFooterContentProvider hfcp) {
    this.headerContentProvider = hfcp;
  } 
  void setFooterContentProvider(HeaderFooterContentProvider hfcp) {
    this.footerContentProvider = hfcp;
  } 

  void setPageNoCallbackHandler(PageNoCallbackHandler cbh) {
    this.pageNoCbh = cbh;
  } 

  void setDocumentProperties(DocumentProperties docProps) {
    this.docProps = docProps;
  }

  void setDocumentSectionProperties(DocumentSectionProperties docSectionProps) {
    this.docSectionProps = docSectionProps;
  }

  void setBaseURL(URL url) {
    baseurl = url;
  }

  /**
   * Exports the viewport (frame) documents through the given exporter.
   */
  void exportContent(Exporter exporter, List sectionQueue) throws Exception {
    Viewport[] vports = null;
    // An active viewport other than this frame's own takes priority over the print-all-frames
    // setting.
    Viewport activeFrameViewport = stormBase.getActiveViewport();
    boolean bPrintAllFrames = docProps.isPrintAllFrames();

    if( (activeFrameViewport != null &&
       !activeFrameViewport.getId().equals(viewport.getId()))) {
       // print the current active frame ONLY even if printallframes=true
       vports = new Viewport[] {activeFrameViewport};
    }
    else if(bPrintAllFrames) {
       // print the entire frameset
       List viewportList = getViewports(viewport);
       vports = (Viewport[]) viewportList.toArray(new Viewport[viewportList.size()]);
    }
    else {
      // print only this frame's viewport
      vports = new Viewport[] {viewport};
    }

    try {
       // A null section queue selects the export overload without section properties, so
       // docSectionProps is passed to the exporter only when a queue is given.
       if(sectionQueue==null) {
          exporter.export(vports, docProps, headerContentProvider, footerContentProvider, pageNoCbh, baseurl);
       }
       else {
          exporter.export(vports, docProps, docSectionProps, headerContentProvider, footerContentProvider, pageNoCbh, baseurl, sectionQueue);
       }
    } catch(Exception e) {
      // throw the exception 
      throw e;
    }
  }
}
