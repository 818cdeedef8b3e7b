/*
 * Turns cfdocument viewports into printed pages. export reads its settings from docParams, writes
 * the margins once onto the shared StormPageFormat, and then walks the viewports in order. For
 * each supported viewport it creates a StormPrinter, derives a scale, rebuilds the header, footer
 * and watermark decorations, and binds the same page format to that printer. Each printer is then
 * either wrapped in a DocumentSection and appended to sectionQueue, or printed at once through
 * DocumentSection.print when the queue is null. The caller's page format is changed in place, so
 * it ends up carrying the last viewport's scale and decorations.
 */
package coldfusion.document;

import coldfusion.server.ServiceFactory;

import com.icesoft.util.PageDecorator.HeaderFooterDecoration;
import com.icesoft.util.PageDecorator.WatermarkDecoration;
import com.lowagie.text.DocWriter;

import ice.pilots.notsupported.ThePilot;
import ice.storm.Pilot;
import ice.storm.StormPrinter;
import ice.storm.Viewport;
import ice.storm.print.StormPageFormat;
import ice.util.unit.CmUnit;
import ice.util.unit.InchUnit;
import ice.util.unit.Unit;

import java.awt.Image;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.Vector;

public class DocumentExporter
{
	/**
	 * Export a given set of StormBase viewports.
	 * @param viewports the content to export.
	 * @param docParams Hashtable containing the cfdocument options.
	 */
	public static void export(Viewport[] viewports, Hashtable docParams, java.util.List sectionQueue) throws Exception
	{
		//fetch the required params
		CFDocument document = (CFDocument) docParams.get("documentObj");
		Integer format = (Integer) docParams.get("docformat");
		DocWriter writer = (DocWriter) docParams.get("writerObj");
		StormPageFormat stormPageFormat = (StormPageFormat) docParams.get("pageformatObj");
		String headercontent = (String) docParams.get("header");
		String footercontent = (String) docParams.get("footer");
		String charset = (String) docParams.get("charset");
		// pagelayoutobj must be present, because its margin is read immediately.
		DocumentPageLayout pageLayout = (DocumentPageLayout) docParams.get("pagelayoutobj");
		DocumentMargin pageMargin = pageLayout.getMargin();
		URL baseurl = (URL) docParams.get("baseurl");
		Double htmlzoomscale = (Double) docParams.get("scale");
		// developeredition and backgroundvisible must be present, since unboxing a missing entry
		// throws NullPointerException.
		boolean isDeveloperEdition = ((Boolean) docParams.get("developeredition")).booleanValue();
		boolean backgroundvisible = ((Boolean) docParams.get("backgroundvisible")).booleanValue();
		String fontembed = (String) docParams.get("fontembed");
		
		//set margin on page format
		if (pageMargin.getTop() != null)
		{
			Unit top;
			// Only a unit equal to "cm", ignoring case, gives centimetres; any other unit,
			// including the default "in", is read as inches. A null side is skipped and keeps
			// whatever margin the page format already had.
			if (pageMargin.getUnit().equalsIgnoreCase("cm"))
			{
				top = new CmUnit(pageMargin.getTop().doubleValue());
			}
			else
			{
				top = new InchUnit(pageMargin.getTop().doubleValue());
			}
			// The second argument picks the side: 1 here for top, then 3 for bottom, 2 for left
			// and 4 for right below.
			stormPageFormat.setMargin(top, 1);
		}

		if (pageMargin.getBottom() != null)
		{
			Unit bottom;
			if (pageMargin.getUnit().equalsIgnoreCase("cm"))
			{
				bottom = new CmUnit(pageMargin.getBottom().doubleValue());
			}
			else
			{
				bottom = new InchUnit(pageMargin.getBottom().doubleValue());
			}
			stormPageFormat.setMargin(bottom, 3);
		}

		if (pageMargin.getLeft() != null)
		{
			Unit left;
			if (pageMargin.getUnit().equalsIgnoreCase("cm"))
			{
				left = new CmUnit(pageMargin.getLeft().doubleValue());
			}
			else
			{
				left = new InchUnit(pageMargin.getLeft().doubleValue());
			}
			stormPageFormat.setMargin(left, 2);
		}

		if (pageMargin.getRight() != null)
		{
			Unit right;
			if (pageMargin.getUnit().equalsIgnoreCase("cm"))
			{
				right = new CmUnit(pageMargin.getRight().doubleValue());
			}
			else
			{
				right = new InchUnit(pageMargin.getRight().doubleValue());
			}
			stormPageFormat.setMargin(right, 4);
		}

		try
		{
			StormPrinter _stormPrinter = null;
			for (int i=0; i<viewports.length; i++)
			{
				Pilot pilot = viewports[i].getPilot();
				// Viewports with the not-supported pilot are skipped, so they add no pages or
				// sections.
				if (pilot instanceof ThePilot)
				{//unsupported content is skipped
					continue;
				}
				_stormPrinter = pilot.createPrinter();
				//calculate scale
				double scale= 1;
				// Without an explicit scale, content wider than the printable width is shrunk and
				// narrower content keeps 1; a 1000-wide render on a 500-wide imageable area gives
				// 1.0/1000*500 = 0.5. An explicit scale is a percentage, so 150 gives 1.5.
				if (htmlzoomscale == null)
				{
					if (_stormPrinter.getDimension().width > stormPageFormat.getImageableWidth())
						scale =1.0/_stormPrinter.getDimension().width*stormPageFormat.getImageableWidth();
				}
				else
				{
					scale = htmlzoomscale.doubleValue()/100;
				}

				// The page format is shared by every viewport, so the previous viewport's
				// decorations must be cleared here or the headers, footers and watermarks would
				// pile up.
				stormPageFormat.removeAllDecorations();

				//header and footer
				if ((headercontent != null) && headercontent.length() > 0)
				{
					// A header or footer is added only for non-empty content, and it is built with
					// the same scale as the body.
					HeaderFooterDecoration headerDecoration =
							new HeaderFooterDecoration(pilot.getStorm(), headercontent,
							document, charset, baseurl, scale, backgroundvisible, 1);
					stormPageFormat.addDecoration(headerDecoration);
				}

				if ((footercontent != null) && footercontent.length() > 0)
				{
					HeaderFooterDecoration footerDecoration =
							new HeaderFooterDecoration(pilot.getStorm(), footercontent,
							document, charset, baseurl, scale, backgroundvisible, 2);
					stormPageFormat.addDecoration(footerDecoration);
				}

				// On developer edition every page gets the watermark; if no image is available,
				// the whole export stops with DocumentInvalidWaterMarkFileException.
				if (isDeveloperEdition)
				{
					Image image = null;
					if (System.getSecurityManager() == null)
					{
						image = ServiceFactory.getDocumentService().getWmimage();
					}
					else
					{
						// Under a security manager the image lookup runs privileged, so it is
						// checked against this code's own permissions rather than those of its
						// callers.
						image = (Image) AccessController.doPrivileged(new PrivilegedAction(){
							public Object run(){
								return ServiceFactory.getDocumentService().getWmimage();
							}
						});
					}

					if (image == null)
					{
						throw new DocumentInvalidWaterMarkFileException();
					}

					//create a decoration
					WatermarkDecoration wm = new WatermarkDecoration(image);
					stormPageFormat.addDecoration(wm);
				}

				stormPageFormat.setScaleToFitEnabled(true);
				stormPageFormat.setScale(scale);
				stormPageFormat.setBackgroundVisible(backgroundvisible);
				stormPageFormat.setTextWrapping(false);
				stormPageFormat.setHtmlSmartPaging(true);
				_stormPrinter.setStormPageFormat(stormPageFormat);
				
				// With a queue, printing is put off: each section keeps its own printer's page
				// count and is appended in viewport order. Without a queue, the document total is
				// set to this printer's count and the pages print now, so each viewport sees only
				// its own count.
				if (sectionQueue != null)
				{
					//create a DocumentSection
					DocumentSection job = new DocumentSection(pilot.getStorm(),
								viewports[i], _stormPrinter, stormPageFormat, document, writer, format, fontembed);
					job.setSectiontotalpagecount(_stormPrinter.getPageCount());
					sectionQueue.add(job);
				}
				else
				{
					document.setTotalPageCount(_stormPrinter.getPageCount());
					DocumentSection.print(_stormPrinter, stormPageFormat, document ,writer , format, fontembed);
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}//export
}
