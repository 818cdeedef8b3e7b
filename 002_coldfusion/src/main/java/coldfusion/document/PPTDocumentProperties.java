/*
 * Describes page setup for slide output and supplies a writer that draws onto a slide of a given
 * slide show. Page size and margins come from the page layout in points. getWriter creates its
 * PowerPointWriter on the first call and returns that same instance afterwards.
 */
package coldfusion.document;

import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentWriter;

import com.lowagie.text.DocumentException;

import ice.storm.print.StormPageFormat;
import ice.util.unit.PointUnit;

import java.io.OutputStream;

import org.apache.poi.hslf.model.ShapeGroup;
import org.apache.poi.hslf.usermodel.SlideShow;

public class PPTDocumentProperties extends DocumentProperties
{
	private PowerPointWriter writer;
	private ShapeGroup group;
	private SlideShow ppt;
	private String title;

	public PPTDocumentProperties(DocumentPageLayout pageLayout, OutputStream out,
			boolean collectText)
	{
		// Only the layout is kept. The stream and flag are not stored, and ppt and title stay
		// null.
		super(pageLayout);
	}

	public PPTDocumentProperties(DocumentPageLayout pageLayout, SlideShow ppt, String title)
	{
		super(pageLayout);
		this.ppt = ppt;
		this.title = title;
	}

	protected void setupPageFormat()
	{
		pageFormat = new StormPageFormat();
		pageFormat.setPageSize(new PointUnit(pageLayout.getPagewidth()), new PointUnit(
		        pageLayout.getPageheight()));
		DocumentMargin margin = pageLayout.getMargin();
		// margin sides: 1 top, 3 bottom, 2 left, 4 right
		pageFormat.setMargin(new PointUnit(margin.getTop()), 1);
		pageFormat.setMargin(new PointUnit(margin.getBottom()), 3);
		pageFormat.setMargin(new PointUnit(margin.getLeft()), 2);
		pageFormat.setMargin(new PointUnit(margin.getRight()), 4);
	}

	public String getFormat()
	{
		return "ppt";
	}

	/**
	 * Synchronized so concurrent first calls cannot create two writers, each of which would add
	 * its own slide.
	 */
	public synchronized DocumentWriter getWriter() throws DocumentException
	{
		if (writer == null)
		{
			writer = new PowerPointWriter(ppt, title);
		}
		return writer;
	}

}
