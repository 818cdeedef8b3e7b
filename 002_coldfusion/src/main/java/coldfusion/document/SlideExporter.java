/*
 * Lays out browser-rendered slide viewports onto pages of the document writer taken from the
 * document properties, one viewport at a time, using a scale tuned so that each slide lands on a
 * single page. The export method with properties only does all the work; the header/footer
 * overload forwards to it and the section overload refuses. All viewports draw into one shared
 * Graphics2D, and each printer mutates the same page format object before printing.
 */
package coldfusion.document;

import coldfusion.document.spi.DocumentExportException;
import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentSectionProperties;
import coldfusion.document.spi.DocumentWriter;
import coldfusion.document.spi.Exporter;
import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.document.spi.PageNoCallbackHandler;
import coldfusion.document.presentation.core.PresentationExceptions;

import com.lowagie.text.DocumentException;

import ice.pilots.notsupported.ThePilot;
import ice.storm.Pilot;
import ice.storm.StormPrinter;
import ice.storm.Viewport;
import ice.storm.print.StormPageFormat;

import java.awt.Graphics2D;
import java.io.IOException;
import java.net.URL;
import java.util.List;

public class SlideExporter implements Exporter {

	/**
	 * Picks a scale so that the slide fits on a single page, searching between the
	 * fitting scale and the requested one when the content spills over.
	 */
	private static void setAppropriateScale(StormPrinter printer, StormPageFormat format,
			double userScale) {
		// With no positive requested scale, 2.0 serves as the upper bound for the search below.
		double scale = userScale > 0.0D ? userScale : 2.0D;

		// Ratios of printable area to content size; below 1 means the content is larger than the
		// page in that direction.
		double vscale = format.getImageableHeight() / printer.getDimension().getHeight();
		double hscale = format.getImageableWidth() / printer.getDimension().getWidth();

		// A requested scale that already yields one page is kept as given, without the
		// three-decimal truncation applied at the end.
		if (userScale > 0.0D) {
			format.setScale(userScale);
			printer.setStormPageFormat(format);
			if (printer.getPageCount() == 1)
				return;
		}

		// calcScale becomes the smallest of hscale, vscale and scale; for example hscale 0.8,
		// vscale 1.2, scale 2 gives 0.8.
		double calcScale = (hscale < vscale) ? hscale : vscale;
		calcScale = (calcScale < scale) ? calcScale : scale;

		// Continuing that example, calcScale 0.8 is under 1, so the starting scale becomes 1.0;
		// with calcScale 1.5 it would stay 2.0.
		scale = (calcScale < 1.0D) ? 1.0D : scale;
		format.setScale(scale);

		printer.setStormPageFormat(format);
		if (printer.getPageCount() > 1) {
			double ulimit = scale;
			double llimit = calcScale;
			// Bisects between a spilling upper scale and the lower bound until they are within
			// 0.001; scale ends as the last midpoint tried.
			while (ulimit - llimit > 0.001D) {
				scale = (ulimit + llimit) / 2.0D;
				format.setScale(scale);
				printer.setStormPageFormat(format);
				if (printer.getPageCount() > 1)
					ulimit = scale;
				else
					llimit = scale;
			}
		}

		// Recomputed because the printer's dimension is read again after the final format was
		// applied.
		hscale = format.getImageableWidth() / printer.getDimension().getWidth();

		if (hscale < 1.0D) {
			scale *= hscale;
		}
		// Truncates to three decimals, for example 1.23456 becomes 1.234.
		scale = (int) (scale * 1000.0D);
		scale /= 1000.0D;
		format.setScale(scale);
		printer.setStormPageFormat(format);
	}

	@Override
	public void export(Viewport[] viewports, DocumentProperties docProps,
			HeaderFooterContentProvider headerContentProvider, HeaderFooterContentProvider footerContentProvider,
			PageNoCallbackHandler pageCbh, URL baseUrl) throws DocumentExportException {
		// Header and footer providers, page callback and base URL are ignored here.
		export(viewports, docProps);
	}

	@Override
	public void export(Viewport[] viewports, DocumentProperties docProps,
			DocumentSectionProperties docSectionProps, HeaderFooterContentProvider headerContentProvider,
			HeaderFooterContentProvider footerContentProvider, PageNoCallbackHandler pageCbh,
			URL baseUrl, List sectionList) throws DocumentExportException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void export(Viewport[] viewports, DocumentProperties docProps)
			throws DocumentExportException {
		StormPageFormat stormPageFormat = docProps.getStormPageFormat();
		Graphics2D graphics = null;

		DocumentWriter writer = null;
		try {
			writer = docProps.getWriter();
			double scale = docProps.getScale();

			stormPageFormat.setScaleToFitEnabled(false);
			stormPageFormat.setTextWrapping(true);
			stormPageFormat.setHtmlSmartPaging(false);

			// A single graphics context spans every viewport, sized to the page with the layout's
			// margin.
			graphics = writer.createGraphics((float) stormPageFormat.getPageWidth(),
					(float) stormPageFormat.getPageHeight(), docProps.getPageLayout().getMargin());
			for (int i = 0; i < viewports.length; ++i) {
				Pilot pilot = viewports[i].getPilot();

				// Viewports whose pilot is a ThePilot are skipped without output.
				if (pilot instanceof ThePilot)
					continue;
				StormPrinter printer = pilot.createPrinter();
				printer.setStormPageFormat(stormPageFormat);
				setAppropriateScale(printer, stormPageFormat, scale);

				try {
					// Print failures surface as an unchecked PresentationException, while
					// saveState still runs afterwards.
					printer.print(graphics);
				} catch (Exception e) {
					throw new PresentationExceptions.PresentationException(e);
				} finally {
					writer.saveState();
				}
			}
		} catch (DocumentException e) {
			throw new DocumentExportException(e);
		} finally {
			// Graphics are disposed before the writer is closed; an IOException from close is
			// rethrown as DocumentExportException.
			if (graphics != null) {
				graphics.dispose();
			}

			if (writer != null)
				try {
					writer.close();
				} catch (IOException ioe) {
					throw new DocumentExportException(ioe);
				}
		}
	}
}
