/*
 * Prints Storm viewports through one shared StormPageFormat. For each viewport it resets the
 * decorations, adds the header, footer and watermark, and sets paging and scale. With a section
 * list, it queues a DocumentSection for later printing. Without one, it prints immediately and
 * finally closes the document.
 */
package coldfusion.document;

import coldfusion.document.spi.DocumentExportException;
import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentSectionProperties;
import coldfusion.document.spi.Exporter;
import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.document.spi.PageNoCallbackHandler;

import com.icesoft.util.PageDecorator.HeaderFooterDecoration;
import com.icesoft.util.PageDecorator.WatermarkDecoration;

import ice.pilots.notsupported.ThePilot;
import ice.storm.Pilot;
import ice.storm.StormPrinter;
import ice.storm.Viewport;
import ice.storm.print.StormPageFormat;

import java.awt.Image;
import java.net.URL;
import java.util.List;

/**
 * 
 * Exports Viewports to a document.
 *  
 */
public class DocumentExporter implements Exporter {
	
	public void export(Viewport [] viewports, DocumentProperties docProps) throws DocumentExportException {
		// With every optional argument null, the export takes the unsectioned path: it prints at
		// once and closes the document.
		export ( viewports, docProps, null, null, null, null, null, null);
	}

	public void export(Viewport [] viewports, DocumentProperties docProps, HeaderFooterContentProvider headerContentProvider, 
			HeaderFooterContentProvider footerContentProvider, PageNoCallbackHandler pageCbh, URL baseURL) throws DocumentExportException {
		export ( viewports, docProps, null,  headerContentProvider, footerContentProvider, pageCbh, baseURL, null);
	}
	
	public void export(Viewport[] viewports, DocumentProperties docProps, DocumentSectionProperties docSecProps, 
						HeaderFooterContentProvider headerContentProvider,HeaderFooterContentProvider footerContentProvider, 
						PageNoCallbackHandler pageCbh,URL baseUrl,List sectionList)
			throws DocumentExportException {
		
		// Section properties, when given, override the document's page format and scale-to-fit
		// setting.
		StormPageFormat stormPageFormat = docSecProps == null?docProps.getStormPageFormat():docSecProps.getStormPageFormat();
		
		try {
			for (int i = 0; i < viewports.length; i++) {
				Pilot pilot = viewports[i].getPilot();
				// Viewports whose pilot is ThePilot get no decorations and are not printed.
				if (pilot instanceof ThePilot)
					continue;
				// The same format object is reused for every viewport, so the previous viewport's
				// decorations must be cleared first.
				stormPageFormat.removeAllDecorations();
				if (headerContentProvider != null) {
					HeaderFooterDecoration headerDecoration = new HeaderFooterDecoration(pilot.getStorm(),
							headerContentProvider, baseUrl, docProps, 0);
					headerDecoration.setPageNoCallbackHandler(pageCbh);
					stormPageFormat.addDecoration(headerDecoration);
				}

				if (footerContentProvider != null) {
					HeaderFooterDecoration footerDecoration = new HeaderFooterDecoration(pilot.getStorm(),
							footerContentProvider, baseUrl, docProps, 1);
					footerDecoration.setPageNoCallbackHandler(pageCbh);
					stormPageFormat.addDecoration(footerDecoration);
				}
				Image image = docProps.getWaterMarkImage();
				// apply the watermark
				if (image != null) {
					WatermarkDecoration wm = new WatermarkDecoration(image);
					stormPageFormat.addDecoration(wm);
				}
				stormPageFormat.setBackgroundVisible(docProps.isBackGroundVisible());
				stormPageFormat.setTextWrapping(true);
				stormPageFormat.setHtmlSmartPaging(true);
				StormPrinter _stormPrinter = pilot.createPrinter();
				_stormPrinter.setStormPageFormat(stormPageFormat);
				
				double htmlzoomscale = docProps.getScale();
				// The zoom is a percentage, and 0 is treated as 100. For example, 150 with a
				// printer width of 800 and an imageable width of 500 gives 1.5 × 800 = 1200 > 500,
				// so the scale becomes (1.5 / 800) × 500 = 0.9375.
				double scale = htmlzoomscale == 0.0 ? 1.0 : htmlzoomscale / 100;
				if(scale * _stormPrinter.getDimension().width > stormPageFormat.getImageableWidth()){
					scale = (scale/_stormPrinter.getDimension().width) * stormPageFormat.getImageableWidth();
				}
				
				boolean scaleToFit = docSecProps == null ? docProps.isScaleToFit() : docSecProps.isScaleToFit();
				stormPageFormat.setScaleToFitEnabled(scaleToFit);
				stormPageFormat.setScale(scale);
				// The format is passed to the printer a second time, after its scale and fit
				// settings are made.
				_stormPrinter.setStormPageFormat(stormPageFormat);
				
				if (sectionList != null) {
					// In sectioned mode the page count is measured now but printing is deferred.
					// The shift, bookmarks and name are applied only when section properties
					// exist.
					DocumentSection job = new DocumentSection(pilot.getStorm(),viewports[i], _stormPrinter, stormPageFormat, docProps);

					if (docSecProps != null) {
						job.shiftPageCount(docSecProps.getShiftPageCount());
						job.setBookmarksEnabled(docProps.isBookmarkEnabled());
						job.setDocumentSectionName(docSecProps.getSectionName());
					}
					job.setPageNoCallbackHandler(pageCbh);
					job.setSectiontotalpagecount(_stormPrinter.getPageCount());
					sectionList.add(job);
				} else {
					// The total page count is set before printing, so it is already known while
					// the pages are produced.
					docProps.getDocument().setTotalPageCount(_stormPrinter.getPageCount());
					DocumentSection job = new DocumentSection(_stormPrinter, stormPageFormat, docProps);
					job.print();
				}
			}
			// The document is closed only once, after all viewports, on the unsectioned path. With
			// sections it is left open.
			if (sectionList == null)
				docProps.getDocument().close();
		} catch (Exception e) {
			// Any failure during setup or printing is wrapped, so callers see only
			// DocumentExportException.
			throw new DocumentExportException(e);
		}
	}

}
